/*
 * Shows a drop-down list of users under an anchor view and passes the one the user picks to an
 * IUserOper callback. The constructor creates a second PopupWindow, `window`, and inflates the
 * list layout. show() loads the list, sizes `window` to the anchor's width and fades it in below
 * the anchor. Tapping a row, the adapter's onDelete callback, the menu key or a touch outside each
 * dismiss `window`. The adapter is created on the first show() and reused afterwards.
 */
package com.nd.rj.common.login.jobnumber;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.nd.schoollife.R;

import java.util.ArrayList;
import java.util.List;

public class NdUserLoginPopup extends PopupWindow implements UserLoginAdapter.IOnOper {
	protected View root;

	private ListView lvUserList;

	private UserLoginAdapter mAdapter;
	private IUserOper mOper;

	/**
	 * Background for `window`; while null, preShow installs an empty BitmapDrawable instead.
	 */
	protected Drawable background = null;
	protected final View anchor;
	/**
	 * The popup that show() displays and that every handler dismisses; preShow sets `root` as its
	 * content.
	 */
	protected final PopupWindow window;
	protected final WindowManager windowManager;
	protected final Context context;
	protected final LayoutInflater inflater;

	public NdUserLoginPopup(View anchor, IUserOper oper) {
		super(anchor);
		mOper = oper;
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		// when a touch even happens outside of the window
		// make the window go away
		this.window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// preShow makes the window outside-touchable, so touches beyond it arrive here as
				// ACTION_OUTSIDE; returning true consumes them.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					NdUserLoginPopup.this.window.dismiss();
					return true;
				}
				return false;
			}
		});

		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		this.context = anchor.getContext();
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
	}

	protected void initView() {
		root = inflater.inflate(R.layout.nd_user_popup, null);

		// 获取主视图焦点，使OnKey事件有效
		root.setFocusableInTouchMode(true);

		root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the menu key is handled, and only while `window` is showing; other keys
				// return false so their default handling still runs.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (window.isShowing()) {
						window.dismiss();

						return true;
					}
				}
				return false;
			}
		});

		lvUserList = (ListView) root.findViewById(R.id.lvUserList);

		setContentView(root);

		lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// `position` indexes the adapter's copy of the list given to show(), so the
				// callback receives one of the caller's elements.
				Object mUser = mAdapter.getItem(position);
				mOper.onSelectUser(mUser);

				window.dismiss();
			}

		});
	}

	/**
	 * Keeps one adapter across shows and hands it a new copy of the list, so later edits to the
	 * caller's list don't change the rows.
	 */
	private void initData(List<Object> userList) {
		if (mAdapter == null) {
			mAdapter = new UserLoginAdapter(context, this);
		}

		mAdapter.setData(new ArrayList<Object>(userList));

		lvUserList.setAdapter(mAdapter);
	}

	/**
	 * Show popup mWindow
	 */
	public void show(int xoffset, List<Object> userList) {
		// A null or empty list shows nothing and leaves the adapter's earlier rows in place.
		if (userList == null || userList.isEmpty()) {
			return;
		}

		preShow(userList);

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Places the popup under the anchor, 2 pixels up so it overlaps the anchor's bottom edge.
		window.showAsDropDown(anchor, 0, -2);

		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(100);
		root.startAnimation(aa);
	}

	protected void preShow(List<Object> userList) {
		initData(userList);

		if (this.background == null) {
			this.window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.window.setBackgroundDrawable(background);
		}
		// The anchor must already be measured; before layout this width is 0.
		int width = anchor.getMeasuredWidth();

		this.window.setWidth(width);
		this.window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.window.setTouchable(true);
		this.window.setFocusable(true);
		this.window.setOutsideTouchable(true);

		this.window.setContentView(root);
	}

	public interface IUserOper {
		public void onSelectUser(Object user);
	}

	@Override
	public void onDelete() {
		if (mAdapter.getCount() > 0) {
			Object mUser = mAdapter.getItem(0);

			mOper.onSelectUser(mUser);
		} else {
			mOper.onSelectUser(null);
		}
		this.window.dismiss();
	}

}
