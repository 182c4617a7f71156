/*
 * JSP tag that renders its body only when the current Spring Security authentication passes
 * DefaultAccessDecision for the tag's resource attribute. The constructor fetches both security
 * beans from SpringContextHelper, so the Spring context must already be set when the tag is
 * created. The container sets resource and then calls doStartTag, which returns EVAL_BODY_INCLUDE
 * or SKIP_BODY.
 */
package com.mellerex.client.utils;

import com.mellerex.client.security.DefaultAccessDecision;
import com.mellerex.client.security.DefaultInvocationSecurityCore;

import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * <b>function:</b> 
 *  判断资源权限，具有权限则显示标签体内容
 */
public class ShowResource extends TagSupport
{
	private static final long serialVersionUID = 1L;
	private DefaultAccessDecision accessDecision;
	private DefaultInvocationSecurityCore invocationSecurityCore;
	private String resource;
	public ShowResource()
	{
		// The fields are always null in a new instance, so each tag instance looks up both beans;
		// they stay null if the context is unset.
		if (accessDecision == null)
		{
			accessDecision = SpringContextHelper.getBean(DefaultAccessDecision.class);
		}
		if (invocationSecurityCore == null)
		{
			invocationSecurityCore = SpringContextHelper.getBean(DefaultInvocationSecurityCore.class);
		}
	}
	
	@Override
	public int doStartTag()
	{
		
		// 全局：用来获取安全上下文；
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// 获取资源访问权限
		if (resource == null || resource.length() == 0)
		{
			// A null or empty resource hides the body without consulting the security beans.
			return SKIP_BODY;
		}
		
		String[] rc = resource.split(",");
		// The attributes are looked up once for the whole comma-joined string, while decide is
		// called with a single name.
		Collection<ConfigAttribute> configAttributes = invocationSecurityCore.getAttributesCustom(resource);
		
		try
		{
			// 只校验第一个资源，通过则显示标签体
			for (String resourceName : rc)
			{
				// decide signals denial by throwing AccessDeniedException, and the loop returns
				// after the first name, so for resource "a,b" the body shows whenever "a" passes.
				accessDecision.decide(authentication, resourceName, configAttributes);
				return EVAL_BODY_INCLUDE;
			}
			// Reached only when split yields no names, e.g. resource ",", which gives an empty
			// array; the body is then shown.
			return EVAL_BODY_INCLUDE;
		}
		catch (AccessDeniedException e)
		{
			// 访问失败，不显示标签体
			return SKIP_BODY;
		}
	}
	
	@Override
	public int doEndTag()
		throws JspException
	{
		return EVAL_PAGE;
	}
	
	/**
	 * @return the resource
	 */
	public String getResource()
	{
		return resource;
	}
	
	/**
	 * @param resource
	 *            the resource to set
	 */
	public void setResource(final String resource)
	{
		this.resource = resource;
	}
	
}
