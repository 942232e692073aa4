/*
 * Runs a prize-wheel draw screen with a ring of twenty prize tiles, a three-digit counter of
 * remaining draws and a scrolling list of recent winners. On creation it reads the item type and
 * draw count from the launching intent. It then starts a background task that loads the winner
 * records, the prize list and a turn id, and it builds a main-thread Handler that drives the
 * highlight animation. Tapping start posts the timeThread runnable, which steps the highlight
 * every 100 ms while a plain thread asks the server for a result and writes the winning index into
 * the shared field answer. The runnable then stops on that tile, or ends early on a failed draw or
 * once its circle counter reaches 10. When the intent gave no count, the count is read from the
 * server on each resume and saved to preferences on destroy; it is also pushed into global state
 * on every pause, and a successful draw is announced on EventBus on destroy.
 */
package com.nd.android.u.tast.lottery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.com.OapLotteryCom;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.LotUsersData;
import com.nd.android.u.tast.lottery.util.LotResultDialogListener;
import com.nd.android.u.tast.lottery.util.LotResultPopDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.task.Raffles;
import com.product.android.commonInterface.task.RafflesList;
import com.product.android.ui.widget.ScrollDoubleLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotMainActivity extends Activity implements View.OnClickListener{
	
	private Context ctx;
	/**
	 * Format for prize image URLs, built in onCreate and filled by initPriseList with category id,
	 * unit id and pixel size.
	 */
	private String JACKPOT_IMG_URL;
	
	private ImageButton btn_back;
	private ProgressDialog m_dialog;
	private RelativeLayout lotlay;
	private ScrollDoubleLayout scrollDoubleLayout1;
	private TextView tv_no_lot_users;
	
	/**
	 * Twenty prize tiles in ring order; tile n shows entry n-1 of mLotPriseList and is the tile
	 * chgBackGrountOver and chgBackGrountNormal address by index n.
	 */
	private LinearLayout ll_start_lot;
	private LinearLayout ll_lot1;
	private LinearLayout ll_lot2;
	private LinearLayout ll_lot3;
	private LinearLayout ll_lot4;
	private LinearLayout ll_lot5;
	private LinearLayout ll_lot6;
	private LinearLayout ll_lot7;
	private LinearLayout ll_lot8;
	private LinearLayout ll_lot9;
	private LinearLayout ll_lot10;
	private LinearLayout ll_lot11;
	private LinearLayout ll_lot12;
	private LinearLayout ll_lot13;
	private LinearLayout ll_lot14;
	private LinearLayout ll_lot15;
	private LinearLayout ll_lot16;
	private LinearLayout ll_lot17;
	private LinearLayout ll_lot18;
	private LinearLayout ll_lot19;
	private LinearLayout ll_lot20;
	
	private ImageView aiv_lot1_img;
	private ImageView aiv_lot2_img;
	private ImageView aiv_lot3_img;
	private ImageView aiv_lot4_img;
	private ImageView aiv_lot5_img;
	private ImageView aiv_lot6_img;
	private ImageView aiv_lot7_img;
	private ImageView aiv_lot8_img;
	private ImageView aiv_lot9_img;
	private ImageView aiv_lot10_img;
	private ImageView aiv_lot11_img;
	private ImageView aiv_lot12_img;
	private ImageView aiv_lot13_img;
	private ImageView aiv_lot14_img;
	private ImageView aiv_lot15_img;
	private ImageView aiv_lot16_img;
	private ImageView aiv_lot17_img;
	private ImageView aiv_lot18_img;
	private ImageView aiv_lot19_img;
	private ImageView aiv_lot20_img;
	
	private TextView lot1_name;
	private TextView lot2_name;
	private TextView lot3_name;
	private TextView lot4_name;
	private TextView lot5_name;
	private TextView lot6_name;
	private TextView lot7_name;
	private TextView lot8_name;
	private TextView lot9_name;
	private TextView lot10_name;
	private TextView lot11_name;
	private TextView lot12_name;
	private TextView lot13_name;
	private TextView lot14_name;
	private TextView lot15_name;
	private TextView lot16_name;
	private TextView lot17_name;
	private TextView lot18_name;
	private TextView lot19_name;
	private TextView lot20_name;
	
	/**
	 * Four containers that initComponent resizes from the screen width.
	 */
	private LinearLayout ll_lot0105;
	private LinearLayout ll_lot0610;
	private LinearLayout ll_lot1115;
	private LinearLayout ll_lot1620;
	
	/**
	 * Hundreds, tens and units digit images of the remaining-draw counter, drawn by initLotTimes.
	 */
	private ImageView iv_lot_num_f;
	private ImageView iv_lot_num_s;
	private ImageView iv_lot_num_t;
	
	/**
	 * Winner records paired two per entry, filled on the loader's background thread and read by
	 * initLotUsersList after the task finishes.
	 */
	private List<LotUsersData> mLotUsersList = new ArrayList<LotUsersData>();
	/**
	 * Prize categories in tile order; a draw result is matched to a tile by cate_id.
	 */
	private List<LotPrise> mLotPriseList = new ArrayList<LotPrise>();
	/**
	 * Tile count; step positions are taken modulo this, so the highlight wraps from tile 20 back
	 * to tile 1.
	 */
	private final int PRISE_NUM = 20;
	/**
	 * Milliseconds between animation steps.
	 */
	private final int TIME_POS = 100;
	
	/**
	 * Circle counter of a spin: reset to 2 on each tap, raised while waiting each time timerCnt
	 * reaches a multiple of twenty, and the wait times out when it reaches 10.
	 */
	private int mCurrentCircleNum = 2;
	/**
	 * Resting position after a spin; starts at 1 so tile 1 is lit once the prize list loads, and
	 * the next spin continues from here.
	 */
	private int mCurrentPos = 1;
	/**
	 * Draw state shared by the worker thread and timeThread: -1 while waiting for the server, -2
	 * when the draw failed, otherwise the index in mLotPriseList to stop on.
	 */
	private int answer = -1;
	/**
	 * Steps taken in the current spin; timerCnt % PRISE_NUM is the position sent with each step
	 * message.
	 */
	private int timerCnt = mCurrentPos;
	/**
	 * Gates the start tile: false until the prize list loads and during a spin; set back to true
	 * by a failed or timed-out spin, a null result, or result 2 from the result dialog.
	 */
	private boolean mCanLot = false;
	/**
	 * Remaining draws; the decrement after a result is guarded so that path never takes it below
	 * zero.
	 */
	private int mLotNum = 0;
	/**
	 * True when the intent supplied a non-zero count; when false the count is fetched on every
	 * resume and written to preferences on destroy.
	 */
	private boolean mLotNumSave = true;
	/**
	 * Set after a successful draw so onDestroy posts the EventBus notice.
	 */
	private boolean mHasLoted = false;
	/**
	 * Item type from the intent, sent with count and draw requests; 10001 and 10002 also show a
	 * tip image.
	 */
	private int mItemtype = 10000;
	/**
	 * Turn id returned with the prize list and sent back with each draw request.
	 */
	private int mTurnId = 0;
	
	/**
	 * Kept so a new task is not started while one runs, and so onDestroy can cancel the info task.
	 */
	private GenericTask mGetLotCountTask;
	private GenericTask mGetLotInfoTask;
	
	/**
	 * Result of the latest draw, written by the worker thread and read by the handler when the
	 * spin stops.
	 */
	private LotUserData mPrise;
	/**
	 * Receives the result dialog's choice: 2 re-enables the start tile, any other value leaves the
	 * screen.
	 */
	private LotResultDialogListener myListener = new LotResultDialogListener() {
		@Override
        public void onResult(int result) {
			switch(result){
			case 0:
				LotMainActivity.this.onBackPressed();
				break;
			case 2:
				mCanLot = true;
				break;
			default:
				onBackPressed();
				break;
			}
		}
	};
	
	/**
	 * Highlight background shared by all tiles; decoded once in onCreate and recycled in
	 * onDestroy.
	 */
	private BitmapDrawable mLotOnBgBitmapDrawable;
	
	/**
	 * Reads the intent before initComponent and initEvent, because initComponent picks the tip
	 * image from mItemtype and initEvent draws the counter from mLotNum.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lot_main);
		ctx = this;
		
		JACKPOT_IMG_URL = OapLotteryCom.LOT_NEW_SERVER_URL + "jackpot/img?cid=%d&unitid=%d&size=%d";
		
		mItemtype = getIntent().getIntExtra("itemtype", 10000);
		mLotNum = getIntent().getIntExtra("lotnum", 0);
		
		// A zero count from the intent means the real count must come from the server, see
		// onResume.
		if(mLotNum == 0){
			mLotNumSave = false;
		}

		if(mLotOnBgBitmapDrawable == null){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// Decoded once; after onDestroy recycles it, chgBackGrountOver stops applying it.
			Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.lot_on_bg);
			mLotOnBgBitmapDrawable = new BitmapDrawable(bg);
		}
		
		// initComponent must run first, since initLotTimes inside initEvent uses the digit views
		// it looks up.
		initComponent();		
        initEvent();
		
	}

	/**
	 * Re-queries the server each time the screen returns to the front when no count was handed in;
	 * getLotteryCount skips the call if a query is still running.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mLotNumSave == false){
			getLotteryCount();
		}
		Log.e("抽奖次数", "" + mLotNum);
	}

	/**
	 * Copies the current count into the shared score object on every pause.
	 */
	@Override
	protected void onPause() {
		TaskGlobalVariable.getInstance().mOapScore.setLotterychance(mLotNum);
		super.onPause();
	}

	/**
	 * Persists the count, posts the notice, stops the animation and info task, then releases the
	 * highlight bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mLotNumSave == false){
			// Stored in the GrowUpData preferences under lotteryDraw, only when the count came
			// from the server.
			SharedPreferences sp = getSharedPreferences("GrowUpData", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("lotteryDraw", mLotNum);
			editor.commit();
		}
		
		if(mHasLoted){
			// The notice is a JSON string with event type, item type and remaining count; a
			// JSONException only leaves fields out.
			JSONObject json = new JSONObject();
            try {
                json.put("string_backpack_event_type", "string_backpack_lotter_return");
                json.put("string_backpack_event_item_type", mItemtype);
                json.put("string_backpack_event_lotnum", mLotNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(json.toString());
		}
		
		// Drops any pending timeThread step; removeCallbacks matches this same runnable instance.
		timerHandler.removeCallbacks(timeThread);
		
		// Only the info task is cancelled here; a running count task is left to finish.
		if(mGetLotInfoTask != null && mGetLotInfoTask.getStatus() == AsyncTask.Status.RUNNING){
			mGetLotInfoTask.cancel(true);
		}
		if(m_dialog != null && m_dialog.isShowing()){
			m_dialog.dismiss();
		}
		
		// Puts the tile at mCurrentPos back on its resting resource before the shared bitmap is
		// recycled.
		chgBackGrountNormal(mCurrentPos);
		if(mLotOnBgBitmapDrawable != null){
			Bitmap bmp = mLotOnBgBitmapDrawable.getBitmap();
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
			mLotOnBgBitmapDrawable = null;
		}
	}
	
	/**
	 * Looks up every view and registers this activity as click listener for back, start and both
	 * winner-list views; item types 10001 and 10002 also show a tip image.
	 */
	protected void initComponent() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		scrollDoubleLayout1 = (ScrollDoubleLayout) findViewById(R.id.scroll_lot_users1);
		scrollDoubleLayout1.setOnClickListener(this);
		lotlay = (RelativeLayout)findViewById(R.id.lotlay);
		tv_no_lot_users = (TextView) findViewById(R.id.tv_no_lot_users);
		tv_no_lot_users.setOnClickListener(this);
		
		ll_start_lot = (LinearLayout) findViewById(R.id.ll_start_lot);
		ll_start_lot.setOnClickListener(this);
		if(mItemtype == 10001){
			ImageView ivLotTip = (ImageView) findViewById(R.id.iv_new_year_tip);
			ivLotTip.setVisibility(View.VISIBLE);
			ivLotTip.setBackgroundResource(R.drawable.lot_new_year_tip);
		}else if(mItemtype == 10002){
			ImageView ivLotTip = (ImageView) findViewById(R.id.iv_new_year_tip);
			ivLotTip.setVisibility(View.VISIBLE);
			ivLotTip.setBackgroundResource(R.drawable.lot_new_year_tip_2);
		}
		ll_lot1 = (LinearLayout) findViewById(R.id.ll_lot1);
		ll_lot2 = (LinearLayout) findViewById(R.id.ll_lot2);
		ll_lot3 = (LinearLayout) findViewById(R.id.ll_lot3);
		ll_lot4 = (LinearLayout) findViewById(R.id.ll_lot4);
		ll_lot5 = (LinearLayout) findViewById(R.id.ll_lot5);
		ll_lot6 = (LinearLayout) findViewById(R.id.ll_lot6);
		ll_lot7 = (LinearLayout) findViewById(R.id.ll_lot7);
		ll_lot8 = (LinearLayout) findViewById(R.id.ll_lot8);
		ll_lot9 = (LinearLayout) findViewById(R.id.ll_lot9);
		ll_lot10 = (LinearLayout) findViewById(R.id.ll_lot10);
		ll_lot11 = (LinearLayout) findViewById(R.id.ll_lot11);
		ll_lot12 = (LinearLayout) findViewById(R.id.ll_lot12);
		ll_lot13 = (LinearLayout) findViewById(R.id.ll_lot13);
		ll_lot14 = (LinearLayout) findViewById(R.id.ll_lot14);
		ll_lot15 = (LinearLayout) findViewById(R.id.ll_lot15);
		ll_lot16 = (LinearLayout) findViewById(R.id.ll_lot16);
		ll_lot17 = (LinearLayout) findViewById(R.id.ll_lot17);
		ll_lot18 = (LinearLayout) findViewById(R.id.ll_lot18);
		ll_lot19 = (LinearLayout) findViewById(R.id.ll_lot19);
		ll_lot20 = (LinearLayout) findViewById(R.id.ll_lot20);
		
		aiv_lot1_img = (ImageView) findViewById(R.id.aiv_lot1_img);
		aiv_lot2_img = (ImageView) findViewById(R.id.aiv_lot2_img);
		aiv_lot3_img = (ImageView) findViewById(R.id.aiv_lot3_img);
		aiv_lot4_img = (ImageView) findViewById(R.id.aiv_lot4_img);
		aiv_lot5_img = (ImageView) findViewById(R.id.aiv_lot5_img);
		aiv_lot6_img = (ImageView) findViewById(R.id.aiv_lot6_img);
		aiv_lot7_img = (ImageView) findViewById(R.id.aiv_lot7_img);
		aiv_lot8_img = (ImageView) findViewById(R.id.aiv_lot8_img);
		aiv_lot9_img = (ImageView) findViewById(R.id.aiv_lot9_img);
		aiv_lot10_img = (ImageView) findViewById(R.id.aiv_lot10_img);
		aiv_lot11_img = (ImageView) findViewById(R.id.aiv_lot11_img);
		aiv_lot12_img = (ImageView) findViewById(R.id.aiv_lot12_img);
		aiv_lot13_img = (ImageView) findViewById(R.id.aiv_lot13_img);
		aiv_lot14_img = (ImageView) findViewById(R.id.aiv_lot14_img);
		aiv_lot15_img = (ImageView) findViewById(R.id.aiv_lot15_img);
		aiv_lot16_img = (ImageView) findViewById(R.id.aiv_lot16_img);
		aiv_lot17_img = (ImageView) findViewById(R.id.aiv_lot17_img);
		aiv_lot18_img = (ImageView) findViewById(R.id.aiv_lot18_img);
		aiv_lot19_img = (ImageView) findViewById(R.id.aiv_lot19_img);
		aiv_lot20_img = (ImageView) findViewById(R.id.aiv_lot20_img);

		lot1_name = (TextView) findViewById(R.id.lot1_name);
		lot2_name = (TextView) findViewById(R.id.lot2_name);
		lot3_name = (TextView) findViewById(R.id.lot3_name);
		lot4_name = (TextView) findViewById(R.id.lot4_name);
		lot5_name = (TextView) findViewById(R.id.lot5_name);
		lot6_name = (TextView) findViewById(R.id.lot6_name);
		lot7_name = (TextView) findViewById(R.id.lot7_name);
		lot8_name = (TextView) findViewById(R.id.lot8_name);
		lot9_name = (TextView) findViewById(R.id.lot9_name);
		lot10_name = (TextView) findViewById(R.id.lot10_name);
		lot11_name = (TextView) findViewById(R.id.lot11_name);
		lot12_name = (TextView) findViewById(R.id.lot12_name);
		lot13_name = (TextView) findViewById(R.id.lot13_name);
		lot14_name = (TextView) findViewById(R.id.lot14_name);
		lot15_name = (TextView) findViewById(R.id.lot15_name);
		lot16_name = (TextView) findViewById(R.id.lot16_name);
		lot17_name = (TextView) findViewById(R.id.lot17_name);
		lot18_name = (TextView) findViewById(R.id.lot18_name);
		lot19_name = (TextView) findViewById(R.id.lot19_name);
		lot20_name = (TextView) findViewById(R.id.lot20_name);
		
		ll_lot0105 = (LinearLayout) findViewById(R.id.ll_lot0105);
		ll_lot0610 = (LinearLayout) findViewById(R.id.ll_lot0610);
		ll_lot1115 = (LinearLayout) findViewById(R.id.ll_lot1115);
		ll_lot1620 = (LinearLayout) findViewById(R.id.ll_lot1620);
		
		iv_lot_num_f = (ImageView) findViewById(R.id.iv_lot_num_f);
		iv_lot_num_s = (ImageView) findViewById(R.id.iv_lot_num_s);
		iv_lot_num_t = (ImageView) findViewById(R.id.iv_lot_num_t);
		
		// the prize grid sides are sized to a fifth of the screen width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Guards against zero metrics; with a 1080-pixel width each container gets 1080 / 5 = 216
		// pixels.
		if(dm.widthPixels > 0){
			int width = dm.widthPixels/5;
			if(width > 0){
				// The first and third containers take the fifth as height, the second and fourth
				// as width.
				RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams)ll_lot0105.getLayoutParams();
				mlp.height = width;
				ll_lot0105.setLayoutParams(mlp);
				
				RelativeLayout.LayoutParams mlp1 = (RelativeLayout.LayoutParams)ll_lot0610.getLayoutParams();
				mlp1.width = width;
				ll_lot0610.setLayoutParams(mlp1);
				
				RelativeLayout.LayoutParams mlp2 = (RelativeLayout.LayoutParams)ll_lot1115.getLayoutParams();
				mlp2.height = width;
				ll_lot1115.setLayoutParams(mlp2);
				
				RelativeLayout.LayoutParams mlp3 = (RelativeLayout.LayoutParams)ll_lot1620.getLayoutParams();
				mlp3.width = width;
				ll_lot1620.setLayoutParams(mlp3);
			}
		}
	}

	

	/**
	 * Starts the info load, draws the counter, then creates timerHandler, which must exist before
	 * the first tap because onClick posts timeThread to it.
	 */
	protected void initEvent() {
		
		getLotteryInfo();
		
		initLotTimes();
		
		timerHandler = new Handler(){
			// Runs on the main thread and applies what timeThread sends: 0 for a timeout, -1 for a
			// failed draw, 1 for the stop, any other value for one step.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
				// Timeout: re-enable drawing, keep the last step position as the next start, clear
				// every highlight through the -1 default of chgBackGrountNormal, and tell the
				// user.
				case 0:
					mCanLot = true;
					answer = -2;
					if(msg.obj != null){
						mCurrentPos = (Integer)msg.obj;
						timerCnt = mCurrentPos;
						chgBackGrountNormal(-1);
					}
					ToastUtils.display(ctx, R.string.lot_fail_timeout);
					break;
				// Failed draw: same reset as a timeout, without a toast, since the worker thread
				// already showed its own message.
				case -1:
					mCanLot = true;
					answer = -2;
					if(msg.obj != null){
						mCurrentPos = (Integer)msg.obj;
						timerCnt = mCurrentPos;
						chgBackGrountNormal(-1);
					}
					break;
				// Stop: the previous step lit tile answer, so that tile is reset and tile answer +
				// 1, which shows prize answer, is lit. Example: answer 7 clears tile 7 and lights
				// tile 8; for answer 0 the reset hits the clear-all default and tile 1 is lit.
				case 1:
					mCurrentPos = answer;
					answer = -1;
					chgBackGrountNormal(mCurrentPos);
					chgBackGrountOver(mCurrentPos + 1);
					timerCnt = mCurrentPos;
					// A new dialog is built for each result; drawing stays locked until the dialog
					// reports 2, while a null result re-enables it at once.
					if(mPrise != null){						
						LotResultPopDialog lrPopDialog = new LotResultPopDialog(ctx, myListener);
						if(lrPopDialog.isShow()){
							lrPopDialog.dismissDialogL();
						}
						lrPopDialog.setPriseData(mPrise);
						lrPopDialog.showDialog();
					}else{
						ToastUtils.display(ctx, R.string.lottery_finish_error);
						mCanLot = true;
					}
					break;
				// Step: position p lights tile p + 1 and resets tile p, which the previous step
				// lit; position 0 wraps by resetting tile 20 and lighting tile 1.
				default:
					if(msg.obj != null){
						int pos = (Integer)msg.obj;
						if(pos == 0){
							chgBackGrountNormal(PRISE_NUM);
							chgBackGrountOver(1);
						}else{
							chgBackGrountNormal(pos);
							chgBackGrountOver(pos + 1);
						}
					}
					break;
				}
			}
		};
		
	}
	
	/**
	 * Maps a decimal digit to its counter image; any value outside 0 to 9 falls back to the zero
	 * image.
	 */
	private int getResidfromNum(int num){
		int ret = 0;
		switch(num){
		case 0:
			ret = R.drawable.lot_num0;
			break;
		case 1:
			ret = R.drawable.lot_num1;
			break;
		case 2:
			ret = R.drawable.lot_num2;
			break;
		case 3:
			ret = R.drawable.lot_num3;
			break;
		case 4:
			ret = R.drawable.lot_num4;
			break;
		case 5:
			ret = R.drawable.lot_num5;
			break;
		case 6:
			ret = R.drawable.lot_num6;
			break;
		case 7:
			ret = R.drawable.lot_num7;
			break;
		case 8:
			ret = R.drawable.lot_num8;
			break;
		case 9:
			ret = R.drawable.lot_num9;
			break;
		default:
			ret = R.drawable.lot_num0;
			break;
		}
		return ret;
	}
	
	/**
	 * Splits mLotNum into hundreds, tens and units. Counts of 1000 or more show 999; 57 hides the
	 * hundreds image and shows 5 and 7; 7 keeps the tens slot invisible but still laid out and
	 * shows 7; zero shows a single 0.
	 */
	private void initLotTimes(){
		int bai = mLotNum/100;
		int shi = mLotNum%100/10;
		int ge = mLotNum%10;
		if(bai >= 10){
			iv_lot_num_f.setBackgroundResource(getResidfromNum(9));
			iv_lot_num_s.setBackgroundResource(getResidfromNum(9));
			iv_lot_num_t.setBackgroundResource(getResidfromNum(9));
			iv_lot_num_f.setVisibility(View.VISIBLE);
			iv_lot_num_s.setVisibility(View.VISIBLE);
			iv_lot_num_t.setVisibility(View.VISIBLE);
		}else if(bai > 0){
			iv_lot_num_f.setVisibility(View.VISIBLE);
			iv_lot_num_f.setBackgroundResource(getResidfromNum(bai));
			iv_lot_num_s.setVisibility(View.VISIBLE);
			iv_lot_num_s.setBackgroundResource(getResidfromNum(shi));
			iv_lot_num_t.setVisibility(View.VISIBLE);
			iv_lot_num_t.setBackgroundResource(getResidfromNum(ge));
		}else{
			iv_lot_num_f.setVisibility(View.GONE);
			if(shi > 0){
				iv_lot_num_s.setVisibility(View.VISIBLE);
				iv_lot_num_s.setBackgroundResource(getResidfromNum(shi));
				iv_lot_num_t.setVisibility(View.VISIBLE);
				iv_lot_num_t.setBackgroundResource(getResidfromNum(ge));
			}else{
				iv_lot_num_s.setVisibility(View.INVISIBLE);
				iv_lot_num_t.setVisibility(View.VISIBLE);
				iv_lot_num_t.setBackgroundResource(getResidfromNum(ge));
			}
		}
	}
	
	/**
	 * The start tile begins a draw only when drawing is enabled and draws remain; the spin starts
	 * at once while the request runs, so the animation covers the network wait.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ll_start_lot){
			if(mCanLot && mLotNum > 0){
				// Resets for a new spin: circle counter back to 2, waiting state, drawing locked
				// until the spin ends.
				mCurrentCircleNum = 2;
				mCanLot = false;
				answer = -1;
				timerHandler.postDelayed(timeThread, TIME_POS);
				
				// The draw request blocks on the network, so it runs on its own thread; it reports
				// through answer, which timeThread polls, and through runOnUiThread for views.
				new Thread(){
					@Override
					public void run() {
						mPrise = TaskComFactory.getInstance().getLotteryCom().getLotResult(mItemtype, mTurnId);
						// A prize_id of 0 means no prize was granted; answer -2 makes the next
						// step end the spin with message -1.
						if(mPrise.getPrize_id() == 0){
							answer = -2;
							// Code 409 reloads the prize list and turn id before the next draw;
							// other failures show prize_name as the message.
							if(mPrise.getErrorcode() == 409){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.display(ctx, getString(R.string.lot_pool_update));
										getLotteryInfo();
									}
								});
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.display(ctx, mPrise.getPrize_name());
									}
								});
							}
						}else if(mPrise.getErrorcode() == 200){
							answer = -1;
							int priseLen = mLotPriseList.size();
							for(int i=0;i<priseLen;i++){
								LotPrise priseItem = mLotPriseList.get(i);
								if(priseItem.getCate_id() == mPrise.getCate_id()){
									answer = i;
								}
							}
							// The count change and mHasLoted are applied on the main thread
							// because initLotTimes touches views.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mHasLoted = true;
									if(mLotNum > 0){
										mLotNum --;
									}
									initLotTimes();
								}
							});
							
						}
					}
				}.start();
			}else if(mLotNum == 0){
				ToastUtils.display(ctx, R.string.lot_fail_notimes);
			}
		}else if(v.getId() == R.id.scroll_lot_users1 || v.getId() == R.id.tv_no_lot_users){
			Intent intent = new Intent(LotMainActivity.this,RafflesListPublicActivity.class);
			startActivity(intent);	
		}else if(v.getId() == R.id.btn_back){
			finish();
		}
	}
	
	/**
	 * Created in initEvent; timeThread and every animation message run on its thread.
	 */
	private Handler timerHandler;
	// steps the highlight around the prize ring until the result position is reached or the wait times out
	private Runnable timeThread = new Runnable(){
		@Override
		public void run() {
			// Failed draw: report the current position and stop without reposting.
			if(answer == -2){
				Message msg=new Message();
				msg.what = -1;
				msg.obj = timerCnt%PRISE_NUM;
				timerHandler.sendMessage(msg);
			}else if(answer >= 0){
				// Stops once the counter reaches circle * 20 + answer. Example: circle 2 and
				// answer 7 stop at timerCnt 47; the last step sent position 46 % 20 = 6, lighting
				// tile 7, and message 1 then moves the light to tile 8.
				if(timerCnt >= (mCurrentCircleNum*PRISE_NUM + answer)){
					Message msg=new Message();
					msg.what = 1;
					timerHandler.sendMessage(msg);
					
				}else{
					Message msg=new Message();
					msg.what = 2;
					msg.obj = timerCnt%PRISE_NUM;
					timerHandler.sendMessage(msg);
					timerCnt ++;
					timerHandler.postDelayed(timeThread, TIME_POS);
				}
			}else{
				// Still waiting: the spin times out when the circle count reaches 10. From
				// timerCnt 5 with circle 2, the count rises at 40, 60 and so on up to 180, so
				// message 0 follows 176 step messages, roughly 17.6 seconds.
				if(mCurrentCircleNum >= 10){

					Message msg=new Message();
					msg.what = 0;
					msg.obj = timerCnt%PRISE_NUM;
					timerHandler.sendMessage(msg);
					
				}else{
					// Raising the circle count keeps timerCnt from passing circle * 20 while
					// waiting, so the target circle * 20 + answer is never already behind when the
					// answer arrives.
					if(timerCnt >= (mCurrentCircleNum*PRISE_NUM)){
						mCurrentCircleNum ++;
					}
					Message msg=new Message();
					msg.what = 2;
					msg.obj = timerCnt%PRISE_NUM;
					timerHandler.sendMessage(msg);
					timerCnt ++;
					timerHandler.postDelayed(timeThread, TIME_POS);
				}
			}
		}
	};
	
	/**
	 * Lights tile index 1 to 20 with the shared highlight, but only while its bitmap is alive;
	 * other indexes are only logged.
	 */
	private void chgBackGrountOver(int index){
		if(mLotOnBgBitmapDrawable != null){
			Bitmap bmp = mLotOnBgBitmapDrawable.getBitmap();
			if(bmp != null && !bmp.isRecycled()){
				switch (index) {
				case 1:
					ll_lot1.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 2:
					ll_lot2.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 3:
					ll_lot3.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 4:
					ll_lot4.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 5:
					ll_lot5.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 6:
					ll_lot6.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 7:
					ll_lot7.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 8:
					ll_lot8.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 9:
					ll_lot9.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 10:
					ll_lot10.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 11:
					ll_lot11.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 12:
					ll_lot12.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 13:
					ll_lot13.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 14:
					ll_lot14.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 15:
					ll_lot15.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 16:
					ll_lot16.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 17:
					ll_lot17.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 18:
					ll_lot18.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 19:
					ll_lot19.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				case 20:
					ll_lot20.setBackgroundDrawable(mLotOnBgBitmapDrawable);
					break;
				default:
					Log.e("LotMain", "chgBackGrountOver default:" + index);
					break;
				}
			}
		}
	}
	
	/**
	 * Restores a tile to its resting background, prise_bg1 for odd tiles and prise_bg2 for even
	 * ones; any other index, such as 0 or the -1 the handler passes, resets all twenty.
	 */
	private void chgBackGrountNormal(int index){
		switch (index) {
		case 1:
			ll_lot1.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 2:
			ll_lot2.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 3:
			ll_lot3.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 4:
			ll_lot4.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 5:
			ll_lot5.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 6:
			ll_lot6.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 7:
			ll_lot7.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 8:
			ll_lot8.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 9:
			ll_lot9.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 10:
			ll_lot10.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 11:
			ll_lot11.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 12:
			ll_lot12.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 13:
			ll_lot13.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 14:
			ll_lot14.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 15:
			ll_lot15.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 16:
			ll_lot16.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 17:
			ll_lot17.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 18:
			ll_lot18.setBackgroundResource(R.drawable.prise_bg2);
			break;
		case 19:
			ll_lot19.setBackgroundResource(R.drawable.prise_bg1);
			break;
		case 20:
			ll_lot20.setBackgroundResource(R.drawable.prise_bg2);
			break;
		default:
			Log.e("LotMain", "chgBackGrountNormal default:" + index);
			ll_lot1.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot2.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot3.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot4.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot5.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot6.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot7.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot8.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot9.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot10.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot11.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot12.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot13.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot14.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot15.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot16.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot17.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot18.setBackgroundResource(R.drawable.prise_bg2);
			ll_lot19.setBackgroundResource(R.drawable.prise_bg1);
			ll_lot20.setBackgroundResource(R.drawable.prise_bg2);
			break;
		}
	}
	
	/**
	 * Fetches the draw count for mItemtype; only a positive value replaces mLotNum, so a zero
	 * reply keeps the current count and an HTTP failure ends the task as FAILED.
	 */
	private class GetLotteryCountTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				int count = TaskComFactory.getInstance().getLotteryCom().getItemByType(mItemtype);
				if(count > 0){
					mLotNum = count;
				}
			} catch (HttpException e) {
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
	}
	
	/**
	 * Redraws the counter only after a successful fetch with draws left; otherwise the previous
	 * digits stay.
	 */
	private TaskListener mGetLotCountTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK && mLotNum > 0) {
				initLotTimes();
			}
		}
	};
	
	/**
	 * Starts a new count task unless one is still running; an AsyncTask can be executed only once,
	 * so each call builds a fresh instance.
	 */
	private void getLotteryCount() {
		if (mGetLotCountTask == null
				|| mGetLotCountTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetLotCountTask = new GetLotteryCountTask();
			mGetLotCountTask.setListener(mGetLotCountTaskListener);
			TaskParams params = new TaskParams();
			mGetLotCountTask.execute(params);
		}
	}
	
 	/**
 	 * Loads winner records, then the prize list. The records are optional: an HTTP failure there
 	 * only stores the status code, while a failure loading the prize list ends the task as FAILED
 	 * with the code or exception text as message.
 	 */
 	private class GetLotteryask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				RafflesList lotHislist = TaskComFactory.getInstance().getLotteryCom().getRecordMarqueeRaffles();
				// An empty reply keeps the previous mLotUsersList, since the list is cleared only
				// inside the pairing step.
				if(lotHislist.size()>0){
					initLotUsersListFromRafflesList(lotHislist);
				}
			} catch (HttpException e) {
				message = e.getStatusCode()+"";
				e.printStackTrace();
			}
			

			try {
				// Fills mLotPriseList and returns the turn id that later draw requests send back.
				mTurnId = TaskComFactory.getInstance().getLotteryCom().getLotList(mLotPriseList);
			} catch (HttpException e) {
				message = e.getStatusCode()+"";
				return TaskResult.FAILED;
			} catch (JSONException e) {
				message = e.getMessage();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}

		// pairs consecutive records into one entry per two users
		private void initLotUsersListFromRafflesList(RafflesList lotHislist) {
			// Even records start a pair as lotUser1 and odd records complete it as lotUser2 and
			// add it. Example: five records give three entries, the last holding only lotUser1 and
			// added by the last-index check.
			mLotUsersList.clear();
			LotUsersData lotUser = null;
			for(int i=0;i<lotHislist.size();i++){
				Raffles lotHisItem = lotHislist.get(i);
				if(i%2 == 0){
					lotUser = new LotUsersData();
				}else{
					if(lotUser == null){
						return;
					}
				}
				
				if(i % 2 == 0) {
					lotUser.setLotUser1(new LotUserData());
					
					lotUser.getLotUser1().setId(lotHisItem.getId());
					lotUser.getLotUser1().setUid(lotHisItem.getUId());
					lotUser.getLotUser1().setUser_name(lotHisItem.getUserName());
					lotUser.getLotUser1().setRank(lotHisItem.getRank());
					lotUser.getLotUser1().setPrize_name(lotHisItem.getPrize_name());
					lotUser.getLotUser1().setCreate_dt(lotHisItem.getCreate_dt());
					lotUser.getLotUser1().setPrize_id(lotHisItem.getPrize_id());
					lotUser.getLotUser1().setFlag(lotHisItem.getFlag());
					
					if(i == lotHislist.size() - 1) {
						mLotUsersList.add(lotUser);
					}
					
				}else{
					lotUser.setLotUser2(new LotUserData());
					
					lotUser.getLotUser2().setId(lotHisItem.getId());
					lotUser.getLotUser2().setUid(lotHisItem.getUId());
					lotUser.getLotUser2().setUser_name(lotHisItem.getUserName());
					lotUser.getLotUser2().setRank(lotHisItem.getRank());
					lotUser.getLotUser2().setPrize_name(lotHisItem.getPrize_name());
					lotUser.getLotUser2().setCreate_dt(lotHisItem.getCreate_dt());
					lotUser.getLotUser2().setPrize_id(lotHisItem.getPrize_id());
					lotUser.getLotUser2().setFlag(lotHisItem.getFlag());
					
					mLotUsersList.add(lotUser);
				}
			}
		}
	}
	
	/**
	 * Dismisses the progress dialog, then on success fills the winner list and prize tiles, lights
	 * tile mCurrentPos and enables drawing.
	 */
	private TaskListener mGetLotInfoTaskListener = new TaskAdapter() {
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(m_dialog != null) {
				m_dialog.dismiss();
			}

			if(result == TaskResult.OK) {
				initLotUsersList();
				initPriseList();
				chgBackGrountOver(mCurrentPos);
				mCanLot = true;
			}else {
				// A message of -1 gets one network-error text, anything else another; mCanLot
				// stays false after a failure, so the start tile ignores taps.
				if(task.message != null && ("-1".equals(task.getMessage()))) {
					ToastUtils.display(ctx, "网络异常");
				}else {
					ToastUtils.display(ctx, "网络通信失败");
				}
			}
		}
		
		// Shows a cancelable progress dialog, which onDestroy dismisses if it is still showing.
		@Override
		public void onPreExecute(GenericTask task) {
			m_dialog = ProgressDialog.show(ctx, "", getString(R.string.lot_get_data_waiting), true);
			m_dialog.setCancelable(true);
		}
		};
	
	/**
	 * Same single-run guard as getLotteryCount; called at startup and again when a draw reports
	 * code 409.
	 */
	private void getLotteryInfo() {
		if (mGetLotInfoTask == null || mGetLotInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetLotInfoTask = new GetLotteryask();
			mGetLotInfoTask.setListener(mGetLotInfoTaskListener);
			TaskParams params = new TaskParams();
			mGetLotInfoTask.execute(params);
		}
	}
	
	/**
	 * Shows the no-winners text when the list is null or empty; otherwise feeds the scroll view
	 * two columns, first users of each pair into data12 and second users into data34.
	 */
	private void initLotUsersList(){
		if(mLotUsersList == null) {
			tv_no_lot_users.setVisibility(View.VISIBLE);
			lotlay.setVisibility(View.GONE);
		}else if(mLotUsersList.size() > 0) {
			tv_no_lot_users.setVisibility(View.GONE);
			lotlay.setVisibility(View.VISIBLE);
			
			String str_lot_user_head;
			String str_lot_user_name ;
			String str_lot_user_prise ;
			String str_lot_user_time ;
			
			List<String[]> data12 = new ArrayList<String[]>();
			List<String[]> data34 = new ArrayList<String[]>();
			for (LotUsersData userData : mLotUsersList) {
				if(userData.getLotUser1() != null) {
					str_lot_user_head = ""+ userData.getLotUser1().getUid();
					str_lot_user_name = userData.getLotUser1().getUser_name();
					str_lot_user_prise = userData.getLotUser1().getPrize_name();
					str_lot_user_time = userData.getLotUser1().getCreate_dt();
					// Each row is uid text, an empty slot, name, prize name and time; rows with a
					// null name, prize or time are left out, and the uid text is never null
					// because it is built by concatenation.
					String[] str = {str_lot_user_head,"",str_lot_user_name,str_lot_user_prise,str_lot_user_time};
					if(str_lot_user_head != null && str_lot_user_name != null &&
							str_lot_user_prise != null && str_lot_user_time != null){
						data12.add(str);
					}
				}				
				if(userData.getLotUser2() != null) {
					str_lot_user_head = ""+ userData.getLotUser2().getUid();
					str_lot_user_name = userData.getLotUser2().getUser_name();
					str_lot_user_prise = userData.getLotUser2().getPrize_name();
					str_lot_user_time = userData.getLotUser2().getCreate_dt();
					String[] str = {str_lot_user_head,"",str_lot_user_name,str_lot_user_prise,str_lot_user_time};
					if(str_lot_user_head != null && str_lot_user_name != null &&
							str_lot_user_prise != null && str_lot_user_time != null){
						data34.add(str);
					}
				}				
				
			}
			scrollDoubleLayout1.update(data12, data34);
		}else {
			tv_no_lot_users.setVisibility(View.VISIBLE);
			lotlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills tiles in list order: entry i goes to tile i + 1 with its name and a size-280 image for
	 * its category and the user's unit; entries past the twentieth have no tile and are skipped.
	 */
	private void initPriseList() {
		int priseLen = mLotPriseList.size();
		String sid = ApplicationVariable.INSTANCE.getIUser().getSid();
		long unitid = ApplicationVariable.INSTANCE.getIUser().getOapUnitId();
		for(int i=0;i<priseLen;i++){
			LotPrise priseItem = mLotPriseList.get(i);
			String imgUrl = String.format(JACKPOT_IMG_URL,Long.valueOf(priseItem.getCate_id()),Long.valueOf(unitid),Integer.valueOf(280));
			switch(i){
			case 0 : setValue(aiv_lot1_img,lot1_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 1 : setValue(aiv_lot2_img,lot2_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 2 : setValue(aiv_lot3_img,lot3_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 3 : setValue(aiv_lot4_img,lot4_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 4 : setValue(aiv_lot5_img,lot5_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 5 : setValue(aiv_lot6_img,lot6_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 6 : setValue(aiv_lot7_img,lot7_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 7 : setValue(aiv_lot8_img,lot8_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 8 : setValue(aiv_lot9_img,lot9_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 9 : setValue(aiv_lot10_img,lot10_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 10 : setValue(aiv_lot11_img,lot11_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 11 : setValue(aiv_lot12_img,lot12_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 12 : setValue(aiv_lot13_img,lot13_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 13 : setValue(aiv_lot14_img,lot14_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 14 : setValue(aiv_lot15_img,lot15_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 15 : setValue(aiv_lot16_img,lot16_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 16 : setValue(aiv_lot17_img,lot17_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 17 : setValue(aiv_lot18_img,lot18_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 18 : setValue(aiv_lot19_img,lot19_name,sid,imgUrl,priseItem.getCate_name()); break;
			case 19 : setValue(aiv_lot20_img,lot20_name,sid,imgUrl,priseItem.getCate_name()); break;
			}
		}
	}
	
	/**
	 * Starts an asynchronous image load with the shared task image options and sets the label at
	 * once.
	 */
	private void setValue(ImageView asyncImageView, TextView textView, String sid, String url, String name){
		ImageLoader.getInstance().displayImage(url, asyncImageView, TaskModelManager.INSTANCE.taskImageOptions);
		textView.setText(name);
	}
}
