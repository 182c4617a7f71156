/*
 * Holds one row of per-application user statistics: total, registered and logged-in counts for a
 * date, plus when the row was operated on. Dates and times are plain strings, and no format is
 * enforced here.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class RepUserCount implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String id;
	
	/**
	 * 应用编码
	 */
	private String appCode;
	/**
	 * 当前时间
	 */
	private String cur_date;
	/**
	 * 用户总数
	 */
	private Integer user_total_count;
	/**
	 * 该日注册人数
	 */
	private Integer user_reg_count;
	/**
	 * 该日登录人数
	 */
	private Integer user_login_count;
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
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	/**
	 * The date is a raw string, so callers must agree on its format themselves.
	 */
	public String getCur_date() {
		return cur_date;
	}
	public void setCur_date(String cur_date) {
		this.cur_date = cur_date;
	}
	/**
	 * Returns null rather than zero when no total was set, because the field is an Integer; the
	 * same holds for the other two counts.
	 */
	public Integer getUser_total_count() {
		return user_total_count;
	}
	public void setUser_total_count(Integer user_total_count) {
		this.user_total_count = user_total_count;
	}
	public Integer getUser_reg_count() {
		return user_reg_count;
	}
	public void setUser_reg_count(Integer user_reg_count) {
		this.user_reg_count = user_reg_count;
	}
	public Integer getUser_login_count() {
		return user_login_count;
	}
	public void setUser_login_count(Integer user_login_count) {
		this.user_login_count = user_login_count;
	}
	public String getOperaTime() {
		return operaTime;
	}
	public void setOperaTime(String operaTime) {
		this.operaTime = operaTime;
	}
	
	

}
