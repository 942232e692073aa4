/*
 * Keeps a process-wide catalog of smileys built from the SmileyValueArray tables, and converts
 * text between smiley markers, Unicode emoji and on-screen images. The constructor fills one list
 * per category, merges them into one list, and derives the id and tip lookup maps that every later
 * lookup reads. On the display side, seekEmoji first turns emoji code points into markers; markers
 * are then parsed into ids by number or tip, the matching asset bitmap is loaded and a
 * SmileyImageSpan is attached. On the send side, emoji markers are turned back into UTF-8
 * characters. Web links found in text get click spans that open either the system browser or an
 * in-app web view, chosen by a shared flag.
 */
package com.common.android.utils.smiley;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.android.utils.AllComPkgNameUtils;
import com.common.android.utils.DisplayUtil;
import com.common.android.utils.StringUtils;
import com.common.android.utils.UrlUtils;
import com.common.android.utils.db.CommonDaoFactory;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.utils.ContentUtils;
import com.product.android.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class Smileyhelper {


	/**
	 * Lengths of CAT_ID and COS_ID, set in the constructor; isCatID and isCosID use length minus
	 * one as the index of the last table id.
	 */
	private int mCatSize = 0;
	private int mCosSize = 0;

	/**
	 * Category keys accepted by getSmileyList; HISTORY is read from the database, the others come
	 * from the constructor's tables.
	 */
	final public static int HISTORY = 0;
	final public static int NORMAL = 1;
	final public static int EMOJI = 2;
	final public static int COS = 3;
	final public static int CAT = 4;
	
	/**
	 * Given by replaceDelSmiley to the entry whose asset name is smiley/smiley_del.png.
	 */
	final public static int DEL_ID = 993;

	/**
	 * Fallback id: getSmileyById uses it for unknown ids, getIdByUnicode for unmapped code points,
	 * and checkEmoji for the two special code points.
	 */
	final public static int UNKOWN_ID = 2157;

	final public static int COLUMNS_CAT = 4;
	final public static int COLUMNS_OTHER = 7;

	final public static int SIZE_CAT = 8;
	final public static int SIZE_OTHER = 21;

	/**
	 * Shared instance, created lazily by getInstance and dropped by clearInstance.
	 */
	private static Smileyhelper instance;

	/**
	 * Sentinel returned by getIdBySmileyStr and getSmileyIdByTip; it is negative, so getSmiley
	 * turns it into null without a map lookup, and it differs from checkEmoji's -1.
	 */
	private static final int NOT_FOUND = -2;

	private int mEmojiSize = 0;

	// Code points shown as the unknown smiley
	private final int SP_VALUE = 169;
	private final int SP_VALUE1 = 174;
	/**
	 * Inclusive code point range; every code point inside it is looked up in mUnicodeSmileyMap,
	 * and one missing from that map becomes UNKOWN_ID.
	 */
	private final int[] EMOJI_INTERZONE = { 126980, 128709 };
	/**
	 * Must stay in ascending order: checkEmoji uses the first and last element as a quick range
	 * test before the linear scan, so a value outside that pair is never matched.
	 */
	private int[] EMOJI_VALUES = { 9728, 9748, 9749, 9757, 9786, 9824, 9889,
			9917, 9918, 9962, 9971, 9973, 9992, 9994, 9995, 9996, 10060, 10068,
			10069, 11088, 11093 };

	/**
	 * Union in the order cat, emoji, cos, normal, no-resource; for a repeated id or tip the later
	 * entry wins in the maps, while the fallback scan in getSmileyIdByTip returns the first.
	 */
	private List<Smiley> mSmileyAllList;
	/**
	 * Replaced as a whole by the database result; when that result is null or empty, every HISTORY
	 * request queries again.
	 */
	private List<Smiley> mHistoryList;
	private List<Smiley> mNormalList;
	private List<Smiley> mCatList;
	private List<Smiley> mEmojiList;
	private List<Smiley> mCosList;

	/**
	 * Entries with no asset of their own; their tips come from a string array resource read by the
	 * same index as NO_RESOURCE_ID, so that array must be at least as long.
	 */
	private List<Smiley> mNoResourceSmiley;


	/**
	 * Tip to id, filled by initSmileyMap; a repeated tip keeps the id of the last entry.
	 */
	private HashMap<String, Integer> mTipIdMaps;

	/**
	 * Code point to smiley, filled only from the emoji table.
	 */
	private HashMap<Integer, Smiley> mUnicodeSmileyMap;

	/**
	 * Id to smiley for every catalog entry; getSmiley, isContainSimleyId and getSmileyMap all read
	 * it.
	 */
	private Map<Integer, Smiley> smileyMap;

	/**
	 * Read by MyUrlSpan at click time; false, the constructor's value, opens the in-app web view.
	 */
	private boolean mIsOpenSysBrowser;

	/**
	 * The first call runs the constructor, which reads the application context held by
	 * ApplicationVariable, so that context must be set beforehand.
	 */
	public static Smileyhelper getInstance() {

		if (instance == null) {
			instance = new Smileyhelper();
		}
		return instance;
	}

	/**
	 * Only drops the shared reference; the next getInstance rebuilds every table, while objects
	 * already holding the old instance keep using it.
	 */
	public void clearInstance() {
		instance = null;
	}

	public Smileyhelper() {

		mSmileyAllList = new ArrayList<Smiley>();
		mHistoryList = new ArrayList<Smiley>();
		mNormalList = new ArrayList<Smiley>();
		mCatList = new ArrayList<Smiley>();
		mEmojiList = new ArrayList<Smiley>();
		mCosList = new ArrayList<Smiley>();
		mNoResourceSmiley = new ArrayList<Smiley>();

		mTipIdMaps = new HashMap<String, Integer>();
		mUnicodeSmileyMap = new HashMap<Integer, Smiley>();

		mIsOpenSysBrowser = false;

		Smiley smiley = null;

		// NORMAL_ID, NORMAL_NAME and NORMAL_TIP are parallel arrays read by the same index; the
		// name and tip arrays must be at least as long as the id array.
		for (int i = 0, n = SmileyValueArray.NORMAL_ID.length; i < n; i++) {

			smiley = new Smiley();
			smiley.id = SmileyValueArray.NORMAL_ID[i];
			smiley.name = SmileyValueArray.NORMAL_NAME[i];
			smiley.tip = SmileyValueArray.NORMAL_TIP[i];

			mNormalList.add(smiley);
		}

		mEmojiSize = SmileyValueArray.EMOJI_ID.length;

		for (int i = 0; i < mEmojiSize; i++) {

			smiley = new Smiley();
			smiley.id = SmileyValueArray.EMOJI_ID[i];
			smiley.name = SmileyValueArray.EMOJI_NAME[i];
			smiley.tip = SmileyValueArray.EMOJI_TIP[i];
			smiley.unicode = SmileyValueArray.EMOJI_UNICODE[i];
			smiley.utf8Code = SmileyValueArray.EMOJI_HEX[i];

			mEmojiList.add(smiley);

			// Keyed by code point, so getIdByUnicode can turn a character found in text into a
			// smiley id.
			mUnicodeSmileyMap.put(smiley.unicode, smiley);
		}

		mCosSize = SmileyValueArray.COS_ID.length;

		for (int i = 0; i < mCosSize; i++) {

			smiley = new Smiley();
			smiley.id = SmileyValueArray.COS_ID[i];
			smiley.name = SmileyValueArray.COS_NAME[i];
			smiley.gifName = SmileyValueArray.COS_GIF_NAME[i];
			smiley.tip = SmileyValueArray.COS_TIP[i];

			mCosList.add(smiley);
		}

		mCatSize = SmileyValueArray.CAT_ID.length;

		for (int i = 0; i < mCatSize; i++) {

			smiley = new Smiley();
			smiley.id = SmileyValueArray.CAT_ID[i];
			smiley.name = SmileyValueArray.CAT_NAME[i];
			smiley.tip = SmileyValueArray.CAT_TIP[i];
			smiley.gifName = SmileyValueArray.CAT_GIF_NAME[i];

			mCatList.add(smiley);
		}

		// Needs the application context to be set, or building the helper fails here.
		String[] noResourceTips = ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.no_resource_smiley_tip);
		for (int i = 0, n = SmileyValueArray.NO_RESOURCE_ID.length; i < n; i++) {

			smiley = new Smiley();
			smiley.id = SmileyValueArray.NO_RESOURCE_ID[i];
			smiley.name = SmileyValueArray.NO_RESOURCE_NAME[i];
			smiley.tip = noResourceTips[i];

			mNoResourceSmiley.add(smiley);
		}

		// This order sets which entry wins when ids or tips repeat across categories.
		mSmileyAllList.addAll(mCatList);
		mSmileyAllList.addAll(mEmojiList);
		mSmileyAllList.addAll(mCosList);
		mSmileyAllList.addAll(mNormalList);
		mSmileyAllList.addAll(mNoResourceSmiley);

		// Besides returning the id map, initSmileyMap fills mTipIdMaps as a side effect; initMap
		// then puts the same entries into the same map again.
		smileyMap = initSmileyMap();

		initMap();

		// Runs after both maps are filled, so the delete entry stays keyed under its table id and
		// tip while its id field reads DEL_ID.
		replaceDelSmiley();
	}

	private void replaceDelSmiley() {
		if (mSmileyAllList != null) {

			for (Smiley smiley : mSmileyAllList) {
				// Matched by exact asset name; any entry with that name, in any category, is
				// changed.
				if (smiley.name.equals("smiley/smiley_del.png")) {
					smiley.id = DEL_ID;
				}
			}
		}
	}

	private void initMap() {

		for (Smiley smiley : mSmileyAllList) {
			smileyMap.put(smiley.id, smiley);
		}
	}

	/**
	 * Negative ids, NOT_FOUND among them, return null without touching the map.
	 */
	public Smiley getSmiley(int id) {

		if (id >= 0 && smileyMap != null && smileyMap.containsKey(id)) {
			return smileyMap.get(id);
		}
		return null;
	}

	/**
	 * When the asset is missing the bitmap is null, and the view is given null.
	 */
	public void setSmiley(Context ctx, ImageView view, String fileName) {
		Bitmap bitmap = getImageFromAssetsFile(ctx, fileName);
		view.setImageBitmap(bitmap);
	}

	/**
	 * An unknown id falls back to the UNKOWN_ID entry's image; null is returned when neither entry
	 * exists or its asset cannot be decoded.
	 */
	public Drawable getSmileyById(Context ctx, int id) {

		Drawable drawable = null;

		Smiley smiley = getSmiley(id);

		if (smiley == null) {
			smiley = getSmiley(UNKOWN_ID);
		}

		if (smiley != null) {
			Bitmap bitmap = getImageFromAssetsFile(ctx, smiley.name);

			if (bitmap != null) {
				drawable = new BitmapDrawable(ctx.getResources(), bitmap);
			}
		}

		return drawable;
	}

	/**
	 * Returns null for an empty name, when opening fails with an IOException (stack trace
	 * printed), or when BitmapFactory cannot decode the stream.
	 */
	public Bitmap getImageFromAssetsFile(Context ctx, String fileName) {

		Bitmap image = null;

		if (TextUtils.isEmpty(fileName)) {
			return image;
		}

		AssetManager am = ctx.getResources().getAssets();

		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Resolves the smiley's gifName as a drawable resource name in the package from
	 * AllComPkgNameUtils; returns 0 for an unknown id or when getIdentifier finds no such
	 * resource.
	 */
	public int getSmileyGifResidById(int id) {
		int residId = 0;
		Smiley smiley = getSmiley(id);

		if (smiley != null) {
			String pkgName = AllComPkgNameUtils.INSTANCE.getPackageName(ApplicationVariable.INSTANCE.applicationContext);
			residId = ApplicationVariable.INSTANCE.applicationContext.getResources().getIdentifier(smiley.gifName, "drawable", pkgName);
		}
		return residId;
	}


	/**
	 * Spans the whole string with bFinal true, so links to the app's servers get the session id.
	 */
	public SpannableString getHtml(String str) {
		SpannableString strBuffer = new SpannableString(str);
		return getHtml(strBuffer, str, true);
	}

	/**
	 * Matches are found in str, but spans are set on strBuffer, so both must hold the same text;
	 * the spanned buffer passed in is returned.
	 */
	public SpannableString getHtml(SpannableString strBuffer, String str,
			boolean bFinal) {
		if (!StringUtils.isEmpty(str)) {

			Matcher matcher = UrlUtils.WEB_URL.matcher(str);

			// Only the plain branch clips the span end to the buffer length.
			int nLenStr = strBuffer.length();
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();

				String strA = UrlUtils.makeUrl(matcher.group());

				// The session id goes only to the app's own servers, never to an outside site.
				if (!bFinal || !isOwnServer(strA)) {

					strBuffer.setSpan(new MyUrlSpan(strA), start,
							Math.min(end, nLenStr), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// A link that already has a query gets &sid= appended, one without gets ?sid=;
					// for example, a link ending in /page?a=1 becomes /page?a=1&sid= followed by
					// the user's sid.
					if (strA.contains("?")) {
						strBuffer.setSpan(
								new MyUrlSpan(strA
										+ "&sid="
										+ ApplicationVariable.INSTANCE.getIUser().getSid()),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						strBuffer.setSpan(
								new MyUrlSpan(strA + "?sid="
										+ ApplicationVariable.INSTANCE.getIUser().getSid()),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return strBuffer;
	}


	/**
	 * Collects the raw matched text without makeUrl; returns an empty list when there is no match.
	 */
	public List<String> getUrls(String str) {
		List<String> strBuffer = new ArrayList<String>();
		Matcher matcher = UrlUtils.WEB_URL.matcher(str);

		while (matcher.find()) {

			strBuffer.add(matcher.group());
		}
		return strBuffer;
	}

	/** Whether the link is on the OAP or OA server, the two that the session id is for. */
	private static boolean isOwnServer(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && (host.equalsIgnoreCase(Uri.parse(String.valueOf(Configuration.getOAPServiceUrl())).getHost())
				|| host.equalsIgnoreCase(Uri.parse(String.valueOf(Configuration.getOAServiceUrl())).getHost()));
	}

	/**
	 * Inner class, so every click reads the owning helper's current mIsOpenSysBrowser value.
	 */
	class MyUrlSpan extends URLSpan {
		public MyUrlSpan(String src) {
			super(src);
		}

		@Override
		public void onClick(View v) {
			// A non-null tag on the view takes the place of one click: the tag is cleared and
			// nothing opens, so code that sets a tag holds back only the next click.
			if (v.getTag() != null) {
				v.setTag(null);
			} else {
				Context context = v.getContext();
				String strUrl = this.getURL();

				if (mIsOpenSysBrowser) {
					Uri uri = Uri.parse(strUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				} else {
					// Opens the web view activity by explicit class name and passes the URL as an
					// extra under the key shown.
					Intent intent = new Intent();
					intent.setClassName(context, "com.product.android.ui.activity.WebViewActivity");
					intent.putExtra("com.android.browser.application_id", context.getPackageName());
					intent.putExtra("extars_webview_url", strUrl);
					context.startActivity(intent);
				}
			}
		}

	};

	/**
	 * Returns an empty map when the union list is empty; otherwise it also writes every tip into
	 * mTipIdMaps, so calling it again re-puts the same tips.
	 */
	public Map<Integer, Smiley> initSmileyMap() {

		Map<Integer, Smiley> maps = new HashMap<Integer, Smiley>();

		if (mSmileyAllList == null || mSmileyAllList.size() == 0) {
			return maps;
		}

		for (Smiley item : mSmileyAllList) {

			maps.put(item.id, item);

			mTipIdMaps.put(item.tip, item.id);
		}

		return maps;
	}

	public Map<Integer, Smiley> getSmileyMap() {
		return smileyMap;
	}

	/**
	 * Always reads from the database, unlike getSmileyList, which reads only when the held list is
	 * empty.
	 */
	public void refreshHistorySmiley() {
		initHistorySmiley();
	}

	private void initHistorySmiley() {

		mHistoryList = CommonDaoFactory.getInstance().getSmileyHistoryDao().getSmileyList();
	}

	/**
	 * Returns the held list itself, not a copy, so changes a caller makes show up in later calls;
	 * an unknown type gives null.
	 */
	public List<Smiley> getSmileyList(int type) {

		List<Smiley> resultList = null;

		switch (type) {

		case Smileyhelper.HISTORY:
			
			if (mHistoryList == null || mHistoryList.size() == 0) {
				initHistorySmiley();
			}
			resultList = mHistoryList;
			
			break;
		case Smileyhelper.NORMAL:
			resultList = mNormalList;
			break;
		case Smileyhelper.EMOJI:
			resultList = mEmojiList;
			break;
		case Smileyhelper.CAT:
			resultList = mCatList;
			break;
		case Smileyhelper.COS:
			resultList = mCosList;
			break;

		default:
			break;
		}

		return resultList;
	}

	public boolean isContainSimleyId(int smileyId) {
		return smileyMap.containsKey(smileyId);
	}

	/**
	 * Returns UNKOWN_ID for any code point not in the emoji table.
	 */
	public int getIdByUnicode(int unicode) {
		int id = UNKOWN_ID;

		if (mUnicodeSmileyMap.containsKey(unicode)) {

			Smiley smiley = mUnicodeSmileyMap.get(unicode);
			id = smiley.id;
		}

		return id;
	}

	/**
	 * A range test between the first and last CAT_ID, so it relies on ascending ids and accepts
	 * any id between them, even one missing from the table.
	 */
	public boolean isCatID(int id) {
		return (id >= SmileyValueArray.CAT_ID[0])
				&& (id <= SmileyValueArray.CAT_ID[mCatSize - 1]);
	}

	public boolean isCosID(int id) {
		return (id >= SmileyValueArray.COS_ID[0])
				&& (id <= SmileyValueArray.COS_ID[mCosSize - 1]);
	}

	public boolean isEmoji(int id) {
		return (id >= SmileyValueArray.EMOJI_ID[0])
				&& (id <= SmileyValueArray.EMOJI_ID[mEmojiSize - 1]);
	}

	/**
	 * The map is tried first; on a miss the entries are scanned in union order for an equal
	 * non-empty tip, and NOT_FOUND is returned when none matches.
	 */
	public int getSmileyIdByTip(String tip) {
		if (!mTipIdMaps.containsKey(tip)) {
			LogUtils.d("debug", "can't find [+" + tip + "]");

			for (Smiley smiley : mSmileyAllList) {
				if (!TextUtils.isEmpty(smiley.tip)) {
					if (smiley.tip.equals(tip)) {
						return smiley.id;
					}
				}
			}

			return NOT_FOUND;
		}

		return mTipIdMaps.get(tip);
	}

	/**
	 * Rebuilds the string one code point at a time: each emoji is replaced by start marker, id or
	 * tip, end marker, and every other character is copied. imType 0 writes the numeric id; other
	 * types write the tip, or the id if getSmiley finds nothing. An empty or null input gives an
	 * empty string.
	 */
	public String seekEmoji(String strVal, int imType) {
		String strResult = "";
		if (!TextUtils.isEmpty(strVal)) {
			char[] ac = strVal.toCharArray();
			int nLengthAc = ac.length;
			int[] acp = new int[Character.codePointCount(ac, 0, nLengthAc)];
			int j = 0;

			String startString = Smiley.getStartString(imType);
			String endString = Smiley.getEndString(imType);

			for (int i = 0; i < nLengthAc;) {
				int nResult = Character.codePointAt(ac, i);
				acp[j++] = nResult;

				int nSmileyId = checkEmoji(nResult);
				int nCount = Character.charCount(nResult);
				if (nSmileyId != -1) {

					String smileyStr = nSmileyId + "";

					if (imType != 0) {

						Smiley smiley = Smileyhelper.getInstance().getSmiley(nSmileyId);
						if (smiley != null) {
							smileyStr = smiley.tip;
						}
					}

					strResult += (startString + smileyStr + endString);
				} else {
					strResult += strVal.substring(i, i + nCount);
				}

				// Advances by the char count of the code point, so a surrogate pair is read as one
				// character.
				i += Character.charCount(nResult);
			}

		}

		return strResult;
	}

	/**
	 * Returns -1 for non-emoji and UNKOWN_ID for the two special code points; code points in the
	 * range or in the value list go through getIdByUnicode, which may also give UNKOWN_ID.
	 */
	private int checkEmoji(int i) {
		int nSmileyId = -1;
		if (i == SP_VALUE || i == SP_VALUE1) {
			nSmileyId = UNKOWN_ID;
		} else if ((i >= EMOJI_INTERZONE[0]) && (i <= EMOJI_INTERZONE[1])) {
			nSmileyId = Smileyhelper.getInstance().getIdByUnicode(i);
		} else {
			int nEmojiValueLength = EMOJI_VALUES.length;
			if ((i >= EMOJI_VALUES[0])
					&& (i <= EMOJI_VALUES[nEmojiValueLength - 1])) {

				for (int j = 0; j < nEmojiValueLength; j++) {
					if (i == EMOJI_VALUES[j]) {

						nSmileyId = Smileyhelper.getInstance().getIdByUnicode(i);
						break;
					}
				}
			}
		}

		return nSmileyId;
	}

	/**
	 * Offsets are relative to strVal and shifted by nStartBase so they index the whole text; for
	 * example, with a base of 5, a two-char emoji at local index 2 gives start 7 and end 9.
	 */
	private ArrayList<EMOJI> seekEmojiArray(String strVal, int nStartBase) {
		ArrayList<EMOJI> arrResult = new ArrayList<EMOJI>();

		char[] ac = strVal.toCharArray();
		int nLengthAc = ac.length;
		int nStart = 0;
		int nEnd = 0;
		for (int i = 0; i < nLengthAc; i += Character.charCount(Character.codePointAt(ac, i))) {
			int nResult = Character.codePointAt(ac, i);
			int nSmileyId = checkEmoji(nResult);
			int nCount = Character.charCount(nResult);
			if (nSmileyId != -1) {
				nStart = i;
				nEnd = i + nCount;
				EMOJI emoji = new EMOJI(nStart + nStartBase, nEnd + nStartBase,
						nSmileyId);
				arrResult.add(emoji);
			}
		}

		return arrResult;
	}

	/**
	 * One emoji found in text: a half-open UTF-16 range [start, end) and the smiley id to draw
	 * there.
	 */
	public class EMOJI {
		public int start;
		public int end;
		public int local_smiley_id;

		public EMOJI(int nStart, int nEnd, int nLocal_smiley_id) {
			start = nStart;
			end = nEnd;
			local_smiley_id = nLocal_smiley_id;
		}
	}

	/**
	 * Scans only the span from start to start plus count; each emoji found there gets a 32dp image
	 * span over its own characters, and the text itself is not changed.
	 */
	public void setImageSpannable(EditText contentEdit, int start, int count,
			int imType) {

		Editable editable = contentEdit.getText();

		String strSource = (contentEdit.getText()).toString();

		String strEdittext = strSource.substring(start, start + count);

		ArrayList<EMOJI> arrEmoji = seekEmojiArray(strEdittext, start);

		int nCount = arrEmoji.size();
		if (nCount != 0) {
			int nSizeDrawable = DisplayUtil.dip2px(
					ApplicationVariable.INSTANCE.applicationContext, 32);

			Context mContext = ApplicationVariable.INSTANCE.applicationContext;
			for (int i = 0; i < nCount; i++) {
				EMOJI emoji = arrEmoji.get(i);
				Drawable drawable = getSmileyById(mContext,
						emoji.local_smiley_id);
				drawable.setBounds(0, 0, nSizeDrawable, nSizeDrawable);

				SmileyImageSpan span = new SmileyImageSpan(drawable, strSource
						.subSequence(emoji.start, emoji.end).toString(), 0);

				editable.setSpan(span, emoji.start, emoji.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Inserts a marker at the cursor, holding the numeric id for imType 0 and the tip otherwise.
	 * With a positive nMaxLength the insert is dropped when plain char length would exceed it; for
	 * example, 95 chars plus a 10-char marker against a maximum of 100 inserts nothing.
	 */
	public void setSpannableToEditText(int smileyId, Drawable drawable,
			EditText contentEdit,int imType, int nMaxLength) {
		Editable editable = contentEdit.getText();

		int curPosition = contentEdit.getSelectionStart();
		String startString = Smiley.getStartString(imType);
		String endString = Smiley.getEndString(imType);
		
		String smileyText = "";
		Smiley smiley = Smileyhelper.getInstance().getSmiley(smileyId);
		if (imType == 0) {
			smileyText = smileyId+"";
		} else {
			smileyText = smiley.tip;
		}

		String strInsert = startString + smileyText + endString;
		if (nMaxLength > 0
				&& contentEdit.getEditableText().toString().length()
						+ strInsert.length() > nMaxLength) {
			return;
		}
		editable.insert(curPosition, strInsert);

		// Reads the span text back from the editable after the insert, so it matches exactly what
		// was inserted.
		SmileyImageSpan span = new SmileyImageSpan(drawable, editable.subSequence(
				curPosition, curPosition + strInsert.length()).toString(), 0);
		int size = DisplayUtil.dip2px(ApplicationVariable.INSTANCE.applicationContext, 32);
		drawable.setBounds(0, 0, size, size);
		editable.setSpan(span, curPosition,
				curPosition + strInsert.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Moves the cursor to just after the inserted marker.
		contentEdit.setSelection(curPosition + strInsert.length());
		contentEdit.requestFocus();

	}
	
	/**
	 * Same as the full form, without a length measure or cut listener.
	 */
	public void setSpannableToEditText(int smileyId, Drawable drawable,
			EditText contentEdit,int imType, int nMaxLength, int nBitmapSize) {

		setSpannableToEditText(smileyId, drawable, contentEdit, imType, nMaxLength, nBitmapSize, null, null);
	}
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setSpannableToEditText(int smileyId, Drawable drawable,
			EditText contentEdit, int imType, int nMaxLength, int nBitmapSize, SmileyView.GetWordLengthConfig lengthConfig, SmileyView.OnSmileyCutListener listener) {
		Editable editable = contentEdit.getText();

		int curPosition = contentEdit.getSelectionStart();
		String startString = Smiley.getStartString(imType);
		String endString = Smiley.getEndString(imType);
		
		String smileyText = "";
		Smiley smiley = Smileyhelper.getInstance().getSmiley(smileyId);
		if (imType == 0) {
			smileyText = smileyId+"";
		} else {
			smileyText = smiley.tip;
		}
	
		String strInsert = startString + smileyText + endString;
		// Length rules: a lengthConfig measures the whole text plus the insert and notifies the
		// listener when it is over; without one, imType 0 counts chars, imType 1 uses the first
		// element of ContentUtils.getWordCount, and other types are not checked.
		if (nMaxLength > 0) {
			if( lengthConfig != null ){
				float length = lengthConfig.getWorldLength(contentEdit.getEditableText().toString() + strInsert);
				if(length > nMaxLength){
					if( listener != null ){
						listener.onSmileyCut();
					}
					return;
				}
			}else{
				
				if (imType == 0 && contentEdit.getEditableText().toString().length() + strInsert.length() > nMaxLength){
					return;
				} else if(imType == 1 && ContentUtils.getWordCount(contentEdit.getEditableText().toString()+strInsert,false,nMaxLength)[0] > nMaxLength){
					return;
				}
			}
		}
		
		editable.insert(curPosition, strInsert);

		SmileyImageSpan span = new SmileyImageSpan(drawable, editable.subSequence(
				curPosition, curPosition + strInsert.length()).toString(), 0);
		int size;
		// nBitmapSize is in dp; zero or less falls back to 32dp.
		if (nBitmapSize > 0) {
			size = DisplayUtil.dip2px(ApplicationVariable.INSTANCE.applicationContext,
					nBitmapSize);
		} else {
			size = DisplayUtil.dip2px(ApplicationVariable.INSTANCE.applicationContext, 32);
		}
		drawable.setBounds(0, 0, size, size);
		editable.setSpan(span, curPosition,
				curPosition + strInsert.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentEdit.setSelection(curPosition + strInsert.length());
		contentEdit.requestFocus();
	}
	
	/**
	 * Uses a 32dp image size.
	 */
	public SpannableString getSmileySpannableString(String textStr,int imType) {
		
		return getSmileySpannableString(textStr, imType, 32);
	}

	/**
	 * Emoji code points are turned into markers first, then markers without an asset become plain
	 * brackets, and only the markers left get image spans.
	 */
	public SpannableString getSmileySpannableString(String textStr,int imType,int bitmapSize) {
		Context ctx = ApplicationVariable.INSTANCE.applicationContext;
		textStr = seekEmoji(textStr, imType);
		String startString = Smiley.getStartString(imType);
		String endString = Smiley.getEndString(imType);
		
		textStr = filterNoResourceSmiley(ctx, textStr, imType);

		SpannableString spannableString = new SpannableString(textStr);

		int indexStart = 0;
		int indexEnd = 0;
		indexStart = textStr.indexOf(startString, indexStart);

		// Text without a start marker, or without an end marker after it, is returned with no
		// spans.
		if (indexStart == -1) {
			return spannableString;
		}

		indexEnd = textStr.indexOf(endString, indexStart + 1);

		if (indexEnd == -1) {
			return spannableString;
		}

		try {
			// Each pass handles one start marker up to the next end marker; the loop stops when
			// either is missing or they are out of order.
			while ((indexStart = textStr.indexOf(startString, indexStart)) != -1
					&& ((indexEnd = textStr.indexOf(endString, indexStart + 1)) != -1)
					&& indexStart < indexEnd) {

				// Use the last start marker before the end marker
				int tempStartIndex = textStr.substring(indexStart, indexEnd)
						.lastIndexOf(startString);

				// For example, if the markers were [ and ] in "[a [12]", the start is 0 and the
				// end 6, the last [ before the end is at 3, so 12 is parsed.
				if (tempStartIndex != 0) {
					indexStart += tempStartIndex;
				}

				String smileyIdStr = textStr.substring(startString.length()
						+ indexStart, indexEnd);

				int nId = getIdBySmileyStr(smileyIdStr);

				// Content that resolves to no id is skipped and stays as plain text.
				if (nId == NOT_FOUND) {
					indexStart = indexEnd + endString.length();
					continue;
				}
				Drawable d = getSmileyById(ctx, nId);
				int size = DisplayUtil.dip2px(ApplicationVariable.INSTANCE.applicationContext,
						bitmapSize);
				// No span is set when no drawable could be made, not even the unknown one.
				if (d != null) {
					d.setBounds(0, 0, size, size);

					SmileyImageSpan span = new SmileyImageSpan(d,
							(String) textStr.subSequence(indexStart, indexEnd
									+ endString.length()), 0);
					spannableString.setSpan(span, indexStart, indexEnd
							+ endString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				indexStart = indexEnd + endString.length();
			}
		} catch (StringIndexOutOfBoundsException e) {
			return new SpannableString(textStr);
		}

		return spannableString;
	}
	
	// Smileys without an asset image are replaced by their bracketed tip or id
	public String filterNoResourceSmiley(Context ctx, String textStr, int imType) {

		// Copies the text between markers and rewrites each marker: an unknown id gives [content],
		// a known smiley with an asset keeps the marker, and one without an asset gives [tip]. For
		// example, a marker for a smiley whose image is missing and whose tip is smile becomes
		// [smile].
		int index = 0;
		int indexStart = 0;
		int indexEnd = 0;
		
		String startString = Smiley.getStartString(imType);
		String endString = Smiley.getEndString(imType);

		StringBuffer strBuf = new StringBuffer(textStr);
		StringBuffer temp = new StringBuffer();

		indexStart = strBuf.indexOf(startString, index);
		indexEnd = strBuf.indexOf(endString, index);

		try {

			while (indexStart != -1 && indexEnd != -1) {

				// A start marker at or after the next end marker stops the scan; the rest is
				// copied unchanged after the loop.
				if (indexStart >= indexEnd) {
					break;
				}

				String smileyIdStr = strBuf.substring(startString.length()
						+ indexStart, indexEnd);
				int id = getIdBySmileyStr(smileyIdStr);

				Smiley smiley = getSmiley(id);


				if (index != indexStart) {
					temp.append(strBuf.substring(index, indexStart));
				}

				if (smiley == null) {
					temp.append("[" + smileyIdStr + "]");

				} else {
					Bitmap bitmap = getImageFromAssetsFile(ctx, smiley.name);
					if (bitmap != null) {
						temp.append(startString + smileyIdStr + endString);

						// The bitmap is decoded only to check that the asset exists, and is
						// recycled at once.
						bitmap.recycle();
					} else {
						temp.append("[" + smiley.tip + "]");
					}
				}

				index = indexEnd + endString.length();
				indexStart = strBuf.indexOf(startString, index);
				indexEnd = strBuf.indexOf(endString, index);
			}
		
		} catch (StringIndexOutOfBoundsException e) {
			// On an index error the original input is returned unchanged.
			return textStr;
		}

		if (index != strBuf.length()) {
			temp.append(strBuf.substring(index, strBuf.length()));
		}

		return temp.toString();
	}

	/**
	 * Text accepted by StringUtils.isNumeric is parsed as an id, and a number too large for an int
	 * stays NOT_FOUND; other non-empty text is looked up as a tip; empty text gives NOT_FOUND.
	 */
	private int getIdBySmileyStr(String smileyIdStr) {
		int ret = NOT_FOUND;

		if (StringUtils.isNumeric(smileyIdStr)) {

			try {
				ret = Integer.parseInt(smileyIdStr);
			} catch (NumberFormatException e) {
			}
		} else {
			if (!TextUtils.isEmpty(smileyIdStr)) {

				ret = getSmileyIdByTip(smileyIdStr);
			}
		}

		return ret;
	}

	/**
	 * Returns -1 when the field has no text; otherwise the rules of delSmileyFromString apply.
	 */
	public int delSmileyFromEdittext(EditText editText, int start, int imType) {
		if (editText.getText() == null) {
			return -1;
		}

		final String editText_s = editText.getText().toString();

		return delSmileyFromString(editText_s, start, imType);
	}

	/**
	 * Returns where a marker ends exactly at the cursor, so a whole smiley can be deleted at once.
	 * For example, with imType 1, "ab[12]" and start 6, the last char is ], the last [ is at 2 and
	 * the last ] at 5, and 5 plus 1 equals 6, so it returns 2. Markers here are fixed strings, not
	 * those from Smiley; start must be at least 1.
	 */
	public int delSmileyFromString(String editString, int start, int imType) {
		if (!TextUtils.isEmpty(editString)) {

			String startString = null;
			String endString = null;

			String strEndFlag = null;
			String strStartFlag = null;

			if (imType == 0) {

				startString = "&<img>";
				endString = "<img>&";

				// A string shorter than both markers plus one char cannot hold a marker.
				if (editString.length() < (startString.length() + endString
						.length() + 1)) {
					return -1;
				}
				strEndFlag = endString;
				strStartFlag = startString;

			} else {

				startString = "[";
				endString = "]";

				if (editString.length() < (startString.length() + endString
						.length() + 1)) {
					return -1;
				}
				strEndFlag = endString;
				strStartFlag = startString;
			}

			// The last character of the end marker; it is compared with the character just before
			// the cursor.
			String strEndFagTemp = strEndFlag
					.substring(strEndFlag.length() - 1);

			String s = editString.substring(0, start);

			String strEndFagIndex = s.substring(start - 1, start);

			int nStart, nEnd;

			nStart = s.lastIndexOf(strStartFlag);
			nEnd = s.lastIndexOf(strEndFlag);

			if (strEndFagIndex.equals(strEndFagTemp) && (nEnd > -1)
					&& (nStart > -1) && (nEnd > nStart)
					&& ((nEnd + strEndFlag.length()) == start)) {
				return nStart;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Turns each marker into [tip]. A slice with no end marker, or one at index 0, or whose
	 * content names no smiley, keeps its start marker and text as they were. Any exception returns
	 * srcStr as given, before emoji conversion.
	 */
	public String showSmileyByTip(String srcStr, int imType) {
		if (!TextUtils.isEmpty(srcStr)) {

			String startString = Smiley.getStartString(imType);
			String endString = Smiley.getEndString(imType);

			StringBuffer sb = new StringBuffer();
			String src = seekEmoji(srcStr, imType);

			String[] slices = src.split(startString);
			try {

				int length = slices.length;

				if (length <= 1) {
					return src;
				}

				sb.append(slices[0]);

				for (int i = 1; i < length; i++) {
					String str = slices[i];
					int j = str.indexOf(endString);
					if (j <= 0) {
						sb.append(startString);
						sb.append(str);
					} else {
						String smileyStr = str.substring(0, j);
						int id = getIdBySmileyStr(smileyStr);

						Smiley smiley = getSmiley(id);
						if (smiley != null) {

							sb.append("[");
							sb.append(smiley.tip);
							sb.append("]");
							sb.append(str.substring(j + endString.length()));
						} else {
							sb.append(startString);
							sb.append(str);
						}
					}
				}
				srcStr = sb.toString();
			} catch (Exception e) {
			}
		}

		return srcStr;
	}

	/**
	 * Replaces each type-0 marker holding a plain non-negative number with the UTF-8 emoji it
	 * stands for; ids outside the emoji range keep their marker text. After each match, the rest
	 * of the text is matched again from its start.
	 */
	public String getEmojiToSend(String srcStr) {
		if (!TextUtils.isEmpty(srcStr)) {

			String IMG_START_FLAG = Smiley.getStartString(0);
			String IMG_END_FLAG = Smiley.getEndString(0);

			Pattern EMOJI_PATTERN = Pattern.compile(IMG_START_FLAG
					+ "([1-9]\\d*|0)" + IMG_END_FLAG);
			StringBuffer sb = new StringBuffer();

			String strTemp = new String(srcStr);

			Matcher m = EMOJI_PATTERN.matcher(strTemp);
			try {

				while (m.find()) {
					String strEmoji = valueToEmoji(strTemp.substring(m.start()
							+ IMG_START_FLAG.length(), m.end()
							- IMG_END_FLAG.length()));
					if (TextUtils.isEmpty(strEmoji)) {

						// The text up to and including the match is kept as it is.
						sb.append(strTemp.substring(0, m.end()));
					} else {
						sb.append(strTemp.substring(0, m.start()));
						sb.append(strEmoji);
					}
					strTemp = strTemp.substring(m.end());
					m = EMOJI_PATTERN.matcher(strTemp);
				}
			} catch (IndexOutOfBoundsException e) {
				return srcStr;
			}
			sb.append(strTemp);
			srcStr = sb.toString();
		}

		return srcStr;
	}

	/**
	 * Tip markers are first rewritten as numeric type-0 markers, then turned into emoji
	 * characters.
	 */
	public String getWeiboEmojiToSend(String srcStr) {
		String TransferedStr = convertWeiboEmojiToIMEmoji(srcStr);
		return getEmojiToSend(TransferedStr);
	}

	/**
	 * Returns an empty string when the id is outside the emoji range, has no smiley, or its
	 * encoding is rejected; otherwise it decodes the smiley's hex utf8Code as UTF-8.
	 */
	private String valueToEmoji(String strValue) {
		String strEmoji = "";

		int id = getIdBySmileyStr(strValue);
		if (!Smileyhelper.getInstance().isEmoji(id)) {
			return strEmoji;
		}

		Smiley smiley = getSmiley(id);

		if (smiley != null) {
			String hexcode = smiley.utf8Code;
			try {
				strEmoji = new String(StringUtils.hexStringToBytes(hexcode),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		return strEmoji;
	}

	/**
	 * Returns true as soon as one character falls in the pattern's ranges; the pattern is compiled
	 * on every call, and an empty or null input gives false.
	 */
	public static boolean containEmoji(String source) {
		if (!TextUtils.isEmpty(source)) {
			Pattern emoji = Pattern
					.compile(
							"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

			Matcher emojiMatcher = emoji.matcher(source);

			if (emojiMatcher.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes effect at click time for every MyUrlSpan of this instance, including spans already
	 * created.
	 */
	public void setIsOpenSysBrowser(boolean b) {
		mIsOpenSysBrowser = b;
	}
	
	/**
	 * Rewrites every marker of the given type whose content resolves to a positive id as
	 * &<img>id<img>&; the first character of the start marker is escaped for the regex split.
	 * Others are restored unchanged.
	 */
	public String convertMXSmileyToIMSmiley(String srcStr, int imType) {
		if (!TextUtils.isEmpty(srcStr)) {

			String startString = Smiley.getStartString(imType);
			String endString = Smiley.getEndString(imType);
			
			
			StringBuffer sb = new StringBuffer();
			String src = seekEmoji(srcStr, imType);

			String[] slices = src.split("\\" + startString);

			int length = slices.length;
			if (length <= 1) {
				return src;
			}

			sb.append(slices[0]);
			
			for (int i = 1; i < length; i++) {
				String str = slices[i];
				int j = str.indexOf(endString);
				if (j <= 0) {
					sb.append(startString);
					sb.append(str);
				} else {
					String smileyStr = str.substring(0, j);
					int id = getIdBySmileyStr(smileyStr);
					if (id > 0) {

						sb.append("&<img>");
						sb.append(id);
						sb.append("<img>&");
						sb.append(str.substring(j + endString.length()));
					} else {
						sb.append(startString);
						sb.append(str);
					}
				}
			}
			srcStr = sb.toString();
		}

		return srcStr;
	}

	/**
	 * Same as convertMXSmileyToIMSmiley with type 1 fixed, except that only ids in the emoji range
	 * are converted.
	 */
	public String convertWeiboEmojiToIMEmoji(String srcStr) {
		if (!TextUtils.isEmpty(srcStr)) {

			String startString = Smiley.getStartString(1);
			String endString = Smiley.getEndString(1);
			
	
			
			StringBuffer sb = new StringBuffer();
			String src = seekEmoji(srcStr, 1);

			String[] slices = src.split("\\" + startString);

			int length = slices.length;
			if (length <= 1) {
				return src;
			}

			sb.append(slices[0]);
			
			for (int i = 1; i < length; i++) {
				String str = slices[i];
				int j = str.indexOf(endString);
				if (j <= 0) {
					sb.append(startString);
					sb.append(str);
				} else {
					String smileyStr = str.substring(0, j);
					int id = getIdBySmileyStr(smileyStr);

					if (id > 0 && isEmoji(id)) {

						sb.append("&<img>");
						sb.append(id);
						sb.append("<img>&");
						sb.append(str.substring(j + endString.length()));
					} else {
						sb.append(startString);
						sb.append(str);
					}
				}
			}
			srcStr = sb.toString();
			
		}

		return srcStr;
	}
}
