/*
 * Shows the current user's remaining flower count and two editable flower messages, type 1
 * (request) and type 2 (thanks), loaded in a background task. init inflates the layout and starts
 * the first full load, and LoadData(true) can run again later to refresh only the count. The
 * worker thread writes its results into fields, and myTaskListener.onPostExecute applies them to
 * the views and reports the count to the parent handler.
 */
package com.android.u.weibo.flower.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;

public class SurplusFlowerView extends LinearLayout{

    private Context mContext;
    /**
     * Stays 0 when the count request fails, because a result of -1 is replaced by 0.
     */
    private int mMyFlower = 0;
    private Handler mhandler;
    /*
     * 当前用户的花语信息
     */
    private FlowerMessageInfo mRequestMsgInfo;
    private FlowerMessageInfo mThankMsgInfo;
    
    private LinearLayout llProgress;//包含进度条和提示信息
    private ProgressBar pbProgress;//进度条
    private TextView tvTip;//进度提示
    private LinearLayout llContent;//内容
    private TextView tvMyInfo;//我的信息
    
    private FlowerMsgSetView mRequestMsgView;//索花语
    private FlowerMsgSetView mThankMsgView;//谢花语
    
    
    public SurplusFlowerView(Context context){
        super(context);
        mContext=context;
    }
    
    public int getMyFlower(){
        return mMyFlower;
    }
    
    /**
     * Set true after the first successful load and never reset.
     */
    private boolean bIsGetData = false;
    
    
    public boolean getIsGetData() {
        return bIsGetData;
    }

    public void setParentHandler(Handler handler){
        mhandler=handler;
    }
    
    public void init(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.purchase_flower, this);   
        
        llProgress=(LinearLayout)findViewById(R.id.llprogress);
        pbProgress=(ProgressBar)findViewById(R.id.pbprogress);
        tvTip=(TextView)findViewById(R.id.tvtip);
        llContent=(LinearLayout) findViewById(R.id.llcontent);
        tvMyInfo=(TextView)findViewById(R.id.tvmyinfo);
        mRequestMsgView=(FlowerMsgSetView)findViewById(R.id.requestMsgView);
        mThankMsgView=(FlowerMsgSetView)findViewById(R.id.thankMsgView);
        mRequestMsgView.setUIStyle();
        mThankMsgView.setUIStyle();
        
        
        
        LoadData(false);
    }
    
    protected LoadTask mLoadTask; // 加载数据任务
    
    public void LoadData(boolean onlyGetMoney){
        // A new load starts only when no task is running; a request made during a run is dropped,
        // not queued, even if it asks for a different mode.
        if(null == mLoadTask || AsyncTask.Status.RUNNING != mLoadTask.getStatus()) {
            mLoadTask = new LoadTask(onlyGetMoney);
            mLoadTask.setListener(myTaskListener); 
            
            TaskParams params = new TaskParams();
            mLoadTask.execute(params);
        }
            
    }
    
    public class LoadTask extends GenericTask {
        public boolean monlyGetMoney =false;
        public LoadTask(boolean onlyGetMoney){
            monlyGetMoney=onlyGetMoney;
        }
        
        @Override
        protected void onPreExecute() {
            // A full load swaps the content for the progress area; a count-only load keeps the
            // content visible.
            if(!monlyGetMoney){
                llProgress.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            } else {
                llProgress.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            TaskResult result = TaskResult.FAILED;
            
            // When only money is requested the two messages are not fetched again.
            if(!monlyGetMoney){   
                try {
                    // An exception here leaves both fields as they were (null on the first load);
                    // the result set below is then overwritten by the count check.
                    mRequestMsgInfo = NdWeiboManager.getInstance(mContext).getFlowerMessage(ApplicationVariable.INSTANCE.getIUser().getOapUid(), 1);
                    mThankMsgInfo = NdWeiboManager.getInstance(mContext).getFlowerMessage(ApplicationVariable.INSTANCE.getIUser().getOapUid(), 2);
                    result = TaskResult.OK;
                } catch (WeiBoException e1) {
                    e1.printStackTrace();
                } 
            }

            // A failed count (-1) reports FAILED, with 0 flowers.
            mMyFlower = NdWeiboManager.getInstance(mContext).getFlowerLeft();
            
            if (mMyFlower == -1) {
                mMyFlower = 0;
                result = TaskResult.FAILED;
            } else {
                // The task result depends only on the count, so it is OK even when fetching the
                // messages failed; onPostExecute then fills in the missing messages.
                result = TaskResult.OK;
            }
            return result;
        }
        

    }

    public TaskListener myTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            
            if (result == TaskResult.OK) {
                bIsGetData = true;
                llProgress.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
                
                mRequestMsgView.setVisibility(View.VISIBLE);
                mThankMsgView.setVisibility(View.VISIBLE);
                // Fallback order: server result, then the local database row, then a new empty
                // message with only the uid and type set.
                if(mRequestMsgInfo==null){
                    mRequestMsgInfo = NdWeiboDatabase.getInstance(mContext).getFlowerMessageInfo(ApplicationVariable.INSTANCE.getIUser().getOapUid(), 1);
                    if (mRequestMsgInfo == null) {
                        mRequestMsgInfo = new FlowerMessageInfo();
                        mRequestMsgInfo.setUid(ApplicationVariable.INSTANCE.getIUser().getOapUid());
                        mRequestMsgInfo.setType(1);
                    }
                }
                mRequestMsgView.setData(mRequestMsgInfo);
                
                
                if(mThankMsgInfo==null){
                    mThankMsgInfo = NdWeiboDatabase.getInstance(mContext).getFlowerMessageInfo(ApplicationVariable.INSTANCE.getIUser().getOapUid(), 2);                    
                    if (mThankMsgInfo == null) {
                        mThankMsgInfo = new FlowerMessageInfo();
                        mThankMsgInfo.setUid(ApplicationVariable.INSTANCE.getIUser().getOapUid());
                        mThankMsgInfo.setType(2);
                    }
                }
                mThankMsgView.setData(mThankMsgInfo);
                
                setMyInfo();
            }else{
                llProgress.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                tvTip.setText(mContext.getString(R.string.get_fail));
            }
        }
    };

    public void setMyInfo(){
        // Prints the label directly followed by the count, for example the label then 5; the
        // parent then receives what = 100 with the count in arg1.
        tvMyInfo.setText(String.format("%s%d", mContext.getString(R.string.my_flower_number), mMyFlower));
        
        if(mhandler!=null){
            Message message=new Message();
            message.what=100;
            message.arg1=mMyFlower;
            mhandler.sendMessage(message);
        }
        
    }
    
    public void onDestroy() {
        // Cancels only a task that is still running; a finished task is left alone.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }
    }

    /**
     * Both checks are needed because the message views stay null until init runs.
     */
    public void onPause() {
        if(mRequestMsgView!=null){
            mRequestMsgView.onPause();
        }
        if(mThankMsgView!=null){
            mThankMsgView.onPause();
        }
    }

}
