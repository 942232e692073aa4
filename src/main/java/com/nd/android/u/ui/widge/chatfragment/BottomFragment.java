/*
 * Builds the bottom input bar of a chat screen: a text box with a send button, a hold-to-talk
 * voice button, a smiley panel and a grid of extra functions built by ChatBottomFunctionFactory.
 * onCreate reads the SHOWMENU argument; onActivityCreated reads the target id and message type,
 * then initView binds the views and initEvent wires the listeners and takes the data supplier and
 * callback from the host activity. Text, smileys, voice clips, images and files are all sent
 * through SendMessageUtil with mDataSupplier, images and files after a round trip through another
 * activity and onActivityResult. Several handlers repeat one visibility rule: the send button
 * shows when the box has text, and the type-selection entry shows when it is empty. The message
 * observer is registered in onResume and removed in onStop.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.common.android.ui.gif.BitmapToolkit;
import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.FileUtils;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioRecordOperationManager;
import com.common.android.utils.smiley.Smiley;
import com.common.android.utils.smiley.SmileyView;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.AudioQuenePlayManager;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.imSdk.IMSdkCall;
import com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity;
import com.nd.android.u.ui.activity.chat_relative_image.util.SendImageUtil;
import com.nd.android.u.ui.activity.chat_relative_image.util.ThreadUtil;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.activity.message_chat.ChatAppAdapter;
import com.nd.android.u.ui.activity.message_chat.IUIDataSupplierGetter;
import com.nd.android.u.ui.widge.NewTalkPopWindow;
import com.product.android.utils.FileHelper;
import com.product.android.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类主要提供聊天界面显示Bottom UI
 *
 */
public class BottomFragment extends Fragment implements View.OnClickListener{
	/**
	 * 更多功能中所提供的选项列表
	 *
	 */
	public static class OPTION {

		/**
		 * 表情
		 */
		public static final int SMILEY = 0;
		/**
		 * 从相册中选取图片
		 */
		public static final int PHOTO = 1;
		/**
		 * 拍照
		 */
		public static final int CAPTURE = 2;
		/**
		 * 涂鸦功能
		 */
		public static final int SCRAWL = 3;

		/**
		 * 直接将文字和表情转为图片发送
		 */
		public static final int WRITE = 4;

		/**
		 * 传送文件
		 */
		public static final int FILE = 5;
	}
	/**
	 * Argument keys: EDITTEXTVALUE is read in onActivityCreated to prefill the text box, and
	 * SHOWMENU is read in onCreate to decide whether the switch button is shown.
	 */
	public static final String EDITTEXTVALUE = "edittextvalue";
	public static final String SHOWMENU = "showmenu";
	/**
	 * Message codes for showAppHandler, posted 300 ms after the keyboard is hidden in onClick.
	 */
	private static final int TYPE_SELEECTED = 0;
	private static final int SMILEY_SELEECTED = 1;

	/**
	 * 启动图片采集Activity的Requestcode
	 */
	public static final int REQUEST_PHOTO_COLLECTIMAGE = 6;
	/**
	 * 启动图片选择Activity的Requestcode
	 */
	public static final int REQUEST_PHOTO_LIBRARY = 3;

	/**
	 * 启动拍摄照片Activity的Requestcode
	 */
	public static final int REQUEST_IMAGE_CAPTURE = 2;

	/**
	 * Handled in onActivityResult exactly like REQUEST_CAPTURE_SEND: the returned Uri goes through
	 * getPic and is sent.
	 */
	public static final int REQUEST_PHOTO_SCRAWL = 4;

	/**
	 * 从图片库中获取图片后，转向发送图片界面的Requestcode
	 */
	public static final int REQUEST_PHOTO_SEND = 5;
	/**
	 * 执行拍照后，转向发送图片界面的Requestcode
	 */
	public static final int REQUEST_CAPTURE_SEND = 7;

	/**
	 * Accepted in onActivityResult with RESULT_OK and also with resultCode 1.
	 */
	public static final int REQUEST_FILE = 8;
	private ChatAppAdapter chatAppAdapter;
	private ImageView audioImg;
	private LinearLayout audioLayout;
	private LinearLayout smileyLayout;
	private Button sendbtn;
	private Button talkBtn;
	private SpenEditText contentEdit;
	private GridView appGrid;
	private LinearLayout mimgSwitchlv;
	private LinearLayout mtypeSelectlv;
	private LinearLayout mchatfootlv;
	/**
	 * Time of the last typing notification; 0 means none has been sent yet, so the next keystroke
	 * sends one at once.
	 */
	private long mlastSendTypingTipTime;
	/**
	 * Set only when the host activity implements CommonBottomListener; every use checks it for
	 * null.
	 */
	private CommonBottomListener mcommBottomCallBack;
	public ListView mQuickreply;
	/**
	 * The last thumbnail made by getPic, kept so it can be recycled on the next getPic call and in
	 * onDestroy.
	 */
	private Bitmap resultbitmap;
	/**
	 * Shared by specialProccess, onActivityResult, goSendImageActivity and getPic; a capture
	 * result relies on the Uri stored here before the camera was started.
	 */
	private Uri mImageUri;
	private View mSeperatorLineView;
	private SmileyView mSmileyView;
	private int mMessageType;
	private long mGeneralId;
	private RecordOperationManager mRecordOpMan;
	/**
	 * Obtained once from the host activity through IUIDataSupplierGetter and passed to every send.
	 */
	private IUIDataSupplier mDataSupplier;
	private String meditTextvalue = null;
	private boolean mShowMenu = false;
	/**
	 * When false, no handler makes the type-selection entry visible; initView applies it when the
	 * view is built, so it takes full effect when set before onActivityCreated.
	 */
	private boolean mEnableTypeSelection = true;
	/**
	 * True from onCreate until the first onStop, so the quick-reply auto popup is checked only on
	 * resumes that come before the fragment is first stopped.
	 */
	private boolean isCreatePop = false;

	private IMessageObserver observer = new IMessageObserver() {

		@Override
		public void onSendNewMessage(IMessageDisplay messageInfo) {
		}

		@Override
		public void onReceiveMessage(IMessageDisplay messageInfo) {
		}

		@Override
		public void onMessageStateChanged(IMessageDisplay messageInfo, int fromState) {
		}

		// Reacts only to SHOW_SMILEY: it opens the smiley panel and, if the bar is in voice mode,
		// returns it to text mode in the same way as the SMILEY_SELEECTED case of showAppHandler.
		@Override
		public void onOtherMessageNotify(Message msg) {
			// 23: 要求显示表情面板的通知
			if (msg.what == MessageConst.ChatNotify.SHOW_SMILEY) {
				showSimplyPopWindow();

				// In voice mode the text box is gone; bring it back and pick send or type
				// selection by whether it already holds text.
				if (contentEdit.getVisibility() == View.GONE) {
					contentEdit.setVisibility(View.VISIBLE);
					if (contentEdit.length() > 0) {
						mtypeSelectlv.setVisibility(View.GONE);
						sendbtn.setVisibility(View.VISIBLE);
					} else {
						if (mEnableTypeSelection)
						mtypeSelectlv.setVisibility(View.VISIBLE);
						sendbtn.setVisibility(View.GONE);
					}
					talkBtn.setVisibility(View.GONE);
					showSoftInput(contentEdit);
					audioImg.setImageResource(R.drawable.chat_bt_text_bg);
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler showAppHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Toggles the function grid. When opening it, the smiley panel is closed and voice
			// mode is left without opening the keyboard, unlike the smiley case, which opens the
			// keyboard and sets a different icon.
			case TYPE_SELEECTED:
				if (appGrid.getVisibility() == View.VISIBLE) {
					appGrid.setVisibility(View.GONE);
				} else {
					appGrid.setVisibility(View.VISIBLE);
					mSmileyView.setShow(false);
					if (contentEdit.getVisibility() == View.GONE) {
						contentEdit.setVisibility(View.VISIBLE);
						if (contentEdit.length() > 0) {
							mtypeSelectlv.setVisibility(View.GONE);
							sendbtn.setVisibility(View.VISIBLE);
						} else {
							if (mEnableTypeSelection)
							mtypeSelectlv.setVisibility(View.VISIBLE);
							sendbtn.setVisibility(View.GONE);
						}
						talkBtn.setVisibility(View.GONE);
						audioImg.setImageResource(R.drawable.chat_record_btn);
					}
				}
				break;
			case SMILEY_SELEECTED:
				showSimplyPopWindow();
				if (contentEdit.getVisibility() == View.GONE) {
					contentEdit.setVisibility(View.VISIBLE);
					if (contentEdit.length() > 0) {
						mtypeSelectlv.setVisibility(View.GONE);
						sendbtn.setVisibility(View.VISIBLE);
					} else {
						if (mEnableTypeSelection)
						mtypeSelectlv.setVisibility(View.VISIBLE);
						sendbtn.setVisibility(View.GONE);
					}
					talkBtn.setVisibility(View.GONE);
					showSoftInput(contentEdit);
					audioImg.setImageResource(R.drawable.chat_bt_text_bg);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends a picked animated smiley straight away as a type-2 message whose text is the smiley
	 * id; a null pick is ignored.
	 */
	private SmileyView.OnSelectGifListener listener = new SmileyView.OnSelectGifListener() {
		@Override
		public void onSelectGifSmiley(Smiley smiley) {
			// 发送表情
			if (smiley != null) {
				SendMessageUtil.sendMessage(2, smiley.id + "", null, 0, mDataSupplier);
			}
		}
	};

	public static BottomFragment newInstance() {
		return new BottomFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_pub_num_bottom_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A "grouptype" int takes precedence and is widened into mGeneralId; otherwise "generalid"
		// is read as a long, giving 0 when it is absent.
		Bundle bundle = getArguments();
		if (bundle != null){
			if(bundle.containsKey("grouptype")){
				mGeneralId = bundle.getInt("grouptype");
			}else{
				mGeneralId = bundle.getLong("generalid");
			}
			mMessageType = bundle.getInt("MESSAGE_TYPE");
			if (bundle.containsKey(EDITTEXTVALUE)){
				meditTextvalue = bundle.getString(EDITTEXTVALUE);
			}
		}
		// initView must run first, because initEvent uses the bound views and chatAppAdapter.
		initView();
		initEvent();
	}
	private void initView() {
		mchatfootlv = (LinearLayout) getView().findViewById(R.id.chat_foot);
		mimgSwitchlv = (LinearLayout) getView().findViewById(R.id.chat_switch_lv);
		mSeperatorLineView = getView().findViewById(R.id.chat_switch_sepline_view);
		sendbtn = (Button) getView().findViewById(R.id.chat_btn_send);
		contentEdit = (SpenEditText) getView().findViewById(R.id.chat_edit);
		audioLayout = (LinearLayout) getView().findViewById(R.id.chat_layout_audio);
		mtypeSelectlv = (LinearLayout) getView().findViewById(R.id.chat_layout_type_selected);
		mtypeSelectlv.setVisibility(mEnableTypeSelection ? View.VISIBLE:View.GONE);
		smileyLayout = (LinearLayout) getView().findViewById(R.id.chat_layout_smiley_selected);
		talkBtn = (Button) getView().findViewById(R.id.chat_foot_layout_talk_btn);
		audioImg = (ImageView) getView().findViewById(R.id.chat_img_audio);
		appGrid = (GridView) getView().findViewById(R.id.chat_grid_app);
		mQuickreply = (ListView) getView().findViewById(R.id.lvQuickReply);
		//表情控件
		mSmileyView = (SmileyView) getView().findViewById(R.id.smileyView);
		mSmileyView.setInputLimited();
		// Ties the smiley panel to the text box, so picked smileys are inserted into it.
		mSmileyView.setParam(contentEdit, 0, 500);
		mSmileyView.showSelection(1);
		mSmileyView.setOnSelectGifListener(listener);
		mSmileyView.setShow(false);
		mSmileyView.hideCatagory(3);
		chatAppAdapter = new ChatAppAdapter(getActivity());
		// Shows or hides the switch button according to the SHOWMENU argument read in onCreate.
		refreshFootView(mShowMenu);
	}
	private void initDataSupplier() {
		// Resolves the callback and the supplier only while mDataSupplier is still null; the
		// activity may implement either interface without the other.
		if (mDataSupplier == null){
			Activity act = getActivity();
			if (act != null){
				if (act instanceof CommonBottomListener){
					mcommBottomCallBack = (CommonBottomListener) act;
				}
				if (act instanceof IUIDataSupplierGetter){
					mDataSupplier = ((IUIDataSupplierGetter)act).getDataSupplier();
				}
			}
		}
	}
	/**
	 * Sends at most one typing notification per two seconds, and only in person chats. For
	 * example, keystrokes at 0 ms, 1500 ms and 2100 ms after a send produce notifications at 0 and
	 * 2100 only, because the gap must exceed 2000.
	 */
	private void sendTypingTip() {
		if (getActivity() instanceof ChatActivity_Person) {
			final int TWO_SECONDS = 2 * 1000;
			if (System.currentTimeMillis() - mlastSendTypingTipTime > TWO_SECONDS) {
				IMSdkCall.PersonMessage.sendNotify(193, ((ChatActivity_Person) getActivity()).getGeneralId(), "inputing now");
				mlastSendTypingTipTime = System.currentTimeMillis();
			}
		}
	}
	private void initEvent() {
		initDataSupplier();
		//初始化更多中的各个item菜单
		List<IBottomFunction> currentApplist = ChatBottomFunctionFactory.getInstance().buildMenuItems(getActivity(), mMessageType, mGeneralId);
		chatAppAdapter.setIListGridItemList(currentApplist);
		appGrid.setAdapter(chatAppAdapter);
		initRecordOperationManager(talkBtn);
		mimgSwitchlv.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		audioImg.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		mtypeSelectlv.setOnClickListener(this);
		smileyLayout.setOnClickListener(this);
		appGrid.setOnItemClickListener(mOnItemClickListener);
		//editText添加TextWatcher
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs for every change, including the setText calls in this class, so a prefilled
				// draft also updates the buttons and may trigger sendTypingTip.
				if (arg0.length() > 0) {
					mtypeSelectlv.setVisibility(View.GONE);
					sendbtn.setVisibility(View.VISIBLE);
				} else {
					if (mEnableTypeSelection)
					mtypeSelectlv.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
				}
				sendTypingTip();
			}
		});
		// Set after the watcher is attached, so the buttons match a restored draft.
		if (meditTextvalue != null)
			contentEdit.setText(meditTextvalue);
		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the text box closes both panels and opens the keyboard. It returns
				// false, so the EditText still handles the touch itself for focus and cursor
				// placement.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					appGrid.setVisibility(View.GONE);
					mSmileyView.setVisibility(View.GONE);
					showSoftInput(contentEdit);
				}
				return false;
			}
		});
	}

	/**
	 * 监听底部各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat_switch_lv) {
			if (mcommBottomCallBack != null){
				mcommBottomCallBack.onClickSwitchBtn();
			}
		} else if (id == R.id.chat_btn_send) {
			// An empty box still reaches this branch. It creates the quick-reply popup instead of
			// sending anything.
			String data = contentEdit.getText().toString();
			if (TextUtils.isEmpty(data)) {
				if (mcommBottomCallBack != null){
					mcommBottomCallBack.createPopQuickReply();
				}
				View focus = getActivity().getCurrentFocus();
				// If an EditText holds focus, the keyboard is closed first and the popup is shown
				// 100 ms later, sized by the footer height. The delayed run checks that the
				// activity still exists and is not finishing.
				if (null != focus && focus instanceof EditText) {//由EditText获得焦点时先收起键盘再弹出
					hideSoftInput((EditText)focus);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if ((getActivity() != null)
									&& !(getActivity().isFinishing())) {
								if (mcommBottomCallBack != null){
									mcommBottomCallBack.showPopQuickReply(0, mchatfootlv.getHeight());
								}
							}

						}
					},100);
				} else {
					if (mcommBottomCallBack != null){
						mcommBottomCallBack.showPopQuickReply(0, mchatfootlv.getHeight());
					}
				}
			} else {
				// Converts emoji in the text to their send form, then sends the text as a type-0
				// message.
				data = Smileyhelper.getInstance().getEmojiToSend(data);
				SendMessageUtil.sendMessage(0, data, null, 0, mDataSupplier);
				// 清空输入框会触发afterTextChanged，先推后时间以免发送正在输入提示
				mlastSendTypingTipTime = System.currentTimeMillis() + 1000;
				contentEdit.setText("");
				mlastSendTypingTipTime = 0;
			}
		} else if (id == R.id.chat_layout_audio || id == R.id.chat_img_audio) {
			switchTextOrAudio();
		} else if (id == R.id.chat_layout_type_selected) {
			// Hides the keyboard first; showAppHandler opens the grid 300 ms later, once the
			// keyboard has gone.
			hideSoftInput(contentEdit);
			// 等键盘收起后再显示
			showAppHandler.sendEmptyMessageDelayed(TYPE_SELEECTED, 300);
		} else if (id == R.id.chat_layout_smiley_selected) {
			// Tapping while the smiley panel is visible closes both panels; otherwise the panel
			// opens after the keyboard has closed.
			if (mSmileyView.getVisibility() == View.VISIBLE) {
				appGrid.setVisibility(View.GONE);
				mSmileyView.setVisibility(View.GONE);
			} else {
				hideSoftInput(contentEdit);
				// 等键盘收起后再显示
				showAppHandler.sendEmptyMessageDelayed(SMILEY_SELEECTED, 300);
			}
		} else if (id == R.id.chat_layout_smiley_selected) {
			if (mSmileyView.getVisibility() == View.VISIBLE) {
				appGrid.setVisibility(View.GONE);
				mSmileyView.setVisibility(View.GONE);
			} else {
				hideSoftInput(contentEdit);
				// 等键盘收起后再显示
				showAppHandler.sendEmptyMessageDelayed(SMILEY_SELEECTED, 300);
			}
		}
	}
	
	public void hideAppGrid(){
		if (appGrid != null){
			appGrid.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing before the views are bound; otherwise it closes whichever panel is open.
	 */
	public void hideSmileyViewAndAppGrid(){
		if (appGrid != null && mSmileyView != null){
			if (appGrid.getVisibility() == View.VISIBLE) {
				appGrid.setVisibility(View.GONE);
			}
			if (mSmileyView.isShowing()) {
				mSmileyView.setShow(false) ;
			}
		}
	}
	
	/**
	 * Returns false before the views are bound.
	 */
	public boolean appGridOrSmileyViewIsShowing(){
		return appGrid != null && mSmileyView != null && (appGrid.getVisibility() == View.VISIBLE || mSmileyView.isShowing()) ;
	}

	/**
	 * 切换语音和文字泡泡
	 */
	public void switchTextOrAudio(){
		// Text mode changes to voice mode: it shows the talk button, closes the keyboard and both
		// panels, and sends back the type-selection entry. Voice mode changes back through
		// showContentEdit.
		if (contentEdit.getVisibility() == View.VISIBLE) {
			contentEdit.setVisibility(View.GONE);
			talkBtn.setVisibility(View.VISIBLE);
			if (mEnableTypeSelection)
			mtypeSelectlv.setVisibility(View.VISIBLE);
			sendbtn.setVisibility(View.GONE);
			hideSoftInput(contentEdit);
			audioImg.setImageResource(R.drawable.chat_bt_text_bg);
			if (appGrid.getVisibility() == View.VISIBLE) {
				appGrid.setVisibility(View.GONE);
			}
			mSmileyView.setShow(false);
		} else {
			showContentEdit();
		}
	}
	/** 隐藏软键盘*/
	private void hideSoftInput(EditText contentEdit) {
		// Failures are only logged. For example, a detached fragment whose getActivity returns
		// null throws inside the try, and that exception is caught here.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
	        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtils.d("debug", "hideSoftInput:" + e.getMessage());
		}
	}

	private void showSoftInput(View view) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
			inputMethodManager.showSoftInput(view, 0);
		} catch (Exception e) {
			LogUtils.d("debug", "showSoftInput:" + e.getMessage());
		}
	}

	/**
	 * 在显示软键盘
	 */
	private void showContentEdit() {
		contentEdit.setVisibility(View.VISIBLE);
		if (contentEdit.length() > 0) {
			mtypeSelectlv.setVisibility(View.GONE);
			sendbtn.setVisibility(View.VISIBLE);
		} else {
			if (mEnableTypeSelection)
			mtypeSelectlv.setVisibility(View.VISIBLE);
			sendbtn.setVisibility(View.GONE);
		}
		talkBtn.setVisibility(View.GONE);
		showSoftInput(contentEdit);
		audioImg.setImageResource(R.drawable.chat_record_btn);
	}

	/**
	 * Closes the grid before opening the smiley panel, so the two are not open together; it does
	 * nothing if the panel is already showing.
	 */
	public void showSimplyPopWindow() {
		if (!mSmileyView.isShowing()){
			appGrid.setVisibility(View.GONE);
			mSmileyView.setShow(true);
		}
	}

	/**
	 * 监听Item条目点击事件，弹出选择条．
	 */
	protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Each adapter item must be an IBottomFunction. It receives the fragment and proccess,
			// so it can start activities whose results return to onActivityResult and hand a Uri
			// back.
			Object object = parent.getAdapter().getItem(position);
			IBottomFunction listgriditem = (IBottomFunction) object;
			listgriditem.onClick(getActivity(),BottomFragment.this, proccess);
		}
	};

	/**
	 * 特殊处理，一般用于特殊参数的传递，如一些Uri还需要转发到特定的发送界面等
	 */
	ChatBottomFunctionFactory.ISpecialProccess proccess = new ChatBottomFunctionFactory.ISpecialProccess() {

		@Override
		public Object specialProccess(Object object) {
			// Keeps any Uri handed back, for example the output target of a capture, for the later
			// REQUEST_IMAGE_CAPTURE result. It returns null in every case.
			if (object instanceof Uri) {
				mImageUri = (Uri) object;
			}
			return null;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result closes both panels before the request is handled.
		if (resultCode == Activity.RESULT_OK) {
			appGrid.setVisibility(View.GONE);
			mSmileyView.setShow(false);
			switch (requestCode) {
			case REQUEST_PHOTO_COLLECTIMAGE:
				if (data != null) {
					// A gallery pick opens the collect screen, which is started without a result.
					mImageUri = data.getData();
					goCollectImageActivity();
				}
				break;
			case REQUEST_IMAGE_CAPTURE:
				// The capture result carries no Uri, so it uses mImageUri stored earlier, or a new
				// upload file if none was stored, and then waits for REQUEST_CAPTURE_SEND.
				goSendImageActivity(false);
				break;
			case REQUEST_PHOTO_SEND:
				if (data != null) {
					mImageUri = data.getData();
					File file = getPic(mImageUri);
					if (file == null) {
						ToastUtils.display(getActivity(), R.string.chat_no_data_post);
					} else {
						appGrid.setVisibility(View.GONE);
						mSmileyView.setShow(false);
						SendMessageUtil.sendMessage(2, null, file, 0, mDataSupplier);
					}
				}
				break;
			case REQUEST_PHOTO_LIBRARY:
				// Each path in the "data" list is compressed on a worker thread. Each send is
				// posted back through showAppHandler, one post per path, in list order.
				if (data != null && data.hasExtra("data")) {
					final ArrayList<String> paths = data.getStringArrayListExtra("data");
					if (paths != null && paths.size() > 0) {
						ThreadUtil.executeMore(new Runnable() {
							public void run() {
								for (final String path : paths) {
									final File file = SendImageUtil.saveAndCompressBitmap(path);
									showAppHandler.post(new Runnable() {
										public void run() {
											SendMessageUtil.sendMessage(2, null, file, 0, mDataSupplier);
										}
									});
								}
							}
						});
					}
				}
				break;
			case REQUEST_PHOTO_SCRAWL:
			case REQUEST_CAPTURE_SEND:
				if (data != null) {
					mImageUri = data.getData();
					File file = getPic(mImageUri);
					if (file == null) {
						ToastUtils.display(getActivity(), R.string.chat_no_data_post);
					} else {
						appGrid.setVisibility(View.GONE);
						mSmileyView.setShow(false);
						SendMessageUtil.sendMessage(2, null, file, 0, mDataSupplier);
					}
				}
				break;
			// An empty or missing "paths" list returns early; doSendFiles reads the list again
			// itself.
			case REQUEST_FILE:
				if (data == null) {
					return;
				}
				List<String> checkPaths = new ArrayList<String>();
				checkPaths = data.getStringArrayListExtra("paths");
				if (checkPaths == null || checkPaths.size() == 0) {
					return;
				}
				doSendFiles(data);
				break;
			}
        } else if (requestCode == REQUEST_FILE) {
			// A file pick that returns resultCode 1 is sent just like RESULT_OK.
			if (resultCode == 1) {
				if (data == null) {
					return;
				}
				List<String> checkPaths = new ArrayList<String>();
				checkPaths = data.getStringArrayListExtra("paths");
				if (checkPaths == null || checkPaths.size() == 0) {
					return;
				}
				doSendFiles(data);
			}
		}
	}
	/**
	 * 图片采集
	 */
	private void goSendImageActivity(boolean isSend) {
		// Without a stored Uri, a new default "upload" image file becomes the target; if creating
		// it fails, the stack trace is printed and a null Uri is passed on.
		Bundle bundle = new Bundle();
		if (mImageUri == null) {
			try {
				File mImageFile = FileHelper.getDefaultImageFile("upload", false);
				mImageUri = Uri.fromFile(mImageFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bundle.putParcelable("uri", mImageUri);
		Intent intent = new Intent(getActivity(), SendImageActivity.class);
		intent.putExtras(bundle);
		// Both request codes come back to onActivityResult and are sent through getPic.
		if (isSend) {
			startActivityForResult(intent, REQUEST_PHOTO_SEND);
		} else {
			startActivityForResult(intent, REQUEST_CAPTURE_SEND);
		}
	}

	/**
	 * 图片采集Activity 用户在图库中选取图片之后，转向图片采集界面，对图片进行采集，然后选择发送， <p/>
	 * 该Activity统一了对图片的处理
	 */
	private void goCollectImageActivity() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("uri", mImageUri);
		// Adds a "collect" extra with the Uri. The screen is started without a result, so nothing
		// returns here from it.
		bundle.putString("collect", "");
		Intent intent = new Intent(getActivity(), SendImageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Resolves a file path from a content Uri through the media store, or from the Uri path
	 * otherwise. A non-GIF image is replaced at that path by its thumbnail, then the source is
	 * copied into a new upload file. IO errors are only printed; the result stays null when
	 * getDefaultImageFile throws, which onActivityResult reports with a toast.
	 */
	private File getPic(Uri mImageUri) {
		this.mImageUri = mImageUri;
		File mFile = null;
		// Frees the previous thumbnail before a new one is made.
		ImageUtils.recycleBitmap(resultbitmap);
		File targetFile;
		String targetPath;
		if(mImageUri.getScheme().equals("content")){
			targetPath = getRealPathFromURI(this.mImageUri);
			targetFile = new File(targetPath);
		}else{
			targetPath = this.mImageUri.getPath();
			targetFile = new File(targetPath);
		}
		if(!ImageUtils.isGifFile(targetPath)){
			resultbitmap = BitmapToolkit.createThumbnailBitmap(getActivity(), this.mImageUri, false);
			try {
				FileHelper.saveBitmap(targetFile, resultbitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// The GIF check picks the kind of upload file, so a GIF keeps its own bytes while
			// other images carry the saved thumbnail.
			mFile = FileHelper.getDefaultImageFile("upload", ImageUtils.isGifFile(targetPath));
			if (!mFile.exists()){
				mFile.createNewFile();
			}
			FileUtils.copyFile(targetFile, mFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFile;
	}

	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { "_data" };
		// Reads the "_data" column from the first row of the query result.
		Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
	private void doSendFiles(Intent data) {

		List<String> checkPaths = new ArrayList<String>();
		checkPaths = data.getStringArrayListExtra("paths");
		if (checkPaths == null || checkPaths.size() == 0) {
			return;
		}
		// Files of length 0 are skipped with a toast. Size is counted in whole MiB by integer
		// division: a 200.9 MiB file gives 200 and is sent, while 201 MiB gives a toast and stops
		// the loop. Files earlier in the list have already been sent as type-80 messages.
		for (String path : checkPaths) {
			File file = new File(path);
			long fileSize = file.length();
			if (fileSize == 0) {
				Toast.makeText(getActivity(), R.string.canot_upload_null_file, Toast.LENGTH_SHORT).show();
				continue;
			}
			long realSize = fileSize / 1024 / 1024;
			if (realSize > 200) {
				Toast.makeText(getActivity(), R.string.chat_send_oversize, Toast.LENGTH_SHORT).show();
				return;
			}
			SendMessageUtil.sendMessage(80, null, new File(path), 0, mDataSupplier);
		}
	}
	/**
	 * 初始化录音操作
	 */
	public void initRecordOperationManager(Button talkBtn) {
		//主要用于上下滑动更改录音的状态
		mRecordOpMan = new RecordOperationManager(getActivity(),talkBtn,new NewTalkPopWindow(getActivity(),talkBtn));
	}
	/**
	 * 主要用于退出activity或者是做其他动作隐藏输入软件盘的操作
	 */
	public void dismisswidge(){
		hideSoftInput(contentEdit);
		hideSmileyViewAndAppGrid() ;
	}
	
	/**
	 * Sends each finished recording as a type-3 message with its length in seconds, and stops any
	 * audio playback when recording starts.
	 */
	private class RecordOperationManager extends AudioRecordOperationManager{

		public RecordOperationManager(Context _ctx,
				Button _talkBtn,
				IRecordOperation opera) {
			super(_ctx, _talkBtn, opera);
		}

		@Override
		protected void sendAudioMsg(String filePath, int secondTime) {
			SendMessageUtil.sendMessage(3, null, new File(filePath), secondTime, mDataSupplier);
		}

		@Override
		protected void recoading() {
			AudioQuenePlayManager.getInstance().stopPlayAndSetCureentNull();
		}
		
	}

	/**
	 * Implemented by the host activity; initDataSupplier picks it up when the activity implements
	 * it.
	 */
	public interface CommonBottomListener {
		void onClickSwitchBtn() ;
		void showPopQuickReply(int top, int height) ;
		void refresh() ;
		void createPopQuickReply() ;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the host refresh itself, checks the quick-reply auto popup, then registers the
		// observer under the message type of the supplier's current message; onStop removes it
		// under the same type.
		if (mcommBottomCallBack != null){
			mcommBottomCallBack.refresh();
		}
		if(isCreatePop){
			isAutoPopQuickReply();
		}
		MessageDispatcher.getInstance().registObserver(mDataSupplier.getConcreteMessage().getMessageType(), observer);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set on every creation so the first onResume checks the quick-reply popup; SHOWMENU
		// defaults to false.
		isCreatePop = true;
		Bundle bundle = getArguments();
		if (bundle != null){
			mShowMenu = bundle.getBoolean(SHOWMENU, false);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStop() {
		super.onStop();
		isCreatePop = false;
		MessageDispatcher.getInstance().unregistObserver(mDataSupplier.getConcreteMessage().getMessageType(), observer);
	}
	/**
	 * 判断是否需要弹百宝箱
	 */
	private void isAutoPopQuickReply(){
		// The "quick_reply_type" extra comes from the host activity's intent: 1 or 2 shows the
		// quick-reply popup after 100 ms, and any other value, including the default 0, does
		// nothing.
		int mQuickReplyType = getActivity().getIntent().getIntExtra("quick_reply_type", 0);
		switch (mQuickReplyType) {
		case 1:
		case 2:
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if ((getActivity() != null)
							&& !(getActivity().isFinishing())) {
						if(mcommBottomCallBack != null){
							mcommBottomCallBack.showPopQuickReply(0, mchatfootlv.getHeight()) ;
						}
						
					}

				}
			},100);

			break;
		default:
			break;
		}
	}
	/**
	 * Shows the switch button and its separator line together, or hides both.
	 */
	public void refreshFootView(boolean isShow){
		if (isShow) {
			mimgSwitchlv.setVisibility(View.VISIBLE);
			mSeperatorLineView.setVisibility(View.VISIBLE);
		} else {
			mimgSwitchlv.setVisibility(View.GONE);
			mSeperatorLineView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the recorder before the fragment is destroyed, then frees the last thumbnail.
		mRecordOpMan.destroy();
		super.onDestroy();
		ImageUtils.recycleBitmap(resultbitmap);
	}

	/**
	 * Only stores the flag; initView applies it, and the visibility handlers read it each time
	 * they run.
	 */
	public void setEnableTypeSelection(boolean enableTypeSelection) {
		mEnableTypeSelection = enableTypeSelection;
	}
}
