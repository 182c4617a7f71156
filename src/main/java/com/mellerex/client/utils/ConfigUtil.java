/*
 * Reads and writes keys of sso.properties, which is found through the thread's context class
 * loader. The static block opens a single input stream when the class loads, and both methods
 * share it. getProperty loads that stream into the shared Properties and looks up the key.
 * setProperty loads it the same way, sets the key and writes the whole set back to the resource's
 * file.
 */
package com.mellerex.client.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigUtil {
	private static final Log LOG = LogFactory.getLog(ConfigUtil.class);

	private static final String fileName = "sso.properties";

	private static InputStream inStream = null;

	private static Properties properties = null;

	static {
		properties = new Properties();

		// Null when sso.properties is not on the classpath, and then getProperty returns null for
		// every key.
		inStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
	}

	/**
	 * Returns true only after the properties are stored. It returns false when the resource is
	 * missing or an IOException occurs.
	 */
	public static boolean setProperty(String key, String value) {
		FileOutputStream oFile = null;
		String filePath = null;
		URL url;
		try {
			url = Thread.currentThread().getContextClassLoader().getResource(fileName);
			if (null != url) {
				// The URL's file part is percent-encoded, so decoding turns, for example, %20 into
				// a space before the path is opened as a file.
				filePath = URLDecoder.decode(url.getFile(), "UTF-8");
				properties.load(inStream);
				// Loading before this line keeps the existing keys, since store rewrites the
				// entire file.
				oFile = new FileOutputStream(filePath);
				properties.setProperty(key, value);
				properties.store(oFile, null);
				return true;
			} else {
				LOG.warn("文件[" + fileName + "]不存在！！！！！！！！！");
			}
		} catch (IOException e) {
			LOG.error("", e);
		} finally {
			try {
				if (oFile != null) {
					oFile.close();
				}
			} catch (IOException e) {
				LOG.error("关闭流异常", e);
			}
		}
		return false;
	}

	public static String getProperty(String key) {
		if (null == key) {
			return null;
		}

		try {
			if (inStream != null) {
				properties.load(inStream);
				return properties.getProperty(key);
			} else {
				LOG.warn("文件[" + fileName + "]不存在！！！！！！！！！");
			}
		} catch (IOException e) {
			LOG.error("", e);
		}
		return null;
	}
}
