/*
 * Each request goes through handle. The getToken and writeCookieByToken paths are answered first
 * and need no header. Any other path without an authToken header gets 403. The rest run under a
 * lock on the instance, through generic or through answer, which picks its branch from the last
 * two path segments. Rows live in the lists of tables: the constructor fills them from the data
 * file's arrays, and find, match and table reach them. So start must follow construction, and stop
 * needs start. Many writes raise version, which querySysVersionByAppCode returns. A null answer
 * becomes 404 and a thrown exception 500.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * STAND-IN for the verification center, which cannot be had here. It is not the real center: a
 * small HTTP server on localhost that keeps users, roles, resources, grants, applications, menus,
 * user groups, third-party accounts and sign-in tokens in memory, seeded from stubs/data.json, and
 * answers each /centervalidate/... and /specialvalidate/... path the library posts to with the
 * shape its caller parses (code 0 = success, msg, the data under the caller's key). It also serves
 * the browser paths getToken and writeCookieByToken, a generic store under /generic/{Bean}/... for
 * ClientGenericUtil, and the QQ, Weibo and WeChat stand-ins of {@link ProviderStub}.
 *
 * Start: java stubs.CenterStub [port] [data file]   (defaults 8480, stubs/data.json)
 */
public class CenterStub {
	private static final String COOKIE = "centerSSOToken";

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> securityCodes = new HashMap<String, String>();
	private final List<JSONObject> events = new ArrayList<JSONObject>();
	private final JSONObject data;
	private int nextId = 1000;
	// Seeded from the clock, so that a restarted stand-in never answers a version it gave before.
	private long version = System.currentTimeMillis();
	private HttpServer server;

	public CenterStub(String dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		for (String name : Arrays.asList("users", "apps", "roles", "grants", "resources", "modules", "roleResources",
				"menus", "menuNodes", "userGroups", "groupRoles", "thirdAccounts")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray seed = data.getJSONArray(name);
			for (int i = 0; seed != null && i < seed.size(); i++) {
				rows.add(seed.getJSONObject(i));
			}
			tables.put(name, rows);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
		new CenterStub(args.length > 1 ? args[1] : "stubs/data.json").start(port);
		System.out.println("Center and sign-in provider stand-ins on http://localhost:" + port);
	}

	public CenterStub start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
		new ProviderStub(data).register(server);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	// ---------------------------------------------------------------- HTTP

	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				// The library sends a missing value as the text "null".
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), "null".equals(value) ? "" : value);
			}
		}
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = params(exchange);
		if (path.endsWith("/sysUser/getToken")) {
			String token = cookieToken(exchange);
			String url = p.get("url");
			String location = url + (url.contains("?") ? "&" : "?") + "uasSSOToken=" + (token == null ? "1" : token);
			exchange.getResponseHeaders().set("Location", location);
			send(exchange, 302, "text/plain", "");
			return;
		}
		if (path.endsWith("/sysUser/writeCookieByToken")) {
			if (tokens.containsKey(p.get("uasSSOToken"))) {
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + p.get("uasSSOToken") + "; Path=/");
			}
			send(exchange, 200, "text/html", "<html><body></body></html>");
			return;
		}
		if (exchange.getRequestHeaders().getFirst("authToken") == null) {
			send(exchange, 403, "text/plain", "authToken header missing");
			return;
		}
		Object answer;
		synchronized (this) {
			answer = path.startsWith("/generic/") ? generic(path, p) : answer(path, p);
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "no such path: " + path);
		} else {
			send(exchange, 200, answer instanceof String ? "text/plain" : "application/json",
					answer instanceof String ? (String) answer : JSON.toJSONString(answer));
		}
	}

	private String cookieToken(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		for (String header : cookies == null ? new ArrayList<String>() : cookies) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && COOKIE.equals(kv[0]) && tokens.containsKey(kv[1])) {
					return kv[1];
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- answers

	private static JSONObject ok(String key, Object value) {
		JSONObject r = new JSONObject(true);
		r.put("code", 0);
		r.put("msg", "操作成功");
		if (key != null) {
			r.put(key, value);
		}
		return r;
	}

	private static JSONObject fail(String msg) {
		JSONObject r = new JSONObject(true);
		r.put("code", 1);
		r.put("msg", msg);
		return r;
	}

	private Object answer(String path, Map<String, String> p) {
		String[] parts = path.split("/");
		String op = parts[parts.length - 1];
		String area = parts.length > 2 ? parts[parts.length - 2] : "";
		String app = p.get("appCode");
		if ("specialvalidate".equals(area) && "resetPassword".equals(op)) {
			return modifyUser(p.get("loginName"), "loginPassword", p.get("password"));
		}
		if ("sysUser".equals(area)) {
			return user(op, p, app);
		}
		if ("sysRole".equals(area)) {
			if ("getAllRoleByUser".equals(op)) {
				return ok("role", rolesOf(p.get("loginName"), app));
			}
			if ("getAllRoleByAppCode".equals(op)) {
				return ok("role", match("roles", only(p, "appCode"), false));
			}
			return crud(op, "Role", "roles", "roleId", "role", p);
		}
		if ("sysResource".equals(area)) {
			if ("getAllResourceByAppCode".equals(op)) {
				return ok("resource", page(match("resources", only(p, "appCode"), false), p));
			}
			if ("getAllResourceByUser".equals(op)) {
				JSONObject r = ok(null, null);
				for (JSONObject res : match("resources", only(p, "appCode"), false)) {
					JSONArray roles = new JSONArray();
					for (JSONObject grant : find("roleResources", "resourceId", res.getString("resourceId"))) {
						roles.add(new JSONObject().fluentPut("attribute", grant.getString("roleCode")));
					}
					if (!roles.isEmpty()) {
						r.put(res.getString("resourcePath"), roles);
					}
				}
				return r;
			}
			if ("queryResourceByRoleCode".equals(op)) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject grant : find("roleResources", "roleCode", p.get("roleCode"))) {
					for (JSONObject res : find("resources", "resourceId", grant.getString("resourceId"))) {
						if (blank(app) || app.equals(res.getString("appCode"))) {
							found.add(res);
						}
					}
				}
				return ok("resource", found);
			}
			boolean module = op.endsWith("Module");
			return crud(op.replace("Module", "Resource"), "Resource", module ? "modules" : "resources", "resourceId",
					"resource", p);
		}
		if ("sysRoleResource".equals(area)) {
			if ("deleteRoleResource".equals(op)) {
				return crud(op, "RoleResource", "roleResources", "id", null, p);
			}
			List<JSONObject> grants = JSON.parseArray(p.get("sysRoleResourceJson"), JSONObject.class);
			if ("modifyRoleResource".equals(op)) {
				for (JSONObject grant : grants) {
					List<JSONObject> rows = find("roleResources", "id", grant.getString("id"));
					if (rows.isEmpty()) {
						return fail("授权记录不存在");
					}
					rows.get(0).putAll(grant);
				}
				version++;
				return ok(null, null);
			}
			for (JSONObject grant : grants) {
				if (blank(grant.getString("id"))) {
					grant.put("id", String.valueOf(nextId++));
				}
				table("roleResources").add(grant);
			}
			version++;
			return ok(null, null);
		}
		if ("sysAppCode".equals(area)) {
			if ("querySysVersionByAppCode".equals(op)) {
				return find("apps", "appCode", app).isEmpty() ? fail("应用不存在") : ok("version", String.valueOf(version));
			}
			if ("queryAuthAppCode".equals(op)) {
				Set<String> codes = new LinkedHashSet<String>();
				for (JSONObject grant : find("grants", "loginName", p.get("loginName"))) {
					codes.add(grant.getString("appCode"));
				}
				List<JSONObject> apps = new ArrayList<JSONObject>();
				for (String code : codes) {
					apps.addAll(find("apps", "appCode", code));
				}
				return ok("appCode", apps);
			}
			if ("appCodeReg".equals(op) && !find("apps", "appCode", app).isEmpty()) {
				return fail("应用编码已存在");
			}
			return crud(op.replace("appCodeReg", "saveAppCode").replace("deleteApp", "deleteAppCode"), "AppCode", "apps",
					"appCode", "appCode", p);
		}
		if ("sysAppMenu".equals(area)) {
			if ("getAppMenuByAppCode".equals(op)) {
				return ok("appmenu", match("menus", only(p, "appCode"), false));
			}
			if ("deleteAppMenu".equals(op)) {
				List<JSONObject> gone = match("menus", only(p, "appCode", "appMenuCode"), false);
				table("menus").removeAll(gone);
				return gone.isEmpty() ? fail("菜单不存在") : ok(null, null);
			}
			return crud(op, "AppMenu", "menus", "id", "appmenu", p);
		}
		if ("sysAppMenuNode".equals(area)) {
			return menuNode(op, p);
		}
		if ("sysUserGroup".equals(area)) {
			if ("userGroupAuthRole".equals(op)) {
				String group = p.get("userGroupId");
				if (find("userGroups", "userGroupId", group).isEmpty()) {
					return fail("用户组不存在");
				}
				table("groupRoles").removeAll(find("groupRoles", "userGroupId", group));
				for (String roleCode : list(p.get("roleCode"))) {
					table("groupRoles").add(new JSONObject().fluentPut("id", String.valueOf(nextId++))
							.fluentPut("userGroupId", group).fluentPut("roleCode", roleCode));
				}
				version++;
				return ok(null, null);
			}
			if ("getUserGroupAuthRole".equals(op)) {
				return ok("role", find("groupRoles", "userGroupId", p.get("userGroupId")));
			}
			if ("deleteUserGroup".equals(op)) {
				for (String id : list(p.get("userGroupId"))) {
					table("groupRoles").removeAll(find("groupRoles", "userGroupId", id));
				}
			}
			return crud(op, "UserGroup", "userGroups", "userGroupId", "usergroup", p);
		}
		return null;
	}

	/**
	 * The generic rule: save* stores a new row with a new id, modify* updates the row with the given
	 * id, delete* removes the rows whose ids are given (comma-separated), query* answers the stored
	 * rows that match the non-empty parameters.
	 */
	private Object crud(String op, String entity, String table, String idField, String key, Map<String, String> p) {
		if (op.equals("save" + entity)) {
			JSONObject row = new JSONObject(true);
			row.putAll(p);
			row.remove("accessAppCode");
			if (blank(row.getString(idField))) {
				row.put(idField, String.valueOf(nextId++));
			}
			table(table).add(row);
			version++;
			return ok(key, row);
		}
		if (op.equals("modify" + entity)) {
			List<JSONObject> rows = find(table, idField, p.get(idField));
			if (rows.isEmpty()) {
				return fail("记录不存在");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!blank(e.getValue()) && !"accessAppCode".equals(e.getKey())) {
					rows.get(0).put(e.getKey(), e.getValue());
				}
			}
			version++;
			return ok(key, rows.get(0));
		}
		if (op.equals("delete" + entity)) {
			String ids = p.containsKey(idField) ? p.get(idField) : p.get("id");
			List<JSONObject> gone = new ArrayList<JSONObject>();
			for (String id : list(ids)) {
				gone.addAll(find(table, idField, id));
			}
			table(table).removeAll(gone);
			version++;
			return gone.isEmpty() ? fail("记录不存在") : ok(null, null);
		}
		if (op.equals("query" + entity)) {
			return ok(key, page(match(table, p, "1".equals(p.get("isLike")) || "true".equals(p.get("isLike"))), p));
		}
		return null;
	}

	private Object user(String op, Map<String, String> p, String app) {
		String loginName = p.get("loginName");
		JSONObject user = userByName(loginName);
		if ("thirdAccountExist".equals(op)) {
			return String.valueOf(third(p) != null);
		}
		if ("loginValidate".equals(op)) {
			if (user == null || !user.getString("loginPassword").equals(p.get("password"))) {
				return fail("用户名或密码错误");
			}
			return signIn(user, app);
		}
		if ("getSysUserByToken".equals(op)) {
			JSONObject holder = userByName(tokens.get(p.get("uasSSOToken")));
			return holder == null ? fail("token无效或已过期") : ok("user", bare(holder)).fluentPut("role", rolesOf(
					holder.getString("loginName"), app)).fluentPut("token", p.get("uasSSOToken"));
		}
		if ("registerValidate".equals(op)) {
			return register(p, app);
		}
		if ("extendSysUser".equals(op) || "modifyUser".equals(op)) {
			if (user == null) {
				user = find("users", "userID", p.get("userID")).isEmpty() ? null : find("users", "userID", p.get("userID")).get(0);
			}
			if (user == null) {
				return fail("用户不存在");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!blank(e.getValue()) && !"userID".equals(e.getKey())) {
					user.put(e.getKey(), e.getValue());
				}
			}
			return ok("user", bare(user));
		}
		if ("modifyPassword".equals(op)) {
			if (user == null || !user.getString("loginPassword").equals(p.get("password"))) {
				return fail("用户名或原密码错误");
			}
			return modifyUser(loginName, "loginPassword", p.get("newPassword"));
		}
		if ("deleteUser".equals(op)) {
			if (user == null) {
				return fail("用户不存在");
			}
			table("users").remove(user);
			table("grants").removeAll(find("grants", "loginName", loginName));
			table("thirdAccounts").removeAll(find("thirdAccounts", "loginName", loginName));
			return ok(null, null);
		}
		if ("authRole".equals(op)) {
			if (user == null || find("roles", "roleId", p.get("roleId")).isEmpty()) {
				return fail("用户或角色不存在");
			}
			table("grants").add(new JSONObject().fluentPut("loginName", loginName).fluentPut("roleId", p.get("roleId"))
					.fluentPut("groupId", p.get("groupId")).fluentPut("appCode", app));
			version++;
			return ok(null, null);
		}
		if ("getUserByLoginName".equals(op)) {
			return ok("user", user == null ? new ArrayList<Object>() : Arrays.asList(bare(user)));
		}
		if ("queryUser".equals(op)) {
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject u : page(match("users", only(p, "loginName", "userName", "extendProperty"), true), p)) {
				users.add(bare(u));
			}
			return ok("user", users);
		}
		if ("getUserAuthGroup".equals(op)) {
			return ok("usergroup", groupsOf(loginName));
		}
		if ("getSecurityCodeByLoginName".equals(op)) {
			if (user == null) {
				return fail("用户不存在");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			securityCodes.put(loginName, code);
			System.out.println("[center stand-in] security code (" + p.get("type") + ") for " + loginName + ": " + code);
			return ok(null, null);
		}
		if ("modifyPasswordBySecurityCode".equals(op)) {
			String code = securityCodes.get(loginName);
			if (user == null || code == null || !code.equals(p.get("securityCode"))) {
				return fail("验证码错误");
			}
			securityCodes.remove(loginName);
			user.put("loginPassword", p.get("newPassword"));
			return ok("SysUser", bare(user));
		}
		if ("queryLoginDetailByLoginName".equals(op)) {
			Map<String, JSONObject> byApp = new LinkedHashMap<String, JSONObject>();
			for (JSONObject e : events) {
				if ("login".equals(e.getString("kind")) && e.getString("loginName").equals(loginName)) {
					JSONObject d = byApp.get(e.getString("appCode"));
					if (d == null) {
						d = new JSONObject().fluentPut("loginName", loginName).fluentPut("appCode", e.getString("appCode"))
								.fluentPut("login_total_count", 0);
						byApp.put(e.getString("appCode"), d);
					}
					d.put("login_total_count", d.getIntValue("login_total_count") + 1);
					d.put("lastLoginTime", e.getString("time"));
				}
			}
			return ok("logindetail", new ArrayList<JSONObject>(byApp.values()));
		}
		if ("queryOperateDetailOfAppCode".equals(op)) {
			return ok("repUserCount", operateDetail(app, p.get("startTime"), p.get("endTime")));
		}
		// Third-party accounts
		JSONObject account = third(p);
		if ("thirdAccountReg".equals(op)) {
			if (account != null) {
				return fail("第三方账号已注册");
			}
			if (blank(loginName)) {
				do {
					loginName = p.get("type") + "_" + (nextId++);
				} while (userByName(loginName) != null);
				p.put("loginName", loginName);
			}
			JSONObject reg = register(p, app);
			if (reg.getIntValue("code") == 0) {
				JSONObject link = link(p, loginName);
				reg.put("sysThirdAccount", link);
			}
			return reg;
		}
		if ("thirdAccountBinding".equals(op)) {
			if (user == null || account != null) {
				return fail(user == null ? "用户不存在" : "第三方账号已绑定");
			}
			return ok("sysThirdAccount", link(p, loginName));
		}
		if ("thirdAccountReleaseBound".equals(op)) {
			if (account == null || !account.getString("loginName").equals(loginName)) {
				return fail("未绑定该第三方账号");
			}
			table("thirdAccounts").remove(account);
			return ok(null, null);
		}
		if (account == null) {
			return "getUserFromThirdAccount".equals(op) || "getTokenOfThirdAccount".equals(op)
					|| "getRoleResourceFromThirdAccountByUser".equals(op) ? fail("第三方账号不存在") : null;
		}
		JSONObject owner = userByName(account.getString("loginName"));
		if ("getUserFromThirdAccount".equals(op)) {
			return ok("user", bare(owner));
		}
		if ("getTokenOfThirdAccount".equals(op)) {
			return signIn(owner, app);
		}
		if ("getRoleResourceFromThirdAccountByUser".equals(op)) {
			return find("apps", "appCode", app).isEmpty() ? fail("应用不存在") : ok("role", rolesOf(owner.getString("loginName"), app));
		}
		return null;
	}

	private JSONObject signIn(JSONObject user, String app) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.getString("loginName"));
		event("login", user.getString("loginName"), app);
		return ok("user", bare(user)).fluentPut("role", rolesOf(user.getString("loginName"), app)).fluentPut("token", token);
	}

	private JSONObject register(Map<String, String> p, String app) {
		if (blank(p.get("loginName")) || userByName(p.get("loginName")) != null) {
			return fail("登录名为空或已存在");
		}
		JSONObject user = new JSONObject(true);
		for (String field : Arrays.asList("loginName", "userName", "loginPassword", "userSource", "activeType",
				"extendProperty")) {
			if (!blank(p.get(field))) {
				user.put(field, p.get(field));
			}
		}
		user.put("userID", String.valueOf(nextId++));
		table("users").add(user);
		event("register", user.getString("loginName"), blank(app) ? user.getString("userSource") : app);
		return ok("user", bare(user));
	}

	private JSONObject link(Map<String, String> p, String loginName) {
		JSONObject link = new JSONObject(true).fluentPut("account", p.get("account")).fluentPut("type", p.get("type"))
				.fluentPut("loginName", loginName);
		table("thirdAccounts").add(link);
		return link;
	}

	private JSONObject third(Map<String, String> p) {
		for (JSONObject a : find("thirdAccounts", "account", p.get("account"))) {
			if (a.getString("type").equals(p.get("type"))) {
				return a;
			}
		}
		return null;
	}

	private JSONObject modifyUser(String loginName, String field, String value) {
		JSONObject user = userByName(loginName);
		if (user == null || blank(value)) {
			return fail("用户不存在或新值为空");
		}
		user.put(field, value);
		return ok("user", bare(user));
	}

	private void event(String kind, String loginName, String app) {
		events.add(new JSONObject().fluentPut("kind", kind).fluentPut("loginName", loginName).fluentPut("appCode", app)
				.fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	/** One row a day from startTime to endTime (yyyy-MM-dd) on which the application saw a registration or login. */
	private List<JSONObject> operateDetail(String app, String start, String end) {
		Map<String, JSONObject> byDay = new TreeMap<String, JSONObject>();
		int total = 0;
		for (JSONObject e : events) {
			String day = e.getString("time").substring(0, 10);
			boolean register = "register".equals(e.getString("kind"));
			if (register && app != null && app.equals(e.getString("appCode"))) {
				total++;
			}
			if (app == null || !app.equals(e.getString("appCode")) || (!blank(start) && day.compareTo(start) < 0)
					|| (!blank(end) && day.compareTo(end) > 0)) {
				continue;
			}
			JSONObject d = byDay.get(day);
			if (d == null) {
				d = new JSONObject().fluentPut("appCode", app).fluentPut("cur_date", day).fluentPut("user_reg_count", 0)
						.fluentPut("user_login_count", 0);
				byDay.put(day, d);
			}
			String count = register ? "user_reg_count" : "user_login_count";
			d.put(count, d.getIntValue(count) + 1);
			d.put("user_total_count", total);
		}
		return new ArrayList<JSONObject>(byDay.values());
	}

	// ---------------------------------------------------------------- menus

	private Object menuNode(String op, Map<String, String> p) {
		if (op.startsWith("create") && op.endsWith("Node")) {
			String type = op.substring(6, op.length() - 4).toLowerCase();
			if (!"root".equals(type) && find("menuNodes", "id", p.get("parentId")).isEmpty()) {
				return fail("父节点不存在");
			}
			JSONObject node = new JSONObject(true);
			node.putAll(p);
			node.put("id", String.valueOf(nextId++));
			node.put("nodeType", type);
			table("menuNodes").add(node);
			return ok("appmenunode", node);
		}
		if ("modifyAppMenuNodeName".equals(op)) {
			List<JSONObject> nodes = find("menuNodes", "id", p.get("id"));
			if (nodes.isEmpty()) {
				return fail("节点不存在");
			}
			nodes.get(0).put("nodeName", p.get("nodeName"));
			return ok("appmenunode", nodes.get(0));
		}
		if ("deleteAppMenuNode".equals(op)) {
			List<JSONObject> gone = new ArrayList<JSONObject>();
			for (String id : list(p.get("id"))) {
				gone.addAll(find("menuNodes", "id", id));
			}
			for (int i = 0; i < gone.size(); i++) {
				gone.addAll(find("menuNodes", "parentId", gone.get(i).getString("id")));
			}
			table("menuNodes").removeAll(gone);
			return gone.isEmpty() ? fail("节点不存在") : ok(null, null);
		}
		if (!op.startsWith("getAppMenuNodeBy")) {
			return null;
		}
		String app = p.get("appCode");
		List<JSONObject> nodes = match("menuNodes", only(p, "appCode", "appMenuCode"), false);
		if (op.contains("ByUser") || op.contains("ByRole")) {
			Set<String> roles = new LinkedHashSet<String>();
			if (op.contains("ByRole")) {
				roles.add(p.get("roleCode"));
			} else {
				for (JSONObject role : rolesOf(p.get("loginName"), app)) {
					roles.add(role.getString("roleCode"));
				}
			}
			Set<String> allowed = new LinkedHashSet<String>();
			for (String role : roles) {
				for (JSONObject grant : find("roleResources", "roleCode", role)) {
					allowed.add(grant.getString("resourceId"));
				}
			}
			List<JSONObject> kept = new ArrayList<JSONObject>();
			for (JSONObject node : nodes) {
				if (!"resource".equals(node.getString("nodeType")) || allowed.contains(node.getString("resourceId"))) {
					kept.add(node);
				}
			}
			nodes = kept;
		}
		if (op.endsWith("OfCleanNotChild")) {
			// Folders and roots left without any resource below them are dropped.
			boolean changed = true;
			while (changed) {
				changed = false;
				for (JSONObject node : new ArrayList<JSONObject>(nodes)) {
					boolean leaf = true;
					for (JSONObject other : nodes) {
						leaf &= !node.getString("id").equals(other.getString("parentId"));
					}
					if (leaf && !"resource".equals(node.getString("nodeType"))) {
						nodes.remove(node);
						changed = true;
					}
				}
			}
		}
		if (op.endsWith("OfTree") || op.endsWith("OfCleanNotChild")) {
			return ok("appmenunode", children(nodes, null));
		}
		return ok("appmenunode", nodes);
	}

	private List<JSONObject> children(List<JSONObject> nodes, String parentId) {
		List<JSONObject> level = new ArrayList<JSONObject>();
		for (JSONObject node : nodes) {
			String parent = node.getString("parentId");
			if (parentId == null ? blank(parent) || find("menuNodes", "id", parent).isEmpty() : parentId.equals(parent)) {
				JSONObject copy = new JSONObject(true);
				copy.putAll(node);
				copy.put("children", children(nodes, node.getString("id")));
				level.add(copy);
			}
		}
		return level;
	}

	// ---------------------------------------------------------------- generic store

	/** /generic/{Bean}/saveOrUpdate|delete|query|querys: rows kept per bean name, answered under that name. */
	private Object generic(String path, Map<String, String> p) {
		String[] parts = path.split("/");
		if (parts.length != 4) {
			return null;
		}
		String bean = parts[2];
		String table = "generic:" + bean;
		if ("saveOrUpdate".equals(parts[3])) {
			List<JSONObject> rows = find(table, "id", p.get("id"));
			JSONObject row = rows.isEmpty() ? new JSONObject(true) : rows.get(0);
			row.putAll(p);
			if (rows.isEmpty()) {
				row.put("id", blank(p.get("id")) ? String.valueOf(nextId++) : p.get("id"));
				table(table).add(row);
			}
			return ok(bean, row);
		}
		if ("delete".equals(parts[3])) {
			return crud("delete" + bean, bean, table, "id", null, p);
		}
		if ("query".equals(parts[3]) || "querys".equals(parts[3])) {
			List<JSONObject> rows = match(table, p, false);
			if ("querys".equals(parts[3])) {
				return ok(bean, rows);
			}
			return rows.isEmpty() ? fail("记录不存在") : ok(bean, rows.get(0));
		}
		return null;
	}

	// ---------------------------------------------------------------- state helpers

	private List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	private List<JSONObject> find(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.getString(field))) {
				found.add(row);
			}
		}
		return found;
	}

	private static final Set<String> NOT_FIELDS = new LinkedHashSet<String>(Arrays.asList("pageNum", "showCount",
			"isLike", "accessAppCode", "clientIp"));

	/** Rows whose fields equal (or, with like, contain) every non-empty parameter. */
	private List<JSONObject> match(String table, Map<String, String> p, boolean like) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			boolean all = true;
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (blank(e.getValue()) || NOT_FIELDS.contains(e.getKey())) {
					continue;
				}
				String v = row.getString(e.getKey());
				all &= v != null && (like ? v.contains(e.getValue()) : v.equals(e.getValue()));
			}
			if (all) {
				found.add(row);
			}
		}
		return found;
	}

	private static Map<String, String> only(Map<String, String> p, String... keys) {
		Map<String, String> kept = new LinkedHashMap<String, String>();
		for (String key : keys) {
			kept.put(key, p.get(key));
		}
		return kept;
	}

	private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
		if (blank(p.get("pageNum")) || blank(p.get("showCount"))) {
			return rows;
		}
		int size = Integer.parseInt(p.get("showCount"));
		int from = Math.min(rows.size(), Math.max(0, Integer.parseInt(p.get("pageNum")) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	private JSONObject userByName(String loginName) {
		List<JSONObject> found = find("users", "loginName", loginName);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The user's roles in the application: granted directly, or through a user group of the grant. */
	private List<JSONObject> rolesOf(String loginName, String app) {
		Set<JSONObject> roles = new LinkedHashSet<JSONObject>();
		for (JSONObject grant : find("grants", "loginName", loginName)) {
			roles.addAll(find("roles", "roleId", grant.getString("roleId")));
		}
		for (JSONObject group : groupsOf(loginName)) {
			for (JSONObject groupRole : find("groupRoles", "userGroupId", group.getString("userGroupId"))) {
				roles.addAll(find("roles", "roleCode", groupRole.getString("roleCode")));
			}
		}
		List<JSONObject> inApp = new ArrayList<JSONObject>();
		for (JSONObject role : roles) {
			if (blank(app) || app.equals(role.getString("appCode"))) {
				inApp.add(role);
			}
		}
		return inApp;
	}

	private List<JSONObject> groupsOf(String loginName) {
		Set<JSONObject> groups = new LinkedHashSet<JSONObject>();
		for (JSONObject grant : find("grants", "loginName", loginName)) {
			groups.addAll(find("userGroups", "userGroupId", grant.getString("groupId")));
		}
		return new ArrayList<JSONObject>(groups);
	}

	/** A user as the center answers it: without the password. */
	private static JSONObject bare(JSONObject user) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(user);
		copy.remove("loginPassword");
		return copy;
	}

	private static List<String> list(String commaSeparated) {
		List<String> items = new ArrayList<String>();
		for (String item : (commaSeparated == null ? "" : commaSeparated).split(",")) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
