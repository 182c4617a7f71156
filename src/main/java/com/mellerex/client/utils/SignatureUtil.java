/*
 * Builds a fresh header value for each connection.
 */
package com.mellerex.client.utils;

import java.util.UUID;

/**
 * 请求签名工具
 */
public class SignatureUtil {

	/**
	 * 每次连接生成新的签名值，作为请求头authToken发送到验证中心
	 */
	public static String generateSignature() {
		// The millisecond count followed by the 32 hex digits of a random UUID without its dashes.
		return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "");
	}
}
