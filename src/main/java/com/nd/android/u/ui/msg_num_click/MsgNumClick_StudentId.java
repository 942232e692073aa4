/*
 * Student number actions: copy the number, or look up the matching user and open their profile,
 * while the base dialog hides the third row. The lookup runs on a cached thread pool while a
 * progress dialog shows. Results come back through a Handler to the thread that built this object,
 * where the progress dialog is dismissed and either the profile opens or a not-found toast
 * appears.
 */
package com.nd.android.u.ui.msg_num_click;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.Toast;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.List;

public class MsgNumClick_StudentId extends AbstractMsgNumClick {

	/**
	 * Receives the first user the lookup returns; it is invoked on the handler's thread.
	 */
	interface FindFriendCallBack {
		public void findFriend(OapUserSimple oapUser);
	}

	/**
	 * Built once per instance and returned on every getListners call, indexed like getItems.
	 */
	@SuppressWarnings("deprecation")
	private View.OnClickListener[] listeners = {
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The content clipboard class is used above API 11 and the text one otherwise;
					// both put the raw number text on the clipboard.
					if (Build.VERSION.SDK_INT > 11) {
						ClipboardManager c = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						c.setText(text);
					} else {
						android.text.ClipboardManager c = (android.text.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						c.setText(text);
					}

				}
			},

			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					findFriends(new FindFriendCallBack() {

						@Override
						public void findFriend(OapUserSimple oapUser) {
							// Opens the profile by the found user's fid.
							ChatEntry.INSTANCE.chatCallOtherModel_UI
									.gotoTweetProfileActivity(context,
											oapUser.fid);
						}
					});
				}
			},

			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 学号没有第三个操作，按钮不显示
				}
			} };
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs this object; that must be the UI thread for the dialog and toast calls.
	 */
	private Handler handler = new Handler();
	private ProgressDialog dialog;

	public MsgNumClick_StudentId(Context context, String text) {
		super(context, text);

		// Built once and reused by each lookup; it is separate from the base class's menu dialog.
		dialog = new ProgressDialog(context);
		dialog.setMessage(context
				.getString(R.string.send_image_progress_loading));
	}

	@Override
	public void setTextStyle(TextPaint ds) {
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(false);
	}

	@Override
	public String getTitle(String numText) {
		return context.getResources().getString(
				R.string.chat_like_student_title, numText);
	}

	@Override
	public String[] getItems() {
		String[] items = {
				context.getResources().getString(R.string.copy),
				context.getResources().getString(
						R.string.chat_like_student_find_text),
				context.getResources().getString(
						R.string.chat_like_student_add_text) };

		return items;
	}

	@Override
	public View.OnClickListener[] getListners() {

		return listeners;
	}

	/**
	 * Shows the progress dialog, then queries off the main thread with the number as sPara.
	 * Success needs a zero return code and a non-empty list in obj2, and only the first user in
	 * that list is used. Any other result, including a thrown exception, falls through to
	 * friendNoFound.
	 */
	private void findFriends(final FindFriendCallBack callBack) {
		dialog.show();

		NdExecutors.getCachedThreadPool().execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					BaseCommonStruct msg = new BaseCommonStruct();
					msg.sPara = text;
					int res = CommonInterfaceManager.INSTANCE
							.CommonInterfaceID(1, 11014, msg);
					if (res == 0 && msg.obj2 != null) {
						List<OapUserSimple> list = (List<OapUserSimple>) msg.obj2;
						if (list != null && list.size() > 0) {
							OapUserSimple oapUser = list.get(0);

							foundFriend(callBack, oapUser);
							// Returning here skips the not-found path below.
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				friendNoFound();
			}
		});
	}

	/**
	 * Posts to the handler so the callback and the progress dialog dismissal run on its thread;
	 * the callback runs before the dismiss.
	 */
	private void foundFriend(final FindFriendCallBack callBack,
			final OapUserSimple oapUser) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (callBack != null) {
						callBack.findFriend(oapUser);
					}
					
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Dismisses the progress dialog and shows a short not-found toast, both on the handler's
	 * thread.
	 */
	private void friendNoFound() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					dialog.dismiss();

					Toast.makeText(context,
							R.string.chat_like_student_no_found,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
