/*
 * Resolves a username from the in-memory UserResources store, which the filter fills after loading
 * roles, and throws UsernameNotFoundException when no entry exists.
 */
package com.mellerex.client.security;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/** 
 * @Description:使用自定义资源信息的service
 */
public class DefaultUserDetailsServiceImpl implements UserDetailsService {
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException{
	    UserDetails user = UserResources.getUserDetailsByName(username);
	    if (user == null) {
	        throw new UsernameNotFoundException(username);
	    }
	    return user;
	}
}
