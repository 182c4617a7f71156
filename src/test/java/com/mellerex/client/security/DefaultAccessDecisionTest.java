/*
 * Checks DefaultAccessDecision directly, without Spring wiring. The user holderOfR1 holds
 * authority R1, and needs builds the list of role codes a URL requires. assertDenied passes only
 * when decide throws AccessDeniedException.
 */
package com.mellerex.client.security;

import static org.junit.Assert.fail;

import com.mellerex.client.utils.SysConstant;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * The rules of the URL guard: the markers of DefaultInvocationSecurityCore and role codes.
 */
public class DefaultAccessDecisionTest {
	private final DefaultAccessDecision decision = new DefaultAccessDecision();
	/**
	 * The password is empty because decide reads only the authorities.
	 */
	private final Authentication holderOfR1 = new UsernamePasswordAuthenticationToken("alice", "",
			AuthorityUtils.createAuthorityList("R1"));

	private static Collection<ConfigAttribute> needs(String... roleCodes) {
		return SecurityConfig.createList(roleCodes);
	}

	private void assertDenied(Authentication authentication, Collection<ConfigAttribute> attributes) {
		try {
			decision.decide(authentication, "/page", attributes);
			// Reached only when decide returned, meaning access was granted.
			fail("access should be denied");
		} catch (AccessDeniedException expected) {
		}
	}

	@Test
	public void anonymousAccessLetsAnyoneIn() {
		// A null authentication passes too, because the anonymous marker is checked before the
		// null test.
		decision.decide(null, "/page", needs(SysConstant.Anonymous_Access));
		decision.decide(holderOfR1, "/page", needs(SysConstant.Anonymous_Access));
	}

	@Test
	public void aHeldRoleCodeLetsTheUserIn() {
		// R2 is not held, so the loop moves on, and R1 matches; order does not block a later code.
		decision.decide(holderOfR1, "/page", needs("R2", "R1"));
	}

	@Test
	public void othersAreRefused() {
		assertDenied(holderOfR1, needs("R2"));
		// A caller who is not signed in skips every plain role code.
		assertDenied(null, needs("R1"));
		// The NO_ACCESS code refuses even a user who holds an authority with that same name.
		assertDenied(new UsernamePasswordAuthenticationToken("bob", "",
				AuthorityUtils.createAuthorityList(SysConstant.NO_ACCESS_ROLE_CODE)),
				needs(SysConstant.NO_ACCESS_ROLE_CODE));
		// An empty list never enters the loop and reaches the throw.
		assertDenied(holderOfR1, Arrays.<ConfigAttribute>asList());
	}
}
