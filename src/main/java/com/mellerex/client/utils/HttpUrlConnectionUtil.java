/*
 * Sends form-encoded POST requests to a remote service and returns the response body as one
 * string. Every public send method opens its connection through urlConnection. It then builds a
 * name=value&name=value body from one of three sources: parallel name/value arrays, a map, or the
 * setter-backed non-null fields of objects read by reflection. The body is written UTF-8 encoded
 * and the reply is read. A 200 reply is read line by line; any other status raises a
 * RuntimeException, with the error body included for 500. Failures pass through exceptionType,
 * which logs and rethrows, and closeStream runs in every finally block.
 */
package com.mellerex.client.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpUrlConnectionUtil {
	private static final Log LOG = LogFactory.getLog(HttpUrlConnectionUtil.class);
	
	/**
	 * 发送数据（纯字符串数组参数）
	 * @param urlPath 请求地址
	 * @param paramNames 参数名字
	 * @param paramValues 参数值
	 * @return
	 * @throws SocketTimeoutException 连接超时异常
	 * @throws ConnectException 未连通异常
	 */
	public static String sendDataByHttpUrlConnection(String urlPath, String[] paramNames, Object[] paramValues)
			throws SocketTimeoutException, ConnectException {
		BufferedReader  bReader = null;
		OutputStream outStream = null;
		// Stays empty only when a 200 reply has an empty body; every other path ends in a thrown
		// exception, so a caller never receives a partial result.
		String resultStr = "";
		try {
			HttpURLConnection conn = urlConnection(urlPath);
			StringBuffer paramName = null;
			// With null or empty paramNames no body is written, and the POST goes out with no
			// content. paramValues needs at least paramNames.length entries; a shorter array fails
			// with ArrayIndexOutOfBoundsException, which the catch-all turns into a
			// RuntimeException.
			if(paramNames != null && paramNames.length > 0){
				paramName = new StringBuffer();
				for(int i = 0; i < paramNames.length ; i++){
					if( i == 0){
						paramName.append(paramNames[i]).append("=");
					}else{
						paramName.append("&").append(paramNames[i]).append("=");
					}
					// A null value becomes the text "null" because encodeValue uses
					// String.valueOf. For example, names {"account","type"} with values {"a b",
					// null} give account=a+b&type=null.
					paramName.append(encodeValue(paramValues[i]));
				}
				byte[] buff = paramName.toString().getBytes("UTF-8");
				outStream = conn.getOutputStream();
				outStream.write(buff);
			}
			// getResponseCode sends the request and waits for the reply, bounded by the 20-second
			// read timeout set in urlConnection.
			int code = conn.getResponseCode();
			String line = "";
			if (code == HttpURLConnection.HTTP_OK) {
				bReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				// Lines are joined with no separator, so a body of "ab\ncd" comes back as "abcd".
				while (null != (line = bReader.readLine())) {
					resultStr += line;
				}
				bReader.close();
			} else {
				// For 500 the error body is read into the message, and that call throws, so
				// exceptionCode(code) below runs only for other non-200 codes. Either
				// RuntimeException is then caught by the catch-all and rethrown by exceptionType
				// wrapped in another RuntimeException.
				if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					String msg = readAsString(conn.getErrorStream());
					exceptionCode(code, msg, urlPath);
				}
				exceptionCode(code);
			}
		} catch (SocketTimeoutException se) {
			exceptionType("服务器连接超时",se);
		} catch(ConnectException ce){
			exceptionType("远程服务器连接异常",ce);
	   } catch (Exception e) {
			exceptionType("远程服务器连接异常",e);
	} finally {
			closeStream(bReader, outStream);
		}
		// Reached only on the 200 path, since exceptionType always throws.
		return resultStr;
	}

	/**
	 * 把实体类中有值的属性字段设置为参数，并以指定字符串作为参数名称和参数值。格式：strArg=strValue
	 * @param urlPath 请求地址
	 * @param params 参数map，isBaseDataType方法
	 * @return
	 * @throws SocketTimeoutException 连接超时异常
	 * @throws ConnectException 未连通异常
	 */
	public static String sendDataByUrl(String urlPath, Map<String, Object> params)
			throws SocketTimeoutException, ConnectException {
		BufferedReader  bReader = null;
		OutputStream outStream = null;
		String resultStr = "";
		try {
			HttpURLConnection conn = urlConnection(urlPath);
			StringBuffer paramName = null;
			if(params != null && params.size() > 0){
				paramName = new StringBuffer();
				boolean flag = false;//参数组装标记，决定是否加“&”
				for (Map.Entry<String, Object> en : params.entrySet()) {
					String key = en.getKey();
					Object obj = en.getValue();
					// A non-null value whose exact class is not listed in isBaseDataType is
					// flattened: its own fields are sent and the map key is dropped. A null value
					// falls to the else branch and is sent as key= with an empty value.
					if(obj != null && !isBaseDataType(obj.getClass())){//如果不是基本数据类型则获取其属性字段否则接下来添加指定key为参数名称
						Class<?> clz = obj.getClass();
						Field[] fields = clz.getDeclaredFields();
						for (int i = 0; i < fields.length; i++) {
							Field field = fields[i];
							field.setAccessible(true);
							try {
								// A field is sent only if its class declares a matching setter.
								// For example, field userName of type String needs
								// setUserName(String). Inherited fields and setters are not seen
								// by getDeclaredFields and getDeclaredMethod.
								clz.getDeclaredMethod(toUpperCaseFirstOne(field.getName()), field.getType());
							} catch (NoSuchMethodException e) {//没有对应的set方法，跳过
								continue;
							}
							Object object = field.get(obj);
							if(object != null){
								String name = field.getName();
								if(!flag){//组装参数key
									paramName.append(name).append("=");
								}else{
									paramName.append("&").append(name).append("=");
								}
								flag = true;
								paramName.append(encodeValue(object));
							}
						}
					}else{//如果是基本数据类型则和 key 一起添加
						if(!flag){
							paramName.append(key).append("=");
							flag = true;
						}else{
							paramName.append("&").append(key).append("=");
						}
						// Example: an entry id→5 followed by name→null gives id=5&name=, with the
						// pair order following the map's iteration order.
						if(obj != null){
							paramName.append(encodeValue(obj));
						}
					}
				}
				byte[] buff = paramName.toString().getBytes("UTF-8");
				outStream = conn.getOutputStream();
				outStream.write(buff);
			}
			int code = conn.getResponseCode();
			String line = "";
			if (code == HttpURLConnection.HTTP_OK) {
				bReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				while (null != (line = bReader.readLine())) {
					resultStr += line;
				}
				bReader.close();
			} else {
				if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					String msg = readAsString(conn.getErrorStream());
					exceptionCode(code, msg, urlPath);
				}
				exceptionCode(code);
			}
		} catch (SocketTimeoutException se) {
			exceptionType("服务器连接超时",se);
		} catch(ConnectException ce){
			exceptionType("远程服务器连接异常",ce);
	   } catch (Exception e) {
			exceptionType("远程服务器连接异常",e);
	} finally {
			closeStream(bReader, outStream);
		}
		return resultStr;
	}
	
	/**
	 * 发送数据（实体类参数+字符串数组参数）：把实体类中有值的属性字段设置为参数，然后再传递字符串数组参数。
	 * @param urlPath 请求地址
	 * @param obj 实体类
	 * @param paramNames 参数名字
	 * @param paramValues 参数值
	 * @return
	 * @throws SocketTimeoutException 连接超时异常
	 * @throws ConnectException 未连通异常
	 */
	public static String sendDataByHttpUrlConnection(String urlPath, Object obj,
			String[] paramNames, Object[] paramValues)
					throws SocketTimeoutException, ConnectException {
		// A null entity falls back to the array overload, so the result is the same as sending
		// only the name/value arrays.
		if(obj == null){
			return sendDataByHttpUrlConnection(urlPath, paramNames, paramValues);
		}
		BufferedReader  bReader = null;
		OutputStream outStream = null;
		String resultStr = "";
		try {
			HttpURLConnection conn = urlConnection(urlPath);
			StringBuffer sb = new StringBuffer();
			Class clz = obj.getClass();
			Field[] fields = clz.getDeclaredFields();
			boolean flag = false;
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				try {
			        clz.getDeclaredMethod(toUpperCaseFirstOne(field.getName()), field.getType());
			    } catch (NoSuchMethodException e) {//没有对应的set方法，跳过
			        continue; 
			    }
				Object object = field.get(obj);
				if(object != null){
					String paramName = field.getName();
					if( !flag ){//只走一次：第一个写出的参数前不加&
						sb.append(paramName).append("=");
					}else{
						sb.append("&").append(paramName).append("=");
					}
					flag = true;
					sb.append(encodeValue(object));
				}
			}
			// Array pairs always follow the entity fields, and flag decides whether the first of
			// them needs a leading &. Example: an entity with id=3 plus names {"page"} and values
			// {2} gives id=3&page=2; with no entity fields sent it gives page=2.
			if(paramNames != null && paramNames.length > 0){
				if(flag){
					for(int i = 0;i < paramNames.length ;i++){
						sb.append("&").append(paramNames[i]).append("=");
						sb.append(encodeValue(paramValues[i]));
					}
					
				}else{
					for(int i = 0;i < paramNames.length ;i++){
						if(i > 0){
							sb.append("&");
						}
						sb.append(paramNames[i]).append("=");
						sb.append(encodeValue(paramValues[i]));
					}
				}
			}
			// Unlike the array-only overload, this one always writes the body, even when it is
			// empty.
			byte[] buff = sb.toString().getBytes("UTF-8");
			outStream = conn.getOutputStream();
			outStream.write(buff);
			int code = conn.getResponseCode();
			String line = "";
			if (code == HttpURLConnection.HTTP_OK) {
				bReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				while (null != (line = bReader.readLine())) {
					resultStr += line;
				}
				bReader.close();
			} else {
				if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					String msg = readAsString(conn.getErrorStream());
					exceptionCode(code, msg, urlPath);
				}
				exceptionCode(code);
			}
		} catch (SocketTimeoutException se) {
			exceptionType("服务器连接超时",se);
		} catch(ConnectException ce){
			exceptionType("远程服务器连接异常",ce);
	   } catch (Exception e) {
			exceptionType("远程服务器连接异常",e);
	} finally {
			closeStream(bReader, outStream);
		}
		return resultStr;
	}
	
	/**
	 * 发送数据（实体类参数）：把实体类中有值的属性字段设置为参数组装，多个实体类以&连接
	 * @param urlPath 请求地址
	 * @param objs 实体类参数
	 * @return
	 * @throws SocketTimeoutException 连接超时异常
	 * @throws ConnectException 未连通异常
	 */
	public static String sendDataByHttpUrlConnection(String urlPath, Object ... objs)
			throws SocketTimeoutException, ConnectException {
		// An explicit null array resolves to the String[]/Object[] overload with null arguments,
		// so a POST with no body is sent.
		if(objs == null){
			return sendDataByHttpUrlConnection(urlPath,null,null);
		}
		BufferedReader  bReader = null;
		OutputStream outStream = null;
		String resultStr = "";
		try {
			HttpURLConnection conn = urlConnection(urlPath);
			StringBuffer sb = new StringBuffer();
			// Each object contributes its setter-backed non-null fields. A null element throws
			// NullPointerException, which ends as a RuntimeException. The & rule tests the builder
			// length, so fields of several objects join into one body, and a name present in two
			// objects is sent twice.
			for(Object obj : objs ){
				Class clz = obj.getClass();
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					field.setAccessible(true);
					try {
				        clz.getDeclaredMethod(toUpperCaseFirstOne(field.getName()), field.getType());
				    } catch (NoSuchMethodException e) {//没有对应的set方法，跳过
				        continue; 
				    }
					Object object = field.get(obj);
					if(object != null){
						String paramName = field.getName();
						if(sb.length() == 0){
							sb.append(paramName).append("=");
						}else{
							sb.append("&").append(paramName).append("=");
						}
						sb.append(encodeValue(object));
					}
				}
			}
			byte[] buff = sb.toString().getBytes("UTF-8");
			outStream = conn.getOutputStream();
			outStream.write(buff);
			int code = conn.getResponseCode();
			String line = "";
			if (code == HttpURLConnection.HTTP_OK) {
				bReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				while (null != (line = bReader.readLine())) {
					resultStr += line;
				}
				bReader.close();
			} else {
				if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					String msg = readAsString(conn.getErrorStream());
					exceptionCode(code, msg, urlPath);
				}
				exceptionCode(code);
			}
		} catch (SocketTimeoutException se) {
			exceptionType("服务器连接超时",se);
		} catch(ConnectException ce){
			exceptionType("远程服务器连接异常",ce);
	   } catch (Exception e) {
			exceptionType("远程服务器连接异常",e);
	} finally {
		closeStream(bReader, outStream);
	}
		return resultStr;
	}
	
	/**
	 * 字符串小写转大写并拼接设置方法前缀字符串
	 * @param origin 要转变的字符串
	 * @return
	 */
	private static String toUpperCaseFirstOne(String origin) {
		// Turns a field name into its setter name: "userName" becomes "setUserName".
		StringBuffer sb = new StringBuffer(origin);
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		sb.insert(0, "set");
		return sb.toString();
	}
	
	/**
	 * 参数值按表单格式编码
	 * @param value 参数值
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static String encodeValue(Object value) throws UnsupportedEncodingException {
		// Applies form-encoding rules, so a space becomes + and & or = inside a value become %26
		// and %3D, which keeps the pair separators unambiguous.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/**
	 * 创建链接
	 * @param urlPath 链接地址
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ProtocolException
	 */
	private static HttpURLConnection urlConnection(String urlPath)
			throws MalformedURLException, IOException, ProtocolException {
		// setDoOutput(true) must precede getOutputStream. Because connect() runs here, request
		// headers are fixed before any caller writes the body.
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setAllowUserInteraction(false);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		conn.setConnectTimeout(20000);//连接(等待)超时
		conn.setReadTimeout(20000);//读取超时
		// The authToken header value comes from SignatureUtil.generateSignature() and is computed
		// anew for each connection.
		conn.setRequestProperty("authToken", SignatureUtil.generateSignature());
		conn.connect();
		return conn;
	}
	
	/**
	 * 其他异常
	 * @param code 错误码
	 */
	private static void exceptionCode(int code) {
		// Always throws, ending the normal path for any non-200 status other than 500.
		LOG.debug("####　调用服务失败失败,错误代码：" + code);
		throw new RuntimeException("远程服务器连接失败,错误代码：" + code);
	}
	
	/**
	 * 服务异常（未找到此服务或服务器异常）
	 * @param code 错误码
	 * @param errorMsg 异常信息
	 * @param url 向远程地址发送请求
	 */
	private static void exceptionCode(int code, String errorMsg, String url) {
		LOG.debug("####　调用服务失败,错误代码：" + code + ",错误信息：" + errorMsg);
		throw new RuntimeException("调用服务失败,访问地址：" + url + ",错误代码：" + code + ",错误信息：" + errorMsg);
	}
	
	/**
	 * 服务异常（服务器连接超时，远程连接异常等）
	 * @param msg 日志信息
	 * @param e 捕获的异常
	 */
	private static void exceptionType(String msg,Exception e) throws ConnectException, SocketTimeoutException {
		// Always throws. A timeout or connect failure is logged with its stack, then rethrown as a
		// new exception of the same type that carries only the message. Anything else, including
		// the RuntimeExceptions from exceptionCode, is wrapped in a RuntimeException.
		e.printStackTrace();
		LOG.error("####　" + msg, e);
		if(e instanceof SocketTimeoutException){
			throw new SocketTimeoutException(e.getMessage());
		}else if(e instanceof ConnectException){
			throw new ConnectException(e.getMessage());
		}else{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Called from each finally. On the 200 path bReader was already closed, and closing a
	 * BufferedReader again does nothing. Close errors are logged and swallowed so they do not
	 * replace the method's result or exception.
	 */
	private static void closeStream(BufferedReader  bReader,OutputStream outStream){
		try {
			if(bReader != null){
				bReader.close();
			}
			if(outStream != null){
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error("####　关闭流异常", e);
		}
	}
	
	/**
	 * 判断是否是基本数据类型（String,Integer,Long,Float,Double,Byte,Character,Short,BigDecimal,BigInteger,Boolean,Date及原始类型）
	 * @param clazz 待判断数据类型
	 * @return true、false
	 * @throws Exception
	 */
	private static boolean isBaseDataType(Class<?> clazz)
			throws Exception {
		// Matches exact classes only, so a subclass such as java.sql.Timestamp is not treated as a
		// base type and is flattened by reflection in sendDataByUrl.
		if (clazz == String.class || clazz == Integer.class
				|| clazz == Byte.class || clazz == Long.class
				|| clazz == Double.class || clazz == Float.class
				|| clazz == Character.class || clazz == Short.class
				|| clazz == BigDecimal.class || clazz == BigInteger.class
				|| clazz == Boolean.class || clazz == Date.class ||
				clazz.isPrimitive()) {
			return true;
		} else {
			return false;
		}
	}
	  
	 /**
	 *将输入流转变为String对象
     * @param in 输入流对象 
     * @return ：字符串
     */
    public static String readAsString(InputStream in) {  
        String result = null;  
        try {
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	byte[] buf = new byte[1024];
        	int len = 0;
        	// Reads in 1024-byte chunks until read returns -1 (or 0), then decodes the whole
        	// buffer at once as UTF-8, so a multi-byte character split across two chunks stays
        	// intact.
        	while((len = in.read(buf))>0){	   
        		out.write(buf,0,len);
        	}
        	result = new String(out.toByteArray(),"utf-8");  
        	in.close();
        	out.close();
		} catch (Exception e) {
			// Any failure, including a null stream (getErrorStream can return null when there is
			// no error body), leaves result null, and the 500 message then shows "null".
			e.printStackTrace();
		}
        return result;
    }
}
