package com.mellerex.client.utils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * sso token插入器
 *
 */
public class SSOTokenWriter
{
	private final static Log logger = LogFactory.getLog(SSOTokenWriter.class);
	private static String authorCenter;
	private static String appCode;
	private static String appId;
	static {
		// Read once at class load from sso.properties on the context class loader. If loading
		// fails, the failure is logged and the fields stay null.
		Properties properties = new Properties();
		try {
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("sso.properties")) {
				properties.load(in);
			}
			authorCenter = properties.getProperty("verification.center.cookie.url");
			authorCenter = getUrl(authorCenter);
			appCode = properties.getProperty("client.appcode");
			appId = properties.getProperty("app.id");
			// client.appcode falls back to app.id.
			if(appCode == null){
				appCode = appId;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("SSOTokenWriter初始化配置文件异常>>>>>>", e);
		}
	}
	/**
	 * 向response中写入sso token
	 * @param out response输出流
	 * @param token token
	 * @param code 应用编码，为空时使用配置中的编码
	 */
	public static void writeToken(PrintWriter out, String token, String code)
	{
		// A null or blank code falls back to the configured code.
		if(code == null || code.trim().equals("")){
			code = appCode;
		}
		StringBuffer sb = new StringBuffer();
		// The zero-size hidden iframe has the browser call the center's cookie-writing endpoint.
		// authorCenter has had its trailing slash removed, so the path joins with a single slash.
		sb.append("<iframe src='").append(authorCenter).append("/centervalidate/sysUser/writeCookieByToken?").append( "uasSSOToken=").append(token).append("&appCode=").append(code).append("' height='0' width='0' style='display: none;'></iframe>");
		out.print(sb.toString());
		out.flush();
	}

	/**
	 * Only one trailing slash is removed: "x//" becomes "x/".
	 */
	private static String getUrl(String url) {
		//去掉末尾的 /
		if(url.endsWith("/")){
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
}
