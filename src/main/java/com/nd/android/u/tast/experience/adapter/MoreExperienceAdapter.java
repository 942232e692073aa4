/*
 * Shows reward tasks as list rows, one per MoreExperienceItem, and turns a tap into whatever
 * action the item's code selects. setData sorts the caller's list by status. When no root view was
 * given, it also drops the first SIGNIN entry. getView then picks one of three layouts by status:
 * FAIL, FINISH, or anything else. Row click handlers call the static onClickEvent, which outside
 * code can also call with any Activity. Every getView call inflates a new row, so convertView is
 * never reused.
 */
package com.nd.android.u.tast.experience.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.activity.BirthdayActivity;
import com.nd.android.u.tast.experience.activity.DateWidgetActivity;
import com.nd.android.u.tast.experience.activity.ReceiveExpActivity;
import com.nd.android.u.tast.experience.activity.TaskWebViewActivity;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.calendar.SignInPopWindow;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MoreExperienceAdapter extends BaseAdapter {

	/**
	 * Holds the very list passed to setData, not a copy, so the in-place sort and the SIGNIN
	 * removal there also change the caller's list.
	 */
	private List<MoreExperienceItem> mList;
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Only checked for null in setData: a null root view hides the sign-in task.
	 */
	private View mRootView;

	public MoreExperienceAdapter(Activity con, View root, ListView lv) {
		this.mActivity = con;
		mRootView = root;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<MoreExperienceItem> list) {
		this.mList = list;

		// Sorts ascending by the ordinal of the status enum, so rows follow the declaration order
		// of MORE_EXP_STATUS; Collections.sort is stable, so items with equal status keep their
		// input order.
		Collections.sort(mList, new Comparator<MoreExperienceItem>() {

			@Override
			public int compare(MoreExperienceItem lhs, MoreExperienceItem rhs) {

				int l = lhs.getStatus().ordinal();
				int r = rhs.getStatus().ordinal();
				// Three-way comparison of ordinals, e.g. lhs ordinal 2 and rhs ordinal 0 returns
				// 1, placing lhs after rhs.
				return l == r ? 0 : (l > r ? 1 : -1);
			}
		});
		// Removing through the iterator avoids a ConcurrentModificationException; the break means
		// only the first SIGNIN item is dropped and any later duplicates stay.
		if (mRootView == null) {
			for (Iterator<MoreExperienceItem> it = mList.iterator(); it.hasNext();) {
				MoreExperienceItem item = it.next();
				if (item.getmItemCode().equals("SIGNIN")) {
					it.remove();
					break;
				}
			}
		}

	}

	@Override
	public int getCount() {
		// Returns 0 until setData has run, so the list can be attached before data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MoreExperienceItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Layout choice depends only on status; convertView and parent are ignored and each helper
		// inflates its own row.
		final MoreExperienceItem item = getItem(position);

		// 失败
		if (item.getStatus() == DateWidgetActivity.MORE_EXP_STATUS.FAIL) {
			return getFailView(item);
		} else if (item.getStatus() == DateWidgetActivity.MORE_EXP_STATUS.FINISH) {
			return getFinishView(item);
		} else {
			return getNormalView(item);
		}
	}

	/**
	 * 失败的itemview
	 */
	private View getFailView(MoreExperienceItem item) {
		// Failed rows show the regret image, get no click listener, and show the middle text only
		// for FULLSIGN, filled with its condition.
		View convertView = mInflater.inflate(R.layout.more_experience_item2, null);

		TextView tvLeftText = (TextView) convertView.findViewById(R.id.leftText);
		tvLeftText.setText(item.getItemname());
		TextView tvMiddle = (TextView) convertView.findViewById(R.id.middle);
		ImageView imgRight = (ImageView) convertView.findViewById(R.id.rightImage);
		imgRight.setImageResource(R.drawable.more_regret);
		if (item.getmItemCode().equals("FULLSIGN")) {
			tvMiddle.setVisibility(View.VISIBLE);
			tvMiddle.setText(item.getCondition());
		}

		return convertView;
	}

	/**
	 * 个人当天已领取 的itemview
	 */
	private View getFinishView(final MoreExperienceItem item) {
		// Completed rows: SIGNIN makes only the middle button clickable; FLOWER and BIRTHBLESS
		// make the whole row clickable; any other code shows the middle text as the layout defines
		// it and stays unclickable.
		View convertView = mInflater.inflate(R.layout.more_experience_item3, null);

		TextView tvLeftText = (TextView) convertView.findViewById(R.id.leftText);
		tvLeftText.setText(item.getItemname());

		TextView tvMiddle = (TextView) convertView.findViewById(R.id.middleText);
		Button btnMiddle = (Button) convertView.findViewById(R.id.middleButton);

		if (item.getmItemCode().equals("SIGNIN")) {
			btnMiddle.setVisibility(View.VISIBLE);
			tvMiddle.setVisibility(View.GONE);
			btnMiddle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEvent(item, mActivity);
				}
			});
		} else if (item.getmItemCode().equals("FLOWER")) {
			btnMiddle.setVisibility(View.GONE);
			tvMiddle.setVisibility(View.GONE);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEvent(item, mActivity);
				}
			});
		} else if (item.getmItemCode().equals("BIRTHBLESS")) {
			btnMiddle.setVisibility(View.GONE);
			tvMiddle.setVisibility(View.GONE);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEvent(item, mActivity);
				}
			});
		} else {
			btnMiddle.setVisibility(View.GONE);
			tvMiddle.setVisibility(View.VISIBLE);
		}

		ImageView rightImage = (ImageView) convertView.findViewById(R.id.rightImage);
		rightImage.setImageResource(R.drawable.more_finished);

		return convertView;
	}

	/**
	 * 个人当天正常领取的itemview
	 */
	private View getNormalView(final MoreExperienceItem item) {
		// Rows still open for claiming: the item code decides which of the middle text, right text
		// and progress image are shown, and the whole row is always clickable.
		View convertView = mInflater.inflate(R.layout.more_experience_item1, null);

		TextView tvLeftText = (TextView) convertView.findViewById(R.id.leftText);
		TextView tvMiddle = (TextView) convertView.findViewById(R.id.middle);
		TextView tvRight = (TextView) convertView.findViewById(R.id.rightText);
		ImageView ivRight = (ImageView) convertView.findViewById(R.id.ivRight);

		tvLeftText.setText(item.getItemname());

		// SCORE hides the condition, VOTE_FB hides both condition and reward text, and FULLSIGN
		// swaps the reward text for a progress image beside its condition.
		if (item.getmItemCode().equals("SCORE")) {
			tvMiddle.setVisibility(View.GONE);
		} else if (item.getmItemCode().equals("VOTE_FB")) {
			tvMiddle.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		} else if (item.getmItemCode().equals("FULLSIGN")) {
			tvRight.setVisibility(View.GONE);
			ivRight.setVisibility(View.VISIBLE);
			tvMiddle.setVisibility(View.VISIBLE);
			tvMiddle.setText(item.getCondition());

			//设置进度条图片颜色
			if (item.getStatusImg() == 0) {
				ivRight.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.more_full_exp));
			} else if (item.getStatusImg() == 1) {
				ivRight.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.more_big_exp));
			} else if (item.getStatusImg() == 2) {
				ivRight.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.more_small_exp));
			}

		} else {
			tvMiddle.setVisibility(View.VISIBLE);
			tvMiddle.setText(item.getCondition());
		}

		// Example: exp 10 and money 5 gives "10", the experience label, ",", "5" and the money
		// label; money 5 with exp 0 gives only the money part; otherwise the exp part is used even
		// when exp is 0. The text is set even when tvRight was hidden above.
		StringBuffer textbuf = new StringBuffer();
		if (item.getExp() > 0 && item.getMoney() > 0) {
			textbuf.append(item.getExp());
			textbuf.append(mActivity.getString(R.string.experience));
			textbuf.append(",");
			textbuf.append(item.getMoney());
			textbuf.append(mActivity.getString(R.string.xymoney));
		} else if (item.getMoney() > 0) {
			textbuf.append(item.getMoney());
			textbuf.append(mActivity.getString(R.string.xymoney));
		} else {
			textbuf.append(item.getExp());
			textbuf.append(mActivity.getString(R.string.experience));
		}
		tvRight.setText(textbuf.toString());

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickEvent(item, mActivity);
			}
		});

		return convertView;
	}

	/**
	 * 根据不同事件做出相应的操作
	 */
	public static void onClickEvent(MoreExperienceItem item, Activity mActivity) {

		// Dispatches on item code alone; codes not matched below do nothing on click.
		if (item.getmItemCode().equals("SCORE")) {
			Intent intent = new Intent(mActivity, ReceiveExpActivity.class);
			mActivity.startActivity(intent);
		} else if (item.getmItemCode().equals("BIRTHBLESS")) {
			Intent intent = new Intent(mActivity, BirthdayActivity.class);
			mActivity.startActivity(intent);
		} else if (item.getmItemCode().equals("VOTE") || item.getmItemCode().equals("VOTE_FB")) {
			// Vote tasks open the web page only while not FINISH; the REFRESH extra is put only
			// for VOTE, so VOTE_FB leaves it to the web activity's default.
			if (item.getStatus() != DateWidgetActivity.MORE_EXP_STATUS.FINISH) {
				Intent intent = new Intent(mActivity, TaskWebViewActivity.class);
				intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_URL, item.getUrl());
				intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, item.getItemname());
				intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_BOTTOMHIDE, true);
				intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_HASCOOKIE, false);
				intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_CHECK_OVERRIDEURL, true);
				intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_ZOOMSUPPORT, false);
				if (item.getmItemCode().equals("VOTE")) {
					intent.putExtra(TaskWebViewActivity.EXTARS_WEBVIEW_REFRESH, false);
				}
				mActivity.startActivity(intent);
			}
		} else if (item.getmItemCode().equals("SIGNIN")) {

			// A NORMAL sign-in task opens the calendar screen, and any other status shows the
			// sign-in popup, which is initialised before it is shown.
			if (item.getStatus() == DateWidgetActivity.MORE_EXP_STATUS.NORMAL) {
				Intent intent = new Intent(mActivity, DateWidgetActivity.class);
				mActivity.startActivity(intent);
			} else {
				SignInPopWindow signin = new SignInPopWindow(mActivity);
				signin.init();
				signin.showPopWindow();
			}

		} else if (item.getmItemCode().equals("PHOTO")) {
			// The array passes getUap_uid() first and getUid() second, with the activity in obj1,
			// to common interface 7, 72002.
			long uapUid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid();
			long myUid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUap_uid();

			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = mActivity;
			long[] uids = new long[2];
			uids[0] = myUid;
			uids[1] = uapUid;
			param.obj2 = uids;

			CommonInterfaceManager INSTANCE = CommonInterfaceManager.INSTANCE;
			INSTANCE.CommonInterfaceID(7, 72002, param);

		} else if (item.getmItemCode().equals("FLOWER")) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = mActivity;
			// A non-zero return is only logged; the user gets no feedback.
			int returnValue = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 90006,
					param);
			if (returnValue != 0) {
				Log.e("MoreExperienceAdapter", "send flower onClick result:" + returnValue + "  --id:90006");
			}

		}

	}

}
