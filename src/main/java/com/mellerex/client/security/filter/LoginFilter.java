/*
 * Handles the login form post. For the configured login path it sends the username, password,
 * appCode and client IP to the central validation service. On success it stores the login through
 * LoginCallBackImpl, runs the optional callbacks, continues the chain and writes the SSO token
 * into the response. Any other path passes straight through. Each failure, from an empty reply to
 * a network error, forwards to the login failure page with an errorMsg request attribute, and init
 * must load sso.properties first.
 */
package com.mellerex.client.security.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.callback.BusinessCallBack;
import com.mellerex.client.callback.LoginCallBack;
import com.mellerex.client.callback.LoginCallBackImpl;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.utils.CoverResponse;
import com.mellerex.client.utils.HttpUrlConnectionUtil;
import com.mellerex.client.utils.NetworkUtil;
import com.mellerex.client.utils.SSOTokenWriter;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 执行sso登录请求，根据请求URL判断进行用户点登录 
 * 
 */
public class LoginFilter implements Filter {
	
	private final Log logger = LogFactory.getLog(LoginFilter.class);
	/**
	 * All settings are static, so every LoginFilter instance shares the values from the most
	 * recent init.
	 */
	private static String centerInterfaceUrl;
	private static String defaultLoginFailureUrl = "/login.jsp";
	private static String loginFailureUrl;
	private static String appCode;
	private static String appId;
	private static String usernameParameter;
	private static String passwordParameter;
	private static String loginCallBack;
	private static String businessCallBack;
	private static String loginUrl;

	public void destroy() {
		
		
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
        String errorMsg = "";
		// 1.取请求的URL
		String uri = request.getRequestURI();
        // This is the path without the context, e.g. context "/app" and URI "/app/login" give
        // "/login", which is compared with login.url.
        String targetUri = uri.substring(request.getContextPath().length(), uri.length());
		// With login.url unset, every request is handled as a login attempt.
		if(loginUrl!=null && !targetUri.equals(loginUrl)){
            chain.doFilter(request, response);
			return;
		}
		// 2.判断是否为登录请求，如果是执行登录操作，否则返回doFilter执行后续filter
		
			
			try{
			// 3.进行用户登录处理
			String username = request.getParameter(usernameParameter);
			String password = request.getParameter(passwordParameter);
			String requestAppCode = request.getParameter("appCode");
			// A blank appCode parameter falls back to client.appcode, or to app.id when that is
			// unset.
			if(requestAppCode == null || requestAppCode.trim().equals("")){
				requestAppCode = appCode;
			}
			String[] paramNames = { "loginName", "password", "appCode", "clientIp" };
			String[] paramValues = { username, password, requestAppCode, NetworkUtil.getIpAddress(request) };
			
			
			//4.调用中心接口进行登录验证
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl
					+ "/centervalidate/sysUser/loginValidate", paramNames, paramValues);
			// An empty reply is treated like a connection failure and gets its own message.
			if(result==null || result.trim().equals("")){
				this.logger.error("####  json内容为空，json="+result);
				request.setAttribute("errorMsg", "抱歉，远程服务器连接异常。");
				request.getRequestDispatcher(loginFailureUrl).forward(request, response);
				return;
			}
			JSONObject jo = JSON.parseObject(result);
			int code = jo.getIntValue("code");
			request.setAttribute("code", code);
			this.logger.info("#####   返回的json数据为："+result);
			//查询成功返回登录信息
			if (code == 0) {
				String token = null;
				// Any exception from reading the token or storing the login is reported as no
				// permission, not as a server error.
				try {
					token = jo.getString("token");
					new LoginCallBackImpl().doLogin(request, result);
				} catch (Exception e) {
					this.logger.error("用户登录返回的信息为>>>>>>"+result,e);
					request.setAttribute("errorMsg", "抱歉，没有权限访问。");
					request.getRequestDispatcher(loginFailureUrl).forward(request, response);
					return;
				}
				try{
					if (loginCallBack != null) {
						// Callback classes are loaded and instantiated by name on every successful
						// login; their exceptions are only logged, so the login still completes.
						LoginCallBack callBack = (LoginCallBack) Class.forName(loginCallBack).newInstance();
						callBack.doLoginCallBack(request, jo.getObject("user", SysUserInfo.class));
					}
					if (businessCallBack != null) {
						BusinessCallBack callBack = (BusinessCallBack) Class.forName(businessCallBack).newInstance();
						callBack.doBusinessCallBack(request, response, jo.getObject("user", SysUserInfo.class));
					}	
				}catch(Exception e){
					this.logger.error("登录回调函数出现异常", e);
				}
				// The chain continues with a wrapper that carries the token, and the token is
				// written afterwards unless the response became a 302.
				CoverResponse cr = new CoverResponse(response);
				cr.setToken(token);
				chain.doFilter(request, cr);
				if(cr.getHttpStatus()!=HttpServletResponse.SC_MOVED_TEMPORARILY){
					SSOTokenWriter.writeToken(resp.getWriter(),token, requestAppCode);
				}
				return;
			}
			
			// Falls back to the "message" field when "msg" is absent; errorMsg may still end up
			// null.
			errorMsg = jo.getString("msg");
			if(errorMsg == null){
				try{
					errorMsg = jo.getString("message");
				}catch(Exception e){}
			}
			this.logger.error("####　验证失败，失败信息："+errorMsg);
			//5.返回登录失败
			}catch(SocketTimeoutException se){
				errorMsg = "抱歉，服务器连接超时。";
				se.printStackTrace();
				this.logger.error("####  服务器连接超时", se);
			}catch(ConnectException e){
				errorMsg = "抱歉，服务器连接异常。";
				e.printStackTrace();
				this.logger.error("####  服务器连接异常", e);
			}catch(Exception e){
				errorMsg = "抱歉，服务器内部出现错误。";
				e.printStackTrace();
				this.logger.error("####  服务器内部出现错误", e);
			}
			
			// Every failure path that did not already forward ends here.
			request.setAttribute("errorMsg", errorMsg);
			request.getRequestDispatcher(loginFailureUrl).forward(request, response);
	    }

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		//读取配置文件
		Properties p = new Properties();
		try {
			try (InputStream in = LoginFilter.class.getClassLoader()
					.getResourceAsStream("sso.properties")) {
				p.load(in);
			}
			centerInterfaceUrl = p.getProperty("verification.center.interface.url");
			loginFailureUrl = p.getProperty("login.failure.url");
			appCode = p.getProperty("client.appcode");
			usernameParameter = p.getProperty("username.parameter");
			passwordParameter = p.getProperty("password.parameter");
			loginCallBack = p.getProperty("login.callback.class");
			businessCallBack = p.getProperty("business.callback.class");
			appId = p.getProperty("app.id");
			loginUrl = p.getProperty("login.url");
			//未配置时使用默认登录失败页面
			if(loginFailureUrl == null){
				loginFailureUrl = defaultLoginFailureUrl;
			}
			if(appCode == null){
				appCode = appId;
			}
		} catch(Exception e) {
			e.printStackTrace();
			this.logger.error("LoginFilter初始化配置文件异常>>>>>>",e);
		}
	}

}
