/*
 * Phone number actions: the dialog offers call, copy and add to contacts, each acting on the
 * stored number text. The number is drawn blue without underline.
 */
package com.nd.android.u.ui.msg_num_click;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.view.View;

import com.nd.android.u.chat.R;

@SuppressWarnings("deprecation")
public class MsgNumClick_Phone extends AbstractMsgNumClick {

	public MsgNumClick_Phone(Context context, String text) {
		super(context, text);
	}

	@Override
	public void setTextStyle(TextPaint ds) {
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(false);
	}

	@Override
	public String getTitle(String numText) {
		return context.getResources().getString(R.string.chat_like_phone_title,
				numText);
	}

	@Override
	public String[] getItems() {
		String[] items = {
				context.getResources().getString(
						R.string.chat_like_phone_call_text),
				context.getResources().getString(R.string.copy),
				context.getResources().getString(
						R.string.chat_like_phone_add_text) };

		return items;
	}

	@Override
	public View.OnClickListener[] getListners() {

		View.OnClickListener addContactListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addContact();
			}
		};

		View.OnClickListener copyListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Uses the older text clipboard API, which the deprecation suppression on the
				// class covers.
				android.text.ClipboardManager cm = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(text);
			}
		};

		View.OnClickListener callListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Places the call directly with ACTION_CALL on a tel: URI built from the raw text,
				// e.g. 12345 becomes tel:12345; this action needs the call phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + text));
				context.startActivity(intent);
			}
		};

		// Same order as getItems: call, copy, add contact.
		return new View.OnClickListener[] { callListener, copyListener,
				addContactListener };
	}

	@SuppressLint("NewApi")
	private void addContact() {
		// Opens the system insert screen for a new contact with the number prefilled through the
		// phone extra.
		Intent it = new Intent(Intent.ACTION_INSERT);
		it.setType("vnd.android.cursor.dir/contact");
		it.putExtra("phone", text);
		context.startActivity(it);
	}

}
