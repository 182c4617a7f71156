/*
 * Holds one mutable static version string shared through the class; LoginCallBackImpl copies it
 * into the session.
 */
package com.mellerex.client.pojo;

public class SysVersion {

	/**
	 * 版本号
	 */
	public static String version = "";
}
