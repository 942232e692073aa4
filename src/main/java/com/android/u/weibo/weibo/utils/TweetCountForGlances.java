/*
 * Collects ids of viewed tweets in memory and uploads them in batches through
 * NdWeiboManager.addGlanceCount. addTid groups ids into sets and starts a new set after a gap of
 * over 60 seconds. postGlancesCount hands the collected sets to a background task and starts an
 * empty collection.
 */
package com.android.u.weibo.weibo.utils;

import android.content.Context;
import android.util.Log;

import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TweetCountForGlances {
    private final int COUNT_RANGE = 60000;
    private Set<Long> mCurTids = new HashSet<Long>();
    private List<Set<Long>> mTidsList = new ArrayList<Set<Long>>();
    
    private long mLastTime = System.currentTimeMillis();
    private Context mContext;
    private AddGlancesCountTask mAddTask;
    
    
    private TweetCountForGlances(Context context) {
    	mContext = context;
    	mTidsList.add(mCurTids);
    }
    
    /**
     * Double-checked locking on a volatile field; the first caller's context is kept for all later
     * calls.
     */
    private static volatile TweetCountForGlances INSTANCE = null;
    
    public static TweetCountForGlances getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (TweetCountForGlances.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TweetCountForGlances(context);
                }
            }
        }
        return INSTANCE;
    }
    
    public synchronized void addTid(long tid) {
    	long curTime = System.currentTimeMillis();
    	// The gap is measured from the previous add, not the set's start: adds at 0 s, 50 s and
    	// 100 s share one set, while adds at 0 s and then 70 s make two.
    	if (curTime - mLastTime > COUNT_RANGE && !mCurTids.isEmpty()) {
    		mCurTids = new HashSet<Long>();
    		mTidsList.add(mCurTids);
    	}
    	mCurTids.add(tid);
    	mLastTime = curTime;
    }
    
    public synchronized void postGlancesCount() {
    	// If an earlier upload is still running it is cancelled and the ids collected since are
    	// dropped, because the lists are reset below either way.
    	if (mAddTask != null && mAddTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
    		mAddTask.cancel(true);
    	} else {
    		mAddTask = new AddGlancesCountTask(mTidsList);
    		mAddTask.execute();
    	}
    	mCurTids = new HashSet<Long>();
    	mTidsList = new ArrayList<Set<Long>>();
    	mTidsList.add(mCurTids);
    }
    
    private class AddGlancesCountTask extends NdTinyHttpAsyncTask<Void, Void, Boolean> {
    	private List<Set<Long>> mAddList = null;
    	public AddGlancesCountTask(List<Set<Long>> addList) {
    		mAddList = addList; 
    	}
    	
		@Override
		protected Boolean doInBackground(Void... params) {
			NdWeiboManager mgr = NdWeiboManager.getInstance(mContext);
			for (Set<Long> tids: mAddList) {
				if (tids.isEmpty())
					continue;
				try {
					// A false result stops the remaining sets, while a WeiBoException is printed
					// and the loop goes on.
					if (mgr.addGlanceCount(tids))
						Log.i("AddGlancesCountTask", "" + tids.size());
					else {
						Log.i("AddGlancesCountTask", "fail!!!");
						return false;
					}
				} catch (WeiBoException e) {
					e.printStackTrace();
				}
			}
			
			return true;
		}
    	
    }
}
