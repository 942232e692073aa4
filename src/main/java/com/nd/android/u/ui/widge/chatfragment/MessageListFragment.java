/*
 * Shows one conversation's messages in a pull-to-refresh list and keeps that list current as
 * messages arrive, change state or are deleted. onActivityCreated reads the message type from the
 * arguments, gets the data supplier from the host activity, registers mObserver with
 * MessageDispatcher and loads the newest page. Observer callbacks may come on any thread, so they
 * only wrap the event in a Message for refreshHandler, which changes mMessageList, the adapter and
 * the views. Pulling down loads older pages in RefreshListTask and prepends them. findMegerPos
 * runs the adapter's findNormalItem on a worker thread and then posts to notifyHandler to redraw
 * and reposition.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.common.android.utils.PackageUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.AudioQuenePlayManager;
import com.nd.android.u.chatUiUtils.LocalImageManager;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.chatUiUtils.TimerEx;
import com.nd.android.u.chatUtil.ReflectUtil;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.activity.chat_relative_image.util.ThreadUtil;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.activity.message_chat.IUIDataSupplierGetter;
import com.nd.android.u.ui.activity.message_chat.MessageAdapter;
import com.nd.android.u.ui.longClickMenu.LongClickTopWindow;
import com.nd.android.u.ui.widge.ChatListItemView;
import com.nd.android.u.ui.widge.PopNewMessage;
import com.nd.android.u.ui.widge.ScrollListView;
import com.nd.android.u.ui.widge.lift.Lift;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.manager.MotionEventManager;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.utils.LogUtils;

import de.greenrobot.event.EventBus;

import ims.bean.NDMessage;
import ims.utils.CommUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class MessageListFragment extends Fragment {
	/**
	 * The list the adapter, the audio queue player and the long-click and item-click handlers all
	 * index into. It is changed on refreshHandler's thread, on the task listener callback and on
	 * the main-thread lifecycle paths.
	 */
	protected volatile List<IMessageDisplay> mMessageList = new ArrayList<IMessageDisplay>();

	private AudioQuenePlayManager mQuenePlayManager;

	protected volatile MessageAdapter mChatAdapter;
	protected IMessageDisplay meessage;

	protected volatile ScrollListView mListView;

	protected RelativeLayout mChatListViewLayout;

	private Lift mLift;

	/**
	 * Cleared by disableLift. It blocks keyword-driven lift animations in selectLift, but not the
	 * forced flower fall from needFallFlower or the SHOW_LIFT_* notifications.
	 */
	private boolean mbIsLiftAvailable = true;

	public final static int OP_SEND = 1;

	protected GenericTask mRefreshTask;
	
	private IUIDataSupplier mDataSupplier;
	
	/**
	 * Set from the SHOW_POP_MESSAGE argument. When true, showMessage never shows the new-message
	 * popup.
	 */
	private boolean mDontShowPopMessage = false;

	public void disableLift() {
		mbIsLiftAvailable = false;
	}

	/**
	 * Set only when the host activity implements MessageListListener. It stays null otherwise, and
	 * onMove then skips the callback.
	 */
	private MessageListListener mMessageListCallBack;
	/**
	 * 消息类型
	 */
	private int mMessageType;

	// 一次分页显示的数据条数：分页方式为在列表头部下拉刷新的分页，每次读取固定条数的记录追加到列表头部
	public static final int PAGESIZE = 10;

	/**
	 * Runs after RefreshListTask finishes. On OK it prepends the older page and asks findMegerPos
	 * to select row size-1. For example, 10 loaded rows lead to setSelection(9). The refresh
	 * header is closed on every result, including FAILED.
	 */
	private TaskListener mTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// paraData is only filled when the supplier has a first message id above zero, so a
			// null or non-list value means there is nothing older to show.
			if (result == TaskResult.OK && task.paraData != null
					&& task.paraData instanceof ArrayList<?>) {
				ArrayList<IMessageDisplay> moreDatas = (ArrayList<IMessageDisplay>) task.paraData;
				mMessageList.addAll(0, moreDatas);				
				findMegerPos(moreDatas.size(), false);
			}
			mListView.onRefreshComplete();
		}
	};

	/**
	 * The order matters: the views and adapter must exist, and mDataSupplier must be fetched,
	 * before showMessages uses them. mMessageType must also be read before observers are
	 * registered and before initEvent branches on it. getArguments is assumed non-null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
		initDataSupplier();
		
		Bundle bd = this.getArguments();
		mMessageType = bd.getInt("MESSAGE_TYPE");
		// Only group chats turn on adapter merging.
		if (mMessageType == ChatConst.LocalMessageType.GROUP) {
			mChatAdapter.setNeedMerge(true);
		}
		
		mDontShowPopMessage = bd.getBoolean("SHOW_POP_MESSAGE");
		
		// The observer listens on the conversation's own type, on the fixed type 1000 and on every
		// sub-type the chat interface reports. unregistObserver must undo exactly the same set.
		MessageDispatcher.getInstance().registObserver(mMessageType,
				mObserver);
		MessageDispatcher.getInstance().registObserver(
				1000, mObserver);
		int[] types = ChatInterfaceImpl.INSTANCE.getSubTypes(mMessageType);
		if (types != null) {
			for (int type : types) {
				MessageDispatcher.getInstance().registObserver(type, mObserver);
			}
		}
		initEvent();
		showMessages();
		
		// When a message id to repost is passed in, it is sent once the list is loaded.
		String repostMsgId = bd.getString("repost_data");
		if (!TextUtils.isEmpty(repostMsgId)) {
			SendMessageUtil.repost(repostMsgId, mDataSupplier);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_pub_messagelist_fragment, container,
				false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Removes the observer so the dispatcher stops posting into a destroyed fragment, then
	 * releases the cached local images for this activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistObserver();
		
		LocalImageManager.INSTANCE.clear(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Does nothing if the supplier is already set. The audio queue manager is a shared
		// instance, so it is pointed back at this fragment's list on every resume.
		initDataSupplier();
		mQuenePlayManager.setDetailList(mMessageList);
	}
	
	/**
	 * Fetches the supplier only once. If the activity is not yet attached, the supplier stays null
	 * and later calls that use it will fail.
	 */
	private void initDataSupplier() {
		if (mDataSupplier == null) {
			Activity activity = getActivity();
			if (activity != null) {
				if (activity instanceof MessageListListener) {
					mMessageListCallBack = (MessageListFragment.MessageListListener) activity;
				}
				if (activity instanceof IUIDataSupplierGetter) {
					mDataSupplier = ((IUIDataSupplierGetter)activity).getDataSupplier();
				}
			}
		}
	}
	
	
	private void unregistObserver() {
		MessageDispatcher.getInstance().unregistObserver(mMessageType,
				mObserver);
		MessageDispatcher.getInstance().unregistObserver(
				1000, mObserver);
		int[] types = ChatInterfaceImpl.INSTANCE.getSubTypes(mMessageType);
		if (types != null) {
			for (int type : types) {
				MessageDispatcher.getInstance().unregistObserver(type, mObserver);
			}
		}
	}

	/**
	 * Requires getView to be non-null, so it can only run after onCreateView.
	 */
	protected void initView() {
		mListView = (ScrollListView) this.getView().findViewById(R.id.lv_chat);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(null);
		mChatAdapter = new MessageAdapter(getActivity());
		mListView.setAdapter(mChatAdapter);

		mChatListViewLayout = (RelativeLayout) getView().findViewById(
				R.id.chat_listview_layout);
		mLift = new Lift(getActivity(), mChatListViewLayout);
		mQuenePlayManager = AudioQuenePlayManager.getInstance();
		mQuenePlayManager.setDetailList(mMessageList);
	}
	
	/**
	 * Wires the pull-to-refresh, scroll, pull-down and touch listeners. The per-type branches rely
	 * on mMessageType already being set.
	 */
	private void initEvent() {
		// 下拉刷新监听
		mListView.setonRefreshListener(new ScrollListView.OnRefreshListener() {
			public void onRefresh() {
				refreshList();
			}
		});
		
		mListView.setOnScrollListener(onScrollListener);

		
		if (mMessageType == ChatConst.LocalMessageType.PERSON) {
			// Only person chats forward the pull-down offset, truncated to an int in arg1, to the
			// dispatcher as a SHOW_FLOWER_WIDGET notification.
			mListView.setPullDownListener(new ScrollListView.PullDownListener() {
				@Override
				public void pullDown(float offsetY) {
					Message message = new Message();
					message.arg1 = (int) offsetY;
					message.what = MessageConst.ChatNotify.SHOW_FLOWER_WIDGET;
					MessageDispatcher.getInstance().notifyOtherMessage(
							mMessageType, message);
				}
			});
		}
		// The instance is not stored. MotionEventManager is handed the list view in its
		// constructor.
		new EventManager(mListView);
		if (mMessageType == ChatConst.LocalMessageType.SYSTEM
				|| mMessageType == ChatConst.LocalMessageType.APP) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions are one ahead of mMessageList indices, so position 0 has no
					// message and position 3 maps to index 2. getPos applies the same offset.
					if (position != 0) {
						IMessageDisplay message = mMessageList
								.get(position - 1);
						message.onItemClick(getActivity());
					}
				}
			});
		}
	}

	/**
	 * None of these callbacks touch the list directly. Each one posts to refreshHandler so that
	 * all UI and list changes happen on that handler's thread.
	 */
	private IMessageObserver mObserver = new IMessageObserver() {

		@Override
		public void onReceiveMessage(IMessageDisplay message) {
			handlerMessage(message, MessageConst.MessageState.RECEIVED);
		}

		

		@Override
		public void onOtherMessageNotify(Message message) {
			if (message != null) {
				// UNSUB_PSP and GROUP_DEL carry a non-message obj, so they are routed to
				// proccessOtherMessage. REFRESH_PIC instead finds the matching message and sends
				// that message, so it goes through proccessChatMessage's default branch.
				if (message.what == MessageConst.ChatNotify.UNSUB_PSP) {
					Message msg = refreshHandler.obtainMessage();
					msg.what = message.what;
					msg.obj = message.obj;
					refreshHandler.sendMessage(msg);
				} else if (message.what == MessageConst.ChatNotify.REFRESH_PIC) {
					int count = mMessageList.size();
					if (count == 0 || message.getData() == null) {
						return;
					}

					String fileKey = message.getData().getString(
							"fileKey");
					if (TextUtils.isEmpty(fileKey)) {
						return;
					}
					Object obj;
					IMessageDisplay msgDisplay;
					// Scans from the newest item down to index 1 and stops at the first
					// ImageMessage whose image url equals fileKey. A null url would throw here.
					for (int i = count - 1; i > 0; i--) {
						msgDisplay = mMessageList.get(i);
						ArrayList<Object> list = msgDisplay.getDisplayDatas();
						for (int j = 0; j < list.size(); j++) {
							obj = list.get(j);
							if (obj instanceof ImageMessage) {
								ImageMessage imgMsg = (ImageMessage) obj;
								if (imgMsg.getImgurl().equals(fileKey)) {
									Message msg = refreshHandler
											.obtainMessage();
									msg.what = message.what;
									msg.obj = msgDisplay;
									refreshHandler.sendMessage(msg);
									return;
								}
							}
						}
					}
				} else if (message.what == MessageConst.ChatNotify.GROUP_DEL) {
					Message msg = refreshHandler.obtainMessage();
					msg.what = message.what;
					msg.obj = message.obj;
					msg.arg1 = message.arg1;
					refreshHandler.sendMessage(msg);
				} else {
					if (message.what == MessageConst.ChatNotify.SHOW_LIFT_CAKE
							|| message.what == MessageConst.ChatNotify.SHOW_LIFT_FLOWER) {
						Message msg = refreshHandler.obtainMessage();
						msg.what = message.what;
						msg.obj = message.obj;
						refreshHandler.sendMessage(msg);
					}
					// Value 193 is forwarded with its obj unchanged. proccessOtherMessage treats
					// it as a typing notice, and displayTypingTip casts its obj to NDMessage.
					if (message.what == 193) {
						Message msg = refreshHandler.obtainMessage();
						msg.what = message.what;
						msg.obj = message.obj;
						refreshHandler.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onSendNewMessage(IMessageDisplay message) {
			handlerMessage(message, MessageConst.MessageState.SEND_NEW);
		}

		@Override
		public void onMessageStateChanged(IMessageDisplay message, int what) {
			handlerMessage(message, what);
		}
		
		// Messages that the supplier rejects as not belonging to this conversation are dropped
		// before reaching the UI. The state code is passed as what.
		private void handlerMessage(IMessageDisplay message, int what) {
			if (mDataSupplier.isValidMessage(message)) {
				Message msg = refreshHandler.obtainMessage();
				msg.what = what;
				msg.obj = message;
				refreshHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Allows only one refresh task at a time, so a pull during a running load is ignored. A null
	 * list only logs.
	 */
	public void refreshList() {
		if (mMessageList == null) {
			LogUtils.d("debug", "null messagelist in "
					+ this.getClass().getName());
		} else {
			if (mRefreshTask == null
					|| mRefreshTask.getStatus() != AsyncTask.Status.RUNNING) {
				GenericTask task = new RefreshListTask();
				mRefreshTask = task;
				task.setListener(mTaskListener);
				TaskParams params = new TaskParams();
				task.execute(params);
			}
		}
	}
	
	
	/**
	 * Clears the unread count, then replaces the list with the newest PAGESIZE rows, passing -1 as
	 * the start id.
	 */
	private void showMessages() {
		int newCount = mDataSupplier.getNewMessageCount();
		int unredCount = mDataSupplier.getUnreadMessageCount();
		if (unredCount > 0) {
			mDataSupplier.clearUnreadCount();
		}
		mMessageList.clear();
		mMessageList.addAll(mDataSupplier.getData(-1, PAGESIZE));
		mChatAdapter.setList(mMessageList);
		mChatAdapter.findNormalItem();
		
		// Places the first new message at the top. For example, 10 loaded rows with 3 new select
		// position 7.
		mListView.setSelection(mMessageList.size() - newCount);
		mChatAdapter.notifyDataSetChanged();
		// The list is hidden and only made visible after a second adapter notify on a
		// one-millisecond delayed post.
		mListView.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mChatAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE);
				
			}
		}, 1);
		
		
		NotificationMsg.getInstance().callbackSetNotiType();
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Dismisses the popup once the unseen rows it counts are within view. For example,
			// with a count of 2, first visible 5, 6 visible and 12 total, 2 + 11 > 12 dismisses
			// it.
			if (mPopMessage != null && mPopMessage.isShowing()) {
				int last = visibleItemCount + mListView.getFirstVisiblePosition();
				if(mPopMessage.getCount()+ last > totalItemCount) {
					mPopMessage.dismiss();
				}
			}
		}

	};

	private PopNewMessage mPopMessage;

	private View.OnClickListener onTextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Jumps to the first unseen row. For example, 10 rows with a count of 3 select
			// position 7. A count larger than the list is clamped to 0.
			int last = mMessageList.size() - mPopMessage.getCount();
			last = last < 0 ? 0 : last;
			mListView.setSelection(last);
			mPopMessage.dismiss();
		}
	};

	/**
	 * Decides between the new-message popup and auto-scrolling, then checks the text for lift
	 * keywords.
	 */
	private void showMessage(IMessageDisplay message, boolean isFromLocal) {
		if (message == null) {
			return;
		}
		Activity activity = getActivity();
		if(activity == null || activity.isFinishing()) {
			return;
		}
		// Shows the popup only when the user is scrolled up from the last row, the message did not
		// come from this device, the activity is on top and the popup is allowed. In that case
		// findMegerPos(-1) redraws without moving the selection.
		if(mListView.getLastVisiblePosition() < mMessageList.size() - 1 && !isFromLocal
				&& mListView instanceof ScrollListView) {
			if(PackageUtils.isTopActivity(ApplicationVariable.INSTANCE
					.applicationContext, activity.getClass()) && !mDontShowPopMessage){
				if(mPopMessage == null) {
					mPopMessage = new PopNewMessage(getActivity());
					mPopMessage.setOnTextClickListener(onTextClick);
				}
				mPopMessage.show();
			}
			
			findMegerPos(-1, false);
		}
		else {
			// Otherwise selects the row just before the adapter's current count, which scrolls to
			// the end. The count is read here, before the background merge runs.
			findMegerPos(mChatAdapter.getCount(), false);
		}
		if (!TextUtils.isEmpty(message.getDisplayContent())) {
			selectLift(message);
		}
	}

	/**
	 * 是否需要动画效果的掉花
	 */
	private boolean needFallFlower(IMessageDisplay message) {
		// Only APP messages with content type 100 qualify. The text must contain the fixed phrase
		// and both square brackets.
		boolean need = false;
		if (message.getMessageType() == ChatConst.LocalMessageType.APP) {
			if (message.getMessageContentType() == 100) {
				String content = message.getDisplayContent();
				if (content.contains("朵红玫瑰")) {
					if (content.contains("[") && content.contains("]")) {
						need = true;
					}
				}
			}
		}
		return need;
	}

	/**
	 * 根据消息内容变换升降机显示状态
	 * 
	 * @param message
	 */
	public void selectLift(IMessageDisplay message) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Spaces are removed and the text is lowercased before the keywords are matched, so a
		// keyword split by spaces still matches.
		String LastMessage = message.getDisplayContent().replaceAll(" ", "")
				.toLowerCase();
		String[] cakeKeys = getActivity().getResources().getStringArray(
				R.array.cake_keys);
		int lastCakeIndex = getLastIndexForStrings(LastMessage, cakeKeys);
		String[] flowerKeys = getActivity().getResources().getStringArray(
				R.array.flower_keys);
		int lastflowerIndex = getLastIndexForStrings(LastMessage, flowerKeys);

		// This forced flower fall ignores mbIsLiftAvailable and can be followed by a second fall
		// below.
		if (needFallFlower(message)) {
			mLift.fallLift(true);
		}
		// Whichever keyword set appears later in the text wins. For example, a cake match at 5
		// against a flower match at 2 drops the cake. Equal indexes, including both -1 when
		// nothing matches, do nothing.
		if (lastCakeIndex == lastflowerIndex) {
			return;
		}
		if (!mbIsLiftAvailable) {
			return;
		}
		if (lastCakeIndex > lastflowerIndex) {
			mLift.fallLift(false);
		} else {
			mLift.fallLift(true);
		}
	}
	
	/**
	 * Removes the message before resending it. The message re-enters the list through the
	 * observer's SEND_NEW or RECEIVED path, where addMessage appends it at the end. showMessage is
	 * called as local, so it scrolls rather than showing the popup.
	 */
	public void resend(IMessageDisplay message) {
		mMessageList.remove(message);
		mChatAdapter.notifyDataSetChanged();
		message.resend();
		showMessage(message, true);
	}
	/**
	 * Returns the largest lastIndexOf over all keys, or -1 if none match. For example, "aXbX" with
	 * the keys "X" and "a" gives 3.
	 */
	private int getLastIndexForStrings(String src, String[] keys) {
		int index = -1;
		for (String key : keys) {
			index = Math.max(src.lastIndexOf(key), index);
		}
		return index;
	}

	/**
	 * 进行界面刷新
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Messages whose obj is a conversation message go to the state handler. Everything
			// else, including a null obj, goes to proccessOtherMessage.
			if (message.obj instanceof IMessageDisplay) {
				proccessChatMessage(message);
			} else {
				proccessOtherMessage(message);
			}
		}

		
	};
	
	private void proccessChatMessage(Message message) {
		IMessageDisplay msg = (IMessageDisplay) message.obj;
		switch (message.what) {
		case MessageConst.MessageState.SEND_NEW:
		case MessageConst.MessageState.RECEIVED:
			// Duplicates are ignored. For incoming messages, the unread count is cleared and the
			// message is acknowledged, and the typing tip is hidden because the sender has
			// finished typing.
			if (addMessage(msg)) {
				if (!msg.isFromSelf()) {
					mDataSupplier.clearUnreadCount();
					// 消息接收成功
					msg.getProccessInterface().ackMessage();
					
					mChatAdapter.displayTypingTip = false;
				}				
				// Only SEND_NEW counts as local, so received messages may trigger the popup.
				showMessage(msg, message.what == MessageConst.MessageState.SEND_NEW);
			}
			break;
		case MessageConst.MessageState.DELETED:
			removeMessage(msg);
			findMegerPos(-1, false);
			break;
		case MessageConst.MessageState.DELETEDALL:
			mMessageList.clear();
			mChatAdapter.notifyDataSetChanged();
			break;
		case MessageConst.ChatNotify.SHOW_LIFT_FLOWER:
			// Marks the gift message as read so the animation is tied to it once.
			msg.setIsRead(1, true);
			mLift.fallLift(true);
			break;
		case MessageConst.ChatNotify.SHOW_LIFT_CAKE:
			msg.setIsRead(1, true);
			mLift.fallLift(false);
			break;
		// Case 22 looks up the list's own copy of the message, copies the new fields into it and
		// redraws it if it is on screen.
		case 22:
			// 查找对象刷新
			java.util.Iterator<IMessageDisplay> iterator = mMessageList
					.iterator();
			while (iterator.hasNext()) {
				IMessageDisplay item = iterator.next();
				if (item.equals(msg)) {
					ReflectUtil.copy(msg, item);
					refreshSpecifiedView(item);
					break;
				}
			}
			break;
		default:
			// Any other state only redraws the message's visible row. Upload and download failures
			// also toast the error text when there is one.
			if (message.what == MessageConst.MessageState.UPLOAD_FAIL
					|| message.what == MessageConst.MessageState.DOWNLOAD_FAIL) {
				String errMsg = msg.getErrorMsg();
				if (!TextUtils.isEmpty(errMsg)) {
					ToastUtils.display(errMsg);
				}
			}
			refreshSpecifiedView(msg);
			break;
		}
	}
	private void proccessOtherMessage(Message message) {
		switch (message.what) {
		case 193:
			displayTypingTip(message);
			break;
		case MessageConst.ChatNotify.GROUP_DEL:
			leaveGroup(message);
			break;
		case MessageConst.ChatNotify.UNSUB_PSP:
			unsubPsp(message);
			break;
		default:
			break;
		}
	}
	
	private TimerEx mTypingTipTimer;
	/**
	 * Only applies in a person chat when the notice comes from the other side of this chat. The
	 * first notice shows the tip, scrolls to keep it visible if the last row was showing, and
	 * starts or restarts the timer. Later notices while it shows just restart the timer.
	 */
	private void displayTypingTip(Message message) {
		if (getActivity() instanceof ChatActivity_Person) {
			ChatActivity_Person activity = (ChatActivity_Person) getActivity();
			NDMessage ndMessage = (NDMessage) message.obj;
			if (activity.getGeneralId() == ndMessage.uidFrom) {
				if (!mChatAdapter.displayTypingTip) {
					mChatAdapter.displayTypingTip = true;
					mChatAdapter.notifyDataSetChanged();
					if (mListView.getLastVisiblePosition() == mChatAdapter.getCount() - 1) {
						mListView.setSelection(mChatAdapter.getCount());
					}
					if (mTypingTipTimer == null) {
						// The timer is built once with 5 and refreshHandler, and its callback
						// hides the tip.
						mTypingTipTimer = new TimerEx(5, refreshHandler, new TimerEx.OnTimer() {
							@Override
							public void onTime() {
								hideTypingTip();
							}
						});
					}
					else {
						mTypingTipTimer.reset();
					}
				}
				else {
					mTypingTipTimer.resetTimer();
				}
			}

		}
	}
	
	private void hideTypingTip() {
		if(mChatAdapter.displayTypingTip) {
			mChatAdapter.displayTypingTip = false;
			mChatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Broadcasts the unsubscribe key with the WebViewActivity prefix on the default EventBus, then
	 * closes the chat.
	 */
	private void unsubPsp(Message message) {
		if (message.obj != null && message.obj instanceof String) {
			String bizKey = (String) message.obj;
			EventBus.getDefault().post(WebViewActivity.UNSUB_PSP + bizKey);

			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Closes the chat only when the deleted group's id, parsed from obj's string form, is this
	 * conversation's id.
	 */
	private void leaveGroup(Message message) {
		String groupId = message.obj.toString();
		long id = CommUtil.parseLong(groupId);
		if (id == mDataSupplier.getId()) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
	// 添加消息到列表，消息已存在时返回false
	private boolean addMessage(IMessageDisplay msg) {
		// Returns false only when an equal message is already listed, and true on every other
		// path.
		boolean isnew = true;
		if (mMessageList.contains(msg)) {
			int contentType = msg.getMessageContentType();
			// A self-sent file in a group can come back as a duplicate, so the local row for that
			// file is deleted from the group store.
			if (msg.getIShareFileOperation().isGroup() 
					&& msg.isFromSelf()
					&& (contentType == ChatConst.MessageContentType.FILE
						|| contentType == ChatConst.MessageContentType.OLD_FILE)) {
				// 群共享文件已存在时删除重复的本地记录
				LogUtils.e("CHAT", "group share file exist:" + msg.getFileName());
				ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.GROUP).delete(msg.getDbOperationSupport());
			}			
			return false;
		}
		if (!mMessageList.isEmpty()) {
			// Searches from the newest item for the last one that has a time string and uses its
			// create date as the reference for the new message's time string. An empty list uses
			// 0.
			for (int i = mMessageList.size() - 1; i >= 0; i--) {
				IMessageDisplay item = mMessageList.get(i);
				if (!TextUtils.isEmpty(item.getTimeString())) {
					long time = item.getCreateDate();
					msg.setTimeString(time);
					break;
				}
			}
			mMessageList.add(msg);
		} else {
			msg.setTimeString(0L);
			mMessageList.add(msg);
		}

		return isnew;
	}

	private void removeMessage(IMessageDisplay msg) {
		int index = mMessageList.indexOf(msg);
		// If the removed message carried a time string and was not last, that string is moved to
		// the next item by resetting its reference to 0.
		if (index != mMessageList.size() - 1) {// 不是最后一条
			if (!TextUtils.isEmpty(msg.getTimeString())) {
				mMessageList.get(index + 1).setTimeString(0L);
			}
		}
		mMessageList.remove(msg);
	}

	/**
	 * Only rows currently on screen are updated. Off-screen rows are redrawn from the list when
	 * they are bound. The new fields are copied into the row's own object before setData.
	 */
	private void refreshSpecifiedView(IMessageDisplay message) {
		int count = mListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mListView.getChildAt(i);
			if (v instanceof IChatListItem) {
				IMessageDisplay next = ((IChatListItem) v).getData();
				if (next.equals(message)) {
					ReflectUtil.copy(message, next);
					((IChatListItem) v).setData(next);
					return;
				}
			}
		}
	}
	
	
	public void refreshAdatper() {
		mChatAdapter.notifyDataSetChanged();
	}
	
	private Handler notifyHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// findMegerPos always sends false, so this branch runs for every request from this
			// file. A what above zero selects row what-1, and -1 keeps the current position.
			if (message.obj == null || !(Boolean)message.obj) {
				mChatAdapter.notifyDataSetChanged();
				if (message.what > 0) {
					mListView.setSelection(message.what - 1);
				}
			}
		}
	};
	
	public List<IMessageDisplay> getData() {
		return mMessageList;
	}
	
	/**
	 * Empties each message's display data, then the list, and stops listening. Events that arrive
	 * afterwards are not delivered.
	 */
	public void clearData() {
		for (IMessageDisplay message : mMessageList) {
			ArrayList<Object> list = message.getDisplayDatas();
			list.clear();
		}
		mMessageList.clear();
		unregistObserver();
	}

	/**
	 * findNormalItem runs off the main thread. The redraw and selection go through notifyHandler
	 * so that they happen on that handler's thread afterwards.
	 */
	private void findMegerPos(final int what, final boolean again) {
		ThreadUtil.execute(new Runnable() {			
			@Override
			public void run() {
				mChatAdapter.findNormalItem();				
				Message message = new Message();
				message.what = what;
				message.obj = again;
				notifyHandler.sendMessage(message);				
			}
		});		
	}
	

	private class RefreshListTask extends GenericTask {

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			// A first message id of zero or less means there is no older page, which yields
			// FAILED. Otherwise the PAGESIZE messages older than that id are stored in paraData
			// for the listener.
			long msgid = mDataSupplier.getFirstMessageId();
			TaskResult result;
			if (msgid > 0) {
				paraData = mDataSupplier.getData(msgid, PAGESIZE);
				result = TaskResult.OK;
			} else {
				result = TaskResult.FAILED;
			}
			return result;
		}
	}

	public interface MessageListListener {
		public void onDismissOtherFragment();
	}

	private class EventManager extends MotionEventManager {

		public EventManager(View view) {
			super(view);
		}

		@Override
		protected boolean onZoom(float scale, float startDistance) {
			zoom(scale, startDistance);
			return true;
		}

		@Override
		protected boolean onMove(float startx, float currentx, float starty,
				float currenty) {
			// Any drag on the list first asks the host to dismiss its other fragment.
			if (mMessageListCallBack != null) {
				mMessageListCallBack.onDismissOtherFragment();
			}

			return super.onMove(startx, currentx, starty, currenty);
		}

		@Override
		protected boolean onDoubleTouchTown() {
			setSourceComputeValue(ChatGlobalVariable.getInstance().getChatTextSize());
			return false;
		}

		@Override
		protected boolean onClick() {
			if (mMessageType == ChatConst.LocalMessageType.SYSTEM) {
			}
			return super.onClick();
		}

		@Override
		protected boolean onLongClick(float x, float y) {
			// Out-of-range positions, such as the header or empty space, still report the touch as
			// handled so that no menu appears.
			int pos = getPos(x, y);
			if (mMessageList == null || pos >= mMessageList.size()) {
				return true;
			}
			if (pos < 0) {
				return true;
			}
			IMessageDisplay message = mMessageList.get(pos);				
			IChatListItem view = mChatAdapter.findViewByPostion(pos);
			View anchorView;
			// Standard chat rows anchor the menu to the own or other content area, depending on
			// the sender. Other row views are used as the anchor directly.
			if (view instanceof ChatListItemView) {
				if (message.isFromSelf()) {
					anchorView = ((View) view).findViewById(R.id.llMyContent);
				} 
				else {
					anchorView = ((View) view).findViewById(R.id.llOthersContent);
				}
			}
			else {
				anchorView = (View)view;
			}
			// File messages return false and get no long-click menu.
			if (message.getMessageContentType() == ChatConst.MessageContentType.FILE) {
				return false;
			}
			MessageLongClickMenuFactory.getInstance().show(
					getActivity(), message, new LongClickTopWindow(
							getActivity(), anchorView, message.isFromSelf()));
			return true;

		}

		/**
		 * Subtracts one for the ScrollListView header row. For example, pointToPosition 4 gives
		 * index 3, and a miss of -1 gives -2, which is rejected.
		 */
		private int getPos(float x, float y) {
			int pos = 0;
			if (mListView instanceof ScrollListView) {
				pos = 1;
			}
			pos = mListView.pointToPosition((int) x, (int) y) - pos;
			return pos;
		}

		private void zoom(float scale, float startx) {
			float size = scale * startx;
			ChatGlobalVariable.getInstance().setChatTextSize(size);
			mChatAdapter.notifyDataSetChanged();

		}

	}

}
