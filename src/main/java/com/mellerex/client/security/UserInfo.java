/*
 * Spring Security user that also carries the center's user key and the person's display name. The
 * username passed to the superclass is the login name.
 */
package com.mellerex.client.security;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/** 
 * @Description:登录用户的信息(spring security用户)，另外保存用户主键和用户姓名
 */
public class UserInfo extends User {
	private static final long serialVersionUID = 1L;
	
	private String userId;
	private String userName;
	
	public UserInfo(String username, String password, boolean enabled, boolean accountNonExpired,
			boolean credentialsNonExpired, boolean accountNonLocked,
			Collection<? extends GrantedAuthority> authorities, String userId, String userName) {
		// User keeps the login name, password, account flags and authorities; only the two extra
		// fields are kept here.
		super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
		this.userId = userId;
		this.userName = userName;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}
}
