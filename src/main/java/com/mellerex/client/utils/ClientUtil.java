/*
 * Wraps the verification center's HTTP interface as static calls. Each public method builds a URL
 * from the configured base address plus a fixed endpoint path and sends its arguments through
 * HttpUrlConnectionUtil, as parallel name/value arrays, as a Map or as a whole bean. It then
 * parses the JSON reply with fastjson. Every reply goes through checkJsonNotBlank and then
 * setMessage, which copies code and msg into a SysMessage, and payload keys are read only when
 * code is 0. The static initialiser supplies the base address and default app code for all calls.
 * Failures are logged and rethrown as RuntimeException, except in querySysVersionByAppCode and
 * validateDecide, which return fallback values.
 */
package com.mellerex.client.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.pojo.ClientInfo;
import com.mellerex.client.pojo.RepUserCount;
import com.mellerex.client.pojo.RepUserCountsAndMsg;
import com.mellerex.client.pojo.RepUserLoginCount;
import com.mellerex.client.pojo.RepUserLoginCountsAndMsg;
import com.mellerex.client.pojo.ResourceAndMessage;
import com.mellerex.client.pojo.ResourcesAndMessage;
import com.mellerex.client.pojo.RoleAndMessage;
import com.mellerex.client.pojo.RolesAndMessage;
import com.mellerex.client.pojo.SysAppCode;
import com.mellerex.client.pojo.SysAppCodeAndMessage;
import com.mellerex.client.pojo.SysAppCodesAndMessage;
import com.mellerex.client.pojo.SysAppMenu;
import com.mellerex.client.pojo.SysAppMenuAndMsg;
import com.mellerex.client.pojo.SysAppMenuNode;
import com.mellerex.client.pojo.SysAppMenuNodeAndMsg;
import com.mellerex.client.pojo.SysAppMenuNodesAndMsg;
import com.mellerex.client.pojo.SysAppMenusAndMsg;
import com.mellerex.client.pojo.SysMessage;
import com.mellerex.client.pojo.SysResourceInfo;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysRoleResourceInfo;
import com.mellerex.client.pojo.SysUserGroup;
import com.mellerex.client.pojo.SysUserGroupAndMsg;
import com.mellerex.client.pojo.SysUserGroupRole;
import com.mellerex.client.pojo.SysUserGroupRolesAndMsg;
import com.mellerex.client.pojo.SysUserGroupsAndMsg;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.pojo.UrlRoleCode;
import com.mellerex.client.pojo.UrlRoleCodesAndMessage;
import com.mellerex.client.pojo.UserRolesAndMsg;
import com.mellerex.client.pojo.UsersAndMessage;
import com.mellerex.client.security.DefaultAccessDecision;
import com.mellerex.client.security.DefaultInvocationSecurityCore;
import com.mellerex.client.vo.SysAppMenuNodeVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 发送请求到验证中心，接收返回值
 *
 */
public class ClientUtil {
	private static final Log logger = LogFactory.getLog(ClientUtil.class);
	//验证中心接口地址
	private static String verificationCenterUrl;
	//当前应用的appcode
	private static String appCode;
	static {
		// Runs once, when the class is first used, and reads both settings from sso.properties on
		// the classpath. If the file cannot be read, the exception is caught and logged below,
		// class loading still completes, and both fields stay null.
		Properties p = new Properties();
		try {
			p.load(ClientUtil.class.getClassLoader().getResourceAsStream("sso.properties"));
			// Base address that each endpoint path below is appended to, for example base +
			// "/centervalidate/sysUser/loginValidate".
			verificationCenterUrl = p.getProperty("verification.center.interface.url");
			// Default application code. registerValidate uses it when a user has no source, and
			// queryResource always sends it. Methods that take their own appCode argument send
			// that argument instead, because the parameter shadows this field.
			appCode = p.getProperty("client.appcode");
		} catch (Exception e) {
			logger.error("ClientUtil初始化配置文件异常>>>>>>",e);
		}
	}
	
	/**
	 * Copies the reply's code and msg into the caller's SysMessage and returns the code so the
	 * caller can branch on it. fastjson's getIntValue yields 0 when the key is absent, so a reply
	 * without code is handled exactly like a success reply with code 0.
	 */
	private static int setMessage(SysMessage message,JSONObject jo) {
		int code = jo.getIntValue("code");
		String msg = jo.getString("msg");
		message.setCode(code);
		message.setMsg(msg);
		return code;
	}

	
	/**
	 * 调用登录权限控制接口
	 * 
	 * @param loginName 登录名
	 * @param password 密码
	 * @param appCode 应用编码
	 * @return 返回用户信息和消息对象
	 * 
	 */
	public static ClientInfo loginValidate(String loginName,String password,String appCode) {
		// The holder and message exist before the request. A reply whose code is not 0 therefore
		// still produces a ClientInfo that carries the center's message and has no user.
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			// Names and values are parallel arrays matched by index, so both must keep the same
			// order and length. The appCode sent here is the method argument, not the configured
			// field.
			String paramNames[] = new String[]{"loginName","password","appCode"};
			String paramValues[] = new String[]{loginName,password,appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/loginValidate", paramNames, paramValues);
			// Rejects a null or whitespace-only reply before parsing. The RuntimeException it
			// throws lands in this method's catch and is wrapped a second time.
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			// Only code 0 carries a user object, under key user. Any other code leaves sysUserInfo
			// unset, and the caller must read the message to learn why.
			if (code == 0) {
				SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
				clientInfo.setSysUserInfo(sysUserInfo);
			} 
			clientInfo.setSysMessage(message);
		} catch (Exception e) {
            // The exception is joined to the text, so only its toString reaches the log. The full
            // cause and stack travel on inside the wrapping RuntimeException.
            logger.error("####  用户登录失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
		
		return clientInfo;
	}
	
	/**
	 * 登录接口
	 * 
	 * @param params
	 *            封装参数Map集合
	 *            loginName : 登录名
	 *            password : 密码
	 *            appCode : 应用编码
	 * @return 返回用户信息和消息对象
	 * 
	 */
	public static ClientInfo loginValidate(Map<String, Object> params) {
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			// Same endpoint as the three-argument overload, but the Map goes to sendDataByUrl. The
			// caller must therefore supply the loginName, password and appCode keys named in the
			// Javadoc; nothing is defaulted here.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + "/centervalidate/sysUser/loginValidate", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
				clientInfo.setSysUserInfo(sysUserInfo);
			} 
			clientInfo.setSysMessage(message);
		} catch (Exception e) {
            logger.error("####  用户登录失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
		
		return clientInfo;
	}
	
	/**
	 * 调用注册接口
	 * 
	 * @param sysUserInfo
	 * @return 返回用户信息和消息对象
	 * 
	 */
	public static ClientInfo registerValidate(SysUserInfo sysUserInfo) {
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			// A missing or blank userSource is filled with the configured appCode, so users
			// registered from this client are tagged with its own application unless the caller
			// chose a source. The argument object is changed in place.
			if (sysUserInfo != null) {
				logger.info("####  注册的登录名："+sysUserInfo.getLoginName()+","+"激活类型："+sysUserInfo.getActiveType());
				String userResource = sysUserInfo.getUserSource();
				if (userResource == null
						|| "".equals(userResource.trim())) {
					sysUserInfo.setUserSource(appCode);
				}
			}else {
				// A null user is only logged. It is still sent, and the center's reply decides the
				// outcome.
				logger.info("####  传入的对象为空");
			}
			
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/registerValidate", sysUserInfo);
			// The raw reply is logged before the blank check, so an empty reply is visible in the
			// log before the exception.
			logger.info("####  返回的json数据："+result);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			// On success the server's user replaces the local variable. On any other code, the
			// caller's object, with any filled-in source, is returned beside the failure message.
			if (code == 0) {
				sysUserInfo = jo.getObject("user", SysUserInfo.class);
			} 
			clientInfo.setSysUserInfo(sysUserInfo);
			clientInfo.setSysMessage(message);
		} catch (Exception e) {
            logger.error("####  注册失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
		
		return clientInfo;
	}
	
	/**
	 * 注册额外信息
	 * 
	 * @param sysUserInfo
	 * @return 返回用户信息和消息对象
	 * 
	 */
	public static ClientInfo extendSysUser(SysUserInfo sysUserInfo) {
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			// The whole SysUserInfo bean goes through the object overload of
			// sendDataByHttpUrlConnection. That helper decides how the bean's fields become
			// request parameters.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/extendSysUser", sysUserInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			// Same rule as registerValidate: code 0 swaps in the server's copy, otherwise the
			// caller's bean is echoed back unchanged.
			if (code == 0) {
				sysUserInfo = jo.getObject("user", SysUserInfo.class);
			} 
			clientInfo.setSysUserInfo(sysUserInfo);
			clientInfo.setSysMessage(message);
		} catch (Exception e) {
            logger.error("####  注册额外信息失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
		
		return clientInfo;
	}
	
	/**
	 * 修改密码接口
	 * 
	 * @param params
	 *            封装参数Map集合
	 * @return 返回用户信息和消息对象
	 * 
	 */
	public static ClientInfo modifyPassword(Map<String, Object> params) {
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			// The parameter keys come entirely from the caller's Map. They must match what the
			// center's modifyPassword endpoint reads, because nothing here checks or adds keys.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl + "/centervalidate/sysUser/modifyPassword", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			// There is no input bean to echo, so a non-zero code leaves the user unset and only
			// the message reports the result.
			if (code == 0) {
				SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
				clientInfo.setSysUserInfo(sysUserInfo);
			} 
			clientInfo.setSysMessage(message);
		} catch (Exception e) {
            logger.error("####  修改密码失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
		
		return clientInfo;
	}
	
	/**
	 * 重新加载权限到内存中
	 */
	public static void reloadAllResources() {
		// Delegates to DefaultInvocationSecurityCore's static loader in the caller's thread. No
		// reply or message is returned, so the caller cannot tell from here whether the reload
		// worked.
		DefaultInvocationSecurityCore.loadResourceDefine();
	}
	
	/**
	 * 修改用户信息
	 * 
	 * @param sysUserInfo
	 * @return 返回用户信息和消息对象
	 * 
	 */
	public static ClientInfo modifyUser(SysUserInfo sysUserInfo) {
		ClientInfo clientInfo = new ClientInfo();
		SysMessage message = new SysMessage();
		try {
			// Same flow as extendSysUser: send the bean, then return the server's version when
			// code is 0 or echo the caller's object otherwise.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/modifyUser", sysUserInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysUserInfo = jo.getObject("user", SysUserInfo.class);
			} 
			clientInfo.setSysUserInfo(sysUserInfo);
			clientInfo.setSysMessage(message);
		} catch (Exception e) {
            logger.error("####  修改用户信息失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
		
		return clientInfo;
	}
	
	/**
	 * 根据登录名删除用户
	 * 
	 * @param loginName 登录名
	 * @return 返回消息对象
	 */
	public static SysMessage deleteUserByLoginName(String loginName) {
		try {
			// Delete-style calls return only the SysMessage. The code from setMessage is not
			// inspected here, so callers must check message.getCode() themselves to tell success
			// from refusal.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName"};
			String paramValues[] = new String[]{loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/deleteUser", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除用户失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 用户授权角色
	 * 
	 * @param loginName 登录名
	 * @param roleId 角色编码
	 * @param groupId 所属组织编码
	 * @param appCode 应用编码
	 * @return 返回消息对象
	 */
	public static SysMessage authRole(String loginName,String roleId,String groupId, String appCode) {
		try {
			SysMessage message = new SysMessage();
			// The four values are placed in the array by index, and a null groupId or appCode goes
			// into the array unchanged. The appCode argument, not the configured field, is sent.
			String paramNames[] = new String[]{"loginName","roleId","groupId", "appCode"};
			String paramValues[] = new String[]{loginName,roleId,groupId, appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/authRole", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  用户授权角色失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取用户授权的角色
	 * 
	 * @param loginName 登录名
	 * @return 返回角色集合和消息对象
	 */
	public static RolesAndMessage getAllRoleByUser(String loginName,String appCode) {
		try {
			// The message is attached before the code check. A failing reply therefore still
			// returns a holder that carries the message and has no role list.
			RolesAndMessage rolesAndMsg = new RolesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName","appCode"};
			String paramValues[] = new String[]{loginName,appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRole/getAllRoleByUser", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			rolesAndMsg.setSysMessage(message);
			if(code == 0){
				// Roles arrive as a JSON array under key role. The array is re-serialised and
				// parsed into SysRoleInfo objects. If a reply with code 0 lacked this key, the
				// array would be null and toJSONString would throw into the catch below.
				JSONArray jsonArray = jo.getJSONArray("role");
				List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(), SysRoleInfo.class);
				rolesAndMsg.setSysRoleInfos(sysRoleInfos);
			}
			return rolesAndMsg;
		} catch (Exception e) {
            logger.error("####  获取授权角色失败，失败原因：" + e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 查询应用下已存在的角色信息
	 * 
	 * @param appCode 应用编码
	 * @return 返回角色集合和消息对象
	 */
	public static RolesAndMessage getAllRoleByAppCode(String appCode) {
		try {
			// Lists the roles of an application rather than those of a user. The reply layout
			// matches getAllRoleByUser, including the role key.
			RolesAndMessage rolesAndMsg = new RolesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode"};
			String paramValues[] = new String[]{appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRole/getAllRoleByAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			rolesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("role");
				List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(), SysRoleInfo.class);
				rolesAndMsg.setSysRoleInfos(sysRoleInfos);
			}
			return rolesAndMsg;
		} catch (Exception e) {
            logger.error("####  获取角色失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 查询所有的资源信息
	 * 
	 * @param appCode
	 * @param pageNum 页数
	 * @param showCount 每页展示的条数
	 * @return 返回消息对象和资源集合
	 */
	public static ResourcesAndMessage getAllResourceByAppCode(String appCode,int pageNum,int showCount) {
		try {
			ResourcesAndMessage resourceAndMsg = new ResourcesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode","pageNum","showCount"};
			// Paging ints pass through zeroPage, so 0 is sent as an empty value. For example,
			// pageNum 0 and showCount 20 send an empty pageNum and "20".
			String paramValues[] = new String[]{appCode,zeroPage(pageNum),zeroPage(showCount)};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/getAllResourceByAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			resourceAndMsg.setSysMessage(message);
			if(code == 0){
				// Resources are read from key resource into SysResourceInfo objects. As with
				// roles, the holder gets no list when code is not 0.
				JSONArray jsonArray = jo.getJSONArray("resource");
				List<SysResourceInfo> sysResourceInfos = JSON.parseArray(jsonArray.toJSONString(), SysResourceInfo.class);
				resourceAndMsg.setSysResourceInfos(sysResourceInfos);
			}
			return resourceAndMsg;
		} catch (Exception e) {
            logger.error("####  获取权限失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 查询所有的资源信息
	 * 
	 * @param appCode
	 * @param pageNum 页数
	 * @param showCount 每页展示的条数
	 * @return 返回消息对象和url对应的角色编码集合
	 */
	public static UrlRoleCodesAndMessage getAllResourceByUser(String appCode,int pageNum,int showCount) {
		try {
			// This reply has no single payload key. Every top-level key other than code and msg is
			// a URL, and its value is an array of objects that each carry an attribute string
			// naming a role code.
			UrlRoleCodesAndMessage urlRoleCodesMessage = new UrlRoleCodesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode","pageNum","showCount"};
			String paramValues[] = new String[]{appCode,zeroPage(pageNum),zeroPage(showCount)};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/getAllResourceByUser", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			urlRoleCodesMessage.setSysMessage(message);
			if(code == 0){
				// One list is shared across the whole loop. A reply holding only code and msg
				// never reaches the setter below, so the holder's list stays at whatever
				// UrlRoleCodesAndMessage starts with.
				List<UrlRoleCode> urlRoleCodes = new ArrayList<UrlRoleCode>();
				Set<Map.Entry<String, Object>> set = jo.entrySet();
				Iterator<Map.Entry<String, Object>> it = set.iterator();
				while (it.hasNext()) {
					String key = it.next().getKey();
					// Skips the two status keys so that they are not read as URLs with role
					// arrays.
					if("code".equals(key) || "msg".equals(key)){
						continue;
					}
					UrlRoleCode urlRoleCode = new UrlRoleCode();
					List<String> roleCodes = new ArrayList<String>();
					urlRoleCode.setUrl(key);
					JSONArray jsonArray = jo.getJSONArray(key);
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// The cast requires attribute to be a JSON string. A number there throws
						// ClassCastException, which the catch wraps, and a missing attribute adds
						// null to the list.
						String value = (String)jsonObject.get("attribute");
						roleCodes.add(value);
					}
					urlRoleCode.setRoleCode(roleCodes);
					urlRoleCodes.add(urlRoleCode);
					// Runs on every pass with the same list instance, so the holder is set as soon
					// as at least one URL key has been seen.
					urlRoleCodesMessage.setUrlRoleCodes(urlRoleCodes);
				}
			}
			return urlRoleCodesMessage;
		} catch (Exception e) {
            logger.error("####  获取权限失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据登录名获取对应的用户信息
	 * 
	 * @param loginName 登录名
	 * @return 返回消息对象和用户集合
	 */
	@Deprecated
	public static UsersAndMessage getUserByLoginName(String loginName) {
		try {
			// Returns every match as a list. getUserInfoByLoginName calls the same endpoint but
			// keeps only the first user.
			UsersAndMessage usersAndMsg = new UsersAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName"};
			String paramValues[] = new String[]{loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/getUserByLoginName", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			usersAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("user");
				List<SysUserInfo> sysUserInfos = JSON.parseArray(jsonArray.toJSONString(), SysUserInfo.class);
				usersAndMsg.setSysUserInfos(sysUserInfos);
			}
			return usersAndMsg;
		} catch (Exception e) {
            logger.error("####  获取用户信息失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据登录名获取对应的用户信息
	 * 
	 * @param loginName 登录名
	 * @return 返回消息对象和第一个匹配的用户
	 */
	public static ClientInfo getUserInfoByLoginName(String loginName) {
		try {
			ClientInfo clientInfo = new ClientInfo();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName"};
			String paramValues[] = new String[]{loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/getUserByLoginName", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			clientInfo.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("user");
				List<SysUserInfo> sysUserInfos = JSON.parseArray(jsonArray.toJSONString(), SysUserInfo.class);
				// Guards against a null or empty list. A code-0 reply with no matching user
				// therefore yields a ClientInfo that carries only its message.
				if (sysUserInfos != null && sysUserInfos.size() > 0) {
					clientInfo.setSysUserInfo(sysUserInfos.get(0));
				}
			}
			return clientInfo;
		} catch (Exception e) {
            logger.error("####  获取用户信息失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * 查询用户信息
	 * 
	 * @param loginName 登录名
	 * @param userName 用户名
	 * @param pageNum 页数
	 * @param showCount 每页数据总数
	 * @return 返回消息对象和用户集合
	 */
	public static UsersAndMessage queryUser(String loginName,String userName,int pageNum,int showCount) {	
		try {
			UsersAndMessage usersAndMsg = new UsersAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName","userName","pageNum","showCount"};
			// Filter strings may be null and go into the array as given. For example, (null,
			// "abc", 2, 0) sends loginName null, userName abc, pageNum "2" and an empty showCount.
			String paramValues[] = new String[]{loginName,userName,zeroPage(pageNum),zeroPage(showCount)};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/queryUser", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			usersAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("user");
				List<SysUserInfo> sysUserInfos = JSON.parseArray(jsonArray.toJSONString(), SysUserInfo.class);
				usersAndMsg.setSysUserInfos(sysUserInfos);
			}
			return usersAndMsg;
		} catch (Exception e) {
            logger.error("####  查询用户信息失败，失败原因：" + e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 分页查询搜索用户
	 * 
	 * @param params
	 *            封装参数Map集合
	 *            loginName : 登录名
	 *            userName : 用户名  
	 *            pageNum : 页数
	 * 			  showCount : 每页数据总数
	 * @return 返回消息对象和用户集合
	 */
	public static UsersAndMessage queryUser(Map<String, Object> params) {
		try {
			UsersAndMessage usersAndMsg = new UsersAndMessage();
			SysMessage message = new SysMessage();
			// Map variant of queryUser. Keys and values come straight from the caller, so there is
			// no zeroPage conversion and paging values are sent exactly as supplied.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysUser/queryUser", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			usersAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("user");
				List<SysUserInfo> sysUserInfos = JSON.parseArray(jsonArray.toJSONString(), SysUserInfo.class);
				usersAndMsg.setSysUserInfos(sysUserInfos);
			}
			return usersAndMsg;
		} catch (Exception e) {
			logger.error("####  查询用户信息失败，失败原因：" + e);
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 查询用户信息
	 * 
	 * @param loginName 登录名
	 * @param userName 用户名
	 * @param extendProperty 扩展字段
	 * @param pageNum 页数
	 * @param showCount 每页数据总数
	 * @return 返回消息对象和用户集合
	 */
	public static UsersAndMessage queryUser(String loginName,String userName,String extendProperty,int pageNum,int showCount) {	
		try {
			UsersAndMessage usersAndMsg = new UsersAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName","userName","extendProperty","pageNum","showCount"};
			// Adds extendProperty between userName and the paging values. Its position in both
			// arrays must stay matched.
			String paramValues[] = new String[]{loginName,userName,extendProperty,zeroPage(pageNum),zeroPage(showCount)};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/queryUser", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			usersAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("user");
				List<SysUserInfo> sysUserInfos = JSON.parseArray(jsonArray.toJSONString(), SysUserInfo.class);
				usersAndMsg.setSysUserInfos(sysUserInfos);
			}
			return usersAndMsg;
		} catch (Exception e) {
            logger.error("####  查询用户信息失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 新增角色
	 * 
	 * @param sysRoleInfo
	 * @return 返回角色对象和消息对象
	 */
	public static RoleAndMessage saveRole(SysRoleInfo sysRoleInfo) {
		try {
			// On code 0 the role under key role replaces the argument, so the caller sees whatever
			// the center filled in, such as an id. Otherwise the unsaved input is returned with
			// the message.
			RoleAndMessage roleAndMsg = new RoleAndMessage();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRole/saveRole", sysRoleInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysRoleInfo = jo.getObject("role", SysRoleInfo.class);
			} 
			roleAndMsg.setSysRoleInfo(sysRoleInfo);
			roleAndMsg.setSysMessage(message);
			return roleAndMsg;
		} catch (Exception e) {
            logger.error("####  新增角色失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 修改角色信息
	 * 
	 * @param sysRoleInfo
	 * @return 返回角色对象和消息对象
	 */
	public static RoleAndMessage modifyRole(SysRoleInfo sysRoleInfo) {
		try {
			// Same flow as saveRole against the modifyRole path. The role read back on success
			// replaces the argument.
			RoleAndMessage roleAndMsg = new RoleAndMessage();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRole/modifyRole", sysRoleInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysRoleInfo = jo.getObject("role", SysRoleInfo.class);
			} 
			roleAndMsg.setSysRoleInfo(sysRoleInfo);
			roleAndMsg.setSysMessage(message);
			return roleAndMsg;
		} catch (Exception e) {
            logger.error("####  修改角色失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 删除角色信息
	 * 
	 * @param roleId 角色编码
	 * @return 返回消息对象
	 */
	public static SysMessage deleteRole(String roleId) {
		try {
			// Sends only the role id. The returned message is the whole result, and its code must
			// be checked by the caller.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"roleId"};
			String paramValues[] = new String[]{roleId};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRole/deleteRole", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除角色失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 查询角色
	 * 
	 * @param roleName 角色名称
	 * @param appCode 应用编码
	 * @param roleCode 角色编码
	 * @param isLike 是否模糊查询
	 * @param pageNum 页数
	 * @param showCount 每页展示数据条数
	 * @return 返回消息对象和角色集合
	 */
	public static RolesAndMessage queryRole(String roleName,String appCode,String roleCode,String isLike,int pageNum,int showCount) {
		try {
			RolesAndMessage rolesAndMsg = new RolesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"roleName","appCode","roleCode","isLike","pageNum","showCount"};
			// isLike is forwarded as text, and the center defines its accepted values. Paging
			// values of 0 become empty through zeroPage.
			String paramValues[] = new String[]{roleName,appCode,roleCode,isLike,zeroPage(pageNum),zeroPage(showCount)};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRole/queryRole", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			rolesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("role");
				List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(), SysRoleInfo.class);
				rolesAndMsg.setSysRoleInfos(sysRoleInfos);
			}
			return rolesAndMsg;
		} catch (Exception e) {
            logger.error("####  查询角色失败，失败原因：" + e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 新增资源信息
	 * 
	 * @param sysResourceInfo
	 * @return 返回资源对象和消息对象
	 */
	public static ResourceAndMessage saveResource(SysResourceInfo sysResourceInfo) {
		try {
			// Resource saves read the stored object back from key resource. A non-zero code echoes
			// the caller's object.
			ResourceAndMessage resourceAndMsg = new ResourceAndMessage();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/saveResource", sysResourceInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysResourceInfo = jo.getObject("resource", SysResourceInfo.class);
			} 
			resourceAndMsg.setSysResourceInfo(sysResourceInfo);
			resourceAndMsg.setSysMessage(message);
			return resourceAndMsg;
		} catch (Exception e) {
            logger.error("####  新增资源失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 修改资源信息
	 * 
	 * @param sysResourceInfo
	 * @return 返回资源对象和消息对象
	 */
	public static ResourceAndMessage modifyResource(SysResourceInfo sysResourceInfo) {
		try {
			// Same pattern as saveResource against the modifyResource path.
			ResourceAndMessage resourceAndMsg = new ResourceAndMessage();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/modifyResource", sysResourceInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysResourceInfo = jo.getObject("resource", SysResourceInfo.class);
			} 
			resourceAndMsg.setSysResourceInfo(sysResourceInfo);
			resourceAndMsg.setSysMessage(message);
			return resourceAndMsg;
		} catch (Exception e) {
            logger.error("####  修改资源失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 删除对应的资源信息
	 * 
	 * @param resourceId 资源编码
	 * @return 返回消息对象
	 */
	public static SysMessage deleteResource(String resourceId) {
		try {
			// Only the resource id is sent, and only a message comes back.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"resourceId"};
			String paramValues[] = new String[]{resourceId};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/deleteResource", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除资源失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 获取对应的资源信息集合和消息对象
	 * 
	 * @param resourceName 资源名称
     * @param resourcePath 资源路径
     * @param moduleName 模块名称
     * @param pageNum 页数
     * @param showCount 每页数据总条数
	 * @return 返回消息对象和资源集合
	 */
	public static ResourcesAndMessage queryResource(String resourceName,String resourcePath,String moduleName,int pageNum,int showCount) {
		try {
			ResourcesAndMessage resourcesAndMsg = new ResourcesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"resourceName","resourcePath","moduleName","pageNum","showCount","appCode"};
			// There is no application parameter: the configured appCode field is appended as the
			// sixth value. This method therefore always queries the resources of the client's own
			// application, whatever filters are given.
			String paramValues[] = new String[]{resourceName,resourcePath,moduleName,zeroPage(pageNum),zeroPage(showCount),appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/queryResource", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			resourcesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("resource");
				List<SysResourceInfo> sysResourceInfos = JSON.parseArray(jsonArray.toJSONString(), SysResourceInfo.class);
				resourcesAndMsg.setSysResourceInfos(sysResourceInfos);
			}
			return resourcesAndMsg;
		} catch (Exception e) {
            logger.error("####  查询资源信息失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 新增资源模块
	 * 
	 * @param sysResourceInfo
	 * @return 返回资源对象和消息对象
	 */
	public static ResourceAndMessage saveModule(SysResourceInfo sysResourceInfo) {
		try {
			// Modules use SysResourceInfo as well and come back under the same resource key. Only
			// the endpoint path differs from saveResource.
			ResourceAndMessage resourceAndMsg = new ResourceAndMessage();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/saveModule", sysResourceInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysResourceInfo = jo.getObject("resource", SysResourceInfo.class);
			} 
			resourceAndMsg.setSysResourceInfo(sysResourceInfo);
			resourceAndMsg.setSysMessage(message);
			return resourceAndMsg;
		} catch (Exception e) {
            logger.error("####  新增资源模块失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 修改资源模块
	 * 
	 * @param sysResourceInfo
	 * @return 返回资源对象和消息对象
	 */
	public static ResourceAndMessage modifyModule(SysResourceInfo sysResourceInfo) {
		try {
			// Same flow as saveModule against the modifyModule path.
			ResourceAndMessage resourceAndMsg = new ResourceAndMessage();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/modifyModule", sysResourceInfo);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysResourceInfo = jo.getObject("resource", SysResourceInfo.class);
			} 
			resourceAndMsg.setSysResourceInfo(sysResourceInfo);
			resourceAndMsg.setSysMessage(message);
			return resourceAndMsg;
		} catch (Exception e) {
            logger.error("####  修改资源模块失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 删除对应的模块资源信息
	 * 
	 * @param resourceId 资源id
	 * @return 返回消息对象
	 */
	public static SysMessage deleteModule(String resourceId) {
		try {
			// Deletes a module by resource id and returns just the message.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"resourceId"};
			String paramValues[] = new String[]{resourceId};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/deleteModule", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除资源模块失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 角色授权资源信息
	 * 
	 * @param sysRoleResourceInfos 角色资源信息
	 * @return 返回消息对象
	 */
	public static SysMessage saveRoleResource(List<SysRoleResourceInfo> sysRoleResourceInfos) {
		try {
			SysMessage message = new SysMessage();
			
			// A null or empty list is answered locally with code -1 and a message, without
			// contacting the center. The caller sees the same SysMessage shape as a remote
			// refusal.
			if (sysRoleResourceInfos==null || sysRoleResourceInfos.size() < 1) {
				message.setCode(-1);
				message.setMsg("传入的值不能为空！");
				return message;
			}
			
			// The whole list is serialised into one JSON string and sent as a single parameter, so
			// the center receives an array such as [{...},{...}] under the name
			// sysRoleResourceJson.
			String sysRoleResourceJson = JSON.toJSONString(sysRoleResourceInfos);
			String paramNames[] = new String[]{"sysRoleResourceJson"};
			String paramValues[] = new String[]{sysRoleResourceJson};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRoleResource/saveRoleResource", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  新增角色资源对应关系失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 重新授权资源信息
	 * 
	 * @param sysRoleResourceInfos 角色资源信息
	 * @return 返回消息对象
	 */
	public static SysMessage modifyRoleResource(List<SysRoleResourceInfo> sysRoleResourceInfos) {
		try {
			SysMessage message = new SysMessage();
			
			// Same local rejection as saveRoleResource: an empty or null list returns code -1 and
			// sends nothing.
			if (sysRoleResourceInfos==null || sysRoleResourceInfos.size() < 1) {
				message.setCode(-1);
				message.setMsg("传入的值不能为空！");
				return message;
			}
			
			String sysRoleResourceJson = JSON.toJSONString(sysRoleResourceInfos);
			String paramNames[] = new String[]{"sysRoleResourceJson"};
			String paramValues[] = new String[]{sysRoleResourceJson};
			// Reuses the single-parameter JSON encoding of saveRoleResource, posting to the
			// modifyRoleResource path instead.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRoleResource/modifyRoleResource", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  修改角色资源对应关系失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 删除角色资源关系信息
	 * 
	 * @param id 角色资源关系Id
	 * @return 返回消息对象
	 */
	public static SysMessage deleteRoleResource(String id) {
		try {
			// Takes the id of one role-resource link and returns only the message.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"id"};
			String paramValues[] = new String[]{id};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysRoleResource/deleteRoleResource", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除角色资源对应关系失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 注册appCode信息
	 * 
	 * @param sysAppCode appCode信息
	 * @param accessAppCode 创建管理员使用的appCode
	 * @return 返回appCode对象和消息对象
	 */
	public static SysAppCodeAndMessage appCodeReg(SysAppCode sysAppCode,String accessAppCode) {
		try {
			SysAppCodeAndMessage appCodeAndMsg = new SysAppCodeAndMessage();
			SysMessage message = new SysMessage();
			// Uses the overload that takes a bean plus extra parallel arrays, so the SysAppCode
			// fields and accessAppCode travel in the same request.
			String paramNames[] = new String[]{"accessAppCode"};
			String paramValues[] = new String[]{accessAppCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppCode/appCodeReg", sysAppCode, paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			// On success the registered application is read back from key appCode and replaces the
			// argument; otherwise the input is echoed.
			if (code == 0) {
				sysAppCode = jo.getObject("appCode", SysAppCode.class);
			} 
			appCodeAndMsg.setSysAppCode(sysAppCode);
			appCodeAndMsg.setSysMessage(message);
			return appCodeAndMsg;
		} catch (Exception e) {
            logger.error("####  注册appCode失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 修改appCode信息
	 * 
	 * @param sysAppCode appCode信息
	 * @param accessAppCode 创建管理员使用的appCode
	 * @return 返回appCode对象和消息对象
	 */
	public static SysAppCodeAndMessage modifyAppCode(SysAppCode sysAppCode,String accessAppCode) {
		try {
			SysAppCodeAndMessage appCodeAndMsg = new SysAppCodeAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"accessAppCode"};
			String paramValues[] = new String[]{accessAppCode};
			// Same bean-plus-arrays request as appCodeReg, sent to the modifyAppCode path.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppCode/modifyAppCode", sysAppCode, paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysAppCode = jo.getObject("appCode", SysAppCode.class);
			} 
			appCodeAndMsg.setSysAppCode(sysAppCode);
			appCodeAndMsg.setSysMessage(message);
			return appCodeAndMsg;
		} catch (Exception e) {
            logger.error("####  注册appCode失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 删除对应的appCode信息
	 * 
	 * @param appCode 
	 * @return 返回消息对象
	 */
	public static SysMessage deleteApp(String appCode) {
		try {
			// Here appCode is the argument naming the application to delete. It shadows the
			// configured field, which is not used.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode"};
			String paramValues[] = new String[]{appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppCode/deleteApp", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除appCode失败，失败原因："+e);
            throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 根据条件获取对应的appCode
	 * 
	 * @param appCode
	 * @param appName 
	 * @param accessAppCode 创建管理员使用的appCode
	 * @return 返回消息对象和appCode集合
	 */
	public static SysAppCodesAndMessage queryAppCode(String appCode,String appName,String accessAppCode) {
		try {
			SysAppCodesAndMessage appCodesAndMsg = new SysAppCodesAndMessage();
			SysMessage message = new SysMessage();
			// Three filters sent by index. Matching applications come back as an array under key
			// appCode and are parsed into SysAppCode objects.
			String paramNames[] = new String[]{"appCode","appName","accessAppCode"};
			String paramValues[] = new String[]{appCode,appName,accessAppCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppCode/queryAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			appCodesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("appCode");
				List<SysAppCode> appCodes = JSON.parseArray(jsonArray.toJSONString(), SysAppCode.class);
				appCodesAndMsg.setSysAppCodes(appCodes);
			}
			return appCodesAndMsg;
		} catch (Exception e) {
            logger.error("####  查询appCode失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据登陆名获取已经授权的appCode
	 * 
	 * @param loginName 
	 * @return 返回消息对象和appCode集合
	 */
	public static SysAppCodesAndMessage queryAuthAppCode(String loginName) {
		try {
			// Lists the applications a login name has been granted. The reply shape is the same as
			// in queryAppCode.
			SysAppCodesAndMessage appCodesAndMsg = new SysAppCodesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName"};
			String paramValues[] = new String[]{loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppCode/queryAuthAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			appCodesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("appCode");
				List<SysAppCode> appCodes = JSON.parseArray(jsonArray.toJSONString(), SysAppCode.class);
				appCodesAndMsg.setSysAppCodes(appCodes);
			}
			return appCodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过登录名查询已经授权的appCode失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据roleCode和appCode获取对应的资源集合
	 * 
	 * @param roleCode 角色编码
	 * @param appCode 
	 * @return 返回消息对象和资源集合
	 */
	public static ResourcesAndMessage queryResourceByRoleCode(String roleCode,String appCode) {
		try {
			// Returns the resources linked to one role within one application, read from key
			// resource.
			ResourcesAndMessage resourcesAndMsg = new ResourcesAndMessage();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"roleCode","appCode"};
			String paramValues[] = new String[]{roleCode,appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysResource/queryResourceByRoleCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			resourcesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("resource");
				List<SysResourceInfo> sysResourceInfos = JSON.parseArray(jsonArray.toJSONString(), SysResourceInfo.class);
				resourcesAndMsg.setSysResourceInfos(sysResourceInfos);
			}
			return resourcesAndMsg;
		} catch (Exception e) {
            logger.error("####  根据roleCode和appCode获取资源失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据登录名获取用户登录详细信息
	 * 
	 * @param loginName 
	 * @return 返回消息对象和用户登录集合
	 */
	public static RepUserLoginCountsAndMsg queryLoginDetailByLoginName(String loginName) {
		try {
			// Login records are read from key logindetail, all lower case, into RepUserLoginCount
			// objects.
			RepUserLoginCountsAndMsg userLoginCountsAndMsg = new RepUserLoginCountsAndMsg();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName"};
			String paramValues[] = new String[]{loginName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/queryLoginDetailByLoginName", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			userLoginCountsAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("logindetail");
				List<RepUserLoginCount> userLoginCounts = JSON.parseArray(jsonArray.toJSONString(), RepUserLoginCount.class);
				userLoginCountsAndMsg.setRepUserLoginCounts(userLoginCounts);
			}
			return userLoginCountsAndMsg;
		} catch (Exception e) {
            logger.error("####  根据登录名获取用户登录情况失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据appCode获取用户行为统计
	 * 
	 * @param appCode 
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 返回消息对象和用户统计集合
	 */
	public static RepUserCountsAndMsg queryOperateDetailOfAppCode(String appCode,String startTime,String endTime) {
		try {
			RepUserCountsAndMsg userCountsAndMsg = new RepUserCountsAndMsg();
			SysMessage message = new SysMessage();
			// startTime and endTime are forwarded as text without parsing. Their format is
			// whatever the center accepts. Results come from key repUserCount.
			String paramNames[] = new String[]{"appCode","startTime","endTime"};
			String paramValues[] = new String[]{appCode,startTime,endTime};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/queryOperateDetailOfAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			userCountsAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("repUserCount");
				List<RepUserCount> userCounts = JSON.parseArray(jsonArray.toJSONString(), RepUserCount.class);
				userCountsAndMsg.setRepUserCounts(userCounts);
			}
			return userCountsAndMsg;
		} catch (Exception e) {
            logger.error("####  获取统计用户行为列表失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 查询当前应用的数据记录版本
	 * 
	 * @param appCode 
	 * @return 返回当前应用的数据记录版本，失败时返回空字符串
	 */
	public static String querySysVersionByAppCode(String appCode) {
		// Starts as an empty string and stays so on any failure. Exceptions are only logged, never
		// rethrown, so callers always get a value and must treat the empty result as no version.
		String version = "";
		try {
			String paramNames[] = new String[]{"appCode"};
			String paramValues[] = new String[]{appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppCode/querySysVersionByAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			// Reads code directly instead of through setMessage, because no SysMessage is
			// returned. A missing code counts as 0, and a missing version key then gives null
			// rather than the initial value.
			int code = jo.getIntValue("code");
			if (code == 0) {
				version = jo.getString("version");
			} 
			
		} catch (Exception e) {
            logger.error("####  查询当前应用的数据记录版本失败，失败原因："+e);
		}
		return version;
	}
	
	/**
	 * 根据token和appCode获取用户信息
	 * 
	 * @param token 
	 * @param appCode 
	 * @return 返回用户和角色信息
	 */
	public static UserRolesAndMsg getSysUserByToken(String token,String appCode) {
		try {
			UserRolesAndMsg userRolesAndMsg = new UserRolesAndMsg();
			SysMessage message = new SysMessage();
			// The token is sent under the parameter name uasSSOToken. Callers of the Map overload
			// must use the same key.
			String paramNames[] = new String[]{"uasSSOToken","appCode"};
			String paramValues[] = new String[]{token,appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/getSysUserByToken", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			userRolesAndMsg.setSysMessage(message);
			if(code == 0){
				// A code-0 reply must carry both a role array and a user object. Both are read
				// from the same JSON object and set on the holder together.
				JSONArray jsonArray = jo.getJSONArray("role");
				List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(), SysRoleInfo.class);
				SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
				userRolesAndMsg.setSysRoleInfos(sysRoleInfos);
				userRolesAndMsg.setSysUserInfo(sysUserInfo);
			}
			return userRolesAndMsg;
		} catch (Exception e) {
            logger.error("####  根据token和appCode获取用户信息失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * 根据token和appCode获取用户信息
	 * 
	 * @param params Map类型的参数
	 *            uasSSOToken : 
	 *            appCode : 
	 * @return 返回用户角色信息
	 */
	public static UserRolesAndMsg getSysUserByToken(Map<String,Object> params) {
		try {
			UserRolesAndMsg userRolesAndMsg = new UserRolesAndMsg();
			SysMessage message = new SysMessage();
			// Map variant of getSysUserByToken. The caller's keys are forwarded as they are, and
			// the reply is parsed the same way.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysUser/getSysUserByToken",params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			userRolesAndMsg.setSysMessage(message);
			if(code == 0){
				JSONArray jsonArray = jo.getJSONArray("role");
				List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(), SysRoleInfo.class);
				SysUserInfo sysUserInfo = jo.getObject("user", SysUserInfo.class);
				userRolesAndMsg.setSysRoleInfos(sysRoleInfos);
				userRolesAndMsg.setSysUserInfo(sysUserInfo);
			}
			return userRolesAndMsg;
		} catch (Exception e) {
            logger.error("####  根据token和appCode获取用户信息失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据返回值判断json内容是否为空
	 * 
	 * @param result
	 */
	private static void checkJsonNotBlank(String result) {
		// trim() makes a whitespace-only reply count as blank. The RuntimeException is caught by
		// each caller's own catch; querySysVersionByAppCode only logs it, and every other caller
		// wraps it again.
		if (result == null || result.trim().equals("")) {
			logger.error("####  json内容为空，json="+result);
			throw new RuntimeException("json数据为空！");
		}  
	}
	
	/**
     * 0恢复默认参数(空)
     * 
     * @param value
     * @return
     */
    private static String zeroPage(int value) {

	// Converts the int to text and maps exactly 0 to an empty value. For example, 0 gives an empty
	// string, 5 gives "5", and -1 stays "-1", so only zero means leave paging to the center.
	String pageNum = String.valueOf(value);

	if ("0".equals(pageNum)) {

	    return "";

	}

	return pageNum;

    }
	
	/**
	 * 创建根节点
	 * 
	 * @param sysAppMenuNode 节点相关属性信息
	 * @return 返回消息对象和节点对象
	 */
    public static SysAppMenuNodeAndMsg createRootNode(SysAppMenuNode sysAppMenuNode) {
		try {
			SysAppMenuNodeAndMsg menuNodeAndMsg = new SysAppMenuNodeAndMsg();
			SysMessage message = new SysMessage();
			// Menu-node creation sends the SysAppMenuNode bean and reads the stored node back from
			// key appmenunode, all lower case. A non-zero code echoes the input.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/createRootNode", sysAppMenuNode);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysAppMenuNode = jo.getObject("appmenunode", SysAppMenuNode.class);
			} 
			menuNodeAndMsg.setSysAppMenuNode(sysAppMenuNode);
			menuNodeAndMsg.setSysMessage(message);
			return menuNodeAndMsg;
		} catch (Exception e) {
            logger.error("####  创建根节点失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建目录节点
	 * 
	 * @param sysAppMenuNode 节点相关属性信息
	 * @return 返回消息对象和节点对象
	 */
	public static SysAppMenuNodeAndMsg createFolderNode(SysAppMenuNode sysAppMenuNode) {
		try {
			SysAppMenuNodeAndMsg menuNodeAndMsg = new SysAppMenuNodeAndMsg();
			SysMessage message = new SysMessage();
			// Same flow as createRootNode against the createFolderNode path.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/createFolderNode", sysAppMenuNode);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysAppMenuNode = jo.getObject("appmenunode", SysAppMenuNode.class);
			} 
			menuNodeAndMsg.setSysAppMenuNode(sysAppMenuNode);
			menuNodeAndMsg.setSysMessage(message);
			return menuNodeAndMsg;
		} catch (Exception e) {
            logger.error("####  创建目录节点失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建资源节点
	 * 
	 * @param sysAppMenuNode 节点相关属性信息
	 * @return 返回消息对象和节点对象
	 */
	public static SysAppMenuNodeAndMsg createResourceNode(SysAppMenuNode sysAppMenuNode) {
		try {
			SysAppMenuNodeAndMsg menuNodeAndMsg = new SysAppMenuNodeAndMsg();
			SysMessage message = new SysMessage();
			// Same flow as createRootNode against the createResourceNode path.
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/createResourceNode", sysAppMenuNode);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysAppMenuNode = jo.getObject("appmenunode", SysAppMenuNode.class);
			} 
			menuNodeAndMsg.setSysAppMenuNode(sysAppMenuNode);
			menuNodeAndMsg.setSysMessage(message);
			return menuNodeAndMsg;
		} catch (Exception e) {
            logger.error("####  创建资源节点失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 修改菜单节点名称
	 * 
	 * @param id 菜单节点id
	 * @param nodeName 菜单名称
	 * @return 返回消息对象和节点对象
	 */
	public static SysAppMenuNodeAndMsg modifyAppMenuNodeName(String id,String nodeName) {
		try {
			SysAppMenuNodeAndMsg menuNodeAndMsg = new SysAppMenuNodeAndMsg();
			SysMessage message = new SysMessage();
			// Only id and new name are sent. On success the updated node comes from the reply; on
			// failure the holder has no node, only the message.
			String paramNames[] = new String[]{"id","nodeName"};
			String paramValues[] = new String[]{id,nodeName};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/modifyAppMenuNodeName", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				SysAppMenuNode sysAppMenuNode = jo.getObject("appmenunode", SysAppMenuNode.class);
				menuNodeAndMsg.setSysAppMenuNode(sysAppMenuNode);
			} 
			menuNodeAndMsg.setSysMessage(message);
			return menuNodeAndMsg;
		} catch (Exception e) {
            logger.error("####  修改菜单节点名称失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}

	/**
	 * 根据appCode得到菜单节点树
	 * 
	 * @param appCode appCode值
	 * @param appMenuCode 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByAppCode(String appCode,String appMenuCode) {
		try {
			// Nodes are parsed into SysAppMenuNodeVo rather than SysAppMenuNode, so the list holds
			// whatever fields that view class maps from the reply.
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode","appMenuCode"};
			String paramValues[] = new String[]{appCode,appMenuCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过appCode得到菜单节点树失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据用户得到菜单节点树
	 * 
	 * @param loginName 登录名
	 * @param appCode appCode值
	 * @param appMenuCode 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByUser(String loginName,String appCode,String appMenuCode) {
		try {
			// Same reply handling as getAppMenuNodeByAppCode, with loginName added in front of the
			// app and menu codes.
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"loginName","appCode","appMenuCode"};
			String paramValues[] = new String[]{loginName,appCode,appMenuCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByUser", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过用户得到菜单节点树失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据角色得到菜单节点树
	 * 
	 * @param roleCode 角色编码
	 * @param appCode appCode值
	 * @param appMenuCode 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByRole(String roleCode,String appCode,String appMenuCode) {
		try {
			// Same reply handling as getAppMenuNodeByAppCode, with roleCode added in front of the
			// app and menu codes.
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"roleCode","appCode","appMenuCode"};
			String paramValues[] = new String[]{roleCode,appCode,appMenuCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByRole", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过角色得到菜单节点树失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据appcode获取接入应用菜单
	 * 
	 * @param appCode 集成应用唯一编码
	 * @return 返回接入应用菜单集合和消息提示
	 * 
	 */
	public static SysAppMenusAndMsg getAppMenuByAppCode(String appCode) {
		try {
			// Menus, as opposed to menu nodes, come back under key appmenu and are parsed into
			// SysAppMenu objects.
			SysAppMenusAndMsg menuAndMsg = new SysAppMenusAndMsg();
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode"};
			String paramValues[] = new String[]{appCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenu/getAppMenuByAppCode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenu");
				List<SysAppMenu> sysAppMenus = JSON.parseArray(jsonArray.toJSONString(), SysAppMenu.class);
				menuAndMsg.setSysAppMenus(sysAppMenus);
			} 
			return menuAndMsg;
		} catch (Exception e) {
            logger.error("####  根据appcode获取接入应用菜单失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 查询接入应用菜单
	 * 
	 * @param appMenuCode 接入应用菜单编码
     * @param appMenuName 接入应用菜单名称
     * @param appCode 所属集成应用标识
     * @param isLike 是否模糊查询
	 * @return 返回接入应用菜单集合和消息提示
	 * 
	 */
	public static SysAppMenusAndMsg queryAppMenu(String appMenuCode,String appMenuName,String appCode,String isLike) {
		try {
			SysAppMenusAndMsg menuAndMsg = new SysAppMenusAndMsg();
			SysMessage message = new SysMessage();
			// Four filters sent by index. isLike is forwarded as text, and menus are read from key
			// appmenu.
			String paramNames[] = new String[]{"appMenuCode","appMenuName","appCode","isLike"};
			String paramValues[] = new String[]{appMenuCode,appMenuName,appCode,isLike};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenu/queryAppMenu", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenu");
				List<SysAppMenu> sysAppMenus = JSON.parseArray(jsonArray.toJSONString(), SysAppMenu.class);
				menuAndMsg.setSysAppMenus(sysAppMenus);
			} 
			return menuAndMsg;
		} catch (Exception e) {
            logger.error("####  查询接入应用菜单失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 新增接入应用菜单
	 * 
	 * @param sysAppMenu SysAppMenu对象
	 * @return 返回SysAppMenu对象
	 * 
	 */
	public static SysAppMenuAndMsg saveAppMenu(SysAppMenu sysAppMenu) {
		try {
			// Sends the SysAppMenu bean. Code 0 replaces it with the stored menu from key appmenu,
			// and any other code echoes the input.
			SysAppMenuAndMsg menuAndMsg = new SysAppMenuAndMsg();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenu/saveAppMenu", sysAppMenu);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysAppMenu = jo.getObject("appmenu", SysAppMenu.class);
			} 
			menuAndMsg.setSysAppMenu(sysAppMenu);
			menuAndMsg.setSysMessage(message);
			return menuAndMsg;
		} catch (Exception e) {
            logger.error("####  新增接入应用菜单失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * 修改接入应用菜单
	 * 
	 * @param sysAppMenu SysAppMenu对象
	 * @return 返回SysAppMenu对象
	 * 
	 */
	public static SysAppMenuAndMsg modifyAppMenu(SysAppMenu sysAppMenu) {
		try {
			// Same flow as saveAppMenu against the modifyAppMenu path.
			SysAppMenuAndMsg menuAndMsg = new SysAppMenuAndMsg();
			SysMessage message = new SysMessage();
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenu/modifyAppMenu", sysAppMenu);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			if (code == 0) {
				sysAppMenu = jo.getObject("appmenu", SysAppMenu.class);
			} 
			menuAndMsg.setSysAppMenu(sysAppMenu);
			menuAndMsg.setSysMessage(message);
			return menuAndMsg;
		} catch (Exception e) {
            logger.error("####  修改接入应用菜单失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * 删除接入应用菜单
	 * 
	 * @param appCode 所在应用代码
	 * @param appMenuCode 系统菜单代码
	 * @return 返回消息提示
	 */
	public static SysMessage deleteAppMenu(String appCode,String appMenuCode) {
		try {
			// The application code and menu code together identify the menu to delete. Only a
			// message is returned.
			SysMessage message = new SysMessage();
			String paramNames[] = new String[]{"appCode","appMenuCode"};
			String paramValues[] = new String[]{appCode,appMenuCode};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenu/deleteAppMenu", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除接入应用菜单失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}
	
	/**
	 * 删除菜单树节点
	 * 
	 * @param ids 节点id
	 * @return 返回消息提示
	 */
	public static SysMessage deleteAppMenuNode(String ids) {
		try {
			SysMessage message = new SysMessage();
			// The argument is called ids and may hold several ids in one string, but it is sent
			// under the parameter name id.
			String paramNames[] = new String[]{"id"};
			String paramValues[] = new String[]{ids};
			String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysAppMenuNode/deleteAppMenuNode", paramNames, paramValues);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			setMessage(message, jo);
			return message;
		} catch (Exception e) {
            logger.error("####  删除菜单节点失败，失败原因："+e);
            throw new RuntimeException(e);
		}
	}

	/**
	 * 通过appCode得到固定格式的菜单节点树
	 * 
	 * @param params Map类型的参数
	 *            appCode : appCode的值
	 *            appMenuCode : 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByAppCodeOfTree(Map<String,Object> params) {
		try {
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			// Map variant: the caller's keys go straight to sendDataByUrl. Only the endpoint
			// differs from getAppMenuNodeByAppCode, and the appmenunode array is parsed the same
			// way.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByAppCodeOfTree", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过appCode得到固定格式的菜单节点树失败，失败原因："+e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据用户得到固定格式的菜单节点树
	 * 
	 * @param params Map类型的参数
	 *            loginName : 登录名
	 *            appCode : appCode值
	 *            appMenuCode : 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByUserOfTree(Map<String,Object> params) {
		try {
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			// Map variant for a user's tree. The caller must supply loginName, appCode and
			// appMenuCode keys, because nothing is added here.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByUserOfTree", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过用户得到固定格式的菜单节点树失败，失败原因："+e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据角色得到固定格式的菜单节点树
	 * 
	 * @param params Map类型的参数
	 *            roleCode : 角色编码
	 *            appCode : appCode值
	 *            appMenuCode : 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByRoleOfTree(Map<String,Object> params) {
		try {
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			// Map variant for a role's tree. The caller supplies roleCode, appCode and
			// appMenuCode; the reply is parsed as in the other tree calls.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByRoleOfTree", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过角色得到固定格式的菜单节点树失败，失败原因："+e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 通过appCode得到去除只有空目录的节点的菜单节点树
	 * 
	 * @param params Map类型的参数
	 *            appCode : appCode的值
	 *            appMenuCode : 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByAppCodeOfCleanNotChild(Map<String,Object> params) {
		try {
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			// Same Map-in, appmenunode-out flow as the other tree calls. Only the endpoint path
			// selects the center's variant.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByAppCodeOfCleanNotChild", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过appCode得到去除只有空目录的节点的菜单节点树失败，失败原因："+e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据用户得到去除只有空目录的节点的菜单节点树
	 * 
	 * @param params Map类型的参数
	 *            loginName : 登录名
	 *            appCode : appCode值
	 *            appMenuCode : 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByUserOfCleanNotChild(Map<String,Object> params) {
		try {
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			// User-scoped version of the previous call. The caller's Map is forwarded without
			// checks.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByUserOfCleanNotChild", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过用户得到去除只有空目录的节点的菜单节点树失败，失败原因："+e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据角色得到去除只有空目录的节点的菜单节点树
	 * 
	 * @param params Map类型的参数
	 *            roleCode : 角色编码
	 *            appCode : appCode值
	 *            appMenuCode : 菜单编码
	 * @return 返回树形菜单结构层次集合和消息提示
	 */
	public static SysAppMenuNodesAndMsg getAppMenuNodeByRoleOfCleanNotChild(Map<String,Object> params) {
		try {
			SysAppMenuNodesAndMsg menuNodesAndMsg = new SysAppMenuNodesAndMsg();
			SysMessage message = new SysMessage();
			// Role-scoped version of the previous call. The reply is handled as in every other
			// node-tree method.
			String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysAppMenuNode/getAppMenuNodeByRoleOfCleanNotChild", params);
			checkJsonNotBlank(result);
			JSONObject jo = JSON.parseObject(result);
			int code = setMessage(message, jo);
			menuNodesAndMsg.setSysMessage(message);
			if (code == 0) {
				JSONArray jsonArray = jo.getJSONArray("appmenunode");
				List<SysAppMenuNodeVo> sysAppMenuNodes = JSON.parseArray(jsonArray.toJSONString(), SysAppMenuNodeVo.class);
				menuNodesAndMsg.setSysAppMenuNodes(sysAppMenuNodes);
			} 
			return menuNodesAndMsg;
		} catch (Exception e) {
            logger.error("####  通过角色得到去除只有空目录的节点的菜单节点树失败，失败原因："+e);
			throw new RuntimeException(e);
		}
	}

	
	/**
     * 查询用户组
     * 
     * @param params Map类型的参数
	 * @return 返回用户组对象和消息提示
     */
    public static SysUserGroupsAndMsg queryUserGroup(Map<String,Object> params) {
	try {
	    SysUserGroupsAndMsg userGroupAndMsg = new SysUserGroupsAndMsg();

	    SysMessage message = new SysMessage();
	    
	    // Filter keys are not fixed here: the caller's Map is forwarded as is, and groups come
	    // back under key usergroup as SysUserGroup objects.
	    String result = HttpUrlConnectionUtil.sendDataByUrl(verificationCenterUrl+"/centervalidate/sysUserGroup/queryUserGroup", params);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    int code = setMessage(message, jo);

	    userGroupAndMsg.setSysMessage(message);

	    if (code == 0) {

		JSONArray jsonArray = jo.getJSONArray("usergroup");

		List<SysUserGroup> sysUserGroups = JSON.parseArray(jsonArray.toJSONString(), SysUserGroup.class);

		userGroupAndMsg.setSysUserGroups(sysUserGroups);

	    }
	    return userGroupAndMsg;
	} catch (Exception e) {
	    logger.error("####  查询用户组失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 保存用户组
     * 
     * @param sysUserGroup 用户组对象
	 * @return 返回用户组对象和消息提示
     */
    public static SysUserGroupAndMsg saveUserGroup(SysUserGroup sysUserGroup) {
	try {
	    SysUserGroupAndMsg userGroupAndMsg = new SysUserGroupAndMsg();

	    SysMessage message = new SysMessage();

	    // Sends the group bean. Code 0 replaces it with the stored group from key usergroup, and
	    // any other code echoes the input.
	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUserGroup/saveUserGroup", sysUserGroup);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    int code = setMessage(message, jo);

	    if (code == 0) {

		sysUserGroup = jo.getObject("usergroup", SysUserGroup.class);

	    }
	    
	    userGroupAndMsg.setSysUserGroup(sysUserGroup);

	    userGroupAndMsg.setSysMessage(message);

	    return userGroupAndMsg;
	} catch (Exception e) {
	    logger.error("####  保存用户组失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 修改用户组
     * 
     * @param sysUserGroup 用户组对象
	 * @return 返回用户组对象和消息提示
     */
    public static SysUserGroupAndMsg modifyUserGroup(SysUserGroup sysUserGroup) {
	try {
	    SysUserGroupAndMsg userGroupAndMsg = new SysUserGroupAndMsg();

	    SysMessage message = new SysMessage();

	    // Same flow as saveUserGroup against the modifyUserGroup path.
	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUserGroup/modifyUserGroup", sysUserGroup);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    int code = setMessage(message, jo);

	    if (code == 0) {
		
		sysUserGroup = jo.getObject("usergroup", SysUserGroup.class);

	    }
	    
	    userGroupAndMsg.setSysUserGroup(sysUserGroup);

	    userGroupAndMsg.setSysMessage(message);

	    return userGroupAndMsg;
	} catch (Exception e) {
	    logger.error("####  修改用户组失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 用户组授权角色
     * 
     * @param userGroupId 用户组ID
     * @param roleCodes 角色代码（如果是授权list的值以","分隔）
	 * @return 返回消息提示
     */
    public static SysMessage userGroupAuthRole(String userGroupId, String roleCodes) {
	try {
	    SysMessage message = new SysMessage();

	    // Several role codes travel as one comma-joined string under the singular name roleCode.
	    // For example, "R1,R2" grants both roles to the group in one request.
	    String paramNames[] = new String[] {"userGroupId","roleCode"};

	    String paramValues[] = new String[] {userGroupId,roleCodes};

	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUserGroup/userGroupAuthRole", paramNames, paramValues);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    setMessage(message, jo);

	    return message;
	} catch (Exception e) {
	    logger.error("####  用户组授权角色失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 删除用户组
     * 
     * @param userGroupIds 用户组ID，多个用逗号分隔组成的字符串
	 * @return 返回消息提示
     */
    public static SysMessage deleteUserGroup(String userGroupIds) {
	try {
	    SysMessage message = new SysMessage();

	    // Comma-joined ids go out under the singular name userGroupId, so one call can remove
	    // several groups.
	    String paramNames[] = new String[] {"userGroupId"};

	    String paramValues[] = new String[] {userGroupIds};

	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUserGroup/deleteUserGroup", paramNames, paramValues);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    setMessage(message, jo);

	    return message;
	} catch (Exception e) {
	    logger.error("####  删除用户组失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 获取用户组已经授权的角色
     * 
     * @param userGroupId 用户组ID
	 * @return 返回用户组角色关系对象和消息提示
     */
    public static SysUserGroupRolesAndMsg getUserGroupAuthRole(String userGroupId) {
	try {
	    SysUserGroupRolesAndMsg userGroupRolesAndMsg = new SysUserGroupRolesAndMsg();

	    SysMessage message = new SysMessage();

	    String paramNames[] = new String[] {"userGroupId"};

	    String paramValues[] = new String[] {userGroupId};

	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUserGroup/getUserGroupAuthRole", paramNames, paramValues);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    int code = setMessage(message, jo);

	    userGroupRolesAndMsg.setSysMessage(message);

	    if (code == 0) {

		// Reads key role but parses it into SysUserGroupRole link objects, not SysRoleInfo as the
		// user role queries do.
		JSONArray jsonArray = jo.getJSONArray("role");

		List<SysUserGroupRole> sysUserGroupRoles = JSON.parseArray(jsonArray.toJSONString(), SysUserGroupRole.class);

		userGroupRolesAndMsg.setSysUserGroupRoles(sysUserGroupRoles);
	    }
	    return userGroupRolesAndMsg;
	} catch (Exception e) {
	    logger.error("####  获取用户组已经授权的角色失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 获取用户已经授权的用户组
     * 
     * @param loginName 用户登录名
	 * @return 返回用户组对象和消息提示
     */
    public static SysUserGroupsAndMsg getUserAuthGroup(String loginName) {
	try {
	    SysUserGroupsAndMsg userGroupAndMsg = new SysUserGroupsAndMsg();

	    SysMessage message = new SysMessage();

	    String paramNames[] = new String[] {"loginName"};

	    String paramValues[] = new String[] {loginName};

	    // The path is under sysUser, not sysUserGroup, because the lookup starts from the user.
	    // Groups are read from key usergroup.
	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/getUserAuthGroup", paramNames, paramValues);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    int code = setMessage(message, jo);

	    userGroupAndMsg.setSysMessage(message);

	    if (code == 0) {
		
		JSONArray jsonArray = jo.getJSONArray("usergroup");

		List<SysUserGroup> sysUserGroups = JSON.parseArray(jsonArray.toJSONString(), SysUserGroup.class);

		userGroupAndMsg.setSysUserGroups(sysUserGroups);

	    }
	    return userGroupAndMsg;
	} catch (Exception e) {
	    logger.error("####  获取用户已经授权的用户组失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }

    /**
     * 通过登录名称获取验证码
     * 
     * @param loginName 登录名
     * @param type 验证码类型
     * @return 返回消息提示
     */
    public static SysMessage getSecurityCodeByLoginName(String loginName, String type) {
	try {
	    SysMessage message = new SysMessage();

	    String paramNames[] = new String[] {"loginName", "type"};

	    String paramValues[] = new String[] {loginName, type};

	    // Only a message comes back. The generated code is not part of the returned value.
	    String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/getSecurityCodeByLoginName", paramNames, paramValues);

	    checkJsonNotBlank(result);

	    JSONObject jo = JSON.parseObject(result);

	    setMessage(message, jo);

	    return message;
	} catch (Exception e) {
	    logger.error("####  通过登录名称获取验证码失败，失败原因："+e);
	    throw new RuntimeException(e);
	}

    }
    
    /**
     * 通过验证码修改密码
     * 
     * @param loginName 登录名
     * @param securityCode 验证码
     * @param newPassword 新密码
     * @return 返回用户信息和消息提示
     */
    public static ClientInfo modifyPasswordBySecurityCode(String loginName, String securityCode, String newPassword) {
    	ClientInfo clientInfo = new ClientInfo();
    	SysMessage message = new SysMessage();
    	try {
    		String paramNames[] = new String[] {"loginName", "securityCode", "newPassword"};
    		String paramValues[] = new String[] {loginName, securityCode, newPassword};
    		String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/centervalidate/sysUser/modifyPasswordBySecurityCode", paramNames, paramValues);
    		checkJsonNotBlank(result);
    		JSONObject jo = JSON.parseObject(result);
    		int code = setMessage(message, jo);
    		if (code == 0) {
				// The updated user is read from key SysUser, not from user as in the other user
				// calls.
				SysUserInfo sysUserInfo = jo.getObject("SysUser", SysUserInfo.class);
				clientInfo.setSysUserInfo(sysUserInfo);
			} 
    		clientInfo.setSysMessage(message);
    		return clientInfo;
    	} catch (Exception e) {
    		logger.error("####  通过验证码修改密码失败，失败原因："+e);
    		throw new RuntimeException(e);
    	}
    	
    }
    
    /**
     * 重置密码
     * 
     * @param loginName 登录名
     * @param password 密码
     * @return 返回消息提示
     */
    public static SysMessage resetPassword(String loginName, String password) {
    	try {
    		SysMessage message = new SysMessage();
    		
    		String paramNames[] = new String[] {"loginName", "password"};
    		String paramValues[] = new String[] {loginName, password};
    		// This is the only call whose path begins with /specialvalidate instead of
    		// /centervalidate. It returns only the message.
    		String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(verificationCenterUrl+"/specialvalidate/resetPassword", paramNames, paramValues);
    		
    		checkJsonNotBlank(result);
    		
    		JSONObject jo = JSON.parseObject(result);
    		
    		setMessage(message, jo);
    		
    		return message;
    	} catch (Exception e) {
    	    logger.error("####  重置密码失败，失败原因："+e);
    	    throw new RuntimeException(e);
    	}
    	
    }
    
    /**
     * 判断是否有权限
     * 
     * @param uri uri
     * @return 有权限返回true，无权限或判断失败返回false
     * 
     */
    public static boolean validateDecide(String uri) {
    	try {
			// Takes whatever Authentication the current thread's SecurityContext holds. If nobody
			// is signed in this may be null, and it is passed to decide unchanged.
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			// Both beans are fetched through SpringContextHelper on every call. If either lookup
			// throws, the generic catch below logs it and the method returns false.
			DefaultAccessDecision accessDecision = SpringContextHelper.getBean(DefaultAccessDecision.class);
			DefaultInvocationSecurityCore invocationSecurityCore = SpringContextHelper.getBean(DefaultInvocationSecurityCore.class);
			
			// Attributes are looked up from the uri string. The same uri is then passed to decide
			// in the place of the secured object.
			Collection<ConfigAttribute> configAttributes = invocationSecurityCore.getAttributesCustom(uri);
			accessDecision.decide(authentication, uri, configAttributes);
			// Reaching this line means decide returned without throwing, which counts as granted.
			return true;
		} catch (AccessDeniedException e) {
			// A denial is an expected outcome and is not logged.
			return false;
		} catch (Exception e) {
			// Any other failure is logged and falls through to the final false, so an error denies
			// access instead of granting it.
			logger.error("####  判断uri是否有权限失败，失败原因："+e);
		}
    	return false;
    }
}
