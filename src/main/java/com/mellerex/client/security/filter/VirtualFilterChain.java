/*
 * Runs an array of filters in order for one request, then the container's chain. One instance
 * serves exactly one pass, because currentPosition only grows.
 */
package com.mellerex.client.security.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.security.web.FilterInvocation;

/**
 * 按顺序执行FilterChainProxy中的filter，全部执行后再执行容器原有的FilterChain
 */
public class VirtualFilterChain implements FilterChain {
	private FilterInvocation fi;
	private Filter[] filters;
	private int currentPosition = 0;

	public VirtualFilterChain(FilterInvocation fi, Filter[] filters) {
		this.fi = fi;
		this.filters = filters;
	}

	public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		// Once every filter has run, the request continues on the chain the container gave to
		// FilterInvocation.
		if (currentPosition == filters.length) {
			fi.getChain().doFilter(request, response);
		} else {
			// The position advances before the call, so when a filter calls doFilter on this chain
			// the next filter runs. With two filters, positions 0 and 1 run and then the container
			// chain. A filter that does not call back ends the request there.
			filters[currentPosition++].doFilter(request, response, this);
		}
	}
}
