/*
 * One menu entry of a public number: type is compared with VIEWTYPE or EVENTTYPE, key or url
 * carries its action, and subButtons holds child entries, which stays empty for a leaf.
 */
package com.nd.android.u.publicNumber.controller.bean;

import java.util.ArrayList;

/**
 * function:
 * 公共号菜单数据信息
 */
public class PublicNumberMenuButton {

    //视图
    public static final String VIEWTYPE = "view";
    //事件
    public static final String EVENTTYPE = "click";

    public String type = "";

    public String name = "";

    public String key = "";
    public String url = "";

    public ArrayList<PublicNumberMenuButton> subButtons = new ArrayList<PublicNumberMenuButton>();

    public boolean hasSubButton(){
        return !subButtons.isEmpty();
    }
}
