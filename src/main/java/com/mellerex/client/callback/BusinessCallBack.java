package com.mellerex.client.callback;

import com.mellerex.client.pojo.SysUserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hook run with the current request, response and user record, so the host system can run its own
 * business steps.
 */
public interface BusinessCallBack {

	/**
	 * 
	 * @param request 当前的HttpServletRequest 可以用来获取session
	 * @param response 当前的HttpServletResponse
	 * @param userInfo 用户信息，包括角色等资料
	 */
	public void doBusinessCallBack(HttpServletRequest request,HttpServletResponse response,SysUserInfo userInfo);
	
}
