/*
 * Adds a snapshot version to the page info; the adapter's instance holds page, size and version,
 * while a reply's instance built from the version alone only carries that number.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

/**
 * Page info of a hot list: the pages belong to the server's snapshot named by the ghost version.
 */
public class GhostPageInfo extends CommonPageInfo {

    /** -1 until a reply names a snapshot, which asks for the newest one */
    private long ghostV = -1;

    public GhostPageInfo(int size) {
        super(size);
    }

    /**
     * The ghost version a reply named; the size stays the adapter's.
     */
    public GhostPageInfo(long ghostV) {
        // An int argument picks the size constructor instead, so a version must be passed as a
        // long.
        super(0);
        this.ghostV = ghostV;
    }

    public long getGhostV() {
        return ghostV;
    }

    public void setGhostV(long ghostV) {
        this.ghostV = ghostV;
    }
}
