/*
 * A result type with no fields of its own; everything comes from ForumResultBase.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

/**
 * Members of a team (team_followers).
 */
public class ResultUserList extends ForumResultBase {

    private static final long serialVersionUID = 1L;
}
