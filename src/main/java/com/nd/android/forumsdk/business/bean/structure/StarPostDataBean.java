/*
 * A serializable type with no fields of its own yet.
 */
package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;

/**
 * Star data of a post (data.star).
 */
public class StarPostDataBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
