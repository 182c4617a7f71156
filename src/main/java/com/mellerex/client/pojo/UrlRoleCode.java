package com.mellerex.client.pojo;

import java.util.List;

/**
 * One URL and the codes of the roles that may open it.
 */
public class UrlRoleCode {
	private String url;
	private List<String> roleCode;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<String> getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(List<String> roleCode) {
		this.roleCode = roleCode;
	}
}
