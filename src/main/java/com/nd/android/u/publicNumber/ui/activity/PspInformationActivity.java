/*
 * Shows the profile screen of one public account, identified by the numeric id in the launch
 * extras, and lets the user follow or unfollow it, switch its message reminder and open its chat.
 * On creation it reads the extras, looks up its views, then picks the subscribed or unsubscribed
 * layout depending on whether the controller already holds local info for the id. initEvent wires
 * clicks, the reminder switch and the observers, then asks the server for info on the account.
 * Results come back through the request notifier and the message dispatcher, and follow results
 * are forwarded into a main-thread Handler that updates the buttons, rows and count. Observers
 * registered in initEvent are removed in onDestroy with the same keys.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.innerInterface.IRequstResultObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.observer.RequestResultNotifier;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.publicNumber.controller.PortraitManager;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.PublicNumberPermissionManager;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.ui.dialog.PublicNumberOpDailog;
import com.nd.android.u.publicNumber.ui.widget.PspPopMore;
import com.nd.android.u.ui.widge.MyGridView;
import com.product.android.ui.activity.BaseFragmentActivity;
import com.product.android.utils.LogUtils;

import ims.manager.IMSStateManager;

import java.text.DecimalFormat;

public class PspInformationActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private TextView mtitleText;
    private Button mleftBtn;
    private ImageView mRightBtn;
    private RelativeLayout mfindHistoryrl;
    private RelativeLayout mpspIntoducerl;
    private RelativeLayout mremindMsgrl;
    private ToggleButton mremindcb;
    private RelativeLayout mfindMsgrl;
    private Button mfollowbtn;
    private MyGridView minterestgv;
    private PspInterestMemberAdapter adapter;
    private TextView minterestTitle;
    private TextView mfollowNum;
    private ImageView mlogoImgv;
    /**
     * Decimal string of the long id from the extras; it is the key for every controller, portrait,
     * permission and observer lookup in this activity.
     */
    private String mPspId;
    /**
     * Stays null unless the extras contain a name key, and a null value there becomes the empty
     * string, so null here means the key was absent; goToChatPublicActivity uses this to decide
     * whether to pass extras.
     */
    private String mPspName = null;
    /**
     * Follower count shown under the name: seeded from the extras, replaced by the stored subcount
     * when info exists, and raised by one locally after a successful follow.
     */
    private long mSubcount = 0;
    private String mDescription = null;
    /**
     * Verified flag from the extras, used only by the unsubscribed layout; the value 1 shows the
     * verification icon.
     */
    private int mAuth;
    /**
     * Locally stored info for the id; non-null when the screen opens means the subscribed layout
     * is shown.
     */
    private PublicNumberInfo mInfo;
    private PspPopMore mPopMore;
    /**
     * Last dialog built by switchFollowOption; the refresh handler dismisses it when a follow or
     * unfollow result arrives.
     */
    private PublicNumberOpDailog mDissDialog = null;
    private TextView tvDesc;
    
    private static final int DEVICE = 999;
    
    @Override
    protected boolean _onCreate(Bundle savedInstanceState){  
        // The screen is only built when the base class accepts creation; otherwise false is
        // returned without touching any view.
        if(super._onCreate(savedInstanceState)){
            setContentView(R.layout.chat_psp_information);
            
            Bundle bundle = this.getIntent().getExtras();
            
            if (null != bundle) {
                try {
                    // Bundle.getLong returns 0 when the key is missing, so a launch without an id
                    // still yields the string 0 rather than null.
                    mPspId = bundle.getLong("generalid") + "";
                    if (bundle.containsKey("name")) {
                        mPspName = bundle.getString("name");
                        if (null == mPspName) {
                            mPspName = "";
                        }
                    }
                    mSubcount = bundle.getLong("count_key");
                    mDescription = bundle.getString("description_key");
                    mAuth = bundle.getInt("auth_key");
                } catch (Exception e) {
                    finish();
                    return false;
                }
            }
            
            // initView must run before initEvent, which uses the views looked up here.
            initView();
            initEvent();
            return true;
        }
        
        return false;
    }

    private void initView()
    {
        mtitleText = (TextView) findViewById(R.id.header_text_title);
        mleftBtn = (Button) findViewById(R.id.header_btn_left);
        mRightBtn = (ImageView) findViewById(R.id.header_btn_right);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setBackgroundResource(R.drawable.top_button_setting_selector);
        mfindHistoryrl = (RelativeLayout) findViewById(R.id.find_history_rl);
        mpspIntoducerl = (RelativeLayout) findViewById(R.id.psp_intoduce);
        mremindMsgrl = (RelativeLayout) findViewById(R.id.remind_msg_rl);
        mremindcb = (ToggleButton) findViewById(R.id.switch_remind_cb);
        mfindMsgrl = (RelativeLayout) findViewById(R.id.find_msg_rl);
        mfollowbtn = (Button) findViewById(R.id.follow_btn);
        minterestgv = (MyGridView) findViewById(R.id.psp_interest_grid);
        minterestTitle = (TextView) findViewById(R.id.name_tv);
        mfollowNum = (TextView) findViewById(R.id.num_follow_tv);
        mlogoImgv = (ImageView)findViewById(R.id.logo_imgv);
        tvDesc = (TextView) findViewById(R.id.psp_desc_value_tv);
        // The adapter is created once and bound to the grid; the null check keeps a repeated call
        // from replacing it.
        if (null == adapter){
            adapter = new PspInterestMemberAdapter(this);
            minterestgv.setAdapter(adapter);
        }
        // Hidden first; the chosen layout decides whether it becomes visible.
        mfollowbtn.setVisibility(View.GONE);
        
        // A stored record gives the unfollow layout filled from that record; no record gives the
        // follow layout filled only from the extras.
        mInfo = PublicNumberController.getPublicNumberInfo(mPspId);
        if (null != mInfo){
            showSubcribeView();
        }else {
            showUnSubcribeView();
        }
    }
    
    /**
     * Subscribed layout: orange unfollow button, chat and reminder rows shown, and name,
     * description and count taken from the stored info, overriding the extras.
     */
    private void showSubcribeView(){
        mfollowbtn.setText(R.string.unfollow);
        mfollowbtn.setBackgroundResource(R.drawable.btn_orange);
        
        mpspIntoducerl.setBackgroundResource(R.drawable.preference_first_item);
        mfindMsgrl.setVisibility(View.VISIBLE);
        mremindMsgrl.setVisibility(View.VISIBLE);
        
        mRightBtn.setVisibility(View.VISIBLE);

        tvDesc.setText(mInfo.description);
        mSubcount = mInfo.subcount;
        
        showSubCount();
        
        minterestTitle.setText(mInfo.name);

        PortraitManager.INSTANCE.displayPublicNumberPortrait(mPspId, mlogoImgv, true);
        
        // The button stays hidden until the stored record is complete and subway is not 2; an
        // incomplete record triggers a server fetch, and observer repeats this visibility check
        // when a result for this id arrives.
        if (1 == mInfo.data_complete){
            if (2 != mInfo.subway){
                mfollowbtn.setVisibility(View.VISIBLE);
            }
        }else {
            // 单个公号的详细信息没有入库，需要从服务器端获取
            PublicNumberController.getPublicNumberInfoFromServer(mPspId);
        }
        
        if (mInfo.auth == 1)
        {
            minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.auth_recent, 0);
        }
        else
        {
            minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    /**
     * Unsubscribed layout: green follow button, settings button and subscriber-only rows hidden,
     * and text taken from the extras, keeping the layout defaults when those are empty.
     */
    private void showUnSubcribeView(){
        mfollowbtn.setText(R.string.follow);
        mfollowbtn.setBackgroundResource(R.drawable.btn_green);
        mfollowbtn.setVisibility(View.VISIBLE);
        
        mRightBtn.setVisibility(View.GONE);
        mpspIntoducerl.setBackgroundResource(R.drawable.preference_one_item);
        mfindMsgrl.setVisibility(View.GONE);
        mremindMsgrl.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mDescription)) {
            tvDesc.setText(mDescription);
        }
        showSubCount();

        if (!TextUtils.isEmpty(mPspName)) {
            minterestTitle.setText(mPspName);
        }
        PortraitManager.INSTANCE.displayPublicNumberPortrait(mPspId, mlogoImgv, true);
        
        if (mAuth == 1)
        {
            minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.auth_recent, 0);
        }
        else
        {
            minterestTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    /**
     * Counts above 999 get a grouping separator, e.g. 12345 becomes 12,345; smaller counts and any
     * formatting failure fall back to the plain number.
     */
    private void showSubCount(){
        
        if (mSubcount > 999){
            DecimalFormat df = new DecimalFormat();
            // The pattern forces at least four digits in groups of three, which is why it is only
            // applied from 1000 upward: 1000 formats as 1,000.
            String style = "0,000";
            df.applyPattern(style);
            try {
                String subcount = df.format(mSubcount);
                mfollowNum.setText(getString(R.string.psp_follow_num, subcount));
            }catch(Exception e){
                mfollowNum.setText(getString(R.string.psp_follow_num, mSubcount));
            }
        }else {
            mfollowNum.setText(getString(R.string.psp_follow_num, mSubcount));
        }
        
    }
    /**
     *初始化 本界面中的一些事件 
     *
     * @see com.product.android.ui.activity.BaseFragmentActivity#initEvent()
     */
    @Override
    protected void initEvent()
    {
        mtitleText.setText(getString(R.string.psp_info_title));
        mremindMsgrl.setOnClickListener(this);
        mfindMsgrl.setOnClickListener(this);
        mfindHistoryrl.setOnClickListener(this);
        mfollowbtn.setOnClickListener(this);
        mleftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // A saved type of 0 means reminders off, anything else on; the switch is set before its
        // listener is attached, so this initial state is not saved back.
        final int setgrouptype = PublicNumberPermissionManager.getFixPspGroupSetType(mPspId);
        if(0 == setgrouptype){
            mremindcb.setChecked(false);
        }else{
            mremindcb.setChecked(true);
        }
        mremindcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Offline, the change is refused: a toast is shown, the switch is forced back to
                // off and nothing is saved.
                if (!IMSStateManager.getInstance().isNetworkAvailable())
                {
                    ToastUtils.display(PspInformationActivity.this,
                        PspInformationActivity.this.getResources().getString(R.string.fail_network_error));
                    mremindcb.setChecked(false);
                    return;
                }
                
                if (isChecked)
                {

                    // The listener already runs on the UI thread, so runOnUiThread executes this
                    // block at once.
                    runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            // Turning reminders on initialises a fresh info object for the id
                            // before storing type 1.
                            PublicNumberInfo info = new PublicNumberInfo(mPspId);
                            info.loginInit();
                            PublicNumberPermissionManager.saveFixPspGroupSetType(mPspId, 1);
                        }
                    });
                }
                else
                {
                    
                    runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            // Turning reminders off only stores type 0.
                            PublicNumberPermissionManager.saveFixPspGroupSetType(mPspId, 0);
                        }
                    });
                }

            }
        });
        
        // Request results for every id arrive here; observer keeps only those matching mPspId.
        RequestResultNotifier.INSTANCE.registObserver(observer);
        
        // The same observer listens on two dispatcher keys, and onDestroy removes it from both.
        MessageDispatcher.getInstance().registObserver(ChatConst.LocalMessageType.PUBLIC_NUMBER, observerNew);
        MessageDispatcher.getInstance().registObserver(1000, observerNew);
        
        // Server info is requested on every open, whether or not local info exists.
        PublicNumberController.getPspInfoFromServer(mPspId);
    }
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.header_btn_left){
            finish();
        }else if (id == R.id.follow_btn){
            switchFollowOption();
        }else if (id == R.id.remind_msg_rl){
            switchRemindOption();
        }else if (id == R.id.find_msg_rl || id == R.id.find_history_rl)
        {
            goToChatPublicActivity();
        }else if (id == R.id.header_btn_right)
        {
            // The menu is built once, anchored on the header bar that holds the button, and reused
            // on later clicks.
            if (null == mPopMore)
            {
                mPopMore = new PspPopMore(this, mPspId, (View)mRightBtn.getParent());
            }
            mPopMore.show();
        }
    }
    
    /**
     * Opens the account's chat with NEW_TASK and CLEAR_TOP and closes this screen; the id, type
     * values and name are passed only when mPspName is non-null, i.e. when the launch extras
     * carried a name key.
     */
    private void goToChatPublicActivity(){
        if(null != mPspName){
            final Intent intent = new Intent(this, ChatActivity_Public.class);
            final Bundle bundle = new Bundle();
            // mPspId was built from a long, so parsing it back gives the same id.
            bundle.putLong("generalid", Long.valueOf(mPspId));
            bundle.putInt("MESSAGE_TYPE", 5);
            bundle.putInt("grouptype", 40);
            
            bundle.putString("name", mPspName);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            final Intent intent = new Intent(this, ChatActivity_Public.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        
    }
    /**
     * Flipping the switch fires its change listener, so tapping the row goes through the same
     * network check and save as touching the switch.
     */
    private void switchRemindOption(){
        if(mremindcb.isChecked()){
            mremindcb.setChecked(false);
        }else{
            mremindcb.setChecked(true);
        }
    }
    
    /**
     * The button label decides the action: the follow text gives type 1, anything else type 0.
     */
    public void switchFollowOption(){
        int type = 0;
        if (mfollowbtn.getText().toString().equals(getString(R.string.follow))){
            type = 1;
        }
        // The dialog's name falls back from the stored name, to the name from the extras, to the
        // id itself.
        if (mInfo != null && !TextUtils.isEmpty(mInfo.name))
        {
            mDissDialog = new PublicNumberOpDailog(this, mPspId, mInfo.name, type);
        }else if (mPspName != null)
        {
            mDissDialog = new PublicNumberOpDailog(this, mPspId, mPspName, type);
        }else
        {
            mDissDialog = new PublicNumberOpDailog(this, mPspId, mPspId, type);
        }

        // Following starts at once through followOption, while unfollowing shows the dialog
        // instead.
        if (mfollowbtn.getText().toString().equals(getString(R.string.follow))){
            mDissDialog.followOption();
        }else {
            mDissDialog.show();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the observers under the same keys used in initEvent so the shared notifier and
        // dispatcher stop calling into this activity.
        RequestResultNotifier.INSTANCE.unregistObserver(observer);
        MessageDispatcher.getInstance().unregistObserver(ChatConst.LocalMessageType.PUBLIC_NUMBER, observerNew);
        MessageDispatcher.getInstance().unregistObserver(1000, observerNew);
    }
    /**
     * Reacts only to results for this id: reloads the stored info and, when present, refreshes
     * portrait, name, follow button visibility and count on the UI thread.
     */
    private IRequstResultObserver observer = new IRequstResultObserver() {
        
        @Override
        public void onRequstResult(int snsType, String snsId, String processId, String time) {
            if (snsId.equals(mPspId)){
                mInfo = PublicNumberController.getPublicNumberInfo(mPspId);
                if (null != mInfo){
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            PortraitManager.INSTANCE.displayPublicNumberPortrait(mPspId, mlogoImgv, true);
                            minterestTitle.setText(mInfo.name);
                            
                            if (1 == mInfo.data_complete){
                                if (2 != mInfo.subway){
                                    mfollowbtn.setVisibility(View.VISIBLE);
                                }
                            }
                            
                            mSubcount = mInfo.subcount;
                            showSubCount();
                        }
                    });
                }
            }
        }
    };
    
    /**
     * Takes the count from the given info and redraws it; info must be non-null, since subcount is
     * read directly.
     */
    private void updateInfo(PublicNumberInfo info) {
        mInfo = info;
        mSubcount = mInfo.subcount;
        
        showSubCount();
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mRefreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any open follow dialog is cleared before the result is handled, whatever the message
            // type.
            if(mDissDialog != null){
                mDissDialog.removeMessage();
                mDissDialog.dismissDialog();
            }
            // arg1 equal to 200 counts as success; any other value counts as failure.
            final boolean isSuccess = msg.arg1 == 200;
            
            switch(msg.what){
                case MessageConst.ChatNotify.SUB_PSP:
                    onSubcribeResult(isSuccess);
                    break;
                    
                case MessageConst.ChatNotify.UNSUB_PSP:
                    onUnsubcribeResult(isSuccess);
                    break;
                    
                case 3001:
                {
                    // Only a PublicNumberInfo payload replaces mInfo; a null or other object is
                    // ignored.
                    if (null != msg.obj && msg.obj instanceof PublicNumberInfo){
                        mInfo = (PublicNumberInfo) msg.obj;
                        updateInfo(mInfo);
                    }
                }
                    break;
            }
        }
    };
    
    private IMessageObserver observerNew = new IMessageObserver()
    {

        @Override
        public void onSendNewMessage(IMessageDisplay messageEntity)
        {
        }

        @Override
        public void onReceiveMessage(IMessageDisplay messageEntity)
        {
        }

        // Copies the needed fields into a new Message for mRefreshHandler, so the UI changes run
        // on the main thread and the handler gets its own instance rather than the dispatcher's.
        @Override
        public void onOtherMessageNotify(Message message)
        {
            // A null message or payload is logged and dropped.
            if (null != message && null != message.obj)
            {
                switch (message.what)
                {
                    case MessageConst.ChatNotify.SUB_PSP:
                    case MessageConst.ChatNotify.UNSUB_PSP:
                    {
                        // For follow and unfollow results the payload is the account id, so
                        // results for other accounts are ignored.
                        if (message.obj.equals(mPspId))
                        {                            
                            final Message messageTemp = new Message();
                            messageTemp.what = message.what;
                            messageTemp.obj = message.obj;
                            messageTemp.arg1 = message.arg1;
                            mRefreshHandler.sendMessage(messageTemp);
                        }
                        
                        break;
                    }

                    // This forward is not filtered by id and does not copy arg1; the handler
                    // accepts its payload only if it is a PublicNumberInfo.
                    case 3001:
                    {
                        final Message messageTemp = new Message();
                        messageTemp.what = message.what;
                        messageTemp.obj = message.obj;
                        mRefreshHandler.sendMessage(messageTemp);
                        break;
                    }
                }
            }
            else
            {
                LogUtils.e("CHAT", "sub/unsub error:null pspid");
            }
        }

        @Override
        public void onMessageStateChanged(IMessageDisplay messageEntity, int type)
        {
        }
    };
    
    /**
     * Clears this id's pending follow key from the shared list, then on success switches to the
     * subscribed layout and adds one to the count locally, e.g. 999 becomes 1000 and is shown as
     * 1,000.
     */
    private void onSubcribeResult(boolean isOk){
        final String genKey = CommonUtils.getGroupOperationKey(mPspId, "FOLLOW");
        if (ChatGlobalVariable.getInstance().getFackBackList().contains(genKey)) {
            ChatGlobalVariable.getInstance().getFackBackList().remove(genKey);
        }
        
        if (isOk){
            ToastUtils.display(R.string.follow_success);
            mfollowbtn.setText(R.string.unfollow);
            mfollowbtn.setBackgroundResource(R.drawable.btn_orange);
            mRightBtn.setVisibility(View.VISIBLE);
            mpspIntoducerl.setBackgroundResource(R.drawable.preference_first_item);
            mfindMsgrl.setVisibility(View.VISIBLE);
            mremindMsgrl.setVisibility(View.VISIBLE);
            mSubcount += 1;
            showSubCount();
        }else {
            ToastUtils.display(R.string.follow_error);
        }
        
    }
    
    /**
     * Clears this id's pending unfollow key; a successful unfollow closes the screen, a failed one
     * shows an error and leaves the screen as it is.
     */
    private void onUnsubcribeResult(boolean isOk){
        final String genKey = CommonUtils.getGroupOperationKey(mPspId, "UNFOLLOW");
        if (ChatGlobalVariable.getInstance().getFackBackList().contains(genKey)) {
            ChatGlobalVariable.getInstance().getFackBackList().remove(genKey);
        }
        
        if (isOk){
            this.finish();
        }else {
            ToastUtils.display(R.string.unfollow_error);
        }
        
    }
}
