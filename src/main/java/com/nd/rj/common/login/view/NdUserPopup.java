/*
 * Shows a drop-down list of saved login account names under an anchor view and reports the chosen
 * name back to the caller. The constructor builds an inner PopupWindow and inflates the list
 * layout. Each show call goes through preShow and initData, which reload the names and size the
 * window to the anchor. A tap on a row passes that name to IUserOper.onSelectUser, and a confirmed
 * delete in UserAdapter calls onDelete, which passes the new first name, or null when none are
 * left. Either path then dismisses the window.
 */
package com.nd.rj.common.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.rj.common.R;
import com.nd.rj.common.login.LoginInterfaceManager;

import java.util.List;

public class NdUserPopup extends PopupWindow implements UserAdapter.IOnOper {
	/**
	 * Callback that receives the account name the user picked, or null from onDelete when the list
	 * is empty.
	 */
	public interface IUserOper {
		void onSelectUser(String userInfo);
	}

	protected final View anchor;
	/**
	 * The window that is actually shown and dismissed; the outer PopupWindow only receives the
	 * same content view.
	 */
	protected final PopupWindow window;
	protected View root;
	protected final WindowManager windowManager;
	protected final Context context;
	protected final LayoutInflater inflater;

	private UserAdapter mAdapter;
	private ListView lvUserList;
	private IUserOper mOper;

	public NdUserPopup(View anchor, IUserOper oper) {
		super(anchor);
		this.mOper = oper;
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());

		// A touch outside the shown window closes it and consumes the event; every other touch
		// passes through.
		window.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});

		// The context and inflater are set before initView runs, because initView inflates the
		// layout with them.
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		this.context = anchor.getContext();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
	}

	protected void initView() {
		root = (ViewGroup) inflater.inflate(R.layout.nd_user_popup, null);
		// Focusable in touch mode so the root view can receive key events, which the menu-key
		// listener below needs.
		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});


		lvUserList = (ListView) root.findViewById(R.id.lvUserList);
		setContentView(root);
		// mAdapter is only created in initData, so this listener relies on show having run before
		// a row can be tapped.
		lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mUser = mAdapter.getItem(position);
				mOper.onSelectUser(mUser);
				window.dismiss();
			}
		});
	}

	/**
	 * Runs on every show, so names deleted or added since the last show are picked up; the adapter
	 * itself is created only once.
	 */
	private void initData() {
		List<String> list = LoginInterfaceManager.getAllLoginUserName(context);
		if (mAdapter == null) {
			mAdapter = new UserAdapter(context, this);
		}
		mAdapter.setData(list);
		lvUserList.setAdapter(mAdapter);
	}

	public void show(int xoffset) {
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Drops the window below the anchor, shifted up 2 pixels so it overlaps the anchor's
		// bottom edge.
		window.showAsDropDown(anchor, 0, -2);
		// Fades the list in from 10% to full opacity over 100 ms.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(100);
		root.startAnimation(aa);

	}

	protected void preShow() {
		initData();
		window.setBackgroundDrawable(new BitmapDrawable());
		// Uses the anchor's measured width, so the anchor must already have been laid out for the
		// list to match its width.
		int width = anchor.getMeasuredWidth();
		window.setWidth(width);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setTouchable(true);
		window.setFocusable(true);
		// Together with the touch interceptor, this lets a tap outside the list close it.
		window.setOutsideTouchable(true);
		window.setContentView(root);
	}

	/**
	 * Called by UserAdapter after a row is deleted; that row is already gone, so item 0 is
	 * whichever account now heads the list.
	 */
	@Override
	public void onDelete() {
		if (mAdapter.getCount() > 0) {
			String mUser = mAdapter.getItem(0);
			mOper.onSelectUser(mUser);
		} else {
			mOper.onSelectUser(null);
		}

		window.dismiss();
	}
}
