/*
 * Lets the user receive experience for actions while showing their level, experience progress and
 * today's award. onCreate restores the shared OapScore, binds views and the close button, then
 * initData loads the avatar, attaches the adapter and fetches the user score on a new thread. When
 * that fetch succeeds, updateData runs on the UI thread. It sets the level and progress bar and
 * starts GetTodayTask, which shows today's award totals. onResume fetches the action list on
 * another thread and reports through the handler codes. The adapter calls onUpdate after a change
 * and onLevelUpNotify on a level-up. onUpdate marks isReceived as -1, which finish returns as the
 * result code.
 */
package com.nd.android.u.tast.experience.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.experience.adapter.ReceiveExpAdapter;
import com.nd.android.u.tast.experience.adapter.ReceiveExperienceAdapter;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.common.IMDialogHelper;
import com.nd.android.u.tast.main.widget.HorizontalProgressView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.task.OapScore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取经验
 */
public class ReceiveExpActivity extends Activity implements ReceiveExperienceAdapter.OnUpdateLevelListener {
	private ListView lvItem;
	private ReceiveExpAdapter mAdapter;
	private ImageView ivHeader;
	private ImageView ivLevel;
	private TextView tvLevel;
	private HorizontalProgressView pbExp;
	private TextView tvExp;
	private TextView tvExpTips;
	private TextView tvMeili;
	private TextView tvMeiliTips;
	private TextView tvSeperator;
	private ImageView ivClose;
	private OapScore oapScore;
	private Animation rotate;
	private ImageView animationIV;
	private AnimationDrawable animationDrawable;
	/**
	 * Result code handed back by finish: 0 until onUpdate sets it to -1, which equals
	 * Activity.RESULT_OK.
	 */
	private int isReceived = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.receive_exp_activity);

		if (savedInstanceState != null) {
			Serializable saveData = savedInstanceState.getSerializable("OAP_DATA");
			if (saveData instanceof OapScore) {
				TaskGlobalVariable.getInstance().mOapScore = (OapScore) saveData;
			}
		}

		oapScore = TaskGlobalVariable.getInstance().mOapScore;
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initReceiveExperience(this, lvItem, mAdapter, handler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("OAP_DATA", TaskGlobalVariable.getInstance().mOapScore);
	}

	/**
	 * Runs the request on a new thread and reports through hd. It sends -1 when the request yields
	 * nothing or the code is not 200, 1 when "action" is empty or absent, and 0 before the data is
	 * set. With a null hd only the adapter is updated.
	 */
	public static void initReceiveExperience(final Activity activity, final ListView lv, final ReceiveExpAdapter adapter, final Handler hd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AjaxCom ac = new AjaxCom();
				JSONObject obj = null;
				try {
					// Each HTTP exception is only printed, leaving obj null, which maps to code -1
					// below.
					obj = ac.getActionlist();
				} catch (HttpAuthException e) {
					e.printStackTrace();
				} catch (ResponseException e) {
					e.printStackTrace();
				} catch (HttpServerException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				if (obj == null) {
					if (hd != null)
						hd.sendEmptyMessage(-1);
					return;
				}
				final List<ReceiveExpAdapter.ReceiveExperienceItem> list = new ArrayList<ReceiveExpAdapter.ReceiveExperienceItem>();
				try {
					int code = obj.getInt("code");
					if (code != 200) {
						if (hd != null)
							hd.sendEmptyMessage(-1);
						return;
					}

					// optJSONArray returns null when "action" is absent; that case is treated as
					// an empty list.
					JSONArray jsonArray = obj.optJSONArray("action");
					int length = jsonArray == null ? 0 : jsonArray.length();
					if (length == 0) {
						if (hd != null)
							hd.sendEmptyMessage(1);
						return;
					}
					for (int i = 0; i < length; i++) {
						JSONObject temp = jsonArray.optJSONObject(i);
						ReceiveExpAdapter.ReceiveExperienceItem item = new ReceiveExpAdapter.ReceiveExperienceItem();
						item.mItemCode = temp.optString("itemcode");
						item.mItemName = temp.optString("itemname");
						item.mExp = temp.optInt("exp");
						item.mMoney = temp.optInt("money");
						item.mActionId = temp.optInt("actionid");
						int status = temp.optInt("status");
						// Status 0 maps to NOT_RECEIVED and 1 to RECEIVED; other values leave
						// mStatus unassigned here.
						if (status == 0) {
							item.mStatus = ReceiveExpAdapter.RECEIVE_EXP_STATUS.NOT_RECEIVED;
						} else if (status == 1) {
							item.mStatus = ReceiveExpAdapter.RECEIVE_EXP_STATUS.RECEIVED;
						}
						list.add(item);
					}
				} catch (JSONException e) {
					Log.e("ReceiveExperienceActivity", e.getMessage());
				}
				// If parsing produced no items despite a nonzero length, no handler message is
				// sent and the list keeps its previous state.
				if (!list.isEmpty())
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (hd != null)
								hd.sendEmptyMessage(0);
							adapter.setData(list);
							DateWidgetActivity.setListViewHeightBasedOnChildren(lv);
							adapter.notifyDataSetChanged();
						}
					});
			}
		}).start();
	}

	private void initData() {
		HeadImageLoader.displayCircleImage(ApplicationVariable.INSTANCE.getOapUid(), (byte) 3, ivHeader, null);
		mAdapter = new ReceiveExpAdapter(this, this);
		lvItem.setAdapter(mAdapter);

		new Thread(new Runnable() {// 请求积分
							@Override
							public void run() {
								AjaxCom ac = new AjaxCom();
								JSONObject score = null;
								try {
									// A failed request leaves score null and skips the update, so
									// the progress bar and award tips keep their layout state.
									score = ac.getUserscore(0L);
								} catch (HttpAuthException e) {
									e.printStackTrace();
								} catch (ResponseException e) {
									e.printStackTrace();
								} catch (HttpServerException e) {
									e.printStackTrace();
								} catch (HttpException e) {
									e.printStackTrace();
								}
								try {
									if (score != null && score.getInt("code") == 200) {
										// oapScore refers to the object the global held at
										// onCreate, so setScoreData here is seen through oapScore
										// as long as the global field is not reassigned meanwhile.
										TaskGlobalVariable.getInstance().mOapScore.setScoreData(score);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												updateData(true);
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
	}

	/**
	 * The bar value is experience above the current level's minimum and its maximum is the level's
	 * span. For example, total 150, minimum 100 and maximum 300 give value 50 of 200. isInit picks
	 * setValue; otherwise upToProgress is called.
	 */
	private void updateData(boolean isInit) {
		tvLevel.setText(String.valueOf(oapScore.getLevel()));
		int jiFen = oapScore.getTotalexp();
		int thisGradeJF = oapScore.getMinscore();
		int nextGradeJF = oapScore.getMaxscore();
		int jf_a = (jiFen - thisGradeJF);// 进度条的值
		int jf_b = (nextGradeJF - thisGradeJF);// 进度条的最大值
		if (isInit)
			pbExp.setValue(jf_a, jf_b);
		else
			pbExp.upToProgress(jf_a, jf_b);

		// An AsyncTask can execute only once, so a finished task is replaced. A call while one is
		// running starts nothing, and the award shown comes from that running task.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new GetTodayTask();
			mTask.execute();
		}
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.iv_close);
		lvItem = (ListView) findViewById(R.id.lv_exp);
		animationIV = (ImageView) findViewById(R.id.animationIV);
		// The image's drawable must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		tvLevel = (TextView) findViewById(R.id.tv_level_star);
		ivLevel = (ImageView) findViewById(R.id.iv_level_star);
		ivHeader = (ImageView) findViewById(R.id.iv_header);
		pbExp = (HorizontalProgressView) findViewById(R.id.pb_exp);
		tvExp = (TextView) findViewById(R.id.tv_exp);
		tvExpTips = (TextView) findViewById(R.id.tv_exp_tips);
		tvMeili = (TextView) findViewById(R.id.tv_meili);
		tvMeiliTips = (TextView) findViewById(R.id.tv_meili_tips);
		rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		tvSeperator = (TextView) findViewById(R.id.tv_seperate_line);
	}

	private void initEvent() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Every exit path goes through here, so the caller always gets 0, or -1 once onUpdate has
		// run.
		setResult(isReceived);
		super.finish();
	}

	private GetTodayTask mTask;

	/**
	 * Loads today's received award off the UI thread; a null result leaves all award views
	 * untouched.
	 */
	private class GetTodayTask extends AsyncTask<Void, Void, MoreExperienceItem> {
		@Override
		protected MoreExperienceItem doInBackground(Void... params) {
			MoreExperienceItem item = TaskModelManager.INSTANCE.getMyReceivedAward();
			return item;
		}

		@Override
		protected void onPostExecute(MoreExperienceItem result) {
			if (result != null) {
				// Money counts only toward whether the tips block is visible; no view here shows
				// its value.
				if (result.getExp() == 0 && result.getMoney() == 0 && result.getFlower() == 0) {
					findViewById(R.id.layout_exp_tips).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.layout_exp_tips).setVisibility(View.VISIBLE);
				}
				if (result.getExp() != 0) {
					tvExp.setText(String.valueOf(result.getExp()));
					tvExpTips.setVisibility(View.VISIBLE);
				} else {
					tvExpTips.setVisibility(View.GONE);
				}
				if (result.getFlower() != 0) {
					// The comma is added only when experience is shown, for example exp 10 and
					// flower 5 give "10" and ", 5", while exp 0 and flower 5 give "5".
					if (result.getExp() == 0) {
						tvMeili.setText(String.valueOf(result.getFlower()));
					} else {
						tvMeili.setText(", " + String.valueOf(result.getFlower()));
					}
					tvMeiliTips.setVisibility(View.VISIBLE);
				} else {
					tvMeiliTips.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onUpdate() {
		// Marks a change for the caller and refreshes with the progress call rather than the
		// initial setValue.
		this.isReceived = -1;
		updateData(false);
	}

	@Override
	public void onLevelUpNotify() {
		startAnimation();
	}

	/**
	 * The level icon rotates, and after the rotation's duration the frame animation is stopped and
	 * hidden. The lottery dialog is then offered, and any exception from it is only printed.
	 */
	private void startAnimation() {
		ivLevel.startAnimation(rotate);
		animationIV.setVisibility(View.VISIBLE);
		Handler handlerAnimation = new Handler();
		handlerAnimation.postDelayed(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				animationIV.setVisibility(View.GONE);
				try {
					if (animationIV.getVisibility() == View.GONE) {
						IMDialogHelper.toLotActivityDialog(ReceiveExpActivity.this, 
								"恭喜你！获得1次抽奖机会！\n是否现在就进行抽奖呢？");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, rotate.getDuration());
	}

	/**
	 * Codes from initReceiveExperience: -1 and 1 hide the list and separator and show an error or
	 * no-data toast, 0 shows the list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case -1:
					lvItem.setVisibility(View.GONE);
					tvSeperator.setVisibility(View.GONE);
					ToastUtils.displayTimeLong(ReceiveExpActivity.this, getString(R.string.common_get_data_error));

					break;
				case 1:
					lvItem.setVisibility(View.GONE);
					tvSeperator.setVisibility(View.GONE);
					ToastUtils.displayTimeLong(ReceiveExpActivity.this, getString(R.string.no_get_exp_data));
					break;
				case 0:
					lvItem.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	Handler myMessageHandler = new Handler() {

		public void handleMessage(Message msg) {
			// msg.obj must be an Integer; any other object makes this cast throw.
			pbExp.setProgress((Integer) msg.obj);
			super.handleMessage(msg);
		}
	};
}
