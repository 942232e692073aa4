/*
 * Holds a hot search keyword together with its hit count.
 */
package com.nd.schoollife.common.bean.structure;

import java.io.Serializable;

/**
 * A hot search word and how often it was searched.
 */
public class HotKeyInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String keywords;

    private int hits;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
