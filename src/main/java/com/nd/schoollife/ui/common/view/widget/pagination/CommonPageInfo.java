/*
 * A plain holder changed by the paging adapters; page starts at 0 and size is fixed at
 * construction, having no setter.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

/**
 * Page number and page size of a list paged by page number. page is the last page loaded (0 while
 * nothing is loaded); nextPage() is the one to ask for next.
 */
public class CommonPageInfo {

    private int page;

    private int size;

    public CommonPageInfo(int size) {
        this.size = size;
    }

    /**
     * E.g. page 0 gives 1, page 3 gives 4.
     */
    public int nextPage() {
        return page + 1;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }
}
