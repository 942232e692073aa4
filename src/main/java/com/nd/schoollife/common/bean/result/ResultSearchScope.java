/*
 * Holds a scope search answer: the list of ScopeInfoBean matches and a separate search_total
 * count.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;

import java.util.List;

/**
 * 综合搜索返回结果
 */
public class ResultSearchScope extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4503494068267652197L;
    private List<ScopeInfoBean> scopes;
    private int search_total;

    /**
     * search_total is stored on its own and never derived from scopes, so it need not equal
     * scopes.size().
     */
    public int getSearch_total() {
        return search_total;
    }

    public void setSearch_total(int search_total) {
        this.search_total = search_total;
    }

    public List<ScopeInfoBean> getScopes() {
        return scopes;
    }

    public void setScopes(List<ScopeInfoBean> scopes) {
        this.scopes = scopes;
    }
}
