/*
 * Decides whether a request may proceed against the role codes listed for its URL. The codes are
 * checked in list order, and the first one that allows access ends the check. When none allows it,
 * the method throws AccessDeniedException. Both supports methods return true, so every attribute
 * and every secured class is handed to decide.
 */
package com.mellerex.client.security;

import com.mellerex.client.utils.SysConstant;

import java.util.Collection;

import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/** 
 * @Description:根据DefaultInvocationSecurityCore返回的角色编码判断是否有权限访问，
 * 			有权限时正常返回，无权限时抛出AccessDeniedException
 */
public class DefaultAccessDecision implements AccessDecisionManager {

	public void decide(Authentication authentication, Object object, Collection<ConfigAttribute> configAttributes)
			throws AccessDeniedException {
		for (ConfigAttribute configAttribute : configAttributes) {
			String roleCode = configAttribute.getAttribute();
			// 匿名访问标识：任何人都可以访问
			if (SysConstant.Anonymous_Access.equals(roleCode)) {
				return;
			}
			// 无权限标识：任何人都不能访问
			if (SysConstant.NO_ACCESS_ROLE_CODE.equals(roleCode) || authentication == null) {
				continue;
			}
			for (GrantedAuthority authority : authentication.getAuthorities()) {
				if (roleCode.equals(authority.getAuthority())) {
					return;
				}
			}
		}
		// Also reached when configAttributes is empty, so a URL with no attributes is refused.
		throw new AccessDeniedException("没有权限访问：" + object);
	}

	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	public boolean supports(Class<?> clazz) {
		return true;
	}
}
