/*
 * Finds the client's address from a request, preferring the first entry of X-Forwarded-For.
 */
package com.mellerex.client.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 网络工具
 */
public class NetworkUtil {

	/**
	 * 获取客户端IP：经过代理时取X-Forwarded-For中的第一个地址，否则取请求的远程地址
	 */
	public static String getIpAddress(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		// For "client, proxy1" this returns "client".
		return ip.split(",")[0].trim();
	}
}
