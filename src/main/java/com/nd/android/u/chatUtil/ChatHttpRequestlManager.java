/*
 * Tracks which keyed HTTP requests are in flight and runs request tasks on one shared pool of 10
 * threads. Callers join key and url into one string through contains, put and remove, and every
 * access to that list locks on the list itself. A state observer registered when the singleton is
 * built empties the list when the network state reported is 0, so those requests can be started
 * again.
 */
package com.nd.android.u.chatUtil;

import android.util.Log;

import ims.manager.IMSStateManager;
import ims.outInterface.IStateObserver;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ChatHttpRequestlManager 
{		
	INSTANCE;
	private static final int MAX_THREAD_COUNT = 10;
	private ArrayList<String> mRequestingList = new ArrayList<String>();
	private IStateObserver observer = new IStateObserver(){

		@Override
		public void onOnlineStateChanged(int state) {
			
		}

		@Override
		public void onNetworkStateChanged(int state) {
			// 网络断开时清空正在请求列表
			if(state == 0){
				synchronized (mRequestingList) {
					mRequestingList.clear();
				}
			}
		}

		@Override
		public void onConnectStateChanged(int state) {
			
		}
		
	};
	
	private ChatHttpRequestlManager()
	{
		// The enum constant is built once, so the observer is registered once.
		IMSStateManager.getInstance().registStateObserver(observer);
	}

	/**
	 * A fixed pool: tasks beyond 10 running ones wait in its queue.
	 */
	private ExecutorService mExecutorService =Executors.newFixedThreadPool(MAX_THREAD_COUNT);

	/**
	 * 判断是否正在请求 
	 * @param key
	 * @param url
	 * @return
	 */
	public boolean contains(Object key, String url) {
		// Key 12 with url "/a" becomes "12/a"; put and remove must get the same pair for the entry
		// to match.
		key = key+url;
		synchronized (mRequestingList) {	
			return mRequestingList.contains(key);
		}
	}
	
	/**
	 * 加入到正在请求列表 
	 * @param key
	 * @param url
	 */
	public void put(Object key, String url) {
		key = key+url;
		synchronized (mRequestingList) {
			// Duplicates are skipped, so each combined key is held once and a single remove clears
			// it.
			if(!mRequestingList.contains(key)){
				Log.d("public","ChatHttpRequestlManager put:"+key);
				mRequestingList.add((String) key);
			}
		}
	}
	
	/**
	 * 移除
	 * @param key
	 * @param url
	 */
	public void remove(Object key, String url) {
		key = key+url;
		synchronized (mRequestingList) {
			Log.d("public","ChatHttpRequestlManager remove:"+key);
			mRequestingList.remove((String) key);
		}
	}

	/**
	 * http请求执行 
	 * @param runnable
	 */
	public void excuteRequest(Runnable runnable) {
		mExecutorService.execute(runnable);
	}
}
