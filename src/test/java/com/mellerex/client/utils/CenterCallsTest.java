package com.mellerex.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.mellerex.client.pojo.ClientInfo;
import com.mellerex.client.pojo.GenericBean;
import com.mellerex.client.pojo.GenericBeans;
import com.mellerex.client.pojo.RepUserCount;
import com.mellerex.client.pojo.RepUserLoginCount;
import com.mellerex.client.pojo.ResourceAndMessage;
import com.mellerex.client.pojo.RoleAndMessage;
import com.mellerex.client.pojo.SysAppCode;
import com.mellerex.client.pojo.SysAppMenu;
import com.mellerex.client.pojo.SysAppMenuNode;
import com.mellerex.client.pojo.SysMessage;
import com.mellerex.client.pojo.SysResourceInfo;
import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysRoleResourceInfo;
import com.mellerex.client.pojo.SysThirdAccount;
import com.mellerex.client.pojo.SysUserGroup;
import com.mellerex.client.pojo.SysUserInfo;
import com.mellerex.client.pojo.UrlRoleCode;
import com.mellerex.client.testing.StandIns;
import com.mellerex.client.vo.SysAppMenuNodeVo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 12 to 20: the library's calls against the center stand-in.
 */
public class CenterCallsTest {

	@BeforeClass
	public static void startCenter() {
		StandIns.start();
	}

	/**
	 * Pairs up alternating key and value arguments, for example map("a", 1, "b", 2) gives {a=1,
	 * b=2}. Every key must be a String, a repeated key keeps its last value, and an odd argument
	 * count throws ArrayIndexOutOfBoundsException at keysAndValues[i + 1].
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void ok(SysMessage message) {
		// The center's message text is passed as the assertion message, so a failure shows why the
		// center refused instead of only the nonzero code.
		assertEquals(message.getMsg(), 0, message.getCode());
	}

	/**
	 * Keeps the order of the roles, so callers can compare the result with Arrays.asList as well
	 * as use contains.
	 */
	private static List<String> roleCodes(List<SysRoleInfo> roles) {
		List<String> codes = new ArrayList<String>();
		for (SysRoleInfo role : roles) {
			codes.add(role.getRoleCode());
		}
		return codes;
	}

	@Test
	public void users() {
		SysUserInfo carol = new SysUserInfo();
		carol.setLoginName("carol");
		carol.setUserName("Carol");
		carol.setLoginPassword("pw1");
		// registerValidate also writes into the bean passed in: carol gets userSource "demo",
		// which the next assertion checks on the local object and not on the reply.
		ClientInfo registered = ClientUtil.registerValidate(carol);
		ok(registered.getSysMessage());
		assertEquals("demo", carol.getUserSource());
		assertNotNull(registered.getSysUserInfo().getUserID());
		// Registering the same loginName a second time is refused with code 1.
		assertEquals(1, ClientUtil.registerValidate(carol).getSysMessage().getCode());

		ClientInfo login = ClientUtil.loginValidate("carol", "pw1", "demo");
		ok(login.getSysMessage());
		assertEquals("Carol", login.getSysUserInfo().getUserName());
		ok(ClientUtil.loginValidate(map("loginName", "carol", "password", "pw1", "appCode", "demo")).getSysMessage());

		SysUserInfo extra = new SysUserInfo();
		extra.setLoginName("carol");
		extra.setExtendProperty("dept-7");
		ok(ClientUtil.extendSysUser(extra).getSysMessage());
		SysUserInfo rename = new SysUserInfo();
		rename.setUserID(registered.getSysUserInfo().getUserID());
		rename.setUserName("Caroline");
		ok(ClientUtil.modifyUser(rename).getSysMessage());
		SysUserInfo found = ClientUtil.getUserInfoByLoginName("carol").getSysUserInfo();
		assertEquals("Caroline", found.getUserName());
		assertEquals("dept-7", found.getExtendProperty());
		// The profile lookup does not return the password, even though carol was registered with
		// one.
		assertNull(found.getLoginPassword());
		assertEquals(1, ClientUtil.getUserByLoginName("carol").getSysUserInfos().size());
		// "caro" matches carol by part of her login name; 0, 0 are passed as the paging arguments.
		assertEquals(1, ClientUtil.queryUser("caro", null, 0, 0).getSysUserInfos().size());
		assertEquals(1, ClientUtil.queryUser(null, null, "dept-7", 1, 10).getSysUserInfos().size());
		// The empty loginName in the map does not narrow the search, so only the userName match
		// decides and one user is still found.
		assertEquals(1, ClientUtil.queryUser(map("userName", "Caroline", "loginName", "")).getSysUserInfos().size());

		// A wrong old password is refused with code 1 and leaves pw1 in force, which is why the
		// next call can still change pw1 to pw2.
		assertEquals(1, ClientUtil.modifyPassword(map("loginName", "carol", "password", "wrong", "newPassword", "pw2"))
				.getSysMessage().getCode());
		ok(ClientUtil.modifyPassword(map("loginName", "carol", "password", "pw1", "newPassword", "pw2")).getSysMessage());
		ok(ClientUtil.loginValidate("carol", "pw2", "demo").getSysMessage());

		// The security code only reaches the test through what the call prints to System.out. The
		// old stream is restored in finally, so a failing call cannot leave the console captured
		// for the other tests.
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			ok(ClientUtil.getSecurityCodeByLoginName("carol", "email"));
		} finally {
			System.setOut(console);
		}
		// (?s) lets .* span line breaks and is greedy, so everything up to the last ": " is
		// dropped. For example "code for carol: 4821" leaves "4821".
		String code = log.toString().trim().replaceAll("(?s).*: ", "");
		// Prefixing "x" gives a code that cannot match, so it is refused with 1. The password
		// stays pw2 and the real code is still unused for the next call.
		assertEquals(1, ClientUtil.modifyPasswordBySecurityCode("carol", "x" + code, "pw3").getSysMessage().getCode());
		ClientInfo byCode = ClientUtil.modifyPasswordBySecurityCode("carol", code, "pw3");
		ok(byCode.getSysMessage());
		assertEquals("carol", byCode.getSysUserInfo().getLoginName());
		// resetPassword needs no old password. Setting pw4 here is what lets sendLogin obtain a
		// token below.
		ok(ClientUtil.resetPassword("carol", "pw4"));
		// The token is read from the raw JSON of the login endpoint and then resolved back to
		// carol twice: once through the two-argument form and once through the map form, whose key
		// is uasSSOToken.
		String token = JSON.parseObject(sendLogin("carol", "pw4")).getString("token");
		assertEquals("carol", ClientUtil.getSysUserByToken(token, "demo").getSysUserInfo().getLoginName());
		assertEquals("carol", ClientUtil.getSysUserByToken(map("uasSSOToken", token, "appCode", "demo"))
				.getSysUserInfo().getLoginName());

		// The second argument of authRole is a role id and the third is a user group id
		// (userGroups passes its new group id there). Granting group "1" makes Staff carol's first
		// group.
		ok(ClientUtil.authRole("carol", "2", "1", "demo"));
		assertEquals("Staff", ClientUtil.getUserAuthGroup("carol").getSysUserGroups().get(0).getUserGroupName());

		ok(ClientUtil.deleteUserByLoginName("carol"));
		assertNull(ClientUtil.getUserInfoByLoginName("carol").getSysUserInfo());
		// After deletion carol's profile is gone, and even the last valid password no longer logs
		// her in.
		assertNotEquals(0, ClientUtil.loginValidate("carol", "pw4", "demo").getSysMessage().getCode());
	}

	/**
	 * Posts the three form fields straight to the login path and returns the unparsed reply body.
	 * Checked exceptions are wrapped in RuntimeException so the test method needs no throws
	 * clause.
	 */
	private static String sendLogin(String loginName, String password) {
		try {
			return ClientGenericUtil.sendDataByHttpUrlConnection("/centervalidate/sysUser/loginValidate",
					new String[] { "loginName", "password", "appCode" }, new String[] { loginName, password, "demo" });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void wrongPasswordGivesACodeAndNoUser() {
		ClientInfo login = ClientUtil.loginValidate("alice", "not-her-password", "demo");
		// A failed login carries a nonzero code and a message but no user. An unknown token fails
		// the same way.
		assertNotEquals(0, login.getSysMessage().getCode());
		assertNotNull(login.getSysMessage().getMsg());
		assertNull(login.getSysUserInfo());
		assertNotEquals(0, ClientUtil.getSysUserByToken("no-such-token", "demo").getSysMessage().getCode());
	}

	@Test
	public void roles() {
		SysRoleInfo role = new SysRoleInfo();
		role.setRoleCode("R_T13");
		role.setRoleName("Role of test 13");
		role.setAppCode("demo");
		RoleAndMessage saved = ClientUtil.saveRole(role);
		ok(saved.getSysMessage());
		String roleId = saved.getSysRoleInfo().getRoleId();
		SysRoleInfo rename = new SysRoleInfo();
		rename.setRoleId(roleId);
		rename.setRoleName("Renamed 13");
		assertEquals("Renamed 13", ClientUtil.modifyRole(rename).getSysRoleInfo().getRoleName());
		// With the same name and app, the fifth argument "1" and page 1 of 10 return the role,
		// while "" with 0, 0 on the next line returns nothing.
		assertEquals(roleId, ClientUtil.queryRole("Renamed", "demo", null, "1", 1, 10).getSysRoleInfos().get(0).getRoleId());
		assertTrue(ClientUtil.queryRole("Renamed", "demo", null, "", 0, 0).getSysRoleInfos().isEmpty());
		assertTrue(roleCodes(ClientUtil.getAllRoleByAppCode("demo").getSysRoleInfos()).contains("R_T13"));

		ok(ClientUtil.authRole("bob", roleId, "", "demo"));
		// The exact-list comparison requires that bob holds no other role in demo at this point.
		assertEquals(Arrays.asList("R_T13"), roleCodes(ClientUtil.getAllRoleByUser("bob", "demo").getSysRoleInfos()));
		ok(ClientUtil.deleteRole(roleId));
		assertFalse(roleCodes(ClientUtil.getAllRoleByAppCode("demo").getSysRoleInfos()).contains("R_T13"));
		assertTrue(ClientUtil.getAllRoleByUser("bob", "demo").getSysRoleInfos().isEmpty());
	}

	@Test
	public void resourcesModulesAndGrants() {
		SysResourceInfo resource = new SysResourceInfo();
		resource.setResourceName("Reports");
		resource.setResourcePath("/t14/**");
		resource.setAppCode("demo");
		ResourceAndMessage saved = ClientUtil.saveResource(resource);
		String id = saved.getSysResourceInfo().getResourceId();
		SysResourceInfo change = new SysResourceInfo();
		change.setResourceId(id);
		change.setModuleName("reports");
		ok(ClientUtil.modifyResource(change).getSysMessage());
		// The search by the unchanged path together with the new module name finds the id, so
		// modifyResource set moduleName and left resourcePath as it was.
		assertEquals(id, ClientUtil.queryResource(null, "/t14/**", "reports", 0, 0).getSysResourceInfos().get(0)
				.getResourceId());

		SysResourceInfo module = new SysResourceInfo();
		module.setResourceName("reports");
		module.setAppCode("demo");
		String moduleId = ClientUtil.saveModule(module).getSysResourceInfo().getResourceId();
		module.setResourceId(moduleId);
		module.setResourceName("all reports");
		assertEquals("all reports", ClientUtil.modifyModule(module).getSysResourceInfo().getResourceName());
		ok(ClientUtil.deleteModule(moduleId));
		// The module is already deleted, so a second delete is refused with code 1.
		assertEquals(1, ClientUtil.deleteModule(moduleId).getCode());

		SysRoleResourceInfo grant = new SysRoleResourceInfo();
		grant.setId("t14-grant");
		grant.setRoleCode("ROLE_USER");
		grant.setResourceId(id);
		ok(ClientUtil.saveRoleResource(Arrays.asList(grant)));
		assertEquals(Arrays.asList("ROLE_USER"), rolesOf("/t14/**"));
		boolean listed = false;
		for (SysResourceInfo r : ClientUtil.queryResourceByRoleCode("ROLE_USER", "demo").getSysResourceInfos()) {
			listed |= id.equals(r.getResourceId());
		}
		assertTrue(listed);
		grant.setRoleCode("ROLE_ADMIN");
		ok(ClientUtil.modifyRoleResource(Arrays.asList(grant)));
		assertEquals(Arrays.asList("ROLE_ADMIN"), rolesOf("/t14/**"));
		assertEquals(Arrays.asList("ROLE_ADMIN"), rolesOf("/admin/**"));
		ok(ClientUtil.deleteRoleResource("t14-grant"));
		assertNull(rolesOf("/t14/**"));
		// The count falls from 3 to 2 when the test's resource is deleted, so demo holds two other
		// resources.
		assertEquals(3, ClientUtil.getAllResourceByAppCode("demo", 0, 0).getSysResourceInfos().size());
		ok(ClientUtil.deleteResource(id));
		assertEquals(2, ClientUtil.getAllResourceByAppCode("demo", 0, 0).getSysResourceInfos().size());
	}

	/**
	 * Scans demo's URL to role-code entries and returns the codes of the first entry whose URL
	 * matches exactly. It returns null when no entry matches, and tests rely on that to tell a
	 * missing grant apart from an empty list.
	 */
	private static List<String> rolesOf(String url) {
		for (UrlRoleCode urlRoleCode : ClientUtil.getAllResourceByUser("demo", 0, 0).getUrlRoleCodes()) {
			if (url.equals(urlRoleCode.getUrl())) {
				return urlRoleCode.getRoleCode();
			}
		}
		return null;
	}

	@Test
	public void emptyGrantListIsRefusedWithoutARequest() {
		StandIns.stop();
		try {
			assertEquals(-1, ClientUtil.saveRoleResource(new ArrayList<SysRoleResourceInfo>()).getCode());
			assertEquals(-1, ClientUtil.modifyRoleResource(null).getCode());
		} finally {
			StandIns.start();
		}
	}

	@Test
	public void unreachableCenter() {
		StandIns.stop();
		try {
			assertEquals("", ClientUtil.querySysVersionByAppCode("demo"));
			try {
				ClientUtil.loginValidate("alice", "alice123", "demo");
				fail("a call to a center that is down must throw");
			} catch (RuntimeException expected) {
			}
		} finally {
			StandIns.start();
		}
	}

	@Test
	public void applicationsAndTheirVersion() {
		SysAppCode app = new SysAppCode();
		app.setAppCode("t15");
		app.setAppName("Test 15");
		ok(ClientUtil.appCodeReg(app, "demo").getSysMessage());
		// Registering an app code that already exists is refused with code 1.
		assertEquals(1, ClientUtil.appCodeReg(app, "demo").getSysMessage().getCode());
		app.setAppName("Test fifteen");
		ok(ClientUtil.modifyAppCode(app, "demo").getSysMessage());
		assertEquals("Test fifteen", ClientUtil.queryAppCode("t15", null, "demo").getSysAppCodes().get(0).getAppName());
		assertEquals("demo", ClientUtil.queryAuthAppCode("alice").getSysAppCodes().get(0).getAppCode());

		// Saving a role-resource grant for demo changes the version string that demo reports. An
		// unknown app code reports "", the same value as an unreachable center.
		String before = ClientUtil.querySysVersionByAppCode("demo");
		SysRoleResourceInfo grant = new SysRoleResourceInfo();
		grant.setRoleCode("ROLE_ADMIN");
		grant.setResourceId("2");
		ok(ClientUtil.saveRoleResource(Collections.singletonList(grant)));
		assertNotEquals(before, ClientUtil.querySysVersionByAppCode("demo"));
		assertEquals("", ClientUtil.querySysVersionByAppCode("no-such-app"));
		ok(ClientUtil.deleteApp("t15"));
		assertTrue(ClientUtil.queryAppCode("t15", null, "demo").getSysAppCodes().isEmpty());
	}

	@Test
	public void statistics() {
		// Takes the total from the last detail returned, or 0 when bob has none yet, and then
		// expects one more login to raise the first detail's total by exactly 1.
		int before = 0;
		for (RepUserLoginCount d : ClientUtil.queryLoginDetailByLoginName("bob").getRepUserLoginCounts()) {
			before = d.getLogin_total_count();
		}
		ok(ClientUtil.loginValidate("bob", "bob123", "demo").getSysMessage());
		RepUserLoginCount detail = ClientUtil.queryLoginDetailByLoginName("bob").getRepUserLoginCounts().get(0);
		assertEquals(before + 1, detail.getLogin_total_count().intValue());
		assertNotNull(detail.getLastLoginTime());

		// The date is formatted as yyyy-MM-dd to match getCur_date. A range of today only must
		// include the bob login made above, while a range in 2000 returns no days.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<RepUserCount> days = ClientUtil.queryOperateDetailOfAppCode("demo", today, today).getRepUserCounts();
		assertEquals(today, days.get(0).getCur_date());
		assertTrue(days.get(0).getUser_login_count() >= 1);
		assertTrue(ClientUtil.queryOperateDetailOfAppCode("demo", "2000-01-01", "2000-01-02").getRepUserCounts().isEmpty());
	}

	@Test
	public void menusAndTheirNodes() {
		SysAppMenu menu = new SysAppMenu();
		menu.setAppMenuCode("t17");
		menu.setAppMenuName("Menu 17");
		menu.setAppCode("demo");
		String menuId = ClientUtil.saveAppMenu(menu).getSysAppMenu().getId();
		menu.setId(menuId);
		menu.setAppMenuName("Menu seventeen");
		ok(ClientUtil.modifyAppMenu(menu).getSysMessage());
		assertEquals("Menu seventeen", ClientUtil.queryAppMenu("t17", null, "demo", "").getSysAppMenus().get(0)
				.getAppMenuName());
		// demo already holds one other menu, so t17 brings the count to 2.
		assertEquals(2, ClientUtil.getAppMenuByAppCode("demo").getSysAppMenus().size());

		SysAppMenuNode node = new SysAppMenuNode();
		node.setAppCode("demo");
		node.setAppMenuCode("t17");
		node.setNodeName("Root");
		String root = ClientUtil.createRootNode(node).getSysAppMenuNode().getId();
		node.setParentId(root);
		node.setNodeName("Admin folder");
		String adminFolder = ClientUtil.createFolderNode(node).getSysAppMenuNode().getId();
		node.setNodeName("Empty folder");
		// The reply is ignored. This folder is Root's second child and never gets a child of its
		// own.
		ClientUtil.createFolderNode(node);
		node.setParentId(adminFolder);
		node.setNodeName("Admin");
		node.setResourceId("1");
		assertEquals("resource", ClientUtil.createResourceNode(node).getSysAppMenuNode().getNodeType());
		assertEquals("Administration", ClientUtil.modifyAppMenuNodeName(adminFolder, "Administration")
				.getSysAppMenuNode().getNodeName());

		assertEquals(4, ClientUtil.getAppMenuNodeByAppCode("demo", "t17").getSysAppMenuNodes().size());
		// Alice sees three of the four nodes, while ROLE_ADMIN sees all four.
		assertEquals(3, ClientUtil.getAppMenuNodeByUser("alice", "demo", "t17").getSysAppMenuNodes().size());
		assertEquals(4, ClientUtil.getAppMenuNodeByRole("ROLE_ADMIN", "demo", "t17").getSysAppMenuNodes().size());
		Map<String, Object> menuOfApp = map("appCode", "demo", "appMenuCode", "t17");
		// The first element is Root. Its children keep creation order, so the first child is the
		// Administration folder and the Admin node sits under it.
		SysAppMenuNodeVo tree = ClientUtil.getAppMenuNodeByAppCodeOfTree(menuOfApp).getSysAppMenuNodes().get(0);
		assertEquals(2, tree.getChildren().size());
		assertEquals("Admin", tree.getChildren().get(0).getChildren().get(0).getNodeName());
		// The cleaned tree keeps only one of Root's two folders: the one with a child. The Empty
		// folder, which has none, is dropped.
		assertEquals(1, ClientUtil.getAppMenuNodeByAppCodeOfCleanNotChild(menuOfApp).getSysAppMenuNodes().get(0)
				.getChildren().size());
		Map<String, Object> ofAlice = map("loginName", "alice", "appCode", "demo", "appMenuCode", "t17");
		assertEquals(2, ClientUtil.getAppMenuNodeByUserOfTree(ofAlice).getSysAppMenuNodes().get(0).getChildren().size());
		// Alice's full tree still shows both folders under Root, but her cleaned tree is empty.
		assertTrue(ClientUtil.getAppMenuNodeByUserOfCleanNotChild(ofAlice).getSysAppMenuNodes().isEmpty());
		Map<String, Object> ofAdmins = map("roleCode", "ROLE_ADMIN", "appCode", "demo", "appMenuCode", "t17");
		assertEquals(1, ClientUtil.getAppMenuNodeByRoleOfCleanNotChild(ofAdmins).getSysAppMenuNodes().size());
		assertEquals(1, ClientUtil.getAppMenuNodeByRoleOfTree(ofAdmins).getSysAppMenuNodes().size());

		// Deleting the folder also removes its Admin child, so the count falls from 4 to 2: Root
		// and the Empty folder.
		ok(ClientUtil.deleteAppMenuNode(adminFolder));
		assertEquals(2, ClientUtil.getAppMenuNodeByAppCode("demo", "t17").getSysAppMenuNodes().size());
		ok(ClientUtil.deleteAppMenu("demo", "t17"));
		assertTrue(ClientUtil.queryAppMenu("t17", null, "demo", "").getSysAppMenus().isEmpty());
	}

	@Test
	public void userGroups() {
		SysUserGroup group = new SysUserGroup();
		group.setUserGroupName("Group 18");
		group.setAppCode("demo");
		String id = ClientUtil.saveUserGroup(group).getSysUserGroup().getUserGroupId();
		group.setUserGroupId(id);
		group.setUserGroupName("Group eighteen");
		ok(ClientUtil.modifyUserGroup(group).getSysMessage());
		assertEquals(id, ClientUtil.queryUserGroup(map("userGroupName", "Group eighteen")).getSysUserGroups().get(0)
				.getUserGroupId());

		// Both role codes go in one comma-separated string, and the group then reports two roles.
		ok(ClientUtil.userGroupAuthRole(id, "ROLE_ADMIN,ROLE_USER"));
		assertEquals(2, ClientUtil.getUserGroupAuthRole(id).getSysUserGroupRoles().size());
		// Putting bob in the group gives him the group's ROLE_ADMIN. After the group is deleted he
		// no longer holds it.
		ok(ClientUtil.authRole("bob", "3", id, "demo"));
		assertTrue(roleCodes(ClientUtil.getAllRoleByUser("bob", "demo").getSysRoleInfos()).contains("ROLE_ADMIN"));
		ok(ClientUtil.deleteUserGroup(id));
		assertTrue(ClientUtil.queryUserGroup(map("userGroupId", id)).getSysUserGroups().isEmpty());
		assertFalse(roleCodes(ClientUtil.getAllRoleByUser("bob", "demo").getSysRoleInfos()).contains("ROLE_ADMIN"));
	}

	@Test
	public void thirdAccounts() {
		assertFalse(OauthUtil.thirdAccountExist("QQ-T19", "qq"));
		SysThirdAccount account = new SysThirdAccount();
		account.setAccount("QQ-T19");
		account.setType("qq");
		// An empty SysUserInfo is enough: the center generates the login name that the bound
		// account then reports.
		String loginName = OauthUtil.thirdAccountReg(account, new SysUserInfo()).getSysThirdAccount().getLoginName();
		assertNotNull(loginName);
		assertTrue(OauthUtil.thirdAccountExist("QQ-T19", "qq"));
		assertEquals(loginName, OauthUtil.getUserFromThirdAccount("QQ-T19", "qq").getSysUserInfo().getLoginName());
		String token = OauthUtil.getTokenOfThirdAccount("QQ-T19", "qq", "demo").getToken();
		assertEquals(loginName, ClientUtil.getSysUserByToken(token, "demo").getSysUserInfo().getLoginName());
		ok(ClientUtil.authRole(loginName, "3", "", "demo"));
		// After role id "3" is granted, the roles read through the third account are exactly the
		// one code in the list.
		assertEquals(Arrays.asList("dsfzhjs001"), roleCodes(OauthUtil.getRoleResourceFromThirdAccountByUser("QQ-T19",
				"qq", "demo").getSysRoleInfos()));

		ok(OauthUtil.thirdAccountBinding("WX-T19", "wx", "bob"));
		// An account already bound to bob cannot be bound to alice; the attempt is refused with
		// code 1.
		assertEquals(1, OauthUtil.thirdAccountBinding("WX-T19", "wx", "alice").getCode());
		assertEquals("bob", OauthUtil.getUserFromThirdAccount("WX-T19", "wx").getSysUserInfo().getLoginName());
		// Releasing the binding makes the account unknown, so looking up its user fails with a
		// nonzero code.
		ok(OauthUtil.thirdAccountReleaseBound("WX-T19", "wx", "bob"));
		assertFalse(OauthUtil.thirdAccountExist("WX-T19", "wx"));
		assertNotEquals(0, OauthUtil.getUserFromThirdAccount("WX-T19", "wx").getSysMessage().getCode());
	}

	@Test
	public void genericCalls() throws Exception {
		SysRoleInfo role = new SysRoleInfo();
		role.setRoleCode("G20");
		// This path has no leading slash, unlike the others, and the save is still expected to
		// succeed.
		ok(ClientGenericUtil.saveOrUpdate("generic/SysRoleInfo/saveOrUpdate", role));
		GenericBean<SysRoleInfo> saved = ClientGenericUtil.saveOrUpdate("/generic/SysRoleInfo/saveOrUpdate",
				map("roleCode", "G20b", "roleName", "second"), SysRoleInfo.class);
		ok(saved.getSysMessage());
		Map<String, Object> byCode = map("roleCode", "G20b");
		GenericBean<SysRoleInfo> found = ClientGenericUtil.query("/generic/SysRoleInfo/query", byCode, SysRoleInfo.class);
		assertEquals("second", found.getBean().getRoleName());
		role.setRoleName("first");
		ok(ClientGenericUtil.saveOrUpdate("/generic/SysRoleInfo/saveOrUpdate", role, SysRoleInfo.class).getSysMessage());
		ok(ClientGenericUtil.saveOrUpdate("/generic/SysRoleInfo/saveOrUpdate", map("roleCode", "G20c")));
		GenericBeans<SysRoleInfo> all = ClientGenericUtil.querys("/generic/SysRoleInfo/querys", map("roleName", ""),
				SysRoleInfo.class);
		// The empty roleName in the map is included in the query, and four roles come back in
		// total.
		assertEquals(4, all.getBeans().size());

		// The raw reply keeps the record under the key SysRoleInfo. Its id is what delete needs,
		// and after the delete the query by G20b fails.
		String id = JSON.parseObject(ClientGenericUtil.sendDataByUrl("/generic/SysRoleInfo/query", byCode))
				.getJSONObject("SysRoleInfo").getString("id");
		ok(ClientGenericUtil.delete("/generic/SysRoleInfo/delete", map("id", id)));
		assertNotEquals(0, ClientGenericUtil.query("/generic/SysRoleInfo/query", byCode, SysRoleInfo.class)
				.getSysMessage().getCode());
		// With a bean body the raw reply contains first. The extra name and value arrays send
		// roleName=first, and that reply contains G20.
		assertTrue(ClientGenericUtil.sendDataByHttpUrlConnection("/generic/SysRoleInfo/querys", role).contains("first"));
		assertTrue(ClientGenericUtil.sendDataByHttpUrlConnection("/generic/SysRoleInfo/querys", role,
				new String[] { "roleName" }, new String[] { "first" }).contains("G20"));
	}
}
