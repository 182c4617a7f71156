/*
 * Keeps the ApplicationContext that Spring hands to this bean in a static field, so code outside
 * Spring, such as ShowResource, can look up beans by name or type.
 */
package com.mellerex.client.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * spring上下文环境辅助类
 */
public class SpringContextHelper implements ApplicationContextAware
{
	private Log logger = LogFactory.getLog("SpringContextHelper");
	private static ApplicationContext context;
	
	@Override
	public void setApplicationContext(ApplicationContext context)
		throws BeansException
	{
		SpringContextHelper.context = context;
		logger.info(SpringContextHelper.context);
	}
	
	public static Object getBean(String beanName)
	{
		
		// Until Spring has set the context, both lookups return null instead of throwing.
		if (context == null)
		{
			return null;
		}
		
		return context.getBean(beanName);
	}
	
	public static <T> T getBean(Class<T> clazz)
	{
		
		if (context == null)
		{
			return null;
		}
		
		return context.getBean(clazz);
	}
	
}
