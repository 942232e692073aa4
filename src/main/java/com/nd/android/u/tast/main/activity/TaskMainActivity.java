/*
 * Runs the user's daily task screen: a header with level, experience bar, circular progress and
 * reward text, a pull-to-refresh task list, and a show-off overlay that can be shared.
 * startRefresh puts the list into its refreshing state, and the onRefresh listener runs
 * GetTodayTaskList in the background. Its result goes to refreshView, which fills the header and
 * list or shows an error layer. mTodayTaskList keeps the last good result and is read by item
 * clicks, the level-up callback and the next fetch. For show-off, GetShowOffTask fills and opens
 * the overlay with a confetti animation. SendToTask then saves that overlay as a PNG in a temp
 * cache folder and passes the file path on for sharing.
 */
package com.nd.android.u.tast.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ImageUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.SharedPreferencesUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.experience.activity.ReceiveExpActivity;
import com.nd.android.u.tast.experience.adapter.MoreExperienceAdapter;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.bean.RangeBean;
import com.nd.android.u.tast.experience.bean.ShowOffBean;
import com.nd.android.u.tast.experience.bean.TodayTaskList;
import com.nd.android.u.tast.main.adapter.HeaderAdapter;
import com.nd.android.u.tast.main.adapter.TaskAdapter;
import com.nd.android.u.tast.main.widget.CircleProgressView;
import com.nd.android.u.tast.main.widget.HorizontalProgressView;
import com.nd.android.u.tast.main.widget.TaskPullToRefreshListView;
import com.nd.android.u.tast.main.widget.TranslateAnimView;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;

public class TaskMainActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView> ,HorizontalProgressView.OnLevelUpdateListener,AdapterView.OnItemClickListener{

	/**
	 * Request code for ReceiveExpActivity; onActivityResult matches it so the screen reloads after
	 * experience is received.
	 */
	private final int TO_RECEIVE_ACTIVITY = 0x9001;
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms. It sets both how often the show-off image folder is swept
	 * and how old a file must be before it is deleted.
	 */
	private final int CACHE_LIVE_CYCLE = 24 * 3600 * 1000;// 缓存周期为一天
	private final String CACHE_DIRECTORY_NAME = "showOffPic";
	/**
	 * This preference file and key hold the millisecond time of the last cache sweep; 0, the load
	 * default, means no sweep has been recorded yet.
	 */
	private final String PREF_NAME = "task_config";
	private final String KEY = "last_check_showOffpic_cache_time";
	/**
	 * Progress thresholds for the header background in refreshView. A progress of 50 still counts
	 * as the lower band because that test uses <=. Values above 50 and below 100 use the middle
	 * background, and 100 or more uses the full one.
	 */
	private final int HALF = 50;
	private final int MAX = 100;
	
	private View mTopLayout;
	private CircleProgressView mCircleProgressView;
	private HorizontalProgressView mHorizonProgressView;
	private TextView mTvLevel;
	private TextView tvCount;
	private TextView tvAward;
	private TextView mTvJingyang;
	private ImageView mIvStar;
	private ImageView mIvPoint;
	
	private View mNoneLayout;
	private TextView mTvNone;
	private TaskPullToRefreshListView mLvContent;
	private TaskAdapter mAdapter;
	
	private View mBottomLayout;
	/**
	 * Last successfully loaded task list. It stays null until the first good fetch and is kept
	 * unchanged when a later fetch fails.
	 */
	private TodayTaskList mTodayTaskList;
	/**
	 * Each task field holds the last started instance, so a new run starts only when that instance
	 * is not RUNNING.
	 */
	private GetTodayTaskList mGetTodayTaskList;
	private GetShowOffTask mGetShowOffTask;
	private SendToTask mSendToTask;
	
	private Animation mRotateAnim; //升级时候的动画
    
	private View mShowOffLayout; //显示show off内容的父布局
	private View mShowContentLayout;//show content的父布局
	private TextView mTvShowLevel;
	private View mSurpassLayout;
	private GridView mGvSurpass;
	private TextView mTvSurpass;
	private TextView mTvSummary;
	
	private TranslateAnimView mTranslateAnimView;//动画试图
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main);
		initView();
		initEvent();
		startRefresh();
    }
    
    /**
     * 开始刷新
     */
    private void startRefresh(){
    	// The fetch itself is started by onRefresh, the listener registered in initEvent, not by
    	// this method.
    	mLvContent.showRefreshView();
        mLvContent.setRefreshing(false);
    }
   
    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Reloads each time the activity returns from being stopped, so task state changed on
    	// other screens is shown.
    	startRefresh();
    }
    
	/**
	 * 更新view
	 * 
	 * @param todayTaskList
	 *            若为空表示取数据失败
	 */
	private void refreshView(TodayTaskList todayTaskList) {
		// Null means the fetch failed. The message separates having no network from any other
		// failure.
		if (todayTaskList == null) {
			int msgId;
			if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
				msgId = R.string.no_network_try_again;
			} else {
				msgId = R.string.get_task_data_error;
			}
			// If earlier data is already on screen, it stays and only a toast appears; the error
			// layer replaces the list only when no load has succeeded yet.
			if (mTodayTaskList != null) {//有旧数据，则弹出Toast提示
				ToastUtils.display(this, msgId);
			} else {//没有旧数据，显示错误提示层
				mNoneLayout.setVisibility(View.VISIBLE);
				mLvContent.setVisibility(View.GONE);
				mTvNone.setText(msgId);
				mBottomLayout.setVisibility(View.GONE);
			}
		} else {//取到数据，更新上部的状态view 和 列表数据
			mTodayTaskList = todayTaskList;
			mTvLevel.setText(mTodayTaskList.getLevel() + "");
			mHorizonProgressView.setValue(mTodayTaskList.getExp(),mTodayTaskList.getExpUp());
			mCircleProgressView.setProgress(mTodayTaskList.getProgress());
			tvCount.setText(mTodayTaskList.getRange());//占总人数百分比
			tvAward.setText(mTodayTaskList.getReward());
			
			/*
			 * 通过progress的范围 设置 上部背景
			 * 0至50   bg050
			 * 50至100 bg5090
			 * 100    bg100
			 */
			if (mTodayTaskList.getProgress() <= HALF) {
				mTopLayout.setBackgroundResource(R.drawable.bg050);
			} else if(mTodayTaskList.getProgress() < MAX){
				mTopLayout.setBackgroundResource(R.drawable.bg5090);
			}else{
				mTopLayout.setBackgroundResource(R.drawable.bg100);
			}
			
			// With an empty task list the header is still filled in; only the list and pointer
			// image are swapped for the no-task message.
			if (mTodayTaskList.getItemList().size() == 0) {
				mNoneLayout.setVisibility(View.VISIBLE);
				mLvContent.setVisibility(View.GONE);
				mIvPoint.setVisibility(View.GONE);
				mTvNone.setText(R.string.no_task);
			} else {
				mNoneLayout.setVisibility(View.GONE);
				mAdapter.setData(mTodayTaskList.getItemList());
				mAdapter.notifyDataSetChanged();
				mLvContent.setVisibility(View.VISIBLE);
				mIvPoint.setVisibility(View.VISIBLE);
			}
			mBottomLayout.setVisibility(View.VISIBLE);
			// Zero received experience shows a confirm prompt. Otherwise the number is prefixed
			// with a plus sign, so 30 shows as "+30".
			if(mTodayTaskList.getExpRec() == 0){
				mTvJingyang.setText(R.string.lot_prise_comfirm);
			}else{
				mTvJingyang.setText("+" + mTodayTaskList.getExpRec());
			}
		}
	}

	private void initView() {
		mTopLayout = findViewById(R.id.topLayout);
		mCircleProgressView = (CircleProgressView) findViewById(R.id.circleView);
		mTvLevel = (TextView) findViewById(R.id.tvLevel);
		mHorizonProgressView = (HorizontalProgressView) findViewById(R.id.progressView);
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvAward = (TextView) findViewById(R.id.tvAward);
		mTvJingyang = (TextView) findViewById(R.id.tvJingyang);
		mIvStar = (ImageView) findViewById(R.id.ivStar);
		mIvPoint = (ImageView) findViewById(R.id.ivPoint);
		mBottomLayout = findViewById(R.id.bottomLayout);
		
		mNoneLayout = findViewById(R.id.llNone);
		mTvNone = (TextView) findViewById(R.id.tvNone);
		mLvContent = (TaskPullToRefreshListView) findViewById(R.id.lvContent);
		mLvContent.setIsShowFooterLayout(false);
		mAdapter = new TaskAdapter(this);
		mLvContent.setAdapter(mAdapter);
		// Rotation played on the star image when onLevelUpdate fires.
		mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		
		mShowOffLayout = findViewById(R.id.showOffLayout);
		mShowContentLayout = findViewById(R.id.showContentLayout);
		mSurpassLayout = findViewById(R.id.llSurpass);
		mTvShowLevel = (TextView) findViewById(R.id.tvShowLevel);
		mGvSurpass = (GridView) findViewById(R.id.gvSurpass);
		mTvSurpass = (TextView) findViewById(R.id.tvSurpass);
		mTvSummary = (TextView) findViewById(R.id.tvSummary);
		
		mTranslateAnimView = (TranslateAnimView) findViewById(R.id.animView);
	}

	private void initEvent() {
		mLvContent.setOnRefreshListener(this);
		mLvContent.setOnItemClickListener(this);
		mHorizonProgressView.setOnLevelUpdateListener(this);
	}
	

	/**==================================事件处理==================================**/
	
	/**
	 * 事件：返回
	 * @param v
	 */
	public void doBack(View v){
		finish();
	}
	
	/**
	 * 事件：刷新
	 * @param v
	 */
	public void doRefresh(View v){
		// Offline taps only show a toast and leave any error layer in place.
		if(!NetWorkUtils.JudgeNetWorkStatus(this)){
	    	ToastUtils.display(this, R.string.no_network_try_again);
	    	return;
	    }
		// Undoes the error layer set by refreshView before the list enters its refreshing state
		// again.
		mLvContent.setVisibility(View.VISIBLE);
		mNoneLayout.setVisibility(View.GONE);
		startRefresh();
	}
	
	/**
	 * 事件：show off
	 */
	public void doShowOff(View v){
		if(!NetWorkUtils.JudgeNetWorkStatus(this)){
	    	ToastUtils.display(this, R.string.no_network_try_again);
	    	return;
	    }
		// Taps are ignored while a fetch is running. A finished task is replaced by a new instance
		// because an AsyncTask can only be executed once.
		if(mGetShowOffTask == null || mGetShowOffTask.getStatus() != AsyncTask.Status.RUNNING){
			mGetShowOffTask = new GetShowOffTask();
			mGetShowOffTask.execute();
		}
	}

	/**
	 * 跳转到领取经验
	 * @param v
	 */
	public void toReceive(View v){
		// The outcome returns through onActivityResult under TO_RECEIVE_ACTIVITY.
		startActivityForResult(new Intent(this, ReceiveExpActivity.class), TO_RECEIVE_ACTIVITY);
	}
	
	/**=========================Show Off方法==========================**/
	
	 /**
     * 截取窗口中的一段区域
     *
     * @param fromY
     * 截图区域的起始纵坐标
     * @param height
     * 截图区域的高度
     * @return 得到的bitmap
     */
    private Bitmap takeScreenShot(int fromY, int height) {
        // 在获取bitmap之前需要开启view的缓存功能
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // 获取view的缓存bitmap
        Bitmap cacheBitmap = view.getDrawingCache();

        // The crop starts at x 0 and spans the full display width, so the result is a horizontal
        // strip of the window.
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // Bitmap.createBitmap throws if fromY + height runs past the bottom of the cached bitmap.
        Bitmap screenShot = Bitmap.createBitmap(cacheBitmap, 0, fromY, width,
                height);
        // 清空缓存，不然每次view重新获取到的bitmap都是第一次的cache
        view.destroyDrawingCache();
        return screenShot;
    }
    
    /**
	 * 获取分享图片
	 * @return
	 */
	private Bitmap getShowOffPic(){
        int[] location = new int[2];
        // Screen coordinates are used as offsets into the decor view's bitmap. For example, a
        // layout whose top is at y 300 with height 800 yields the strip from 300 to 1100.
        mShowContentLayout.getLocationOnScreen(location);
        int height = mShowContentLayout.getHeight();
        int topOffset = location[1]; //控件在屏幕上的顶部坐标
        
        return takeScreenShot(topOffset, height);
	}
	
	/**
	 * 隐藏Show Off
	 */
	private void hideShowOffLayout(){
		// Confetti is stopped together with hiding, so it does not keep running behind a closed
		// overlay.
		mTranslateAnimView.stopAnimation();
		mShowOffLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示Show Off
	 */
	private void showShowOffLayout(){
		mShowOffLayout.setVisibility(View.VISIBLE);
		startLihuaAnimation();
	}
	
	/**
	 * title： show off
	 * 事件：发送给好友
	 * @param v
	 */
	public void SendToFriend(View v){
		// Confetti is hidden before SendToTask is built because its constructor takes the
		// screenshot at once.
		stopLihuaAnimation();
		if(mSendToTask == null || mSendToTask.getStatus() != AsyncTask.Status.RUNNING){
			mSendToTask = new SendToTask(this, R.string.wait, SendToTask.SEND_TO_FRIEND);
			mSendToTask.execute();
		}
	}
	
	/**
	 * 开始飘礼花动画
	 */
	private void startLihuaAnimation(){
		mTranslateAnimView.setVisibility(View.VISIBLE);
		mTranslateAnimView.startAnimation();
	}
	
	/**
	 * 停止飘礼花动画
	 */
	private void stopLihuaAnimation(){
		mTranslateAnimView.setVisibility(View.GONE);
		mTranslateAnimView.stopAnimation();
	}
	
	/**
	 * title： show off
	 * 事件：发送到微博
	 * @param v
	 */
	public void SendToWeibo(View v){
		stopLihuaAnimation();
		if(mSendToTask == null || mSendToTask.getStatus() != AsyncTask.Status.RUNNING){
			mSendToTask = new SendToTask(this, R.string.wait, SendToTask.SEND_TO_WEIBO);
			mSendToTask.execute();
		}
	}
	
	/**
	 * title： show off
	 * 事件：关闭
	 * @param v
	 */
	public void Close(View v){
		hideShowOffLayout();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// Goes through getTodayTaskList so that only one fetch runs at a time.
		getTodayTaskList();
	}
	

	/**
	 * 获取今日任务
	 */
	private void getTodayTaskList() {
		if (mGetTodayTaskList == null
				|| mGetTodayTaskList.getStatus() != AsyncTask.Status.RUNNING) {
			mGetTodayTaskList = new GetTodayTaskList();
			mGetTodayTaskList.execute();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.tast.main.widget.HorizontalProgressView.OnLevelUpdateListener#onLevelUpdate()
	 */
	@Override
	public void onLevelUpdate() {
		// Reads the level from mTodayTaskList at the moment the bar reports the change, then spins
		// the star.
		mTvLevel.setText(mTodayTaskList.getLevel() + "");
		mIvStar.startAnimation(mRotateAnim);
	}
	
	@Override
	public void onBackPressed() {
		// The first back press closes the show-off overlay; only a second one leaves the screen.
		if(mShowOffLayout.getVisibility() == View.VISIBLE){
			mShowOffLayout.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// The index includes list header rows. With one header, index 0 gives -1 and is ignored,
		// and index 1 maps to the first task.
		int position = index - mLvContent.getRefreshableView().getHeaderViewsCount();
		if (position < 0) {
			return;
		}
		final MoreExperienceItem item = mTodayTaskList.getItemList().get(position);
		if(item != null){
			// The new flag is cleared locally first so the list redraws at once. The status report
			// then runs on a separate thread, off the main thread.
			if(item.getIsnew() == 1){//若为新任务则修改状态为老状态
				item.setIsnew(0);
				mAdapter.notifyDataSetChanged();
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						TaskModelManager.INSTANCE.postTaskNewStatus(item.getItemid(), 0);
					}
				}).start();
			}
			// Opening the task's target is delegated to the adapter's static handler, whether or
			// not the item was new.
			MoreExperienceAdapter.onClickEvent(item, this);
		}
	}
	

    /**
	 * 获取今日任务
	 * 
	 */
	private class GetTodayTaskList extends AsyncTask<Void, Void, TodayTaskList> {

		@Override
		protected TodayTaskList doInBackground(Void... arg0) {
			TodayTaskList list = TaskModelManager.INSTANCE.getTodayTask();
			// Merging happens only when both the fetched and the previous lists are non-empty.
			// Each fetched item copies isnew from the first old item with the same id. For
			// example, fetched id 7 with isnew 1 and old id 7 with isnew 0 keeps 0. Items absent
			// from the old list keep the fetched flag.
			if (list != null && mTodayTaskList != null
					&& list.getItemList() != null && list.getItemList().size() != 0
					&& mTodayTaskList.getItemList() != null && mTodayTaskList.getItemList().size() != 0) {
				ArrayList<MoreExperienceItem> item = list.getItemList();
				ArrayList<MoreExperienceItem> oldItem = mTodayTaskList.getItemList();
				MoreExperienceItem temp, oldTemp;
				int iSize = item.size();
				for(int i=0;i<iSize;i++){
					temp = item.get(i);
					int jSize = oldItem.size();
					for(int j=0;j<jSize;j++){
						oldTemp = oldItem.get(j);
						if(oldTemp.getItemid() == temp.getItemid()){
							temp.setIsnew(oldTemp.getIsnew());
							break;
						}
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(TodayTaskList tasklist) {
			super.onPostExecute(tasklist);
			// The pull state is ended before refreshView, so it also ends when the fetch failed.
			mLvContent.onRefreshComplete();
			refreshView(tasklist);
		}
	}
	
	/**
	 * 获取Show Off童鞋
	 *
	 */
	private class GetShowOffTask extends AsyncTask<Void, Void, ShowOffBean> {

		@Override
		protected ShowOffBean doInBackground(Void... arg0) {
			return TaskModelManager.INSTANCE.getShowOff();
		}

		@Override
		protected void onPostExecute(ShowOffBean result) {
			super.onPostExecute(result);
			// On failure the overlay is not opened; only a toast is shown.
			if (result == null) {
				ToastUtils.display(TaskMainActivity.this, R.string.get_show_off_data_error);
				return;
			}
			mTvShowLevel.setText(result.getLevel() + "");
			mTvSummary.setText(result.getSummary());
			ArrayList<RangeBean> list = result.getRanges();
			// Without ranges the surpass section is hidden. Otherwise the overall range is
			// formatted into the surpass text and the grid gets one HeaderAdapter cell per range.
			if(list == null || list.size() == 0){
				mSurpassLayout.setVisibility(View.GONE);
			}else{
				mSurpassLayout.setVisibility(View.VISIBLE);
				mTvSurpass.setText(String.format(getString(R.string.surpass), result.getRange()));
				mGvSurpass.setAdapter(new HeaderAdapter(TaskMainActivity.this, list));
			}
			
			// The overlay opens only after every text is set, so a later screenshot includes them.
			showShowOffLayout();
		}
	}

	/**
	 * 分享到好友或微博
	 * 
	 */
	private class SendToTask extends ProgressTask {
		
		public static final int SEND_TO_FRIEND = 0;
		public static final int SEND_TO_WEIBO = 1;
		private Bitmap cache;
		private int mType;
		private String savePath;

		public SendToTask(Context context, int resId, int type) {
			super(context, resId);
			// The screenshot is taken here, on the UI thread where views must be read;
			// doInBackground only writes the bitmap to disk.
			cache = getShowOffPic();
			mType = type;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// The final path is temp path + "showOffPic/" + current millis + ".png"; the file name
			// is appended only after the sweep below.
			StringBuilder sbPath = new StringBuilder();
			FileHelper.getTempPath(sbPath);
			sbPath.append(CACHE_DIRECTORY_NAME).append(File.separator);
			File root = new File(sbPath.toString());
			if(!root.exists()){
				// mkdir creates only the last folder, so the temp path's parent must already
				// exist.
				root.mkdir();
			}
			long curTime = System.currentTimeMillis();
			//获取上次缓存时间
			long cacheTime = SharedPreferencesUtils.loadLongKey(TaskMainActivity.this, PREF_NAME, KEY, 0L);
			// 如果当前已经过了缓存周期，并且不是第一次 进行清缓存操作
			if ((cacheTime == 0)
					|| (curTime - cacheTime) > CACHE_LIVE_CYCLE) {
				if (cacheTime != 0) {// 不是第一次
					File[] lstLogFile = root.listFiles();
					if (lstLogFile != null) {
						File file;
						int length = lstLogFile.length;
						for (int i = 0; i < length; i++) {
							file = lstLogFile[i];
							if (!file.isDirectory()) {
								long lFileTime = file.lastModified();
								if ((curTime - lFileTime) > CACHE_LIVE_CYCLE) {
									file.delete();
								}
							}
						}
					}
				}
				// 更新最新检查缓存的时间
				SharedPreferencesUtils.saveLongKey(TaskMainActivity.this, PREF_NAME, KEY, curTime);
			}
			// The millisecond timestamp gives each save its own file name, so earlier images stay
			// until a sweep removes them.
			sbPath.append(curTime).append(".png");
			savePath = sbPath.toString();
			File saveFile = new File(savePath);
			boolean bRet = ImageUtils.saveBitmap(cache, saveFile);
			Integer integer;
			// The bitmap is recycled only after a successful save. The return value is 0 on
			// success and -1 on failure.
			if(bRet){
				cache.recycle();
				cache = null;
				integer = 0;
			}else{
				integer = -1;
			}
			return integer;
		}

		@Override
		protected void doSuccess() {
			BaseCommonStruct msg = new BaseCommonStruct();
			// The struct carries the saved file path and this activity. The two ID pairs below
			// choose the friend target or the weibo target.
			msg.sPara = savePath;
			msg.obj1 = TaskMainActivity.this;
			if(mType == SEND_TO_FRIEND){//分享到好友
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20080, msg);
			}else{//发送到微博
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32106, msg);
			}
			
			// The overlay is hidden only after the image has been handed off.
			hideShowOffLayout();
		}

		@Override
		protected void doFail(int result) {
			ToastUtils.display(TaskMainActivity.this, R.string.task_process_fail_retry);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the receive screen returns RESULT_OK; a cancelled visit leaves the
		// current data as it is.
		if(requestCode == TO_RECEIVE_ACTIVITY && resultCode == RESULT_OK){
			startRefresh();
		}
	}
}
