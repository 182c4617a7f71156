/*
 * Pairs a token string with a SysMessage; the token is null until setToken is called.
 */
package com.mellerex.client.pojo;

public class TokenAndMessage {

	private String token;
	private SysMessage sysMessage;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
