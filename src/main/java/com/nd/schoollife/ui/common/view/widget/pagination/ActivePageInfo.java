/*
 * Extends the page-number info with two times that ActivePageCtrlAdapter stores and sends back as
 * request bounds.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

/**
 * Page info of a list paged by activity time: the newest and oldest times shown.
 */
public class ActivePageInfo extends CommonPageInfo {

    /**
     * 0 until set; the adapter treats 0 as no newest time known and then asks for no lower bound.
     */
    private long maxActive;

    private long minActive;

    public ActivePageInfo(int size) {
        super(size);
    }

    public long getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(long maxActive) {
        this.maxActive = maxActive;
    }

    public long getMinActive() {
        return minActive;
    }

    public void setMinActive(long minActive) {
        this.minActive = minActive;
    }
}
