/*
 * Shows a user's profile page: a pull-to-refresh list of that user's posts below a header with
 * avatar, name, signature, age badge, weather, a flower count and a tab fragment, plus a birthday
 * banner when the server reports a birthday. onCreate decides from the "uid" extra whether the
 * page is the signed-in user's own (MINE) or someone else's (OTHER), then starts GetUserTask,
 * GetWeatherTask and GetBirthuserTask. GetUserTask fills the header and, on first load, asks
 * Manager for the timeline with ServerCallback as listener, which routes results to
 * afterGetNewTweetList or afterGetMoreTweetList on the UI thread. The mHasMoreTweet and
 * mIsLoadingNew flags gate paging between those paths. Three receivers keep the list and header in
 * step with likes, deletes, replies and profile edits made elsewhere, and follow, blacklist,
 * blessing and hidden-love actions each run in their own background task.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.contact.ui.activity.MyContact;
import com.android.u.weibo.weiboInterfaceImpl.XiaoyouCallOtherModel;
import com.android.u.weibo.cropimage.business.UpdateImage;
import com.android.u.weibo.cropimage.ui.activity.ModifyPortraitActivity;
import com.android.u.weibo.flower.ui.activity.SendFlowerManagerActivity;
import com.android.u.weibo.flower.ui.dialog.SendFlowerDialog;
import com.android.u.weibo.flower.ui.widget.FlowerMsgValueView;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.ui.adapter.TweetListAdapter;
import com.android.u.weibo.weibo.ui.dialog.BetterPopupWindow;
import com.android.u.weibo.weibo.ui.fragment.HomePageTabFragment;
import com.android.u.weibo.weibo.ui.widget.MarqueeText;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.ImageUtil;
import com.android.u.weibo.weibo.utils.TweetCountForGlances;
import com.android.u.weibo.weibo.utils.Weather;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.backpack.BackPackItem;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.TagInfo;
import com.product.android.commonInterface.task.BirthBlessResult;
import com.product.android.commonInterface.task.BirthUserData;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;
import com.product.android.ui.activity.ShowImageActivity;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item-click and send-flower-dialog listener, so one onClick
 * dispatches every header and action-bar button by view id, and the flower dialog reports back
 * through onSuccessNum.
 */
public class TweetProfileActivity extends PanoramaBaseFragmentAcitvity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ISendFlowerDialogListener {
    /**
     * Built once in onCreate from mHeaderView; every header update goes through these cached
     * views.
     */
    private HeaderViewHolder mHeaderViewHolder;
    private PullToRefreshListView mListView;
    private TweetListAdapter mAdapter;
    private ServerCallback mCallback;
    /**
     * True while another older page may exist; onLastItemVisible clears it before it asks for a
     * page, so further last-item events return early, and afterGetMoreTweetList sets it again
     * unless the page came back empty.
     */
    private boolean mHasMoreTweet = true;
    /**
     * Set by pull-to-refresh and cleared by every branch of afterGetNewTweetList; while set,
     * loading older posts is suppressed so the two requests do not interleave.
     */
    private boolean mIsLoadingNew = false;
    /**
     * Loading or "no more data" footer; shares the bottom of the list with mEmptyView, and only
     * one of the two is meant to be visible.
     */
    private View mFootView;
    private View mHeaderView;
    private View mEmptyView;
    /**
     * Owner of the profile; an intent value of 0 is replaced with the signed-in user's id in
     * onCreate.
     */
    private long mUid;
    private OapUser mOapUser;
    private UserPageInfo mWeiboUser;
    /**
     * Second account id passed with every timeline request; stays 0 for OTHER pages and is set for
     * MINE pages from mWeiboUser or GlobalSetting.accessTokenSina.
     */
    private long mSinaUid = 0;
    private Button mBtnFollow;
    /**
     * MINE or OTHER, fixed in onCreate; it decides which buttons are shown and which broadcasts
     * are honoured.
     */
    private int mWhose;
    private static final int MINE = 0;
    private static final int OTHER = 1;
    /**
     * Read in the background by GetUserTask for OTHER pages and flipped by MoreActionTask; it
     * picks the label and the action of the popup's blacklist button.
     */
    private boolean mIsInBlackList = false;

    private ImageView mImgCover;
    private GetblessTask getblessTask;
    private GetBirthuserTask getBirthuserTask;
    private Handler mHander;
    /**
     * Bless count handed back to the caller by Finish when it is positive; set by GetBirthuserTask
     * and by a successful GetblessTask.
     */
    private int mBlessCnt = 0;
    private Button mblessingBtn;
    private TextView mTxtHeartNum;
    private TextView mTextSendGift;
    private ImageView mAddOneImg;
    /**
     * Set once initBirthdayBanner has looked up the banner views; GetblessTask touches
     * mTxtHeartNum and the other banner fields only when this is true, because they are null
     * before that.
     */
    boolean isInitBirthdayBanner = false;

    /**
     * Flower data for the profile; written by GetUserTask on a background thread and read on the
     * UI thread by initHeaderView and onSuccessNum.
     */
    private FlowerMessageInfo mFlowerInfo;
    private AddHiddenLoveTask mAddHiddenLoveTask;
    /**
     * Null until initHeaderView first runs; GetUserTask.onPostExecute uses that null to start the
     * first timeline request only once.
     */
    private HomePageTabFragment mFragment;

    /**
     * Keeps a second follow or unfollow task from starting; MoreActionTask.onPostExecute clears it
     * whatever the result.
     */
    boolean isQuickClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_profile_page);
        Log.d("TIMECOST", "WEIBO 场景1：查看个人主页（个人主页中的数据内容）-Time:" + System.currentTimeMillis());

        // A missing extra reads as 0. Example: uid 0 becomes the signed-in id and gives MINE, the
        // signed-in id itself gives MINE, and any other id gives OTHER.
        mUid = getIntent().getLongExtra("uid", 0);
        if (mUid == GlobalSetting.getUid()) {
            mWhose = MINE;
        } else if (mUid == 0) {
            // 未传入uid时查看自己的主页
            mUid = GlobalSetting.getUid();
            mWhose = MINE;
        } else {
            mWhose = OTHER;
        }

        findViewById(R.id.back).setOnClickListener(this);
        mImgCover = (ImageView) findViewById(R.id.background_image);
        mListView = (PullToRefreshListView) findViewById(R.id.tweet_list_view);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = inflater.inflate(R.layout.weibo_list_header, null);

        // Must run after mHeaderView is inflated, because every holder field is looked up inside
        // that view.
        mHeaderViewHolder = createHeaderViewHolder();
        // Added as a non-selectable header, so taps on it never reach onItemClick as a post.
        mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);

        mEmptyView = inflater.inflate(R.layout.tweet_profile_empty_view, null);

        if (mWhose == MINE) {
            ((TextView) mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_me);
        } else {
            ((TextView) mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_other);
        }
        mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
        // The empty view is added before the loading footer, so it sits directly under the last
        // post; showEmptyView hides the footer whenever it shows this view.
        mListView.getRefreshableView().addFooterView(mEmptyView, null, false);
        mListView.getRefreshableView().addFooterView(mFootView, null, false);

        mAdapter = new TweetListAdapter(this);
        // Gives the adapter the profile owner's id to use when it renders posts.
        mAdapter.setCurUid(mUid);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // 设置下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Resets paging and marks a new-list load in progress, then reloads the timeline and
            // the user info together; mCallback is read at refresh time, so it is already set by
            // then.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                mHasMoreTweet = true;
                mIsLoadingNew = true;
                Manager weiboManager = Manager.getInstance(TweetProfileActivity.this);
                weiboManager.refreshUserTimeline(mUid, mSinaUid, true, mCallback);
                new GetUserTask().execute();
                // Restarts the birthday lookup only when the previous one has finished, so two
                // such tasks never run at once from a refresh.
                if (getBirthuserTask != null && getBirthuserTask.getStatus() == NdTinyHttpAsyncTask.Status.FINISHED) {
                    getBirthuserTask = new GetBirthuserTask();
                    getBirthuserTask.execute();
                }

            }
        });

        // 设置加载更多
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public synchronized void onLastItemVisible() {
                if (!mHasMoreTweet || mIsLoadingNew) {
                    return;
                }
                TopicInfo lastTopic = (TopicInfo) mAdapter.getLastItem();
                if (lastTopic != null) {
                    mFootView.setVisibility(View.VISIBLE);
                    // Cleared before the request is sent, so repeated last-item events while it
                    // runs return at the guard above; afterGetMoreTweetList reopens paging.
                    mHasMoreTweet = false;
                    Manager weiboManager = Manager.getInstance(TweetProfileActivity.this);
                    weiboManager.getOlderUserTimeline(mUid, mSinaUid,
                            WeiboUtil.getLastNdTweetId(mAdapter.getData(), lastTopic), lastTopic.post_time, mCallback);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // 设置滚动监听器
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 请求用户和天气信息
        findViewById(R.id.arrow_to_setting).setVisibility(View.VISIBLE);
        // Created before the first request is made; every timeline call in this class passes this
        // same listener.
        mCallback = new ServerCallback();
        new GetUserTask().execute();
        new GetWeatherTask().execute();
        // This receiver is registered on the activity context, while the next two use
        // LocalBroadcastManager; onDestroy unregisters each one the same way it was registered.
        registerReceiver(mMessageReceiver, new IntentFilter("like-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReplyOrRetweetReceiver,
                new IntentFilter("refresh_data"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdatePersonInfoReceiver,
                new IntentFilter(PersonInfoBroadHelper.ACTION_HOMEPAGE_UPDATE));

        getBirthuserTask = new GetBirthuserTask();
        getBirthuserTask.execute();

        // Receives the outcome of the UpdateImage upload started by mUpdatePersonInfoReceiver.
        // Because the handler is created here on the main thread, its messages are handled on the
        // UI thread. A null message is treated as a failed upload.
        mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    ToastUtils.display(R.string.header_pic_upload_fail);
                    return;
                }
                switch (msg.what) {
                    case 0: // 获取图片失败
                        mHeaderViewHolder.pbarAvatar.setVisibility(View.GONE);
                        ToastUtils.display(R.string.portrait_error_picture);
                        break;
                    case 1: // 上传成功
                        PersonInfoBroadHelper.INSTANCE.sendUpdateAvaBroadCast(mUid);
                        updateAvatar();
                        break;
                    case 2: // 上传失败
                        mHeaderViewHolder.pbarAvatar.setVisibility(View.GONE);
                        ToastUtils.display(R.string.header_pic_upload_fail);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Hiding the empty view leaves the footer as it is; only showing it forces the footer out.
     */
    private void showEmptyView(boolean toShow) {
        if (toShow) {
            // 第一页没任何微博时才显示，底部FootView与EmptyView只能出现其中之一
            mFootView.setVisibility(View.GONE);
             mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles two kinds of "like-event" broadcast: a local delete, which removes the post from the
     * adapter data, or a like change, which updates one post's like state. Either way it rechecks
     * whether the list is now empty.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean afterDelete2Refresh = intent.getBooleanExtra("afterDelete2Refresh", false);
            if (afterDelete2Refresh) { // 本地删除事件
                TopicInfoList tweetList = mAdapter.getData();
                if (tweetList != null) {
                    // A missing id reads as 0 and is passed to removeItemByID as is.
                    tweetList.removeItemByID(intent.getLongExtra("deleteTweetId", 0));
                    mAdapter.notifyDataSetChanged();
                }
            } else { // 赞事件
                long id = intent.getLongExtra("id", 0);
                boolean like = intent.getBooleanExtra("like", false);
                mAdapter.setLike(id, like);
                mAdapter.notifyDataSetChanged();
            }
            if (null == mAdapter.getData() || mAdapter.getData().isEmpty()) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        }
    };
    /**
     * Dispatches profile-change broadcasts on the "code" extra. Most codes are ignored on OTHER
     * pages. 1003 updates the blacklist on any page, 1005 applies only to OTHER pages, and 1006
     * only refreshes the avatar when "oapuid" matches this page.
     */
    private BroadcastReceiver mUpdatePersonInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("code", 0)) {
            case 1000:
                if (mWhose != OTHER) {
                    // Either URI may be absent; UpdateImage then gets null for that image, and no
                    // local file is looked up for it.
                    Uri headUri = null;
                    Uri showUriStr = null;
                    File headlocal = null;
                    File showlocal = null;
                    if (intent.hasExtra("headUri")) {
                        headUri = intent.getParcelableExtra("headUri");
                        headlocal = new File(ImageUtils.getImgLocalPathByUri(TweetProfileActivity.this, headUri));
                    }
                    if (intent.hasExtra("showUriStr")) {
                        showUriStr = intent.getParcelableExtra("showUriStr");
                        showlocal = new File(ImageUtils.getImgLocalPathByUri(TweetProfileActivity.this, showUriStr));
                    }

                    // The progress bar stays visible until mHander gets an upload result or
                    // updateAvatar hides it.
                    mHeaderViewHolder.pbarAvatar.setVisibility(View.VISIBLE);
                    UpdateImage upAvatar = new UpdateImage(TweetProfileActivity.this, headUri, showUriStr, mHander);
                    upAvatar.update();
                    if (null != headlocal && headlocal.exists()) {
                        headlocal.delete();
                    }
                    if (null != showlocal && showlocal.exists()) {
                        showlocal.delete();
                    }
                }
                break;
            case 1001:
                if (mWhose != OTHER) {
                    ArrayList<TagInfo> taglist = (ArrayList<TagInfo>) intent.getSerializableExtra("taglist");
                    if (mFragment != null) {
                        mFragment.updateTagList(taglist);
                    }
                }
                break;
            case 1002:
                if (mWhose != OTHER) {
                    ArrayList<Image> imagelist = (ArrayList<Image>) intent.getSerializableExtra("albumlist");
                    if (mFragment != null) {
                        mFragment.updateImageList(imagelist);
                    }
                }
                break;
            case 1003:
                ArrayList<BlackListPerson> balckList = (ArrayList<BlackListPerson>) intent.getSerializableExtra("blacklist");
                if (mFragment != null) {
                    mFragment.updateBalckList(balckList);
                }
                break;
            case 1004:
                if (mWhose != OTHER) {
                    BindUser bindser = (BindUser) intent.getSerializableExtra("binduser");
                    if (bindser != null) {
                        mHeaderViewHolder.txtSignature.setText(bindser.getSignature());
                    }
                }
                break;
            case 1005:
                if (mWhose != MINE) {
                    OapUser bindser = (OapUser) intent.getSerializableExtra("oapuser");
                    if (bindser != null) {
                        // A null signature is passed so that updateInfo keeps the current
                        // signature text and only refreshes the age and gender badge.
                        updateInfo(null, bindser.getAge(), bindser.getGender());
                    }
                }
                break;
            case 1006:
                if(intent.getLongExtra("oapuid", 0) == mUid){
                    // updateAvatar does work only on MINE pages, so on an OTHER page a matching id
                    // changes nothing visible.
                    updateAvatar();
                }
                break;
            default:
                break;
            }
        }
    };
    private BroadcastReceiver mReplyOrRetweetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands reply and retweet refresh broadcasts to WeiboUtil, which updates the adapter
            // from the intent.
            WeiboUtil.recvRefreshDataBroadCast(intent, mAdapter);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mWeiboUser != null) {
            int bindState = Manager.getInstance(this).getBindState(Manager.BUSINESSID_GET_TEETLIST_FRIENDS);
            if (Manager.STATE_CHANGED == bindState || Manager.STATE_UNBIND == bindState) {
                Manager weiboManager = Manager.getInstance(this);
                mSinaUid = 0;
                // mSinaUid is reset to 0 first, so an OTHER page, or a missing token, requests the
                // timeline without a second account id.
                if (GlobalSetting.accessTokenSina != null && mWhose == MINE) {
                    mSinaUid = Long.valueOf(GlobalSetting.accessTokenSina.msinaUid);
                }
                weiboManager.refreshUserTimeline(mUid, mSinaUid, true, mCallback);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mWhose == MINE) {
            setRequestMsg();
        }
    }

    private void setRequestMsg() {
        // Reads the stored flower message for this uid from the local database. On an OTHER page
        // with no message set, the view is hidden; otherwise it is shown with whatever was read.
        FlowerMessageInfo mRequestInfo = NdWeiboDatabase.getInstance(this).getFlowerMessageInfo(
                mUid, 1);
        if (mWhose == OTHER && !FlowerMsgValueView.hasSetFlowerMsg(mRequestInfo)) {
            mHeaderViewHolder.viewMsgValue.setVisibility(View.GONE);
            return;
        }
        if (mHeaderViewHolder != null && mHeaderViewHolder.viewMsgValue != null) {
            mHeaderViewHolder.viewMsgValue.setVisibility(View.VISIBLE);
            mHeaderViewHolder.viewMsgValue.setValue(mRequestInfo);
        }
    }

    private void updateAvatar() {
        // Only the user's own avatar is reloaded, from the bound user's current sysavatar. The
        // fragment is told to refresh, and the upload progress bar is hidden, looked up again
        // first if the holder lost it.
        if (mWhose == MINE) {
            HeadImageLoader.displayImage(mUid, ApplicationVariable.INSTANCE.getIUser().getBindUser().getSysavatar(),
                    mHeaderViewHolder.imgAvatar);
            if (mFragment != null) {
                mFragment.updatePersonalInfo();
            }
            if (null == mHeaderViewHolder.pbarAvatar) {
                mHeaderViewHolder.pbarAvatar = (ProgressBar) mHeaderView.findViewById(R.id.my_avatar_progressbar);
            }
            mHeaderViewHolder.pbarAvatar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TweetCountForGlances.getInstance(this).postGlancesCount();
        if (mHeaderViewHolder != null && mHeaderViewHolder.viewMsgValue != null) {
            mHeaderViewHolder.viewMsgValue.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getBirthuserTask != null && getBirthuserTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            getBirthuserTask.cancel(true);
        }
        if (mAddHiddenLoveTask != null && mAddHiddenLoveTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mAddHiddenLoveTask.cancel(true);
        }
        unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReplyOrRetweetReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdatePersonInfoReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicInfo tweet = (TopicInfo) parent.getAdapter().getItem(position);
        if (tweet != null && !WeiboUtil.isLocalTopic(tweet)) {
            WeiboActivityUtils.toCommentListActivity(this, tweet);
        }
    }

    private int mSendFlowSuc = 0; // 送花成功但花信息尚未加载时暂存的收花数

    @Override
    public void onSuccessNum(Context context, int flowerNum, List<BackPackItem> backlist) {
        if (mFlowerInfo == null) {
            mSendFlowSuc = flowerNum;
        } else {
            mSendFlowSuc = 0;
            mFlowerInfo.receiveFlowerNum = flowerNum;
            mHeaderViewHolder.actionTv.setText(String.valueOf(mFlowerInfo.receiveFlowerNum));
        }
    }

    @Override
    public void onCancel(Context context) {
    }

    /**
     * Runs after each GetUserTask that loads page info, including those started by
     * pull-to-refresh. It sets the action bar, the follow button and the flower controls, and
     * replaces the tab fragment with a fresh one each time. It needs mWeiboUser to be non-null on
     * OTHER pages.
     */
    private void initHeaderView() {
        if (mWhose == MINE) {
            findViewById(R.id.chat_to).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.my_home_page);
        } else {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
            findViewById(R.id.more).setOnClickListener(this);
            findViewById(R.id.chat_to).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_to).setOnClickListener(this);

            ((TextView) findViewById(R.id.actionbar_title)).setText(mWeiboUser.nickName
                    + getResources().getString(R.string.home_page));
        }
        setRequestMsg();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment type is 0 for MINE and 1 for OTHER; a missing OapUser gives it an id of 0.
        int type = mWhose == MINE ? 0 : 1;
        if (mWhose == OTHER) {
            mBtnFollow = (Button) findViewById(R.id.follow_me);
            mBtnFollow.setVisibility(View.VISIBLE);
            mBtnFollow.setOnClickListener(this);
            if (mWeiboUser.is_following) {
                mBtnFollow.setBackgroundResource(R.drawable.follow_background);
                mBtnFollow.setText(getString(R.string.unfollow));
            } else {
                mBtnFollow.setBackgroundResource(R.drawable.follow_background);
                mBtnFollow.setText(getString(R.string.following_ta));
            }
        }
        // The transaction is skipped while the activity is finishing. commitAllowingStateLoss lets
        // it commit even after the state has been saved, since the task can finish at any time.
        if (!isFinishing()) {
            findViewById(R.id.other_profile_contain).setVisibility(View.VISIBLE);
            mFragment = HomePageTabFragment.getInstance(mUid, mOapUser == null ? 0 : mOapUser.getNDUap_uid(), type,
                    mWeiboUser);
            fragmentTransaction.replace(R.id.other_profile_contain, mFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // 这几个特殊账号不显示送花按钮
        if (mUid != 10003057L && mUid != 666666666L
                && mUid != 999999999L) {
            mHeaderViewHolder.actionButton.setVisibility(View.VISIBLE);
            mHeaderViewHolder.actionTv.setVisibility(View.VISIBLE);
            // Applies a count that onSuccessNum received before the flower info existed, then
            // clears the stash so it is applied only once.
            if (mSendFlowSuc != 0 && mFlowerInfo != null) {
                mFlowerInfo.receiveFlowerNum = mSendFlowSuc;
                mSendFlowSuc = 0;
            }
            if (mFlowerInfo != null) {
                mHeaderViewHolder.actionTv.setText(String.valueOf(mFlowerInfo.receiveFlowerNum));
            }
            mHeaderViewHolder.actionButton.setOnClickListener(this);
        } else {
            mHeaderViewHolder.actionButton.setVisibility(View.GONE);
            mHeaderViewHolder.actionTv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Finish();
        }
        return false;
    }

    public void Finish() {
        // A result is set only when blessings were counted. Example: with mBlessCnt 3 the caller
        // gets RESULT_OK with "blesscount" 3 and "uid"; with 0 it gets no result set here.
        if (mBlessCnt > 0) {
            Intent it = new Intent();
            it.putExtra("blesscount", mBlessCnt);
            it.putExtra("uid", mUid);
            setResult(RESULT_OK, it);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
                Finish();
        } else if (id == R.id.go_setting) {
            if (mWhose == MINE) {
                Intent intent = new Intent(this, MyContact.class);
                // Request codes 1001, 1000 and 1003 used below tell the started screens apart when
                // they return.
                startActivityForResult(intent, 1001);
            } else {
                XiaoyouCallOtherModel.gotoJMContactAcitvity(this, mUid);
            }
        } else if (id == R.id.my_avatar) {
            if (mWhose == MINE) {
                // The avatar is redrawn from the stored sysavatar id before the portrait editor
                // opens.
                HeadImageLoader.displayImage(mUid, WeiboCallOtherModel.getUserSysAvatarId(mUid),mHeaderViewHolder.imgAvatar);
                Intent intent = new Intent(this, ModifyPortraitActivity.class);
                intent.putExtra("MINE", true);
                intent.putExtra("uid", mUid);
                startActivityForResult(intent, 1000);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Other users' avatars open in the full-screen image viewer at the face size
                // passed here.
                bundle.putString("url", HeadImageLoader.getFaceUrl(mUid, "f640"));
                bundle.putInt("optionType", 0);
                intent.putExtras(bundle);
                intent.setClass(this, ShowImageActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.chat_to) {
            WeiboCallOtherModel.openChat(this, mUid);
        } else if (id == R.id.more) {
            if (mWeiboUser != null) {
                MoreActionPopupWindow popWindow = new MoreActionPopupWindow(v);
                popWindow.showLikePopDownMenu();
            }
        } else if (id == R.id.profile_action_button) {
            // The same fixed ids that hide the flower controls in initHeaderView make this button
            // do nothing.
            if (mUid == 10003057L || mUid == 666666666L
                    || mUid == 999999999L) {
                return;
            }
            if (mWhose == OTHER) {
                // Without a network it only toasts; otherwise the dialog reports a successful send
                // back through onSuccessNum.
                if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
                    ToastUtils.display(R.string.net_warn_no_network);
                } else {
                    SendFlowerDialog sFDialog = new SendFlowerDialog(this, this);
                    sFDialog.showDialog(mUid);
                }
            } else {
                startActivityForResult(new Intent(this, SendFlowerManagerActivity.class), 1003);
            }

        } else if (id == R.id.follow_me) {
            if (!isQuickClick) {
                isQuickClick = true;
                // The task type follows the current follow state, so one button both follows and
                // unfollows.
                if (mWeiboUser.is_following) {
                    new MoreActionTask(MoreActionTask.ACTION_UNFOLLOW).execute(mWeiboUser.uid);
                } else {
                    new MoreActionTask(MoreActionTask.ACTION_FOLLOW).execute(mWeiboUser.uid);
                }
            }
        }
    }

    /**
     * Runs one follow or blacklist action per instance. doInBackground calls the service and
     * collects the text to show in mErrorMsg; onPostExecute shows that text and updates the follow
     * state, the fan count and mIsInBlackList on the UI thread.
     */
    private class MoreActionTask extends NdTinyHttpAsyncTask<Long, Void, Boolean> {
        public static final int ACTION_UNFOLLOW = 0;
        public static final int ACTION_FOLLOW = 1;
        public static final int ACTION_ADD_TO_BLACKLIST = 2;
        public static final int ACTION_REMOVE_FORM_BLACKLIST = 3;

        private Manager mWeiBoManager;
        private int type;

        /**
         * Follow state captured in the background before a blacklist add, so onPostExecute knows
         * whether the add also ended a follow.
         */
        public boolean isFollowing;
        /**
         * Holds success text as well as error text; the friend calls below receive the same
         * builder.
         */
        private StringBuilder mErrorMsg;

        public MoreActionTask(int type) {
            mWeiBoManager = Manager.getInstance(TweetProfileActivity.this);
            this.type = type;
            mErrorMsg = new StringBuilder();
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            boolean result = false;
            if (type == ACTION_UNFOLLOW) {
                // The service takes a list, so the one uid is wrapped in a list of size one.
                ArrayList<Long> uidList = new ArrayList<Long>(1);
                uidList.add(params[0]);
                try {
                    result = mWeiBoManager.unFollow(uidList);
                    if (result) {
                        mErrorMsg.append(TweetProfileActivity.this.getString(R.string.unfollow_success));
                        // 通知好友接口，取消好友关系
                        WeiboCallOtherModel.relieveFriend(params[0], mErrorMsg);
                    } else {
                        mErrorMsg.append(TweetProfileActivity.this.getString(R.string.unfollow_error));
                    }
                } catch (WeiBoException e) {
                    // A non-empty exception message is shown as is; otherwise the generic unfollow
                    // error is used.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        mErrorMsg.append(e.getMessage());
                    } else {
                        mErrorMsg.append(TweetProfileActivity.this.getString(R.string.unfollow_error));
                    }
                }
            } else if (type == ACTION_FOLLOW) {
                ArrayList<Long> uidList = new ArrayList<Long>(1);
                uidList.add(params[0]);
                try {
                    result = mWeiBoManager.follow(uidList, true);
                    if (result) {
                        mErrorMsg.append(TweetProfileActivity.this.getString(R.string.follow_success));
                        // 通知好友接口，加入好友关系
                        WeiboCallOtherModel.addFriend(params[0], mErrorMsg);
                    } else {
                        mErrorMsg.append(TweetProfileActivity.this.getString(R.string.follow_error));
                    }
                } catch (WeiBoException e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        mErrorMsg.append(e.getMessage());
                    } else {
                        mErrorMsg.append(TweetProfileActivity.this.getString(R.string.follow_error));
                    }
                }
            } else if (type == ACTION_ADD_TO_BLACKLIST) {
                // Reads mWeiboUser from the background thread; the ACTION_ADD_TO_BLACKLIST path
                // needs it to be non-null.
                isFollowing = mWeiboUser.is_following;
                result = WeiboCallOtherModel.addToBlackList(params[0]);
                int msg = R.string.add_blacklist_error;
                if (result) {
                    msg = R.string.add_blacklist_sucess;
                }
                mErrorMsg.append(TweetProfileActivity.this.getString(msg));
            } else if (type == ACTION_REMOVE_FORM_BLACKLIST) {
                result = WeiboCallOtherModel.delFromBlackList(params[0]);
                int msg = R.string.delete_blacklist_error;
                if (result) {
                    msg = R.string.delete_blacklist_success;
                }
                mErrorMsg.append(TweetProfileActivity.this.getString(msg));
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The collected text is shown whatever the result, so success and failure both produce
            // a toast.
            ToastUtils.display(TweetProfileActivity.this, mErrorMsg.toString());
            if (result) {
                if (type == ACTION_UNFOLLOW) {
                    mWeiboUser.is_following = false;
                    mBtnFollow.setText(TweetProfileActivity.this.getString(R.string.following_ta));
                    doAfterUnFollow();
                } else if (type == ACTION_FOLLOW) {
                    mWeiboUser.is_following = true;
                    mBtnFollow.setText(TweetProfileActivity.this.getString(R.string.unfollow));
                    // Following adds one fan locally and passes flag 1 to the fragment;
                    // unfollowing goes through doAfterUnFollow, which passes flag 0.
                    mWeiboUser.fans = mWeiboUser.fans + 1;
                    if (mFragment != null) {
                        mFragment.updateFollower(1, mWeiboUser.fans);
                    }
                } else if (type == ACTION_ADD_TO_BLACKLIST) {
                    mIsInBlackList = true;
                    // A user who was followed is no longer followed once blacklisted, so the
                    // button and the fan count change as if unfollowed.
                    if (isFollowing) {
                        mWeiboUser.is_following = false;
                        mBtnFollow.setText(TweetProfileActivity.this.getString(R.string.following_ta));
                        doAfterUnFollow();
                    }
                } else if (type == ACTION_REMOVE_FORM_BLACKLIST) {
                    mIsInBlackList = false;
                }
            }
            // Reset on every outcome, including blacklist actions, so the follow button works
            // again.
            isQuickClick = false;
        }
    }

    /**
     * A null signature leaves the text as it is. Gender 1 gets the boy badge and any other value,
     * for example 0 or 2, the girl badge; the age text is set either way.
     */
    private void updateInfo(String bindser, String age, int gender) {
        if (bindser != null) {
            mHeaderViewHolder.txtSignature.setText(bindser);
        }
        if (gender == 1) {
            mHeaderViewHolder.txtAge.setBackgroundResource(R.drawable.level_boy_bg);
            mHeaderViewHolder.txtAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.level_boy_symbol, 0, 0, 0);
        } else {
            mHeaderViewHolder.txtAge.setBackgroundResource(R.drawable.level_girl_bg);
            mHeaderViewHolder.txtAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.level_girl_symbol, 0, 0, 0);
        }
        mHeaderViewHolder.txtAge.setText(age);
    }

    private void doAfterUnFollow() {
        // The count never drops below zero. Example: fans 3 becomes 2 and the fragment is told;
        // fans 0 stays 0 and the fragment is not told.
        if (mWeiboUser.fans > 0) {
            mWeiboUser.fans = mWeiboUser.fans - 1;
            if (mFragment != null) {
                mFragment.updateFollower(0, mWeiboUser.fans);
            }
        }
    }

    /**
     * Drop-down for OTHER pages, opened only after mWeiboUser has loaded. It offers going home,
     * mentioning the user, toggling the blacklist and hidden love, and it closes after any tap.
     */
    private class MoreActionPopupWindow extends BetterPopupWindow implements View.OnClickListener {
        Button addToBlacklist;

        public MoreActionPopupWindow(View anchor) {
            super(anchor);
        }

        @Override
        protected void onCreate() {
            // inflate layout
            LayoutInflater inflater = (LayoutInflater) this.anchor.getContext().getSystemService(
                    LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.weibo_profile_popup_window_other, null);
            root.findViewById(R.id.back_home).setOnClickListener(this);
            root.findViewById(R.id.at).setOnClickListener(this);
            root.findViewById(R.id.hiddenlove).setOnClickListener(this);

            addToBlacklist = (Button) root.findViewById(R.id.add_to_blacklist);
            // The label is fixed when the popup is built from mIsInBlackList, and the click
            // handler reads the same field again.
            if (!mIsInBlackList) {
                addToBlacklist.setText(R.string.add_to_black_list);
            } else {
                addToBlacklist.setText(R.string.move_out_black_list);
            }
            addToBlacklist.setOnClickListener(this);

            this.setContentView(root);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_home) {
                // Opens the user's own main profile and finishes this page.
                WeiboCallOtherModel.toMainFrameMyProfile(TweetProfileActivity.this);
                finish();
            } else if (id == R.id.at) {
                Intent intent = new Intent(TweetProfileActivity.this, TweetComposeActivity.class);
                intent.putExtra("content",
                        WbAtView.getMTagString(mWeiboUser.nickName, mWeiboUser.uid));
                startActivity(intent);
            } else if (id == R.id.add_to_blacklist) {
                if (mIsInBlackList) {
                    new MoreActionTask(MoreActionTask.ACTION_REMOVE_FORM_BLACKLIST).execute(mUid);
                } else {
                    new MoreActionTask(MoreActionTask.ACTION_ADD_TO_BLACKLIST).execute(mUid);
                }
            } else if(id == R.id.hiddenlove){
                // First checks the user's hidden-love quota; GetHiddenLoveMeTask then picks the
                // dialog to show.
                new GetHiddenLoveMeTask(TweetProfileActivity.this, R.string.loading).execute();
            }
            dismiss();
        }
    }

    private HeaderViewHolder createHeaderViewHolder() {
        // The ViewStub can be inflated only once, so this method must run only once; onCreate is
        // its single caller.
        HeaderViewHolder viewHolder = new HeaderViewHolder();

        viewHolder.imgAvatar = (ImageView) mHeaderView.findViewById(R.id.my_avatar);
        viewHolder.txtName = (MarqueeText) mHeaderView.findViewById(R.id.name);
        viewHolder.txtSignature = (TextView) mHeaderView.findViewById(R.id.signature);
        viewHolder.txtAge = (TextView) mHeaderView.findViewById(R.id.age);
        viewHolder.pbarAvatar = (ProgressBar) mHeaderView.findViewById(R.id.my_avatar_progressbar);

        ViewStub viewStub = (ViewStub) mHeaderView.findViewById(R.id.profile_item);
        View profileItem = viewStub.inflate();

        viewHolder.actionButton = (Button) profileItem.findViewById(R.id.profile_action_button);
        // The flower button's listener is set here and set again in initHeaderView when the button
        // is shown.
        viewHolder.actionButton.setOnClickListener(this);
        viewHolder.actionTv = (TextView) profileItem.findViewById(R.id.profile_action_tv);

        viewHolder.txtWeather = (TextView) mHeaderView.findViewById(R.id.weather);
        viewHolder.imgWeatherIcon = (ImageView) mHeaderView.findViewById(R.id.weather_icon);
        viewHolder.txtWeatherTemperature = (TextView) mHeaderView.findViewById(R.id.weather_temperature);
        viewHolder.llWeather = (LinearLayout) mHeaderView.findViewById(R.id.weather_layout);

        viewHolder.viewMsgValue = (FlowerMsgValueView) mHeaderView.findViewById(R.id.wbflower_value);
        // Styles the flower message view for this page's header background.
        viewHolder.viewMsgValue.setViewBackground(R.drawable.wbflower_profile_msg_bg);
        viewHolder.viewMsgValue.setTextColor(getResources().getColor(R.color.white));

        return viewHolder;
    }

    /**
     * Plain cache of the header's views; pbarAvatar can be looked up again by updateAvatar if it
     * is null.
     */
    private class HeaderViewHolder {
        ImageView imgAvatar;
        MarqueeText txtName;
        TextView txtSignature;
        TextView txtAge;
        TextView txtWeather;
        ImageView imgWeatherIcon;
        TextView txtWeatherTemperature;
        LinearLayout llWeather;
        Button actionButton;
        TextView actionTv;
        ProgressBar pbarAvatar;
        FlowerMsgValueView viewMsgValue;
    }

    /**
     * Routes timeline results by business id. The same listener serves refreshes and older pages,
     * and both handlers post their UI work through runOnUiThread.
     */
    private class ServerCallback implements NdWeiboListener {
        @Override
        public void onComplete(int BusinessID, Object Content, String message) {
            // The content is cast before the id is checked; on success, both handled ids carry a
            // TopicInfoList.
            TopicInfoList tweetList = (TopicInfoList) Content;
            if (BusinessID == Manager.BUSINESSID_GET_TEETLIST_USER) {
                afterGetNewTweetList(tweetList, null);
            } else if (BusinessID == Manager.BUSINESSID_GET_OLDER_TEETLIST_USER) {
                afterGetMoreTweetList(tweetList, null);
            }
        }

        @Override
        public void onError(int BusinessID, NdWeiboException e) {
            if (BusinessID == Manager.BUSINESSID_GET_TEETLIST_USER) {
                afterGetNewTweetList(null, e);
            } else if (BusinessID == Manager.BUSINESSID_GET_OLDER_TEETLIST_USER) {
                afterGetMoreTweetList(null, e);
            }
        }
    }

    private void revertFootViewState() {
        // Restores the spinner and loading text that afterGetMoreTweetList replaces with "no more
        // data", so paging shows progress again after a refresh.
        mFootView.findViewById(R.id.progressBar_footer).setVisibility(View.VISIBLE);
        ((TextView) mFootView.findViewById(R.id.text_footer)).setText(R.string.foot_loading);
    }

    private void afterGetNewTweetList(TopicInfoList tweetList, NdWeiboException e) {
        // The list is converted on the calling thread before the UI work is posted, and it may be
        // null on error.
        ConvertTweetListUtils.convertTopicList(tweetList, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
                // The network state is checked first, so when offline the old list stays and only
                // a toast is shown, even if data arrived.
                if (!NetWorkUtils.JudgeNetWorkStatus(TweetProfileActivity.this)) {
                    Toast.makeText(TweetProfileActivity.this, R.string.net_warn_no_network,
                            Toast.LENGTH_SHORT).show();
                    mIsLoadingNew = false;
                } else {
                    // Success replaces the whole adapter data, resets the footer and picks the
                    // empty view or the list. Every branch clears mIsLoadingNew, so paging can
                    // resume afterwards.
                    if (e == null && tweetList != null) {
                        revertFootViewState();
                        mAdapter.setData(tweetList);
                        mAdapter.notifyDataSetChanged();

                        if (tweetList.isEmpty()) {
                            // 第一页没任何微博时才显示，底部FootView与EmptyView只能出现其中之一
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }

                        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                        mIsLoadingNew = false;
                    } else {
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtils.display(e.getMessage());
                        } else {
                            ToastUtils.display(getString(R.string.get_weibo_fail_msg));
                        }
                        mIsLoadingNew = false;
                    }
                }
            }
        });
    }

    private void afterGetMoreTweetList(TopicInfoList tweetList, NdWeiboException e) {
        // Converts on the calling thread first, as afterGetNewTweetList does, before posting the
        // UI work.
        ConvertTweetListUtils.convertTopicList(tweetList, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFootView.setVisibility(View.GONE);
                // The result is used only while a page request is pending, that is, while
                // mHasMoreTweet is false. A pull-to-refresh sets it back to true, so an older page
                // that arrives after a refresh is dropped.
                if (!mHasMoreTweet) {
                    if (!NetWorkUtils.JudgeNetWorkStatus(TweetProfileActivity.this)) {
                        Toast.makeText(TweetProfileActivity.this, R.string.net_warn_no_network,
                                Toast.LENGTH_SHORT).show();
                        mHasMoreTweet = true;
                    } else {
                        if (e == null && tweetList != null) {
                            // An empty page closes paging and keeps the footer showing "no more
                            // data" until a refresh reopens it; a non-empty page is appended and
                            // paging reopens.
                            if (tweetList.size() == 0) {
                                mHasMoreTweet = false;
                                mFootView.setVisibility(View.VISIBLE);
                                mFootView.findViewById(R.id.progressBar_footer).setVisibility(View.GONE);
                                ((TextView) mFootView.findViewById(R.id.text_footer))
                                        .setText(R.string.foot_no_more_data);
                            } else {
                                mAdapter.addTweetList(tweetList);
                                mAdapter.notifyDataSetChanged();
                                mHasMoreTweet = true;
                            }
                        } else {
                            // Failures reopen paging so that the next last-item event retries.
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                ToastUtils.display(e.getMessage());
                            } else {
                                ToastUtils.display(getString(R.string.get_weibo_fail_msg));
                            }
                            mHasMoreTweet = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the profile in the background. The OapUser is published first as progress, so name,
     * avatar and signature appear before the slower page info, blacklist and flower lookups
     * finish; onPostExecute then builds the rest of the header.
     */
    private class GetUserTask extends NdTinyHttpAsyncTask<Void, OapUser, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            NdWeiboManager manager = NdWeiboManager.getInstance(TweetProfileActivity.this);
            OapUser oapuser = WeiboCallOtherModel.synGetOapUser(mUid);
            publishProgress(oapuser);

            // mWeiboUser, mIsInBlackList and mFlowerInfo are written from this background thread
            // and read later on the UI thread in onPostExecute and the click handlers.
            mWeiboUser = manager.getUserPageInfo(mUid);
            if (mWhose == OTHER) {
                mIsInBlackList = WeiboCallOtherModel.isInBlackList(mUid);
                try {
                    mFlowerInfo = manager.getUserFlowerInfo(mUid);
                } catch (WeiBoException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // An existing object is reused, so a count that onSuccessNum already stored
                    // there is overwritten by the server count.
                    if(mFlowerInfo == null){
                        mFlowerInfo = new FlowerMessageInfo();
                    }
                    mFlowerInfo.receiveFlowerNum = manager.getUserReceiveFlower(mUid);
                } catch (WeiBoException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(OapUser... values) {
            // A null user leaves the header blank, and the settings button gets no listener.
            if (values != null && values.length > 0 && values[0] != null) {
                mOapUser = values[0];
                HeadImageLoader.displayImage(mUid, mOapUser.getSysavatar(), mHeaderViewHolder.imgAvatar);
                mHeaderViewHolder.imgAvatar.setOnClickListener(TweetProfileActivity.this);
                String name = mOapUser.getUserName();
                mHeaderViewHolder.txtName.setText(name);
                WeiboUtil.setMarqueeText(TweetProfileActivity.this, name, mHeaderViewHolder.txtName);
                updateInfo(mOapUser.getSignature(), mOapUser.getAge(), mOapUser.getGender());
                findViewById(R.id.go_setting).setOnClickListener(TweetProfileActivity.this);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Without page info, nothing else happens: no header setup, no fragment and no
            // timeline request.
            if (mWeiboUser != null) {
                if (mWhose == MINE) {
                    mSinaUid = mWeiboUser.weibo_uid;
                } else {
                    mSinaUid = 0;
                }
                // Checked before initHeaderView creates the fragment, so only the first successful
                // load starts the timeline; later loads from refresh rely on the refresh
                // listener's own request.
                boolean firstLoad = mFragment == null;
                initHeaderView();
                if (firstLoad) {
                    Manager weiboManager = Manager.getInstance(TweetProfileActivity.this);
                    weiboManager.refreshUserTimeline(mUid, mSinaUid, true, mCallback);
                }
            }
        }
    }

    /**
     * Fetches weather for the fixed code passed below; on null the default cover and empty weather
     * views stay as they are.
     */
    private class GetWeatherTask extends NdTinyHttpAsyncTask<Void, Void, Weather> {
        @Override
        protected Weather doInBackground(Void... params) {
            return Weather.syncGetWeather(TweetProfileActivity.this, "101230101");
        }

        @Override
        protected void onPostExecute(Weather result) {
            if (result != null) {
                mImgCover.setImageResource(result.getCoverResourceId());
                mHeaderViewHolder.llWeather.setBackgroundResource(R.drawable.weather_txt_bg);
                mHeaderViewHolder.txtWeather.setText(result.getForecastWeather());
                mHeaderViewHolder.imgWeatherIcon.setImageResource(result.getWeatherResourceId());
                mHeaderViewHolder.txtWeatherTemperature.setText(result.getForecastTemp());
            }

            super.onPostExecute(result);
        }
    }

    private class GetblessTask extends NdTinyHttpAsyncTask<Void, Void, BirthBlessResult> {

        @Override
        protected BirthBlessResult doInBackground(Void... params) {
            return WeiboCallOtherModel.postBless(mUid);
        }

        @Override
        protected void onPostExecute(BirthBlessResult result) {
            super.onPostExecute(result);
            if (result != null) {
                switch (result.iCode) {
                    case 200:
                        int blesscount = result.iBlessCount;
                        // A count of 0 keeps the previous mBlessCnt, but the banner still shows 0.
                        if (blesscount > 0) {
                            mBlessCnt = blesscount;
                        }
                        if (isInitBirthdayBanner) {
                            mTxtHeartNum.setText("" + blesscount);
                            mTextSendGift.setVisibility(View.VISIBLE);
                            mblessingBtn.setVisibility(View.GONE);
                            mAddOneImg.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 405:
                        ToastUtils.display(TweetProfileActivity.this, R.string.blessing_fail);
                        break;
                    case 409:
                        ToastUtils.display(TweetProfileActivity.this, R.string.blessing_fail);
                        break;
                    case 401:
                        ToastUtils.display(TweetProfileActivity.this, R.string.blessing_fail);
                        break;
                    case 406:
                        ToastUtils.display(TweetProfileActivity.this, R.string.blessing_fail);
                        break;
                    case 201:
                        ToastUtils.display(TweetProfileActivity.this, R.string.blessing_fail_double);
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils.display(TweetProfileActivity.this, R.string.blessing_fail);
            }
        }
    }

    private class GetBirthuserTask extends NdTinyHttpAsyncTask<Void, Void, BirthUserData> {

        @Override
        protected BirthUserData doInBackground(Void... params) {
            return WeiboCallOtherModel.getBirthuser(mUid);
        }

        @Override
        protected void onPostExecute(BirthUserData retJson) {
            super.onPostExecute(retJson);
            if (retJson != null && !TextUtils.isEmpty(retJson.strBirthday)) {
                mBlessCnt = retJson.iBlessCount;
                initBirthdayBanner(retJson.iBlessed, mBlessCnt);
            }
        }
    }

    /**
     * Binds the birthday banner views into fields and makes the banner visible. isblessed 1 hides
     * the bless button. A refresh can run it again, which binds the same views and listeners
     * again.
     */
    private void initBirthdayBanner(int isblessed, int blesscount) {
        View view = findViewById(R.id.birthday_banner);
        mTxtHeartNum = (TextView) findViewById(R.id.heart_num);
        mTextSendGift = (TextView) findViewById(R.id.send_gift_txt);
        mAddOneImg = (ImageView) findViewById(R.id.add_one_img);
        mAddOneImg.setBackgroundResource(R.drawable.add_one_gif);

        mblessingBtn = (Button) findViewById(R.id.blessing_btn);
        mTxtHeartNum.setText("" + blesscount);
        if (isblessed == 1) {
            mblessingBtn.setVisibility(View.GONE);
            mTextSendGift.setVisibility(View.VISIBLE);
        }

        mblessingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getblessTask = new GetblessTask();
                getblessTask.execute();
            }
        });
        mTextSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.display(v.getContext(), "暂不支持，敬请期待");
            }
        });

        // 0 is MINE. On the user's own birthday, blessing is replaced by a greeting, and the heart
        // count opens the gift giver list.
        if (mWhose == 0) { // 如果是自己过生日
            mTextSendGift.setVisibility(View.VISIBLE);
            mblessingBtn.setVisibility(View.GONE);
            mTextSendGift.setText(R.string.happy_birthday);
            mTxtHeartNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeiboCallOtherModel.doBirthdayGiftGiver(TweetProfileActivity.this);
                }
            });
        }

        view.setVisibility(View.VISIBLE);
        isInitBirthdayBanner = true;
    }

    /**
     * Loads the user's hidden-love info with a progress dialog. doInBackground returns 0 when info
     * arrives and -1 otherwise, and doSuccess shows the manage dialog for quota 0 or the add
     * dialog for any other quota.
     */
    private class GetHiddenLoveMeTask extends ProgressTask {

        private JSONObject loveInfo;
        public GetHiddenLoveMeTask(Context context, int loadingId) {
            super(context, loadingId);
            // A failure message is placed in the inherited error text ahead of time.
            mErrorMsg.append("对不起，通信失败请稍后再试！");
        }

        @Override
        protected void doSuccess() {
            try {
                int quota = loveInfo.getInt("quota");
                if (quota == 0) {
                    showManageDlg(loveInfo);
                } else {
                    showAddDlg();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            loveInfo = WeiboCallOtherModel.getMyHiddenLoveInfos();
            return loveInfo != null ? 0 : -1;
        }
    }

    private void showAddDlg() {
        // Confirming starts AddHiddenLoveTask; cancelling only closes the dialog.
        WeiboUtil.showAlertDialog(this, getResources().getString(R.string.hidden_love_ta),
                getResources().getString(R.string.hidden_love_notify), new ImageUtil.DoDialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        startAddHiddenLove();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void showManageDlg(final JSONObject loveInfo) {
        WeiboUtil.showAlertDialog(this, getResources().getString(R.string.hidden_love_too_much),
                getResources().getString(R.string.hidden_love_too_much_explain),
                getResources().getString(R.string.go_hidden_love_manager), new ImageUtil.DoDialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        // The full info object is passed on as a JSON string to the manage screen.
                        WeiboCallOtherModel.doHiddenLoveManage(TweetProfileActivity.this, loveInfo.toString(), true);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void startAddHiddenLove() {
        // A new task starts only when none exists or the last one has stopped running, so repeated
        // confirms do not send duplicate requests.
        if (mAddHiddenLoveTask == null || mAddHiddenLoveTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING) {
            mAddHiddenLoveTask = new AddHiddenLoveTask();
            mAddHiddenLoveTask.execute();
        }
    }

    /**
     * Adds hidden love for mUid. The service fills errorMsg on failure, and the toast shows either
     * the success text or that message.
     */
    private class AddHiddenLoveTask extends NdTinyHttpAsyncTask<Void, Void, Boolean> {

        StringBuilder errorMsg;

        public AddHiddenLoveTask() {
            errorMsg = new StringBuilder();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ToastUtils.display(TweetProfileActivity.this,
                    result ? TweetProfileActivity.this.getResources().getString(R.string.hidden_love_success) : errorMsg
                            .toString());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return WeiboCallOtherModel.addHiddenLove(mUid, errorMsg);
        }
    }

}
