/*
 * Signs users in through WeChat and creates or links a local account for the WeChat openid. A
 * request must carry a code parameter; the code is traded at the WeChat token URL for an openid,
 * and the central verification service is asked whether that openid is bound. If the session is
 * already logged in and the openid is unbound, it is bound to the session's login name. If no one
 * is logged in and the openid is unbound, a new user is registered and given a default role. If it
 * is bound, the user is fetched. Then the request either goes to a configured edit-user page or
 * gets roles, resources and a token, is recorded as logged in and redirected.
 */
package com.mellerex.thirdlogin.weixin.filter;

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

/**
 * 微信用户登陆filter
 */
public class WXOauthFilter implements Filter{

	private Logger log = Logger.getLogger(WXOauthFilter.class);//日志
	private String centerInterfaceUrl;//verification服务的中心地址
	private String loginFailureUrl;//登陆失败地址
	private String appCode;//当前系统的appCode
	private String loginCallBack;//登录回调类
	private String thirdLoginRoleCallBack;//第三方账号登录回调类
	private String editUser_url;//跳转用户修改页面，如果没有则跳转登录用户首页
	private String wx_appid;//当前微信应用appid
	private String wx_secret;//微信密钥
	private String wx_access_token_url;//微信获取token地址
	
	/**
	 * Loads the same sso.properties as the other login filters. A missing or blank
	 * thirdlogin.edituser.url means users are logged in directly instead of going to an edit page.
	 */
	@Override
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
			editUser_url = properties.getProperty("thirdlogin.edituser.url");
			wx_appid = properties.getProperty("wx.appid");
			wx_secret = properties.getProperty("wx.secret");
			wx_access_token_url = properties.getProperty("wx.access.token.url");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("初始化WxoauthFilter异常>>>>>>>>>>>",e);
			throw new ServletException("初始化WxoauthFilter异常", e);
		}
	}

	/**
	 * 根据授权code向微信获取openid，openid为空跳转到登录失败页面；
	 * 已登录且未绑定则绑定当前用户，未注册则注册新用户；
	 * 设置了编辑用户信息页面则跳转到该页面，否则直接登录
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String errorMsg = "";
		String user_result = "";
		try {
			String temp_code = request.getParameter("code");//code标识 微信授权码
			log.info("wxOauthFilter 获取到appCode = " + appCode + ", code = " + temp_code);
			if (StringUtils.isNotBlank(temp_code)) 
			{//获取微信token
				// WeChat's exchange is sent with appid, secret, code and grant_type only; no
				// redirect_uri is passed.
				String wx_result = HttpUtils.sendDataByHttpUrlConnection(wx_access_token_url, new String[]{"appid","secret","code","grant_type"}, 
						new String[]{wx_appid,wx_secret,temp_code,"authorization_code"});
				log.info("微信接口获取token信息>>>>>>>>" + (StringUtils.isNotBlank(wx_result) ? "已返回" : "为空"));
				JSONObject json = JSON.parseObject(wx_result);
				String openId = json.getString("openid");//微信用户标识
				log.info("获取到 openId = " + openId);
				// Without an openid nothing can be looked up or registered, so the flow stops
				// here.
				if(StringUtils.isBlank(openId)) {
					//跳转到登录失败页面
					log.info("获取到 openId 为空>>>>>>>");
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return;
				}
				/**
				 * 1、查询此openId 是否已经注册了第三方登录
				 * 2、已经注册 调用getUserFromThirdAccount方法
				 * 3、如果没有注册 则调用thirdAccountReg方法 注册第三方为用户
				 */
				//1、判断是否存在  
				String flag_ = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountExist", new String[]{"type","account"}, 
						new String[]{"wx",openId});
			//  根据这个属性确定  是注册 还是 登录 
				Boolean flag_exist = Boolean.parseBoolean(flag_);
				// The login state and the bound flag pick one of three paths. Logged in and
				// unbound leads to binding. Not logged in and unbound leads to registration. Bound
				// leads to a lookup, whether or not anyone is logged in.
				boolean isLogin = new LoginCallBackImpl().isLogin(request);
				if(isLogin && !flag_exist) {//当前系统已经登录且没有绑定该微信账号
						// The account to bind is taken from the session attribute "loginName" that
						// an earlier login stored.
						String loginName = (String) request.getSession().getAttribute("loginName");
						String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountBinding", new String[]{"type","loginName","account"}, 
								new String[]{"wx",loginName,openId});
						log.info("当前用户 " + loginName + " 绑定第三方账号结果信息>>>>>" + result);
						JSONObject bind_json = JSON.parseObject(result);
						// When binding fails, the service's msg is forwarded to the failure page
						// and no redirect happens.
						if(bind_json.getIntValue("code") != 0) {
							request.setAttribute("errorMsg", bind_json.getString("msg"));
							request.getRequestDispatcher(loginFailureUrl).forward(request, response);
							return;
						}
						// No new login is recorded here, because the session is already logged in;
						// its existing "uasSSOToken" is reused in the redirect.
						response.sendRedirect(request.getContextPath() + "/sysbase/sysuser/userListGroup?token=" + request.getSession().getAttribute("uasSSOToken"));
						return;
				} else if (!flag_exist) {
					SysThirdAccount thr = new SysThirdAccount();
					thr.setAccount(openId);
					thr.setType("wx");
					// An empty SysUserInfo is sent, so the new account comes from the WeChat
					// account alone. Its login name is read back from the "user" object in the
					// reply.
					SysUserInfo user = new SysUserInfo();
					user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/thirdAccountReg", thr, user);
					log.info("通过第三方账号，创建新用户>>>>>>>" + user_result);
					JSONObject jo=JSON.parseObject(user_result);
					SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
					//给第三方账号授默认角色
					RolesAndMessage ram = ClientUtil.queryRole("",appCode,"dsfzhjs001","",1,1);
					List<SysRoleInfo> rolelist = ram.getSysRoleInfos();
					if(rolelist != null && rolelist.size()>0) {
						ClientUtil.authRole(sysUserInfo.getLoginName(), rolelist.get(0).getRoleId(), "", appCode) ;
					}
					// Here the role callback runs only for newly registered accounts, with the raw
					// registration reply.
					if(StringUtils.isNotBlank(thirdLoginRoleCallBack))
					{ //系统自定义角色回调 授权入口
						ThridLoginRoleCallBack callBack = (ThridLoginRoleCallBack) Class.forName(thirdLoginRoleCallBack).newInstance();
						callBack.doThridLoginRoles(request, user_result);
					}
				} 
				
				if(flag_exist) {
					//如果用户已经创建已经存在，可获取用户对象信息
					user_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl + "/centervalidate/sysUser/getUserFromThirdAccount", new String[]{"type","account"}, 
							new String[]{"wx",openId});
					log.info("通过第三方账号，获取用户>>>>>>>" + user_result);
				}
				
				// A blank reply from either registration or lookup stops the login with a failure
				// redirect.
				if(StringUtils.isBlank(user_result)) {
					log.info("用户数据为空!>>>>>>>>>>>>");
					response.sendRedirect(request.getContextPath() + loginFailureUrl);
					return;
				}
				// When an edit page is configured, the user JSON is handed over as "userinfo" and
				// no login is recorded by this filter.
				if(StringUtils.isNotBlank(editUser_url)) {//需要先修改用户信息再登录
					request.setAttribute("userinfo", user_result);
					request.getRequestDispatcher(editUser_url).forward(request, response);
					return;
				} else {
					JSONObject user_json=JSON.parseObject(user_result);
					//第三方账号  当前系统  查询角色和资源
					String[] paramNames = {"type","account","appCode"};
					String[] paramValues = {"wx",openId,appCode};
					String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl+"/centervalidate/sysUser/getRoleResourceFromThirdAccountByUser", paramNames, paramValues);
					if(StringUtils.isBlank(result)){
						log.info("result返回数据为空！>>>>>>>");
						request.setAttribute("errorMsg", "result 返回数据为空！");
						request.getRequestDispatcher(loginFailureUrl).forward(request, response);
						return;
					}
					JSONObject jo=JSON.parseObject(result);
					// The stored login object is the role reply with the user object from
					// user_json added under "user".
					jo.put("user", user_json.get("user"));
					int code = jo.getIntValue("code");
					log.info("第三方账号获取到的系统用户全部数据为：" + jo.toString());
					if (code==0) {
						//门户验证通过，获取门户验证token
						String token_result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl+"/centervalidate/sysUser/getTokenOfThirdAccount", new String[]{"type","account","appCode"}, 
								new String[]{"wx",openId,appCode});
						JSONObject token_json = JSON.parseObject(token_result);
						// The new token goes into the redirect query. doLogin stores the combined
						// JSON before any custom login callback runs.
						String token = token_json.getString("token");
						//存储 SysUserInfo 数据
						new LoginCallBackImpl().doLogin(request, jo.toString());
						if(StringUtils.isNotBlank(loginCallBack)) {
							LoginCallBack callBack = (LoginCallBack) Class.forName(loginCallBack).newInstance();
							callBack.doLoginCallBack(request, jo.getObject("user", SysUserInfo.class));
						}
						response.sendRedirect(request.getContextPath() + "/sysbase/sysuser/userListGroup?token=" +token);
						return;
					} else {
						errorMsg = jo.getString("msg");
						log.error("####　验证失败，失败信息：" + errorMsg);
						request.setAttribute("errorMsg", errorMsg);
						request.getRequestDispatcher(loginFailureUrl).forward(request, response);
						return;
					}
				}
			} else {
				// Every WeChat login needs an authorization code, so a request without one always
				// ends at the failure page.
				log.info("code授权令牌为空,不能通过第三方登陆>>>>>");
				response.sendRedirect(request.getContextPath() + loginFailureUrl);
				return;
			}
		} catch (Exception e) {
			// Exceptions from the remote calls, JSON parsing or callback loading all end in a
			// redirect to the failure URL.
			e.printStackTrace();
			log.error("第三方登陆异常>>>>>>>>>>>",e);
			response.sendRedirect(request.getContextPath() + loginFailureUrl);
		}
	}

	@Override
	public void destroy() {
	}

}
