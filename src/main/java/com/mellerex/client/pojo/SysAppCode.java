/*
 * Plain serializable pair of an application's code and display name; the setters store values
 * unchecked, so either field may be null.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * An application registered at the verification center.
 */
public class SysAppCode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 应用编码
	 */
	private String appCode;
	/**
	 * 应用名称
	 */
	private String appName;

	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
}
