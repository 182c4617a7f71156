/*
 * Pairs one SysThirdAccount with a SysMessage in a mutable holder whose two fields stay null until
 * their setters are called.
 */
package com.mellerex.client.pojo;

public class SysThirdAccountAndMessage {

	private SysThirdAccount sysThirdAccount;
	private SysMessage sysMessage;

	public SysThirdAccount getSysThirdAccount() {
		return sysThirdAccount;
	}

	public void setSysThirdAccount(SysThirdAccount sysThirdAccount) {
		this.sysThirdAccount = sysThirdAccount;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}

}
