/*
 * Bundles a list of RepUserLoginCount rows with a SysMessage; the setter keeps the caller's list
 * reference, so later changes to that list show through the getter.
 */
package com.mellerex.client.pojo;

import java.util.List;

public class RepUserLoginCountsAndMsg {
	
	private List<RepUserLoginCount> repUserLoginCounts;
	
	private SysMessage sysMessage;

	public List<RepUserLoginCount> getRepUserLoginCounts() {
		return repUserLoginCounts;
	}

	public void setRepUserLoginCounts(List<RepUserLoginCount> repUserLoginCounts) {
		this.repUserLoginCounts = repUserLoginCounts;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	

}
