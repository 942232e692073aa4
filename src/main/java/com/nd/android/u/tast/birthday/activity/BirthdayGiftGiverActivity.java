/*
 * Shows the users who sent birthday wishes as one "、"-separated line of names, cut to a few lines
 * with a "more" button. Loading waits for the first layout pass where both the names text view and
 * the button have a width, because line breaking measures text against those widths. mTask fetches
 * pages of 20 and rewraps the names after each page until more than three lines are filled or the
 * server total is reached; mTaskListener then shows the first lines. Pressing "more" either shows
 * the already wrapped text or runs GetOnePageGiversTask to fetch pages of 100. These steps share
 * mGiversList, mTotalGivers, mNewGivers, mCurrentLines and btnIndex.
 */
package com.nd.android.u.tast.birthday.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.dataStructure.Myblesslist;
import com.nd.android.u.tast.com.OapBirthdayCom;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.config.Configuration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayGiftGiverActivity extends Activity implements
		View.OnTouchListener {

	/**
	 * Joined names with line breaks inserted by changeGivers; setGiversText shows it whole or cut
	 * at btnIndex.
	 */
	private String mNewGivers = "";
	private Button header_btn_left;
	private TextView header_text_title;
	private TextView tv_blessinfo;
	private TextView tv_givers;
	private Button btn_more;
	private RelativeLayout rl_givers;
	private ListView lv_giver;

	private View foot_view;

	private LinearLayout ly_none;
	private LinearLayout ly_bless;
	private List<Myblesslist> mGiversList = new ArrayList<Myblesslist>();
	private mTask task;
	/**
	 * Page size for the first load in mTask.
	 */
	private final int countGivers = 20;
	/**
	 * Lines shown before the "more" button appears; changeGivers computes the cut on the line with
	 * index maxFirstShowLines - 1.
	 */
	private int maxFirstShowLines = 3;
	/**
	 * Total reported by the server in the first entry of each page; compared with the list size to
	 * decide whether more pages exist.
	 */
	private long mTotalGivers = 0;
	/**
	 * Global layout listeners fire on every layout pass, so this flag makes the first load start
	 * only once.
	 */
	private boolean isTextSet = false;
	/**
	 * Cut position in the wrapped string (newlines included), set by changeGivers.
	 */
	private int btnIndex = 0;

	/**
	 * Both widths stay 0 until the layout listeners in findView record them.
	 */
	private int btnMoreWidth;
	private int tvGiversWidth;

	private GestureDetector mGD;

	private GetOnePageGiversTask mGetOnePageTask;

	private final int ONE_PAGE_MAX = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_giftgiver);
		TaskCallOtherModel.ackMessage(Configuration.MYAPPID,
				Configuration.GIFTGIVERCODE);
		findView();
		setClick();
	}

	private void findView() {
		header_btn_left = (Button) findViewById(R.id.header_btn_left);
		header_text_title = (TextView) findViewById(R.id.header_text_title);
		tv_blessinfo = (TextView) findViewById(R.id.tv_blessinfo);
		tv_givers = (TextView) findViewById(R.id.tv_givers);
		rl_givers = (RelativeLayout) findViewById(R.id.rl_givers);
		lv_giver = (ListView) findViewById(R.id.lv_giver);
		ly_none = (LinearLayout) findViewById(R.id.ly_none);
		ly_bless = (LinearLayout) findViewById(R.id.ly_bless);
		btn_more = (Button) findViewById(R.id.btn_more);
		foot_view = findViewById(R.id.foot_view);

		ViewTreeObserver vtoTV = tv_givers.getViewTreeObserver();
		vtoTV.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				tvGiversWidth = tv_givers.getWidth();

			}
		});

		ViewTreeObserver vtoBtn = btn_more.getViewTreeObserver();
		vtoBtn.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				btnMoreWidth = btn_more.getWidth();

				// load the givers once both widths are known
				if (btnMoreWidth > 0 && tv_givers.getWidth() > 0) {
					// Button and blessing block stay hidden until mTaskListener has data; on
					// failure they stay hidden.
					if (!isTextSet) {
						btn_more.setVisibility(View.GONE);
						ly_bless.setVisibility(View.GONE);

						getGiversData();
						isTextSet = true;
					}

				}

			}
		});
	}

	private void setClick() {
		header_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// If every giver is already loaded, mNewGivers already holds the full wrapped
				// text; otherwise all pages are fetched and GetOnePageGiversTask sets the text
				// itself.
				if (mGiversList.size() == mTotalGivers) {
					tv_givers.setText(mNewGivers);
				} else {
					mGetOnePageTask = new GetOnePageGiversTask();
					mGetOnePageTask.execute();
				}

				ly_none.setVisibility(View.GONE);
				ly_bless.setVisibility(View.VISIBLE);
				btn_more.setVisibility(View.GONE);

			}
		});

		// Touches on tv_givers reach mGD both through onTouch and through dispatchTouchEvent.
		mGD = new GestureDetector(this, new RefreshGestureListener());
		tv_givers.setOnTouchListener(this);
		tv_givers.setLongClickable(true);
	}

	private void getGiversData() {
		task = new mTask();
		task.setListener(mTaskListener);
		TaskParams params = new TaskParams();
		task.execute(params);
	}

	private TaskListener mTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask _task, TaskResult result) {
			// On FAILED nothing is shown; an empty OK result shows the "none" block.
			if (result == TaskResult.OK) {
				if (mGiversList.size() > 0) {
					setBlessinfo();
					setGiversText();
					ly_none.setVisibility(View.GONE);
					ly_bless.setVisibility(View.VISIBLE);

				} else {
					ly_none.setVisibility(View.VISIBLE);
					ly_bless.setVisibility(View.GONE);
				}
			}

		}
	};

	private void setBlessinfo() {
		header_text_title.setText(getString(R.string.birthday_gift_title));

		Calendar cal = Calendar.getInstance();
		// Year comes from the first entry's addtime; the current year is the fallback when getDate
		// returns "".
		String year = getDate(mGiversList.get(0).getAddtime());
		if (!TextUtils.isEmpty(year)) {
			tv_blessinfo.setText(year + "年生日，他们祝福了你");
		} else {
			tv_blessinfo.setText(cal.get(Calendar.YEAR) + "年生日，他们祝福了你");
		}
		ly_bless.setVisibility(View.VISIBLE);
	}

	public void setGiversText() {
		// Relies on mCurrentLines from the last changeGivers call; for example 5 lines shows only
		// mNewGivers up to btnIndex plus the button.
		if (mCurrentLines > maxFirstShowLines) {
			btn_more.setVisibility(View.VISIBLE);
			tv_givers.setText(mNewGivers.substring(0, btnIndex));
		} else {
			tv_givers.setText(mNewGivers);
		}

	}

	private int mCurrentLines = 0;

	/**
	 * Breaks the givers text into lines that fit the text view width, counts
	 * the lines and remembers where the text must be cut so that the "more"
	 * button fits after the last line shown first.
	 */
	public String changeGivers(TextView textView, int tvWidth, int btnWidth,
			String strGivers) {
		// Reset so the count covers only this string.
		mCurrentLines = 0;
		String str = "";
		boolean isChecked = false;
		if (TextUtils.isEmpty(strGivers)) {

			str = "";
		} else {

			String newTitle = "";
			int pivot = 0;// 轴
			int i = 0;

			// Each pass grows pivot while the slice from i measures below tvWidth, then steps back
			// one so the line fits; with 20px glyphs and tvWidth 300, 15 glyphs measure 300, so
			// each line holds 14.
			while (pivot < strGivers.length()) {
				pivot++;
				while (pivot <= strGivers.length()
						&& textView.getPaint().measureText(
								strGivers.substring(i, pivot)) < tvWidth) {
					pivot++;
				}
				pivot--;
				// Every line gets a newline; the trailing one is dropped before returning.
				newTitle += strGivers.substring(i, pivot) + "\n";

				// On the last line shown first, end converts the source position to a position in
				// newTitle by adding the mCurrentLines newlines already inserted, e.g. source
				// pivot 42 with two newlines gives 44.
				if (mCurrentLines == maxFirstShowLines - 1) {
					int end = pivot + mCurrentLines;
					// Shrinks the line until it leaves room for the button width.
					while (textView.getPaint().measureText(
							strGivers.substring(i, end - mCurrentLines)) > tvWidth
							- btnWidth) {
						isChecked = true;
						end--;
					}
					// With maxFirstShowLines at 3 the compared substring is the single source
					// character at the cut, so the cut moves back until it falls just before a "、"
					// and no name is split.
					if (isChecked) {
						while (!strGivers.substring(end - mCurrentLines,
								end - 1).equals("、")) {
							end--;
						}
					}
					btnIndex = end;
				}
				i = pivot;
				mCurrentLines++;
			}

			// Drops the final newline; empty input returns "" directly.
			str = newTitle.substring(0, newTitle.length() - 1);

		}

		return str;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return mGD.onTouchEvent(arg1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports a handled gesture the event is turned into a cancel before
		// normal dispatch.
		if (mGD.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Input is in seconds and is scaled to milliseconds; returns the four-digit year, or "" if
	 * formatting throws.
	 */
	public String getDate(long time) {

		SimpleDateFormat fm = new SimpleDateFormat("yyyy");
		time = time * 1000;
		String date = "";
		try {
			date = fm.format(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}

	/**
	 * Every callback returns false or does nothing.
	 */
	public class RefreshGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

	};

	/**
	 * Accessors for the cut index, wrapped text and measured widths.
	 */
	public int getbtnIndex() {
		return btnIndex;
	}

	public String getNewGivers() {
		return mNewGivers;
	}

	public int getbtnWidth() {
		return btnMoreWidth;
	}

	public int gettvWidth() {
		return tvGiversWidth;
	}

	/**
	 * Fetches givers in pages of 100 for the "more" button, showing foot_view while running.
	 */
	private class GetOnePageGiversTask extends
			AsyncTask<Void, Void, List<Myblesslist>> {
		@Override
		protected void onPreExecute() {
			foot_view.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<Myblesslist> doInBackground(Void... params) {
			List<Myblesslist> listStorage = new ArrayList<Myblesslist>();

			OapBirthdayCom OB = new OapBirthdayCom();
			try {
				long pCnt = 0;
				// Stops at mTotalGivers, at an empty or null page, or once 500 entries are stored.
				while (pCnt < mTotalGivers) {

					// Page number is derived from the entries stored so far: 0 gives page 1, 100
					// gives page 2.
					int nCurPage = listStorage.size() / 100 + 1;

					List<Myblesslist> list = OB.getmyblesslistlist(nCurPage,
							100);

					// no more pages available
					if (list == null || list.size() == 0) {
						break;
					}
					listStorage.addAll(list);

					pCnt = listStorage.size();

					if (pCnt >= 500) {
						return listStorage;
					}
				}
			} catch (HttpException e) {
				e.printStackTrace();

				// Null tells onPostExecute that the request failed.
				listStorage = null;
			}

			return listStorage;
		}

		@Override
		protected void onPostExecute(List<Myblesslist> result) {
			foot_view.setVisibility(View.GONE);
			if (result == null) {
				// After a failure the button is shown again so the user can retry.
				ToastUtils.displayTimeLong(getApplicationContext(), getText(
						R.string.network_error_to_set_network).toString());
				btn_more.setVisibility(View.VISIBLE);
			} else {
				// Replaces the list; the full names are rewrapped straight into the text view
				// rather than into mNewGivers.
				mGiversList = result;

				if (mGiversList.size() == 0) {
					ly_none.setVisibility(View.VISIBLE);
					ly_bless.setVisibility(View.GONE);

				} else {

					StringBuilder giversTemp = new StringBuilder();

					giversTemp.append(mGiversList.get(0).getUsername());

					int len = mGiversList.size();
					for (int i = 1; i < len; i++) {
						giversTemp.append("、");
						Myblesslist blesser = mGiversList.get(i);
						giversTemp.append(blesser.getUsername());
					}
					tv_givers.setText(changeGivers(tv_givers, tvGiversWidth,
							btnMoreWidth, giversTemp.toString()));
				}
			}
		}
	}

	/**
	 * First load: pages of countGivers, appending names to sbGivers as they arrive.
	 */
	private class mTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			OapBirthdayCom oc = new OapBirthdayCom();
			List<Myblesslist> tempList;
			StringBuilder sbGivers = new StringBuilder();
			try {

				int currentPage = 1;
				// load pages until more lines than shown first are filled
				do {
					// Post-increment so the next pass requests the following page.
					tempList = oc.getmyblesslistlist(currentPage++, countGivers);

					if (tempList == null || tempList.size() == 0) {
						break;
					}
					mTotalGivers = tempList.get(0).getTotal();
					// Start of the new page in mGiversList, so only its names are appended.
					int endIndex = mGiversList.size();
					mGiversList.addAll(tempList);

					// Separator between the previous page's last name and this page's first.
					if (sbGivers.length() != 0) {
						sbGivers.append("、");
					}
					sbGivers.append(mGiversList.get(endIndex).getUsername());

					int len = mGiversList.size();
					for (int i = endIndex + 1; i < len; i++) {
						sbGivers.append("、");
						Myblesslist blesser = mGiversList.get(i);
						sbGivers.append(blesser.getUsername());
					}

					// Rewraps the whole string each time, which updates mCurrentLines for the loop
					// condition.
					mNewGivers = changeGivers(tv_givers, tvGiversWidth,
							btnMoreWidth, sbGivers.toString());

				} while (mCurrentLines <= maxFirstShowLines
						&& mGiversList.size() < mTotalGivers);

				return TaskResult.OK;
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		}

	}
}
