/*
 * Runs a fixed series of servlet filters inside one container filter. init reads the login.filter
 * and sso.filter switches, builds the list in order (token fixing, then SSO check, then login) and
 * calls init on each; doFilter hands each request to a VirtualFilterChain over that list, and
 * destroy calls destroy on each. init must run before doFilter, otherwise the list is null and
 * requests go straight to the container chain.
 */
package com.mellerex.client.security.filter;

import com.mellerex.client.utils.ConfigUtil;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.security.web.FilterInvocation;

public class FilterChainProxy implements Filter {
	/**
	 * Built once in init; it stays null until then.
	 */
	private Filter[] filters;
	/**
	 * Stays "true" unless the configured value trims to "false"; any other value, including a
	 * missing one, keeps the filter on.
	 */
	private String loginFilterFlag = "true";
	private String ssoFilterFlag = "true";
	
	
	public FilterChainProxy(){
	}
	/**
	 * 
	 * 执行filter拦截逻辑
	 * @param req
	 * @param resp
	 * @param chain
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		FilterInvocation fi = new FilterInvocation(req, resp, chain);
		
		// Before init, or with an empty list, the request skips the inner filters entirely.
		if (filters == null || filters.length == 0) {
			chain.doFilter(req, resp);
			
			return;
		}
		
		// 此处重新包装链路FILTER,使得适应于系列FILTER ， 通过FilterInvocation接口的doFilter 触发 包装的虚假链路 ，以达到链路FILTER具备了能力接力执行系列FILTER的 能力
		VirtualFilterChain virtualFilterChain = new VirtualFilterChain(fi, filters);
		
		virtualFilterChain.doFilter(fi.getRequest(), fi.getResponse());
	}

	/**
	 * 执行filter的注销操作
	 */
	public void destroy() {
		for (int i = 0; (filters != null) && (i < filters.length); i++) {
			if (filters[i] != null) {
				filters[i].destroy();
			}
		}
	}

	/**
	 * 执行filter的初始化
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		
		String loginFlag = ConfigUtil.getProperty("login.filter");
		String ssoFlag = ConfigUtil.getProperty("sso.filter");
		// The value is stored untrimmed, but any stored value fails the exact "true" test below,
		// so the filter is dropped.
		if(loginFlag!=null && "false".equals(loginFlag.trim())){
			this.loginFilterFlag = loginFlag;
		}
		if(ssoFlag != null && "false".equals(ssoFlag.trim())){
			this.ssoFilterFlag = ssoFlag;
		}
	
		filters = this.obtainAllDefinedFilters();
		
		for (int i = 0; (filters != null) && (i < filters.length); i++) {
			if (filters[i] != null) {
				filters[i].init(filterConfig);
			}
		}
	}
	
	
	/**
	 * 返回默认的拦截器
	 * @return
	 */
	private Filter[] obtainAllDefinedFilters() {
		// Insertion order sets the run order, and each entry is a new instance, so the set never
		// drops one.
		Set<Filter> list = new LinkedHashSet<Filter>();
		list.add(new FixSsoTokenFilter());
		if("true".equals(this.ssoFilterFlag)){
			list.add(new SsoFilter());
		}
		if("true".equals(this.loginFilterFlag)){
			list.add(new LoginFilter());
		}

		return list.toArray(new Filter[0]);
	}
	
}
