package com.mellerex.client.utils;

/**
 * 
 * @name 类名 SysConstant .java
 * @function 简要描述系统常量信息
 */
public class SysConstant
{
	/**
	 * Plain string markers. Changing a value breaks any comparison against the old string.
	 */
	public static final String NO_ACCESS_ROLE_CODE = "noAccessRoleCode"; // 表示无权限
	public static final String ROLE_ADMIN = "ROLE_ADMIN"; // 管理员权限角色
	public static final String Anonymous_Access = "Anonymous_Access";// 匿名访问权限标识
}
