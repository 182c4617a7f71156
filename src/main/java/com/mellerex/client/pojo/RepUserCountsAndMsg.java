/*
 * Carries a list of RepUserCount rows with a SysMessage; the setter keeps the given list
 * reference, so holder and caller share one list object.
 */
package com.mellerex.client.pojo;

import java.util.List;

public class RepUserCountsAndMsg {
	
	private List<RepUserCount> repUserCounts;
	
	private SysMessage sysMessage;

	public List<RepUserCount> getRepUserCounts() {
		return repUserCounts;
	}

	public void setRepUserCounts(List<RepUserCount> repUserCounts) {
		this.repUserCounts = repUserCounts;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}

	

}
