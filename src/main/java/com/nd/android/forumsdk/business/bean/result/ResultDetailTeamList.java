/*
 * A result type with no fields of its own; everything it carries comes from ForumResultBase.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

/**
 * Reply of team_lists.
 */
public class ResultDetailTeamList extends ForumResultBase {

    private static final long serialVersionUID = 1L;
}
