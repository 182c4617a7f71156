package com.mellerex.client.callback;

import com.mellerex.client.pojo.SysUserInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * 业务接口回调
 *
 */
public interface LoginCallBack {
	
	
	/**
	 * 
	 * @param request 当前的HttpServletRequest 可以用来获取session
	 * @param userInfo 用户信息，包括角色等资料
	 */
	public void doLoginCallBack(HttpServletRequest request,SysUserInfo userInfo);
	
}
