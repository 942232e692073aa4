/*
 * Shows the screen where a user collects experience rewards. onCreate restores a saved score into
 * the shared TaskGlobalVariable holder, wires the list and adapter, and fetches the user's score
 * on a worker thread; the portrait level view is then refreshed on the UI thread. Each onResume
 * reloads the action list on another worker thread, which reports its outcome to the handler as 0
 * (rows shown), 1 (empty) or -1 (error) to switch the progress bar and list visibility. The
 * adapter receives this activity as its listener, and a level-up plays a frame animation that ends
 * by offering a lottery dialog.
 */
package com.nd.android.u.tast.experience.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.experience.adapter.ReceiveExpAdapter;
import com.nd.android.u.tast.experience.adapter.ReceiveExperienceAdapter;
import com.nd.android.u.tast.experience.common.IMDialogHelper;
import com.nd.android.u.tast.experience.view.PortraitLevel;
import com.product.android.commonInterface.task.OapScore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveExperienceActivity extends Activity implements ReceiveExperienceAdapter.OnUpdateLevelListener {
    private PortraitLevel  mPortraitLevel;
    private ProgressBar    mProgressBar;
    private ListView       mListView;
    private ReceiveExperienceAdapter mAdapter;
    
    // 动画view
    private ImageView animationIV;
    private AnimationDrawable animationDrawable; 
    // 抽奖标记
    private boolean mLoadingLot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_experience);
        // 恢复临时缓存的数据
        if(savedInstanceState !=null){
            // The global score is replaced only when the saved value is an OapScore; otherwise the
            // existing global value stays.
            Serializable saveData =  savedInstanceState.getSerializable( "OAP_DATA" );
            if(saveData instanceof OapScore ){
            	TaskGlobalVariable.getInstance().mOapScore =  (OapScore) saveData;
            }
        }
        mLoadingLot = getIntent().getBooleanExtra("loadingLot", false);
        
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.header_receive_title);
        
        mPortraitLevel = (PortraitLevel) findViewById(R.id.pl);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mListView = (ListView) findViewById(R.id.lv);
        // Passing this activity as the third argument routes the adapter's callbacks to onUpdate
        // and onLevelUpNotify.
        mAdapter = new ReceiveExperienceAdapter(this, mListView, this);
        mListView.setAdapter(mAdapter);
        
        // 动画
        animationIV = (ImageView)findViewById(R.id.animationIV);
 	    // The cast requires the layout to give this ImageView an AnimationDrawable; any other
 	    // drawable throws ClassCastException during onCreate.
 	    animationDrawable = (AnimationDrawable)animationIV.getDrawable();
 	    
        // 刷新视图
        initData();
    }
    /**更新UI
     */
    private void initData() {
        // Network exceptions are only printed, which leaves score null, so a failed request
        // updates nothing and shows no message.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                AjaxCom ac = new AjaxCom();
                JSONObject score = null;
                try {
                    score = ac.getUserscore(0L);
                } catch (HttpAuthException e) {
                    e.printStackTrace();
                } catch (ResponseException e) {
                    e.printStackTrace();
                } catch (HttpServerException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                try {
                    // Only a reply whose code is 200 is copied into the shared score; other codes
                    // are ignored silently.
                    if(null!=score&&score.getInt("code")==200){
                    	// 临时数据存储
                    	TaskGlobalVariable.getInstance().mOapScore.setScoreData(score);
                        // Views may only be touched on the UI thread, so the refresh is posted
                        // from the worker thread.
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                mPortraitLevel.updateUI();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Being static, the method receives the activity, list, adapter and handler explicitly. A null
     * hd suppresses all status messages. Sent values: -1 when the request fails or the code is not
     * 200, 1 when there are no actions, and 0 just before the rows are bound.
     */
    public static void initReceiveExperience(final Activity activity, final ListView lv, final ReceiveExperienceAdapter adapter, final Handler hd) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                long time1 = System.currentTimeMillis();
                AjaxCom ac = new AjaxCom();
                JSONObject obj = null;
                try {
                    obj = ac.getActionlist();
                } catch (HttpAuthException e) {
                    e.printStackTrace();
                } catch (ResponseException e) {
                    e.printStackTrace();
                } catch (HttpServerException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                long time2 = System.currentTimeMillis();
                // 数据有问题
                if (obj == null) {
                    if (null != hd) {
                        hd.sendEmptyMessage(-1);
                    }
                    return;
                }
                // 数据正常，但常规性出错
                final List<ReceiveExpAdapter.ReceiveExperienceItem> list = new ArrayList<ReceiveExpAdapter.ReceiveExperienceItem>();
                try {
                    if (obj.getInt("code") != 200) {
                        if (null != hd) {
                            hd.sendEmptyMessage(-1);
                        }
                        return;
                    }
                    JSONArray jsonArray = obj.optJSONArray("action");
                    // A reply without an "action" array is treated as an empty list.
                    int length = jsonArray == null ? 0 : jsonArray.length();
                    if (length == 0) {
                        if (null != hd) {
                            hd.sendEmptyMessage(1);
                        }
                        return;
                    }
                    // Each entry becomes one item. A status of 0 maps to NOT_RECEIVED and 1 to
                    // RECEIVED; any other value leaves mStatus at the item's default.
                    for (int i = 0; i < length; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        ReceiveExpAdapter.ReceiveExperienceItem item = new ReceiveExpAdapter.ReceiveExperienceItem();
                        item.mItemCode = temp.optString("itemcode");
                        item.mItemName = temp.optString("itemname");
                        item.mExp = temp.optInt("exp");
                        item.mMoney = temp.optInt("money");
                        item.mActionId = temp.optInt("actionid");

                        int status = temp.optInt("status");
                        if (status == 0) {
                            item.mStatus = ReceiveExpAdapter.RECEIVE_EXP_STATUS.NOT_RECEIVED;
                        } else if (status == 1) {
                            item.mStatus = ReceiveExpAdapter.RECEIVE_EXP_STATUS.RECEIVED;
                        }
                        
                        list.add(item);
                    }
                } catch (JSONException e) {
                    // Items parsed before the error are kept and still shown. If the error happens
                    // before any item is added, no message is sent at all, so the progress bar
                    // stays visible.
                    Log.e(ReceiveExperienceActivity.class.getSimpleName(), e.getMessage());
                }

                // The list is non-empty only when at least one entry was parsed, so message 0 is
                // never sent for an empty result.
                if (!list.isEmpty()) {
                    long time3 = System.currentTimeMillis();
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (null != hd) {
                                hd.sendEmptyMessage(0);
                            }
                            // The data is set first so that the height helper measures the new
                            // rows, and the change notification follows the resize.
                            adapter.setData(list);
                            DateWidgetActivity.setListViewHeightBasedOnChildren(lv);
                            adapter.notifyDataSetChanged();
                            long time4 = System.currentTimeMillis();
                        }
                    });
                }
            }
        }).start();
    }
    
    // 处理返回结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 成功有数据
            case 0:
                if(null!=mProgressBar){
                    mProgressBar.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.VISIBLE);
                break;
            // 成功没数据
            case 1:
                if(null!=mProgressBar){
                    mProgressBar.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                ToastUtils.displayTimeLong(ReceiveExperienceActivity.this,getString( R.string.no_get_exp_data) );
                
                break;
            // 错误
            case -1:
                if(null!=mProgressBar){
                    mProgressBar.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                ToastUtils.displayTimeLong( ReceiveExperienceActivity.this , getString(R.string.common_get_data_error) );
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // The action list loads here rather than in onCreate, so the first load and every return
        // to the screen refresh it.
        initReceiveExperience(ReceiveExperienceActivity.this, mListView, mAdapter, handler);
        
    }

    @Override
    public void onUpdate() {
       // The adapter calls this after a reward changes the score, and the portrait level redraws
       // from the shared score.
       mPortraitLevel.updateUI();
    }

    @Override
    public void onLevelUpNotify() {
        startAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stopping first makes start replay from the first frame; start alone does not restart an
     * animation that is already running.
     */
    private void startAnimation(){  
        animationIV.setVisibility(View.VISIBLE);    
         
 	     // 播放前必须先停止  
         animationDrawable.stop();  
 		 animationDrawable.start();  
 		 // 获取播放动画时长
 		 int duration = 0;  
 		 for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {  
 		     duration += animationDrawable.getDuration(i);  
 		 }
         
         Handler handlerAnimation = new Handler();
         handlerAnimation.postDelayed(new Runnable() {
             
             @Override
             public void run() {
            	 animationDrawable.stop();
                 animationIV.setVisibility(View.GONE);
                 // 动画播放完后，提示抽奖
                 try{
                	 // The visibility is set to GONE just above, so on this path the check always
                	 // passes and the dialog is always offered.
                	 if(animationIV.getVisibility() == View.GONE){
                		 IMDialogHelper.toLotActivityDialog(ReceiveExperienceActivity.this,"恭喜你！获得1次抽奖机会！\n是否现在就进行抽奖呢？");
                	 }
                 }catch(Exception e){
                	 e.printStackTrace();
                 }
             }
         }, duration);
    }
    
    // 临时数据存储
    @Override
    protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The score is saved under the same "OAP_DATA" key that onCreate reads back, so it
            // survives when the activity is recreated.
            outState.putSerializable("OAP_DATA", TaskGlobalVariable.getInstance().mOapScore);
    };
}
