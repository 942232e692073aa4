/*
 * Adds a refresh menu item to NDFragment, empty refresh hooks for subclasses to override, and
 * setters for select mode and the result handler.
 */
package com.nd.android.u.contact.ui.base;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;

import com.nd.android.u.contact.R;

/**
 * 通讯录fragment的基类，封装布局上一些简单的操作
 */
public abstract class ContactBaseFragment2 extends NDFragment  {
    /** 是否显示群发的复选框 */
    protected boolean isSelectMode = false;
    /** 选中的好友拼的字符串回传消息 */
    protected Handler mHandlerSelected;
    
    public void refreshNodes() {};
    
    public void refreshAll() {};
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(getResources().getString(R.string.refresh)).setIcon(R.drawable.refresh);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    /**
     * Returns this so a caller can chain setHandlerSelected when creating the fragment.
     */
    public ContactBaseFragment2 setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        return this;
    }
    
    public ContactBaseFragment2 setHandlerSelected(Handler handler) {
        this.mHandlerSelected = handler;
        return this;
    }
    
}
