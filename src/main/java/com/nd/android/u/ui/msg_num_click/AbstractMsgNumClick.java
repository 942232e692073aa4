/*
 * Base for the actions offered when a number in a chat message is tapped. doNumClick asks the
 * subclass for a title, three item labels and matching listeners, then shows them as a full-width
 * bottom menu dialog. Each item tap runs its listener and then dismisses the dialog, while the
 * cancel row only dismisses. The dialog and its views are kept in fields and replaced on each
 * show.
 */
package com.nd.android.u.ui.msg_num_click;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;

public abstract class AbstractMsgNumClick implements IMsgNumClick {

	/**
	 * Shared with subclasses; text is the tapped number, used both for the title and by their
	 * listeners.
	 */
	protected Context context;
	protected String text;

	public AbstractMsgNumClick(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void doNumClick() {
		// The hooks are called on every tap; MsgNumClick_Phone builds new listener objects each
		// time, while MsgNumClick_StudentId returns the same array.
		showMenuDialog(context, getTitle(text), getItems(), getListners());
	}

	/**
	 * Receives the stored text and returns the dialog heading.
	 */
	public abstract String getTitle(String numText);

	/**
	 * Order matters: indexes 0, 1 and 2 fill the three menu rows and must line up with
	 * getListners.
	 */
	public abstract String[] getItems();

	/**
	 * 界面元素监听
	 * 
	 * @return
	 */

	public abstract View.OnClickListener[] getListners();

	/**
	 * Set anew by each showMenuDialog call; the click handlers read dialog only when tapped, so
	 * they dismiss whichever dialog was shown last.
	 */
	private TextView mTvNotifyTitle;
	private TextView mTvCallAndCopy;
	private TextView mTvCopyAndSearchFriends;
	private TextView mTvAddContactAndFriend;
	private TextView mTvCancel;
	private Dialog dialog;

	protected void showMenuDialog(Context context, String title,
			String[] contents, View.OnClickListener[] iListeners) {
		// With nothing to show, no dialog appears and the tap does nothing.
		if (contents == null || contents.length == 0) {
			return;
		}

		// Labels and listeners are paired by index, so a size mismatch also returns without
		// showing anything.
		if (iListeners != null && contents.length != iListeners.length) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_bottom_menu, null);
		mTvNotifyTitle = (TextView) view.findViewById(R.id.tv_notify_title);
		mTvCallAndCopy = (TextView) view.findViewById(R.id.tv_call_and_copy);
		mTvCopyAndSearchFriends = (TextView) view
				.findViewById(R.id.tv_copy_and_search_friends);
		mTvAddContactAndFriend = (TextView) view
				.findViewById(R.id.tv_add_contact_and_add_friend);
		mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		mTvNotifyTitle.setText(title);
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is shown first, then its window attributes are rewritten so that it spans the
		// full width of the default display.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		{
			WindowManager m = dialogWindow.getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕
			dialog.getWindow().setAttributes(p); // 设置生效
		}
		// Content is set after show and after the width change.
		dialog.setContentView(view);
		// Rows are filled strictly by position from contents[0], [1] and [2]; the third row is
		// hidden when its label equals the student add text, which MsgNumClick_StudentId supplies,
		// so that subclass's no-op third listener is never reached.
		mTvCallAndCopy.setText(contents[0]);
		mTvCopyAndSearchFriends.setText(contents[1]);

		// 由于学号不需要“添加到通讯录”不显示按钮
		if (contents[2].equals(context.getResources().getString(
				R.string.chat_like_student_add_text)))
			mTvAddContactAndFriend.setVisibility(View.GONE);
		else {
			mTvAddContactAndFriend.setVisibility(View.VISIBLE);
			mTvAddContactAndFriend.setText(contents[2]);
		}

		mTvCallAndCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the inflated root view of the menu, not the tapped row; a null
				// entry only skips the action, and the dialog still closes.
				View.OnClickListener listener = iListeners[0];
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		mTvCopyAndSearchFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener listener = iListeners[1];
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		mTvAddContactAndFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener listener = iListeners[2];
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds a menu row in code: a vertical LinearLayout of the item-height dimension holding
	 * centered text in the configured color and pixel size. Tapping it runs the listener if any
	 * and dismisses the dialog field, so it relies on showMenuDialog having set that field.
	 */
	protected View getLayout(Context context, String content,
			final View.OnClickListener listener) {

		LinearLayout layout = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(
								R.dimen.chat_like_student_item_height));
		params.gravity = Gravity.CENTER;

		layout.setOrientation(LinearLayout.VERTICAL);

		TextView btn = new TextView(context);
		btn.setText(content);
		btn.setTextColor(context.getResources().getColor(
				R.color.chat_like_student_btn_text_color));
		// COMPLEX_UNIT_PX is used because the dimension is already converted to pixels; the
		// default SP unit would scale it again.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimensionPixelSize(
						R.dimen.chat_like_student_btn_text_size)); // 设置字体大小

		btn.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		btnlp.gravity = Gravity.CENTER;
		layout.addView(btn, btnlp);

		layout.setLayoutParams(params);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});

		return layout;
	}

}
