/*
 * Home page listing the user's own posts, built on TweetListBaseActivity with a profile header:
 * avatar, name, received-flower count, weather and scrolling entries. initData starts GetUserTask,
 * which loads each piece in the background and publishes it as soon as it is ready.
 * onProgressUpdate routes each piece to its views by runtime type, and onPostExecute hands over
 * the unread-message counts. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, refreshes the avatar when the current user's head image changes.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.activity.SendFlowerManagerActivity;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.utils.Weather;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;

/**
 * 我的微博列表页面
 */
public class TweetListActivity extends TweetListBaseActivity implements View.OnClickListener {

    private ImageView mAvatar;
    private ImageView mCover;
    private TextView mName;

    private Button actionButton;
    private TextView actionTv;

    /** 天气LinearLayout */
    private LinearLayout llWeather;
    /** 天气text */
    private TextView txtWeather;
    /** 天气图标 */
    private ImageView imgWeatherIcon;
    /** 气温text */
    private TextView txtWeatherTemperature;

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // 指定列表布局
        weibo_list_layout_id = R.layout.weibo_list;
        // Both layout ids are assigned before super.onCreate so they are already set when the base
        // class builds the list.
        weibo_list_header_layout_id = R.layout.weibo_list_headers;
        super.onCreate(savedInstanceState);

        findViewById(R.id.ibBugFeedBack).setOnClickListener(this);

        mCover = (ImageView) findViewById(R.id.background_image);

        // 设置个人专区内容
        final ViewStub friendHead = (ViewStub) mHeaderView.findViewById(R.id.profile_item_stub);
        friendHead.inflate();

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Header placeholder height is a third of the screen minus 34 dp. For example, 1920 px at
        // density 3 gives 640 − 102 = 538 px.
        final int headerViewHeigh = (int) (displayMetrics.heightPixels / 3 - 34 * displayMetrics.density);
        mHeaderView.findViewById(R.id.place_holder).setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerViewHeigh));

        View extraInfoView = findViewById(R.id.profile_item);
        actionButton = (Button)extraInfoView.findViewById(R.id.profile_action_button);
        actionTv = (TextView)extraInfoView.findViewById(R.id.profile_action_tv);
        llWeather = (LinearLayout) extraInfoView.findViewById(R.id.weather_layout);
        txtWeather = (TextView) extraInfoView.findViewById(R.id.weather);
        // Shows a waiting text until GetUserTask publishes a Weather value.
        txtWeather.setText(R.string.weather_wait_uploading);
        imgWeatherIcon = (ImageView) extraInfoView.findViewById(R.id.weather_icon);
        txtWeatherTemperature = (TextView) extraInfoView.findViewById(R.id.weather_temperature);

        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdatePersonInfoReceiver,
                new IntentFilter(PersonInfoBroadHelper.ACTION_HOMEPAGE_UPDATE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdatePersonInfoReceiver);
    }

    private BroadcastReceiver mUpdatePersonInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int code = intent.getIntExtra("code", 0);
            switch (code) {
                // 头像更新
                case 1006:
                    long oapuid = intent.getLongExtra("oapuid", 0);
                    // Reloads the avatar only when the update is for the signed-in user, not
                    // another contact.
                    if (oapuid == ApplicationVariable.INSTANCE.getIUser().getOapUid()) {
                        HeadImageLoader.displayImage(ApplicationVariable.INSTANCE.getIUser().getOapUid(),
                                ApplicationVariable.INSTANCE.getIUser().getBindUser().getSysavatar(), mAvatar);
                    }
                    break;
            }
        }
    };

    private void initHeaderView(OapUser user) {
        // Called from onProgressUpdate, so mAvatar and mName stay null until the user has loaded;
        // the receiver and clearOldAccountUI run before that point too.
        mAvatar = (ImageView) mHeaderView.findViewById(R.id.my_avatar);
        mName = (TextView) mHeaderView.findViewById(R.id.name);

        HeadImageLoader.displayImage(user.getFid(), user.getSysavatar(), mAvatar);
        mAvatar.setOnClickListener(this);
        mName.setText(user.getUserName());
    }

    @Override
    public void onClick(View v) {
        final long id = v.getId();
        if (R.id.ibBugFeedBack == id) {
            // 点击app用户吐槽按钮
            WeiboCallOtherModel.openChat(this, 10003342L);
        } else if (R.id.my_avatar == id) {
            // 点击个人专区头像
            WeiboActivityUtils.toTweetProfileActivity(this, GlobalSetting.getUid());
        } else if(R.id.profile_action_button == id) {
            Intent intent = new Intent(this, SendFlowerManagerActivity.class);
            // Opens the flower manager with request code 1003.
            startActivityForResult(intent, 1003);
        }else {
            // Ids not handled here go to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    protected void initData(boolean newData) {
        // The header task starts alongside the base list loading, and each user switch starts it
        // again through refreshWhenSwitchUser.
        new GetUserTask().execute();
        super.initData(newData);
    }

    @Override
    public void refreshWhenSwitchUser() {
        initData(true);
    }

    @Override
    public void clearOldAccountUI() {
        super.clearOldAccountUI();
        // Null checks are needed because these views are only assigned once GetUserTask has
        // published data.
        if (mAvatar != null) {
            mAvatar.setImageResource(R.drawable.face_default);
        }
        if (mName != null) {
            mName.setText("");
        }
        if (actionButton != null) {
        	actionButton.setClickable(false);
        }
        
        if (actionTv != null) {
        	actionTv.setVisibility(View.GONE);
        }
    }

    private class GetUserTask extends NdTinyHttpAsyncTask<Long, Object, WbUnreadMsgInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected WbUnreadMsgInfo doInBackground(Long... param) {
            // Values are published one at a time, in this order: user, flower count, weather,
            // scroll entries. Each part of the header therefore updates as soon as its data
            // arrives.
            final OapUser oapUser = WeiboCallOtherModel.synGetOapUser(GlobalSetting.getUid());
            publishProgress(oapUser);
            final NdWeiboManager ndWeiboManager = NdWeiboManager.getInstance(TweetListActivity.this);
            try {
                // On failure the exception is printed and mReceiveNum keeps its previous value,
                // which is still published.
                mReceiveNum = ndWeiboManager.getUserReceiveFlower(GlobalSetting.getUid());
            } catch (WeiBoException e1) {
             	e1.printStackTrace();
            }
            publishProgress(mReceiveNum);

            // A Weather object is published even when the fetch returns null. The empty instance
            // then makes onProgressUpdate show the failure text instead of leaving the waiting
            // text.
            Weather weather = Weather.syncGetWeather(TweetListActivity.this, "101230101");
            if (weather != null) {
                publishProgress(weather);
            } else {
                weather = new Weather();
                publishProgress(weather);
            }
            
            List<String[]> lotlist = WeiboCallOtherModel.toTastGetData();
            // Scroll entries are published only when the list is non-empty, so the scrolling area
            // is left as is otherwise.
            if (lotlist != null && lotlist.size() > 0) {
            	publishProgress(lotlist);
            }

            WbUnreadMsgInfo unreadCount = null;
            try {
                unreadCount = ndWeiboManager.getWeiboMsgUnreadCount();
            } catch (WeiBoException e1) {
            	e1.printStackTrace();
            }

            // Null when the unread-count request fails; onPostExecute passes it on unchanged.
            return unreadCount;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Only the first value is examined, and its runtime type picks the header part to
            // update; a count published as another type matches no branch.
            final Object obj = values[0];
            if (obj instanceof OapUser) {
                mOapUser = (OapUser) obj;
                initHeaderView(mOapUser);
            } else if (obj instanceof Integer) {
                actionTv.setVisibility(View.VISIBLE);
                actionTv.setText(String.valueOf(mReceiveNum));
                // The flower button becomes clickable only after a count has arrived;
                // clearOldAccountUI disables it again on a user switch.
                actionButton.setClickable(true);
                actionButton.setOnClickListener(TweetListActivity.this);
            } else if (obj instanceof Weather) {
                Weather weather = (Weather) obj;
                // A forecast text is required before the cover, icon and temperature change;
                // otherwise only the failure text is shown.
                if (weather != null && !TextUtils.isEmpty(weather.getForecastWeather())) {
                    llWeather.setBackgroundResource(R.drawable.weather_txt_bg);  // 设置背景
                    mCover.setImageResource(weather.getCoverResourceId());
                    txtWeather.setText(weather.getForecastWeather());
                    imgWeatherIcon.setImageResource(weather.getWeatherResourceId());
                    txtWeatherTemperature.setText(weather.getForecastTemp());
                } else {
                	txtWeather.setText(R.string.weather_uplading_fail);
                }
            } else if(obj instanceof List<?>){
                List<String[]> lotlist = (List<String[]>) obj;
            	TweetListActivity.this.updateScrollDoubleLayout(lotlist);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(WbUnreadMsgInfo result) {
            mUnreadMsgInfo = result;
            initUnreadCountView(result);
            super.onPostExecute(result);
        }
    }
}
