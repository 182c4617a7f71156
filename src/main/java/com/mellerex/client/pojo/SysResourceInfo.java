package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * A URL resource, or a module that groups resources, of one application.
 * resourcePath is an Ant-style path such as /admin/**.
 */
public class SysResourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 资源主键
	 */
	private String resourceId;
	/**
	 * 资源名称
	 */
	private String resourceName;
	/**
	 * 资源路径
	 */
	private String resourcePath;
	/**
	 * 所属模块名称
	 */
	private String moduleName;
	/**
	 * 应用编码
	 */
	private String appCode;

	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
