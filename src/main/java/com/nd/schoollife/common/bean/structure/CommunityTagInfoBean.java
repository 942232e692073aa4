/*
 * Holds one community tag as a long id and a name.
 */
package com.nd.schoollife.common.bean.structure;

import java.io.Serializable;

/**
 * A community tag.
 */
public class CommunityTagInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
