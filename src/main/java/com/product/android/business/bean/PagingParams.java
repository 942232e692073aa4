/*
 * Carries paging arguments in one of two shapes, an id window (idMin, idMax) or a page number,
 * plus a page size in both cases. Each constructor fills one shape and sets the other to 0. The
 * setters can change any field afterwards.
 */
package com.product.android.business.bean;

public class PagingParams {

    private long mIdMin;
    private long mIdMax;
    private int mPage;
    private int mPageSize;

    /**
     * All four values start at 0, including the page size.
     */
    public PagingParams() {
        this(0, 0, 0, 0);
    }

    public PagingParams(long idMin, long idMax, int page, int pageSize) {
        this.mPageSize = pageSize;
        this.mIdMin = idMin;
        this.mIdMax = idMax;
        this.mPage = page;
    }

    /**
     * This is the id-window form, and the page is set to 0. For example, (100, 200, 20) gives
     * idMin 100, idMax 200, page 0 and pageSize 20.
     */
    public PagingParams(long idMin, long idMax, int pageSize) {
        this(idMin, idMax, 0, pageSize);
    }

    /**
     * This is the page form, and both id bounds are set to 0.
     */
    public PagingParams(int page, int pageSize) {
        this(0, 0, page, pageSize);
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public long getIdMin() {
        return mIdMin;
    }

    public void setIdMin(long idMin) {
        this.mIdMin = idMin;
    }

    public long getIdMax() {
        return mIdMax;
    }

    public void setIdMax(long idMax) {
        this.mIdMax = idMax;
    }

}
