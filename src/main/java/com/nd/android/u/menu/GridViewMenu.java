/*
 * A full-width, focusable popup that shows a grid of menu items at the bottom of a parent view as
 * soon as it is constructed. The constructor stores the views, then initMenu shows the window,
 * builds the adapter and finds the GridView. Only after that are the click and key listeners
 * attached, since both need gridView. A click on the root view, or pressing Menu, Search or Back,
 * dismisses it.
 */
package com.nd.android.u.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nd.album.R;
import com.nd.android.u.contact.menu.MenuItem;
import com.nd.android.u.contact.menu.MenuItemAdapter;

import java.util.List;

public class GridViewMenu extends PopupWindow {

	private View view;
	private GridView gridView;
	private Activity activity;
	private MenuItemAdapter mainMenuAdapter;
	private List<MenuItem> menuitemList ;
	private View parentView; //popupwindow展示需要父View
	
	public GridViewMenu(View menuview, View parentview, Activity activity, List<MenuItem> listMenuItems, AdapterView.OnItemClickListener onItemClickListener) {
		super(menuview, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		this.view = menuview;
		this.activity = activity;
		this.menuitemList = listMenuItems;
		this.parentView = parentview;
		// Must run after parentView is assigned, because it calls showAtLocation on it, and before
		// the two register calls, which dereference gridView.
		initMenu();
		//设置GridView的点击时间的监听
		registerGridViewListener(onItemClickListener);
		//设置Menu的键事件监听
		registerOnKeyListener();
        gridView.setBackgroundResource(R.drawable.menu_dialog_bg);
	}
	
    public void initMenu() {
        
    	//设置弹出和消失的动画
    	this.setAnimationStyle(com.nd.android.u.oap.jmedu.R.anim.popupanimation);
    	//需要添加一个空的背景，否则无法响应dismiss事件
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置Menu的位置
		this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		//设置焦点为Menu
		this.setFocusable(true);
		
		// A click that lands on the popup's root view dismisses the whole menu.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//当点击空白处时，消失
				GridViewMenu.this.dismiss();
			}
		});
		
		//初始化适配器
		mainMenuAdapter = new MenuItemAdapter(activity, menuitemList);
		
       	//设置菜单GridView
       	gridView = (GridView) view.findViewById(R.id.menu_gridview);
       	gridView.setAdapter(mainMenuAdapter);
    }
    
    public void registerGridViewListener(AdapterView.OnItemClickListener onItemClickListener) {
    	gridView.setOnItemClickListener(onItemClickListener);
    }
    
    private void registerOnKeyListener() {
        
    	gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
              
            	// Only ACTION_DOWN is handled, so the matching ACTION_UP falls through and returns
            	// false.
            	if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            		
            		switch (keyCode) {
            			case KeyEvent.KEYCODE_MENU:
            				return hideMenu();
				
            			case KeyEvent.KEYCODE_SEARCH:
            				return hideMenu();
				
            			case KeyEvent.KEYCODE_BACK:
            				return hideMenu();
            		}
				}
                return false;
            }
        });
    }
    
    /**
     * Returns true, which consumes the key, only when the popup was showing. Focus is dropped
     * before the dismiss.
     */
    public boolean hideMenu() {
    	
    	if (this.isShowing()) {
			this.setFocusable(false);
			this.dismiss();
			return true;
		}
    	return false;
    }
}
