/*
 * Lists daily tasks with their reward and a claim button. Tapping an unclaimed button checks
 * connectivity, then runs ReceiveExpTask off the UI thread to claim the reward and update the
 * shared score in TaskGlobalVariable. On success, upDate marks the matching items as received,
 * refreshes the list and calls the listener. The listener also gets a level-up notice, before the
 * update, when the server reports one.
 */
package com.nd.android.u.tast.experience.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.com.TaskComFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * 每日任务适配器
 */
public class ReceiveExpAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself; upDate changes its items in place.
	 */
	private List<ReceiveExperienceItem> mList;
	private Context mContext;
	private ReceiveExperienceAdapter.OnUpdateLevelListener mListener;

	public ReceiveExpAdapter(Context ctx, ReceiveExperienceAdapter.OnUpdateLevelListener l) {
		mContext = ctx;
		mListener = l;
	}

	/**
	 * 初始化列表数据
	 */
	public void setData(List<ReceiveExperienceItem> list) {
		// Clears the previous list before replacing it, so passing the same list object again
		// empties it; no refresh is triggered here.
		if (mList != null)
			mList.clear();

		mList = list;
	}

	/**
	 * Marks every item whose code and action id both match, so duplicates all flip to RECEIVED;
	 * with no list set nothing happens, not even the listener call.
	 */
	public void upDate(String code, int actionId) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (code.equals(mList.get(i).mItemCode) && mList.get(i).mActionId == actionId)
					mList.get(i).mStatus = RECEIVE_EXP_STATUS.RECEIVED;
			}

			notifyDataSetChanged();

			if (mListener != null) {
				mListener.onUpdate();
			}
		}
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}

		return mList.size();
	}

	@Override
	public ReceiveExperienceItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ReceiveExperienceItem item = getItem(position);

		ViewHolder vh = null;
		// Standard holder reuse: the row is inflated once and its views are cached in the tag, so
		// every field below must be reset on each bind.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_exp_item, null);
			vh.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
			vh.tvExp = (TextView) convertView.findViewById(R.id.tv_exp);
			vh.tvReceive = (TextView) convertView.findViewById(R.id.tv_receive_exp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Example: mExp 5 shows "+5"; 0 or negative hides the label.
		if (item.mExp <= 0) {
			vh.tvExp.setVisibility(View.GONE);
		} else {
			vh.tvExp.setVisibility(View.VISIBLE);
			vh.tvExp.setText("+" + String.valueOf(item.mExp));
		}

		// Only the two enum values set a background; a null status keeps whatever the recycled row
		// last had.
		if (item.mStatus == RECEIVE_EXP_STATUS.NOT_RECEIVED) {
			vh.tvReceive.setBackgroundResource(R.drawable.ic_receive_exp);
		} else if (item.mStatus == RECEIVE_EXP_STATUS.RECEIVED) {
			vh.tvReceive.setBackgroundResource(R.drawable.ic_have_received);
		}

		// The listener is rebound on each call so it captures the current item; taps on received
		// items are ignored.
		vh.tvReceive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.mStatus == RECEIVE_EXP_STATUS.NOT_RECEIVED) {
					receiveExp(item.mItemCode, item.mActionId);
				}
			}
		});

		vh.tvItemName.setText(item.mItemName);

		return convertView;
	}

	private void receiveExp(String itemCode, int actionId) {
		if (!isOnline(mContext)) {
			// 未连上网络时的提示
			Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		} else {
			// The action id travels as a string and is parsed back with Integer.valueOf in
			// doInBackground.
			new ReceiveExpTask().execute(new String[] { itemCode, String.valueOf(actionId) });
		}
	}

	/**
	 * Check the network
	 * 
	 * @param context
	 * @return return true if the network is available
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Offline when there is no active network or it is not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static enum RECEIVE_EXP_STATUS {
		NOT_RECEIVED, RECEIVED
	}

	public static class ReceiveExperienceItem {
		/** 任务名称 */
		public String mItemName;
		/** 经验值类型 */
		public String mItemCode;
		/** 经验值 */
		public int mExp;
		/** 奖励米币 */
		public int mMoney;
		/** 状态 */
		public RECEIVE_EXP_STATUS mStatus;

		/**
		 * Together with mItemCode, identifies the task in the claim request and in upDate.
		 */
		public int mActionId;
	}

	private class ViewHolder {
		public TextView tvItemName;
		public TextView tvExp;
		public TextView tvReceive;
	}

	/**
	 * itemCode, actionId and levelUp are written in doInBackground and read in onPostExecute, so
	 * one task instance serves exactly one claim.
	 */
	private class ReceiveExpTask extends AsyncTask<String, Void, Integer> {

		String itemCode = "";
		int actionId = 0;
		private ProgressDialog mPD;
		private int levelUp = 0;

		@Override
		protected void onPreExecute() {
			mPD = ProgressDialog.show(mContext, "", "领取中，请稍候");
		}

		@Override
		protected Integer doInBackground(String... params) {
			itemCode = params[0];
			actionId = Integer.valueOf(params[1]);

			AjaxCom ac = new AjaxCom();
			JSONObject jo = null;
			// Any HTTP failure is only logged and leaves jo null, which yields -1.
			try {
				jo = ac.getReceivescore(itemCode, actionId);
			} catch (HttpAuthException e) {
				Log.e("ReceiveExperienceAdapter", e.getMessage());
			} catch (ResponseException e) {
				Log.e("ReceiveExperienceAdapter", e.getMessage());
			} catch (HttpServerException e) {
				Log.e("ReceiveExperienceAdapter", e.getMessage());
			} catch (HttpException e) {
				Log.e("ReceiveExperienceAdapter", e.getMessage());
			}

			if (jo == null) {
				return -1;
			} else {
				// Only a response code of 200 counts as success; the returned exp becomes the task
				// result.
				if (jo.optInt("code") == 200) {
					int exp = jo.optInt("exp");
					levelUp = jo.optInt("levelup");
					int money = jo.optInt("money");
					// On level-up the whole score is fetched again along with the lottery chance;
					// otherwise exp and money are added locally, e.g. total exp 120 plus 10
					// becomes 130.
					if (levelUp > 0) {

						JSONObject getScoreJO = null;

						try {
							getScoreJO = ac.getUserscore(0L);
						} catch (HttpAuthException e) {
							e.printStackTrace();
						} catch (ResponseException e) {
							e.printStackTrace();
						} catch (HttpServerException e) {
							e.printStackTrace();
						} catch (HttpException e) {
							e.printStackTrace();
						}

						int code = JSONUtils.getInt(getScoreJO, "code");
						// If the score refresh fails, the claim still counts as successful and the
						// cached score is left unchanged.
						if (getScoreJO != null && code == 200) {
							TaskGlobalVariable.getInstance().mOapScore.setScoreData(getScoreJO);

							try {
								int lotteryChance = TaskComFactory.getInstance().getLotteryCom().getItemByType(10000);
								TaskGlobalVariable.getInstance().mOapScore.setLotterychance(lotteryChance);

							} catch (ResponseException e) {
								e.printStackTrace();
							} catch (HttpException e) {
								e.printStackTrace();
							}
						}
					} else {
						TaskGlobalVariable.getInstance().mOapScore.setTotalexp(TaskGlobalVariable.getInstance().mOapScore.getTotalexp() + exp);
						TaskGlobalVariable.getInstance().mOapScore.setTotalmoney(TaskGlobalVariable.getInstance().mOapScore.getTotalmoney() + money);
					}
					return exp;
				}

				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mPD != null) {
				mPD.dismiss();
				mPD = null;
			}

			// On success, onLevelUpNotify fires before upDate, so the listener sees the level-up
			// before onUpdate.
			if (result == -1) {
				// 提示领取失败
				Toast.makeText(mContext, "领取失败", Toast.LENGTH_SHORT).show();
			} else {

				if (levelUp > 0 && mListener != null) {
					mListener.onLevelUpNotify();
				}
				upDate(itemCode, actionId);

				// 提示领取成功
				Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();

			}
		}

	}

}
