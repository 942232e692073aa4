/*
 * Wraps a full-width, bottom-anchored PopupWindow holding a grid of MenuItem cells. The
 * constructor inflates the layout, attaches a MenuItemAdapter and builds the popup once. The
 * showMenuWindow methods toggle it: a second call dismisses it, and the list overload swaps in new
 * items before showing. Item clicks go to a listener set later via setPopMenuEventListener.
 */
package com.nd.android.u.contact.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.contact.R;

import java.util.List;

public class PopGridViewMenu {
	
	private Activity activity;
	private PopupWindow mPopupWindow;
	private GridView mMenuGrid;
	private View mMenuView;
	private MenuItemAdapter mainMenuAdapter;
	private AdapterView.OnItemClickListener popMenuEventListener;
	private List<MenuItem> menuitemList;
	private Activity mContext; 
	private List<MenuItem> list;
	
	public PopGridViewMenu(Activity context, List<MenuItem> list) {
		this(context, list, 0);
	}
	
	public PopGridViewMenu(Activity context, List<MenuItem> list, int layoutId) {
		mContext = context;
		this.list = list;
		initMenu();
		// This must follow initMenu, which is where mMenuGrid is created.
		mMenuGrid.setBackgroundResource(R.drawable.menu_dialog_bg);
	}
	
	public void setMenuitemList(List<MenuItem> menuitemList) {
		this.menuitemList = menuitemList;
	}
	
	public void initMenu() {
		LayoutInflater inflater = mContext.getLayoutInflater();
		mMenuView = inflater.inflate(R.layout.menu_popupwindow, null);
		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menu_gridview);
		mainMenuAdapter = new MenuItemAdapter(mContext, list);
		mMenuGrid.setAdapter(mainMenuAdapter);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are dropped until a listener is set, and the listener can be replaced at
				// any time without rebuilding the grid.
				if(popMenuEventListener != null) {
					popMenuEventListener.onItemClick(parent, view, position, id);
				}
			}
		});
		mMenuGrid.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		// The popup spans the full width, wraps the grid's height and is focusable.
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		// A color of 0 gives a fully transparent background drawable.
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	private void registerOnKeyListener() {
		mMenuView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
				}
				return false;
			}
		});
	}
	
	public void setPopMenuEventListener(AdapterView.OnItemClickListener popMenuEventListener) {
		this.popMenuEventListener = popMenuEventListener;
	}
	
	/**
	 * Toggles the popup: it dismisses when showing and otherwise shows at the bottom of the
	 * activity's decor view.
	 */
	public void showMenuWindow() {
		if(mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}else {
			mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void showMenuWindow(List<MenuItem> list) {
		if(mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}else {
			// Items are replaced and the adapter refreshed before showing. The popup is anchored
			// to the activity's menu_foot_layout view, which must exist in the current layout.
			menuitemList = list;
			mainMenuAdapter.setMenuList(list);
			mainMenuAdapter.notifyDataSetChanged();
			mPopupWindow.showAtLocation((View) mContext.findViewById(R.id.menu_foot_layout), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Returns true only when a showing popup was dismissed by this call.
	 */
	public boolean hideMenu(){
		if(mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}
}
