/*
 * Process-wide holder of the scanned image folders, shared between the scanning service and its
 * observers. Folder groups sit in a thread-safe priority queue ordered by each folder's
 * FileInfo.lastModifiedCmp; readers get ordered copies by draining and refilling the queue.
 * Observers are notified with null arguments, as a plain signal to reload.
 */
package com.common.android.ui.LocalAlbum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Observer;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 所有扫描的图片集合
 */
public class LocalImageController {
    
	private HashSet<Observer> mObservers = new HashSet<Observer>();
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LocalImageController sInstance = new LocalImageController();
	
    private PriorityBlockingQueue<SortedMediaFiles> mPbq = new PriorityBlockingQueue<SortedMediaFiles>(11, new Comparator<SortedMediaFiles>() {
        @Override
        public int compare(SortedMediaFiles lhs, SortedMediaFiles rhs) {
        	return lhs.mDirInfo.lastModifiedCmp(rhs.mDirInfo);
        }
    });

	private LocalImageController() {
		
	}

	public static LocalImageController getInstance() {
		return sInstance;
	}

    public void addObserver(Observer o) {
        synchronized (mObservers) {
            mObservers.add(o);
        }
    }

    public void delObserver(Observer o) {
        synchronized (mObservers) {
            mObservers.remove(o);
        }
    }

    public void notifyObservers() {
        ArrayList<Observer> snapshot;
        synchronized (mObservers) {
            // Observers are copied under the lock and called outside it, so an observer may add or
            // remove itself during update.
            snapshot = new ArrayList<Observer>(mObservers);
        }
        for (Observer o : snapshot) {
            o.update(null, null);
        }
    }

    public PriorityBlockingQueue<SortedMediaFiles> getPbq() {
        return mPbq;
    }

    public void addMediaFile(SortedMediaFiles smf) {
        mPbq.add(smf);
    }
    
    public ArrayList<SortedMediaFiles> getMediaFiles() {
    	 ArrayList<SortedMediaFiles> list = new ArrayList<SortedMediaFiles>();
         // Iterating a priority queue gives no order, so elements are polled to get comparator
         // order and then added back.
         SortedMediaFiles smf = mPbq.poll();
         while (smf != null) {
        	 list.add(smf);
             smf = mPbq.poll();
         }
         
         // 再加回来吧
         for (SortedMediaFiles temp : list) {
        	 mPbq.add(temp);
         }
         
		return list;
	}
    
    public ArrayList<SortedMediaFiles> getMediaFilesByCameraFirst() {
    	 ArrayList<SortedMediaFiles> list = new ArrayList<SortedMediaFiles>();
         SortedMediaFiles smf = mPbq.poll();
         int iDCIMPos = -1;
         while (smf != null) {
     		 if (smf.isTheCameraPath()) {
    			 // If several folders match, the last one polled wins.
    			 iDCIMPos = list.size();
    		 }
        	 list.add(smf);
             smf = mPbq.poll();
         }
         
         // 再加回来吧
         for (SortedMediaFiles temp : list) {
        	 mPbq.add(temp);
         }
         
         // Example: [A, Camera, B] has iDCIMPos 1 and becomes [Camera, A, B]; only the returned
         // list is reordered, not the queue.
         if (-1 != iDCIMPos) {
        	 smf = list.get(iDCIMPos);
        	 list.remove(iDCIMPos);
        	 
        	 // 默认放在第一位
        	 list.add(0, smf);
         }
         
 		return list;
 	}

    public void clearLocalMedia() {
    	mPbq.clear();
    }
    
}
