/*
 * Supplies Spring Security with the roles each request URL needs, built from a resource list
 * fetched over HTTP from a central verification service. A static block reads the service URL and
 * app code from sso.properties on the classpath. loadResourceMatchAuthority sends the app code,
 * parses the JSON reply and maps each Ant-style URL pattern to a set of role attributes. The map
 * lives in one static volatile field shared by every instance; loadResourceDefine replaces it, and
 * getAttributesCustom loads it lazily when it is null or empty. A lookup collects the attributes
 * of every matching pattern and otherwise returns one default role picked by
 * DefaultSecuritySourceFilter.decisionFlag.
 */
package com.mellerex.client.security;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.client.utils.HttpUrlConnectionUtil;
import com.mellerex.client.utils.SysConstant;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * 从 sso.properties 中读取以下参数：
 * verification.center.interface.url、client.appcode、app.id
 */
public class DefaultInvocationSecurityCore implements FilterInvocationSecurityMetadataSource {
    private static final Log LOG = LogFactory.getLog(DefaultInvocationSecurityCore.class);
    private static String centerInterfaceUrl;
    private static String appCode;
    private static String appId;
    /**
     * Always replaced whole by a freshly built map, never edited after publishing; volatile so
     * request threads see a refresh. Stays null until the first load.
     */
    private static volatile Map<String,Set<ConfigAttribute>> authorityMap;
    private PathMatcher pathMatcher = new AntPathMatcher();
    static {
        Properties p = new Properties();
        try {
            // A missing sso.properties gives a null stream, and Properties.load then throws, which
            // lands in the catch below.
            try (InputStream in = DefaultInvocationSecurityCore.class.getClassLoader().getResourceAsStream("sso.properties")) {
                p.load(in);
            }
            centerInterfaceUrl = p.getProperty("verification.center.interface.url");
            appCode = p.getProperty("client.appcode");
            appId = p.getProperty("app.id");
            // client.appcode falls back to app.id when it is absent.
            if(appCode==null){
                appCode=appId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.error("DefaultInvocationSecurityCore初始化配置文件异常>>>>>>",e);
        }
        // Nothing is fetched at class load; the first lookup or an explicit refresh fills the map.
        authorityMap=null;
    }
    
    
     // 加载当前应用程序的所有权限
     public static void loadResourceDefine(){
         authorityMap=loadResourceMatchAuthority();
         LOG.info("####  刷新权限成功>>>>>>>>");
     }

    private static Map<String,Set<ConfigAttribute>> loadResourceMatchAuthority() {
        Map<String,Set<ConfigAttribute>> resMap=new HashMap<String,Set<ConfigAttribute>>();
        try {
            String[] paramNames={"appCode"};
            String[] paramValues={appCode};
            String result = HttpUrlConnectionUtil.sendDataByHttpUrlConnection(centerInterfaceUrl+"/centervalidate/sysResource/getAllResourceByUser",paramNames,paramValues);
            JSONObject jo = JSON.parseObject(result);
            int code = jo.getIntValue("code");
            String msg = jo.getString("msg");
            // A non-zero code aborts the whole load instead of returning a partial map.
            if(code != 0){
                LOG.error("####　获取所有权限资源失败，失败信息："+ msg);
                throw new RuntimeException("获取所有权限资源失败，失败信息："+ msg);
            }
            
            Set<Map.Entry<String, Object>> set = jo.entrySet();
            Iterator<Map.Entry<String, Object>> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next().getKey();
                if("code".equals(key) || "msg".equals(key)){
                    continue;
                }
// 加载所有的权限
                String[] urls=key.split(",");

// 将其资源与权限对应起来
                Set<ConfigAttribute> configAttributes = new HashSet<ConfigAttribute>(); 
                JSONArray jsonArray = jo.getJSONArray(key);
                for(int i = 0; i < jsonArray.size(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i); 
                    String value = (String) jsonObject.get("attribute");
                    SecurityConfig config = new SecurityConfig(value);
                    configAttributes.add(config);
                    // A pattern already seen under an earlier key gets the attribute merged in. A
                    // new pattern gets a copy of the attributes gathered so far for this key,
                    // current one included, so a pattern listed under two keys ends with the
                    // union.
                    for (String url : urls) {
                        if(resMap.containsKey(url)){
                            Set<ConfigAttribute> ca = resMap.get(url);
                            ca.add(config);
                            resMap.put(url, ca);
                        }else{
                            // 每个url使用独立的集合，避免其他资源的权限串入
                            resMap.put(url, new HashSet<ConfigAttribute>(configAttributes));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.error("####  获取所有权限资源异常>>>>>>>",e);
            throw new RuntimeException(e);
        }
        // Empty when the reply holds only code and msg; an empty map makes getAttributesCustom
        // refetch on each call.
        return resMap;
    }
    /**
     * 校验当前权限是否在此URL的资源权限中
     * 
     * @param object
     * @return
     */
    @Override
    public Collection<ConfigAttribute> getAttributes(Object object) throws IllegalArgumentException {
        // 获取请求地址
        String url=((FilterInvocation)object).getRequestUrl();
        // Lookups match the path alone, e.g. "/user/list?id=3" becomes "/user/list".
        if (url.indexOf("?") != -1) {
// 去掉url后的参数
            url = url.substring(0, url.indexOf("?"));
        }
        LOG.info("判断访问的url为->"+url);
        return getAttributesCustom(url);
    }

    public Collection<ConfigAttribute> getAttributesCustom(String url) throws IllegalArgumentException {

        // 如果权限集合为空，则重新加载
        if (authorityMap==null || authorityMap.size()<1) {
            // A failed load is logged and swallowed, so the request still gets the default role
            // below.
            try {
                authorityMap=loadResourceMatchAuthority();
            } catch (Exception e) {
                e.printStackTrace();
                LOG.error("权限集合为->"+authorityMap+"，访问url为->"+url+"时加载权限异常", e);
            }
        }
        // 从权限集合中判断有哪些能访问当前url,将所有能访问的权限添加后返回（取一次引用，刷新时替换的新集合不影响本次判断）
        Map<String,Set<ConfigAttribute>> authorities = authorityMap;
        // Works on the local copy so a concurrent refresh can't swap the map mid-scan.
        if (authorities != null && authorities.size() > 0) {
            Iterator<String> ite = authorities.keySet().iterator();
            Collection configs = new ArrayList();
            while (ite.hasNext()) {
                String resURL = ite.next();
                if (pathMatcher.match(resURL, url)) {
                    configs.addAll(authorities.get(resURL));
                }
            }
            if (configs.size() > 0) {
                return configs;
            }
        }
        // 没有匹配的资源时，根据匿名访问标识返回默认角色
        String roleCode = SysConstant.NO_ACCESS_ROLE_CODE;
        // decisionFlag is true by default and becomes false once the filter switches off anonymous
        // access; unmatched URLs then get the no-access role.
        if (DefaultSecuritySourceFilter.decisionFlag) {
            roleCode = SysConstant.Anonymous_Access;
        }
        Set<ConfigAttribute> configAttribute = new HashSet<ConfigAttribute>();
        configAttribute.add(new SecurityConfig(roleCode));
        return configAttribute;
    }

    /**
     * Never triggers a load, so it returns null until the map has been filled; otherwise it
     * returns the union of all attribute sets.
     */
    public Collection<ConfigAttribute> getAllConfigAttributes() {
        if (null == authorityMap || authorityMap.size() < 1) {
            return null;
        } else {
            Set<ConfigAttribute> allAttribute = new HashSet<ConfigAttribute>();
            for (Map.Entry<String, Set<ConfigAttribute>> entry : authorityMap.entrySet()) {
                allAttribute.addAll(entry.getValue());
            }
            return allAttribute;
        }
    }

    @Override
    public boolean supports(Class<?> clazz) {
        return true;
    }

}
