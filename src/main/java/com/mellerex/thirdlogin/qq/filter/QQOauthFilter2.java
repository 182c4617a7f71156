/*
 * Logs a user in from a QQ access_token, but sends an unknown QQ account to a bind-or-register
 * page instead of creating one automatically. A first request carrying access_token resolves the
 * openId. If the verification center does not know it, the openId and token are stored in the
 * session and the request is forwarded to the configured page. That page's follow-up request has
 * no access_token but carries bind_type, loginName and password. It either binds the openId to an
 * existing account after checking the password, or registers a new account and binds it. Both
 * requests then reach the same existence check and, for a known account, load the user, fetch
 * resources and a token, record the login and redirect.
 */
package com.mellerex.thirdlogin.qq.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.callback.LoginCallBack;
import com.mellerex.client.callback.LoginCallBackImpl;
import com.mellerex.client.callback.ThridLoginRoleCallBack;
import com.mellerex.client.pojo.RolesAndMessage;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysThirdAccount;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.security.filter.SsoFilter;
import com.mellerex.client.utils.ClientUtil;
import com.mellerex.client.utils.HttpUrlConnectionUtil;
import com.mellerex.client.utils.StringUtils;
import com.mellerex.thirdlogin.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
* <p>Title:QQ第三方登录授权过滤器</p>  
* <p>Description:一个注册用户只能绑定一个QQ号码 ，一个QQ号码也只能唯一绑定一个注册用户</（QQ暂定，具体因业务需求而变） 
 */
public class QQOauthFilter2 implements Filter {

	private Logger log = Logger.getLogger(QQOauthFilter2.class);

	private String centerInterfaceUrl;  //认证中心接口地址
	
	private String loginFailureUrl;  //登录失败的URL地址
	
	private String appCode;  //系统唯一标识
	
	private String loginCallBack;  //应用系统登录回调类
	
	private String thirdLoginRoleCallBack;  //支持第三方账号登录的角色权限分配回调类
	
	private String thirdlogin_bind_edit_url;  //第三方账号登录后，绑定已有账号或源流程的url
	
	private String qq_getopenid_url;   //QQ通过access_token获取openId的URL地址
	
	private String qq_appid;   //QQ开发者账号申请成功后，平台分配的用户唯一标识
	
	private String qq_user_info_url;   //QQ通过openId获取用户信息的URL地址
	
	private String qq_callback_url;   //QQ登录回调接口地址

	/**
	 * 初始化过滤器，获取配置参数
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
        try {
        	Properties properties = new Properties();  
            // If sso.properties is absent the stream is null and load throws, which becomes a
            // ServletException so the filter fails to start.
            try (InputStream in = SsoFilter.class.getClassLoader().getResourceAsStream("sso.properties")) {
            	properties.load(in);
            }
        	appCode = properties.getProperty("client.appcode");
        	loginCallBack = properties.getProperty("login.callback.class");
        	loginFailureUrl = properties.getProperty("login.failure.url");
        	centerInterfaceUrl = properties.getProperty("verification.center.interface.url");
        	thirdLoginRoleCallBack = properties.getProperty("thirdloginrole.callback.class");
        	// Keys missing from the file leave the field null. qq_callback_url is only handed to
        	// the bind page, never called here.
        	thirdlogin_bind_edit_url = properties.getProperty("thirdlogin.bind.edit.url");
        	qq_getopenid_url = properties.getProperty("qq.getopenid.url");
        	qq_user_info_url = properties.getProperty("qq.userinfo.url");
        	qq_appid = properties.getProperty("qq.appid");
        	qq_callback_url = properties.getProperty("qq.callback.url");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("初始化QQOauthFilter2异常>>>>>>>>>>>", e);
			throw new ServletException("初始化QQOauthFilter2异常", e);
		}
	}

	/**
	 * 过滤器核心功能
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String errorMsg = "";
		String user_result = "";
		String openId = "";
		try {
			//先判断请求中是否带有access_token
			String access_token = request.getParameter("access_token");
			// This is the first leg: the QQ authorization request arrives with an access_token.
			if(StringUtils.isNotBlank(access_token)) {
				//通过access_token获取到openId，该ID用于查询系统用户表，返回正常用户数据
	        	String openid_result = HttpUtils.sendDataByHttpUrlConnection(qq_getopenid_url, new String[]{"access_token"}, new String[]{access_token});
				log.info(">>>>>>>>>>" + openid_result);
				// Only the text between the first "(" and the first ")" of the reply is parsed.
				// For example, callback( {"openid":"ABC"} ); gives openId ABC. If ")" is missing,
				// substring throws and the catch redirects to the failure page.
				int start = openid_result.indexOf("(");
				int end = openid_result.indexOf(")");
				String openid_str = openid_result.substring(start+1, end);
				JSONObject openid_json = JSON.parseObject(openid_str);
				openId = openid_json.getString("openid");
				log.info("获取到 openId = " + openId);
	        	if(StringUtils.isBlank(openId)) {
					log.info("获取到 openId 为空>>>>>>>");
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return ;
				}
			}else {
				//如果获取不到access_token，那就去获取第三方登录相关参数
				Map<String, String> params = getRequestData(request);
				if(params != null) {
					// These session values were stored by the not-found step of an earlier
					// request. Without one, both are null.
					access_token = (String)request.getSession().getAttribute("qq_access_token");
					openId = (String)request.getSession().getAttribute("qq_openId");
					String bind_type = params.get("bind_type");
					String loginName = params.get("loginName");
					String password = params.get("password");
					
					//获取到第三方账号登录的用户信息
					String qq_userinfo_result = HttpUtils.sendDataByHttpUrlConnection(qq_user_info_url, new String[]{"oauth_consumer_key", "access_token", "openid", "format"}, 
		        			new String[]{qq_appid, access_token, openId, "json"});
					// The profile is fetched for every follow-up request that has parameters, but
					// its nickname is used only when registering.
					JSONObject userinfo_json = JSON.parseObject(qq_userinfo_result);
					String nickname = userinfo_json.getString("nickname");
					
					//openId不为空，参数bind_type为binding，且已有账号的密码正确，则绑定当前第三方账号和用户信息
					if(StringUtils.isNotBlank(openId) && StringUtils.isNotBlank(bind_type) && "binding".equals(bind_type)
							&& ClientUtil.loginValidate(loginName, password, appCode).getSysMessage().getCode() == 0) {
						// Reached only for bind_type "binding" when loginValidate accepts the
						// password, because && short-circuits and runs the password check only for
						// binding requests. A rejected password skips the binding, so the
						// existence check below still finds nothing and the user is forwarded back
						// to the bind page.
						String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountBinding",
			        			new String[]{"type", "loginName", "account"}, new String[]{"qq", loginName, openId});
						log.info("绑定用户>>>>>>>" + result);
					}
					
					//参数bind_type为bind_reg时，先注册用户，然后绑定第三方账号
					if(StringUtils.isNotBlank(openId) && StringUtils.isNotBlank(bind_type) && "bind_reg".equals(bind_type)) {
						/*1.注册用户*/
						//创建SysThirdAccount对象，给第三方账号POJO赋值
						SysThirdAccount thr = new SysThirdAccount();
						// bind_reg registers a new account with the loginName and password the
						// user typed, and uses the QQ nickname as the display name.
						thr.setAccount(openId);
						thr.setType("qq");
						//创建SysUserInfo对象，给系统用户POJO赋值
						SysUserInfo user = new SysUserInfo();
						user.setUserName(nickname);
						user.setLoginName(loginName);
						user.setLoginPassword(password);
						user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountReg", thr, user);
						log.info("通过第三方账号，创建新用户>>>>>>>" + user_result);
						// A nonzero code, for example for a login name that already exists,
						// forwards back to the bind page before any binding. The session still
						// holds the openId and token, so the page can be submitted again.
						if(JSON.parseObject(user_result).getIntValue("code") != 0) {  //注册失败（如登录名已存在）时不绑定，返回绑定页面
							request.getRequestDispatcher(thirdlogin_bind_edit_url).forward(request, response);
							return;
						}
						
						/*2.绑定新用户和第三方账号*/
						String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountBinding",
			        			new String[]{"type", "loginName", "account"}, new String[]{"qq", loginName, openId});
						log.info("绑定用户>>>>>>>" + result);
						// The registration reply gives the new user's login name for the
						// default-role grant. The first role returned for this appCode and the
						// fixed role code shown is granted, or none if the list is empty.
						JSONObject jo = JSON.parseObject(user_result);  //转成JSONObject
						SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);  //转成SysUserInfo
						
						RolesAndMessage ram = ClientUtil.queryRole("", appCode, "dsfzhjs001", "", 1, 1);
						//获取角色信息，权限授权
						List<SysRoleInfo> rolelist = ram.getSysRoleInfos();
						//将第三方账号登录的新用户，赋予默认角色
						if(rolelist != null && rolelist.size() > 0) {
							ClientUtil.authRole(sysUserInfo.getLoginName(), rolelist.get(0).getRoleId(), "", appCode);   //将角色ID绑定到当前创建的用户
						}
						
					}
				}
			}
			
        	//调用认证中心接口验证第三方账号是否存在
        	String flag_ = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountExist",
        			new String[]{"type", "account"}, new String[]{"qq", openId});
        	// parseBoolean gives true only for the text "true". After a successful bind or
        	// bind_reg the check is true, and the request continues as a normal login.
        	Boolean flag_exist = Boolean.parseBoolean(flag_);
        	
			//如果当前第三方账号不存在，就跳转到绑定账号的界面,或者注册新用户的界面，并同时绑定第三方账号
			if(!flag_exist) {
				// The openId and access_token are kept in the session for the follow-up request,
				// and qq_callback_url is given to the page as a request attribute.
				log.info("跳转到绑定账号页面，或者注册新用户并绑定账号！");
				request.setAttribute("qq_callback_url", qq_callback_url);
				request.getSession().setAttribute("qq_openId", openId);
				request.getSession().setAttribute("qq_access_token", access_token);
				request.getRequestDispatcher(thirdlogin_bind_edit_url).forward(request, response);
				return;
			}
			
			//如果当前第三方账号已经绑定账号，那么就根据第三方账号，获取绑定的用户信息
			if(flag_exist) {
				//获取该第三方账号对应的系统用户信息
				user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/getUserFromThirdAccount",
	        			new String[]{"type", "account"}, new String[]{"qq", openId});
				log.info("通过第三方账号，获取用户>>>>>>>" + user_result);
			}
			
			//第三方账号登录，角色权限授权回调
			if(StringUtils.isNotBlank(thirdLoginRoleCallBack)) {
				// The role callback runs on every login that passes the existence check, before
				// the blank test below, so it can receive an empty user_result. The class is
				// loaded by name and needs a public no-argument constructor.
				ThridLoginRoleCallBack callBack = (ThridLoginRoleCallBack) Class.forName(thirdLoginRoleCallBack).newInstance();
				callBack.doThridLoginRoles(request, user_result);
			}
			
			// A blank lookup reply means no user is bound to this openId, so the login stops at
			// the failure page.
			if(StringUtils.isBlank(user_result)) {
				log.info("用户数据为空!>>>>>>>>>>>>");
				response.sendRedirect(request.getContextPath() + loginFailureUrl);
				return;
			}
			
			JSONObject user_json = JSON.parseObject(user_result);  //转成JSONObject 
			//根据第三方账号获取功能资源树形菜单，并返回token值，区分开单点登陆普通菜单内容
			String[] paramNames = { "type", "account", "appCode" };
			String[] paramValues = { "qq", openId, appCode };
			
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/getRoleResourceFromThirdAccountByUser", paramNames, paramValues);
			
			//先判断result是否为空
			if(StringUtils.isBlank(result)) {
				log.info("result返回数据为空！>>>>>>>");
				request.setAttribute("errorMsg", "result 返回数据为空！");
				request.getRequestDispatcher(loginFailureUrl).forward(request, response);
				return;
			}
			
			JSONObject jo = JSON.parseObject(result);
			// The bound user's object is copied into the resource reply, so doLogin and the login
			// callback get one combined JSON object.
			jo.put("user", user_json.get("user"));  //拼接用户信息到jo的json格式的参数中
			int code = jo.getIntValue("code");
			// The code is also exposed as a request attribute, so the failure page reached by the
			// forward below can read it.
			request.setAttribute("code", code);   //设置参数code
			log.info("第三方账号获取到的系统用户全部数据为：" + jo.toString());
			
			if(code == 0) {
				// 如果没有错误信息，根据第三方账号信息获取token值
			  	String token_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/getTokenOfThirdAccount",
			  			new String[]{ "type", "account", "appCode" }, new String[]{ "qq", openId, appCode });
			  	JSONObject token_json = JSON.parseObject(token_result);
			  	String token = token_json.getString("token");
			  	
			  	//登录成功，保存用户信息
			  	new LoginCallBackImpl().doLogin(request, jo.toString());
				//回调接口，应用系统实现自己的逻辑
				if(StringUtils.isNotBlank(loginCallBack)) {
					LoginCallBack callBack = (LoginCallBack) Class.forName(loginCallBack).newInstance();
					callBack.doLoginCallBack(request, jo.getObject("user", SysUserInfo.class));
				}
				// The token from getTokenOfThirdAccount is passed on the redirect to the user list
				// page.
				response.sendRedirect(request.getContextPath()+ "/sysbase/sysuser/userListGroup?token=" + token);
				return;
			}else {
				errorMsg = jo.getString("msg");
				log.error("####　验证失败，失败信息：" + errorMsg);
				request.setAttribute("errorMsg", errorMsg);
				request.getRequestDispatcher(loginFailureUrl).forward(request, response);
				return;
			}
		} catch (Exception e) {
			// Any exception, including network, substring and JSON errors, ends in a redirect to
			// the failure page.
			e.printStackTrace();
			log.error("第三方登陆异常>>>>>>>>>>>", e);
			response.sendRedirect(request.getContextPath() + loginFailureUrl);
		}
	}

	/**
	 * No resources are held, so there is nothing to release.
	 */
	@Override
	public void destroy() {

	}
	
	//将request中的请求参数组装为map
	private Map<String, String> getRequestData(HttpServletRequest request) throws Exception {
		// Returns null rather than an empty map when the request has no parameters. For a repeated
		// parameter only the first value is kept, because getParameter returns the first one.
		Map<String, String> map = null;
		Enumeration<?> enumeration = request.getParameterNames();
		
		if(enumeration.hasMoreElements()) {
			map = new HashMap<String, String>();
			while(enumeration.hasMoreElements()) {
				String inputName = (String)enumeration.nextElement();
				map.put(inputName, request.getParameter(inputName));
			}
		}
		return map;
	}
	
}
