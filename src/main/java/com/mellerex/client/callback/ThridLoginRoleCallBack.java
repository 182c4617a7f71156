package com.mellerex.client.callback;

import javax.servlet.http.HttpServletRequest;

/**
 * Single sign-on hook that receives the roles linked to a third-party account.
 */
public interface ThridLoginRoleCallBack {

	/**
	 * 单点登录获取角色的请求回调
	 * 
	 * @param request
	 *            当前request
	 * @param roles
	 *            第三方账号所关联的角色
	 */
	public void doThridLoginRoles(HttpServletRequest request, String roles);

}
