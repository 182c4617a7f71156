/*
 * Pairs a list of SysAppMenuNodeVo view objects with a SysMessage; the list holds the vo type, not
 * SysAppMenuNode, and serializing the holder needs the list and its elements to be serializable.
 */
package com.mellerex.client.pojo;

import com.mellerex.client.vo.SysAppMenuNodeVo;

import java.io.Serializable;
import java.util.List;

public class SysAppMenuNodesAndMsg implements Serializable{

	/**serialVersionUID**/
	private static final long serialVersionUID = 1L;
	
	
	private List<SysAppMenuNodeVo> sysAppMenuNodes;
	private SysMessage sysMessage;
	
	public List<SysAppMenuNodeVo> getSysAppMenuNodes() {
		return sysAppMenuNodes;
	}
	public void setSysAppMenuNodes(List<SysAppMenuNodeVo> sysAppMenuNodes) {
		this.sysAppMenuNodes = sysAppMenuNodes;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
