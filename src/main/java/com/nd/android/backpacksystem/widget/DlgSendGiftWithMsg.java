/*
 * Shows a dialog for giving one owned backpack item to another user, with a send count, a text
 * blessing, a smiley panel and an optional voice message recorded while a button is held. The
 * constructor loads the layout, finds the views, wires the listeners and builds the ripple
 * animations; setData must then be called to bind the recipient and the item before the user can
 * send. Pressing the record button starts AudioRecordManager and a timer thread that posts one
 * message per second to the handler, which moves the progress ring and ripples; lifting ends the
 * take, and the recorder callbacks update the current and fallback paths. doSend builds Give
 * request params and either passes them to the DialogCallBack or runs SendGift, which on success
 * updates the local item count, posts an EventBus event and finishes the activity.
 */
package com.nd.android.backpacksystem.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioPlayer;
import com.common.android.utils.audio.AudioRecordManager;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.smiley.SmileyView;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.helper.DisplayUtil;
import com.nd.android.backpacksystem.helper.Utils;
import com.nd.android.backpacksystem.listener.CountTextWatcher;
import com.nd.android.backpacksystem.listener.DialogCallBack;
import com.nd.android.backpacksystem.serverinterface.RequestResult;
import com.nd.android.backpacksystem.serverinterface.ResolvedResponse;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.impl.Give;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.utils.FileHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class DlgSendGiftWithMsg extends Dialog {

	/**
	 * Used both to name each new recording file and as mVoiceExt in the send request.
	 */
	private final String RECORD_EXT = ".amr";

	/**
	 * SendGift posts this string on the default EventBus after a successful send, just before it
	 * finishes the host activity.
	 */
	public final static String SEND_FINISH_SELECT_GIFT_PERSON_ACTIVITY = "send_finish_select_gift_person_activity";

	/**
	 * Typing past this is not blocked: the counter turns red and doSend refuses with a toast
	 * instead.
	 */
	private final int MAX_INPUT_WORDS_LENGTH = 140;

	/**
	 * The red span in the counter starts just after the first "(" and ends at the first "/", so
	 * the counter string resource must contain both.
	 */
	private final String LEFT_BRACKET = "(";

	private final String SPRIT = "/";

	private Window mWindow;

	private LinearLayout mLlRecordMsg;

	private TextView mTvRecordLength;

	private ImageView mIvRecordAnimat;

	private Button mBtnDeleteRecord;

	private RelativeLayout mRlRecordSmiley;

	private TextView mTvRecordingTime;

	private TextView mTvTouchToRecord;

	private EditText mEtSendCount;

	private TextView mTvInputWordsLength;

	private SpenEditText mEtBlessing;

	private SmileyView mSmileyView;

	private Button mBtnLongClickRecord;

	private AnimationDrawable mAnimationRecord;

	private CircularSeekBar mCsbProgress;

	private ImageView mIvLeftRipple1;

	private ImageView mIvLeftRipple2;

	private ImageView mIvLeftRipple3;

	private ImageView mIvRightRipple1;

	private ImageView mIvRightRipple2;

	private ImageView mIvRightRipple3;

	private AnimationSet mLeftRippleAmtSet1;

	private AnimationSet mLeftRippleAmtSet2;

	private AnimationSet mLeftRippleAmtSet3;

	private AnimationSet mRightRippleAmtSet1;

	private AnimationSet mRightRippleAmtSet2;

	private AnimationSet mRightRippleAmtSet3;

	/**
	 * Recording limit in seconds; it is also the progress ring maximum, the cap on mRecordTime and
	 * the recorder's max time, and getRealTime caps at mMaxTime * 1000 = 120000 ms.
	 */
	private final int mMaxTime = 120;

	/**
	 * Whole seconds of the current press; MyTimeThread increments it and the handler reads it, and
	 * touch down and touch up reset it to 0.
	 */
	private int mRecordTime = 0;

	/**
	 * Set by onRecordStart and moved forward by MyTimeThread on each tick; initRecord names the
	 * new file from whatever value it holds at touch down.
	 */
	private long mStarTime = 0;

	private long mCurTime = 0;

	private Thread mThread;

	/**
	 * Written on the UI thread and read by MyTimeThread, whose loop ends once this is false.
	 */
	private boolean mIsTouching = false;

	private boolean mIsRecording = false;

	/**
	 * True only while finishRecord runs audioFinish; touches during that window are consumed and
	 * ignored.
	 */
	private boolean mIsFinishing = false;

	private boolean mIsPlayRecording = false;

	private Activity mActivity;

	private InputMethodManager mInputMethodManager;

	private AudioRecordManager mAudioRecordManager;

	private DialogCallBack mDialogCallBack;

	/**
	 * Path of the take being recorded or last recorded; the file may not exist, which the play
	 * handler checks.
	 */
	private String mRecordPath = "";

	/**
	 * Last successful take, kept so a failed new take can fall back to it and a long enough new
	 * take can delete it.
	 */
	private String mOldRecordPath = "";

	private long mSendUserId;

	private MyItems mMyItems;

	private View.OnClickListener mOnClickListene = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Tapping the recording row toggles playback: stop if playing, otherwise start.
			if (R.id.llRecordMsg == viewId) {
				if (mIsPlayRecording) {
					AudioPlayer.getInstance().stopPlay();
				}else{
					try {
                        File file = new File(mRecordPath);
                        // A missing file, for example after deletion, makes the tap do nothing.
                        if(!file.exists()){
                            return;
                        }
						AudioPlayer.getInstance().play(new File(mRecordPath), mActivity);
						AudioPlayer.getInstance().setOnPlayFinishListener(
								mOnPlayFinishListener);
						AudioPlayer.getInstance().setOnPlayStopListener(
								mOnPlayStopListener);
						// Cleared again by animationReset when the player reports finish or stop.
						mIsPlayRecording = true;
						mAnimationRecord = (AnimationDrawable) mIvRecordAnimat
								.getDrawable();
						mAnimationRecord.start();
					} catch (IllegalArgumentException e) {
						mIsPlayRecording = false;
					} catch (IllegalStateException e) {
						mIsPlayRecording = false;
					} catch (IOException e) {
						mIsPlayRecording = false;
					}
				}
			}
			
			if (R.id.btnDeleteRecord == viewId) {
				// Playback is stopped first, then the current take's file is removed and the row
				// hidden.
				AudioPlayer.getInstance().stopPlay();
				deleteRecordFile(true);
			}
			
			if (R.id.btnFace == viewId) {
				showBottom(true);
			} else if (R.id.btnRecord == viewId) {
				showBottom(false);
			} else if (R.id.btnSend == viewId) {
				doSend();
			}
		}
	};

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false while not finishing so the button still gets its normal handling, and
			// true to swallow touches during finishRecord.
			boolean ret = false;
			if (!mIsFinishing) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each press resets the counter, shows the ripples and ring, starts recording
					// and starts a new timer thread.
					mRecordTime = 0;
					mIsTouching = true;
					showRipple();
					mCsbProgress.setVisibility(View.VISIBLE);
					mIsRecording = initRecord();
					mThread = new Thread(new MyTimeThread());
					mThread.start();
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Clearing the flag ends the timer loop; the recorder is finished only if this
					// press started it, and the UI is reset to idle either way.
					mIsTouching = false;
					if (mIsRecording) {
						finishRecord();
						mIsRecording = false;
					}
					mRecordTime = 0;
					clearAllAnimation();
					hideRipple();
					mTvTouchToRecord
							.setText(R.string.long_click_to_start_record);
					mCsbProgress.setProgress(0);
					mTvRecordingTime.setVisibility(View.GONE);
					mCsbProgress.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				ret = false;
			} else {
				ret = true;
			}
			return ret;
		}
	};

	// 录音进度及水波动画刷新
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread once per timer tick.
			mCsbProgress.setProgress(mRecordTime);
			// Once the new take reaches 2 seconds, the previous take's file is deleted and its
			// path cleared; later ticks find the path empty and do nothing.
			if (mRecordTime >= 2 && mIsRecording) {
				deleteRecordFile(false);
			}
			if (mRecordTime >= mMaxTime) {
				mRecordTime = mMaxTime;
			}
			mTvRecordingTime.setText(String.format(
					mActivity.getString(R.string.recording_time), mRecordTime,
					mMaxTime));
			if (mRecordTime >= mMaxTime) {
				clearAllAnimation();
			} else {
				// Ripple pairs rotate with the second: 3 starts pair 1, 4 pair 2, 5 pair 3, so
				// each pair restarts every third second.
				switch (mRecordTime % 3) {
				case 0:
					mIvLeftRipple1.clearAnimation();
					mIvLeftRipple1.startAnimation(mLeftRippleAmtSet1);
					mIvRightRipple1.clearAnimation();
					mIvRightRipple1.startAnimation(mRightRippleAmtSet1);
					break;
				case 1:
					mIvLeftRipple2.clearAnimation();
					mIvLeftRipple2.startAnimation(mLeftRippleAmtSet2);
					mIvRightRipple2.clearAnimation();
					mIvRightRipple2.startAnimation(mRightRippleAmtSet2);
					break;
				case 2:
					mIvLeftRipple3.clearAnimation();
					mIvLeftRipple3.startAnimation(mLeftRippleAmtSet3);
					mIvRightRipple3.clearAnimation();
					mIvRightRipple3.startAnimation(mRightRippleAmtSet3);
					break;

				default:
					break;
				}
			}
		}
	};

	private AudioRecordManager.onAudioRecordListener mRecordListener = new AudioRecordManager.onAudioRecordListener() {
		@Override
		public void onVolumeChanged(int volume, long time) {

		}

		@Override
		public void onRecordSuccess(String path, long time) {
			// The finished take becomes the fallback that a later failed take restores.
			mIsRecording = false;
			mOldRecordPath = mRecordPath;
			// Duration is capped first, e.g. 125000 ms becomes 120000 before being formatted.
			long realTime = getRealTime(time);
			mTvRecordLength.setText(Utils.recordTimeToString((int) realTime));
			mLlRecordMsg.setVisibility(View.VISIBLE);
			mBtnDeleteRecord.setVisibility(View.VISIBLE);
			// The playback icon is put back on its first frame.
			mAnimationRecord = (AnimationDrawable) mIvRecordAnimat.getDrawable();
			mAnimationRecord.stop();
			mAnimationRecord.selectDrawable(0);
		}

		@Override
		public void onRecordStart() {
			mStarTime = System.currentTimeMillis();
		}

		@Override
		public void onRecordFail(int failType, String errMsg) {
			// On failure the path reverts to the last good take, so play and send use that file;
			// the toast is picked by fail code, with a generic message for any other code.
			mRecordPath = mOldRecordPath;
			switch (failType) {
			case -7:
				ToastUtils.display(R.string.recording_error_recording);
				break;
			case -5:
				ToastUtils.display(R.string.recording_error_empty_file);
				break;
			case -3:
				ToastUtils.display(R.string.recording_error_start);
				break;
			case -2:
				ToastUtils.display(R.string.recording_error_stop);
				break;
			case -1:
				ToastUtils.display(R.string.recording_too_short);
				break;
			default:
				ToastUtils.display(mActivity, R.string.error_on_recording);
				break;
			}
		}
	};

	private TextWatcher mMsgTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts UTF-16 chars of the whole text; e.g. 150 chars exceed 140, so the count part
			// of the counter is colored red.
			int textWordsLength = s.toString().length();
			String wordsLenthString = getWordsLengthString(textWordsLength);
			if (textWordsLength > MAX_INPUT_WORDS_LENGTH) {
				int leftPosition = wordsLenthString.indexOf(LEFT_BRACKET);
				int spritPosition = wordsLenthString.indexOf(SPRIT);
				SpannableStringBuilder builder = new SpannableStringBuilder(
						wordsLenthString);
				ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
				builder.setSpan(red, leftPosition + 1, spritPosition,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mTvInputWordsLength.setText(builder);
			} else {
				mTvInputWordsLength.setText(wordsLenthString);
			}
		}
	};

	private AudioPlayer.onPlayFinishListener mOnPlayFinishListener = new AudioPlayer.onPlayFinishListener() {

		@Override
		public void onFinish() {
			animationReset();
		}
	};

	private AudioPlayer.onPlayStopListener mOnPlayStopListener = new AudioPlayer.onPlayStopListener() {

		@Override
		public void onStop() {
			animationReset();

		}
	};

	public DlgSendGiftWithMsg(Activity activity, int theme,
			DialogCallBack dialogCallBack) {
		// Order matters: views exist only after setContentView, initEvent needs the views found by
		// initView, and initAnimation needs mActivity.
		super(activity, theme);
		mActivity = activity;
		mDialogCallBack = dialogCallBack;
		mInputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.dlg_send_gift_with_msg);
		initView();
		initEvent();
		initAnimation();
	}

	public void setData(OapUserSimple data, long itemId) {
		// setData must run before doSend, which reads mSendUserId and mMyItems.
		mSendUserId = data.fid;
		final View vRoot = findViewById(R.id.rlRoot);
		vRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// heightDiff is the visible frame height minus the root view height; it goes below
				// zero whenever the visible frame is shorter than the root, such as with the soft
				// keyboard open, and then the bottom panel is closed.
				Rect r = new Rect();
				vRoot.getWindowVisibleDisplayFrame(r);

				//键盘高度
				int heightDiff = r.bottom - r.top- vRoot.getRootView().getHeight();
				
				if(heightDiff <0){
					hidBottom();
				}
			}
		});
		mMyItems = BackpackSystemData.INSTANCE.getMyItem(itemId);

		BaseItemProperty itemProperty = BackpackSystemData.INSTANCE
				.getItemProperty(mMyItems.getItemTypeId());
		String strTemp = null;

		// get img
		strTemp = itemProperty.getIconUrl();
		ImageView ivGiftImage = (ImageView) findViewById(R.id.ivGiftImage);
		// A placeholder icon is set first, then DisplayUtil.displayImage is given the icon URL for
		// the same view.
		ivGiftImage.setImageResource(R.drawable.icon_gift_normal);
		DisplayUtil.displayImage(strTemp, ivGiftImage);

		// gift name
		strTemp = itemProperty.getName();
		TextView tvGiftName = (TextView) findViewById(R.id.tvGiftName);
		if (!TextUtils.isEmpty(strTemp)) {
			tvGiftName.setText(strTemp);
		} else {
			tvGiftName.setText("");
		}

		// set default num
		mEtSendCount.setText("1");
		mEtSendCount.setSelection(mEtSendCount.getText().length());
		// The bounds 1 and the owned amount are passed with the count field; the watcher object
		// itself is not stored.
		new CountTextWatcher(1, mMyItems.getAmount(), mEtSendCount);

		// default msg
		strTemp = itemProperty.getDefalutMsg();
		if (!TextUtils.isEmpty(strTemp)) {
			mEtBlessing.setText(strTemp);
		} else {
			mEtBlessing.setText("");
		}
		// Cursor goes after the default blessing and the field takes focus.
		mEtBlessing.setSelection(mEtBlessing.getText().length());
		mEtBlessing.requestFocus();

		// username
		strTemp = data.username;
		TextView tvName = (TextView) findViewById(R.id.tvName);
		if (!TextUtils.isEmpty(strTemp)) {
			tvName.setText(strTemp);
		} else {
			tvName.setText("");
		}
		ImageView ivUserHeader = (ImageView) findViewById(R.id.ivUserHeader);
		HeadImageLoader.displayImage(data.fid, (byte) 2, ivUserHeader, 8);
	}

	private void initView() {
		mWindow = getWindow();
		// Full width and centred vertically by default; showBottom moves the window to the bottom
		// and hidBottom moves it back.
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWindow.setGravity(Gravity.CENTER_VERTICAL);
		mLlRecordMsg = (LinearLayout) findViewById(R.id.llRecordMsg);
		mTvRecordLength = (TextView) findViewById(R.id.tvRecordLength);
		mIvRecordAnimat = (ImageView) findViewById(R.id.ivRecordAnimat);
		mBtnDeleteRecord = (Button) findViewById(R.id.btnDeleteRecord);
		mRlRecordSmiley = (RelativeLayout) findViewById(R.id.rlRecordSmiley);
		mTvRecordingTime = (TextView) findViewById(R.id.tvRecordingTime);
		mEtSendCount = (EditText) findViewById(R.id.etSendCount);
		mTvInputWordsLength = (TextView) findViewById(R.id.tvInputWordsLength);
		// Shows the counter at zero before any text is set.
		mTvInputWordsLength.setText(getWordsLengthString(0));
		mEtBlessing = (SpenEditText) findViewById(R.id.etBlessing);

		mSmileyView = (SmileyView) findViewById(R.id.smiley_view);
		mSmileyView.setParam(mEtBlessing, 1);
		mSmileyView.showSelection(1);
		mSmileyView.hideCatagory(0);
		mSmileyView.hideCatagory(4);
		mSmileyView.hideCatagory(3);
		mSmileyView.setShow(false);

		mBtnLongClickRecord = (Button) findViewById(R.id.btnLongClickRecord);
		mTvTouchToRecord = (TextView) findViewById(R.id.tvTouchToRecord);
		mCsbProgress = (CircularSeekBar) findViewById(R.id.csbProgress);
		// One ring unit per second of recording.
		mCsbProgress.setMax(mMaxTime);
		mIvLeftRipple1 = (ImageView) findViewById(R.id.ivLeftRipple1);
		mIvLeftRipple2 = (ImageView) findViewById(R.id.ivLeftRipple2);
		mIvLeftRipple3 = (ImageView) findViewById(R.id.ivLeftRipple3);
		mIvRightRipple1 = (ImageView) findViewById(R.id.ivRightRipple1);
		mIvRightRipple2 = (ImageView) findViewById(R.id.ivRightRipple2);
		mIvRightRipple3 = (ImageView) findViewById(R.id.ivRightRipple3);
	}

	private void initEvent() {
		mBtnLongClickRecord.setOnTouchListener(mTouchListener);
		findViewById(R.id.btnFace).setOnClickListener(mOnClickListene);
		findViewById(R.id.btnRecord).setOnClickListener(mOnClickListene);
		findViewById(R.id.btnSend).setOnClickListener(mOnClickListene);
		mLlRecordMsg.setOnClickListener(mOnClickListene);
		mBtnDeleteRecord.setOnClickListener(mOnClickListene);
		mEtBlessing.addTextChangedListener(mMsgTextWatcher);
	}

	private boolean initRecord() {
		// Each press gets a new file path, built from mStarTime and the .amr extension.
		mRecordPath = Utils.getStorePath(mActivity, String.valueOf(mStarTime),
				RECORD_EXT);
		mTvRecordingTime.setVisibility(View.VISIBLE);
		mTvRecordingTime.setText(String.format(
				mActivity.getString(R.string.recording_time), 0, mMaxTime));
		mTvTouchToRecord.setText(R.string.lift_up_to_finish_record);
		// The recorder is created once with the listener and limit, then reused with only the path
		// changed.
		if (mAudioRecordManager == null) {
			mAudioRecordManager = new AudioRecordManager(mRecordListener);
			mAudioRecordManager.setRecrodPath(mRecordPath);
			mAudioRecordManager.setMaxRecordTime(mMaxTime);
		} else {
			mAudioRecordManager.setRecrodPath(mRecordPath);
		}
		// Playback is stopped before recording begins.
		AudioPlayer.getInstance().stopPlay();
		mAudioRecordManager.audioStart();
		// Always reports that recording started.
		return true;
	}

	private void finishRecord() {
		mIsFinishing = true;
		mAudioRecordManager.audioFinish();
		mIsFinishing = false;
	}

	/**
	 * Sets are created only once; each is emptied and refilled, so running this again does not
	 * stack animations, and every set gets freshly loaded Animation instances.
	 */
	private void initAnimation() {
		// left
		if (mLeftRippleAmtSet1 == null) {
			mLeftRippleAmtSet1 = new AnimationSet(true);
		}
		if (mLeftRippleAmtSet2 == null) {
			mLeftRippleAmtSet2 = new AnimationSet(true);
		}
		if (mLeftRippleAmtSet3 == null) {
			mLeftRippleAmtSet3 = new AnimationSet(true);
		}
		initLeftAnimation(mLeftRippleAmtSet1);
		initLeftAnimation(mLeftRippleAmtSet2);
		initLeftAnimation(mLeftRippleAmtSet3);

		// right
		if (mRightRippleAmtSet1 == null) {
			mRightRippleAmtSet1 = new AnimationSet(true);
		}
		if (mRightRippleAmtSet2 == null) {
			mRightRippleAmtSet2 = new AnimationSet(true);
		}
		if (mRightRippleAmtSet3 == null) {
			mRightRippleAmtSet3 = new AnimationSet(true);
		}
		initRightAnimation(mRightRippleAmtSet1);
		initRightAnimation(mRightRippleAmtSet2);
		initRightAnimation(mRightRippleAmtSet3);
	}

	private void initLeftAnimation(AnimationSet leftAnimationSet) {
		leftAnimationSet.getAnimations().clear();
		leftAnimationSet.addAnimation(getAlphaAnimation());// 透明效果
		leftAnimationSet.addAnimation(getScaleAnimation()); // 缩放效果
		leftAnimationSet.addAnimation(getLeftTranslateAnimation());// 位移效果
	}

	private void initRightAnimation(AnimationSet rightAnimationSet) {
		rightAnimationSet.getAnimations().clear();
		rightAnimationSet.addAnimation(getAlphaAnimation());// 透明效果
		rightAnimationSet.addAnimation(getScaleAnimation()); // 缩放效果
		rightAnimationSet.addAnimation(getRightTranslateAnimation());// 位移效果
	}

	private Animation getAlphaAnimation() {
		return AnimationUtils.loadAnimation(mActivity,
				R.anim.record_ripple_alpha);
	}

	private Animation getScaleAnimation() {
		return AnimationUtils.loadAnimation(mActivity,
				R.anim.record_ripple_scale);
	}

	private Animation getLeftTranslateAnimation() {
		return AnimationUtils.loadAnimation(mActivity,
				R.anim.record_ripple_left_translate);
	}

	private Animation getRightTranslateAnimation() {
		return AnimationUtils.loadAnimation(mActivity,
				R.anim.record_ripple_right_translate);
	}

	/**
	 * true removes the current take, false the previous one; the path is cleared and the row
	 * hidden only when that path was non-empty, so an empty path is a no-op.
	 */
	private void deleteRecordFile(boolean isDeleteCur) {
		String recordPath = isDeleteCur ? mRecordPath : mOldRecordPath;
		if (!TextUtils.isEmpty(recordPath)) {
			File file = new File(recordPath);
			if (file.exists()) {
				file.delete();
			}
			if(isDeleteCur){
				mRecordPath = "";
			}else{
				mOldRecordPath = "";
			}
			mLlRecordMsg.setVisibility(View.GONE);
			mBtnDeleteRecord.setVisibility(View.GONE);
		}
	}

	public void doSend() {
		// Checks run in order: network, then blessing length, then an empty count; only when all
		// pass is a request built.
		if (!NetWorkUtils.JudgeNetWorkStatus(mActivity)) {
			Utils.showCustomToast(mActivity,
					R.string.network_error_to_set_network, null);
		} else if (mEtBlessing.getText().length() > MAX_INPUT_WORDS_LENGTH) {
			ToastUtils.display(mActivity, R.string.words_length_too_long);
		} else if (TextUtils.isEmpty(mEtSendCount.getText())) {
			ToastUtils.display(mActivity, R.string.send_count_empty);
		} else {
			Give.GiveRequestParams giveRequestParams = new Give.GiveRequestParams();
			giveRequestParams.mItemId = mMyItems.getItemId();
			giveRequestParams.mAmount = Integer.valueOf(mEtSendCount.getText()
					.toString());
			giveRequestParams.mToUid = mSendUserId;

			// The voice file at mRecordPath is Base64-encoded into the request.
			File voiceFile = new File(mRecordPath);
			giveRequestParams.mVoiceData = FileHelper
					.tansferToByteArrayBASE64Encode(voiceFile);

			giveRequestParams.mVoiceExt = RECORD_EXT;

			String message = mEtBlessing.getText().toString();
			giveRequestParams.mMessage = message;
			
			// With a callback the caller does the send; otherwise this dialog runs SendGift
			// itself.
			if(mDialogCallBack!=null){
				mDialogCallBack.doRefresh(giveRequestParams);
			}else{
				new SendGift(mActivity, this).execute(giveRequestParams);
			}
		}
	}

	/**
	 * true shows smileys and false the recorder in the shared bottom panel; the keyboard is hidden
	 * first.
	 */
	private void showBottom(boolean showSmiley) {
		mInputMethodManager.hideSoftInputFromWindow(mEtBlessing.getWindowToken(), 0);
		mRlRecordSmiley.setVisibility(View.VISIBLE);
		mSmileyView.setShow(showSmiley);
		mWindow.setGravity(Gravity.BOTTOM);
	}
	
	private void hidBottom(){
		mWindow.setGravity(Gravity.CENTER_VERTICAL);
		mRlRecordSmiley.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// The first back press closes the bottom panel and keyboard; only a back press without the
		// panel closes the dialog.
		if (mRlRecordSmiley.getVisibility() == View.VISIBLE) {
			hidBottom();
			mInputMethodManager.hideSoftInputFromWindow(mEtBlessing.getWindowToken(), 0);
		} else {
			super.onBackPressed();
		}
	}

	// 录音水波显示
	private void showRipple() {
		mIvLeftRipple1.setVisibility(View.VISIBLE);
		mIvLeftRipple2.setVisibility(View.VISIBLE);
		mIvLeftRipple3.setVisibility(View.VISIBLE);
		mIvRightRipple1.setVisibility(View.VISIBLE);
		mIvRightRipple2.setVisibility(View.VISIBLE);
		mIvRightRipple3.setVisibility(View.VISIBLE);
	}

	private void hideRipple() {
		mIvLeftRipple1.setVisibility(View.INVISIBLE);
		mIvLeftRipple2.setVisibility(View.INVISIBLE);
		mIvLeftRipple3.setVisibility(View.INVISIBLE);
		mIvRightRipple1.setVisibility(View.INVISIBLE);
		mIvRightRipple2.setVisibility(View.INVISIBLE);
		mIvRightRipple3.setVisibility(View.INVISIBLE);
	}

	private void clearAllAnimation() {
		mIvLeftRipple1.clearAnimation();
		mIvLeftRipple2.clearAnimation();
		mIvLeftRipple3.clearAnimation();
		mIvRightRipple1.clearAnimation();
		mIvRightRipple2.clearAnimation();
		mIvRightRipple3.clearAnimation();
	}

	// 录音计时线程
	private class MyTimeThread implements Runnable {
		@Override
		public void run() {
			while (mIsTouching) {
				try {
					mCurTime = System.currentTimeMillis();
					if (mCurTime - mStarTime < 1000) {
						continue;
					}
					mStarTime = mCurTime;
					// Re-checks touching so a release between clock checks posts no extra tick.
					if (mIsTouching) {
						mRecordTime++;
						if (mRecordTime >= mMaxTime) {
							mRecordTime = mMaxTime;
						}
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Caps a duration in milliseconds at mMaxTime seconds; shorter values pass through unchanged.
	 */
	private long getRealTime(long time) {
		if (time > mMaxTime * 1000) {
			time = mMaxTime * 1000;
		}
		return time;
	}

	/**
	 * Formats the current length and the 140 limit through the counter string resource.
	 */
	private String getWordsLengthString(int texLength) {
		return String.format(mActivity.getString(R.string.send_gift_msg_words_length), texLength,
				MAX_INPUT_WORDS_LENGTH);
	}

	private void animationReset() {
		// Acts only while the icon is animating, so the playing flag is cleared only in that case.
		if (mAnimationRecord.isRunning()) {
			mIsPlayRecording = false;
			mAnimationRecord.stop();
			mAnimationRecord.selectDrawable(0);// 设置为初始背景的
		}
	}

	/**
	 * Sends the gift off the UI thread and holds the activity and dialog it reports back to.
	 */
	private static class SendGift extends
			NdTinyHttpAsyncTask<Give.GiveRequestParams, Void, String> {
		private boolean isSuccess = false;

		private Activity mActivity;

		private ProgressDialog mProgressDialog;

		private DlgSendGiftWithMsg mDlgSendGiftWithMsg;

		public SendGift(Activity activity,
				DlgSendGiftWithMsg dlgSendGiftWithMsg) {
			mActivity = activity;
			mDlgSendGiftWithMsg = dlgSendGiftWithMsg;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate progress dialog that the user cannot cancel while the request runs.
			mProgressDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.send_gifts_please_wait),
					true, false);
		}

		@Override
		protected String doInBackground(Give.GiveRequestParams... params) {
			ServerInterface serverInterface = new Give();
			Give.GiveRequestParams giveRequestParams = params[0];
			RequestResult rl = serverInterface.communicate(mActivity, null,
					giveRequestParams);
			ResolvedResponse resolvedResponse = serverInterface
					.resolveResponse(rl);

			String result;
			// Success needs both a valid response and a success flag; the local item count is then
			// set to the server's mItemNum and the message names the recipient.
			if (resolvedResponse.isObjectValid()) {
				if (resolvedResponse.isSuccess()) {
					Give.GiveResponse giveResponse = (Give.GiveResponse) resolvedResponse
							.getResolvedObj();
					BackpackSystemData.INSTANCE.updateItemCount(
							giveRequestParams.mItemId, giveResponse.mItemNum);
					// Set on the background thread and read in onPostExecute to pick success or
					// failure handling.
					isSuccess = true;
					result = String.format(
							mActivity.getString(R.string.send_gifts_success),
							Utils.getOapUserSimpleById(giveRequestParams.mToUid)
									.username);
				} else {
					// A failure with a string payload shows that text; any other failure shows the
					// generic message.
					Object retObj = resolvedResponse.getResolvedObj();
					if (retObj instanceof String) {
						result = (String) retObj;
					} else {
						result = mActivity.getString(R.string.send_gifts_fail);
					}
				}
			} else {
				result = mActivity.getString(R.string.send_gifts_fail);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.cancel();
			// Nothing is shown once the activity is finishing.
			if (!mActivity.isFinishing()) {
				if (isSuccess) {
					Utils.showCustomToast(mActivity, result, null);
					// On success the dialog closes, the event is posted and the activity finishes.
					if (mDlgSendGiftWithMsg != null && mDlgSendGiftWithMsg.isShowing()) {
						mDlgSendGiftWithMsg.cancel();
					}
					EventBus.getDefault().post(SEND_FINISH_SELECT_GIFT_PERSON_ACTIVITY);
					mActivity.finish();
				} else {
					requestFaildialog(result);
				}
			}
		}

		/**
		 * Offers giving up, which closes the gift dialog, or retrying, which runs doSend again
		 * with the current fields.
		 */
		private void requestFaildialog(String result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(result);
			builder.setPositiveButton(
					mActivity.getString(R.string.cancel_gift),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mDlgSendGiftWithMsg.cancel();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(mActivity.getString(R.string.retry), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDlgSendGiftWithMsg.doSend();
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	@Override
	public void cancel() {
		// Playback is stopped so audio does not outlive the dialog.
		AudioPlayer.getInstance().stopPlay();
		super.cancel();
	}
}
