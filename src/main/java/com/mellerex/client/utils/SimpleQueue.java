/*
 * Doubly linked chain of nodes from head (oldest) to end (newest) that acts as a FIFO queue with
 * an optional cap. add appends, and once size has reached a non-zero maxLength it drops the head
 * so the length stays at the cap, telling listeners of each push and each drop. Reads and removals
 * walk the custom iterator. Removal methods decrement size themselves because the iterator's
 * remove only relinks nodes. Index insertion, set and list iterators throw RuntimeException.
 */
package com.mellerex.client.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 简单的Queue实现
 * @param <T>
 */
public class SimpleQueue<T> implements List<T>{

	private Node<T> head;
	private Node<T> end;
	/**
	 * Count of linked nodes, kept by add and the remove methods, not by the iterator.
	 */
	private int size;
	/**
	 * 0 means unbounded; a positive value caps the length.
	 */
	private int maxLength;
	/**
	 * Created on the first addQueueListener call; until then it is null, which add checks before
	 * notifying.
	 */
	private List<QueueListener> listeners;
	public interface QueueListener<T>{
		void onPush(T item);
		void onPop(T item);
	}
	/***
	 * 增加监听器
	 * @param queueListener
	 */
	public void addQueueListener(QueueListener queueListener) {
		if(null == queueListener){
			return ;
		}
		if(null == listeners){
			listeners = new ArrayList<QueueListener>();
		}
		listeners.add(queueListener);
	}
	
	class Node<T>{
		T value;
		Node<T> p;
		Node<T> n;
	}
	public SimpleQueue(){
		
	}
	/**
	 * 
	 * @param len 设置当前存储队列的最大值
	 */
	public SimpleQueue(int len){
		this.maxLength = len;
	}
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		for(T t : collection){
			this.add(t);
		}
		return true;
	}

	@Override
	public boolean addAll(int offset, Collection<? extends T> coll) {
		int i = 0;
		for(T t : coll){
			if(offset >= i ){
				this.add(t);
			}
			i++;
		}
		return true;
	}
	@Override
	public void clear() {
		this.head = null;
		this.end = null;
		this.size = 0;
	}

	@Override
	public boolean contains(Object o) {
		// Calls o.equals, so a null argument throws NullPointerException, while nulls stored in
		// the queue compare safely.
		for(T t : this){
			if( o.equals( t ) ){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		// A null in the argument makes the result false without searching.
		for(Object t : collection){
			if(t == null){
				return false;
			}
			if( !contains( t) ){
				return false;
			}
		}
		return true;
	}
	@Override
	public T get(int index) {
		int i = 0;
		// Walks from the head, so cost grows with the index; an index at or beyond size, or a
		// negative one, yields null.
		if(index < this.size){
			for(T t : this){
				if(i == index){
					return t;
				}
				i ++ ;
			}
		}
		return null;
	}

	@Override
	public int indexOf(Object o) {
		int i = 0;
		for(T t : this){
			if(o.equals( t )){
				return i;
			}
			i ++;
		}
		return -1;
	}


	@Override
	public boolean isEmpty() {
		return this.head == null;
	}

	@Override
	public Iterator<T> iterator() {
		final SimpleQueue<T> sq = this;
		// Sentinel whose n is the first node; the iterator's head field holds the node last
		// returned, starting at this sentinel.
		final Node<T> curr = new Node<T>();
		curr.n = this.head;
		Iterator<T> it = new Iterator<T>(){

			Node<T> head = curr;
			@Override
			public boolean hasNext() {
				if(head == null){
					return false;
				}
				return head.n != null;
			}

			@Override
			public T next() {
				// Valid only after hasNext returned true: at the end head.n is null and this
				// throws NullPointerException.
				T v = head.n.value;
				head = head.n;
				return v;
			}

			@Override
			public void remove() {
				if(head == null){
					return;
				}
				if(head == sq.head){
					sq.head = sq.head.n;
					if(null == sq.head){
						sq.end = null;
					}else{
						sq.head.p = null;
					}
				}else{
					if(head.p == null){
						sq.head = head.n;
					}else
					{
						head.p.n = head.n;
						if(head.n != null)
							head.n.p = head.p;
						else
							sq.end = head.p;
					}
				}
			}
			
		};
		return it;
	}

	@Override
	public int lastIndexOf(Object o) {
		
		return 0;
	}

	@Override
	public ListIterator<T> listIterator() {
		throw new RuntimeException("not implement yet");
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		throw new RuntimeException("not implement yet");
	}

	@Override
	public boolean remove(Object o) {
		boolean isRemoved = false;
		Iterator<T> it = iterator();
		while(it.hasNext()){
			T t = it.next();
			if(null == o && null == t){
				// The iterator does not touch size, so each removal path counts it down before
				// unlinking.
				this.size --;
				it.remove();
				isRemoved = true;
				break;
			}else if( null != o && o.equals( t ) ){
				this.size --;
				it.remove();
				isRemoved = true;
				break;
			}
		}
		return isRemoved;
	}

	@Override
	public T remove(int index) {
		
		if(index < this.size && index >= 0){
			Iterator<T> it = iterator();
			int i = 0;
			while(it.hasNext()){
				T t = it.next();
				if(index == i){
					this.size --;
					it.remove();
					return t;
				}
				i ++;
			}
		}
		return null;
	}


	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean isRemoved = false;
		Iterator<T> it = iterator();
		// Membership is tested through a HashSet copy, so elements match by hashCode and equals.
		HashSet<Object> set = new HashSet<Object>();
		set.addAll(collection);
		while(it.hasNext()){
			T t = it.next();
			if( set.contains( t) ){
				this.size --;
				it.remove();
				isRemoved = true;
			}
		}
		return isRemoved;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean isRemoved = false;
		Iterator<T> it = iterator();
		HashSet<Object> set = new HashSet<Object>();
		set.addAll(collection);
		while(it.hasNext()){
			T t = it.next();
			if(! set.contains( t) ){
				this.size --;
				it.remove();
				isRemoved = true;
			}
		}
		return isRemoved;
	}

	@Override
	public T set(int arg0, T arg1) {
		throw new RuntimeException("not implement yet");
	}

	@Override
	public int size() {
		return this.size;
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		// Builds a new ArrayList copy of positions fromIndex to toIndex-1, not a view; e.g. 0 to 5
		// on a queue of 3 gives all 3.
		int i = 0;
		List<T> list = new ArrayList<T>();
		for(T t : this){
			if(i < fromIndex){
				i++;
				continue;
			}
			if( i >= toIndex ){
				break;
			}
			list.add(t);
			i++;
		}
		return list;
	}

	@Override
	public Object[] toArray() {
		Object[] array = new Object[this.size()];
		int i=0;
		for(Object o : this){
			array[i++] = o;
		}
		return array;
	}

	@Override
	public <T> T[] toArray(T[] array) {
		// Fills the given array only up to its length and returns that same array; extra elements
		// are left out and the array is never grown.
		int i=0;
		for(Object o : this){
			if(i >= array.length){
				break;
			}
			array[i++] = (T) o;
		}
		return array;
	}

	@Override
	public synchronized boolean add(T element) {
		
		// Listeners get onPush before the element is linked, on every add, including adds that
		// evict.
		if(null != listeners && listeners.size() > 0){
			for(QueueListener l : listeners){
				l.onPush( element);
			}
		}
		
		Node<T> n = new Node<T>();
		n.value = element;
		
		// Without a cap the node is simply appended and size grows.
		if(maxLength == 0){
			if(this.head == null){
				this.end = n;
				this.head = n;
			}else{
				this.end.n = n;
				n.p = this.end;
				this.end = n;
			}
			this.size ++;
		}else if(this.maxLength > this.size){
			if(this.head == null){
				this.end = n;
				this.head = n;
			}else{
				this.end.n = n;
				n.p = this.end;
				this.end = n;
			}
			this.size ++;
		}else{//放最后一个元素给缓存，移除第一个元素.
			// Queue is full: e.g. maxLength 3 holding a,b,c, adding d gives b,c,d with size still
			// 3; listeners get onPop(a), and a listener exception is printed and skips the
			// remaining onPop calls but not the eviction.
			if(null != listeners && listeners.size() > 0){
				try {
					for(QueueListener l : listeners){
						l.onPop(this.head.value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.end.n = n;
			n.p = this.end;
			this.end = n;
			this.head = this.head.n;
			this.head.p = null;
		}
		return true;
	}
	
	/**
	 * 获取集合中的最后一个元素。
	 */
	public T getLast(){
		if(this.end != null){
			return this.end.value;
		}
		return null;
	}
	/**
	 * 获取最后N个成员.(不是最后的索引，而是从最后的到倒N位的数据)
	 * @param count
	 */
	public List<T> getLast(int count){
		// The result is an unbounded SimpleQueue in oldest-to-newest order.
		SimpleQueue<T> list = new SimpleQueue<T>();
		Node<T> bn = this.end;
		if(this.end == null){
			return list;
		}else{
			int i =0;
			// Steps back count-1 nodes, stopping at the head: with 100 items, count 10 gives items
			// 90 to 99, a count of 0 or less gives only the last item, and a count above size
			// gives everything.
			for(i=0;i<(count - 1 ) && bn.p != null ;i++){
				bn = bn.p;
			}
			while(bn != null ){
				list.add(bn.value);
				bn = bn.n;
			}
		}
		return list;
	}
	@Override
	public void add(int index, T element) {
		throw new RuntimeException("not implement yet");
	}
	
	
	/**
	 * 从集合中找出对应的元素
	 * @param t
	 */
	public T find(T t){
		// Returns the stored instance equal to t, or null when t is null or absent.
		if(t == null){
			return null;
		}
		for(T t1 : this){
			if(t.equals(t1)){
				return t1;
			}
		}
		return null;
	}
	/**
	 * Demonstration: 100 adds to an unbounded queue, addAll of a copy doubles it to 200, and
	 * getLast(10) prints value:90 to value:99.
	 */
	public static void main(String[] args) {
		SimpleQueue<String> sq = new SimpleQueue<String>();
		for(int i=0;i<100;i++){
			sq.add("value:"+i);
		}
		
		System.out.println( sq.getLast() );
		ArrayList<String> list = new ArrayList<String>();
		list.addAll( sq );
		sq.addAll( list );
		System.out.println( sq.get(0));
		for(String t : sq){
			System.out.println(t);
		}
		Collection col = sq.getLast(10);
		System.out.println("++++++++++++++++++++++++++++++");
		for(Object o : col){
			System.out.println(o);
		}
	}
}
