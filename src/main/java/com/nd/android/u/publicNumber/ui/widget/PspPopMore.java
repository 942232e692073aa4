/*
 * The "more" popup for one public number, dropped down under a given anchor view. Its items come
 * from a string-array resource, and only the first item has an action. After the user confirms,
 * that action deletes the number's contact and messages and broadcasts a DELETEDALL state change
 * for a message built from the id. Picking any item dismisses the popup, and the window is built
 * on first show and reused.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;

public class PspPopMore {
	
	private static final int ITEM_HEIGHT = 40; // dip
	private static final int ITEM_WIDTH = 120; // dip
	private Context mContext;
	private String mPspId;
	private PopupWindow mWindow;
	private View mAnchorView;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions other than 0 have no case and only dismiss the popup below.
			switch (position) {
			case 0:
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle(mContext.getString(R.string.public_number_clear_confirm));
				dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Contact and messages are deleted before the broadcast, so observers are
						// notified only after the data is gone.
						PublicNumberController.deletePublicNumberContact(mPspId);
						PublicNumberController.deletePublicNumebrMessage(mPspId);
						
						// A message built from the id alone tells observers which public number
						// was cleared.
						DisplayMessage_Public message = new DisplayMessage_Public(mPspId);
						MessageDispatcher.getInstance().notifyMessageStateChanged(message, MessageConst.MessageState.DELETEDALL);
						
						dialog.dismiss();
					}
				});
				// Cancel is the neutral button and only closes the dialog.
				dialog.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.create().show();
				
				break;
			}
			
			// The popup closes at once while the confirmation dialog stays open in its own window.
			dismiss();
		}
	};
	

	public PspPopMore(Context context, String id, View anchor) {
		mContext = context;
		mPspId = id;
		mAnchorView = anchor;
	}

	public void show() {
		if (mWindow == null) {
			createWindow();
		}
		try {
			mWindow.showAsDropDown(mAnchorView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createWindow() {
		String[] items = mContext.getResources().getStringArray(R.array.psp_info_more);
		
		LinearLayout background = new LinearLayout(mContext);
		// The semi-transparent grey background with 2 px padding forms a border around the list.
		background.setBackgroundColor(0x88888888);
		background.setPadding(2, 2, 2, 2);
		
		ListView lv = new ListView(mContext);
		// A transparent cache colour hint stops the list from painting a solid colour while it
		// scrolls.
		lv.setCacheColorHint(0x00000000);
		lv.setBackgroundResource(R.drawable.activity_bg);
		lv.setAdapter(new ArrayAdapter(mContext, R.layout.chat_psp_info_more_item, items));
		lv.setOnItemClickListener(itemClickListener);
		// Adds 4 px for the 2 px padding on each side. Example: three items at 40 dip on a density
		// of 2.0 give a height of 3 × 80 + 4 = 244 px.
		int w = DisplayUtil.dip2px(mContext, ITEM_WIDTH) + 4;
		int h = DisplayUtil.dip2px(mContext, ITEM_HEIGHT) * items.length + 4;
		background.addView(lv);
		mWindow = new PopupWindow(background, w, h);
		// As in PspPopDel, the background drawable lets outside touches and the back key dismiss
		// the window.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}
	
	public void dismiss() {
		if (mWindow != null) {
			try {
				mWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

}
