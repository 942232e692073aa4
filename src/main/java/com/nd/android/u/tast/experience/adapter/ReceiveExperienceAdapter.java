/*
 * Shows one row per reward entry, with its name, the experience and coins it grants, and either a
 * claim button or a received marker, and claims the reward over the network when the button is
 * tapped. setData supplies the list. A tap runs receiveExp, which checks connectivity and starts a
 * ReceiveExpTask. That task shows a progress dialog, calls the server in the background, updates
 * the shared score held by TaskGlobalVariable, and on success calls upDate to mark the row
 * received and redraw. The listener passed to the constructor hears about level-ups and about each
 * update.
 */
package com.nd.android.u.tast.experience.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.nd.android.u.tast.experience.activity.DateWidgetActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ReceiveExperienceAdapter extends BaseAdapter {
    /**
     * Rows shown. This stays null until setData is called, and while it is null getCount reports 0
     * and upDate does nothing.
     */
    private List<ReceiveExpAdapter.ReceiveExperienceItem> mList;
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Kept only so upDate can pass it to the static helper in DateWidgetActivity after a status
     * change.
     */
    private ListView mListView;
    /**
     * May be null; every call on it is guarded by a null check.
     */
    private OnUpdateLevelListener mListener;

    public ReceiveExperienceAdapter(final Activity activity, ListView lv, OnUpdateLevelListener l) {
        mActivity = activity;
        mListView = lv;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = l;
    }

    /**
     * Callback to the hosting screen. onLevelUpNotify fires after a claim whose response reports a
     * level-up, just before onUpdate, which fires at the end of each upDate that has a list.
     */
    public interface OnUpdateLevelListener {
        void onLevelUpNotify();

        void onUpdate();
    }

    /**
     * Empties the previously held list object before adopting the new one. No redraw is requested
     * here, so the caller has to call notifyDataSetChanged.
     */
    public void setData(List<ReceiveExpAdapter.ReceiveExperienceItem> list) {
        if (mList != null)
            mList.clear();
        mList = list;
    }

    /**
     * Marks every row whose item code and action id both match as RECEIVED, duplicates included,
     * then redraws and notifies the listener. itemCode must not be null, since equals is called on
     * it. Runs on the UI thread from ReceiveExpTask.onPostExecute after a successful claim.
     */
    public void upDate(final String itemCode, final int actionId) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (itemCode.equals(mList.get(i).mItemCode) && mList.get(i).mActionId == actionId)
                    mList.get(i).mStatus = ReceiveExpAdapter.RECEIVE_EXP_STATUS.RECEIVED;
            }
            DateWidgetActivity.setListViewHeightBasedOnChildren(mListView);
            notifyDataSetChanged();
            if (mListener != null)
                mListener.onUpdate();
        }
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Assumes a list is set; getView only asks for positions below getCount.
     */
    public ReceiveExpAdapter.ReceiveExperienceItem getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever rows are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so nothing from an earlier row
     * carries over. The click listener captures item, so a tap claims that row's own reward.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReceiveExpAdapter.ReceiveExperienceItem item = getItem(position);
        View v = mInflater.inflate(R.layout.receive_experience_item, null);
        
        String tipExpAndMoney;
        String tipName;
        TextView tvLeft = (TextView) v.findViewById(R.id.leftText);
        TextView tvExpAndMoney = (TextView) v.findViewById(R.id.exp_and_money_tv);
        // There are three label forms. With exp 5 and money 3, both amounts are shown. With exp 0
        // and money 3, only money is shown. Whenever money is 0, only experience is shown, so exp
        // 0 and money 0 still prints a zero-experience label.
        if (item.mExp > 0 && item.mMoney > 0) {
            tipName = String.format(Locale.getDefault(), "%s：", item.mItemName);
            tipExpAndMoney = String.format(Locale.getDefault(), "%d经验，%d金币", item.mExp, item.mMoney);
            tvExpAndMoney.setText(tipExpAndMoney);
            tvLeft.setText(tipName);
        } else if (item.mMoney > 0) {
            tipName = String.format(Locale.getDefault(), "%s：", item.mItemName);
            tipExpAndMoney = String.format(Locale.getDefault(), "%d金币", item.mMoney);
            tvExpAndMoney.setText(tipExpAndMoney);
            tvLeft.setText(tipName);
        } else {
            tipName = String.format(Locale.getDefault(), "%s：", item.mItemName);
            tipExpAndMoney = String.format(Locale.getDefault(), "%d经验", item.mExp);
            tvExpAndMoney.setText(tipExpAndMoney);
            tvLeft.setText(tipName);
        }
        
        Button btnRight = (Button) v.findViewById(R.id.rightButton);
        ImageView ivRight = (ImageView) v.findViewById(R.id.rightImage);
        // NOT_RECEIVED shows the claim button and RECEIVED shows the image. Any other status
        // leaves both views at the layout's own visibility.
        if (item.mStatus == ReceiveExpAdapter.RECEIVE_EXP_STATUS.NOT_RECEIVED) {
            btnRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v2) {
                    receiveExp(item.mItemCode, item.mActionId);
                }
            });
        } else if (item.mStatus == ReceiveExpAdapter.RECEIVE_EXP_STATUS.RECEIVED) {
            btnRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        }
        // No-op click handler on the whole row, so tapping the row outside the button runs no code
        // here.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
            }
        });
        return v;
    }

    /**
     * A new instance runs for each tap. The fields below are written in doInBackground and read in
     * onPostExecute, and AsyncTask orders these so the UI thread sees the values set in the
     * background.
     */
    private class ReceiveExpTask extends AsyncTask<String, Void, Integer> {

        private ProgressDialog mPD;
        private int levelUp = 0;
        String itemCode = "";
        int actionId = 0;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request and dismissed in onPostExecute whatever
            // the outcome.
            mPD = ProgressDialog.show(mActivity, "", "领取中，请稍候");
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params holds the item code and the action id as text, exactly as receiveExp passes
            // them.
            itemCode = params[0];
            actionId = Integer.valueOf(params[1]);
            AjaxCom ac = new AjaxCom();
            JSONObject jsonObj = null;
            // Request errors are only logged, which leaves jsonObj null; that becomes the -1
            // failure result below.
            try {
                jsonObj = ac.getReceivescore(itemCode, actionId);
            } catch (HttpAuthException e) {
                Log.e("ReceiveExperienceAdapter", e.getMessage());
            } catch (ResponseException e) {
                Log.e("ReceiveExperienceAdapter", e.getMessage());
            } catch (HttpServerException e) {
                Log.e("ReceiveExperienceAdapter", e.getMessage());
            } catch (HttpException e) {
                Log.e("ReceiveExperienceAdapter", e.getMessage());
            }

            // A result of -1 means failure; any other value is the experience gained. A success
            // with exp 0 therefore returns 0 and still counts as success.
            int res;
            if (jsonObj == null)
                res = -1;
            else if ((jsonObj.optInt("code")) == 200) {
                int exp = jsonObj.optInt("exp");
                levelUp = jsonObj.optInt("levelup");
                int money = jsonObj.optInt("money");
                // On a level-up the local totals are not patched. Instead the full score is
                // fetched again, stored, and the lottery chance count is refreshed. Errors in that
                // step are printed and skipped, and the claim still counts as a success.
                if (levelUp > 0) {
                    // 获取用户经验、等级信息
                    JSONObject jsonobj = null;
                    try {
                        jsonobj = ac.getUserscore(0);
                    } catch (HttpAuthException e) {
                        e.printStackTrace();
                    } catch (ResponseException e) {
                        e.printStackTrace();
                    } catch (HttpServerException e) {
                        e.printStackTrace();
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    int code = JSONUtils.getInt(jsonobj, "code");
                    if (jsonobj != null && code == 200) {
                        TaskGlobalVariable.getInstance().mOapScore.setScoreData(jsonobj);
                        try {
                            // 获取抽奖机会
                            final int itemcount = TaskComFactory.getInstance().getLotteryCom().getItemByType(10000);
                            TaskGlobalVariable.getInstance().mOapScore.setLotterychance(itemcount);
                        } catch (ResponseException e) {
                            e.printStackTrace();
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no level-up, the reward is added to the cached totals; for example, a
                    // total exp of 100 plus exp 20 becomes 120.
                    TaskGlobalVariable.getInstance().mOapScore.setTotalexp(TaskGlobalVariable.getInstance().mOapScore.getTotalexp() + exp);
                    TaskGlobalVariable.getInstance().mOapScore.setTotalmoney(TaskGlobalVariable.getInstance().mOapScore.getTotalmoney() + money);
                }
                res = exp;
            } else
                res = -1;
            return res;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mPD != null) {
                mPD.dismiss();
                mPD = null;
            }
            // onLevelUpNotify runs before upDate, so the listener learns of the level-up before
            // its onUpdate call.
            if (result == -1)
                Toast.makeText(mActivity, "领取失败", Toast.LENGTH_SHORT).show();
            else {
                if (levelUp > 0 && mListener != null)
                    mListener.onLevelUpNotify();
                upDate(itemCode, actionId);
                Toast.makeText(mActivity, "领取成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When offline, shows a toast and starts no task. Otherwise the action id is sent as text,
     * because the task takes String parameters and parses it back.
     */
    private void receiveExp(String itemCode, int actionId) {
        // 判断可用网络
        if (!isOnline(mActivity)) {
            Toast.makeText(mActivity, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        new ReceiveExpTask().execute(itemCode,  String.valueOf(actionId));
    }

    /* 判断可用网络 */
    private boolean isOnline(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
