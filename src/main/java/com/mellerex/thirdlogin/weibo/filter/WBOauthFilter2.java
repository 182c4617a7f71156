/*
 * Signs users in through Sina Weibo and connects the Weibo account to a local account. A request
 * carrying a code parameter trades it at the Weibo token URL for a uid, and the uid is kept in the
 * session attribute "wb_uid". A later request without a code but with parameters reads that uid
 * back, then either binds it to an existing account after a password check or registers a new
 * account and binds it. Both paths then ask the central verification service whether the uid is
 * bound. If it is not, the request goes to the bind page; if it is, the filter loads the user,
 * roles, resources and a token, records the login and redirects. All settings come from
 * sso.properties in init, which must run before doFilter.
 */
package com.mellerex.thirdlogin.weibo.filter;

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
 * 新浪微博用户登陆filter
 */
public class WBOauthFilter2 implements Filter{

	/**
	 * Every field below is set once in init and only read afterwards, so each request sees the
	 * same configuration.
	 */
	private Logger log = Logger.getLogger(WBOauthFilter2.class);//日志
	private String centerInterfaceUrl;//verification服务的中心地址
	private String loginFailureUrl;//登陆失败地址
	private String appCode;//当前系统的appCode
	private String loginCallBack;//登录回调类
	private String thirdLoginRoleCallBack;//第三方账号登录回调类
	private String wb_appid;//当前微博应用appid
	private String wb_secret;//微博密钥
	private String wb_redirect_uri;//重定向回调地址
	private String wb_access_token_url;//新浪微博获取token地址
	private String thirdlogin_bind_edit_url;//登录绑定
	
	/**
	 * Reads sso.properties through the class loader of SsoFilter, and a key that is absent leaves
	 * its field null. If the resource is absent, Properties.load receives null and throws. The
	 * catch rethrows that as a ServletException, so the container does not put the filter into
	 * service.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		
		try {
			Properties properties = new Properties();
			try (InputStream in = SsoFilter.class.getClassLoader().getResourceAsStream("sso.properties")) {
				properties.load(in);
			}
			appCode = properties.getProperty("client.appcode");
			loginCallBack = properties.getProperty("login.callback.class");
			loginFailureUrl = properties.getProperty("login.failure.url");
			centerInterfaceUrl = properties.getProperty("verification.center.interface.url");
			thirdLoginRoleCallBack = properties.getProperty("thirdloginrole.callback.class");
			wb_appid = properties.getProperty("wb.appid");
			wb_secret = properties.getProperty("wb.secret");
			wb_redirect_uri = properties.getProperty("wb.redirect.uri");
			wb_access_token_url = properties.getProperty("wb.access.token.url");
			thirdlogin_bind_edit_url = properties.getProperty("thirdlogin.bind.edit.url");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("初始化WboauthFilter异常>>>>>>>>>>>",e);
			throw new ServletException("初始化WboauthFilter异常", e);
		}
	}

	/**
	 * 身份验证
	 * 1、有授权code时，根据code从新浪微博获取用户标识uid
	 * 2、没有code时，根据请求参数绑定已有账号，或注册新用户并绑定
	 * 3、第三方账号未绑定则转向绑定页面，已绑定则获取用户、角色资源和token后登录
	 */
	public void doFilter(ServletRequest req, ServletResponse resp,FilterChain chain) throws IOException
	{
		// These casts happen before the try block, so a request that is not HTTP throws here
		// instead of being redirected to the failure page.
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String errorMsg = "";
		String user_result = "";
		// uId is filled either from the Weibo reply or from the session. A request with neither a
		// code nor any parameters reaches the existence check with uId still empty.
		String uId = "";
		try {
			String temp_code = request.getParameter("code");//code标识 微博授权码
			if (StringUtils.isNotBlank(temp_code)) 
			{//获取新浪微博token
				// Posts the standard OAuth 2.0 authorization_code exchange. The redirect_uri must
				// match the one used when the code was issued.
				String wb_result = HttpUtils.sendDataByHttpUrlConnection(wb_access_token_url, new String[]{"client_id","client_secret","code","grant_type","redirect_uri"}, 
						new String[]{wb_appid,wb_secret,temp_code,"authorization_code",wb_redirect_uri});
				log.info("新浪微博接口获取token信息>>>>>>>>" + (StringUtils.isNotBlank(wb_result) ? "已返回" : "为空"));
				// A reply that is not JSON throws here or on the next line, which ends in the
				// catch block and the failure redirect.
				JSONObject json = JSON.parseObject(wb_result); 
				uId = json.getString("uid");//新浪微博用户标识
				if (StringUtils.isBlank(uId)) {//未取到用户标识，跳到登录失败页
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return;
				}
				// The session attribute links this authorization request to the later bind or
				// register post. That post carries no code, so without this attribute the uid
				// would be lost.
				request.getSession().setAttribute("wb_uid", uId);//记录授权得到的用户标识，供后续绑定使用
				
			} else {
				// getRequestData returns null only when the request has no parameters at all, so
				// such a request skips binding and goes straight to the existence check.
				Map<String, String> params = getRequestData(request); //返回数据不为null 说明 是绑定或绑定注册用户
				if(params != null) {
					uId = (String) request.getSession().getAttribute("wb_uid");//授权时记录的新浪微博用户标识
					String bind_type = params.get("bind_type");
					String loginName = params.get("loginName");
					String password = params.get("password");
					
					// The && chain means loginValidate is called only when a uid is present and
					// bind_type is "binding". A result code of 0 means the login name and password
					// are valid. The binding reply is only logged, and the existence check below
					// decides whether the user is then logged in or sent back to the bind page.
					if(StringUtils.isNotBlank(uId) && StringUtils.isNotBlank(bind_type) && "binding".equals(bind_type)
							&& ClientUtil.loginValidate(loginName, password, appCode).getSysMessage().getCode() == 0) {//用户名密码正确时绑定新浪微博账号
						String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountBinding", new String[]{"type","loginName","account"}, 
								new String[]{"wb",loginName,uId});
						log.info("绑定用户>>>>>>>" + result);
					}
					if(StringUtils.isNotBlank(uId) && StringUtils.isNotBlank(bind_type) && "bind_reg".equals(bind_type)) {//注册用户绑定第三方账号
						SysThirdAccount thr = new SysThirdAccount();
						thr.setAccount(uId);
						thr.setType("wb");
						SysUserInfo user = new SysUserInfo();
						user.setLoginName(loginName);
						user.setLoginPassword(password);
						
						user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountReg", thr, user);
						log.info("通过第三方账号，创建新用户>>>>>>>" + user_result);
						// When registration reports a non-zero code, the request goes back to the
						// bind page. Nothing is bound and no role is granted.
						if(JSON.parseObject(user_result).getIntValue("code") != 0) {//注册失败（如登录名已存在）时不绑定，返回绑定页面
							request.getRequestDispatcher(thirdlogin_bind_edit_url).forward(request, response);
							return;
						}
						
						String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountBinding", new String[]{"type","loginName","account"}, 
								new String[]{"wb",loginName,uId});
						log.info("绑定用户>>>>>>>" + result);
						// The registration reply is parsed again to read its "user" object, whose
						// login name receives the default role.
						JSONObject jo=JSON.parseObject(user_result);
						SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
						//给第三方账号授默认角色
						RolesAndMessage ram = ClientUtil.queryRole("",appCode,"dsfzhjs001","",1,1);
						List<SysRoleInfo> rolelist = ram.getSysRoleInfos();
						if(rolelist != null && rolelist.size()>0) {
							ClientUtil.authRole(sysUserInfo.getLoginName(), rolelist.get(0).getRoleId(), "", appCode) ;
						}
						
					} 
				}
			}
			
			/**
			 * 1、查询此第三方账号是否已经注册
			 * 2、没有注册 则转向绑定页面
			 * 3、已经注册 则调用getUserFromThirdAccount方法获取用户后登录
			 */
			//1、判断是否存在  
			String flag_ = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountExist", new String[]{"type","account"}, 
					new String[]{"wb",uId});
		//  根据这个属性确定  是跳转到注册绑定页面 还是 登录 
			Boolean flag_exist = Boolean.parseBoolean(flag_);
			// Boolean.parseBoolean is true only for "true", ignoring case. Any other reply,
			// including null or an error body, counts as not bound and forwards to the bind page
			// with the uid as "openId".
			if (!flag_exist) 
			{//这里需要用户名 和密码 
				log.info("跳转到绑定账号页面，或者注册新用户并绑定账号！");
				//2、转向需要绑定的页面
				request.setAttribute("openId", uId);
				request.getRequestDispatcher(thirdlogin_bind_edit_url).forward(
						request, response);
				return;
			} 
			
			// Whatever the registration branch left in user_result is replaced here by the lookup
			// result for the bound account.
			if(flag_exist) 
			{
				//如果用户已经创建已经存在，可获取用户对象信息
				user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/getUserFromThirdAccount", new String[]{"type","account"}, 
						new String[]{"wb",uId});
				log.info("通过第三方账号，获取用户>>>>>>>" + user_result);
			}
			
			// The class is loaded by name on every request and needs a public no-argument
			// constructor. It receives the raw user JSON.
			if(StringUtils.isNotBlank(thirdLoginRoleCallBack))
			{ //系统自定义角色回调 授权入口
				ThridLoginRoleCallBack callBack = (ThridLoginRoleCallBack) Class.forName(thirdLoginRoleCallBack).newInstance();
				callBack.doThridLoginRoles(request, user_result);
			}
			
			if(StringUtils.isBlank(user_result)) {
				log.info("用户数据为空!>>>>>>>>>>>>");
				response.sendRedirect(request.getContextPath() + loginFailureUrl);
				return;
			}
			JSONObject user_json=JSON.parseObject(user_result);
			//第三方账号  当前系统  查询角色和资源
			String[] paramNames = {"type","account","appCode"};
			String[] paramValues = {"wb",uId,appCode};
			// Roles and resources are looked up by the Weibo uid and this system's appCode, not by
			// login name.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl+"/centervalidate/sysUser/getRoleResourceFromThirdAccountByUser", paramNames, paramValues);
			if(StringUtils.isBlank(result)){
				log.info("result返回数据为空！>>>>>>>");
				request.setAttribute("errorMsg", "result 返回数据为空！");
				request.getRequestDispatcher(loginFailureUrl).forward(request, response);
				return;
			}
			JSONObject jo=JSON.parseObject(result);
			// The combined object holds code and msg from the role reply, plus the user taken from
			// user_json. doLogin stores this whole object, and the login callback reads its "user"
			// part.
			jo.put("user", user_json.get("user"));
			int code = jo.getIntValue("code");
			request.setAttribute("code", code);
			log.info("第三方账号获取到的系统用户全部数据为：" + jo.toString());
			if (code==0) 
			{
				//门户验证通过，获取门户验证token
				String token_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl+"/centervalidate/sysUser/getTokenOfThirdAccount", new String[]{"type","account","appCode"}, 
						new String[]{"wb",uId,appCode});
				// The token from the central service is passed on in the redirect query. A reply
				// that is not JSON ends in the catch block.
				JSONObject token_json = JSON.parseObject(token_result);
				String token = token_json.getString("token");
				//存储 SysUserInfo 数据
				new LoginCallBackImpl().doLogin(request, jo.toString());
				if(StringUtils.isNotBlank(loginCallBack)) 
				{//系统自定义业务 登录回调 
					LoginCallBack callBack = (LoginCallBack) Class.forName(loginCallBack).newInstance();
					callBack.doLoginCallBack(request, jo.getObject("user", SysUserInfo.class));
				}
				response.sendRedirect(request.getContextPath() + "/sysbase/sysuser/userListGroup?token=" +token);
				return;
			} 
			else 
			{
				// The service's msg is shown on the failure page, which is reached by a forward,
				// so the request attributes survive.
				errorMsg = jo.getString("msg");
				log.error("####　验证失败，失败信息：" + errorMsg);
				request.setAttribute("errorMsg", errorMsg);
				request.getRequestDispatcher(loginFailureUrl).forward(request, response);
			}
		} catch (Exception e) 
		{
			// Any exception thrown in the flow, including those from the remote calls or from
			// parsing, ends in a redirect to the failure URL.
			e.printStackTrace();
			log.error("第三方登陆异常>>>>>>>>>>>",e);
			response.sendRedirect(request.getContextPath() + loginFailureUrl);
		}
		
	}
	
	public void destroy() {
	}
	
	/**
	 * Returns null rather than an empty map when there are no parameters, and doFilter relies on
	 * that to tell the cases apart. Each name maps to its first value only. For example,
	 * "?bind_type=binding&loginName=a" gives a map of two entries.
	 */
	private Map<String, String> getRequestData(HttpServletRequest request) throws Exception {
		Map<String, String> map = null;
		Enumeration<?> enumeration = request.getParameterNames();
		if (enumeration.hasMoreElements()) {
			map = new HashMap<String, String>();
			while (enumeration.hasMoreElements()) {
				String inputName = (String) enumeration.nextElement();
				map.put(inputName, request.getParameter(inputName));
			}
		}
		return map;
	}
	
}
