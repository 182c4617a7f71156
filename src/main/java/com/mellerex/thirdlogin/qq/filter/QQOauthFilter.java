/*
 * Turns a QQ access_token passed on the request into a login on this application, using the
 * verification center's HTTP interface. init reads every setting from sso.properties once.
 * doFilter exchanges the token for a QQ openId and asks the center whether that openId is known.
 * An unknown openId is either bound to the user already logged into the session, or used to
 * register a new user with random credentials and a default role. Known and newly registered users
 * are then finished by fetching role resources and a token, recording the login and redirecting.
 * Every path ends in a redirect or forward, so the filter chain is never continued.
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
import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;
import java.util.Random;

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
* <p>Description:一个注册用户只能绑定一个QQ号码，一个QQ号码也只能唯一绑定一个注册用户</（QQ暂定，具体因业务需求而变） 
 */
public class QQOauthFilter implements Filter {

	private Logger log = Logger.getLogger(QQOauthFilter.class);

	private String centerInterfaceUrl;  //认证中心接口地址
	
	private String loginFailureUrl;  //登录失败的URL地址
	
	private String appCode;  //系统唯一标识
	
	private String loginCallBack;  //应用系统登录回调类
	
	private String thirdLoginRoleCallBack;  //支持第三方账号登录的角色权限分配回调类
	
	private String editUser_url;  //第三方账号登录后，编辑用户信息的url
	
	private String qq_getopenid_url;   //QQ通过access_token获取openId的URL地址
	
	private String qq_appid;   //QQ开发者账号申请成功后，平台分配的用户唯一标识
	
	private String qq_user_info_url;   //QQ通过openId获取用户信息的URL地址

	/**
	 * 初始化过滤器，获取配置参数
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
        try {
        	Properties properties = new Properties();  
            // The file is looked up through SsoFilter's class loader. If it is absent the stream
            // is null and load throws, which the catch below turns into a ServletException so the
            // filter fails to start.
            try (InputStream in = SsoFilter.class.getClassLoader().getResourceAsStream("sso.properties")) {
            	properties.load(in);
            }
        	// Keys missing from the file leave the matching field null. The optional ones (the two
        	// callback classes and the edit URL) are later tested with isNotBlank, so leaving them
        	// out turns that step off.
        	appCode = properties.getProperty("client.appcode");
        	loginCallBack = properties.getProperty("login.callback.class");
        	loginFailureUrl = properties.getProperty("login.failure.url");
        	centerInterfaceUrl = properties.getProperty("verification.center.interface.url");
        	thirdLoginRoleCallBack = properties.getProperty("thirdloginrole.callback.class");
        	editUser_url = properties.getProperty("thirdlogin.edituser.url");
        	qq_getopenid_url = properties.getProperty("qq.getopenid.url");
        	qq_user_info_url = properties.getProperty("qq.userinfo.url");
        	qq_appid = properties.getProperty("qq.appid");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("初始化QQOauthFilter异常>>>>>>>>>>>", e);
			throw new ServletException("初始化QQOauthFilter异常", e);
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
			String access_token = request.getParameter("access_token");
			// A non-blank appCode parameter overrides the configured value for this request only.
			// This local shadows the field, and every later use of appCode in this method reads
			// the local.
			String appCode = request.getParameter("appCode");  //获取参数设置，方便应用系统直接通过link访问地址，而不需修改发布项目中的配置文件；只用于本次请求
			if(StringUtils.isBlank(appCode)) {
				appCode = this.appCode;
			}
			// The token is masked in the log only when it is present; a blank value is logged as
			// it is.
			log.info("OauthFilter 获取到appCode = " + appCode + ", access_token = " + (StringUtils.isBlank(access_token) ? access_token : "******"));
			if(StringUtils.isNotBlank(access_token)) {
				//通过access_token获取到openId，该ID用于查询系统用户表，返回正常用户数据
	        	String openid_result = HttpUtils.sendDataByHttpUrlConnection(qq_getopenid_url, new String[]{"access_token"}, new String[]{access_token});
				log.info(">>>>>" + openid_result);
				// The openId endpoint's reply is read as a wrapped JSON object, and only the text
				// between the first "(" and the first ")" is parsed. For a reply of the form
				// callback( {"openid":"ABC"} ); the openId becomes ABC. A reply without ")" makes
				// end -1, substring throws, and the catch sends the user to the failure page.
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
	        	
	        	//调用认证中心接口验证第三方账号是否存在
	        	String flag_ = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountExist",
	        			new String[]{"type", "account"}, new String[]{"qq", openId});
	        	// parseBoolean gives true only for the text "true", in any case. Any other reply,
	        	// null included, counts as "not registered" and leads into the binding or
	        	// registration branch.
	        	Boolean flag_exist = Boolean.parseBoolean(flag_);
				/**
				 * 第三方账号绑定应用系统账号规则，目前只能先实现一个注册用户对应一个第三方QQ账号
				 */
				//如果当前用户已经登陆，和绑定当前用户，账号， account表中无该信息，那么就绑定当前用户和第三方账号
				boolean isLogin = new LoginCallBackImpl().isLogin(request);
				// A logged-in user whose QQ account is not yet known gets the openId bound to the
				// session's loginName. On success the redirect reuses the session's uasSSOToken
				// instead of asking the center for a new token. Forwards use loginFailureUrl as it
				// is because dispatcher paths are context-relative, while redirects prefix the
				// context path.
				if(isLogin && (!flag_exist)) {
					String loginName = (String) request.getSession().getAttribute("loginName");
					String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountBinding",
		        			new String[]{"type", "loginName", "account"}, new String[]{"qq", loginName, openId});
					log.info("当前用户 " + loginName + " 绑定第三方账号结果信息>>>>>" + result);
					JSONObject bind_json = JSON.parseObject(result);
					if(bind_json.getIntValue("code") != 0) {
						request.setAttribute("errorMsg", bind_json.getString("msg"));
						request.getRequestDispatcher(loginFailureUrl).forward(request, response);
						return;
					}
					response.sendRedirect(request.getContextPath()+ "/sysbase/sysuser/userListGroup?token=" + request.getSession().getAttribute("uasSSOToken"));
					return;
				}
				
				//如果当前用户未登录，account表中无该信息，那么就要求通过第三方账号的信息体系下的昵称，创建模拟系统用户，规则：user_+随机(6)
				if(!flag_exist) {
					// For an anonymous visitor with an unknown openId, the QQ profile is fetched
					// only for its nickname, which becomes the new user's display name.
					String qq_userinfo_result = HttpUtils.sendDataByHttpUrlConnection(qq_user_info_url, new String[]{"oauth_consumer_key", "access_token", "openid", "format"}, 
		        			new String[]{qq_appid, access_token, openId, "json"});
					JSONObject userinfo_json = JSON.parseObject(qq_userinfo_result);
					String nickname = userinfo_json.getString("nickname");
					//创建SysThirdAccount对象，给第三方账号POJO赋值
					SysThirdAccount thr = new SysThirdAccount();
					thr.setAccount(openId);
					thr.setType("qq");
					//创建SysUserInfo对象，给系统用户POJO赋值
					SysUserInfo user = new SysUserInfo();
					user.setUserName(nickname);
					// The login name is "user_" plus six random letters or digits, for example
					// user_a3Kf9Z. The 16-character password is random as well, so the account is
					// reached only through QQ.
					user.setLoginName("user_" + getCharAndNum(6));
					user.setLoginPassword(getCharAndNum(16));  //随机密码，第三方账号用户不以固定密码登录
					// Both POJOs go to the center in one call. Its JSON reply is kept in
					// user_result, which the later steps use as this user's data.
					user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountReg", thr, user);
					log.info("通过第三方账号，创建新用户>>>>>>>" + user_result);
					JSONObject jo = JSON.parseObject(user_result);
					SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
					
					// The first role returned for this appCode and the fixed role code shown is
					// granted to the new user. If none is returned, the user gets no default role.
					RolesAndMessage ram = ClientUtil.queryRole("", appCode, "dsfzhjs001", "", 1, 1);
					//获取角色信息，权限授权
					List<SysRoleInfo> rolelist = ram.getSysRoleInfos();
					//将第三方账号登录的新用户，赋予默认角色
					if(rolelist != null && rolelist.size() > 0) {
						ClientUtil.authRole(sysUserInfo.getLoginName(), rolelist.get(0).getRoleId(), "", appCode);   //将角色ID绑定到当前创建的用户
					}
					
					//第三方账号登录，角色权限授权回调
					if(StringUtils.isNotBlank(thirdLoginRoleCallBack)) {
						// Callback classes are loaded by name on every request and need a public
						// no-argument constructor. A bad class name throws, and the request ends
						// in the failure redirect.
						ThridLoginRoleCallBack callBack = (ThridLoginRoleCallBack) Class.forName(thirdLoginRoleCallBack).newInstance();
						callBack.doThridLoginRoles(request, user_result);
					}
				}
				
				//如果account表中有该信息，那么就要求通过第三方登录的用户，关联到业务系统用户
				if(flag_exist) {
					//获取该第三方账号对应的系统用户信息
					user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/getUserFromThirdAccount",
		        			new String[]{"type", "account"}, new String[]{"qq", openId});
					log.info("通过第三方账号，获取用户>>>>>>>" + user_result);
				}
				
				// user_result now holds either the registration reply or the lookup reply for an
				// existing binding, because the logged-in binding branch has already returned. A
				// blank value means neither produced a user.
				if(StringUtils.isBlank(user_result)) {
					log.info("用户数据为空!>>>>>>>>>>>>");
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return;
				}
				
				//取系统中创建新用户、绑定第三们账号功能之后，还需要跳转到展现界面可编辑功能界面，该界面的url地址需人员配置，更新完用户信息后，再读取用户功能资源列表
				if(StringUtils.isNotBlank(editUser_url)) {
					// When an edit page is configured, the raw user JSON is handed to it and the
					// flow stops here. The role-resource, token and login-callback steps below
					// then do not run for this request.
					request.setAttribute("userinfo", user_result);
					request.getRequestDispatcher(editUser_url).forward(request, response);
					return;
				}
				
				JSONObject user_json = JSON.parseObject(user_result);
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
				// The user object from user_result is copied into the resource reply, so doLogin
				// and the login callback get the user and its resources as one JSON object.
				jo.put("user", user_json.get("user"));
				int code = jo.getIntValue("code");
				log.info("第三方账号获取到的系统用户全部数据为：" + jo.toString());
				
				// A code of 0 from the resource call means success. Any other value sends its msg
				// to the failure page as errorMsg.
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
					// The token from getTokenOfThirdAccount is passed on the redirect to the user
					// list page.
					response.sendRedirect(request.getContextPath()+ "/sysbase/sysuser/userListGroup?token=" + token);
					return;
				}else {
					errorMsg = jo.getString("msg");
					log.error("####　验证失败，失败信息：" + errorMsg);
					request.setAttribute("errorMsg", errorMsg);
					request.getRequestDispatcher(loginFailureUrl).forward(request, response);
					return;
				}
			}else {
				log.info("access_token授权令牌为空,不能通过第三方登陆>>>>>");
				response.sendRedirect(request.getContextPath() + loginFailureUrl);
				return;
			}
		} catch (Exception e) {
			// Any exception in the flow, including network, substring and JSON errors, ends in a
			// redirect to the failure page.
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
	
	/**
	 * 生成随机数的方法
	 * @param length
	 * @return
	 */
	public String getCharAndNum(int length) {  
        // Builds a string of the given length. Each character is a digit with probability one
        // half, and otherwise an upper- or lowercase letter with equal chance. A length of zero or
        // less gives "".
        String result = "";  
        Random random = new SecureRandom();  
        for(int i=0; i < length; i++) {  
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";  
            if("char".equalsIgnoreCase(charOrNum)) {  
                // 65 and 97 are the codes of 'A' and 'a'. For example, choice 97 with nextInt(26)
                // returning 2 appends 'c'.
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;  
                result += (char)(choice + random.nextInt(26));  
            }else if("num".equalsIgnoreCase(charOrNum)) {  
                result += String.valueOf(random.nextInt(10));  
            }  
        }  
        return result;  
    } 
}
