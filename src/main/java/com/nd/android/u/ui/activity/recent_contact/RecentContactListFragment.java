/*
 * Keeps a list of recent conversations in step with message traffic. Message events from
 * MessageDispatcher become handler messages. A REFRESH request waits one second on a single-thread
 * scheduler, and a newer request cancels a waiting one. The scheduler then posts
 * UPDATE_AFTER_DELAY back, and the handler reloads from RecentContactRecords on its own thread.
 * onCreate creates the scheduler and registers the observer, onActivityCreated builds the list and
 * adapter, onResume reloads, and onDestroy unregisters, clears queued messages and stops the
 * scheduler.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactLongClickMenuFactory;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.widge.RecentContactItemView;
import com.nd.android.u.ui.widge.SliderMenuItemListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 最近联系人列表: every stored conversation, newest first. With a ForwardingParam a tap forwards
 * to the conversation instead of opening it.
 */
public class RecentContactListFragment extends Fragment {
    
    /**
     * UNREAD_MSG_COUNT_CHAGE and UPDATE reload the list at once; REFRESH reloads after the
     * one-second wait.
     */
    public static final int RECENT_CONTACT_UNREAD_MSG_COUNT_CHAGE = 0x01;
    public static final int RECENT_CONTACT_UPDATE_AFTER_DELAY = 0x02;
    public static final int RECENT_CONTACT_UPDATE = 0x03;
    public static final int RECENT_CONTACT_REFRESH = 0x04;
    public static final int RECENT_CONTACT_SCROLL_NEXT_UNREAD_RCORD = 0x05;
    public static final int RECENT_CONTACT_CLOSE_ITEM_SLIDER_MENU = 0x06;
    
    private RectCactListView mRectCactListView;
    /**
     * mSES runs only the delayed refresh; mSF is the single refresh still waiting, and it is
     * cancelled when a newer one is requested.
     */
    private ScheduledExecutorService mSES;
    private ScheduledFuture<?> mSF;
    private RecentContactListAdapter mAdapter;
    /**
     * Non-null switches taps from opening a conversation to forwarding to it.
     */
    private ForwardingParam mForwardingParam;

    /** Message types whose changes refresh the list: person, group, system, app, public number, common. */
    private static final int[] OBSERVED_TYPES = {0, 1, 2, 3, 5, 1000};

    public static RecentContactListFragment newInstance(ForwardingParam forwardingParam){
    	RecentContactListFragment fragment = new RecentContactListFragment();
    	Bundle args = new Bundle();
    	// A null forwardingParam is stored as well, so getParcelable returns null later and the
    	// fragment acts as a plain list.
    	args.putParcelable("forwarding", forwardingParam);
    	fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every callback only asks for a delayed refresh and never reads the message. pushMessage
     * sends each request through the handler, so the reload runs on the handler's thread.
     */
    private IMessageObserver mObserver = new IMessageObserver() {
        @Override
        public void onSendNewMessage(IMessageDisplay message) {
            pushMessage(RECENT_CONTACT_REFRESH, null);
        }

        @Override
        public void onReceiveMessage(IMessageDisplay displayMessage) {
            pushMessage(RECENT_CONTACT_REFRESH, null);
        }

        @Override
        public void onMessageStateChanged(IMessageDisplay message, int type) {
            pushMessage(RECENT_CONTACT_REFRESH, null);
        }

        @Override
        public void onOtherMessageNotify(Message msg) {
            pushMessage(RECENT_CONTACT_REFRESH, null);
        }
    };

/**
 * Adapter over a snapshot list handed in by setParam; a null list shows as empty, and getView
 * renders whatever item getItem returns for the position.
 */
private class RecentContactListAdapter extends BaseAdapter{
        
        /**
         * The list handed in by updateAdapter, replaced whole by setParam; the adapter never
         * changes it.
         */
        private List<RecentContactItem> mList;
        private Context mCtx;
        
        public RecentContactListAdapter(Context ctx){
            super();
            mCtx = ctx;
        }
        
        /**
         * Scans strictly after basePos (a negative base is treated as 0, so index 0 is never
         * returned). Returns -1 for a null or empty list and Integer.MAX_VALUE when no later row
         * has unread messages; callers must tell these two sentinels apart.
         */
        public int getNextUnreadItem(int basePos){
             if(mList == null || mList.isEmpty())
                 return -1;
             // With unread counts [0, 2, 0, 5], basePos 1 returns 3 and basePos 3 returns
             // Integer.MAX_VALUE.
             int pos = basePos < 0 ? 0 : basePos;
             int size = mList.size();
             for(int i = pos + 1; i < size; i++){
                 RecentContactItem item = mList.get(i);
                 if(item.getUnreadCount() == 0){
                     continue;
                 }else{
                     return i;
                 }
             }
             return Integer.MAX_VALUE;
        }
        
        /**
         * Searches from the end backwards. Returns -1 for a null or empty list, but 0 both when
         * row 0 is the last unread row and when no row is unread, so a 0 result is ambiguous.
         */
        public int getLastUnreadItem(){
            if(mList == null || mList.isEmpty())
                return -1;
            int size = mList.size();
            // With unread counts [3, 0, 1, 0], this returns 2.
            for(int i = size - 1; i >=0; i--){
                RecentContactItem item = mList.get(i);
                if(item.getUnreadCount() == 0){
                    continue;
                }else{
                    return i;
                }
            }
            return 0;
        }
        
        public void setParam(List<RecentContactItem> list){
            // Does not notify; the caller must call notifyDataSetChanged afterwards, as
            // updateAdapter does.
            mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public RecentContactItem getItem(int position) {
            // Out-of-range positions return null rather than throwing, but mList must already be
            // set or size() is called on null.
            return position < 0 || position >= mList.size() ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecentContactItemView view;
            if(convertView == null){
                view = new RecentContactItemView(mCtx);
            }else{
                // The cast holds because this adapter only ever produces RecentContactItemView
                // rows.
                view = (RecentContactItemView) convertView;
            }
            RecentContactItem item = getItem(position);
            view.updateContent(mCtx, item,true);
            return view;
        }
        
        
    }
    
  //最近联系人Change,更新最近联系人列表
  	private void updateAdapter() {
  		// Rebuilds the list from the shared recent-contact records on every call.
  		List<RecentContactItem> list = RecentContactRecords.INSTANCE.getList(); 
  		// Adapter is swapped and notified on the calling thread, so this must run on the main
  		// thread (the handler and onResume both do).
  		mAdapter.setParam(list);
  		mAdapter.notifyDataSetChanged();
        // Any open slider menu would belong to a row that may have moved after the data change, so
        // it is closed.
        mRectCactListView.closeCurrSliderMenu();
	}
    
	/**
     * 刷新当前列表
     */
    private void onRefresh(){
        //同时只有一个线程执行
        if(mSF != null){
            // cancel(true) drops a refresh still waiting out its delay. A refresh that has already
            // posted its message is not undone.
            mSF.cancel(true);
            mSF = null;
        }
        // Events at 0 ms, 400 ms and 900 ms each cancel the previous task, so the list reloads
        // once, at about 1900 ms.
        mSF = mSES.schedule(new Runnable(){
            @Override
            public void run() {
                // Runs on the executor thread; posting back through the handler moves
                // updateAdapter onto the main thread.
                pushMessage(RECENT_CONTACT_UPDATE_AFTER_DELAY, null);
            }
            
        }, 1, TimeUnit.SECONDS);
    }
    
    /**
     * 关闭item的滑动菜单
     */
    private void closeListItemSliderMenu(){
        // Closes with an animation, unlike the instant closeCurrSliderMenu used after data
        // changes.
        mRectCactListView.closeCurrSliderMenuAni();
    }
    
    private void onClick(int position){
        // A missing adapter, a negative position or a position past the end (where getItem returns
        // null) does nothing.
        if(position < 0 || mAdapter == null){
            return ;
        }
        RecentContactItem item = mAdapter.getItem(position);
        if(item == null){
            return ;
        }
        Activity activity = getActivity();
        // The item itself does the forwarding or opening with the host activity.
        if (mForwardingParam != null) {
            item.onForwarding(activity, mForwardingParam);
        } else {
            item.onClickItem(activity);
        }
   }
    
    private void onLongClick(int position){
        // Needs no mAdapter check, because its only caller is the listener set after the adapter
        // is created.
        if(position < 0){
            return ;
        }
        RecentContactItem item = mAdapter.getItem(position);
        if(item == null){
            return ;
        }
        ContactLongClickMenuFactory.INSTANCE.showMessageMenu(getActivity(), item);
    }
    
    @SuppressLint("HandlerLeak") 
    private Handler handler = new Handler(){

		@Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
           case RECENT_CONTACT_UNREAD_MSG_COUNT_CHAGE:
           case RECENT_CONTACT_UPDATE:
               updateAdapter();
               break;
            case RECENT_CONTACT_UPDATE_AFTER_DELAY:
                updateAdapter();
                // Clears the handle once the delayed update has run so the next refresh does not
                // cancel a finished future.
                mSF = null;
                break;
            case RECENT_CONTACT_REFRESH:
                onRefresh();
                break;
            case RECENT_CONTACT_CLOSE_ITEM_SLIDER_MENU:
                closeListItemSliderMenu();
                break;
            // Accepted but currently has no effect.
            case RECENT_CONTACT_SCROLL_NEXT_UNREAD_RCORD:
                break;
           }
        }
        
    };
    
    /**
     * Messages from any thread are queued to the handler, which runs on the thread that created
     * this fragment.
     */
    public void pushMessage(int msgType, Object msg){
        Message message = new Message();
        message.what = msgType;
        // obj is passed through, but no case in handleMessage reads it.
        message.obj = msg;
        // Only queues the message: the matching case runs later on the handler's thread, never
        // inside this call.
        handler.sendMessage(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout from onCreateView, which must contain a RectCactListView
        // with id lv.
        mRectCactListView = (RectCactListView) getView().findViewById(R.id.lv);
        mRectCactListView.setBackgroundResource(R.drawable.activity_bg);
		// Starts with no list, so getCount is 0 until onResume calls updateAdapter.
		mAdapter = new RecentContactListAdapter(getActivity());
		mRectCactListView.setAdapter(mAdapter);
        // Image loading keeps running during scroll and pauses only on fling, so fast flings do
        // not queue image requests.
        mRectCactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, true,null)); /*滑动的时候停止加载图片*/
        // Clicks and long presses come through the slider list's own listener, which passes the
        // row position.
        mRectCactListView.setOnItemListener(new SliderMenuItemListView.OnItemListener(){

            @Override
            public void onItemLongPress(View v, int postion, View parent) {
                onLongClick(postion);
            }

            @Override
            public void onItemClick(View v, int postion, View parent) {
                onClick(postion);
            }
            
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.recent_contact_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the executor exists for any refresh request; onDestroy
        // shuts it down, after which further onRefresh calls would be rejected.
        mSES = Executors.newSingleThreadScheduledExecutor();
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in its options-menu callbacks.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Read once here; later changes to the arguments are not picked up.
            mForwardingParam = getArguments().getParcelable("forwarding");
        }
        for (int type : OBSERVED_TYPES) {
            // onDestroy unregisters from the same OBSERVED_TYPES, so registration and
            // unregistration cannot drift apart.
            MessageDispatcher.getInstance().registObserver(type, mObserver);
        }

    }
  
	@Override
    public void onDestroy() {
        // Unregisters first, so no new refresh requests arrive while the queue and the executor
        // are being cleared below.
        for (int type : OBSERVED_TYPES) {
            MessageDispatcher.getInstance().unregistObserver(type, mObserver);
        }
        // a refresh still queued would schedule on the executor shut down here
        handler.removeCallbacksAndMessages(null);
        // shutdownNow interrupts a running refresh task and drops any that are still waiting.
        mSES.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Makes sure a pause left by the scroll listener does not keep images stopped after
        // leaving the screen.
        ImageLoader.getInstance().resume(); /*恢复图片加载*/
        super.onPause();
    }

	@Override
	public void onResume() {
		// Reloads on each return to the screen so changes made while paused show up.
		updateAdapter();
		// updateAdapter has already run above with the list and adapter from onActivityCreated,
		// which always comes before onResume.
		super.onResume();
	}
    

}
