/*
 * Pairs one SysUserGroup with a SysMessage; being Serializable, it serializes only when each
 * non-null field value is itself serializable.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class SysUserGroupAndMsg implements Serializable {

	/**serialVersionUID**/
	private static final long serialVersionUID = 1L;
	
	
	private SysUserGroup sysUserGroup;
	
	private SysMessage sysMessage;

	

	public SysUserGroup getSysUserGroup() {
		return sysUserGroup;
	}

	public void setSysUserGroup(SysUserGroup sysUserGroup) {
		this.sysUserGroup = sysUserGroup;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
	
}
