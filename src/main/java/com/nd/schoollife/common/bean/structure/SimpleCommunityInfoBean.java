/*
 * Carries no fields of its own, only a serial version id.
 */
package com.nd.schoollife.common.bean.structure;

import java.io.Serializable;

/**
 * The community another user joined (recommendation source).
 */
public class SimpleCommunityInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
