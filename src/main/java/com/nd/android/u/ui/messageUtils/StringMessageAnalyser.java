/*
 * Converts between the wire text of a chat message and its display form. analyseMessage parses
 * incoming text into display content and display datas, and may change the content type as it
 * goes. packMsg builds wire text back from display datas, or from display content when there are
 * none. Placeholder positions written by appendImage are the same positions that analyseText reads
 * back. Labels come from the IMSdkEntry context, so that context must be set before any of these
 * methods is called.
 */
package com.nd.android.u.ui.messageUtils;

import android.text.TextUtils;

import com.nd.android.u.chatUiUtils.ChatTimeUtils;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.FontFormat;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage;
import com.nd.android.u.controller.outInterface.IMessageAnalyser;

import ims.IMSdkEntry;

import java.util.ArrayList;
import java.util.Date;

/**
 * Packs and reads the text of person and group chat messages. On the wire a message is its plain
 * text, with one placeholder character where each smiley or picture stands, then the block
 * "&<img>*type:pos:data*type:pos:data<img>&" (pos indexes the placeholder, data is the smiley
 * index or the picture key), then the font block "&<fmt>...<fmt>&". In the display content a
 * smiley is the token "&<img>index<img>&" and a picture the picture label.
 */
public class StringMessageAnalyser implements IMessageAnalyser {
	private static final String IMG_START = "&<img>";
	private static final String IMG_END = "<img>&";
	private static final String FMT_START = "&<fmt>";
	private static final String FMT_END = "<fmt>&";
	private static final char PLACEHOLDER = ' ';

	@Override
	public void analyseMessage(BaseDisplayMessage origin) {
		String src = origin.getOriMessage();
		// Audio and file messages get fixed labels. The three text-like types are parsed. Any
		// other type is shown exactly as received.
		switch (origin.getMessageContentType()) {
			case ChatConst.MessageContentType.AUDIO:
			case ChatConst.MessageContentType.OLD_AUDIO:
				origin.setDisPlayContent(getString(ResMapper.INSTANCE.MSG_AUDIO));
				break;
			case ChatConst.MessageContentType.FILE:
			case ChatConst.MessageContentType.OLD_FILE:
				origin.setDisPlayContent(getString(ResMapper.INSTANCE.MSG_FILE));
				break;
			case ChatConst.MessageContentType.TEXT:
			case ChatConst.MessageContentType.PICTURE:
			case ChatConst.MessageContentType.MULTI_PICTURE:
				// A null source becomes "" so that the indexOf calls in analyseText cannot throw.
				analyseText(origin, src == null ? "" : src);
				break;
			default:
				origin.setDisPlayContent(src);
				break;
		}
	}

	private void analyseText(BaseDisplayMessage origin, String src) {
		int fmtStart = src.indexOf(FMT_START);
		// The font block is cut only when both its markers are found. Everything from its start
		// onward is dropped, including anything after the end marker.
		if (fmtStart > -1 && src.indexOf(FMT_END, fmtStart + FMT_START.length()) > -1) {
			src = src.substring(0, fmtStart);
		}
		String text = src;
		ArrayList<ImageMessage> entries = new ArrayList<ImageMessage>();
		// The image block must open with "&<img>*" and close at the last "<img>&" after it.
		// Without such a block the whole source is the text.
		int imgStart = src.indexOf(IMG_START + "*");
		int imgEnd = src.lastIndexOf(IMG_END);
		if (imgStart > -1 && imgEnd > imgStart) {
			text = src.substring(0, imgStart);
			// The leading '*' produces an empty first item, which has fewer than 3 parts and is
			// skipped. The limit of 3 on the colon split keeps any colons inside a picture key.
			// Example: "ab#c&<img>*T:2:k:1<img>&" gives the items "" and "T:2:k:1", which parse to
			// position 2 and data "k:1".
			String[] items = src.substring(imgStart + IMG_START.length(), imgEnd).split("\\*");
			for (String item : items) {
				String[] parts = item.split(":", 3);
				if (parts.length < 3) {
					continue;
				}
				try {
					ImageMessage image = new ImageMessage();
					image.setType(Integer.parseInt(parts[0]));
					image.setPosition(Integer.parseInt(parts[1]));
					image.setImgurl(parts[2]);
					entries.add(image);
				} catch (NumberFormatException e) {
					// One bad number voids the whole block. The full source, block included,
					// becomes the text, and no entries are kept.
					text = src;
					entries.clear();
					break;
				}
			}
		} else if (src.indexOf(IMG_START + IMG_END) > -1) {
			// An empty block "&<img><img>&" carries no entries and is simply removed.
			text = src.replace(IMG_START + IMG_END, "");
		}

		StringBuilder display = new StringBuilder();
		StringBuilder segment = new StringBuilder();
		ArrayList<Object> datas = new ArrayList<Object>();
		int pictures = 0;
		boolean hasText = false;
		int index = 0;
		for (ImageMessage image : entries) {
			// Positions are clamped between the current index and the text length, so out-of-order
			// or oversized positions cannot make substring throw. Entries are used in listed
			// order. Example: text "ab#c" with position 2 gives piece "ab", then index 3, then
			// tail "c".
			int pos = Math.min(Math.max(image.getPosition(), index), text.length());
			String piece = text.substring(index, pos);
			hasText |= piece.trim().length() > 0;
			display.append(piece);
			segment.append(piece);
			// index moves past the placeholder character, so the placeholder never reaches the
			// display.
			index = Math.min(pos + 1, text.length());
			// A smiley stays inline as a token inside the current text segment. A picture closes
			// the segment, shows as the label in the display, and becomes its own ImageMessage in
			// datas.
			if (image.getType() == ImageMessage.SMILY_TYPE) {
				String token = IMG_START + image.getImgurl() + IMG_END;
				display.append(token);
				segment.append(token);
			} else {
				pictures++;
				display.append(getString(ResMapper.INSTANCE.MSG_IMG));
				if (segment.length() > 0) {
					datas.add(segment.toString());
					segment.setLength(0);
				}
				datas.add(image);
			}
		}
		String tail = text.substring(index);
		hasText |= tail.trim().length() > 0;
		display.append(tail);
		segment.append(tail);

		origin.getDisplayDatas().clear();
		// With no pictures, one smiley and no other text becomes type 2 holding that entry, and
		// anything else becomes type 0 with empty display datas. A single picture alone also
		// becomes type 2. Everything else becomes type 81, with text segments and pictures
		// interleaved in order.
		if (pictures == 0) {
			if (!hasText && entries.size() == 1) {
				origin.setMessageContentType(2);
				origin.getDisplayDatas().add(entries.get(0));
			} else {
				origin.setMessageContentType(0);
			}
		} else if (pictures == 1 && !hasText && entries.size() == 1) {
			origin.setMessageContentType(2);
			origin.getDisplayDatas().add(entries.get(0));
		} else {
			if (segment.length() > 0) {
				datas.add(segment.toString());
			}
			origin.setMessageContentType(81);
			origin.getDisplayDatas().addAll(datas);
		}
		origin.setDisPlayContent(display.toString());
	}

	@Override
	public String createDate(BaseDisplayMessage message) {
		// The stored date is in seconds. The L suffix keeps the multiply in long arithmetic before
		// it becomes milliseconds.
		return ChatTimeUtils.parseDate(new Date(message.getCreateDate() * 1000L), 1);
	}

	@Override
	public String packMsg(BaseDisplayMessage message) {
		StringBuilder text = new StringBuilder();
		StringBuilder images = new StringBuilder();
		ArrayList<Object> datas = message.getDisplayDatas();
		// Display datas take priority. Display content is packed only when datas are null or
		// empty, and then inline smiley tokens are turned back into entries.
		if (datas != null && !datas.isEmpty()) {
			for (Object data : datas) {
				if (data instanceof ImageMessage) {
					ImageMessage image = (ImageMessage) data;
					// Each entry is placed at the current text length and leaves one placeholder
					// behind, so its position is exactly what analyseText skips on reading.
					appendImage(text, images, image.getType(), image.getImgurl());
				} else if (data != null) {
					appendText(text, images, data.toString());
				}
			}
		} else {
			appendText(text, images, message.getDisplayContent());
		}
		if (images.length() > 0) {
			text.append(IMG_START).append(images).append(IMG_END);
		}
		// The font block is always appended, even to an empty message.
		return text.append(FontFormat.getString()).toString();
	}

	/** Text with inline smiley tokens: each token becomes a placeholder and a smiley entry. */
	private void appendText(StringBuilder text, StringBuilder images, String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		int from = 0;
		while (true) {
			// An opening marker with no closing marker ends the scan, and the rest, marker
			// included, is copied as plain text.
			int start = content.indexOf(IMG_START, from);
			int end = start < 0 ? -1 : content.indexOf(IMG_END, start + IMG_START.length());
			if (start < 0 || end < 0) {
				break;
			}
			text.append(content, from, start);
			appendImage(text, images, ImageMessage.SMILY_TYPE, content.substring(start + IMG_START.length(), end));
			from = end + IMG_END.length();
		}
		text.append(content.substring(from));
	}

	private void appendImage(StringBuilder text, StringBuilder images, int type, String data) {
		// The position is the text length before the placeholder is added. Example: with text
		// "ab", a smiley writes "*T:2:data" and the text becomes "ab" plus the placeholder.
		images.append('*').append(type).append(':').append(text.length()).append(':').append(data);
		text.append(PLACEHOLDER);
	}

	private static String getString(int resId) {
		return IMSdkEntry.INSTANCE.context.getString(resId);
	}
}
