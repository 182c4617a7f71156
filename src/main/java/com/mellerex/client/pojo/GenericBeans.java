package com.mellerex.client.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a list of results of any type T plus its SysMessage.
 */
public class GenericBeans<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<T> beans;
	private SysMessage sysMessage;

	public List<T> getBeans() {
		return beans;
	}
	public void setBeans(List<T> beans) {
		this.beans = beans;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
}
