/*
 * Weak-keyed map whose values() returns a bounded SimpleQueue fed by put, so the newest values, up
 * to 10000 by default, stay reachable after their keys are collected.
 */
package com.mellerex.client.utils;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 自定义封装，防止map数据一直存在。
 * 键为弱引用，values() 返回有最大长度的队列。
 */
public class QueueMap<K,V> extends WeakHashMap<K,V> {
	
	protected SimpleQueue<V> queue;
	public QueueMap(){
		queue = new SimpleQueue<V>(10000);
	}
	public QueueMap(int len){
		queue = new SimpleQueue<V>(len);
	}
	@Override
	public V put(K key, V value) {
		if(null != key && null != queue){
			queue.add(value);
		}
		return super.put(key, value);
	}
	
	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		// super.putAll calls put for each entry, which queues its value.
		super.putAll(map);
	}
	
	@Override
	public Collection<V> values() {
		// Returns the queue, not the map's live values: replacing a key's value queues both the
		// old and the new value, and removing an entry dequeues nothing.
		return queue;
	}

}
