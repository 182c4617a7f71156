package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * Result of a call to the verification center: code 0 is success, any other code a failure
 * described by msg.
 */
public class SysMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 返回码，0表示成功
	 */
	private int code;
	/**
	 * 返回信息
	 */
	private String msg;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
