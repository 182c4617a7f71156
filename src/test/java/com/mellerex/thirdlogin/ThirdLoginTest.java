package com.mellerex.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellerex.client.testing.StandIns;
import com.mellerex.client.utils.ClientUtil;
import com.mellerex.client.utils.OauthUtil;
import com.mellerex.thirdlogin.qq.filter.QQOauthFilter;
import com.mellerex.thirdlogin.qq.filter.QQOauthFilter2;
import com.mellerex.thirdlogin.weibo.filter.WBOauthFilter;
import com.mellerex.thirdlogin.weibo.filter.WBOauthFilter2;
import com.mellerex.thirdlogin.weixin.filter.WXOauthFilter;

import javax.servlet.Filter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Jobs 7 to 11: the QQ, Weibo and WeChat filters against the center and provider stand-ins.
 */
public class ThirdLoginTest {
	/**
	 * assertSignedInAs cuts everything after this prefix off the redirect and treats it as the
	 * token.
	 */
	private static final String LANDING = "/sysbase/sysuser/userListGroup?token=";

	@BeforeClass
	public static void startStandIns() {
		StandIns.start();
	}

	/**
	 * Initializes the filter with an empty MockFilterConfig before the one request. perform skips
	 * this step so that a test can send a second request to a filter that is already running.
	 */
	private static MockHttpServletResponse run(Filter filter, MockHttpSession session, String... params)
			throws Exception {
		filter.init(new MockFilterConfig());
		return perform(filter, session, params);
	}

	/** One request to a filter that is already running. */
	private static MockHttpServletResponse perform(Filter filter, MockHttpSession session, String... params)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/thirdlogin");
		request.setSession(session);
		// Parameters alternate name and value, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());
		return response;
	}

	/** The session is signed in as the owner of the landing page's token. */
	private static void assertSignedInAs(String loginName, MockHttpServletResponse response, MockHttpSession session) {
		// The redirect is used as the assertion message. The token in it must resolve through the
		// center to the same user the session names.
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith(LANDING));
		String token = response.getRedirectedUrl().substring(LANDING.length());
		assertEquals(loginName, ClientUtil.getSysUserByToken(token, "demo").getSysUserInfo().getLoginName());
		assertEquals(loginName, session.getAttribute("loginName"));
	}

	/**
	 * Simulates an existing sign-in with token "token-of-" plus the name. The filters then bind
	 * the third account to this user and redirect with this token unchanged.
	 */
	private static MockHttpSession signedIn(String loginName) {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("loginName", loginName);
		session.setAttribute("uasSSOToken", "token-of-" + loginName);
		return session;
	}

	@Test
	public void qqSignIn() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertSignedInAs("alice", run(new QQOauthFilter(), session, "access_token", "qq-token-alice"), session);

		session = new MockHttpSession();
		MockHttpServletResponse response = run(new QQOauthFilter(), session, "access_token", "qq-token-1");
		String registered = (String) session.getAttribute("loginName");
		// A new QQ account gets a generated name, user_ followed by six letters or digits. It also
		// takes QQ's nickname, is given the role dsfzhjs001, and cannot log in with the password
		// 123456.
		assertTrue(registered, registered.matches("user_[A-Za-z0-9]{6}"));
		assertSignedInAs(registered, response, session);
		assertEquals("QQ user 1", session.getAttribute("userName"));
		assertEquals("dsfzhjs001", session.getAttribute("roleCodes"));
		assertTrue(ClientUtil.loginValidate(registered, "123456", "demo").getSysMessage().getCode() != 0);

		assertEquals(LANDING + "token-of-bob",
				run(new QQOauthFilter(), signedIn("bob"), "access_token", "qq-token-2").getRedirectedUrl());
		assertEquals("bob", OauthUtil.getUserFromThirdAccount("QQ-OPENID-2", "qq").getSysUserInfo().getLoginName());

		// An appCode parameter holds for its own request only.
		QQOauthFilter filter = new QQOauthFilter();
		run(filter, new MockHttpSession(), "access_token", "qq-token-alice", "appCode", "other");
		session = new MockHttpSession();
		// perform reuses the filter without a new init, and alice gets ROLE_USER for demo again.
		assertSignedInAs("alice", perform(filter, session, "access_token", "qq-token-alice"), session);
		assertEquals("ROLE_USER", session.getAttribute("roleCodes"));

		// A blank token and an unknown token both end at /login.jsp.
		assertEquals("/login.jsp", run(new QQOauthFilter(), new MockHttpSession(), "access_token", " ")
				.getRedirectedUrl());
		assertEquals("/login.jsp", run(new QQOauthFilter(), new MockHttpSession(), "access_token", "bogus")
				.getRedirectedUrl());
	}

	@Test
	public void qqSignInWithBindPage() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The pending QQ account travels in the session across three separate filter instances. A
		// wrong password for bob keeps the user on the bind page, and the right one binds
		// QQ-OPENID-3 to bob.
		assertEquals("/bind.jsp", run(new QQOauthFilter2(), session, "access_token", "qq-token-3").getForwardedUrl());
		assertEquals("/bind.jsp", run(new QQOauthFilter2(), session, "bind_type", "binding", "loginName", "bob",
				"password", "wrong").getForwardedUrl());
		MockHttpServletResponse response = run(new QQOauthFilter2(), session, "bind_type", "binding", "loginName", "bob",
				"password", "bob123");
		assertSignedInAs("bob", response, session);
		assertEquals("bob", OauthUtil.getUserFromThirdAccount("QQ-OPENID-3", "qq").getSysUserInfo().getLoginName());

		session = new MockHttpSession();
		run(new QQOauthFilter2(), session, "access_token", "qq-token-4");
		// bind_reg refuses the existing login bob. A new name such as erin is registered with the
		// given password, so it can log in directly.
		assertEquals("/bind.jsp", run(new QQOauthFilter2(), session, "bind_type", "bind_reg", "loginName", "bob",
				"password", "bob1").getForwardedUrl());
		response = run(new QQOauthFilter2(), session, "bind_type", "bind_reg", "loginName", "erin", "password", "erin1");
		assertSignedInAs("erin", response, session);
		assertEquals("dsfzhjs001", session.getAttribute("roleCodes"));
		assertEquals(0, ClientUtil.loginValidate("erin", "erin1", "demo").getSysMessage().getCode());

		session = new MockHttpSession();
		// An account that is already bound signs in straight away, without the bind page.
		assertSignedInAs("alice", run(new QQOauthFilter2(), session, "access_token", "qq-token-alice"), session);
	}

	@Test
	public void weiboSignIn() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertSignedInAs("alice", run(new WBOauthFilter(), session, "code", "wb-code-alice"), session);

		session = new MockHttpSession();
		MockHttpServletResponse response = run(new WBOauthFilter(), session, "code", "wb-code-1");
		assertSignedInAs((String) session.getAttribute("loginName"), response, session);
		assertEquals("dsfzhjs001", session.getAttribute("roleCodes"));

		assertEquals(LANDING + "token-of-bob",
				run(new WBOauthFilter(), signedIn("bob"), "code", "wb-code-2").getRedirectedUrl());
		assertEquals("bob", OauthUtil.getUserFromThirdAccount("WB-UID-2", "wb").getSysUserInfo().getLoginName());
		assertEquals("/login.jsp", run(new WBOauthFilter(), new MockHttpSession(), "code", "").getRedirectedUrl());
		assertEquals("/login.jsp", run(new WBOauthFilter(), new MockHttpSession(), "code", "bogus").getRedirectedUrl());
	}

	@Test
	public void weiboSignInWithBindPage() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertEquals("/bind.jsp", run(new WBOauthFilter2(), session, "code", "wb-code-3").getForwardedUrl());
		assertEquals("/bind.jsp", run(new WBOauthFilter2(), session, "bind_type", "binding", "loginName", "bob",
				"password", "wrong").getForwardedUrl());
		assertSignedInAs("bob", run(new WBOauthFilter2(), session, "bind_type", "binding", "loginName", "bob",
				"password", "bob123"), session);

		session = new MockHttpSession();
		run(new WBOauthFilter2(), session, "code", "wb-code-4");
		MockHttpServletResponse response = run(new WBOauthFilter2(), session, "bind_type", "bind_reg", "loginName",
				"frank", "password", "frank1");
		assertSignedInAs("frank", response, session);
		assertEquals("dsfzhjs001", session.getAttribute("roleCodes"));
	}

	@Test
	public void aRefusingOrUnreachableCenterShowsTheFailurePage() throws Exception {
		ClientUtil.deleteApp("demo");
		try {
			assertEquals("/login.jsp", run(new QQOauthFilter2(), new MockHttpSession(), "access_token", "qq-token-alice")
					.getForwardedUrl());
			assertEquals("/login.jsp", run(new WBOauthFilter(), new MockHttpSession(), "code", "wb-code-alice")
					.getForwardedUrl());
			StandIns.stop();
			assertEquals("/login.jsp", run(new WBOauthFilter(), new MockHttpSession(), "code", "wb-code-alice")
					.getRedirectedUrl());
		} finally {
			StandIns.stop();
			StandIns.start();
		}
	}

	@Test
	public void weixinSignIn() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertSignedInAs("alice", run(new WXOauthFilter(), session, "code", "wx-code-alice"), session);

		session = new MockHttpSession();
		MockHttpServletResponse response = run(new WXOauthFilter(), session, "code", "wx-code-1");
		assertSignedInAs((String) session.getAttribute("loginName"), response, session);
		assertEquals("dsfzhjs001", session.getAttribute("roleCodes"));

		// The redirect is not checked here; the binding to bob is checked through OauthUtil
		// instead.
		run(new WXOauthFilter(), signedIn("bob"), "code", "wx-code-2");
		assertEquals("bob", OauthUtil.getUserFromThirdAccount("WX-OPENID-2", "wx").getSysUserInfo().getLoginName());
		// An empty code and an unknown code both end at /login.jsp.
		assertEquals("/login.jsp", run(new WXOauthFilter(), new MockHttpSession(), "code", "").getRedirectedUrl());
		assertEquals("/login.jsp", run(new WXOauthFilter(), new MockHttpSession(), "code", "bogus").getRedirectedUrl());
	}
}
