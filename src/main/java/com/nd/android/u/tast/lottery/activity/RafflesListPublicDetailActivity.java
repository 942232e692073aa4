/*
 * Shows the prize winners for one lottery rank. A background task fetches a map from prize id to
 * winner list, and that map becomes Prize entries in a horizontal gift strip. The vertical list
 * below the strip shows the winners of whichever prize is selected. onCreate reads the rank, binds
 * the views and listeners, then starts the task: onPreExecute shows a progress dialog and
 * onPostExecute builds both adapters. The fetched map lives in temMap, which the task writes and
 * the UI thread reads in onPostExecute and in the strip's item click.
 */
package com.nd.android.u.tast.lottery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.view.HorizontalListView;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.adapter.RafflesListPublicDetailAdapter;
import com.nd.android.u.tast.lottery.adapter.RafflesListPublicDetailGiftScrollAdapter;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.Prize;
import com.nd.android.u.tast.lottery.view.LotteryListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 抽奖公示详情页
 */
public class RafflesListPublicDetailActivity extends Activity {

    private Button header_btn_lotterydraw; // 右上按钮
    private Button header_btn_return; // 抽奖返回按钮

    private LotteryListview mListView;
    private Button btn_giftscroll_left;
    private Button btn_giftscroll_right;

    private RelativeLayout mrlScrollLeft;
    private RelativeLayout mrlScrollRight;
    /**
     * Pixels moved per arrow tap, so a left tap at x 250 scrolls to 150.
     */
    private int scrollDistance = 100; // 滑动多少个像素

    /**
     * Only kept when getIntent returns null, because a present intent without the extra yields 1.
     */
    private int mRank = 4;

    private ProgressDialog m_dialog;

    /**
     * Kept so initData does not start a second fetch while one is running, and so onDestroy can
     * cancel it.
     */
    private GenericTask mGetLotHisTask;

    HorizontalListView lv_gift_scroll;
    private RafflesListPublicDetailAdapter mAdapter;
    private RafflesListPublicDetailGiftScrollAdapter gAdapter;

    /**
     * Replaced wholesale by the task result and may become null; the gift positions rely on
     * iterating this unchanged map in the same order each time.
     */
    HashMap<Integer, List<LotUserData>> temMap = new HashMap<Integer, List<LotUserData>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_public_detail_list);
        Intent extra = getIntent();
        if (extra != null) {
            mRank = extra.getIntExtra("lotRank", 1);
        }
        // Views must be bound before setClick dereferences them, and the fetch starts last.
        findView();
        setClick();
        init();
    }

    private void findView() {
        header_btn_lotterydraw = (Button) this
                .findViewById(R.id.header_btn_lotterydraw);
        header_btn_return = (Button) this.findViewById(R.id.header_btn_return);
        mListView = (LotteryListview) findViewById(R.id.record_list_view);

        lv_gift_scroll = (HorizontalListView) findViewById(R.id.lv_gift_scroll);
        // The strip gets mHandler so it can report whether each scroll direction is still
        // possible.
        lv_gift_scroll.initHandler(mHandler);
        mrlScrollLeft = (RelativeLayout) findViewById(R.id.layout_giftscroll_left);
        btn_giftscroll_left = (Button) findViewById(R.id.btn_giftscroll_left);
        mrlScrollRight = (RelativeLayout) findViewById(R.id.layout_giftscroll_right);
        btn_giftscroll_right = (Button) findViewById(R.id.btn_giftscroll_right);
    }

    private void setClick() {
        header_btn_lotterydraw.setOnClickListener(clickListener);
        header_btn_return.setOnClickListener(clickListener);
        mrlScrollLeft.setOnClickListener(clickListener);
        mrlScrollRight.setOnClickListener(clickListener);
        btn_giftscroll_left.setOnClickListener(clickListener);
        btn_giftscroll_right.setOnClickListener(clickListener);
        lv_gift_scroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Clicks can only arrive once gAdapter has been set in onPostExecute, so both
                // adapters exist here.
                gAdapter.setSelectedPosition(position);
                // The prize list is rebuilt on every click; position matches the strip because
                // temMap has not changed since the strip was built from it.
                mAdapter.setLotUserData((hashMapToPrize(temMap)).get(position).lotUserData);
            }
        });
    }

    private void init() {
        initData();
    }

    public void initData() {
        // A finished task is replaced with a new instance because an AsyncTask cannot be executed
        // twice.
        if (mGetLotHisTask == null
                || mGetLotHisTask.getStatus() != AsyncTask.Status.RUNNING) {

            mGetLotHisTask = new GetLotteryHisTask();
            mGetLotHisTask.setListener(mGetLotHisTaskListener);
            TaskParams params = new TaskParams();
            // The params are empty; the task reads mRank from the activity field instead.
            mGetLotHisTask.execute(params);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running fetch so it does not outlive the screen, and dismisses the dialog so
        // its window is not left attached.
        if (mGetLotHisTask != null
                && mGetLotHisTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetLotHisTask.cancel(true);
        }
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 右上按钮
            if (v.getId() == R.id.header_btn_lotterydraw) {
                // Opens the main lottery screen without passing any extras.
                Intent intent = new Intent(
                        RafflesListPublicDetailActivity.this,
                        LotMainActivity.class);
                startActivity(intent);
            }
            // 返回按钮
            else if (v.getId() == R.id.header_btn_return) {
                finish();
            }
            // 礼物左边滑动
            else if (v.getId() == R.id.btn_giftscroll_left
                    || v.getId() == R.id.layout_giftscroll_left) {
                // Steps left by scrollDistance and clamps at 0, so x 60 scrolls to 0.
                int x = lv_gift_scroll.getCurrentX();
                if (x > scrollDistance) {
                    x = x - scrollDistance;
                    lv_gift_scroll.scrollTo(x);
                } else {
                    lv_gift_scroll.scrollTo(0);
                }
            }
            // 礼物，右边滑动
            else if (v.getId() == R.id.layout_giftscroll_right
                    || v.getId() == R.id.btn_giftscroll_right) {
                // Steps right and clamps at the maximum, so with maxx 500 and x 450 the gap of 50
                // is under 100 and it scrolls to 500.
                int x = lv_gift_scroll.getCurrentX();
                int maxx = lv_gift_scroll.getMaxX();
                if ((maxx - x) > scrollDistance) {
                    lv_gift_scroll.scrollTo(x + scrollDistance);
                } else {
                    lv_gift_scroll.scrollTo(maxx);
                }
            }

        }
    };

    // 礼物滑块移动事件
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 10 and 11 hide and show the left arrow, 20 and 21 do the same for the right
            // arrow; any other code is ignored.
            switch (msg.what) {
            case 10:
                // 不可以向左滑动
                btn_giftscroll_left.setVisibility(View.INVISIBLE);
                break;

            case 11:
                // 可以向左滑动
                btn_giftscroll_left.setVisibility(View.VISIBLE);
                break;
            case 20:
                // 不可以向右滑动
                btn_giftscroll_right.setVisibility(View.INVISIBLE);
                break;

            case 21:
                // 可以向右滑动
                btn_giftscroll_right.setVisibility(View.VISIBLE);
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取中奖记录的task
     */
    private class GetLotteryHisTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Only HttpException counts as failure; a null map still yields OK and is filtered in
            // onPostExecute.
            TaskResult result = TaskResult.FAILED;
            try {
                // Requests records for mRank with the fixed arguments 0 and 100.
                temMap = TaskComFactory
                        .getInstance()
                        .getLotteryCom()
                        .getRecordRankRaffles(mRank, 0, 100);
                
                result = TaskResult.OK;
            } catch (HttpException e) {
                e.printStackTrace();
                result = TaskResult.FAILED;
            }
            return result;
        }

    }

    private TaskListener mGetLotHisTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // The dialog is dismissed before the result is checked, so it closes on success and
            // failure alike.
            if (m_dialog != null) {
                m_dialog.dismiss();
            }

            if (result == TaskResult.OK) {
                // A null or empty map leaves both lists empty and shows no toast.
                if (temMap != null && temMap.size() > 0) {
                    List<Prize> mprize = new ArrayList<Prize>();
                    mprize=hashMapToPrize(temMap);
                    if(mprize != null && mprize.size()>0){
                        gAdapter = new RafflesListPublicDetailGiftScrollAdapter(
                                RafflesListPublicDetailActivity.this, mprize);
                        lv_gift_scroll.setAdapter(gAdapter);
                        // The detail list starts with the winners of the first prize in iteration
                        // order.
                        mAdapter = new RafflesListPublicDetailAdapter(
                                RafflesListPublicDetailActivity.this,
                                (hashMapToPrize(temMap)).get(0).lotUserData);
                        mListView.setAdapter(mAdapter);
                    }
                }
            } else {
                // A message of "-1" shows the network-exception toast; any other failure,
                // including a null message, shows the communication-failure toast.
                if (task.message != null
                        && "-1".equals(task.getMessage())) {
                    ToastUtils.display(RafflesListPublicDetailActivity.this, "网络异常");
                }  else {
                    ToastUtils.display(RafflesListPublicDetailActivity.this,
                            "网络通信失败");
                }
            }
            
        }

        @Override
        public void onPreExecute(GenericTask task) {
            // The dialog is cancelable, but cancelling it only closes it; the task keeps running.
            m_dialog = ProgressDialog.show(
                    RafflesListPublicDetailActivity.this, "",
                    getString(R.string.lot_get_data_waiting), true);
            m_dialog.setCancelable(true);
        }

    };
    
    /**
     * Each entry's toString splits on "=" and the part before it is parsed as the integer key,
     * which matches the "key=value" form of HashMap entries. The id is a running counter from 0 in
     * iteration order, prize_num is the winner count, and the name comes from the first winner.
     * For example, entry 7=[a, b] becomes id 0, prize_id 7, prize_num 2. An empty list gets an
     * empty name, and every value must be a non-null list.
     */
    private List<Prize> hashMapToPrize(HashMap<Integer, List<LotUserData>> map){
        Prize temp ;
        List<Prize> mprize = new ArrayList<Prize>();
        int count=0;
        for (Iterator<Map.Entry<Integer, List<LotUserData>>> i = map.entrySet().iterator(); i.hasNext();) {
            Object o = i.next();
            String  [] newsplitstr=o.toString().split("=");
            if(newsplitstr!=null && newsplitstr.length>0){
                int prize_id=Integer.parseInt(newsplitstr[0]); 
               temp = new Prize();
               temp.id=count;
               count++;
               temp.prize_id=prize_id;
               if(map.get(prize_id).size()>0){
                temp.prize_name=getPrizeName(map.get(prize_id).get(0));
               }else{
                   temp.prize_name="";
               }
               temp.prize_num=map.get(prize_id).size();
               temp.lotUserData=map.get(prize_id);
               mprize.add(temp);
            }
        }
        
        return mprize;
    }
    
    /**
     * Prefers the short name when it is non-empty, otherwise falls back to the full prize name.
     */
    private String getPrizeName(LotUserData data){
        String name;
        if (!TextUtils.isEmpty(data.getShort_name())) {
            name = data.getShort_name();
        } else {
            name = data.getPrize_name();
        }
        return name;
    }


}
