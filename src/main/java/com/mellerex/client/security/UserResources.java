/*
 * Holds user details in a static in-memory map keyed by username. The filter writes entries after
 * loading a user's roles, and DefaultUserDetailsServiceImpl reads them. Writes are synchronized,
 * while reads are not.
 */
package com.mellerex.client.security;

import com.mellerex.client.utils.QueueMap;

import org.springframework.security.core.userdetails.UserDetails;

/** 
 * @Description:用户权限信息的存储器(spring security用户相关信息)
 * 			authentication信息更新到session中，在DefaultSecuritySourceFilter.updateSessionInfo中设置
 */
public class UserResources {
    
    /**
     * Read once, when the store is created; changing it later does not resize the store.
     */
    public static int Max_ONLINE = 150000;
    
    private static QueueMap<String, UserDetails> USER_RESOURCES = new QueueMap<String, UserDetails>(Max_ONLINE);
    
    /**
     * 
     * @Description: 存储用户至内存
     */
    public static synchronized void addUserDetails(UserDetails userDetails) {
        USER_RESOURCES.put(userDetails.getUsername(),userDetails);
    }

    /**
     * 
     * @Description: 按用户名获取用户信息
     */
    public static UserDetails getUserDetailsByName(String name) {
        return USER_RESOURCES.get(name);
    }

}
