/*
 * Links an organization or department to a position by their keys, with its own key as id; all
 * three are plain strings and nothing here checks that they are set.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class SysAppOrgPostion implements Serializable{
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
	 * 岗位主键
	 */
	private String position_id;
	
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
	public String getPosition_id() {
		return position_id;
	}
	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}
	
	
	
	
	

}
