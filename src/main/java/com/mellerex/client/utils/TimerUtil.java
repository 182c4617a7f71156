/*
 * Periodically polls the system version for the configured app code and, when it differs from
 * SysVersion.version, reloads all resources through ClientUtil and stores the new version. The
 * static block reads the delay, period and codes from ConfigUtil once. checkAuthorityVersion
 * starts a Timer with those values, and restartTimer cancels the current Timer and starts a new
 * one with new values.
 */
package com.mellerex.client.utils;

import com.mellerex.client.pojo.SysVersion;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>function:</b>应用于属性配置文件中有定时器的参数配置
 */
public class TimerUtil
{
	private static final Log logger = LogFactory.getLog(TimerUtil.class);
	/**
	 * Defaults in milliseconds: the first run comes after 60000 and then every 5000, unless the
	 * config overrides them.
	 */
	private static long delay = 60000;
	private static long period = 5000;
	private static Timer timer = null;
	
	private static String appCode = null;
	private static String appId = null;
	
	static
	{
		String delayTime = ConfigUtil.getProperty("timer.deplay");
		String periodTime = ConfigUtil.getProperty("timer.period");
		appCode = ConfigUtil.getProperty("client.appcode");
		appId = ConfigUtil.getProperty("app.id");
		
		// A non-numeric value throws NumberFormatException from the static initializer, which
		// fails class loading; negative values keep the defaults.
		if (delayTime != null && Long.parseLong(delayTime) >= 0)
		{
			delay = Long.parseLong(delayTime);
		}
		
		if (periodTime != null && Long.parseLong(periodTime) >= 0)
		{
			period = Long.parseLong(periodTime);
		}
		
		// The app code falls back to app.id when client.appcode is absent.
		if (appCode == null)
		{
			appCode = appId;
		}
	}
	
	/**
	 * <b>function:</b>定时验证权限，检查权限版本变化
	 */
	public static void checkAuthorityVersion()
	{
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				try
				{
					String version = ClientUtil.querySysVersionByAppCode(appCode);
					if (version != null && !"".equals(version.trim()) && !SysVersion.version.equals(version))
					{
						/** 重新刷新 */
						ClientUtil.reloadAllResources();
						// The version is stored only after the reload returns, so a reload that
						// throws is retried on the next tick.
						SysVersion.version = version;
					}
				}
				catch (Exception e)
				{
					logger.warn("定时器根据系统版本刷新权限资源出现异常>>>>>>>>>>>");
				}
			}
		}, delay, period);
	}
	
	private static void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 
	 * <b>function:</b>设置定时器参数
	 * @param delayTime 延迟时间（毫秒）
	 * @param periodTime 每次执行的时间间隔（毫秒）
	 */
	public static void setTimer(long delayTime, long periodTime)
	{
		// Zero or negative values are ignored; accepted values take effect only when
		// checkAuthorityVersion next runs.
		if (delayTime <= 0 || periodTime <= 0)
		{
			return;
		}
		delay = delayTime;
		period = periodTime;
		
	}
	
	/**
	 * 
	 * <b>function:</b>重启定时器
	 * @param delayTime 延迟时间（毫秒）
	 * @param periodTime 每次执行的时间间隔（毫秒）
	 */
	public static void restartTimer(long delayTime, long periodTime)
	{
		// Zero passes this check, but Timer.schedule rejects a zero period after the old timer is
		// cancelled; that error is logged and rethrown as RuntimeException.
		if (delayTime < 0 || periodTime < 0)
		{
			return;
		}
		try
		{
			cancelTimer();
			delay = delayTime;
			period = periodTime;
			checkAuthorityVersion();
		}
		catch (Exception e)
		{
			logger.error("重启定时器出现异常>>>>>>>>>>>", e);
			throw new RuntimeException(e);
		}
	}
}
