/*
 * Handles the OAuth callback for "wb" third-party login: it trades the request's "code" for a uid
 * at the configured token URL. It then uses the central validation service to decide whether to
 * bind that account to the logged-in user, register it, or look up its user. Configuration is read
 * once in init from sso.properties into fields shared by every request. The user JSON is then
 * either forwarded to an edit page or used to fetch roles and a token, log in, run optional
 * callback classes loaded by name, and redirect. chain.doFilter is never called, so each request
 * ends in a redirect or forward from this filter.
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
import java.net.URLEncoder;
import java.util.List;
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

public class WBOauthFilter implements Filter {
	
	private Logger log = Logger.getLogger(WBOauthFilter.class);
	/**
	 * Base URL onto which each /centervalidate/sysUser/... path is appended.
	 */
	private String centerInterfaceUrl;
	private String loginFailureUrl;
	private String appCode;
	private String loginCallBack;
	private String thirdLoginRoleCallBack;
	/**
	 * When non-blank, login stops after the user lookup and forwards to this page instead.
	 */
	private String editUser_url;
	
	private String wb_appid;
	private String wb_secret;
	private String wb_redirect_uri;
	private String wb_access_token_url;
	/**
	 * If sso.properties is absent, the stream is null and load throws; the catch turns this into a
	 * ServletException so the filter does not start. Keys that are missing leave their fields
	 * null.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		try {
			//加载resource路径下的sso.properties
			Properties properties = new Properties();
			try (InputStream in = SsoFilter.class.getClassLoader().getResourceAsStream("sso.properties")) {
				properties.load(in);
			}
			//客户端标识符
			appCode = properties.getProperty("client.appcode");
			//登录回调类
			loginCallBack = properties.getProperty("login.callback.class");
			//登录失败  配置失败页面和路径
			loginFailureUrl = properties.getProperty("login.failure.url");
			
			centerInterfaceUrl = properties.getProperty("verification.center.interface.url");
			
			thirdLoginRoleCallBack = properties.getProperty("thirdloginrole.callback.class");
			//第三方登陆路转发的新家员工修改页面
			editUser_url = properties.getProperty("thirdlogin.edituser.url");
			
			wb_appid = properties.getProperty("wb.appid");
			wb_secret = properties.getProperty("wb.secret");
			wb_redirect_uri = properties.getProperty("wb.redirect.uri");
			wb_access_token_url = properties.getProperty("wb.access.token.url");
		}catch(Exception e){
			e.printStackTrace();
			log.error("初始化WboauthFilter异常>>>>>>>>>>>", e);
			throw new ServletException("初始化WboauthFilter异常", e);
		}
	}
	
	public void destroy() {
	}
	
	public void doFilter(ServletRequest req, ServletResponse resp,FilterChain chain) throws IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		// user_result is filled by either the registration branch or the lookup branch and read by
		// the steps after both.
		String errorMsg = "";
		String user_result = "";
		try {
			String temp_code = request.getParameter("code");
			log.info("WboauthFilter 获取到appCode = " + appCode + ", code = "
					+ temp_code);
			// A blank code goes to the else branch and redirects to the failure page. Only the
			// code is URL-encoded before the exchange, because HttpUtils joins values as given.
			if (StringUtils.isNotBlank(temp_code)) {
				// 请求获取access token
				String wb_result = HttpUtils.sendDataByHttpUrlConnection(wb_access_token_url, new String[]{"client_id", "client_secret", "code", "grant_type", "redirect_uri"}
				, new String[]{wb_appid, wb_secret, URLEncoder.encode(temp_code, "UTF-8"), "authorization_code", wb_redirect_uri});
				log.info("新浪微博接口获取token信息>>>>>>>>");
				//新浪微博请求返回json数据，包含：uId、token
				JSONObject json = JSON.parseObject(wb_result);
				// A body that is not a JSON object makes parseObject throw or return null, and
				// either case ends in the catch block's failure redirect.
				String uId = json.getString("uid");
				log.info("获取到 uId = " + uId);
				// 如果为空，则跳到第三方统一登陆页
				if (StringUtils.isBlank(uId)) {
					log.info("获取到 新浪微博用户Id 为空>>>>>>>");
					// 跳到第三方统一登陆页
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return;
				}
				//判断第三方账号是否已经注册过
				String flag_ = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(this.centerInterfaceUrl+"/centervalidate/sysUser/thirdAccountExist",
												new String[]{"type","account"}	,
												new String[]{"wb",uId});
				// parseBoolean is true only for "true" (any case), so any other reply, including
				// error text, is treated as not registered.
				Boolean flag_exist = Boolean.parseBoolean(flag_);
				
				boolean isLogin = new LoginCallBackImpl().isLogin(request);
				// Binding runs only for a logged-in user whose account is not yet known; a
				// logged-in user with a known account falls through to the lookup below.
				if (isLogin && !flag_exist) {// 已登录状态下，若账号不为空，则为登录后绑定操作，非登录状态下进入账号绑定及新家员工登录注册效验	
					// 获取该登陆用户信息
					String loginName = (String) request.getSession().getAttribute("loginName");
					//账号绑定操作
					String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(this.centerInterfaceUrl+"/centervalidate/sysUser/thirdAccountBinding",
						new String[]{"type","loginName", "account"}	,
						new String[]{"wb", loginName, uId});
					log.info("当前用户 " + loginName + " 绑定第三方账号结果信息>>>>>" + result);
					JSONObject bind_json = JSON.parseObject(result);
					// Any code other than 0 forwards to the failure page, using the path without
					// the context prefix the redirects add.
					if(bind_json.getIntValue("code") != 0) {
						request.setAttribute("errorMsg", bind_json.getString("msg"));
						request.getRequestDispatcher(loginFailureUrl).forward(request, response);
						return;
					}
					// If the session has no uasSSOToken attribute, the literal text "null" is
					// appended.
					response.sendRedirect(request.getContextPath() + "/sysbase/sysuser/userListGroup?token=" + request.getSession().getAttribute("uasSSOToken"));
					return;
				} 
				//还未注册，进行注册
				if(!flag_exist){
					SysThirdAccount thr = new SysThirdAccount();
					thr.setAccount(uId);
					thr.setType("wb");
					SysUserInfo user = new SysUserInfo();
					// Registration reply must hold a "user" object; its login name is used for
					// role granting below.
					user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(this.centerInterfaceUrl+"/centervalidate/sysUser/thirdAccountReg", thr, user);
					log.info("通过第三方账号，创建新用户>>>>>>>"+user_result);
					//注册成功,进行第三方自定义角色授权
					JSONObject jo = JSON.parseObject(user_result);
					SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
					RolesAndMessage ram = ClientUtil.queryRole("", appCode, "dsfzhjs001", "", 1, 1);
					List<SysRoleInfo> rolelist = ram.getSysRoleInfos();
					
					// Only the first role returned by the query is granted.
					if(rolelist != null && rolelist.size()>0){// 进行角色授权操作
						ClientUtil.authRole(sysUserInfo.getLoginName(), rolelist.get(0).getRoleId(), "", appCode);
					}
					if(StringUtils.isNotBlank(thirdLoginRoleCallBack)){
						// A new callback instance is created for each registration through its
						// no-argument constructor.
						ThridLoginRoleCallBack thrlrcb = (ThridLoginRoleCallBack)Class.forName(thirdLoginRoleCallBack).newInstance();
						//第三方登陆角色分配启动回调方法
						thrlrcb.doThridLoginRoles(request,user_result);
					}
				}
				//查询用户信息
				if(flag_exist){
					user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(this.centerInterfaceUrl+"/centervalidate/sysUser/getUserFromThirdAccount",
								new String[]{"type","account"}	,
								new String[]{"wb",uId});
					log.info("通过第三方账号，获取用户>>>>>>>"+user_result);
				}
				if(StringUtils.isBlank(user_result)){
					log.info("用户数据为空!>>>>>>>>>>>>");
					// 跳到第三方统一登陆页
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return;
				}
				// With an edit page configured, the raw user JSON is forwarded as "userinfo" and
				// the role check and login below are skipped.
				if(StringUtils.isNotBlank(editUser_url)){// 新家员工转发编辑页面处理
					request.setAttribute("userinfo", user_result);
					request.getRequestDispatcher(editUser_url).forward(request, response);
					return;
				}else{// 新家员工登录注册无需完善个人信息场景
					// Parsed only so its "user" object can be copied into the role reply.
					JSONObject user_json = JSON.parseObject(user_result);
					//第三方角色登录验证请求
					String[] paramNames = new String[] { "type", "account", "appCode" };
					String[] paramValues = new String[] { "wb", uId, appCode };
					// 远程接口验证
					String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(
							this.centerInterfaceUrl
									+ "/centervalidate/sysUser/getRoleResourceFromThirdAccountByUser",
							paramNames, paramValues);
					if (StringUtils.isBlank(result)) {
						log.info("result返回数据为空！>>>>>>>");
						request.setAttribute("errorMsg", "result 返回数据为空！");
						request.getRequestDispatcher(this.loginFailureUrl).forward(request, response);
						return;
					}
					// 将result转为json,解析接收到的数据
					JSONObject jo = JSON.parseObject(result);
					// The merged object (role reply plus user) is what doLogin and the login
					// callback receive.
					jo.put("user", user_json.get("user"));
					// 返回状态码
					int code = jo.getIntValue("code");
					// 输出信息
					log.info("第三方账号获取到的系统用户全部数据为："+ jo.toString());
					// 判断是否通过验证
					if (code == 0) {
						//请求获得token
						String token_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(this.centerInterfaceUrl+"/centervalidate/sysUser/getTokenOfThirdAccount",
								new String[]{"type","account","appCode"} , new String[]{"wb",uId, appCode});
						// The token is read from the reply's "token" field; if it is absent, the
						// redirect below carries "null".
						JSONObject token_json = JSON.parseObject(token_result);
						// 新家token
						String token = token_json.getString("token");
						//第三方账号登录验证成功，进行登录操作
						new LoginCallBackImpl().doLogin(request, jo.toString());
						if(StringUtils.isNotBlank(this.loginCallBack)){
							//启动登录回调方法
							LoginCallBack lcb = (LoginCallBack)Class.forName(this.loginCallBack).newInstance();
							lcb.doLoginCallBack(request, jo.getObject("user", SysUserInfo.class));
						}
						// 登录成功跳到新家用户管理首页
						response.sendRedirect(request.getContextPath() + "/sysbase/sysuser/userListGroup?token=" + token);
						return;
					} // 验证失败
					else {
						// The reply's "msg" is shown on the failure page through the errorMsg
						// request attribute.
						errorMsg = jo.getString("msg");
						log.error("####　验证失败，失败信息：" + errorMsg);
						request.setAttribute("errorMsg", errorMsg);
						request.getRequestDispatcher(this.loginFailureUrl).forward(request, response);
						return;
					}
				}
			} else {
				log.info("code授权令牌为空,不能通过第三方登陆>>>>>");
				response.sendRedirect(request.getContextPath() + loginFailureUrl);
				return;
			}
		} catch (Exception e) {
			// Any failure in the flow, including remote call errors and callback class loading,
			// ends in a redirect to the failure URL.
			e.printStackTrace();
			log.error("第三方登陆异常>>>>>>>>>>>", e);
			response.sendRedirect(request.getContextPath() + loginFailureUrl);
		}
	}
}
