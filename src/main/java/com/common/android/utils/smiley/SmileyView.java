/*
 * A smiley picker panel that inflates a layout of category tabs, a ViewPager of grid pages and a
 * row of page dots, and writes chosen smileys into a bound EditText. setParam must run before the
 * panel is used, because it stores the EditText, installs the paste filter and text watcher, and
 * builds the pager, handler and delete touch listener. Tab clicks go through showSelection, which
 * saves the old category's page, swaps the adapter's page count and restores the new category's
 * page. Grid clicks either delete one character, hand the smiley to a listener, or insert a span,
 * then record the smiley in history on a background pool.
 */
package com.common.android.utils.smiley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.db.CommonDaoFactory;
import com.nd.android.u.allcommon.R;
import com.product.android.utils.MyPasteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 描述:用于显示所有表情的视图
 */
@SuppressLint("NewApi")
public class SmileyView extends LinearLayout {
	/**
	 * Passed to insertSmiley as the cap on stored history entries.
	 */
	private final static int MAX_HISTORY_COUNT = 24;

	
	private Context mContext;
	private int mType;
	private EditText mEditText;
	private LayoutInflater mInflater;
	private ViewPager mPager;
	private LinearLayout llNode;
	private int mTotalCatagory;
	/**
	 * Per-category arrays indexed by category number: page count, items per page, grid columns and
	 * last viewed page; all are allocated in initView.
	 */
	private int[] mPageSizes;
	private int[] mPageItems;
	private int[] mColumns;
	private int[] mCurrentItemIndexs;
	private SmileyHandler mHandler;
	private OnSmileyDelTouchListener mDelTouchListener;
	/**
	 * Shared with the repeat-delete thread: set on a press over the delete cell, cleared on finger
	 * up or any pager scroll state change, which ends that thread's loop.
	 */
	public boolean mIsTouchDel = false;
	private static final int DEL_ONE = 1;
	public static final int MAX_INPUT_LEN = 500;			//最大输入长度

	

	
	
	/**
	 * The position in this array is the category number; the two drawable arrays and mFunctionList
	 * follow the same order.
	 */
	private int[] mIds = { R.id.imgHistory, R.id.imgNormal, R.id.imgEmoji, R.id.imgCos, R.id.imgCat };
	private int[] mSelectedDrawables = { R.drawable.smiley_history_press, R.drawable.smiley_normal_press,
			R.drawable.smiley_emoji_press, R.drawable.smiley_cos_press, R.drawable.smiley_cat_press };
	private int[] mUnSelectedDrawables = { R.drawable.smiley_history, R.drawable.smiley_normal, R.drawable.smiley_emoji,
			R.drawable.smiley_cos, R.drawable.smiley_cat };
	private ArrayList<ImageView> mFunctionList = new ArrayList<ImageView>();
	private int mCurrentSmileyCatagory = 0;
	/**
	 * True only while showSelection resets the pager, so onPageSelected skips saving that
	 * position.
	 */
	private boolean mbIsSwitchCatagory = false;
	/**
	 * Stays 0 unless the three-argument setParam is used; it is read at each click, not at setup.
	 */
	private int mMaxLength = 0;
	/**
	 * Only takes effect if setInputLimited is called before setParam, since the filters are chosen
	 * there.
	 */
	private boolean mIsInputLimited = false;    //是否限制了输入的长度
	/**
	 * 0 means the helper's default size; setSmileyDrawableSize turns negatives into 0.
	 */
	private int mSmileyDrawableSize = 0;
	private OnSelectGifListener mSelectGifListener;
	
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			// mFunctionList is filled in mIds order, so the tab's index is its category number.
			int index = mFunctionList.indexOf(v);
			showSelection(index);

		}
	};

	public SmileyView(Context context) {
		super(context);
		init(context);
	}

	public SmileyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmileyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.smiley_dialog, this, true);
	}

	/**
	 * 设置EDITTEXT参数
	 * 
	 * @param editText
	 * @param type
	 */
	public void setParam(EditText editText, int type) {
		mEditText = editText;
		mType = type;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The watcher re-parses text after a paste flagged by mPasteListener.
		mEditText.addTextChangedListener(watcher);
		
		mPasteListener = new MyPasteListener(mContext);
		mPasteListener.setType(type);
		mPasteListener.setOnPasteCatSmileyListener(pasteCatSmileyListener);
		
		if (mIsInputLimited) {
			mEditText.setFilters(new InputFilter[] { mPasteListener, new InputFilter.LengthFilter(MAX_INPUT_LEN) });
		} else {
			mEditText.setFilters(new InputFilter[] { mPasteListener });
		}
		
		initView();
	}

	/**
	 * 设置EDITTEXT参数
	 * 
	 * @param editText
	 * @param type
	 */
	public void setParam(EditText editText, int type, int maxLen) {
		// Delegating first makes sure mPasteListener exists before setMaxLength is called on it.
		setParam(editText, type);
		
		mMaxLength = maxLen;
		mPasteListener.setMaxLength(maxLen);
	}

	private void initView() {
		// One category per tab id, so five categories.
		mTotalCatagory = mIds.length;
		for (int i = 0; i < mTotalCatagory; i++) {
			setOnClickListener(mIds[i]);
		}
		mCurrentItemIndexs = new int[mTotalCatagory];
		mPageSizes = new int[mTotalCatagory];
		mColumns = new int[mTotalCatagory];
		mPageItems = new int[mTotalCatagory];
		// Needs the four arrays above to exist, and must run before the adapter is set, because
		// getCount reads mPageSizes.
		initPageSize();

		mPager = (ViewPager) findViewById(R.id.viewpager);
		llNode = (LinearLayout) findViewById(R.id.llNode);

		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(pageChangeListener);
		// The handler is tied to the thread calling setParam, so repeated deletes from the touch
		// thread run there.
		mHandler = new SmileyHandler(this);
		mDelTouchListener = new OnSmileyDelTouchListener();
	}

	/**
	 * 初始化各个表情的页数
	 */
	private void initPageSize() {
		for (int i = 0; i < mTotalCatagory; i++) {
			// Categories 0, 3 and 4 use a 4 by 2 grid of 8 items; the rest use 7 by 3, or 21
			// items.
			if (i == 0 || i == 4 || i == 3) {
				
				mPageItems[i] = 8;
				mColumns[i] = 4;
			} else {
				mPageItems[i] = 21;
				mColumns[i] = 7;
			}

			int total = Smileyhelper.getInstance().getSmileyList(i).size();
			// Ceiling division: 50 smileys at 21 per page gives 2 + 1 = 3 pages, 42 gives exactly
			// 2, and an empty list gives 0 pages.
			mPageSizes[i] = total / mPageItems[i] + (total % mPageItems[i] == 0 ? 0 : 1);
		}
	}

	/**
	 * 显示当前页
	 * 
	 */
	private void showCurrentPage() {
		// The dot row must hold at least as many children as the largest page count; dots past the
		// current count are hidden.
		int count = llNode.getChildCount();
		int pages = mPageSizes[mCurrentSmileyCatagory];
		int i = 0;
		for (; i < pages; i++) {
			View view = llNode.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			if (i == mCurrentItemIndexs[mCurrentSmileyCatagory]) {
				view.setBackgroundResource(R.drawable.smiley_node_select);
			} else {
				view.setBackgroundResource(R.drawable.smiley_node_normal);
			}
		}
		for (; i < count; i++) {
			llNode.getChildAt(i).setVisibility(View.GONE);
		}
	}

	private void setOnClickListener(int id) {
		ImageView img = (ImageView) findViewById(id);
		img.setOnClickListener(listener);
		mFunctionList.add(img);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setShow(boolean show) {
		if (show) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	public void setOnSelectGifListener(OnSelectGifListener listener) {
		mSelectGifListener = listener;
	}

	/**
	 * Expects a category number from 0 to 4; choosing the category already shown does nothing.
	 */
	public void showSelection(int catagory) {
		if (mCurrentSmileyCatagory != catagory) {
			// Saves the page being left so returning to this category restores it.
			mCurrentItemIndexs[mCurrentSmileyCatagory] = mPager.getCurrentItem();
			mCurrentSmileyCatagory = catagory;

			for (int i = 0; i < mTotalCatagory; i++) {
				ImageView img = mFunctionList.get(i);

				if (i == mCurrentSmileyCatagory) {
					img.setBackgroundResource(R.drawable.smiley_select);
					img.setImageResource(mSelectedDrawables[i]);
				} else {
					img.setBackgroundResource(0);
					img.setImageResource(mUnSelectedDrawables[i]);
				}
			}

			// The history list changes after each pick, so its page count is recomputed on every
			// entry; other categories keep their setup counts.
			if (mCurrentSmileyCatagory == Smileyhelper.HISTORY) {
				int total = Smileyhelper.getInstance().getSmileyList(mCurrentSmileyCatagory).size();
				mPageSizes[mCurrentSmileyCatagory] = total / mPageItems[mCurrentSmileyCatagory]
						+ (total % mPageItems[mCurrentSmileyCatagory] == 0 ? 0 : 1);
			}

			// setCurrentItem can fire onPageSelected, which would otherwise store a position
			// against the category just entered.
			mbIsSwitchCatagory = true;
			// getItemPosition returns POSITION_NONE, so every page is rebuilt for the new
			// category.
			adapter.notifyDataSetChanged();
			mPager.setCurrentItem(mCurrentItemIndexs[mCurrentSmileyCatagory], false);
			
			showCurrentPage();
			
			// Cleared here too, in case setCurrentItem fired no page change, so the next swipe is
			// still recorded.
			mbIsSwitchCatagory = false;
		}
	}
	
	
	/**
	 * Returns true when the smiley is the delete cell, after deleting one character.
	 */
	private boolean checkDeleteSmiley(Smiley smiley) {
		boolean bIsDel = false;
		// 993 是删除键表情的id
		if (smiley.id == Smileyhelper.DEL_ID) {
			deleteOne();
			bIsDel = true;
		}
		return bIsDel;
	}
	
	/**
	 * 隐藏表情组的某个分组
	 * 
	 * @param catagory
	 */
	public void hideCatagory(int catagory) {
		// Hides only the tab; showSelection can still switch to that category.
		mFunctionList.get(catagory).setVisibility(View.GONE);
	}

	/**
	 * 设置是否显示功能分组
	 * 
	 * @param show
	 */
	public void setIsShowSmileyFunc(boolean show) {
		// Only hides the tab row; passing true leaves it as it is.
		LinearLayout ll = (LinearLayout) findViewById(R.id.llFunction);
		if (!show) {
			ll.setVisibility(View.GONE);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
			// Any swipe stops a running repeat delete, so dragging off the delete cell doesn't
			// keep deleting.
			mIsTouchDel = false;
		}

		public void onPageSelected(int position) {
			if (mbIsSwitchCatagory) {
				mbIsSwitchCatagory = false;
			} else {
				mCurrentItemIndexs[mCurrentSmileyCatagory] = position;
			}
			showCurrentPage();
		}
	};

	private PagerAdapter adapter = new PagerAdapter() {
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getCount() {
			// Follows the current category, so it is 0 when that category has no smileys.
			return mPageSizes[mCurrentSmileyCatagory];
		}

		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh grid whose SmileyAdapter gets the category and page number to
			// pick its slice of smileys.
			LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.smiley_grid, null);
			GridView view = (GridView) ll.findViewById(R.id.gridview);
			view.setNumColumns(mColumns[mCurrentSmileyCatagory]);
			SmileyAdapter adapter = new SmileyAdapter(mContext, mCurrentSmileyCatagory);
			adapter.setPageNo(position);
			view.setAdapter(adapter);
			view.setOnItemClickListener(itemClickListener);
			view.setOnTouchListener(mDelTouchListener);
			container.addView(ll);
			return ll;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Returning null keeps the pager from restoring pages of an earlier category.
		public Parcelable saveState() {
			return null;
		}
	};

	
	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final SmileyAdapter simpleAdapter = (SmileyAdapter) parent.getAdapter();
			final Smiley smiley = (Smiley) simpleAdapter.getItem(position);
			if (checkDeleteSmiley(smiley)) {
				return;
			}
			final int id2 = smiley.id;
			Drawable drawable = Smileyhelper.getInstance().getSmileyById(mContext, id2);
			// If no drawable is found, nothing is inserted and no history is written.
			if (drawable != null) {
				// Smileys for which isCatID or isCosID is true are not inserted as text; only the
				// listener gets them.
				if (Smileyhelper.getInstance().isCatID(id2) || Smileyhelper.getInstance().isCosID(id2)) {
					if (mSelectGifListener != null) {
						mSelectGifListener.onSelectGifSmiley(smiley);
					}
				} else {
					Smileyhelper.getInstance().setSpannableToEditText(id2, drawable, mEditText, mType, mMaxLength,
							mSmileyDrawableSize, mGetWordLengthConfig, mOnSmileyCutListener);
				}
				
				if(id2 != Smileyhelper.DEL_ID) {
	                // Runs off the UI thread: stamps the use time, inserts into history with the
	                // cap, and refreshes the helper's history list only when the insert returns an
	                // id other than -1.
	                NdExecutors.getCachedThreadPool().submit(new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                        smiley.lastUsedTime = System.currentTimeMillis();
	                        long id = CommonDaoFactory.getInstance().getSmileyHistoryDao().insertSmiley(smiley, MAX_HISTORY_COUNT);
	                        if(id != -1) {
	                            Smileyhelper.getInstance().refreshHistorySmiley();
	                        }
	                    }
	                });
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final SmileyAdapter simpleAdapter = (SmileyAdapter) parent.getAdapter();
			final Smiley smiley = (Smiley) simpleAdapter.getItem(position);
			if (smiley.id == Smileyhelper.DEL_ID) {
				mEditText.setText("");
			}
			return true;
		}
	};

	/**
	 * Static and holding the view weakly, so pending messages don't keep a detached SmileyView
	 * alive.
	 */
	static class SmileyHandler extends Handler {
		private WeakReference<SmileyView> mOuter;

		public SmileyHandler(SmileyView ctx) {
			mOuter = new WeakReference<SmileyView>(ctx);
		}

		@Override
		public void handleMessage(Message msg) {
			SmileyView outer = mOuter.get();
			if (outer == null) {
				return;
			}
			// DEL_ONE is the only message handled; others are ignored.
			if (DEL_ONE == msg.what) {
				outer.deleteOne();
			}
		}
	}

	class OnSmileyDelTouchListener implements OnTouchListener {
		/**
		 * Delay in milliseconds before the first repeated delete and between each later one.
		 */
		int TIME = 150;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				GridView view = (GridView) v;
				// pointToPosition gives a negative value when the touch is not over an item, which
				// the check below skips.
				int index = view.pointToPosition((int) event.getX(), (int) event.getY());
				final SmileyAdapter simpleAdapter = (SmileyAdapter) view.getAdapter();
				Smiley smiley;
				if (index >= 0) {
					smiley = (Smiley) simpleAdapter.getItem(index);
					if (smiley != null && smiley.id == Smileyhelper.DEL_ID) {
						mIsTouchDel = true;
						// While the press lasts, this thread sleeps 150 ms and posts DEL_ONE, so
						// holding for 600 ms posts about four deletes; the click on release
						// deletes one more through checkDeleteSmiley.
						Thread t = new Thread() {
							public void run() {
								super.run();
								while (mIsTouchDel) {
									try {
										Thread.sleep(TIME);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (mIsTouchDel) {
										mHandler.sendEmptyMessage(DEL_ONE);
									}
								}
							}
						};
						t.start();
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mIsTouchDel = false;
			}
			// Not consuming the event lets the GridView still deliver the item click.
			return false;
		}

	}

	/**
	 * Sends a delete key down and up so the EditText applies its own delete-key handling at the
	 * cursor.
	 */
	private void deleteOne() {
		int keyCode = KeyEvent.KEYCODE_DEL;
		KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		mEditText.onKeyDown(keyCode, keyEventDown);
		mEditText.onKeyUp(keyCode, keyEventUp);
	}

	/**
	 * 设置最大限制输入长度
	 */
	public void setInputLimited() {
		mIsInputLimited = true;
	}
	
	/**
	 * 设置表情的大小
	 */
	public void setSmileyDrawableSize(int size) {
		if(size<0) {
			size = 0;
		}
		
		mSmileyDrawableSize = size;
	}
	
	private MyPasteListener mPasteListener;
	public MyPasteListener getPasteListener(){
		return mPasteListener;
	}
	
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {
			// Runs only for a paste the filter flagged and hasn't yet processed; the flags are
			// reset before setText, because setText calls this watcher again.
			if(mPasteListener.getIsDoPaste()&&!mPasteListener.getHasDone()) {
				SpannableString spanda = null;
				if(mSmileyDrawableSize>0) {
					spanda = Smileyhelper.getInstance().getSmileySpannableString(s.toString(), mType, mSmileyDrawableSize);
				} else {
					spanda = Smileyhelper.getInstance().getSmileySpannableString(s.toString(), mType);
				}
				mPasteListener.setIsDoPaste(false);
				mPasteListener.setHasDone(true);
				
				mEditText.setText(spanda);
			}    		
			// Clamps the saved cursor to the new text, so a position of 30 in 20 characters
			// becomes 20.
			int sel = Math.min(mPasteListener.getSelection(), mEditText.getText().length());
			mEditText.setSelection(sel);
		}
	};
	public TextWatcher getDefaultTextChangeListener(){
		return watcher;
	}
	
	/**
	 * Pasted smileys reported by the paste filter reach the gif listener as a Smiley carrying only
	 * its id.
	 */
	private MyPasteListener.onPasteCatSmileyListener pasteCatSmileyListener = new MyPasteListener.onPasteCatSmileyListener(){
		@Override
		public void onPasteCatSmiley(int id) {
			Smiley smiley = new Smiley();
			smiley.id = id;
			if (mSelectGifListener != null) {
				mSelectGifListener.onSelectGifSmiley(smiley);
			}
		}	
	};
	
	private GetWordLengthConfig mGetWordLengthConfig;
	public void setWordLengthConfig(GetWordLengthConfig config){
		mGetWordLengthConfig = config;
	}
	
	/**
	 * Passed on to setSpannableToEditText with every inserted smiley; it stays null unless
	 * setWordLengthConfig is called.
	 */
	public interface GetWordLengthConfig {
		float getWorldLength(String word);
	}
	
	public interface OnSelectGifListener {
		void onSelectGifSmiley(Smiley smiley);
	}
	
	private OnSmileyCutListener mOnSmileyCutListener = null;
	public void setOnSmileyCutListener(OnSmileyCutListener listener) {
	    mOnSmileyCutListener = listener;
	}
	
	public interface OnSmileyCutListener {
	    void onSmileyCut();
	}
}
