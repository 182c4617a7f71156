/*
 * Guards other requests with central single sign-on. A request for which isLogin reports true
 * passes through unless it carries reLogin, and static resources and paths listed in sso.white.url
 * pass too. A request without uasSSOToken is redirected to the center's getToken endpoint with its
 * own full URL. A request with a token has it exchanged at the center for user data, which is
 * stored through LoginCallBackImpl before the optional callbacks run and the chain continues.
 * Rejections redirect to the login failure page, and init must load sso.properties first.
 */
package com.mellerex.client.security.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.callback.BusinessCallBack;
import com.mellerex.client.callback.LoginCallBack;
import com.mellerex.client.callback.LoginCallBackImpl;
import com.mellerex.client.utils.EntityByJson;
import com.mellerex.client.utils.HttpUrlConnectionUtil;
import com.mellerex.client.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * 执行sso校验
 */
public class SsoFilter implements Filter {

	private static final Log LOG = LogFactory.getLog(SsoFilter.class);
	private String centerInterfaceUrl;
	/**
	 * This is the base URL for the browser redirect; getUrl strips its trailing slash so the
	 * appended path does not get a double slash.
	 */
	private String centerCookieUrl;
	private String ssoWhitePath;
	private String defaultSsoLoginPath = "/login.jsp";
	private String ssoLoginPath;
	private String appCode;
	private String appId;
	private String loginCallBack;
	private String businessCallBack;
	private String[] defaultSsoWhitePath = {".js", ".gif", ".css", ".jpg", ".png", ".bmp"};
	
	
	public SsoFilter() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		
		//读取配置文件
		Properties properties = new Properties();
		try{
			try (InputStream in = SsoFilter.class.getClassLoader().getResourceAsStream("sso.properties")) {
				properties.load(in);
			}
			this.ssoWhitePath = properties.getProperty("sso.white.url");
			this.centerInterfaceUrl = properties.getProperty("verification.center.interface.url");
			this.centerCookieUrl = properties.getProperty("verification.center.cookie.url");
			this.centerCookieUrl = getUrl(centerCookieUrl);
			this.ssoLoginPath = properties.getProperty("login.failure.url");
			this.appCode = properties.getProperty("client.appcode");
			this.appId = properties.getProperty("app.id");
			this.loginCallBack = properties.getProperty("login.callback.class");
			this.businessCallBack = properties.getProperty("business.callback.class");
			//未配置时使用默认登录页面
			if(this.ssoLoginPath == null){
				this.ssoLoginPath = this.defaultSsoLoginPath;
			}
			if(appCode == null){
				appCode = appId;
			}
		}catch(Exception e){
			LOG.error("SsoFilter初始化配置文件异常>>>>>>",e);
		}
		
	}

	
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String requestAppCode = request.getParameter("appCode");
		// A blank appCode parameter falls back to client.appcode, or to app.id when that is unset.
		if(requestAppCode == null || requestAppCode.trim().equals("")){
			requestAppCode = this.appCode;
		}
		try {
			//0.当已登录的时候就不需要进入sso验证了
			//0.1、判断是否已登录
			boolean isLogin = new LoginCallBackImpl().isLogin(request);
			//0.2、是否重复登录
			String reLogin = request.getParameter("reLogin");
			// reLogin only needs to be present, with any value, to force a fresh token check.
			if (isLogin && reLogin == null) {
				chain.doFilter(request, response);
				return;
			}
			
			//1.取资源请求的URL ，判断是否为资源性文件，如果是资源性文件，则返回doFilter方法
			boolean flag = false;
			String url = request.getRequestURI();
			String queryParam = request.getQueryString();
			String queryParams = (queryParam==null || "".equals(queryParam))?"":"?"+queryParam;
			String basePath = request.getContextPath();
			PathMatcher matcher = new AntPathMatcher();
			//1、默认资源不拦截
			for(String defaultSsoPath:defaultSsoWhitePath){
				defaultSsoPath = "/**/*"+defaultSsoPath;
				flag = matcher.match(defaultSsoPath, url);
				if(flag){
					break;
				}
			}
			//2、用户配置的路径不拦截
			if(ssoWhitePath!=null && !flag){
				String[] ssoPathList = ssoWhitePath.split(",");
				String targetUrl = url.substring(basePath.length(), url.length());
				for(String ssopath:ssoPathList){
					flag = matcher.match(ssopath, targetUrl);
					if(flag){
						break;
					}
				}
			}
			
			if(flag){
				chain.doFilter(request, response);
				return;
			}
			
			String token = request.getParameter("uasSSOToken");
			
			if(token!=null && !"".equals(token)){
				// A token of "1" counts as a rejection and goes straight to the login page without
				// asking the center.
				if("1".equals(token.trim())){
					response.sendRedirect(request.getContextPath() + this.ssoLoginPath);
					return;
				}else{
					Map<String, Object> map = request.getParameterMap();
					// Two extra slots hold appCode and clientIp after the request parameters, e.g.
					// uasSSOToken and page give four names. Only the first value of each parameter
					// is sent.
					String[] paramNames = new String[map.size()+2];
					String[] paramValues = new String[map.size()+2];
					int i = 0;
					for(Map.Entry<String, Object> en : map.entrySet()){
						paramNames[i] = en.getKey();
						String[] value = (String[])en.getValue();
						paramValues[i] = value[0];
						i++;
					}
					paramNames[i] = "appCode";
					paramValues[i] = requestAppCode;
					paramNames[i+1] = "clientIp";
					paramValues[i+1] = NetworkUtil.getIpAddress(request);
					
					//4.调用中心接口，根据token获取用户信息
					String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl
							+ "/centervalidate/sysUser/getSysUserByToken", paramNames, paramValues);
					
					LOG.info("sso根据token调用接口返回的用户信息>>>>>>"+result);
					// An empty reply, a non-zero code or a failing doLogin each redirect to the
					// login page under the context path.
					if(result==null || "".equals(result.trim())){
						response.sendRedirect(request.getContextPath() + this.ssoLoginPath);
						return;
					}else{
						JSONObject jo = JSON.parseObject(result);
						int code = jo.getIntValue("code");
						if(code==0){
						try{
							new LoginCallBackImpl().doLogin(request,result);
						}catch(Exception e){
							LOG.error("sso根据token调用接口返回的用户信息为>>>>>>"+result,e);
							response.sendRedirect(request.getContextPath() + this.ssoLoginPath);
							return;
						}
							try{
								if(this.loginCallBack!=null){
									// Callbacks are loaded by class name on each token login and
									// get the user parsed from the same reply; their failures are
									// only logged as warnings.
									LoginCallBack callBack = (LoginCallBack)Class.forName(this.loginCallBack).newInstance();
									callBack.doLoginCallBack(request, EntityByJson.getUserByJson(result));
								}
								if(this.businessCallBack!=null){
									BusinessCallBack callBack = (BusinessCallBack)Class.forName(this.businessCallBack).newInstance();
									callBack.doBusinessCallBack(request, response, EntityByJson.getUserByJson(result));
								}
							}catch(Exception e){
								LOG.warn("登录回调函数出现异常，异常信息："+e.getMessage());
							}
							chain.doFilter(request, response);
							return;
						}else{
							//验证失败
							response.sendRedirect(request.getContextPath() + this.ssoLoginPath);
							return;
						}
					}
				}
			}else{//第一次访问时，重定向到中心获取token
			    LOG.info("第一次访问时，重定向路径url:"+request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+url+queryParams);
				// The url parameter is this request's own address, rebuilt from scheme, host,
				// port, URI and query and URL-encoded as UTF-8.
				response.sendRedirect(this.centerCookieUrl + 
						"/centervalidate/sysUser/getToken?url="+URLEncoder.encode(request.getScheme()+"://"
						+request.getServerName()+":"+request.getServerPort()+url+queryParams, "UTF-8"));
				return;
			}
	    } catch (Exception e) {
	    	// Every exception raised in the try, including those from later filters in the chain,
	    	// is logged and rethrown wrapped in a new ServletException.
	    	LOG.error("",e);
	    	throw new ServletException(e);
	    }
	}

	@Override
	public void destroy() {
		
	}
	
	private String getUrl(String url){
		if(url != null && url.endsWith("/")){
			url = url.substring(0, url.length()-1);
		}
		return url;
	}

}
