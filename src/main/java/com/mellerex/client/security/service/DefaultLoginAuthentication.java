package com.mellerex.client.security.service;

import javax.servlet.http.HttpServletRequest;

/**
 * 其他登录身份校验
 */
public interface DefaultLoginAuthentication {
	/**
	 * 非sso服务登录用户认证
	 */
	public boolean otherAuthentication(HttpServletRequest request);
}
