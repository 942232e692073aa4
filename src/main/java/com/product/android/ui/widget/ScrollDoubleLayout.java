/*
 * Rotates rows of user, department, prize and time text through four slots, two visible at a time,
 * sliding one half out and the other in on each tick. Callers fill the shared static lists mdata12
 * (slots 1 and 2) and mdata34 (slots 3 and 4) through update or setData12, and update() resets
 * both positions and starts a java.util.Timer. The timer task runs on the timer's background
 * thread, wraps the positions and, while the view is shown, posts a message code to the handler,
 * which reads the next row, fills the slots and starts the animations on the handler's thread.
 * Detaching stops the timer and attaching restarts it; beforeUpdate stops it and empties the data.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮训控件。采用handle动画
 */

public class ScrollDoubleLayout extends LinearLayout {

	/** 更新的频率，默认为4秒 */
	private int period = 1000 * 4;

	/** 消失动画时长，默认为0.5秒 */
	private int outtime = 500;

	/** 出现动画时长，默认为0.5秒 */
	private int intime = 500;

	Context context;

	/**
	 * Non-null means a rotation is scheduled; update() checks this so it never schedules a second
	 * timer while one exists.
	 */
	private TimerTask task;

	// 对应的的数据
	static List<String[]> mdata12 = new ArrayList<String[]>();
	/**
	 * Rows for slots 1 and 2 (mdata12) and for slots 3 and 4 (mdata34); each row needs at least
	 * five strings: numeric user id, department, name, prize, time. Both lists are static, so
	 * every instance of this view shares them.
	 */
	static List<String[]> mdata34 = new ArrayList<String[]>();

	// 当前数据位置
	private int currentP12 = -1;
	/**
	 * Index of the next row to show from each list; -1 means that list was empty at update() and
	 * its slots are skipped. The timer task wraps an index back to 0 when it equals the list size,
	 * and the handler increments it after reading a row.
	 */
	private int currentP34 = -1;

	// layout,用于动画轮训
	LinearLayout layout13, layout24;

	// 四个数据展示
	RelativeLayout lot_user1, lot_user2, lot_user3, lot_user4;

	// 展示用户头像
	ImageView lot_user1_head, lot_user2_head, lot_user3_head, lot_user4_head;

	// 展示部门
	TextView lot_user1_depart, lot_user2_depart, lot_user3_depart,
			lot_user4_depart;
	// 展示用户名
	TextView lot_user1_name, lot_user2_name, lot_user3_name, lot_user4_name;
	// 展示奖品
	TextView lot_user1_prise, lot_user2_prise, lot_user3_prise,
			lot_user4_prise;
	// 展示时间
	TextView lot_user1_time, lot_user2_time, lot_user3_time, lot_user4_time;

	/**
	 * animationSet1 slides a layout out to the left by its own width; animationSet2 slides one in
	 * from its own width on the right.
	 */
	AnimationSet animationSet1, animationSet2;

	public ScrollDoubleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as parent, so the ids looked up below resolve inside the
		// inflated layout.
		inflater.inflate(R.layout.lot_user_doublelayout_item, this);

		layout13 = findViewById(R.id.layout1);
		layout24 = findViewById(R.id.layout2);

		lot_user1 = findViewById(R.id.lot_user1);
		lot_user1_head = findViewById(R.id.lot_user1_head);
		lot_user1_depart = findViewById(R.id.lot_user1_depart);
		lot_user1_name = findViewById(R.id.lot_user1_name);
		lot_user1_prise = findViewById(R.id.lot_user1_prise);
		lot_user1_time = findViewById(R.id.lot_user1_time);

		lot_user2 = findViewById(R.id.lot_user2);
		lot_user2_head = findViewById(R.id.lot_user2_head);
		lot_user2_depart = findViewById(R.id.lot_user2_depart);
		lot_user2_name = findViewById(R.id.lot_user2_name);
		lot_user2_prise = findViewById(R.id.lot_user2_prise);
		lot_user2_time = findViewById(R.id.lot_user2_time);

		lot_user3 = findViewById(R.id.lot_user3);
		lot_user3_head = findViewById(R.id.lot_user3_head);
		lot_user3_depart = findViewById(R.id.lot_user3_depart);
		lot_user3_name = findViewById(R.id.lot_user3_name);
		lot_user3_prise = findViewById(R.id.lot_user3_prise);
		lot_user3_time = findViewById(R.id.lot_user3_time);

		lot_user4 = findViewById(R.id.lot_user4);
		lot_user4_head = findViewById(R.id.lot_user4_head);
		lot_user4_depart = findViewById(R.id.lot_user4_depart);
		lot_user4_name = findViewById(R.id.lot_user4_name);
		lot_user4_prise = findViewById(R.id.lot_user4_prise);
		lot_user4_time = findViewById(R.id.lot_user4_time);

		// Builds the two animations once; outtime and intime are read only here, at construction.
		init();

	}

	public ScrollDoubleLayout(Context context) {
		this(context, null);
	}

	/**
	 * Overload mapping true to VISIBLE and false to GONE, so a hidden view takes no layout space.
	 */
	public void setVisibility(boolean Visibility) {
		if (Visibility) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Only takes effect the next time update() creates a timer; a running timer keeps the period
	 * it was scheduled with.
	 */
	public void setPeriod(int period) {
		this.period = period;
	}

	private void init() {
		animationSet1 = new AnimationSet(true);
		animationSet2 = new AnimationSet(true);

		// 消失动画
		TranslateAnimation ta1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta1.setDuration(outtime);
		animationSet1.addAnimation(ta1);
		// Keeps the end offset after the animation finishes instead of snapping back to the start
		// position.
		animationSet1.setFillAfter(true);

		// 出现动画
		TranslateAnimation ta2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta2.setDuration(intime);
		animationSet2.addAnimation(ta2);
		animationSet2.setFillAfter(true);
	}

	public void setData12(List<String[]> data12) {
		// 默认展示的头必须有
		if (data12 == null || data12.size() == 0) {
			// Null or empty input keeps the previous rows.
			return;
		} else {
			// Replaces rows without touching currentP12 or the timer; call update() to restart
			// from the first row.
			mdata12.clear();
			mdata12.addAll(data12);
		}
	}

	/**
	 * 更新任务
	 */
	public void update(List<String[]> data12, List<String[]> data34) {

		// Each list is replaced only when the new one has rows, so null or empty for one half
		// keeps that half's old rows. Example: update(rows, null) refreshes slots 1 and 2 while
		// slots 3 and 4 keep rotating their previous data.
		if (data12 != null && data12.size() != 0) {
			mdata12.clear();
			mdata12.addAll(data12);
		}

		if (data34 != null && data34.size() != 0) {
			mdata34.clear();
			mdata34.addAll(data34);
		}

		update();

	}

	public void beforeUpdate() {
		// Stops the rotation and empties both lists, so a later update() returns early until new
		// rows arrive; unlike detaching, this does not arm a restart on attach.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}

		mdata12.clear();
		mdata34.clear();
	}

	/**
	 * 更新任务
	 */
	public void update() {

		// Nothing to show when both lists are empty; visibility and any running timer are left as
		// they are.
		if (mdata12 == null && mdata34 == null) {
			return;
		} else if (mdata12 != null && mdata34 != null && mdata12.size() == 0
				&& mdata34.size() == 0) {
			return;
		}

		// Each list restarts at its first row, or gets -1 so its slots are skipped.
		if (mdata12 != null && mdata12.size() > 0) {
			currentP12 = 0;
		} else {
			currentP12 = -1;
		}
		if (mdata34 != null && mdata34.size() > 0) {
			currentP34 = 0;
		} else {
			currentP34 = -1;
		}

		setVisibility(true);
		// With a task already present only the positions are reset and the running timer
		// continues. flag is not reset either, so a recreated task sends code 1 or 2 first, not
		// code 0.
		if (task == null) {

			task = new TimerTask() {
				@Override
				public void run() {

					// 设置开始循环

					if (currentP12 == mdata12.size()) {
						// Wrap happens here and the increment in the handler, so with two rows the
						// position goes 0, then 1, then back to 0 on the third tick.
						currentP12 = 0;
					}
					if (currentP34 == mdata34.size()) {
						currentP34 = 0;
					}

					// Ticks while the view is not shown send nothing and leave positions and flag
					// unchanged, so rotation resumes where it stopped.
					if (isShown()) {

						// Code 0 on the first tick fills slots 1 and 3 without animation; later
						// ticks alternate codes 1 and 2, each sliding one half out and the other
						// in.
						if (flag == 0) {
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
							flag = 1;
						} else if (flag == 1) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);

							flag = 2;
						} else {
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
							flag = 1;
						}
					}

				}
			};

			timer = new Timer();
			// First run is immediate (delay 0), then every period milliseconds.
			timer.schedule(task, 00L, period);

		}

	}

	/**
	 * Next message code for the task: 0 before the first shown tick, then 1 or 2; kept across
	 * restarts.
	 */
	private int flag = 0;

	private Timer timer = null;

	/** Whether the rotation was running when the view was detached from its window. */
	private boolean restartOnAttach = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set only when detaching stopped a running timer, so attaching never starts a view that
		// was not rotating.
		if (restartOnAttach) {
			restartOnAttach = false;
			update();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer thread so it no longer posts to the handler once the view leaves the
		// window.
		if (timer != null) {
			timer.cancel();
			timer = null;
			restartOnAttach = true;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that constructed this view, not on the timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// These empty strings are never written to the views: a half whose position is -1
			// skips its slots below.
			String str12_lot_user_head = "";
			String str12_lot_user_depart = "";
			String str12_lot_user_name = "";
			String str12_lot_user_prise = "";
			String str12_lot_user_time = "";

			String str34_lot_user_head = "";
			String str34_lot_user_depart = "";
			String str34_lot_user_name = "";
			String str34_lot_user_prise = "";
			String str34_lot_user_time = "";

			if (currentP12 != -1) {

				// An index at or past the end logs and abandons the whole tick, so slots 3 and 4
				// are not updated either and neither index advances.
				if (mdata12.size() <= currentP12) {
					LogUtils.e("ScrollDoubleLayout", "handler:" + mdata12.size()
							+ "-" + currentP12);
					return;
				}

				// Rows shorter than five strings abort the tick the same way; index 4 is the last
				// field read.
				if (mdata12.get(currentP12).length <= 4) {
					LogUtils.e("ScrollDoubleLayout", "handler:"
							+ mdata12.get(currentP12).length);

					return;
				}

				str12_lot_user_head = mdata12.get(currentP12)[0];
				str12_lot_user_depart = mdata12.get(currentP12)[1];
				str12_lot_user_name = mdata12.get(currentP12)[2];
				str12_lot_user_prise = mdata12.get(currentP12)[3];
				str12_lot_user_time = mdata12.get(currentP12)[4];

				// Advances after reading, so the next tick shows the following row; the timer task
				// wraps it to 0 once it reaches the list size.
				currentP12++;
			}

			if (currentP34 != -1) {

				if (mdata34.size() <= currentP34) {
					LogUtils.e("ScrollDoubleLayout", "handler:" + mdata34.size()
							+ "-" + currentP34);
					return;
				}

				// A failure here comes after currentP12 has already advanced, so that row for
				// slots 1 and 2 is skipped without being shown.
				if (mdata34.get(currentP34).length <= 4) {
					LogUtils.e("ScrollDoubleLayout", "handler:"
							+ mdata34.get(currentP34).length);

					return;
				}

				str34_lot_user_head = mdata34.get(currentP34)[0];
				str34_lot_user_depart = mdata34.get(currentP34)[1];
				str34_lot_user_name = mdata34.get(currentP34)[2];
				str34_lot_user_prise = mdata34.get(currentP34)[3];
				str34_lot_user_time = mdata34.get(currentP34)[4];

				currentP34++;
			}

			switch (msg.what) {
			case 0:

				if (currentP12 != -1) {
					long uid = 0;
					try {
						// A non-numeric id throws NumberFormatException, which is caught, and the
						// avatar is then loaded for uid 0.
						uid = Long.parseLong(str12_lot_user_head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayHeadImageView(uid, lot_user1_head);
					setDepartment(lot_user1_depart, str12_lot_user_depart);
					lot_user1_name.setText(str12_lot_user_name);
					lot_user1_prise.setText(str12_lot_user_prise);
					lot_user1_time.setText(str12_lot_user_time);
					// Codes 1 and 2 never change slot visibility, so the VISIBLE state set here is
					// what they build on.
					lot_user1.setVisibility(View.VISIBLE);
					lot_user2.setVisibility(View.VISIBLE);
				}

				if (currentP34 != -1) {
					long uid = 0;
					try {
						uid = Long.parseLong(str34_lot_user_head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayHeadImageView(uid, lot_user3_head);
					setDepartment(lot_user3_depart, str34_lot_user_depart);
					lot_user3_name.setText(str34_lot_user_name);
					lot_user3_prise.setText(str34_lot_user_prise);
					lot_user3_time.setText(str34_lot_user_time);
					lot_user3.setVisibility(View.VISIBLE);
					lot_user4.setVisibility(View.VISIBLE);
				}

				// First tick shows layout13 directly, with no animation.
				layout13.setVisibility(View.VISIBLE);
				layout24.setVisibility(View.GONE);

				break;

			case 1:

				if (currentP12 != -1) {
					long uid = 0;
					try {
						uid = Long.parseLong(str12_lot_user_head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayHeadImageView(uid, lot_user2_head);
					setDepartment(lot_user2_depart, str12_lot_user_depart);
					lot_user2_name.setText(str12_lot_user_name);
					lot_user2_prise.setText(str12_lot_user_prise);
					lot_user2_time.setText(str12_lot_user_time);
				}

				if (currentP34 != -1) {
					long uid = 0;
					try {
						uid = Long.parseLong(str34_lot_user_head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayHeadImageView(uid, lot_user4_head);
					setDepartment(lot_user4_depart, str34_lot_user_depart);
					lot_user4_name.setText(str34_lot_user_name);
					lot_user4_prise.setText(str34_lot_user_prise);
					lot_user4_time.setText(str34_lot_user_time);
				}

				// After slots 2 and 4 get the next rows, layout24 is shown and slides in from the
				// right while layout13 slides out to the left.
				layout13.setVisibility(View.GONE);
				layout24.setVisibility(View.VISIBLE);

				layout13.startAnimation(animationSet1);
				layout24.startAnimation(animationSet2);

				break;

			case 2:

				if (currentP12 != -1) {
					long uid = 0;
					try {
						uid = Long.parseLong(str12_lot_user_head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayHeadImageView(uid, lot_user1_head);
					setDepartment(lot_user1_depart, str12_lot_user_depart);
					lot_user1_name.setText(str12_lot_user_name);
					lot_user1_prise.setText(str12_lot_user_prise);
					lot_user1_time.setText(str12_lot_user_time);
				}

				if (currentP34 != -1) {
					long uid = 0;
					try {
						uid = Long.parseLong(str34_lot_user_head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					displayHeadImageView(uid, lot_user3_head);
					setDepartment(lot_user3_depart, str34_lot_user_depart);
					lot_user3_name.setText(str34_lot_user_name);
					lot_user3_prise.setText(str34_lot_user_prise);
					lot_user3_time.setText(str34_lot_user_time);
				}

				layout13.setVisibility(View.VISIBLE);
				layout24.setVisibility(View.GONE);

				// Reverse of code 1: after slots 1 and 3 get the next rows, layout13 slides back
				// in and layout24 slides out.
				layout13.startAnimation(animationSet2);
				layout24.startAnimation(animationSet1);

				break;

			case 3:

				// Hides the whole view as GONE through the boolean overload.
				setVisibility(false);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 获取头像
	 * 
	 * @param uid
	 * @param lot_user_head
	 */
	private void displayHeadImageView(long uid, ImageView lot_user_head) {
		BaseCommonStruct msg = new BaseCommonStruct();
		msg.lPara = uid;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, msg);

		// iPara is read after the call as the system avatar id and passed to the loader together
		// with the uid.
		int sysAvatarId = msg.iPara;// 获取系统头像
		HeadImageLoader.displayImage(uid, sysAvatarId, lot_user_head);
	}

	/**
	 * 设置部门信息
	 * 
	 * @param tvDepart
	 * @param strDepart
	 */
	protected void setDepartment(TextView tvDepart, String strDepart) {

		// For PRODUCT_91XY the department line is hidden and strDepart is ignored; otherwise only
		// the text is set and the visibility is left as it was.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			tvDepart.setVisibility(View.GONE);
		} else {
			tvDepart.setText(strDepart);
		}
	}
}
