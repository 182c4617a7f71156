/*
 * Client calls to a verification center for third-party accounts: existence checks, registration,
 * token retrieval, user and role lookup, and binding and unbinding. Each public method posts form
 * parameters through HttpUrlConnectionUtil to verificationCenterUrl plus a fixed path. All methods
 * except the existence check require a non-blank reply, parse it as JSON and copy code and msg
 * into a SysMessage via setMessage; payload fields are read only when code is 0. Any failure is
 * logged and rethrown wrapped in a RuntimeException.
 */
package com.mellerex.client.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.pojo.ClientInfo;
import com.mellerex.client.pojo.RolesAndMessage;
import com.mellerex.client.pojo.SysMessage;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysThirdAccount;
import com.mellerex.client.pojo.SysThirdAccountAndMessage;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.pojo.TokenAndMessage;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OauthUtil
{
	private static final Log logger = LogFactory.getLog(OauthUtil.class);
	
	/**
	 * Base URL shared by every request, loaded once at class initialization; it stays null if
	 * loading fails.
	 */
	private static String verificationCenterUrl;
	static{
		Properties p = new Properties();
		try {
			// The file is looked up on ClientUtil's class loader. If sso.properties is absent,
			// p.load(null) throws and the error is only logged. Later request URLs then start with
			// "null/centervalidate/...", which fails as a malformed URL on the first call.
			try (InputStream in = ClientUtil.class.getClassLoader().getResourceAsStream("sso.properties")) {
				p.load(in);
			}
			verificationCenterUrl = p.getProperty("verification.center.interface.url");
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("OauthUtil初始化配置文件异常>>>>>>",e);
		}
	}
	
	/**
	 * 设置消息，返回code
	 * @param message
	 * @param jo
	 * @return
	 */
	private static int setMessage(SysMessage message, JSONObject jo) {
		// fastjson's getIntValue yields 0 when "code" is absent, so a reply without a code is
		// treated as success by callers that test for 0.
		int code = jo.getIntValue("code");
		String msg = jo.getString("msg");
		message.setCode(code);
		message.setMsg(msg);
		return code;
	}
	
	/**
	 * 判断第三方账号是否存在
	 * @param account
	 * @param type
	 * @return
	 */
	public static Boolean thirdAccountExist(String account,String type) {
		
		try {
			String[] paramNames = {"account","type"};
			String[] paramValues = {account,type};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/thirdAccountExist",paramNames, paramValues);
			// Only the exact body "true" counts as existing; any other reply, such as "TRUE" or an
			// empty body, gives false.
			if("true".equals(result)){
				return true;
			}			
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  判断第三方账号是否存在异常，异常原因：" + e);
			// This catch also receives the RuntimeExceptions from the HTTP layer, so callers see
			// them wrapped once more; the other public methods do the same.
			throw new RuntimeException(e);
		}
	}
	
	/**
     *  第三方平台注册账号
     * @param sysThirdAccount 第三方账户对象
     * @param sysUserInfo 线上账户对象
     * @return SysThirdAccountAndMessage 账号封装信息 
     */
	public static SysThirdAccountAndMessage thirdAccountReg(SysThirdAccount sysThirdAccount, SysUserInfo sysUserInfo) {
		
		SysThirdAccountAndMessage thirdMessage = new SysThirdAccountAndMessage();
		SysMessage message = new SysMessage();
		
		try {
			// Both objects go to the varargs overload, so the setter-backed non-null fields of the
			// account and the user are merged into one form body, account fields first.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/thirdAccountReg", sysThirdAccount,sysUserInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				// The returned account replaces the parameter only locally; the caller's own
				// object is not updated.
				sysThirdAccount = jo.getObject("sysThirdAccount", SysThirdAccount.class);
				thirdMessage.setSysThirdAccount(sysThirdAccount);
			} 
			thirdMessage.setSysMessage(message);
			return thirdMessage;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  注册第三方帐号失败，失败原因：" + e);
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 登录获取token
	 * @param account
	 * @param type
	 * @param appCode
	 * @return
	 */
	public static TokenAndMessage getTokenOfThirdAccount(String account,String type, String appCode)
	{
		TokenAndMessage tokenAndMessage = new TokenAndMessage();
		SysMessage message = new SysMessage();
		
		try {
			String[] paramNames = {"account","type","appCode"};
			String[] paramValues = {account,type,appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/getTokenOfThirdAccount",paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			// The token is set only for code 0; otherwise it is left unset, and only the code and
			// msg in the SysMessage tell why.
			if(code == 0){
				String token = jo.getString("token");
				tokenAndMessage.setToken(token);
			}
			tokenAndMessage.setSysMessage(message);
			return tokenAndMessage;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  获取token失败，失败原因：" + e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据第三方账号获取用户信息
	 * @param account 第三方平台登录名
	 * @param type 第三方平台标识
	 * @return ClientInfo 用户信息
	 */
	public static ClientInfo getUserFromThirdAccount(String account,String type) {
		
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			String[] paramNames = {"account","type"};
			String[] paramValues = {account,type};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/getUserFromThirdAccount",paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if(code == 0){
				// The user is read from the reply's "user" key.
				SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
				clientInfo.setSysUserInfo(sysUserInfo);
			}
			clientInfo.setSysMessage(message);
			return clientInfo;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  获取用户信息失败，失败原因：" + e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取第三方用户在中心被授权的角色及权限
	 * @param account
	 * @param type
	 * @param appCode
	 * @return RolesAndMessage 第三方用户在中心被授予的角色、权限
	 */
	public static RolesAndMessage getRoleResourceFromThirdAccountByUser(String account,String type, String appCode) {
		
		try {
			RolesAndMessage rolesAndMsg = new RolesAndMessage();
			SysMessage message = new SysMessage();
			String[] paramNames = {"account","type","appCode"};
			String[] paramValues = {account,type,appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/getRoleResourceFromThirdAccountByUser",paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			rolesAndMsg.setSysMessage(message);
			if(code == 0){
				// If code is 0 but the reply has no "role" array, jsonArray is null and
				// toJSONString throws, which ends in a RuntimeException. Otherwise the array is
				// serialized again and parsed into SysRoleInfo objects.
				JSONArray jsonArray = jo.getJSONArray("role");
	            List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(),SysRoleInfo.class);
	            rolesAndMsg.setSysRoleInfos(sysRoleInfos);
			}
			return rolesAndMsg;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  获取中心用户已经授权的角色及权限失败，失败原因：" + e);
			throw new RuntimeException(e);
		}
	}

	/**
     * 用户绑定
     * @param account 第三方用户标示
     * @param type 平台标示
     * @param loginName 登录名
     * @return SysMessage 绑定结果
     */
	public static SysMessage thirdAccountBinding(String account,String type,String loginName)
	{
		try {
			SysMessage message = new SysMessage();
			String[] paramNames = {"account","type","loginName"};
			String[] paramValues = {account,type,loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/thirdAccountBinding",paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			// The returned code is not used here; the caller judges success from the code stored
			// in the returned SysMessage.
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  用户绑定失败，失败原因：" + e);
			throw new RuntimeException(e);
		}
	}
	
	/**
     * 用户解除绑定
     * @param account 第三方用户标示
     * @param type 平台标示
     * @param loginName 登录名
     * @return SysMessage 解除绑定结果
     */
	public static SysMessage thirdAccountReleaseBound(String account,String type,String loginName)
	{
		try {
			SysMessage message = new SysMessage();
			String[] paramNames = {"account","type","loginName"};
			String[] paramValues = {account,type,loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl + "/centervalidate/sysUser/thirdAccountReleaseBound",paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message,jo);
			return message;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("####  用户解除绑定失败，失败原因：" + e);
			throw new RuntimeException(e);
		}
	}
	
    /**
     * json为空异常
     * @param result json字符串
     */
	private static void checkJsonNotBlank(String result) {
		// Rejects null, empty and whitespace-only replies such as " \n" before JSON.parseObject
		// sees them.
		if (null == result || result.trim().equals("")) {
			logger.error("####  json内容为空，json=" + result);
			throw new RuntimeException("json数据为空！");
		}
	}

}
