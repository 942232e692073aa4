/*
 * Holds categories in its own list: setCategoryInfo copies the references in, and lookups read by
 * position or by exact name.
 */
package com.nd.schoollife.ui.community.adapter;

import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The community categories offered on the create screen (the community side of CategoryList).
 */
public class CommunityCategoryList {

    private List<CommunityCategoryInfoBean> categoryInfos = new ArrayList<CommunityCategoryInfoBean>();

    public CommunityCategoryInfoBean getCategoryInfoByIndex(int nIndex) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        if (nIndex < 0 || nIndex >= categoryInfos.size()) return null;
        return categoryInfos.get(nIndex);
    }

    public CommunityCategoryInfoBean getCategoryInfoByName(String nickName) {
        for (CommunityCategoryInfoBean info : categoryInfos) {
            // Case-sensitive and the first match wins; entries without a name never match, and a
            // null nickName matches nothing.
            if (info.getName() != null && info.getName().equals(nickName)) {
                return info;
            }
        }
        return null;
    }

    public int size() {
        return categoryInfos.size();
    }

    /**
     * Replaces the list with the given categories; null leaves it empty.
     */
    public void setCategoryInfo(List<CommunityCategoryInfoBean> tmpCategoryInfos) {
        // Cleared first; since the elements are copied into this list, later changes to the passed
        // list do not show here.
        categoryInfos.clear();
        if (tmpCategoryInfos != null) {
            categoryInfos.addAll(tmpCategoryInfos);
        }
    }
}
