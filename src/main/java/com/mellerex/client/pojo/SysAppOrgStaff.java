/*
 * Links an organization or department key to a staff entry, which may hold a staff number or a
 * name; all three fields are plain strings and none is validated here.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class SysAppOrgStaff implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键
	 */
	private String id;
	
	/**
	 * 组织机构或部门主键
	 */
	private String org_or_dept_id;
	/**
	 * 员工工号或名字
	 */
	private String staff_id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrg_or_dept_id() {
		return org_or_dept_id;
	}
	public void setOrg_or_dept_id(String org_or_dept_id) {
		this.org_or_dept_id = org_or_dept_id;
	}
	public String getStaff_id() {
		return staff_id;
	}
	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}
	
	
	
	

}
