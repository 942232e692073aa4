/*
 * A view for composing a message tied to a flower type, as typed text or a recorded voice clip,
 * uploading it and then showing the saved value. setData picks between the input state (initView)
 * and the value state (showValueView). Typed text goes from the confirm click through setMessage
 * into SetFlowerMsgTask. Audio reaches sendAudio either from FlowerAudioRecordManager or through
 * an MSG_UPLOAD message posted to mHandler by FlowerMsgValueView. mInfo is the shared state, read
 * and replaced by both background tasks and UI callbacks, so setData must run before any click or
 * task uses it.
 */
package com.android.u.weibo.flower.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.activity.FlowerMsgExplainActivity;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioPlayer;
import com.common.android.utils.audio.AudioRecordOperationManager;
import com.common.android.utils.smiley.Smileyhelper;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FlowerMsgSetView extends LinearLayout implements View.OnClickListener {
    public FlowerMsgSetView(Context context) {
	super(context, null);
	init(context);
    }

    public FlowerMsgSetView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    /**
     * Inflates the layout into this view, looks up the child widgets and wires their listeners. It
     * also hands mHandler to the value view so that view can ask for a re-upload.
     */
    private void init(Context context) {
	mContext = context;
	LayoutInflater.from(mContext).inflate(R.layout.wbflow_message, this, true);
	mBtConfirm = (Button) findViewById(R.id.bt_wbflower_confirm);
	mIvRecord = (ImageView) findViewById(R.id.iv_wbflower_record);
	mBtLongRecord = (Button) findViewById(R.id.bt_wbflower_longclick);
	mBtDel = findViewById(R.id.iv_wbflower_del);
	mTvLearnMore = (TextView) findViewById(R.id.tv_wbflower_learnMore);
	mEtMsgText = (EditText) findViewById(R.id.et_wbflower_input);
	mTvInputNum = (TextView) findViewById(R.id.tv_wbflower_inputNum);
	mIvMsgText = (ImageView) findViewById(R.id.iv_wbflower_text);
	mTvTitle = (TextView) findViewById(R.id.tv_wbflower_title);
	mTvExplain = (TextView) findViewById(R.id.tv_wbflower_explain);
	mHandler = new ReceiveUploadAudioHandler(this);
	mMsgValueView = (FlowerMsgValueView) findViewById(R.id.wbflower_msg_value);
	mMsgValueView.setUploadHandler(mHandler);
	mMsgValueView.isInManageView = true;
	mBtConfirm.setOnClickListener(this);
	mIvRecord.setOnClickListener(this);
	mIvMsgText.setOnClickListener(this);
	mBtDel.setOnClickListener(this);
	mTvLearnMore.setOnClickListener(this);
	mTvLearnMore.setText(Html.fromHtml("<u>" + context.getString(R.string.common_learn_more) + "</u>"));
	mEtMsgText.addTextChangedListener(watcher);
	// Created only for its effect on the long-press record button; no reference to it is kept in
	// this class.
	new FlowerAudioRecordManager(context, mBtLongRecord);
    }

    public static final int MSG_UPLOAD = 0;

    /**
     * Holds the view through a WeakReference, so a pending message does not keep a detached view
     * alive; if the view is already gone, the message is dropped.
     */
    static class ReceiveUploadAudioHandler extends Handler {
	private final WeakReference<FlowerMsgSetView> mSetView;

	ReceiveUploadAudioHandler(FlowerMsgSetView setView) {
	    mSetView = new WeakReference<FlowerMsgSetView>(setView);
	}

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case MSG_UPLOAD:
		FlowerMsgSetView setView = mSetView.get();
		if (setView != null) {
		    // msg.obj is expected to be a local audio path or null; sendAudio casts it to String.
		    setView.sendAudio(msg.obj);
		}
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * A null path keeps the previously stored local path, which allows a re-upload of an existing
     * clip. contentType 1 marks the message as voice before the upload starts.
     */
    private void sendAudio(Object str) {
	if (str != null) {
	    mInfo.setMsgVoiceLocal((String) str);
	}
	mInfo.setContentType(1);
	setMessage();
    }

    private void setMessage() {
	// Starts no second upload while one is running, so repeated taps are ignored. The cast below
	// requires the context to be an Activity, and nothing is sent once that Activity is finishing.
	if (mSetFlowerMsgTask == null || mSetFlowerMsgTask.getStatus() != AsyncTask.Status.RUNNING) {
	    if (mContext != null) {
		Activity activity = (Activity) mContext;
		if (activity.isFinishing()) {
		    return;
		}
	    }
	    mSetFlowerMsgTask = new SetFlowerMsgTask(mContext, R.string.wait);
	    mSetFlowerMsgTask.execute();
	}
    }

    private void showValueView() {
	hideAllView();
	mMsgValueView.setValue(mInfo);
	mMsgValueView.setVisibility(View.VISIBLE);
	mBtDel.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the background task after a failed upload. For voice, a missing local file
     * deletes the stored record and resets mInfo to an empty message that keeps the same type; it
     * then returns wbflower_set_null_record so doFail returns to input mode. If the file exists,
     * state is set to 1 and saved, which keeps the unsent clip; setData then shows it later
     * because state is 1. Text failures only return the generic error.
     */
    private int setAudioMsgErr() {
	if (mInfo.contentType == 1) {
	    File f = new File(mInfo.getMsgVoiceLocal());
	    if (!f.exists()) {
		NdWeiboDatabase.getInstance(mContext).delFlowerMessageInfo(mInfo.uid, mInfo.type);
		int type = mInfo.type;
		mInfo = new FlowerMessageInfo();
		mInfo.setType(type);
		mInfo.setUid(ApplicationVariable.INSTANCE.getIUser().getOapUid());
		return R.string.wbflower_set_null_record;
	    } else {
		if (mInfo.state == 0) {
		    mInfo.setState(1);
		    NdWeiboDatabase.getInstance(mContext).setFlowerMessageInfo(mInfo);
		}
	    }
	}
	return R.string.wbflower_set_msg_err;
    }

    private Context mContext;
    private SetFlowerMsgTask mSetFlowerMsgTask;

    public class SetFlowerMsgTask extends ProgressTask {
	public SetFlowerMsgTask(Context context, int resID) {
	    super(context, resID);
	}

	@Override
	protected Integer doInBackground(Void... params) {
	    // Returns 0 on success or a string resource id on failure; doFail compares the failure
	    // value against these ids.
	    int iRet = R.string.wbflower_set_msg_err;
	    try {
		FlowerMessageInfo info = NdWeiboManager.getInstance(mContext).setFlowerMessage(mInfo);
		if (info == null) {
		    Log.e("SetFlowerMsgTask", "result null");
		    return setAudioMsgErr();
		}
		// After a voice upload succeeds, the server's msg_voice name is stored, state goes back to
		// 0, and the local clip is moved to the default audio file for that name so the local path
		// matches the uploaded name.
		if (mInfo.contentType == 1) {
		    mInfo.setMsgVoice(info.msg_voice);
		    mInfo.setState(0);
		    File oldFile = new File(mInfo.getMsgVoiceLocal());
		    File newFile = FileHelper.getDefaultAudioFile(mInfo.msg_voice);
		    oldFile.renameTo(newFile);
		    mInfo.setMsgVoiceLocal(newFile.getAbsolutePath());
		}
	    } catch (WeiBoException e) {
		e.printStackTrace();
		return setAudioMsgErr();
	    } catch (IOException e) {
		e.printStackTrace();
		Log.e("SetFlowerMsgTask", "上传成功后重命名失败");
		return iRet;
	    }
	    iRet = 0;
	    // The database is written only on this success path; failures write through
	    // setAudioMsgErr, or not at all after a rename error.
	    NdWeiboDatabase.getInstance(mContext).setFlowerMessageInfo(mInfo);
	    return iRet;
	}

	@Override
	protected void doSuccess() {
	    showValueView();
	}

	@Override
	protected void doFail(int result) {
	    super.doFail(result);
	    // A vanished recording sends the view back to input mode. Other voice failures show the
	    // retained clip. A text failure leaves the typed text in the input for another try.
	    if (result == R.string.wbflower_set_null_record) {
		initView();
	    } else {
		if (mInfo.contentType == 1) {
		    showValueView();
		}
	    }
	}
    }

    /**
     * Connects the hold-to-record button to this view: a finished recording's file goes to
     * sendAudio, and the start of recording stops any playback so recording and playback do not
     * overlap.
     */
    private class FlowerAudioRecordManager extends AudioRecordOperationManager {
	public FlowerAudioRecordManager(Context context, Button hintText) {
	    super(context, hintText);
	}

	@Override
	protected void sendAudioMsg(String fileName, int time) {
	    sendAudio(fileName);
	}

	@Override
	protected void recoading() {
	    FlowerMsgSetView.this.onPause();
	}
    }

    /**
     * Upper limit for the count from WeiboUtil.getMsgContentCount, not a raw character length.
     */
    private static final int MAX_INPUT = 40;
    private Button mBtConfirm;
    private ImageView mIvRecord;
    private Button mBtLongRecord;
    private View mBtDel;
    private TextView mTvLearnMore;
    private EditText mEtMsgText;
    private TextView mTvInputNum;
    private ImageView mIvMsgText;
    private TextView mTvTitle;
    private TextView mTvExplain;
    private FlowerMessageInfo mInfo;

    /**
     * Type 1 selects the request texts; every other type gets the thank texts.
     */
    public void setData(FlowerMessageInfo info) {
	mInfo = info;
	if (mInfo.type == 1) {
	    mTvTitle.setText(R.string.wbflower_request_message);
	    mTvExplain.setText(R.string.wbflower_request_explain);
	} else {
	    mTvTitle.setText(R.string.wbflower_thank_message);
	    mTvExplain.setText(R.string.wbflower_thank_explain);
	}
	// The value view is shown if there is any text, any uploaded voice, or a kept unsent clip
	// (state 1). Input mode is used only when all three are absent.
	if (TextUtils.isEmpty(mInfo.msg_text) && TextUtils.isEmpty(mInfo.msg_voice) && mInfo.state != 1) {
	    initView();
	} else {
	    showValueView();
	}
    }

    /**
     * Keeps the counter, confirm button and record icon in step with the input. For example, a
     * count of 45 shows "(-5)" in red and disables confirm. A count of 30 shows the formatted "30"
     * of "40" and enables confirm. A count of 0 hides confirm and the counter and brings back the
     * record icon.
     */
    private TextWatcher watcher = new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    int num = WeiboUtil.getMsgContentCount(s.toString());
	    if (num != 0) {
		String numStr;
		if (num > MAX_INPUT) {
		    numStr = "(" + (MAX_INPUT - num) + ")";
		    mBtConfirm.setEnabled(false);
		    // Until setUIStyle runs, both confirm resource ids are 0, and setBackgroundResource(0)
		    // removes the background.
		    mBtConfirm.setBackgroundResource(mBtnConfirmUnableResId);
		    mTvInputNum.setTextColor(Color.RED);
		} else {
		    numStr = String.format(mContext.getString(R.string.wbflower_message_num), num, MAX_INPUT);
		    mBtConfirm.setEnabled(true);
		    mBtConfirm.setBackgroundResource(mBtnConfirmAbleResId);
		    mTvInputNum.setTextColor(Color.BLACK);
		}
		// count is nonzero only when characters were inserted, so smiley spans are applied just to
		// the inserted range, from start to start plus count.
		if (count != 0) {
		    // 输入时增加表情
		    Smileyhelper.getInstance().setImageSpannable(mEtMsgText, start, count, 1);
		}
		mTvInputNum.setText(numStr);
		mIvRecord.setVisibility(View.GONE);
		mBtConfirm.setVisibility(View.VISIBLE);
		mTvInputNum.setVisibility(View.VISIBLE);
	    } else {
		mIvRecord.setVisibility(View.VISIBLE);
		mBtConfirm.setVisibility(View.GONE);
		mTvInputNum.setVisibility(View.GONE);
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
    };

    @Override
    public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.bt_wbflower_confirm) {
	    // The text is trimmed, so input of only spaces counts as empty and shows an error instead
	    // of being sent.
	    String text = mEtMsgText.getText().toString().trim();
	    if (TextUtils.isEmpty(text)) {
		ToastUtils.display(mContext, R.string.wbflower_input_err);
	    } else {
		mInfo.setMsgText(text);
		mInfo.setContentType(0);
		setMessage();
	    }
	} else if (id == R.id.iv_wbflower_record) {

	    // Switches to voice mode: only the text-mode toggle and the hold-to-record button stay
	    // visible, and the keyboard is closed.
	    hideAllView();
	    mIvMsgText.setVisibility(View.VISIBLE);
	    mBtLongRecord.setVisibility(View.VISIBLE);
	    InputMethodUtils.hideSoftInput(mContext, mEtMsgText);
	} else if (id == R.id.iv_wbflower_text) {
	    initView();

	} else if (id == R.id.iv_wbflower_del) {
	    AlertDialog.Builder buidler = new AlertDialog.Builder(mContext);
	    buidler.setTitle(R.string.prompt_title);
	    buidler.setMessage(R.string.wbflower_del_record_warn);
	    // The negative button is labelled confirm and runs the deletion; the positive button is
	    // labelled cancel and only dismisses.
	    buidler.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		    doDelMessage();
		}
	    });
	    buidler.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		}
	    });
	    buidler.create().show();
	} else if (id == R.id.tv_wbflower_learnMore) {
	    Intent intent = new Intent(mContext, FlowerMsgExplainActivity.class);
	    // Passes the message type under the "FlowerMessageType" key so the explain screen can
	    // match this message kind.
	    intent.putExtra("FlowerMessageType", mInfo.type);
	    mContext.startActivity(intent);
	}
    }

    private DelFlowerMsgTask mDelFlowerMsgTask;

    public class DelFlowerMsgTask extends ProgressTask {
	public DelFlowerMsgTask(Context context, int resID) {
	    super(context, resID);
	}

	@Override
	protected Integer doInBackground(Void... params) {
	    // The type is read before mInfo is replaced so the new empty message keeps it. A nonzero
	    // manager result becomes the delete error string; zero resets mInfo to an empty message
	    // for the current user.
	    int type = mInfo.type;
	    int iRet = NdWeiboManager.getInstance(mContext).delFlowerMessage(type, mInfo.contentType, mInfo.state);
	    if (iRet != 0) {
		iRet = R.string.wbflower_del_msg_err;
	    } else {
		mInfo = new FlowerMessageInfo();
		mInfo.setType(type);
		mInfo.setUid(ApplicationVariable.INSTANCE.getIUser().getOapUid());
	    }
	    return iRet;
	}

	@Override
	protected void doSuccess() {
	    initView();
	}
    }

    private void doDelMessage() {
	// Like setMessage, this ignores a request while a delete is still running.
	if (mDelFlowerMsgTask == null || mDelFlowerMsgTask.getStatus() != AsyncTask.Status.RUNNING) {
	    mDelFlowerMsgTask = new DelFlowerMsgTask(mContext, R.string.wait);
	    mDelFlowerMsgTask.execute();
	}
    }

    private int mBtnConfirmAbleResId;
    private int mBtnConfirmUnableResId;

    private void hideAllView() {
	mEtMsgText.setVisibility(View.GONE);
	// The text is cleared while the other widgets are still being reset: clearing fires the
	// watcher's empty-count branch, which shows the record icon, and the next line hides it again.
	mEtMsgText.setText("");
	mIvRecord.setVisibility(View.GONE);
	mBtConfirm.setVisibility(View.GONE);
	mBtLongRecord.setVisibility(View.GONE);
	mBtDel.setVisibility(View.GONE);
	mTvInputNum.setVisibility(View.GONE);
	mIvMsgText.setVisibility(View.GONE);
	mMsgValueView.setVisibility(View.GONE);
    }

    /**
     * Input mode: the text field and the record icon, with everything else hidden and the text
     * cleared.
     */
    private void initView() {
	hideAllView();
	mEtMsgText.setVisibility(View.VISIBLE);
	mIvRecord.setVisibility(View.VISIBLE);
    }

    private FlowerMsgValueView mMsgValueView;
    ReceiveUploadAudioHandler mHandler;

    /**
     * Stops the shared AudioPlayer. The recording manager calls this when recording begins.
     */
    public void onPause() {
	// 手动停止录音播放
	AudioPlayer.getInstance().stopPlay();
    }

    /**
     * Chooses drawables and colours by product, including the two confirm-button resource ids that
     * the text watcher applies. It should run before the user types, or the watcher applies id 0.
     */
    public void setUIStyle() {
	if (ProductTypeDef.Product.PRODUCT_91UND == Configuration.PRODUCT) {
	    mMsgValueView.setViewBackground(R.drawable.wbflower_msg_bg);
	    mBtLongRecord.setBackgroundResource(R.drawable.bt_talk_bg_normal);
	    mBtLongRecord.setTextColor(getResources().getColor(R.color.username_text_color));
	    mBtDel.setBackgroundResource(R.drawable.wbflower_msg_del_bg);
	    mIvRecord.setBackgroundResource(R.drawable.bt_header_right_bg);
	    mIvRecord.setImageResource(R.drawable.common_icon_record);
	    mIvMsgText.setBackgroundResource(R.drawable.bt_header_return_bg);
	    mIvMsgText.setImageResource(R.drawable.bt_text_bg_normal);
	    mTvLearnMore.setTextColor(getResources().getColor(R.color.wbflower_learn_more_color));
	    mBtnConfirmAbleResId = R.drawable.bt_header_right_bg;
	    mBtnConfirmUnableResId = R.drawable.btn_confirm_unable;
	    mBtConfirm.setTextColor(getResources().getColor(R.color.black));
	} else {
	    mMsgValueView.setViewBackground(R.drawable.bg_flower_msg_content);
	    mBtLongRecord.setBackgroundResource(R.drawable.bg_flower_record);
	    mBtLongRecord.setTextColor(getResources().getColor(R.color.white));
	    mBtDel.setBackgroundResource(R.drawable.btn_xy_flower_delete_normal_selected);
	    mIvRecord.setBackgroundResource(R.drawable.btn_flower_record_normal_selected);
	    mIvRecord.setImageDrawable(null);
	    mIvMsgText.setBackgroundResource(R.drawable.btn_xy_flower_text_bg_normal_selected);
	    mIvMsgText.setImageResource(R.drawable.btn_xy_text_normal);
	    mTvLearnMore.setTextColor(getResources().getColor(R.color.blue_color));
	    mBtnConfirmAbleResId = R.drawable.btn_blue_normal_selected;
	    mBtnConfirmUnableResId = R.drawable.btn_flower_grey;
	    mBtConfirm.setTextColor(getResources().getColor(R.color.white));
	}

    }
}
