/*
 * Sends a form-style POST through HttpURLConnection and returns the whole response body as one
 * string. Parameters are joined as name=value pairs with "&" and written without any encoding. A
 * non-200 status or any other failure is logged and rethrown, and both streams are closed in the
 * finally block. The main method makes one such call and prints what comes back.
 */
package com.mellerex.thirdlogin.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.log4j.Logger;

public class HttpUtils {
	
private static final Logger logger = Logger.getLogger(HttpUtils.class);
	
	/**
	 * 采用HttpUrlConnection发送POST请求,参数不做编码直接拼接
	 * @param urlPath  服务器地址url
	 * @param paramNames 参数名称全部
	 * @param paramValues 参数值全部
	 * @return String
	 * @throws Exception
	 */
	public static String sendDataByHttpUrlConnection(String urlPath,String [] paramNames,Object [] paramValues) throws Exception{
		// These are declared outside the try block so the finally block can close whichever
		// streams were opened.
		OutputStream outStream = null;
		BufferedReader bReader = null;
		String resultStr = "";
		try {
			
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setAllowUserInteraction(false);
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
			// Both limits are 20000 ms; a stall in either step raises the SocketTimeoutException
			// handled below.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			
			conn.connect();
			StringBuffer paramName = null;
			// With null or empty names nothing is written and the request has no body. paramValues
			// needs at least as many entries as paramNames; for example, names {"a","b"} with
			// values {1,"x"} give "a=1&b=x".
			if (paramNames != null && paramNames.length > 0) {
				paramName = new StringBuffer();
				for(int i=0;i<paramNames.length;i++){
					if(i == 0){
						paramName.append(paramNames[i]).append("=");
					}else{
						paramName.append("&").append(paramNames[i]).append("=");
					}
					paramName.append(paramValues[i]);
				}
				// getBytes() with no argument uses the platform default charset.
				byte [] buff = paramName.toString().getBytes();
				outStream = conn.getOutputStream();
				outStream.write(buff);
			}
			// getResponseCode completes the request and blocks until the status line arrives.
			int code = conn.getResponseCode();
			String line = "";
			// Any status but 200 fails, including other 2xx codes; this RuntimeException is caught
			// by the generic catch below and wrapped again.
			if (code != HttpURLConnection.HTTP_OK) { //200请求成功
				logger.debug(  "####　远程服务器连接失败,错误代码："+code);
				throw new RuntimeException("远程服务器连接失败,错误代码："+code);
			}else{
				bReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while (null != (line = bReader.readLine())){
					resultStr += line;
				}
				bReader.close();
			}
		}catch(SocketTimeoutException se){
			se.printStackTrace();
			logger.error("####  服务器连接超时", se);
			throw new SocketTimeoutException(se.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			logger.error(  "####　远程服务器连接异常", e);
			throw new RuntimeException("远程服务器连接异常", e);
		}finally{
			// Close failures are only logged, so they never replace the returned result or an
			// exception already in flight.
			try {
				if(bReader != null){
					bReader.close();
				}
				if(outStream != null){
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(  "####　关闭流异常", e);
			}
		}
		return resultStr;
	}
	
	/**
	 * Makes one call with a single access_token parameter and prints the raw response.
	 */
	public static void main(String[] args) throws Exception{
		// 获取腾讯openId
		
		String url = "https://graph.qq.com/oauth2.0/me";
		String[] params = {"access_token"};
		String[] values = {"YOUR_ACCESS_TOKEN"};
		String result = sendDataByHttpUrlConnection(url, params, values);
		
		System.out.println(result);
	}
}
