/*
 * Drives the example application through ExampleApp against the center at CENTER. The tests cover
 * form login, single sign-on, carrying the token, the URL guard, refreshing authorities, and the
 * tag and validateDecide. Each test works in the field session; signIn replaces it so one login
 * does not carry into the next. The tests read the attributes the filters leave in the session:
 * uasSSOToken, userID, loginName, userName and roleCodes. Tests that change the center's data poll
 * with waitFor, because the client only picks the change up after a delay.
 */
package com.mellerex.client.security.filter;

import static com.mellerex.client.testing.ExampleApp.CENTER;
import static com.mellerex.client.testing.ExampleApp.browse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellerex.client.pojo.SysResourceInfo;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysRoleResourceInfo;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.pojo.SysVersion;
import com.mellerex.client.security.DefaultSecuritySourceFilter;
import com.mellerex.client.testing.ExampleApp;
import com.mellerex.client.testing.StandIns;
import com.mellerex.client.utils.ClientUtil;
import com.mellerex.client.utils.CoverResponse;
import com.mellerex.client.utils.ShowResource;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.servlet.ServletException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Jobs 1 to 6: the example's filters and Spring configuration, against the center stand-in.
 */
public class FilterJobsTest {
	/**
	 * The session every get sends; signIn and some tests replace it to start from a caller nobody
	 * knows.
	 */
	private MockHttpSession session = new MockHttpSession();

	@BeforeClass
	public static void startExample() {
		ExampleApp.start();
	}

	/**
	 * tagFor puts a session's context on the test thread, and clearing it here keeps it out of the
	 * next test.
	 */
	@After
	public void clearContext() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Parameters come as name, value pairs and also go into the query string.
	 */
	private MockHttpServletResponse get(String uri, String... params) {
		return ExampleApp.perform("GET", uri, session, params);
	}

	/**
	 * Each sign-in posts to /login in a new session.
	 */
	private MockHttpServletResponse signIn(String loginName, String password) {
		session = new MockHttpSession();
		return ExampleApp.perform("POST", "/login", session, "username", loginName, "password", password);
	}

	/**
	 * The markup the tests expect right after the page text whenever a request carries a real
	 * token; it lets the browser have the center set its cookie for the demo application.
	 */
	private static String iframe(String token) {
		return "<iframe src='" + CENTER + "/centervalidate/sysUser/writeCookieByToken?uasSSOToken=" + token
				+ "&appCode=demo' height='0' width='0' style='display: none;'></iframe>";
	}

	/**
	 * Polls up to 100 times with 100 ms between, about ten seconds, then evaluates once more so a
	 * failure names what was awaited. The last call runs the condition again, including any
	 * request it makes.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, condition.call());
	}

	@Test
	public void formLogin() throws Exception {
		// The correct password yields the /login page with the iframe for the token now in the
		// session. The user's key 2, names and role codes are kept in the session too.
		MockHttpServletResponse response = signIn("alice", "alice123");
		String token = (String) session.getAttribute("uasSSOToken");
		assertEquals("page /login" + iframe(token), response.getContentAsString());
		assertEquals("2", session.getAttribute("userID"));
		assertEquals("alice", session.getAttribute("loginName"));
		assertEquals("Alice", session.getAttribute("userName"));
		assertEquals("ROLE_USER", session.getAttribute("roleCodes"));

		// A wrong password forwards to /login.jsp with the error message on the request, and the
		// new session holds no user.
		response = signIn("alice", "wrong");
		assertEquals("/login.jsp", response.getForwardedUrl());
		assertEquals("用户名或密码错误", ExampleApp.lastRequest().getAttribute("errorMsg"));
		assertNull(session.getAttribute("loginName"));
	}

	@Test
	public void loginWithTheCenterDown() {
		// Takes the center at CENTER down; the finally block starts it again so later tests find
		// it.
		StandIns.stop();
		try {
			assertEquals("/login.jsp", signIn("alice", "alice123").getForwardedUrl());
			assertEquals("抱歉，服务器连接异常。", ExampleApp.lastRequest().getAttribute("errorMsg"));
			assertNull(session.getAttribute("loginName"));
			// Sign-on with a token fails inside the filters, and perform wraps the
			// ServletException in a RuntimeException.
			try {
				get("/user/list", "uasSSOToken", "some-token");
				fail("a sign-on that cannot reach the center ends in an error");
			} catch (RuntimeException e) {
				assertTrue(e.getCause() instanceof ServletException);
			}
		} finally {
			StandIns.start();
		}
	}

	@Test
	public void singleSignOn() {
		MockHttpServletResponse response = get("/user/list");
		String getToken = CENTER + "/centervalidate/sysUser/getToken?url=http%3A%2F%2Flocalhost%3A80%2Fuser%2Flist";
		assertEquals(getToken, response.getRedirectedUrl());
		// A browser without the center's cookie is sent back with token 1, and the app sends that
		// token on to /login.jsp.
		assertEquals("http://localhost:80/user/list?uasSSOToken=1", browse(getToken, null));
		assertTrue(get("/user/list", "uasSSOToken", "1").getRedirectedUrl().startsWith("/login.jsp"));
		// The original query a=1&b=2 is kept and the token is appended after it.
		assertEquals("http://localhost:80/user/list?a=1&b=2&uasSSOToken=1",
				browse(get("/user/list", "a", "1", "b", "2").getRedirectedUrl(), null));

		signIn("alice", "alice123");
		String token = (String) session.getAttribute("uasSSOToken");
		// After a sign-in, writeCookieByToken gives the browser the center's cookie, and with that
		// cookie getToken returns the signed-in token.
		String cookie = browse(CENTER + "/centervalidate/sysUser/writeCookieByToken?uasSSOToken=" + token, null);
		String back = browse(getToken, cookie.split(";")[0]);
		assertEquals("http://localhost:80/user/list?uasSSOToken=" + token, back);

		// A fresh session that arrives with that token is signed in as alice and shown the page
		// with the iframe. A later request in the same session, without a token, gets the page
		// alone.
		session = new MockHttpSession();
		response = get("/user/list", "uasSSOToken", token);
		assertEquals("page /user/list" + iframe(token), contentOf(response));
		assertEquals("alice", session.getAttribute("loginName"));
		assertEquals("page /user/list", contentOf(get("/user/list")));
	}

	/**
	 * Wraps the checked exception so assertions can call it inline.
	 */
	private static String contentOf(MockHttpServletResponse response) {
		try {
			return response.getContentAsString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void signOnRules() {
		// Public pages, scripts and the login page are served without sign-on. An unknown token
		// redirects to login and leaves the session empty.
		assertEquals("page /public/help", contentOf(get("/public/help")));
		assertEquals("page /js/app.js", contentOf(get("/js/app.js")));
		assertEquals("page /login.jsp", contentOf(get("/login.jsp")));
		assertTrue(get("/user/list", "uasSSOToken", "unknown-token").getRedirectedUrl().startsWith("/login.jsp"));
		assertNull(session.getAttribute("loginName"));
	}

	@Test
	public void tokenIsCarried() throws Exception {
		// A token on the request adds the iframe to a page. On a redirect the token is instead
		// appended to the Location, with an empty body. Token 1 adds nothing.
		assertEquals("page /public/help" + iframe("T3"), contentOf(get("/public/help", "uasSSOToken", "T3")));
		MockHttpServletResponse redirect = get("/public/redirect", "uasSSOToken", "T3");
		assertEquals("/next?uasSSOToken=T3", redirect.getRedirectedUrl());
		assertEquals("", contentOf(redirect));
		assertEquals("page /public/help", contentOf(get("/public/help", "uasSSOToken", "1")));

		// A Location that already carries the token keeps it once, not twice.
		MockHttpServletResponse carried = new MockHttpServletResponse();
		CoverResponse cover = new CoverResponse(carried);
		cover.setToken("T3");
		cover.sendRedirect("/next?a=1&uasSSOToken=T3");
		assertEquals("/next?a=1&uasSSOToken=T3", carried.getRedirectedUrl());
	}

	@Test
	public void urlGuard() {
		// alice holds ROLE_USER. /admin/users is refused, and /unlisted, which no resource lists,
		// is served.
		signIn("alice", "alice123");
		assertEquals("page /user/list", contentOf(get("/user/list")));
		assertEquals(403, get("/admin/users").getStatus());
		assertEquals("page /unlisted", contentOf(get("/unlisted")));
		signIn("admin", "admin123");
		assertEquals("page /admin/users", contentOf(get("/admin/users")));
	}

	@Test
	public void unlistedUrlsCloseWithAccessDecisionFlag() {
		signIn("alice", "alice123");
		ExampleApp.bean("filterInvocationInterceptor", DefaultSecuritySourceFilter.class).setAccessDecisionFlag(true);
		try {
			assertEquals(403, get("/unlisted").getStatus());
			assertEquals("page /user/list", contentOf(get("/user/list")));
		} finally {
			DefaultSecuritySourceFilter.decisionFlag = true;
		}
	}

	@Test
	public void authorityRefresh() throws Exception {
		SysResourceInfo report = new SysResourceInfo();
		report.setResourcePath("/report/**");
		report.setAppCode("demo");
		String reportId = ClientUtil.saveResource(report).getSysResourceInfo().getResourceId();
		SysRoleResourceInfo grant = new SysRoleResourceInfo();
		grant.setRoleCode("ROLE_ADMIN");
		grant.setResourceId(reportId);
		ClientUtil.saveRoleResource(Arrays.asList(grant));
		SysUserInfo dave = new SysUserInfo();
		dave.setLoginName("dave");
		dave.setLoginPassword("dave123");
		ClientUtil.registerValidate(dave);
		ClientUtil.authRole("dave", "2", "", "demo");

		signIn("dave", "dave123");
		waitFor("the new resource reaches the guard", () -> get("/report/daily").getStatus() == 403);
		grant.setRoleCode("ROLE_USER");
		ClientUtil.saveRoleResource(Arrays.asList(grant));
		waitFor("the new grant reaches the guard", () -> get("/report/daily").getStatus() == 200);

		assertEquals(403, get("/admin/users").getStatus());
		ClientUtil.authRole("dave", "1", "", "demo");
		waitFor("the session's roles follow", () -> get("/admin/users").getStatus() == 200);
		assertEquals("ROLE_USER,ROLE_ADMIN", session.getAttribute("roleCodes"));
	}

	@Test
	public void sessionRolesAreThoseOfThisApplicationOnceTheUserIsKnown() throws Exception {
		SysUserInfo gina = new SysUserInfo();
		gina.setLoginName("gina");
		gina.setLoginPassword("gina123");
		String ginaId = ClientUtil.registerValidate(gina).getSysUserInfo().getUserID();
		ClientUtil.authRole("gina", "2", "", "demo");
		get("/public/help");
		waitFor("the client has the center's version", () -> ClientUtil.querySysVersionByAppCode("demo")
				.equals(SysVersion.version));

		// A first request before the application signs the user in itself.
		session = new MockHttpSession();
		get("/public/help");
		// Sets the attributes an application's own sign-in would leave, after a first request in
		// this session.
		session.setAttribute("loginName", "gina");
		session.setAttribute("userID", ginaId);
		assertEquals("page /user/list", contentOf(get("/user/list")));

		// The roles a user holds in another application stay out, whatever appCode a request names.
		SysRoleInfo elsewhere = new SysRoleInfo();
		elsewhere.setRoleCode("ROLE_ADMIN");
		elsewhere.setAppCode("other");
		String roleId = ClientUtil.saveRole(elsewhere).getSysRoleInfo().getRoleId();
		// Copied before authRole so waitFor can tell when the client reaches the new version.
		String version = SysVersion.version;
		ClientUtil.authRole("gina", roleId, "", "other");
		waitFor("the new version reaches the client", () -> !version.equals(SysVersion.version));
		// Naming appCode other in the request does not bring in the ROLE_ADMIN held there.
		assertEquals(403, get("/admin/users", "appCode", "other").getStatus());
		assertEquals("ROLE_USER", session.getAttribute("roleCodes"));
	}

	@Test
	public void tagAndValidateDecideFollowTheGuard() throws Exception {
		signIn("admin", "admin123");
		assertEquals(Tag.EVAL_BODY_INCLUDE, tagFor("/admin/users"));
		assertTrue(ClientUtil.validateDecide("/admin/users"));

		signIn("alice", "alice123");
		assertEquals(Tag.SKIP_BODY, tagFor("/admin/users"));
		assertFalse(ClientUtil.validateDecide("/admin/users"));
		assertEquals(Tag.EVAL_BODY_INCLUDE, tagFor("/user/list"));
		assertTrue(ClientUtil.validateDecide("/user/list"));
	}

	/** What the tag decides on a page of this session, after a first request has signed it in. */
	private int tagFor(String resource) {
		get("/user/list");
		// The tag and validateDecide run outside any request, so the thread gets the context the
		// filters stored in this session.
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute("SPRING_SECURITY_CONTEXT"));
		ShowResource tag = new ShowResource();
		tag.setResource(resource);
		// The tests expect EVAL_BODY_INCLUDE when the guard would allow the resource and SKIP_BODY
		// when it would refuse.
		return tag.doStartTag();
	}
}
