/*
 * Serializable bean for one menu of an application. The menu is keyed by its own id and named by
 * appMenuCode and appMenuName. It belongs to an application through appCode. Its SysAppMenuNode
 * records point back to it by carrying the same appCode and appMenuCode.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * A menu of one application; its nodes are SysAppMenuNode records.
 */
public class SysAppMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 菜单编码
	 */
	private String appMenuCode;
	/**
	 * 菜单名称
	 */
	private String appMenuName;
	/**
	 * 应用编码
	 */
	private String appCode;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAppMenuCode() {
		return appMenuCode;
	}
	public void setAppMenuCode(String appMenuCode) {
		this.appMenuCode = appMenuCode;
	}
	public String getAppMenuName() {
		return appMenuName;
	}
	public void setAppMenuName(String appMenuName) {
		this.appMenuName = appMenuName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
