/*
 * Serializable bean for one node of a menu tree. A node joins the tree through parentId, which
 * holds another node's id, and joins its menu through appCode and appMenuCode. nodeType is a free
 * string, and no check ties resourceId to the resource type. SysAppMenuNodeVo extends this class
 * to carry the children list of a node.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * One node of a menu: a root, a folder, or a node that opens a resource.
 */
public class SysAppMenuNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 节点名称
	 */
	private String nodeName;
	/**
	 * 节点类型：root、folder或resource
	 */
	private String nodeType;
	/**
	 * 父节点主键
	 */
	private String parentId;
	/**
	 * 应用编码
	 */
	private String appCode;
	/**
	 * 菜单编码
	 */
	private String appMenuCode;
	/**
	 * 资源节点对应的资源主键
	 */
	private String resourceId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getNodeType() {
		return nodeType;
	}
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	/**
	 * A node's parent is the node whose id equals this value; walking parentId upward from any
	 * node reaches the menu's root.
	 */
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getAppMenuCode() {
		return appMenuCode;
	}
	public void setAppMenuCode(String appMenuCode) {
		this.appMenuCode = appMenuCode;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
