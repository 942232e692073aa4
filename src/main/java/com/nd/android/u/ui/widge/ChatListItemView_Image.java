/*
 * Row view for picture and big-smiley messages. setData tries sources in a fixed order: the smiley
 * set for a smiley entry, then a local file, then a server thumbnail. The single ImageMessage it
 * reads is the one StringMessageAnalyser stores for type-2 messages. The view also attaches the
 * long-press menu for the bound message.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.activity.chat_relative_image.util.BitmapUtil;
import com.nd.android.u.ui.longClickMenu.LongClickTopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述:图片的view. Shows a big smiley (image type 257) from the smiley set, our own picture from
 * its local file, and any other picture from the share-file server as a thumbnail.
 */
public class ChatListItemView_Image extends ImageView implements IChatListItem {
	/**
	 * Given in dp. It caps the view in both directions after density scaling, and is also sent raw
	 * as the thumb size in the server request.
	 */
	private static final int THUMB_SIZE = 120;
	private Context mContext;
	private IMessageDisplay mMessage;

	public ChatListItemView_Image(Context context) {
		super(context);
		mContext = context;
	}

	public ChatListItemView_Image(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void setData(IMessageDisplay message) {
		mMessage = message;
		// List rows are recycled, so a pending load for an earlier message is cancelled first.
		// Otherwise that load could finish later and draw over this message.
		ImageLoader.getInstance().cancelDisplayTask(this);
		setAdjustViewBounds(true);
		// Converts dp to pixels. Example: at density 2.0, 120 becomes 240 px for both the maximum
		// size and the local thumbnail size.
		int size = (int) (THUMB_SIZE * mContext.getResources().getDisplayMetrics().density);
		setMaxWidth(size);
		setMaxHeight(size);
		ImageMessage image = null;
		ArrayList<Object> datas = message.getDisplayDatas();
		if (datas != null && datas.size() == 1 && datas.get(0) instanceof ImageMessage) {
			image = (ImageMessage) datas.get(0);
		}
		if (image != null && image.getType() == ImageMessage.SMILY_TYPE) {
			try {
				// The smiley id is parsed from the entry's data. A non-numeric value clears the
				// image rather than throwing.
				setImageDrawable(Smileyhelper.getInstance().getSmileyById(mContext, Integer.parseInt(image.getImgurl())));
			} catch (NumberFormatException e) {
				setImageDrawable(null);
			}
		} else {
			String path = message.getPath();
			// A local file wins over the network, and its thumbnail is decoded at the same pixel
			// size as the view cap.
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				setImageBitmap(BitmapUtil.getThumbnailByPath(mContext, path, size, size));
			} else {
				String url = message.getUrl();
				if (image != null) {
					// When an entry exists, its key builds the share-file URL and replaces the
					// message's own URL.
					url = ShareFileFactory.INSTANCE.getShareFileInterface(1, 2).getShareFileUrl(image.getImgurl(), "", 2);
				}
				if (!TextUtils.isEmpty(url)) {
					// The thumb parameter is joined with '&', so the URL must already carry a
					// query string for it to be read as a parameter.
					ImageLoader.getInstance().displayImage(url + "&thumb=" + THUMB_SIZE, this, ChatEntry.INSTANCE.chatOptions);
				} else {
					setImageDrawable(null);
				}
			}
		}
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The menu window casts mContext to Activity, so this view must be created with an
				// Activity context for a long press to work.
				MessageLongClickMenuFactory.getInstance().show(mContext, mMessage,
						new LongClickTopWindow((Activity) mContext, ChatListItemView_Image.this, mMessage.isFromSelf()));
				return true;
			}
		});
	}

	@Override
	public IMessageDisplay getData() {
		return mMessage;
	}
}
