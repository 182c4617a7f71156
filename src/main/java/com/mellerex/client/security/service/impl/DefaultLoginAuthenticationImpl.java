/*
 * Accepts every non-SSO login as authenticated, because the request is ignored and the result is
 * always true.
 */
package com.mellerex.client.security.service.impl;

import com.mellerex.client.security.service.DefaultLoginAuthentication;

import javax.servlet.http.HttpServletRequest;

public class DefaultLoginAuthenticationImpl implements
		DefaultLoginAuthentication {

	@Override
	public boolean otherAuthentication(HttpServletRequest request) {
		return true;
	}

}
