/*
 * Wraps one value of any type T with a SysMessage; since it is Serializable, a non-null T value
 * must be serializable for the bean to serialize.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class GenericBean<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	private T bean;
	private SysMessage sysMessage;
	
	public T getBean() {
		return bean;
	}
	public void setBean(T bean) {
		this.bean = bean;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
