/*
 * Builds the example web application once, from example/webapp's applicationContext.xml, in a mock
 * servlet context, and serves requests in memory. perform sends each request first through
 * FilterChainProxy, then through the springSecurityFilterChain bean, then to the PAGE servlet.
 * lastRequest keeps the most recent request so tests can read the attributes the filters set on
 * it. browse makes a real HTTP call to the center for the browser's part of single sign-on. start
 * must run before bean or perform, since both use the context and the chain it creates.
 */
package com.mellerex.client.testing;

import com.mellerex.client.security.filter.FilterChainProxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The example web application of example/webapp as its web.xml joins it: FilterChainProxy, then
 * Spring Security's filter chain of the example's applicationContext.xml, then the page. Pages are
 * stood in for by a servlet that names the page it serves (and redirects for .../redirect).
 */
public class ExampleApp {
	/**
	 * The center's base URL, on the port StandIns listens on.
	 */
	public static final String CENTER = "http://localhost:" + StandIns.PORT;
	private static MockServletContext servletContext;
	private static XmlWebApplicationContext context;
	private static FilterChainProxy ssoFilterChain;
	private static MockHttpServletRequest lastRequest;

	/**
	 * Lets tests check which page was reached, such as "page /user/list". A URI ending in
	 * /redirect instead answers a redirect to /next.
	 */
	private static final HttpServlet PAGE = new HttpServlet() {
		private static final long serialVersionUID = 1L;

		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			if (request.getRequestURI().endsWith("/redirect")) {
				response.sendRedirect("/next");
			} else {
				response.getWriter().print("page " + request.getRequestURI());
			}
		}
	};

	/**
	 * Synchronized so two callers cannot build two contexts. StandIns.start() runs on every call,
	 * while the context and chain are built only on the first.
	 */
	public static synchronized void start() {
		StandIns.start();
		if (context == null) {
			try {
				servletContext = new MockServletContext("example/webapp", new FileSystemResourceLoader());
				context = new XmlWebApplicationContext();
				context.setServletContext(servletContext);
				context.setConfigLocation("/WEB-INF/applicationContext.xml");
				context.refresh();
				ssoFilterChain = new FilterChainProxy();
				// The chain is initialized only after refresh, so it is set up against a context
				// that already holds its beans.
				ssoFilterChain.init(new MockFilterConfig(servletContext));
			} catch (ServletException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Works only after start(); before that the context is null.
	 */
	public static <T> T bean(String name, Class<T> type) {
		return context.getBean(name, type);
	}

	/** Sends the request through the example's filters in the given session; params are name, value pairs. */
	public static MockHttpServletResponse perform(String method, String uri, HttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, uri);
		// The mock leaves the servlet path empty otherwise, and Spring Security's URL matching
		// reads it.
		request.setServletPath(uri);
		request.setSession(session);
		// params must come in pairs; an odd count throws at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		// Only a GET gets a query string; for a, 1, b, 2 it is "a=1&b=2". The single sign-on
		// redirect rebuilds the URL from it.
		if (params.length > 0 && "GET".equals(method)) {
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(params[i + 1]);
			}
			request.setQueryString(query.toString());
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Kept before filtering, so attributes can be read even when the chain forwards or throws.
		lastRequest = request;
		try {
			// The MockFilterChain handed to FilterChainProxy runs the Spring Security filter and
			// then PAGE.
			ssoFilterChain.doFilter(request, response, new MockFilterChain(PAGE,
					context.getBean("springSecurityFilterChain", Filter.class)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return response;
	}

	public static MockHttpServletRequest lastRequest() {
		return lastRequest;
	}

	/** A browser's GET to the center: answers the Location of a redirect, else the Set-Cookie header. */
	public static String browse(String url, String cookie) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The Location of the center's redirect reaches the caller instead of being followed.
			connection.setInstanceFollowRedirects(false);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			// Opening the stream sends the request. A status of 400 or above throws IOException,
			// which ends in a RuntimeException.
			InputStream in = connection.getInputStream();
			in.close();
			String location = connection.getHeaderField("Location");
			// Returns null when the answer has neither header.
			return location != null ? location : connection.getHeaderField("Set-Cookie");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
