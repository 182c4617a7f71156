package com.mellerex.client.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.pojo.GenericBean;
import com.mellerex.client.pojo.GenericBeans;
import com.mellerex.client.pojo.SysMessage;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientGenericUtil {
	
	private static final Log logger = LogFactory.getLog(ClientGenericUtil.class);
	
	private static String verificationCenterUrl = ConfigUtil.getProperty("verification.center.interface.url");
	
	 /** Saves or updates an entity by sending it to the verification center.
	 * @param obj Entity to save.
	 * @return the result message.
	 */
	public static SysMessage saveOrUpdate(String uri, Object obj) {
		SysMessage message = new SysMessage();
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + uri, obj);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
		 } catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		 return message;
	 }

	/** Saves or updates an entity by sending its properties to the verification center.
	 * @param params Entity properties to save.
	 * @return the result message.
	 */
	public static SysMessage saveOrUpdate(String uri, Map<String, Object> params) {
		SysMessage message = new SysMessage();
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + uri, params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
		 } catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		 return message;
	 }
	
    /** Saves or updates an entity by sending it to the verification center.
	 * @param obj Entity to save.
	 * @param beanClass the entity class type to save.
	 * @return the result message and, on success, the updated entity.
	 */
	public static <T> GenericBean<T> saveOrUpdate(String uri, Object obj, Class<T> beanClass) {
		GenericBean<T> bean = new GenericBean<T>();
		SysMessage message = new SysMessage();
		
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + uri, obj);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code =setMessage(message, jo);
			if (code == 0) {
				bean.setBean(jo.getObject(beanClass.getSimpleName(), beanClass));
			}
			bean.setSysMessage(message);
		 } catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		return bean;
	}
	
    /** Saves or updates an entity by sending its properties to the verification center.
	 * @param params Entity properties to save.
	 * @param beanClass the entity class type to save.
	 * @return the result message and, on success, the updated entity.
	 */
	public static <T> GenericBean<T> saveOrUpdate(String uri, Map<String, Object> params, Class<T> beanClass) {
		GenericBean<T> bean = new GenericBean<T>();
		SysMessage message = new SysMessage();
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + uri, params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code =setMessage(message, jo);
			if (code == 0) {
				bean.setBean(jo.getObject(beanClass.getSimpleName(), beanClass));
			}
			bean.setSysMessage(message);
		} catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		return bean;
	}
	
	/** Deletes an entity at the verification center.
	 * @param params the property of entity to delete
	 * @return the message of deleting 
	 */
	public static SysMessage delete(String uri, Map<String, Object> params) {
		SysMessage message = new SysMessage();
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + uri, params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
		 } catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		 return message;
	 }
	
	/** get a entity bean from the verification center.
	 * @param params the property of entity to search
	 * @param beanClass the entity class type to query.
	 * @return the result message and, on success, the entity bean found.
	 */
	public static <T> GenericBean<T> query(String uri, Map<String, Object> params, Class<T> beanClass) {
		GenericBean<T> bean = new GenericBean<T>();
		SysMessage message = new SysMessage();
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + uri, params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code =setMessage(message, jo);
			bean.setSysMessage(message);
			if (code == 0) {
				bean.setBean(jo.getObject(beanClass.getSimpleName(), beanClass));
			}
		 } catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		return bean;
	}
	
	/** get entity beans from the verification center.
	 * @param params {Map<String, Object>} the property of entity to search
	 * @param beanClass the entity class type to query.
	 * @return {GenericBeans<T>} the result message and, on success, the list of entity beans found.
	 */
	public static <T> GenericBeans<T> querys(String uri, Map<String, Object> params, Class<T> beanClass) {
		GenericBeans<T> beans = new GenericBeans<T>();
		SysMessage message = new SysMessage();
		try {
			uri = getUri(uri);
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + uri, params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code =setMessage(message, jo);
			beans.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray(beanClass.getSimpleName());
				List<T> list = JSON.parseArray(jsonArray.toJSONString(), beanClass);
				beans.setBeans(list);
			}
		 } catch (Exception e) {
			logger.error("####  调用失败，失败原因：" + e); 
			throw new RuntimeException(e);
		}
		return beans;
	}
	
	/**
	 * 以key-value的形式发送数据。底层为HttpUrlConnection实现。
	 * @param paramNames 参数名数组
	 * @param paramValues 参数值数组，注意：数值必须为字符窜类型
	 * @return 远程服务器返回的字符窜数据
	 * @throws SocketTimeoutException 连接超时异常的封装
	 * @throws ConnectException 连接错误异常的封装
	 */
	public static String sendDataByHttpUrlConnection(String uri, String[] paramNames, Object[] paramValues) throws SocketTimeoutException, ConnectException {
		uri = getUri(uri);
		String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + uri, paramNames, paramValues);
		return result;
	}
	
	/**
	 * 以key-value的形式发送数据。底层为HttpUrlConnection实现。
	 * @param params 参数名键值对的Map集合
	 * @return 远程服务器返回的字符窜数据
	 * @throws SocketTimeoutException 连接超时异常的封装
	 * @throws ConnectException 连接错误异常的封装
	 */
	public static String sendDataByUrl(String uri, Map<String, Object> params) throws SocketTimeoutException, ConnectException {
		uri = getUri(uri);
		String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + uri, params);
		return result;
	}
	
	/**
	 * 以动态的形式发送数据，支持参数的无限制传递。底层为HttpUrlConnection实现。
	 * 注意：obj传递值时，必须转化为字符窜类型，不然服务器端无法接收。
	 * 例：
	 * ClientGenericUtil.sendDataByHttpUrlConnection(uri, "aa", String.valueOf(1));
	 * @param uri 请求的相对地址
	 * @param objs 发送的数据
	 * @return 远程服务器返回的字符窜数据
	 * @throws SocketTimeoutException 连接超时异常的封装
	 * @throws ConnectException 连接错误异常的封装
	 */
	public static String sendDataByHttpUrlConnection(String uri, Object... objs) throws SocketTimeoutException, ConnectException {
		uri = getUri(uri);
		String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + uri, objs);
		return result;
	}
	
	/**
	 * 以key-value的形式发送数据。底层为HttpUrlConnection实现。其中paramNames与paramValues的下标必须一一对应。
	 * @param obj 发送数据的对象
	 * @param paramNames 参数名数组
	 * @param paramValues 参数值数组，注意：数值必须为字符窜类型
	 * @return 远程服务器返回的字符窜数据
	 * @throws SocketTimeoutException 连接超时异常的封装
	 * @throws ConnectException 连接错误异常的封装
	 */
	public static String sendDataByHttpUrlConnection(String uri, Object obj, String[] paramNames, Object[] paramValues) throws SocketTimeoutException, ConnectException {
		uri = getUri(uri);
		String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + uri, obj, paramNames, paramValues);
		return result;
	}

	private static void checkJsonNotBlank(String result) {
		if (result == null || result.trim().equals("")) {
			logger.error("####  json内容为空，json=" + result); 
			throw new RuntimeException("json数据为空！");
		}
	}
	
	private static int setMessage(SysMessage message, JSONObject jo) {
		int code = jo.getIntValue("code");
		String msg = jo.getString("msg");
		message.setCode(code);
		message.setMsg(msg);
		return code;
	}
	
	/**
	 * 验证url的参数，补全或消除双斜杠
	 */
	private static String getUri(String uri) {
		if (verificationCenterUrl != null && verificationCenterUrl.endsWith("/") == false && uri != null && uri.startsWith("/") == false) {
			uri = "/" + uri;
		}
		if (verificationCenterUrl != null && verificationCenterUrl.endsWith("/") == true && uri != null && uri.startsWith("/") == true) {
			uri = uri.substring(1, uri.length());
		}
		return uri;
	}
	
}
