/*
 * Answers whether a user has a show image update time above zero, remembering the database value
 * for each user id in a map.
 */
package com.nd.android.u.image;

import com.nd.android.u.contact.dao.HeadImageDao;
import com.nd.android.u.contact.dataStructure.HeaderImage;
import com.nd.android.u.contact.db.ContactDaoFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户展名图片缓存
 */
public class ProfileUserShowImageCacheManager {
    
    private Map<Long,Long> mHasUpdateCache = new HashMap<Long,Long>();
    
    public boolean hasShowUpdateTime(long fromId) {
        // Only a positive cached time returns early; a cached zero falls through and queries the
        // database again.
        if (mHasUpdateCache.containsKey(fromId) && mHasUpdateCache.get(fromId) > 0) {
            return true;
        }
        
        HeadImageDao dao = ContactDaoFactory.getImpl(HeadImageDao.class);
        HeaderImage headerImager = dao.findHeaderImage(fromId);
        // A user with no stored row is not cached, so it is looked up again next time, and the
        // method returns false.
        if (headerImager != null) {
            mHasUpdateCache.put(fromId, headerImager.getShowupdatetime());
            return headerImager.getShowupdatetime() > 0;
        }
        
        return false;
    }
        
    private static final String TAG = ProfileUserShowImageCacheManager.class.getSimpleName();
}
