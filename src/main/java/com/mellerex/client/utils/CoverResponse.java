/*
 * Wraps a servlet response so that redirects carry the token given to setToken as a uasSSOToken
 * query parameter. It also records the 302 status for getHttpStatus.
 */
package com.mellerex.client.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class CoverResponse  extends HttpServletResponseWrapper{
	private HttpServletResponse response;
	/**
	 * Stays 0 until sendRedirect is called.
	 */
	int httpStatus;
	String token;
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public CoverResponse(HttpServletResponse response) {
		super(response);
		this.response = response;
	}

	/**
	 * 增加token到重定向
	 */
	@Override
	public void sendRedirect(String location) throws IOException {
		httpStatus = HttpServletResponse.SC_MOVED_TEMPORARILY; // 302
		
		StringBuilder sb = new StringBuilder();
		sb.append(location);
		
		if (null != location)
			if (null != token) {
				// When a query string exists, the token is added with & unless uasSSOToken is
				// already present. Without one, it starts the query with ?. For example, with
				// token t, "/a?x=1" becomes "/a?x=1&uasSSOToken=t", and "/a" becomes
				// "/a?uasSSOToken=t". A null token leaves the location unchanged.
				if (location.indexOf('?') > -1 && location.indexOf("uasSSOToken=") == -1)
					sb.append("&uasSSOToken=").append(token);
				else if (location.indexOf('?') == -1)
					sb.append("?uasSSOToken=").append(token);
			}
		response.sendRedirect(sb.toString());
	}
}
