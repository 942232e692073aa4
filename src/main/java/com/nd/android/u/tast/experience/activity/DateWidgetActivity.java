/*
 * Shows one month's sign-in calendar, a sign-in button and a list of extra experience items.
 * onCreate wires the views. showMonth then draws the grid at once without marks and fetches that
 * month's sign-in dates on a background thread; it applies them on the UI thread only if the same
 * month is still shown. sign() sends its request off the UI thread and, on code 200, records
 * today's sign-in in the shared score object and DataUpdateManager before redrawing the current
 * month. The static initMoreExperience and parseItems take every object they use as arguments, so
 * they hold no state of this activity.
 */
package com.nd.android.u.tast.experience.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.experience.adapter.MoreExperienceAdapter;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.view.PortraitLevel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.utils.SharedPreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到：当月签到日历、签到按钮，以及下方的更多经验列表
 */
public class DateWidgetActivity extends Activity {

	/** 更多经验项的状态，列表按此声明顺序排列 */
	public enum MORE_EXP_STATUS {
		/**
		 * parseItems maps every item to one of these three values, so the order here is the order
		 * items end up in.
		 */
		NORMAL, FINISH, FAIL
	}

	private TextView mTvMonth;
	private GridView mGvCalendar;
	private Button mBtnSign;
	private ListView mListView;
	private MoreExperienceAdapter mAdapter;
	/**
	 * Built with the activity, so its getCount is 0 (no blanks, no days) until showMonth first
	 * calls setMonth.
	 */
	private final CalendarAdapter mCalendarAdapter = new CalendarAdapter();
	/**
	 * The month currently shown, with the month from 1 to 12; the background fetch in showMonth
	 * compares against these to drop results for a month no longer shown.
	 */
	private int mYear;
	private int mMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_widget);
		mTvMonth = (TextView) findViewById(R.id.tv_month);
		mGvCalendar = (GridView) findViewById(R.id.gv_calendar);
		mGvCalendar.setAdapter(mCalendarAdapter);
		mBtnSign = (Button) findViewById(R.id.btn_sign);
		mListView = (ListView) findViewById(R.id.lv);
		// 没有根视图，列表中的签到项会被去掉
		mAdapter = new MoreExperienceAdapter(this, null, mListView);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_pre_month).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back one month and wraps month 1 to month 12 of the previous year.
				showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
			}
		});
		findViewById(R.id.btn_next_month).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps forward one month and wraps month 12 to month 1 of the next year.
				showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
			}
		});
		mBtnSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sign();
			}
		});
		// The button stays enabled unless the shared score record has sign status 1; mOapScore
		// must already be non-null when this screen opens.
		mBtnSign.setEnabled(TaskGlobalVariable.getInstance().mOapScore.getSignstatus() != 1);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives the 1-12 month that showMonth expects.
		showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
		// The plain Handler has no handleMessage override, so the -1/1/0 result messages are sent
		// but do nothing here.
		initMoreExperience(this, mListView, mAdapter, null, new Handler());
	}

	/**
	 * 显示指定月份(1-12)的日历，并取该月的签到记录
	 */
	public void showMonth(final int year, final int month) {
		mYear = year;
		mMonth = month;
		// The month is zero-padded, so month 3 gives a label ending in -03.
		mTvMonth.setText(String.format(Locale.getDefault(), "%d-%02d", year, month));
		// Clears the marks right away, so the previous month's sign-ins never show against the new
		// month's days.
		mCalendarAdapter.setMonth(year, month, new HashSet<Integer>());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Set<Integer> days = new HashSet<Integer>();
				try {
					JSONObject json = new AjaxCom().getSignlist(year, month);
					JSONArray list = json == null ? null : JSONUtils.getJSONArray(json, "signlist");
					// Only entries starting with this year-month prefix count, and the rest of the
					// string is parsed as the day: for month 3, an entry ending in -03-07 gives
					// day 7.
					String prefix = String.format(Locale.getDefault(), "%d-%02d-", year, month);
					for (int i = 0; list != null && i < list.length(); i++) {
						String date = list.optString(i);
						if (date.startsWith(prefix)) {
							days.add(Integer.parseInt(date.substring(prefix.length())));
						}
					}
				} catch (Exception e) {
					// Any failure, including a remainder that is not a number, stops the loop; the
					// days already collected are still applied below.
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Drops the result if another month was selected before this fetch
						// finished; mYear and mMonth are written only by showMonth, which runs on
						// the UI thread.
						if (year == mYear && month == mMonth) {
							mCalendarAdapter.setMonth(year, month, days);
						}
					}
				});
			}
		}).start();
	}

	private void sign() {
		// Disabled at once so a second tap can't start another request; only the failure branch
		// enables it again.
		mBtnSign.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when the response is null or an HttpException is thrown, so both of
				// those count as failure.
				int code = -1;
				try {
					JSONObject json = new AjaxCom().getscore();
					if (json != null) {
						code = JSONUtils.getInt(json, "code");
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
				final boolean ok = code == 200;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							TaskGlobalVariable.getInstance().mOapScore.setSignstatus(1);
							// Stores today's date, formatted yyyy-MM-dd in the default locale,
							// under KEY_SIGN_INONEDAY.
							DataUpdateManager.getInstance().save(DataUpdateManager.KEY_SIGN_INONEDAY,
									new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
							ToastUtils.display(DateWidgetActivity.this, "签到成功");
							// RESULT_OK reaches the caller only once this activity finishes.
							setResult(RESULT_OK);
							Calendar today = Calendar.getInstance();
							// Jumps back to the current month and fetches it again, so today's new
							// mark shows even if another month was on screen.
							showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
						} else {
							mBtnSign.setEnabled(true);
							ToastUtils.display(DateWidgetActivity.this, "签到失败");
						}
					}
				});
			}
		}).start();
	}

	/** 日历格子：前面补空格，签到过的日子带标记 */
	private class CalendarAdapter extends BaseAdapter {
		/**
		 * Empty cells before day 1: DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this
		 * ranges from 0 to 6 for a week starting on Sunday.
		 */
		private int mBlank;
		private int mDays;
		private Set<Integer> mSigned = new HashSet<Integer>();

		void setMonth(int year, int month, Set<Integer> signed) {
			Calendar c = Calendar.getInstance();
			// clear() resets the time and every other field, so set() lands exactly on day 1;
			// month - 1 turns the 1-12 month into Calendar's zero-based month.
			c.clear();
			c.set(year, month - 1, 1);
			mBlank = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			// Gives 28 to 31 and counts leap years for February.
			mDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			// The set is kept by reference; showMonth always passes a new set, so it never changes
			// after this call.
			mSigned = signed;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example, a 31-day month that starts on a Wednesday has 3 blanks and 34 cells.
			return mBlank + mDays;
		}

		@Override
		public Integer getItem(int position) {
			// Blank cells map to 0 and the rest to day numbers: with 3 blanks, position 3 is day 1
			// and position 33 is day 31.
			return position < mBlank ? 0 : position - mBlank + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view only if it is a TextView; new cells get default styling.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(DateWidgetActivity.this);
			int day = getItem(position);
			tv.setText(day == 0 ? "" : (mSigned.contains(day) ? day + "✓" : String.valueOf(day)));
			return tv;
		}
	}

	/**
	 * 让ScrollView中的ListView按全部子项的高度显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Builds every row fresh through getView with no recycled view and fixes the ListView to
		// their total height, so the list shows all rows inside a scrolling parent.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
			// height and is not limited by the list's width.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 4 rows of 50px with 1px dividers give 203px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 从服务器取更多经验列表并缓存；结果通过handler通知：-1 失败，1 无数据，0 已填充
	 */
	public static void initMoreExperience(final Activity activity, final ListView listView,
			final MoreExperienceAdapter adapter, final PortraitLevel portraitLevel, final Handler handler) {
		// Network access and parsing run on a new thread, and only adapter and view changes are
		// posted to the UI thread. The -1 and 1 messages are sent from the worker thread and
		// delivered on the handler's own thread. In both of those cases the adapter keeps its old
		// data.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					json = new AjaxCom().getGetItemList();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				if (json == null) {
					handler.sendEmptyMessage(-1);
					return;
				}
				// Caches the whole raw response before filtering, keyed by moreexpdata plus the
				// bound user's uid, so closed items are cached too.
				SharedPreferenceHelper.getInstance(activity).saveKey("moreexpdata"
						+ ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid(), json.toString());
				final List<MoreExperienceItem> list = parseItems(json);
				if (list.isEmpty()) {
					handler.sendEmptyMessage(1);
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						// Must run after the data change, because the list's height is computed
						// from its current rows.
						setListViewHeightBasedOnChildren(listView);
						if (portraitLevel != null) {
							portraitLevel.updateUI();
						}
						handler.sendEmptyMessage(0);
					}
				});
			}
		}).start();
	}

	/** 读取 items 中 isopen 为 1 的项 */
	static List<MoreExperienceItem> parseItems(JSONObject json) {
		// Missing fields fall back to the optString and optInt defaults. Entries that are not
		// objects are skipped, and so are entries whose isopen is missing (it then defaults to 2)
		// or is anything but 1.
		List<MoreExperienceItem> list = new ArrayList<MoreExperienceItem>();
		JSONArray items = json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject temp = items.optJSONObject(i);
			if (temp == null || temp.optInt("isopen", 2) != 1) {
				continue;
			}
			MoreExperienceItem item = new MoreExperienceItem();
			item.setItemname(temp.optString("itemname"));
			item.setCondition(temp.optString("condition"));
			item.setExp(temp.optInt("exp"));
			item.setMoney(temp.optInt("money"));
			item.setFlower(temp.optInt("flower"));
			int status = temp.optInt("status");
			// Status 1 maps to FINISH and 2 to FAIL; anything else, including a missing status
			// (0), maps to NORMAL.
			item.setStatus(status == 1 ? MORE_EXP_STATUS.FINISH : (status == 2 ? MORE_EXP_STATUS.FAIL : MORE_EXP_STATUS.NORMAL));
			item.setItemCode(temp.optString("itemcode"));
			item.setUrl(temp.optString("url"));
			list.add(item);
		}
		return list;
	}
}
