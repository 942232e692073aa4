/*
 * Holds the interaction state of one file: whether it was praised or favourited, plus the praise,
 * favourite and reply counts. Each flag has two setters. The int form maps exactly 1 to true and
 * every other value, including 0, negatives and 2, to false, while the boolean form stores the
 * value directly. Counts are stored as given with no check against negatives.
 */
package com.nd.android.u.filestoragesystem.business.bean;

import com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr;

/**
 * 文件交互信息（是否赞过、评论数、赞数等）
 */
public class InterActionAttr implements IInterActionAttr {
    private boolean mPraised;
    private boolean mFavorited;
    private int mPraises;
    private int mFavorties;
    private int mReplys;
    private static final long serialVersionUID = 1L;
    @Override
    public void setPraised(int isPraised) {
        // Example: setPraised(1) gives true, while setPraised(0) and setPraised(2) both give
        // false.
        if(isPraised == 1)
            mPraised = true;
        else
            mPraised = false;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#getPraised()
     */
    @Override
    public boolean getPraised() {
        return mPraised;
    }
    @Override
    public void setPraises(int praises) {
        mPraises = praises;
    }
    @Override
    public void setFavortied(int isFavortied) {
        // Same 1-only rule as setPraised(int): only 1 means favourited.
        if(isFavortied == 1)
            mFavorited = true;
        else
            mFavorited = false;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#getFavorited()
     */
    @Override
    public boolean getFavorited() {
        return mFavorited;
    }
    /**
     * Writes mFavorties, which getFavorites returns.
     */
    @Override
    public void setFavorties(int faVorties) {
        mFavorties = faVorties;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#getFavorites()
     */
    @Override
    public int getFavorites() {
        return mFavorties;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#getPraises()
     */
    @Override
    public int getPraises() {
        return mPraises;
    }
    @Override
    public void setReplys(int relays) {
        mReplys = relays;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#getReplys()
     */
    @Override
    public int getReplys() {
        return mReplys;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#setPraised(boolean)
     */
    @Override
    public void setPraised(boolean isPraised) {
        mPraised = isPraised;
    }
    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr#setFavortied(boolean)
     */
    @Override
    public void setFavortied(boolean isFavortied) {
        mFavorited = isFavortied;
    }
}
