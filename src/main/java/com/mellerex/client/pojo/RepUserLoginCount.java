/*
 * Records one user's login statistics per application: login name, application code, total login
 * count, latest login time and the row's operation time.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class RepUserLoginCount implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	private String id;
	
	/**
	 * 用户登录名
	 */
	private String loginName;
	
	/**
	 * 应用编码
	 */
	private String appCode;
	/**
	 * 用户登录总数
	 */
	private Integer login_total_count;
	/**
	 * 用户最新登录时间
	 */
	private String lastLoginTime;
	/**
	 * 此条数据操作时间
	 */
	private String operaTime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	/**
	 * The total is an Integer, so it reads as null rather than zero until set.
	 */
	public Integer getLogin_total_count() {
		return login_total_count;
	}
	public void setLogin_total_count(Integer login_total_count) {
		this.login_total_count = login_total_count;
	}
	/**
	 * Both time fields are plain strings with no format checked here.
	 */
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getOperaTime() {
		return operaTime;
	}
	public void setOperaTime(String operaTime) {
		this.operaTime = operaTime;
	}
	
	
	

}
