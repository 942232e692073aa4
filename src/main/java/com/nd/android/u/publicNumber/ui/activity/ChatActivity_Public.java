/*
 * Runs a chat screen for one public account identified by generalId, whose bottom area holds
 * either a plain input fragment or a menu fragment. getParam reads the id and loads any cached
 * menu from the database. addAdditionFrament then adds the menu fragment when that menu reports
 * hasMenu, and the input fragment otherwise, and onClickSwitchBtn later hides one and shows the
 * other. When the cached menu is expired, onResume starts a background task that fetches it from
 * the server, and a notification forwarded by the message observer reloads it from the database;
 * both paths store the result in mMenuInfo and refresh the two fragments. Audio views kept by the
 * shared player manager are cleared on entry and when the screen finishes.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberMenuInfo;
import com.nd.android.u.publicNumber.ui.widget.PspAudioPlayerManager;
import com.nd.android.u.ui.activity.message_chat.BaseChatMessageActivity;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;

public class ChatActivity_Public extends BaseChatMessageActivity implements BottomFragment.CommonBottomListener,
        PspBottomFragment.PubNumBottomListener {
	/**
	 * Values of mCurFragmentType, telling which bottom fragment is currently visible.
	 */
	private static  final int BOTTOMFRAGMENT = 0;
	private static  final int PSPBOTTOMFRAGMENT = 1;
	/**
	 * Null when getParam finds no cached menu; it is replaced by the server task listener and by
	 * updateMenu, and returned by getMenu.
	 */
	private PublicNumberMenuInfo mMenuInfo;
	private static final int REQUEST_CODE_VIEW_INFO = 1001;

	private GenericTask synPspMenuInfoTask; // 同步公众号菜单
	/**
	 * Runs after SynPspMenuInfoTask finishes; paraData holds the fetched menu only when the task
	 * returned OK.
	 */
	private TaskListener synPspMenuInfoTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				if (!(task.paraData instanceof PublicNumberMenuInfo)) {
					return;
				}
				
				LogUtils.d("public", "get from server ok");

	            boolean showSwitchBtn = false;
	            
				mMenuInfo = (PublicNumberMenuInfo)task.paraData;
	            
	            // showSwitchBtn becomes true only when the menu has at least one button, and the
	            // menu fragment is redrawn only if it is already added.
	            if (!mMenuInfo.getMenuBottons().isEmpty()) {
	            	
	                showSwitchBtn = true;
	                
	                if (mpubNumBottomFragment != null && mpubNumBottomFragment.isAdded()) {
	                    mpubNumBottomFragment.showMenuByList(mMenuInfo.getMenuBottons());
	                }
	            }
	            
	            if (mBottomFragment != null && mBottomFragment.isAdded()) {
	                mBottomFragment.refreshFootView(showSwitchBtn);
	            }
			} else {
				LogUtils.e("public", "get from server fail");
			}
			
			if (synPspMenuInfoTask != null
					&& (synPspMenuInfoTask.getStatus() == AsyncTask.Status.RUNNING)) {
				synPspMenuInfoTask.cancel(true);
			}
		}
	};
	
	/**
	 * Builds an empty menu for generalId on the background thread and lets getMenuFromServer fill
	 * it. The menu is handed back through paraData only if that call reports success; otherwise
	 * the result is FAILED and paraData is left untouched.
	 */
	private class SynPspMenuInfoTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			PublicNumberMenuInfo pubNumInfo = new PublicNumberMenuInfo(String.valueOf(generalId));
			
			TaskResult r = TaskResult.FAILED;
			if (PublicNumberController.getMenuFromServer(pubNumInfo)) {
				r = TaskResult.OK;
				paraData = pubNumInfo;
			}
			
			return r;
		}
	}
	
	
	/**
	 * Starts as the input fragment; addAdditionFrament sets it to match the fragment it adds, and
	 * onClickSwitchBtn flips it.
	 */
	private int mCurFragmentType = BOTTOMFRAGMENT;
	/**
	 * Guards onClickSwitchBtn: a call that arrives while a switch is in progress only clears the
	 * flag and returns.
	 */
	private boolean mIsSwitch = false;
	
    /**
     * Only onOtherMessageNotify does anything; it posts the message to mHandler, so the message is
     * handled on the handler's thread rather than the dispatcher's.
     */
    private IMessageObserver mObserver = new IMessageObserver() {
        @Override
        public void onReceiveMessage(IMessageDisplay message) {
            
        }

        @Override
        public void onOtherMessageNotify(Message msg) {
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSendNewMessage(IMessageDisplay message) {
        }

        @Override
        public void onMessageStateChanged(IMessageDisplay message, int state) {
        }
    };

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Only
     * messages whose what is 4 are acted on, by reloading the menu for generalId from the
     * database.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 4:
                    PublicNumberMenuInfo picDb = PublicNumberController.getMenuFromDb(String.valueOf(generalId));
                    
                    // A null result leaves the current menu as it is.
                    if (picDb != null) {
                        updateMenu(picDb);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Accepts generalid as a String, Long or Integer; for example "42" becomes 42L. Any other
     * type, a missing key, a null bundle, or a string that Long.parseLong rejects ends the
     * activity and returns false.
     */
    @Override
    protected boolean getParam(Bundle bundle){
    	boolean ret = false;
    	
        // Set before the id is read; it is later passed to the input fragment as MESSAGE_TYPE.
        messageType = 5;
        
        try {
            Object id = null;
            id = bundle.get("generalid");
            if (id instanceof String) {
                generalId = Long.parseLong((String) id);
            } else if (id instanceof Long) {
                generalId = (Long) id;
            } else if (id instanceof Integer) {
                generalId = (Integer) id;
            } else {
            	ret = false;
                finish();
                return ret;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
            return ret;
            
        }
        
        // May be null; addAdditionFrament and onResume check for that.
        mMenuInfo = PublicNumberController.getMenuFromDb(String.valueOf(generalId));
        
        // The name is looked up by id only when none was given.
        if (TextUtils.isEmpty(name)) {
            name = PublicNumberController.getPublicNumberName(String.valueOf(generalId));
        }
        
        PspAudioPlayerManager.getInstance().cleanAllAudioView();
        
        return true;
    }

	/**
	 * Creates both bottom fragments but adds only one: the menu fragment in
	 * PSP_BOTTOM_CONTAINER_ID when the cached menu has a menu, otherwise the input fragment in
	 * BOTTOM_CONTAINER_ID. The other fragment is added later by onClickSwitchBtn.
	 */
	@Override
	protected void addAdditionFrament(FragmentTransaction fm) {
		mBottomFragment = BottomFragment.newInstance();
		Bundle bundle = new Bundle();
        bundle.putLong("generalid", generalId);
        // showmenu tells the input fragment whether a menu exists; with no cached menu it is
        // false.
        if(mMenuInfo == null){
        	bundle.putBoolean("showmenu", false);
        }else{
        	bundle.putBoolean("showmenu", mMenuInfo.hasMenu());
        }
        
        if (!TextUtils.isEmpty(content)) {
            bundle.putString("edittextvalue", content);
        }
        bundle.putInt("MESSAGE_TYPE", messageType);
        mBottomFragment.setArguments(bundle);
		
		mpubNumBottomFragment = PspBottomFragment.newInstance();
		
        if (mMenuInfo != null && mMenuInfo.hasMenu()) {	
            mCurFragmentType = PSPBOTTOMFRAGMENT;
            fm.add(PSP_BOTTOM_CONTAINER_ID, mpubNumBottomFragment);
        } else {
            mCurFragmentType = BOTTOMFRAGMENT;
            fm.add(BOTTOM_CONTAINER_ID, mBottomFragment);
        }
	}

    /**
     * The server refresh and the observer registration happen only when a cached menu exists. With
     * none, no fetch starts here and no database reload notifications arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMenuInfo != null) {
        	if (mMenuInfo.isExpired()) {
				synPspMenuInfo();
			}
        	
            MessageDispatcher.getInstance().registObserver(1000, mObserver);
        }
    }
    
	/**
	 * Returns early while a fetch is still running, so repeated resumes run at most one fetch at a
	 * time; otherwise a new task instance is made on each call.
	 */
	private void synPspMenuInfo() {
		if (synPspMenuInfoTask != null
				&& synPspMenuInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
		
		synPspMenuInfoTask = new SynPspMenuInfoTask();
		synPspMenuInfoTask.setListener(synPspMenuInfoTaskListener);
		TaskParams params = new TaskParams();
		synPspMenuInfoTask.execute(params);
	}
	
    /**
     * Audio pauses whenever the screen leaves the foreground, but audio views are cleared only
     * when it is finishing, so a screen that comes back keeps them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        PspAudioPlayerManager.getInstance().pauseAllAudio();

		if (isFinishing()) {
			PspAudioPlayerManager.getInstance().cleanAllAudioView();
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().unregistObserver(1000, mObserver);
    }

    /**
     * Repeats the task listener's steps for a menu read from the database: it stores the menu,
     * redraws the menu fragment if it is added and the menu has buttons, and tells the input
     * fragment whether to show the switch button.
     */
    private void updateMenu(PublicNumberMenuInfo pubInfo) {
        boolean showSwitchBtn = false;
        mMenuInfo = pubInfo;
        
        if (!mMenuInfo.getMenuBottons().isEmpty()) {
            showSwitchBtn = true;
            
            if (mpubNumBottomFragment != null && mpubNumBottomFragment.isAdded()) {
                mpubNumBottomFragment.showMenuByList(mMenuInfo.getMenuBottons());
            }
        }
        
        if (mBottomFragment != null && mBottomFragment.isAdded()) {
            mBottomFragment.refreshFootView(showSwitchBtn);
        }
    }
    
    @Override
    public PublicNumberMenuInfo getMenu() {
        return mMenuInfo;
    }

	/**
	 * 
	 * 打开公众号详情界面
	 * 
	 */
	@Override
    public void rightBtnHandle() {
        // Opens the account detail screen for the same generalId, with request code
        // REQUEST_CODE_VIEW_INFO.
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putLong("generalid", generalId);
        intent.putExtras(bd);
        intent.setClass(ChatActivity_Public.this, PspInformationActivity.class);
        startActivityForResult(intent, REQUEST_CODE_VIEW_INFO);
	}
	
	@Override
	public void createPopQuickReply(){}

    @Override
    public void showPopQuickReply(int width, int hight){}

    /**
	 * 
	 * PspBottomFragment和BottomFragment切换的时候调用
	 * 
	 */
	@Override
    public void onClickSwitchBtn() {
        // The flag is set before the transaction and cleared at the end, so a call made during the
        // switch is ignored and leaves the flag false.
        if (mIsSwitch) {
            mIsSwitch = false;
            return;
        }
        
        mIsSwitch = true;
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        
        // Example: a screen opened with no menu shows the input fragment. The first switch hides
        // it and adds the menu fragment, which was created but not yet added; later switches only
        // hide and show.
        if (mCurFragmentType == BOTTOMFRAGMENT) {
            mCurFragmentType = PSPBOTTOMFRAGMENT;
            fragmentTransaction.hide(mBottomFragment);
            if (!mpubNumBottomFragment.isAdded()) {
                fragmentTransaction.add(PSP_BOTTOM_CONTAINER_ID, mpubNumBottomFragment);
            } else {
                fragmentTransaction.show(mpubNumBottomFragment);
            }
            
            fragmentTransaction.commit();
            
        } else {
            mCurFragmentType = BOTTOMFRAGMENT;
            fragmentTransaction.hide(mpubNumBottomFragment);
            if (!mBottomFragment.isAdded()) {
                fragmentTransaction.add(BOTTOM_CONTAINER_ID, mBottomFragment);
            } else {
                fragmentTransaction.show(mBottomFragment);
            }
            
            fragmentTransaction.commit();
        }
        
        // Runs after either transaction, whichever fragment is now visible.
        mBottomFragment.dismisswidge();
        mIsSwitch = false;
    }

	@Override
	public void refresh() {
	}
}
