/*
 * Shows one birthday person as a card in a waterfall layout, with avatar, name, department, bless
 * count and bless or send-flowers buttons. The card is built from a Birthuserlist, but text only
 * appears after setFlowTag supplies a FlowTag, which also sizes the avatar and decides between a
 * user-show photo and a system avatar. Blessing updates the count and heart animation at once,
 * then posts to the server on a GenericTask; the listener keeps the change on code 200 or rolls it
 * back through blessFail. loadImage, reLoadImage, recycle and refresh share the isRecyle flag so
 * the avatar is only set while the card is live.
 */
package com.nd.android.u.tast.birthday.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.dataStructure.Birthuserlist;
import com.nd.android.u.tast.com.OapBirthdayCom;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageCache;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileUserShowImageCacheCallback;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.ui.waterfall.FlowTag;

import org.json.JSONObject;

public class FlowBirthdayView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, ProfileUserShowImageCacheCallback {
	private Context mContext;

	private FlowTag flowTag;
	private int rowIndex; // 行号
	private int columnIndex; // 列号

	private TextView mtvUserNameText;
	private TextView mtvDepartNameText;
	private RelativeLayout mrlBlessCount;
	private ImageView mivHeart;
	private TextView mtvBlessedCount;
	private TextView tvHappyBirthday;

	private Button mbtnBless;
	private Button mbtnSendFlowers;
	private ImageView mImageView;
	private boolean addParentView = false;
	/**
	 * True while the avatar shows the default bitmap; it starts true so the first reLoadImage call
	 * loads, and refresh ignores bitmaps that arrive while it is set.
	 */
	private boolean isRecyle = true;

	/**
	 * Kept from doBelss so the task listener can total the animation's frame durations.
	 */
	private AnimationDrawable ad;
	private Task task;
	/**
	 * Copied from flowTag in initDisplayUserShow; it selects the avatar size, the loader call and
	 * the default bitmap.
	 */
	private boolean isUserShow = false;

	private Birthuserlist birthuser;

	/**
	 * Inflates and wires the card only; no values are shown until setFlowTag calls initValue.
	 */
	public FlowBirthdayView(final Context _context,
			Birthuserlist _birthuserlist, int width) {
		super(_context);
		mContext = _context;
		this.birthuser = _birthuserlist;
		initComponent(width);
		initEvent();
	}

	public boolean isAddParentView() {
		return addParentView;
	}

	public void setAddParentView(boolean _addParentView) {

		addParentView = _addParentView;
	}

	/**
	 * 获取当前显示人像是否实显人像
	 * */
	private void initDisplayUserShow() {
		// With no FlowTag nothing changes; for non user-show entries the system avatar id is
		// looked up by uid and stored on the tag for loadImage.
		if (flowTag != null) {
			isUserShow = flowTag.isUserShow;
			if (!flowTag.isUserShow) {
				BaseCommonStruct msg = new BaseCommonStruct();
				msg.lPara = flowTag.uid;
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
						10002, msg);
				flowTag.sysAvatarId = msg.iPara;
			}
		}
	}

	public boolean isUserShow() {
		return isUserShow;
	}

	public void setUserShow(boolean _isUserShow) {
		isUserShow = _isUserShow;
	}

	private void initComponent(int width) {

		// Attaches the inflated layout to this view, so the findViewById calls below search its
		// children.
		LayoutInflater.from(mContext).inflate(R.layout.flowviewbirthday_item,
				this, true);
		mrlBlessCount = (RelativeLayout) findViewById(R.id.rl_bless_count);
		mivHeart = (ImageView) findViewById(R.id.iv_heart);
		mtvBlessedCount = (TextView) findViewById(R.id.tv_bless_count);
		mtvUserNameText = (TextView) findViewById(R.id.flowview_item_text_name);// 用户姓名
		mImageView = (ImageView) findViewById(R.id.flowview_item_image);// 用户头像
		mtvDepartNameText = (TextView) findViewById(R.id.flowview_item_text_departname);// 用户部门名称
		tvHappyBirthday = (TextView) findViewById(R.id.tv_happy_birthday);
		mImageView.setOnClickListener(this);

		setFocusable(false);
		mImageView.setFocusable(false);
		mrlBottom = (RelativeLayout) findViewById(R.id.flowview_bottom_layout);
		mbtnBless = (Button) findViewById(R.id.btn_bless);
		mbtnSendFlowers = (Button) findViewById(R.id.btn_send_flowers);

	}

	private RelativeLayout mrlBottom;

	private void initEvent() {
		mbtnBless.setOnClickListener(clickListener);
		mbtnSendFlowers.setOnClickListener(clickListener);
		mtvUserNameText.setOnClickListener(clickListener);
		mtvDepartNameText.setOnClickListener(clickListener);
		mrlBottom.setOnClickListener(clickListener);
	}

	/**
	 * Name, department and bottom area act as a larger hot area that triggers whichever action the
	 * visible button currently offers.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_bless) {
				doBelss();
			} else if (id == R.id.btn_send_flowers) {
				sendFlowers();
			} else if (id == R.id.flowview_item_text_name
					|| id == R.id.flowview_item_text_departname
					|| id == R.id.flowview_bottom_layout) {
				clickHotArea();
			}

		}
	};

	public void initValue() {
		// Guarded by flowTag, so it does nothing until setFlowTag has run, even though birthuser
		// is set in the constructor.
		if (flowTag != null) {

			mtvUserNameText.setText(birthuser.getUsername());
			// A null or empty department hides the department line.
			if (birthuser.getDeptname() == null
					|| birthuser.getDeptname().equals("")) {
				mtvDepartNameText.setVisibility(View.GONE);
			} else {
				mtvDepartNameText.setText(birthuser.getDeptname());
			}
			mtvBlessedCount.setText("" + birthuser.getBlesscount());

			if (birthuser.getIsblessed() == 1) {// 配合服务器逻辑，当这个变量等于1时，则是祝福过寿星。
				mbtnBless.setVisibility(View.GONE);
				mbtnSendFlowers.setVisibility(View.VISIBLE);
				mivHeart.setVisibility(View.VISIBLE);
				mivHeart.setBackgroundResource(R.drawable.bless_heart_4);
			} else {
				mivHeart.setVisibility(View.GONE);
				mbtnBless.setVisibility(View.VISIBLE);
				mbtnSendFlowers.setVisibility(View.GONE);
			}
			// A count below 1 hides the count block entirely.
			if (birthuser.getBlesscount() < 1) {
				mrlBlessCount.setVisibility(View.GONE);
			} else {
				mrlBlessCount.setVisibility(View.VISIBLE);
			}
			// On the current user's own card both buttons are hidden and the birthday greeting
			// shown, overriding the choices above, so this step has to stay last.
			if (birthuser.getUid() == ApplicationVariable.INSTANCE.getIUser()
					.getOapUid()) {
				mbtnBless.setVisibility(View.GONE);
				mbtnSendFlowers.setVisibility(View.GONE);
				tvHappyBirthday.setVisibility(View.VISIBLE);
			} else {
				tvHappyBirthday.setVisibility(View.GONE);
			}

		}
	}

	private void clickHotArea() {
		// Bless wins when both are visible; when neither is, as on the user's own card, the click
		// does nothing.
		if (mbtnBless.getVisibility() == View.VISIBLE) {
			doBelss();
		} else if (mbtnSendFlowers.getVisibility() == View.VISIBLE) {
			sendFlowers();
		}
	}

	private void sendFlowers() {
		TaskCallOtherModel.sendFlowers(mContext, flowTag.getUid());
	}

	private void broadcastBlessTaskOver() {
		// Receivers can compare activity_context with their own context string to tell which
		// screen finished the task.
		Intent intent = new Intent("com.nd.android.u.chat.flowertaskover");
		intent.putExtra("activity_context", mContext.toString());
		// 祝福 = 0
		intent.putExtra("task_over_type", 0);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void doBelss() {
		// The count is shown and raised before the server answers; blessFail undoes it on failure.
		if (mrlBlessCount.getVisibility() == View.GONE
				|| mrlBlessCount.getVisibility() == View.INVISIBLE) {
			mrlBlessCount.setVisibility(View.VISIBLE);
		}
		mbtnBless.setVisibility(View.GONE);
		mbtnSendFlowers.setVisibility(View.VISIBLE);
		mivHeart.setVisibility(View.VISIBLE);
		String numStr = mtvBlessedCount.getText().toString();
		int num = 0;
		// Example: "3" becomes 4; text that is not numeric gives 0 instead of reaching parseInt.
		if (StringUtils.isNumeric(numStr)) {
			num = Integer.parseInt(numStr) + 1;
		}
		mtvBlessedCount.setText("" + num);
		// The bless animation replaces the static heart, and its AnimationDrawable is kept in ad
		// for the listener's timing.
		mivHeart.setBackgroundResource(R.anim.bless);
		ad = (AnimationDrawable) mivHeart.getBackground();
		ad.start();

		task = new Task();
		task.setListener(mTaskListener);
		TaskParams params = new TaskParams();
		task.execute(params);
	}

	private TaskListener mTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask _task, TaskResult _result) {
			if (_result == TaskResult.OK) {
				JSONObject retJson = null;
				// Only a JSONObject in paraData counts; anything else ends in blessFail(2).
				if (_task.paraData instanceof JSONObject) {
					retJson = (JSONObject) _task.paraData;
				}
				if (retJson != null) {
					int ret = JSONUtils.getInt(retJson, "code");
					// 200 keeps the optimistic change, 201 goes to blessFail(1), and any other
					// code, a missing body or a failed task rolls back through blessFail(2).
					if (ret == 200) {
						final int exp = JSONUtils.getInt(retJson, "exp");
						if (ad != null) {
							// Sums every frame so the static heart appears just after the
							// animation ends; e.g. 4 frames of 100 ms give a 400 ms delay.
							int duration = 0;
							for (int i = 0; i < ad.getNumberOfFrames(); i++) {
								duration += ad.getDuration(i);
							}
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mivHeart.setBackgroundResource(R.drawable.bless_heart_4);
									// A positive exp triggers the task-over broadcast; zero or
									// less sends nothing.
									if (exp > 0) {
										broadcastBlessTaskOver();
									}
								}
							}, duration);
						}
					} else if (ret == 201) {
						blessFail(1);
					} else {
						blessFail(2);
					}
				} else {
					blessFail(2);
				}
			} else {
				blessFail(2);
			}
		}
	};

	/**
	 * Undoes the +1 from doBelss, clamped at 0: "4" becomes 3 and "0" stays 0. Type 1 keeps the
	 * blessed look with a double-bless toast; type 2 restores the bless button and hides the count
	 * once it falls below 1; other types only change the count.
	 */
	public void blessFail(int type) {
		String numStr = mtvBlessedCount.getText().toString();
		int num = 0;
		if (StringUtils.isNumeric(numStr)) {
			num = Integer.parseInt(numStr) - 1;
		}
		if (num < 0) {
			num = 0;
		}
		mtvBlessedCount.setText("" + num);
		if (type == 1) {
			ToastUtils.display(mContext, R.string.blessing_fail_double);
			mbtnBless.setVisibility(View.GONE);
			mbtnSendFlowers.setVisibility(View.VISIBLE);
			mivHeart.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			ToastUtils.display(mContext, R.string.blessing_fail);
			mbtnBless.setVisibility(View.VISIBLE);
			mbtnSendFlowers.setVisibility(View.GONE);
			if (num < 1) {
				mrlBlessCount.setVisibility(View.GONE);
			}
			mivHeart.setVisibility(View.GONE);
			mbtnBless.setClickable(true);
		}
	}

	/**
	 * Puts the card in the blessed state with a count supplied as text, shown as given without
	 * parsing.
	 */
	public void refreshCount(String blesscount) {
		mivHeart.setBackgroundResource(R.drawable.bless_heart_4);
		mivHeart.setVisibility(View.VISIBLE);
		mtvBlessedCount.setText(blesscount);
		mrlBlessCount.setVisibility(View.VISIBLE);
		mbtnBless.setVisibility(View.GONE);
		mbtnSendFlowers.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onLongClick(View v) {
		if (flowTag != null && flowTag.getClickListener() != null) {
			flowTag.getClickListener().onLongClick();
		}
		// Always consumes the long click, whether or not a listener is attached.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Tapping the avatar opens the profile of flowTag's uid, so setFlowTag must have run
		// first.
		TaskCallOtherModel.toTweetProfileActivity(mContext, flowTag.getUid());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The switch has no cases, so this always returns false and the view never consumes
		// touches itself.
		boolean consumed = false;
		switch (event.getAction()) {
		}
		return consumed;
	}

	/** 加载头像图片 **/
	public void loadImage() {
		if (flowTag != null) {
			// User-show photos use the other displayImage overload; other entries use the system
			// avatar id found in initDisplayUserShow and also refresh the text.
			if (isUserShow) {
				HeadImageLoader.displayImage(flowTag.getUid(), -1,
						(byte) 6, mImageView);
			} else {
				HeadImageLoader.displayImage(flowTag.getUid(),
						flowTag.sysAvatarId, mImageView);
				initValue();
			}
			isRecyle = false;
		}
	}

	public void reLoadImage() {
		// Only reloads after recycle has set isRecyle, so repeated calls on a live card do
		// nothing.
		if (flowTag != null && isRecyle) {
			if (isUserShow) {
				HeadImageLoader.displayImage(flowTag.getUid(), -1,
						(byte) 6, mImageView);
			} else {
				HeadImageLoader.displayImage(flowTag.getUid(),
						flowTag.sysAvatarId, mImageView);
				initValue();
			}
			isRecyle = false;
		}
	}

	/** 回收 **/
	public void recycle() {
		// Guarded so a second recycle does nothing; the image tag is cleared along with the
		// bitmap.
		if (!isRecyle) {
			// 更新标志
			isRecyle = true;
			if (isUserShow) {
				mImageView.setImageBitmap(HeadImageCache.mDefaultUserShowBitmap);
				mImageView.setTag(null);
			} else {
				mImageView.setImageBitmap(HeadImageCache.mDefaultBitmap);
				mImageView.setTag(null);
			}
		}
	}

	/**
	 * 设置图片数据
	 **/
	public void setFlowTag(final FlowTag _flowTag) {
		flowTag = _flowTag;
		if (flowTag != null) {
			initDisplayUserShow();
			// Entrance tiles only get a top margin; other tiles get width itemWidth - 10 and, for
			// user-show photos, a 3:2 height, e.g. item width 200 gives 190 x 285, while system
			// avatars stay square at 190 x 190.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView
					.getLayoutParams();
			if (lp != null) {
				if (_flowTag.getIsEntrance()) {
					lp.topMargin = 5;
				} else {
					if (isUserShow) {
						mImageView.getLayoutParams().width = _flowTag
								.getItemWidth() - 10;
						mImageView.getLayoutParams().height = mImageView
								.getLayoutParams().width * 15 / 10;
						lp.topMargin = 5;
					} else {
						mImageView.getLayoutParams().width = _flowTag
								.getItemWidth() - 10;
						mImageView.getLayoutParams().height = mImageView
								.getLayoutParams().width;
						lp.topMargin = 5;
					}
				}
				// The size changes went into the same params object, so setting it once applies
				// them all.
				mImageView.setLayoutParams(lp);
			}
			initValue();
		}
	}

	/** 获得水平位置 **/
	public int getColumnIndex() {
		return columnIndex;
	}

	/** 设置水平位置 **/
	public void setColumnIndex(int _columnIndex) {
		columnIndex = _columnIndex;
	}

	/** 获得垂数位置 **/
	public int getRowIndex() {
		return rowIndex;
	}

	/** 设置垂数位置 **/
	public void setRowIndex(int _rowIndex) {
		rowIndex = _rowIndex;
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}

	@Override
	public void refresh(String url, Bitmap iamgeBitmap) {
		// Bitmaps arriving after recycle are dropped so they don't replace the default image.
		if (iamgeBitmap != null && !isRecyle) {
			mImageView.setImageBitmap(iamgeBitmap);
		}
	}

	private class Task extends GenericTask {
		private JSONObject retJson = null;

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			// Runs off the UI thread; an HttpException leaves retJson null, giving FAILED, while
			// on success the JSON reaches mTaskListener through paraData.
			OapBirthdayCom oc = new OapBirthdayCom();
			try {
				retJson = oc.postBlessGetJson(birthuser.getUid());
			} catch (HttpException e) {
				e.printStackTrace();
			}

			if (retJson != null) {
				paraData = retJson;
				result = TaskResult.OK;
			} else {
				result = TaskResult.FAILED;
			}
			return result;
		}
	}

	public Birthuserlist getBirthuser() {
		return birthuser;
	}

	/**
	 * Swapping the person does not redraw; initValue reads it on its next run.
	 */
	public void setBirthuser(Birthuserlist birthuser) {

		this.birthuser = birthuser;
	}

}
