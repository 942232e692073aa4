/*
 * Declares insert, update, lookup, delete and existence operations for HeaderImage records keyed
 * by a long uid, plus two methods that each return a long maximum.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.HeaderImage;

import java.util.ArrayList;

public interface HeadImageDao {
    long insertHeadImage(HeaderImage h);

    long insertHeadImage(ArrayList<HeaderImage> h);

    void updateHeadImage(long uid);

    HeaderImage findHeaderImage(long uid);

    boolean deleteHeadImage(long uid);

    long getMaxShowUpdateTime();

    long getMaxFaceUpdateTime();

    boolean isExists(long uid);
}
