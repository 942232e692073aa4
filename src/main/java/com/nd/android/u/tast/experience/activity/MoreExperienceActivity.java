/*
 * Shows the bound user's list of experience items, filling it first from a JSON string cached in
 * shared preferences and then refreshing it on every resume. onCreate first copies any saved
 * OapScore back into the TaskGlobalVariable singleton. It then binds the views, parses the cached
 * JSON into MoreExperienceItem objects and shows them if any survive filtering. onResume passes
 * the list, adapter and handler to DateWidgetActivity.initMoreExperience. The handler then
 * switches the progress bar, tip and list by message code. onSaveInstanceState writes the global
 * score back, so a recreated activity restores it before any view is built.
 */
package com.nd.android.u.tast.experience.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.experience.adapter.MoreExperienceAdapter;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.view.PortraitLevel;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.task.OapScore;
import com.product.android.utils.SharedPreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreExperienceActivity extends Activity {
    
    private MoreExperienceAdapter mAdapter;
    
    private PortraitLevel mPortraitLevel;
    
    private ProgressBar mProgressBar;
    
    private TextView mTip;
    
    private ListView mListView;

    
    /**
     * Message codes: -1 shows the data-error tip, 1 shows the no-data tip, 0 shows the list; any
     * other code changes nothing. Both failure codes hide the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case -1:
                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    mTip.setVisibility(View.VISIBLE);
                    mTip.setText(R.string.common_get_data_error);
                    mListView.setVisibility(View.GONE);
                    break;
                case 1:
                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    mTip.setVisibility(View.VISIBLE);
                    mTip.setText(R.string.score_more_exp_no_data);
                    mListView.setVisibility(View.GONE);
                    break;
                case 0:
                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    // Unlike the cached path, which makes the tip INVISIBLE, code 0 leaves the tip
                    // VISIBLE with whatever text it already has.
                    mTip.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_experience);

        // A missing entry or one that is not an OapScore leaves the global score unchanged.
        if(savedInstanceState != null) {
            Serializable saveData = savedInstanceState.getSerializable("OAP_DATA");
            if(saveData instanceof OapScore) {
                TaskGlobalVariable.getInstance().mOapScore = (OapScore)saveData;
            }
        }

        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.header_morepoints_title);

        mPortraitLevel = (PortraitLevel) findViewById(R.id.pl);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTip = (TextView)findViewById(R.id.tip);
        mListView = (ListView) findViewById(R.id.lv);
        mAdapter = new MoreExperienceAdapter(this, findViewById(R.id.root), mListView);
        mListView.setAdapter(mAdapter);
        
        //优先读取缓存 页面显示完在进行网络访问
        SharedPreferenceHelper sharePre = SharedPreferenceHelper.getInstance(MoreExperienceActivity.this);
        // The key is "moreexpdata" followed by the bound user's uid, for example
        // "moreexpdata1001", so each user reads only their own cache.
        String moreExpData = sharePre.loadKey("moreexpdata" + ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid());
        
        // A null or empty cache skips parsing, and the views stay as laid out until the refresh
        // started in onResume reports back.
        if((moreExpData != null) && (moreExpData.length() > 0)) {
            JSONObject jsonData = null;
            try {
                // A malformed string is only logged, leaving jsonData null and the list empty.
                jsonData = new JSONObject(moreExpData);
            }
            catch(JSONException e ) 
            {
                e.printStackTrace();
            }
            List<MoreExperienceItem> list = new ArrayList<MoreExperienceItem>();
            if(jsonData != null) {
                try {
                    // getJSONArray throws when "items" is missing; an exception partway through
                    // the loop keeps the items already added.
                    JSONArray jsonArray = jsonData.getJSONArray("items");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        // A missing "isopen" defaults to 2, so only entries whose isopen is
                        // exactly 1 are shown.
                        int isOpen = temp.optInt("isopen", 2);
                        if(isOpen == 1) {
                            MoreExperienceItem item = new MoreExperienceItem();
                            item.setItemname(temp.optString("itemname"));
                            item.setCondition(temp.optString("condition"));
                            item.setExp(temp.optInt("exp"));
                            item.setMoney(temp.optInt("money"));
                            item.setFlower(temp.optInt("flower"));
                            // Status 1 maps to FINISH and 2 to FAIL. Anything else, including a
                            // missing field (optInt gives 0), maps to NORMAL.
                            int status = temp.optInt("status");
                            if (status == 1) {
                                item.setStatus(DateWidgetActivity.MORE_EXP_STATUS.FINISH);
                            } else if (status == 2) {
                                item.setStatus(DateWidgetActivity.MORE_EXP_STATUS.FAIL);
                            } else {
                                item.setStatus(DateWidgetActivity.MORE_EXP_STATUS.NORMAL);
                            }
                            item.setItemCode(temp.optString("itemcode"));
                            item.setUrl(temp.optString("url"));
                            list.add(item);
                        }
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // Views change only when at least one item survived. Otherwise the network result
            // alone decides what is shown.
            if(!list.isEmpty()) {
                mAdapter.setData(list);
                DateWidgetActivity.setListViewHeightBasedOnChildren(mListView);
                if(mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                mTip.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the screen repeats the request; results
        // arrive through the handler codes above.
        DateWidgetActivity.initMoreExperience(this, mListView, mAdapter, null, handler);

        mPortraitLevel.updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is read back at the top of onCreate when the activity is recreated.
        outState.putSerializable("OAP_DATA", TaskGlobalVariable.getInstance().mOapScore);
    }
}
