package com.mellerex.client.vo;

import com.mellerex.client.pojo.SysAppMenuNode;
import java.util.List;

/**
 * A menu node as the center answers it in a tree: the node with its child nodes.
 */
public class SysAppMenuNodeVo extends SysAppMenuNode {
	/**
	 * 子节点
	 */
	private List<SysAppMenuNodeVo> children;

	public List<SysAppMenuNodeVo> getChildren() {
		return children;
	}
	public void setChildren(List<SysAppMenuNodeVo> children) {
		this.children = children;
	}
}
