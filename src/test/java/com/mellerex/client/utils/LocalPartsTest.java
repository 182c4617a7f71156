/*
 * Checks the parts that work without a center: ConfigUtil reading and writing sso.properties on
 * the classpath, EntityByJson turning named keys of a JSON reply into beans, and the SimpleQueue
 * and QueueMap containers. Each queue test builds its own instance, so no test depends on another.
 */
package com.mellerex.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellerex.client.pojo.SysRoleInfo;
import com.mellerex.client.pojo.SysUserInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Jobs 21 and 22: settings, EntityByJson, and the bounded queue behind UserResources.
 */
public class LocalPartsTest {

	@Test
	public void settingsAreReadAndWrittenBackToTheFile() throws Exception {
		assertEquals("demo", ConfigUtil.getProperty("client.appcode"));
		assertNull(ConfigUtil.getProperty("no.such.key"));
		// A missing key and a null key both give null rather than throwing.
		assertNull(ConfigUtil.getProperty(null));

		assertTrue(ConfigUtil.setProperty("written.by.test", "yes"));
		assertEquals("yes", ConfigUtil.getProperty("written.by.test"));
		// sso.properties is reloaded straight from the classpath. The new key is in the file, and
		// client.appcode survives the write.
		Properties onDisk = new Properties();
		InputStream in = getClass().getClassLoader().getResource("sso.properties").openStream();
		onDisk.load(in);
		in.close();
		assertEquals("yes", onDisk.getProperty("written.by.test"));
		assertEquals("demo", onDisk.getProperty("client.appcode"));
	}

	@Test
	public void entitiesAreReadFromTheirKeys() {
		String json = "{\"code\":0,\"user\":{\"userID\":\"u1\",\"loginName\":\"alice\"},"
				+ "\"role\":{\"roleCode\":\"R1\",\"roleId\":\"r1\"}}";
		// getUserByJson reads the user object. getEntityByJson reads any key and returns null when
		// that key is absent.
		SysUserInfo user = EntityByJson.getUserByJson(json);
		assertEquals("u1", user.getUserID());
		assertEquals("alice", user.getLoginName());
		SysRoleInfo role = EntityByJson.getEntityByJson(json, "role", SysRoleInfo.class);
		assertEquals("R1", role.getRoleCode());
		assertNull(EntityByJson.getEntityByJson(json, "missing", SysRoleInfo.class));
	}

	@Test
	public void boundedQueueDropsTheOldestAndTellsItsListener() {
		// With capacity 3, adding five items evicts a and then b. Each eviction reaches onPop, and
		// c, d, e stay oldest first.
		SimpleQueue<String> queue = new SimpleQueue<String>(3);
		final List<String> popped = new ArrayList<String>();
		queue.addQueueListener(new SimpleQueue.QueueListener<String>() {
			public void onPush(String item) {
			}
			public void onPop(String item) {
				popped.add(item);
			}
		});
		for (String s : new String[] { "a", "b", "c", "d", "e" }) {
			queue.add(s);
		}
		assertEquals(3, queue.size());
		assertEquals(Arrays.asList("c", "d", "e"), new ArrayList<String>(queue));
		assertEquals(Arrays.asList("a", "b"), popped);
		assertEquals("c", queue.get(0));
		// get past the end returns null instead of throwing.
		assertNull(queue.get(3));
		// getLast(n) returns the newest n items oldest first, and an n above the size returns them
		// all.
		assertEquals(Arrays.asList("c", "d", "e"), new ArrayList<String>(queue.getLast(10)));
		assertEquals(Arrays.asList("d", "e"), new ArrayList<String>(queue.getLast(2)));
		assertEquals("e", queue.getLast());
	}

	@Test
	public void queueOfOneKeepsOnlyTheLast() {
		// With capacity 1, each add evicts the item before it.
		SimpleQueue<String> queue = new SimpleQueue<String>(1);
		queue.add("a");
		queue.add("b");
		assertEquals(Arrays.asList("b"), new ArrayList<String>(queue));
		assertFalse(queue.isEmpty());
	}

	@Test
	public void removingKeepsTheRestInOrder() {
		SimpleQueue<String> queue = new SimpleQueue<String>();
		queue.addAll(Arrays.asList("a", "b", "c", "d"));
		// remove by value returns a boolean and remove by index returns the item; a value that is
		// absent gives false.
		assertTrue(queue.remove("b"));
		assertEquals("a", queue.remove(0));
		assertFalse(queue.remove("x"));
		assertEquals(Arrays.asList("c", "d"), new ArrayList<String>(queue));
		assertTrue(queue.containsAll(Arrays.asList("c", "d")));
		assertEquals(1, queue.indexOf("d"));
		// An end index past the size, 5 against 2 items here, is accepted and cut to the size.
		assertEquals(Arrays.asList("d"), queue.subList(1, 5));
	}

	@Test
	public void removingTheEndOrTheHeadRelinksTheQueue() {
		SimpleQueue<String> queue = new SimpleQueue<String>(5);
		queue.addAll(Arrays.asList("a", "b", "c"));
		// After the tail is removed, the next add must link onto the new tail b, which gives a, b,
		// d.
		assertTrue(queue.remove("c"));
		queue.add("d");
		assertEquals(Arrays.asList("a", "b", "d"), new ArrayList<String>(queue));
		assertEquals(3, queue.size());

		queue = new SimpleQueue<String>();
		queue.addAll(Arrays.asList("x", "y", "z"));
		// After the head is removed, getLast must still reach every remaining item.
		assertTrue(queue.remove("x"));
		assertEquals(Arrays.asList("y", "z"), new ArrayList<String>(queue.getLast(10)));
	}

	@Test
	public void queueMapKeepsEveryKeyButOnlyTheLastValues() {
		// With capacity 2, every key stays readable and size counts all three, but values() holds
		// only the newest two values.
		QueueMap<String, String> map = new QueueMap<String, String>(2);
		map.put("a", "1");
		map.put("b", "2");
		map.put("c", "3");
		assertEquals("1", map.get("a"));
		assertEquals(3, map.size());
		assertEquals(Arrays.asList("2", "3"), new ArrayList<String>(map.values()));

		QueueMap<String, Integer> all = new QueueMap<String, Integer>(10);
		Map<String, Integer> given = new LinkedHashMap<String, Integer>();
		given.put("x", 1);
		given.put("y", 2);
		// putAll adds entries in the given map's order, so a LinkedHashMap keeps x before y.
		all.putAll(given);
		assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(all.values()));
	}
}
