/*
 * Servlet filter that runs Spring Security's interceptor checks on each request, against the
 * metadata source given through its setter. Two one-shot flags act on the first request: one
 * switches off the anonymous fallback for every lookup through the static decisionFlag, the other
 * starts TimerUtil's authority-version check. invoke then rebuilds an authentication from the
 * session's loginName when the context holds none or the anonymous user. When enabled, it reloads
 * the user's roles whenever the session's version differs from SysVersion.version. It finally
 * calls beforeInvocation, passes the request down the chain and calls afterInvocation. Reloaded
 * roles come from ClientUtil.getAllRoleByUser and are written to the session, the security context
 * and UserResources.
 */
package com.mellerex.client.security;

import com.mellerex.client.pojo.RolesAndMessage;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysVersion;
import com.mellerex.client.utils.ClientUtil;
import com.mellerex.client.utils.ConfigUtil;
import com.mellerex.client.utils.TimerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.access.SecurityMetadataSource;
import org.springframework.security.access.intercept.AbstractSecurityInterceptor;
import org.springframework.security.access.intercept.InterceptorStatusToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 *  验证中心的客户端配置如下：
 * <bean id="filterInvocationInterceptor" class="com.mellerex.client.security.DefaultSecuritySourceFilter">
        <property name="authenticationManager" ref="defaultAuthenticationManager"/>
        <property name="accessDecisionManager" ref="defaultAccessDecisionManager"/>
        <property name="securityMetadataSource" ref="defaultInvocationSecurityCore"/>
        <!--是否开启定时验证权限版本，缺省false，即不开启-->
        <property name="timerFlag" value="true"/>
        <!--是否开启验证每个用户所具有的权限-->
        <property name="reloadUserAuthFlag" value="true"/>
        <!--<property name="delay" value="10000"/>
        <property name="period" value="10000"/>-->
        <!--为true时关闭匿名访问-->
        <property name="accessDecisionFlag" value="false"/>
	</bean>

 *
 */
public class DefaultSecuritySourceFilter extends AbstractSecurityInterceptor implements Filter {
    private static final Log LOG = LogFactory.getLog(DefaultSecuritySourceFilter.class);
    /**
     * Null until the setter runs; the base class reads it through obtainSecurityMetadataSource.
     */
    private FilterInvocationSecurityMetadataSource securityMetadataSource;
    private static String appCode;
    private static String appId;
    // 是否开启定时处理器(默认不开启)
    boolean timerFlag = false;
    // 是否按用户刷新所具有的权限,默认不按用户刷新权限信息
    boolean reloadUserAuthFlag = false;
    // 执行定时处理器的延时时间
    private long delay;
    // 执行定时处理器的间隔时间
    private long period;
    // 关闭匿名访问的标识，值为true时在首次请求时关闭匿名访问
    boolean accessDecisionFlag = false;
    // 是否开启匿名访问执行标识，值为true表示开启匿名访问，反之则不开启
    public static boolean decisionFlag = true;
    static {
        // Same fallback as the metadata source: client.appcode, else app.id.
        appCode = ConfigUtil.getProperty("client.appcode");
        appId = ConfigUtil.getProperty("app.id");
        if (appCode == null) {
            appCode = appId;
        }
    }

    /**
     * 作用：是否开启定时检查权限版本的定时器，默认值为false，表示不开启定时器
     * 可选值：true或false
     * 
     * @param timerFlag
     */
    public void setTimerFlag(boolean timerFlag) {
        this.timerFlag = timerFlag;
    }

    /**
     * 作用：reload the user authority,
     * 
     * @param reloadUserAuthFlag
     */
    public void setReloadUserAuthFlag(boolean reloadUserAuthFlag) {
        this.reloadUserAuthFlag = reloadUserAuthFlag;
    }

    /**
     * Only passed to TimerUtil.setTimer when timerFlag is set; stays 0 if never configured.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * When true, the first request clears the static decisionFlag, which changes the fallback role
     * for all later lookups.
     */
    public void setAccessDecisionFlag(boolean accessDecisionFlag) {
        this.accessDecisionFlag = accessDecisionFlag;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        if (accessDecisionFlag) {
            // decisionFlag is static, so this affects every filter instance and every
            // getAttributesCustom call, not just this filter.
            accessDecisionFlag = false;
            DefaultSecuritySourceFilter.decisionFlag = false;
        }
        // 当timerFlag为true时，则执行定时任务
        if (timerFlag) {
            // Cleared before starting so later requests don't schedule the timer again.
            timerFlag = false;
            TimerUtil.setTimer(delay, period);
            TimerUtil.checkAuthorityVersion();
        }
        // Wraps the servlet triple so the interceptor can resolve its URL.
        FilterInvocation fi = new FilterInvocation(request, response, chain);
        invoke(fi);
    }

    public void invoke(FilterInvocation filter) throws IOException, ServletException {
        try {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            // "anonymousUser" is the principal Spring's anonymous filter sets by default.
            if (authentication.getPrincipal() == null || "anonymousUser".equals(authentication.getPrincipal())) {
                // 认证 -- 如果没有认证需要判断下是否有session
                String loginName = (String) filter.getHttpRequest().getSession().getAttribute("loginName");
                if (loginName != null) {
                    // The two-argument token is unauthenticated, so beforeInvocation passes it to
                    // the authentication manager.
                    authentication = new UsernamePasswordAuthenticationToken(loginName, "");
                    SecurityContextHolder.getContext().setAuthentication(authentication);
                }
            }

            // Runs before beforeInvocation so the freshly loaded authorities count in this
            // request's access decision.
            if (reloadUserAuthFlag) {
                updateSessionInfo(filter.getHttpRequest());
            }
            // 验证是否有资源权限
            InterceptorStatusToken token = super.beforeInvocation(filter);
            // Only reached when beforeInvocation does not throw, so a denied request never reaches
            // the chain.
            filter.getChain().doFilter(filter.getRequest(), filter.getResponse());
            // Passes null as the returned object, since a filter chain yields no result.
            super.afterInvocation(token, null);
        } catch (Exception e) {
            LOG.error(e.getStackTrace());
            // All exceptions, access denials and chain IOExceptions included, leave as
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public FilterInvocationSecurityMetadataSource getSecurityMetadataSource() {
        return this.securityMetadataSource;
    }

    /**
     * The base class checks that the metadata source supports this type.
     */
    public Class<? extends Object> getSecureObjectClass() {
        return FilterInvocation.class;
    }

    public SecurityMetadataSource obtainSecurityMetadataSource() {
        return this.securityMetadataSource;
    }

    public void setSecurityMetadataSource(FilterInvocationSecurityMetadataSource newSource) {
        this.securityMetadataSource = newSource;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
    }

    /**
     * Returns early without storing the version when loginName or userID is missing or blank, or
     * when the service reports an error, so the next request retries. The version is stored only
     * after a successful load.
     */
    private void updateSessionInfo(HttpServletRequest request) {
        try {
            HttpSession session = request.getSession();
            String version = (String)session.getAttribute("uasAuthorityVersion");
            // Skips the remote call while the session's version equals the current global version.
            if(SysVersion.version.equals(version)){
                return;
            }
            String userId = (String) session.getAttribute("userID");
            String userName = (String) session.getAttribute("userName");
            // 获取登陆的用户名
            String loginName = (String) session.getAttribute("loginName");
            if (loginName == null || "".equals(loginName.trim())) {
                return;
            }
            if (userId == null || "".equals(userId.trim())) {
                return;
            }
            // 只按本应用配置的编码刷新权限，不取请求参数，以免授予其他应用的角色
            RolesAndMessage rolesAndMessage = ClientUtil.getAllRoleByUser(loginName, appCode);
            if (rolesAndMessage.getSysMessage().getCode() == 0) {// 调用验证接口返回正确
                // Role codes are joined with commas, e.g. roles A and B give "A,B"; no roles give
                // "".
                String roleCodes = "";
                List<SimpleGrantedAuthority> authList = new ArrayList<SimpleGrantedAuthority>();
                List<SysRoleInfo> sysRoleInfos = rolesAndMessage.getSysRoleInfos();
                for (SysRoleInfo sysRoleInfo : sysRoleInfos) {
                    String roleCode = sysRoleInfo.getRoleCode();
                    if (!"".equals(roleCodes)) {
                        roleCodes += "," + roleCode;
                    } else {
                        roleCodes = roleCode;
                    }
                    SimpleGrantedAuthority simpleGrantedAuthority = new SimpleGrantedAuthority(roleCode);
                    authList.add(simpleGrantedAuthority);
                }
                session.setAttribute("roleCodes", roleCodes);
                // 角色加载成功后才将当前版本号保存至session，未登录或查询失败时下次请求再加载
                session.setAttribute("uasAuthorityVersion", SysVersion.version);

                // 将用户与权限信息保存到用户资源中
                UserInfo user = new UserInfo(loginName, "", true, true, true, true, authList, userId, userName);
                // Makes the user available to DefaultUserDetailsServiceImpl under its username.
                UserResources.addUserDetails(user);
                // Principal-这里的Principal是指表示当前登录的用户,UsernamePasswordAuthenticationToken-表示用户认证的数据载体,WebAuthenticationDetails-记录用户的session与remoteAddress
                // Authorities-用于为用户授权
                UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(user, "", authList);
                // Records the request's remote address and session id.
                authentication.setDetails(new WebAuthenticationDetails(request));
                // 将认证信息保存到Spring的安全内容管理中
                SecurityContextHolder.getContext().setAuthentication(authentication);
                // Stored under the key Spring's session-based context repository reads, so later
                // requests in this session restore it.
                session.setAttribute("SPRING_SECURITY_CONTEXT", SecurityContextHolder.getContext());
                return;
            } else {// 调用验证接口返回错误
                return;
            }
        } catch (Exception e) {
            // Errors are logged only; the request proceeds with whatever authentication it already
            // had.
            LOG.warn("检测系统版本，刷新权限资源异常>>>>>>>>>>", e);
            return;
        }
    }

}
