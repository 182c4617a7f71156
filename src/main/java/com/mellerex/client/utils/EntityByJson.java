package com.mellerex.client.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.pojo.SysUserInfo;

public class EntityByJson {
	
	
	/**
	 * 将json对象解析成sysUserInfo对象
	 * @param userJsonData
	 */
	public static SysUserInfo getUserByJson(String userJsonData) {
		JSONObject jo = JSON.parseObject(userJsonData);
		return jo.getObject("user", SysUserInfo.class);
	}
	
	/**
	 * 将json对象解析成某一个实体对象
	 * @param jsonData {String} 需要解析的json
	 * @param jsonKey {String} 实体对应的json键值
	 * @param clz {T}实体bean的反射类
	 */
	public static <T> T getEntityByJson(String jsonData, String jsonKey, Class<T> clz) {
		JSONObject jo = JSON.parseObject(jsonData);
		return jo.getObject(jsonKey, clz);
	}
	
}
