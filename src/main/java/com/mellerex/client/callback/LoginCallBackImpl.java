/*
 * Turns a login response JSON holding user, role and optional token entries into session
 * attributes and a registered UserInfo, and tells whether a request already has a logged-in
 * session. doLogin joins the role codes into one comma-separated string while building granted
 * authorities, writes the identity values into the session, then hands a UserInfo to
 * UserResources. isLogin reads back only the loginName attribute that doLogin writes, so the two
 * rely on that shared key.
 */
package com.mellerex.client.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.pojo.SysVersion;
import com.mellerex.client.security.UserInfo;
import com.mellerex.client.security.UserResources;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * 
 * 登录成功后的角色查询和资源查询回调
 *
 */
public class LoginCallBackImpl {
	/**
	 * 此方法送调登录成功后的回调接口
	 * @param request 当前的HttpServletRequest 可以用来获取session
	 * @param userJsonData 请求成功后的响应数据，都是json格式,包括用户信息，按照正常的json解析就行了，包括token
	 */
	public void doLogin( HttpServletRequest request,String userJsonData) {
		// Any failure in parsing, field lookup, authority creation or session writes is rethrown
		// wrapped in RuntimeException, so callers see one unchecked type.
		try {
			JSONObject jo = JSON.parseObject(userJsonData);
			//获取到用户信息的对象
			SysUserInfo sysUserInfo = jo
					.getObject("user", SysUserInfo.class);
			//获取到用户角色信息的json数组
			JSONArray jsonArray = jo.getJSONArray("role");
			
			//尝试获取token
			String token=null;
			// The token is optional; when it is absent it stays null and no token attribute is
			// written.
			try {
				token = jo.getString("token");
			} catch (Exception e) {
			}
			
			//json字符串转为list对象
			List<SysRoleInfo> sysRoleInfos = JSON.parseArray(jsonArray.toJSONString(), SysRoleInfo.class);
			//**********把用户角色信息拼成一个用逗号分割的角色字符串，供权限过滤器使用************
	
			//定义用逗号分割的角色字符串
			String roleCodes = "";
			//定义用户角色信息list，改list供spring  security框架使用,结构是List<SimpleGrantedAuthority>
			List<SimpleGrantedAuthority> authList=new ArrayList<SimpleGrantedAuthority>();
	
			//遍历角色信息
			for (SysRoleInfo sysRoleInfo : sysRoleInfos) {
				//获取角色码
				String roleCode = sysRoleInfo.getRoleCode();
				//如果当前角色拼接字符串不为空，则向该字符串后面拼上自己和到逗号
				if (!"".equals(roleCodes)) {
					// Example: role codes ADMIN then USER give ADMIN,USER; with no roles the
					// string stays empty and the authority list has no entries.
					roleCodes = roleCodes + "," + roleCode;
				} else {
					//否则如果是第一个循环，	则把自己直接赋值给拼接字符串 
					roleCodes = roleCode;
				}
				
				//向 spring  security侵入的用户角色list对象中添加当前遍历的角色对象
				authList.add(new SimpleGrantedAuthority(roleCode));
			}
			//**********拼接角色结束************************
			
			//获取用户的id
			String userId = sysUserInfo.getUserID();
			//登录名
			String loginName = sysUserInfo.getLoginName();
			//获取用户姓名
			String userName = sysUserInfo.getUserName();
			//用户姓名空字符串处理
			if (userName==null) {
				userName="";
			}
		
			//获取当前会话，所有的数据都设置到session中已供安全过滤器和业务系统读取参数
			HttpSession session = request.getSession();
			//如果token不为空的将token存入session
			if (token!=null) {
				session.setAttribute("uasSSOToken", token);
			}
			session.setAttribute("userID", userId);
			session.setAttribute("loginName", loginName);
			session.setAttribute("userName", userName);
			session.setAttribute("roleCodes", roleCodes);
			
			// The attribute is rewritten only when it differs from SysVersion.version, which
			// includes a session with no such attribute yet, since equals on null is false.
			String version = (String) session.getAttribute("uasAuthorityVersion");
			if (!SysVersion.version.equals(version)) {
				session.setAttribute("uasAuthorityVersion", SysVersion.version);
			}
			
			// All four account-state flags are fixed true, so the record built below never marks
			// the account disabled, expired or locked.
			boolean enabled = true;
			boolean accountNonExpired = true;
			boolean credentialsNonExpired = true;
			boolean accountNonLocked = true;
			UserInfo user = new UserInfo(loginName, "", enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authList, userId, userName);
			UserResources.addUserDetails(user);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	

	public boolean isLogin(HttpServletRequest request) {
		// getSession(false) returns null instead of creating a session, so this check never starts
		// one; a session without loginName also counts as not logged in.
		HttpSession session =request.getSession(false); 
		if (session==null) {
			return false;
		}
		String loginName = (String)session.getAttribute("loginName");
		if (loginName==null) {
			return false;
		}
		return true;
	}
}
