/*
 * Wraps the response so later filters see the incoming uasSSOToken. After the rest of the chain
 * has run, it appends the token and appCode to the output through SSOTokenWriter.
 */
package com.mellerex.client.security.filter;

import com.mellerex.client.utils.CoverResponse;
import com.mellerex.client.utils.SSOTokenWriter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在响应中写入uasSSOToken等入参信息。
 */
public class FixSsoTokenFilter implements Filter {
	

	public void destroy() {
		
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		HttpServletResponse response = (HttpServletResponse)resp;

		//1.从请求中获取请求的uasSSOToken
		String ssoToken = request.getParameter("uasSSOToken");
		String appCode = request.getParameter("appCode");
		//2.包装response，设置token
		CoverResponse cr = new CoverResponse(response);
		// A null token is passed in as it is; the check after the chain decides whether anything
		// is written.
		cr.setToken(ssoToken);
		
		//3.执行后续filter
		chain.doFilter(request, cr);
		
		//4.token有效且响应不是重定向时，写入uasSSOToken
		if(ssoToken!=null && !"1".equals(ssoToken) && cr.getHttpStatus()!=HttpServletResponse.SC_MOVED_TEMPORARILY){
			SSOTokenWriter.writeToken(cr.getWriter(),ssoToken,appCode);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		
	}
	
	
}
