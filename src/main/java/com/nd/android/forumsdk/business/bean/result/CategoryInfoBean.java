/*
 * A serializable team category with an id, name, intro and avatar. It extends ForumResultBase, so
 * it can be a result on its own, and it also appears in ResultGetTeamCategory lists and
 * GetTeamInfoSuccListBean arrays.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;

/**
 * A team category.
 */
public class CategoryInfoBean extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    /**
     * An int, while TagInfoBean and TeamInfoBean use long ids.
     */
    private int id;

    private String name;

    private String intro;

    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
