/*
 * Supplies the public-number chat with its message display object, a list-item view chosen by
 * content type, and ChatActivity_Public as the display class. Display objects wrap the gid. Views
 * are created fresh on each call: the generic text, audio and image views are reused, and
 * public-number views handle complex and multimedia messages.
 */
package com.nd.android.u.publicNumber.ui;

import android.content.Context;

import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;
import com.nd.android.u.publicNumber.ui.activity.ChatActivity_Public;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nd.android.u.publicNumber.ui.widget.PublicNumberComplexMessageView;
import com.nd.android.u.publicNumber.ui.widget.PublicNumberMultimediaMessageView;
import com.nd.android.u.ui.widge.ChatListItemView_Audio;
import com.nd.android.u.ui.widge.ChatListItemView_Image;
import com.nd.android.u.ui.widge.ChatListItemView_MultiImage;
import com.nd.android.u.ui.widge.ChatListItemView_Text;

public class PublicNumberMessageCreator implements IMessageCreator{

	@Override
	public IMessageDisplay getMessageDisplay(int groupType, String gid) {
		return new DisplayMessage_Public(gid);
	}

	@Override
	public IChatListItem getMessageView(Context context, IMessageDisplay messageDisplay, boolean isGroup) {
		// TEXT and PSP_TEXT share one view, as do AUDIO and OLD_AUDIO; isGroup does not affect the
		// choice.
		switch (messageDisplay.getMessageContentType()) {
			case ChatConst.MessageContentType.TEXT:
			case ChatConst.MessageContentType.PSP_TEXT:
				return new ChatListItemView_Text(context);
			case ChatConst.MessageContentType.AUDIO:
			case ChatConst.MessageContentType.OLD_AUDIO:
				return new ChatListItemView_Audio(context);
			case ChatConst.MessageContentType.PICTURE:
				return new ChatListItemView_Image(context);
			case ChatConst.MessageContentType.MULTI_PICTURE:
				return new ChatListItemView_MultiImage(context);
			case ChatConst.MessageContentType.COMPLEX:
				return new PublicNumberComplexMessageView(context);
			case ChatConst.MessageContentType.MULTI_MEDIA:
				return new PublicNumberMultimediaMessageView(context);
		}

		// Any other content type yields null, so callers must handle a missing view.
		return null;
	}

	@Override
	public Class<?> getDisplayClass(IMessageDisplay messageDisplay) {
		// Returned whatever message is passed.
		return ChatActivity_Public.class;
	}
}
