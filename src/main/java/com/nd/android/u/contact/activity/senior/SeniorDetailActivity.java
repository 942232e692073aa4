/*
 * Shows one senior's profile and lets the current user apply to have that senior as a guide. On
 * creation the activity reads a SeniorInfo and a list position from the launching intent and fills
 * the views from them. If a network is available it then starts two background tasks: one asks
 * whether the user has already applied to this senior, and the other fetches a fresh detail record
 * that replaces seniorInfo and redraws the text fields. Clicking the button starts a third task;
 * on success the button is disabled and a broadcast carrying the list position is sent. All three
 * tasks read the shared seniorInfo field, and onDestroy cancels any that are still running.
 */
package com.nd.android.u.contact.activity.senior;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ToastUtils;
import com.nd.android.util.BroadcastContact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;

import org.json.JSONException;

public class SeniorDetailActivity extends HeaderActivity implements View.OnClickListener{

	private ImageView imgAvator;
	private TextView tvName;
	private TextView tvCollage;
	private TextView tvNative;
	private TextView tvHighSchool;
	private TextView tvSingnature;
	private Button btnApplyGuide;

	private SeniorInfo seniorInfo;
	private ProgressDialog loadingDialog;
	/**
	 * Position of this senior in the list that opened the screen; stays -1 when the intent has no
	 * "position" extra, and is sent back unchanged in the refresh broadcast.
	 */
	private int selectedSeniorPosition = -1;
	/**
	 * Appended after the join date and major on the college line; it is empty here, so that line
	 * shows only those two values.
	 */
	private String mClass = "";

	//DisplayImageOptions类是设置默认显示的图片等信息的容器
	private DisplayImageOptions displayImageOptions = new  DisplayImageOptions.Builder()
	//设置图片加载期间显示的图片
	.showStubImage(R.drawable.user_face_boy_default_circle)
	//showImageForEmptyUri("") 设置图片Uri为空或是错误的时候显示的图片
	.showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
	//showImageOnFail 设置图片加载/解码过程中错误时候显示的图片
	.showImageOnFail(R.drawable.user_face_boy_default_circle)
	//显示圆角矩形
	.displayer(new RoundedBitmapDisplayer(20))
	.build();

	/**
	 * Failure text for applying. ApplyGuideTask stores the HttpException message here from its
	 * background thread, and the listener later keeps it only for a 404 status, replacing it
	 * otherwise.
	 */
	private String errorMsg;

	/**
	 * 存储应用导师请求任务
	 */
	private GenericTask applyGuideRequestTask;

	/**
	 * 存储获取导师信息请求任务
	 */
	private GenericTask getSeniorDetailTask;

	private GenericTask alreadyApplyCoachTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_detail);

		initComponent();

		initComponentValue();

		initEvent();

		// Both requests start only when a network is available; offline, the screen keeps showing
		// only the intent data and a failure toast appears.
		if(NetWorkUtils.JudgeNetWorkStatus(this)){

			// The two tasks are started back to back and finish in any order; one only touches the
			// button and the other only the text fields, so neither waits on the other.
			alreadyApplyCoach();
			getSeniorDetailData();
		}else{
			com.common.android.utils.ToastUtils.display(R.string.server_request_fail);
		}

	}

	@Override
	protected void initComponent() {
		super.initComponent();

		imgAvator = (ImageView) findViewById(R.id.senior_detail_avator);
		tvName = (TextView) findViewById(R.id.senior_detail_name);
		tvCollage = (TextView) findViewById(R.id.senior_detail_collage);
		tvNative = (TextView) findViewById(R.id.senior_detail_native);
		tvHighSchool = (TextView) findViewById(R.id.senior_detail_highschool);
		tvSingnature = (TextView) findViewById(R.id.senior_detail_signature);

		btnApplyGuide = (Button) findViewById(R.id.senior_detail_apply_guide);
		btnApplyGuide.setOnClickListener(this);

	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();

		// The title stays empty when there is no "data" extra or when gender is neither 1 nor 2.
		String strTitle = "";
		if (this.getIntent().hasExtra("position")) {
			selectedSeniorPosition = getIntent().getIntExtra("position", -1);
		}

		if(this.getIntent().hasExtra("data")){
			// The first showData call passes true so the avatar is requested once here; the later
			// refresh passes false and leaves the image alone.
			seniorInfo = (SeniorInfo) this.getIntent().getSerializableExtra("data");
			if(seniorInfo.gender == 1){
				strTitle = getString(R.string.yx_senior_male_detail);
			}else if(seniorInfo.gender == 2){
				strTitle = getString(R.string.yx_senior_female_detail);
			}
			showData(seniorInfo,true);
		}
		setActivityTitle(strTitle);

	}

	@Override
	public void onClick(View v) {
		if(R.id.senior_detail_apply_guide == v.getId()){
			applyGuide();
		}
	}

	private void showData(SeniorInfo seniorInfo,boolean isNeedLoadAvator){
		if(seniorInfo != null){
			//加载头像
			if (isNeedLoadAvator) {
				// The avatar is looked up by the senior's uid and drawn with the shared
				// placeholder options, which also cover an empty URI and load failures.
				HeadImageLoader.displayCircleImage(seniorInfo.uid, (byte) 5, imgAvator, displayImageOptions);
			}
			tvName.setText(seniorInfo.nickname);
			// The join date, major name and mClass are concatenated with no separator between
			// them.
			tvCollage.setText(seniorInfo.joindate+seniorInfo.majorname+ mClass);
			tvNative.setText(seniorInfo.nativePlace);
			tvHighSchool.setText(seniorInfo.highschool);

			String signture = seniorInfo.signture;
			// Only when the configured unit id equals 55 is the signature treated as Base64 and
			// decoded with the platform default charset. Empty signatures are skipped, and text
			// that is not valid Base64 makes decode throw IllegalArgumentException, which is
			// caught so the raw text is shown instead.
			if (Configuration.DEFAULTUNITID == 55) {
				try {
					if(!TextUtils.isEmpty(signture)){
						byte[] strByte = Base64.decode(signture, Base64.DEFAULT);
						signture = new String(strByte);
					}
				} catch (IllegalArgumentException e) {
					System.out.println("这不是Base64字符串不进行解密");
				}
			}
			tvSingnature.setText(signture);
		}
	}

	private void alreadyApplyCoach(){
		// A new task is created only when none exists or the previous one is not running;
		// otherwise the call does nothing, so repeated calls never start parallel requests.
		if (alreadyApplyCoachTask == null || alreadyApplyCoachTask.getStatus() != AsyncTask.Status.RUNNING) {
			alreadyApplyCoachTask = new AlreadyApplyCoachTask();
			alreadyApplyCoachTask.setListener(alreadyApplyCoachTaskListener);
			TaskParams params = new TaskParams();
			alreadyApplyCoachTask.execute(params);
		}
	}

	private void getSeniorDetailData(){
		if (getSeniorDetailTask == null || getSeniorDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
			getSeniorDetailTask = new GetSeniorDetailTask();
			getSeniorDetailTask.setListener(getSeniorDetailTaskListener);
			TaskParams params = new TaskParams();
			getSeniorDetailTask.execute(params);
		}
	}

	private void applyGuide(){
		// The network check comes first, so an offline click only shows a toast and leaves any
		// existing task untouched.
		if(!NetWorkUtils.JudgeNetWorkStatus(this)){
			com.common.android.utils.ToastUtils.display(R.string.server_request_fail);
			return;
		}
		if (applyGuideRequestTask == null || applyGuideRequestTask.getStatus() != AsyncTask.Status.RUNNING) {
			applyGuideRequestTask = new ApplyGuideTask();
			applyGuideRequestTask.setListener(applyGuideRequestTaskListener);
			TaskParams params = new TaskParams();
			applyGuideRequestTask.execute(params);
		} else if (applyGuideRequestTask != null && applyGuideRequestTask.getStatus() == AsyncTask.Status.RUNNING) {
			showLoading(getString(R.string.yx_wait_for_apply_guide));
		}
	}

	private void cancelApplyGuide(){

		if((applyGuideRequestTask != null) && (applyGuideRequestTask.getStatus() == AsyncTask.Status.RUNNING)){
			applyGuideRequestTask.cancel(true);
		}
	}

	private void cancelGetSeniorDetail(){

		if((getSeniorDetailTask != null) && (getSeniorDetailTask.getStatus() == AsyncTask.Status.RUNNING)){
			getSeniorDetailTask.cancel(true);
		}
	}

	private void showLoading(String message){
		// The dialog is created once and reused. Being cancelable lets the user dismiss it with
		// back, but no listener links that dismissal to the task, so the request keeps running.
		if(loadingDialog == null){
			loadingDialog = ProgressDialog.show(this, "", message, true);
			loadingDialog.setCancelable(true);
		}
		if(!loadingDialog.isShowing())
			loadingDialog.show();
	}

	private void hideLoading(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * 应用导师请求任务监听器
	 */
	private TaskListener applyGuideRequestTaskListener = new TaskAdapter(){

		@Override
		public void onPreExecute(GenericTask task) {
			showLoading(getString(R.string.yx_wait_for_apply_guide));
			super.onPreExecute(task);
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
			super.onProgressUpdate(task, param);
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);

			// OK means applySenior returned true; anything else, including an HTTP error, takes
			// the else branch.
			if(TaskResult.OK == result){

				ToastUtils.customToast(SeniorDetailActivity.this,getString(R.string.yx_success_apply_guide));
				
				//应用导师成功
				btnApplyGuide.setText(R.string.yx_has_apply_guide);
				btnApplyGuide.setEnabled(false);

				//刷新导师列表数据
				Intent intent = new Intent(BroadcastContact.REFRESH_SENIOR_ACTION);
				intent.putExtra("position", selectedSeniorPosition);//应用导师对应的position
				sendBroadcast(intent);

			}else{

				// The cast holds because applyGuide attaches this listener only to ApplyGuideTask
				// instances.
				int errCode = ((ApplyGuideTask)task).errCode;

				// Being offline takes precedence and replaces any message. Otherwise a 404 keeps
				// the server message stored by the task. Any other code, including 0 when
				// applySenior simply returned false, gets the generic failure text.
				if(!NetWorkUtils.JudgeNetWorkStatus(SeniorDetailActivity.this)){

					errorMsg = getString(R.string.server_request_fail);

				}else{
					//为404时保留服务器返回的错误信息
					if(404 != errCode){

						errorMsg = getString(R.string.yx_failure_apply_guide);

					}
				}

				if (!TextUtils.isEmpty(errorMsg)) {

					com.common.android.utils.ToastUtils.display(SeniorDetailActivity.this, errorMsg);

				}
			}
			// The dialog is hidden after both success and failure.
			hideLoading();
		}

	};

	private TaskListener alreadyApplyCoachTaskListener = new TaskAdapter(){

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
			super.onProgressUpdate(task, param);
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);

			// Here OK means the server reports an existing application. FAILED covers both "not
			// applied" and HTTP errors, and in either case the button stays enabled.
			if(TaskResult.OK == result){
				hideLoading();
				//该学长已经申请过, 设置为不可点击
				btnApplyGuide.setText(R.string.yx_has_apply_guide);
				btnApplyGuide.setEnabled(false);
			}

		}

	};

	/**
	 * 获取导师信息任务监听器
	 */
	private TaskListener getSeniorDetailTaskListener = new TaskAdapter(){

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);

			if(TaskResult.OK == result){

				// showData reads the seniorInfo field, which the task has replaced with the
				// fetched record; false skips reloading the avatar requested earlier in
				// initComponentValue.
				showData(seniorInfo, false);

			}else{

				int errCode = ((GetSeniorDetailTask)task).errCode;

			}

		}

	};

	/**
	 * 应用导师请求任务
	 */
	public final class ApplyGuideTask extends GenericTask {

		/**
		 * HTTP status of the last failure; stays 0 when the server answered but applySenior
		 * returned false.
		 */
		int errCode = 0;
		
		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				long seniorId = 0;
				if(seniorInfo != null){
					seniorId = seniorInfo.uid;
				}
				boolean  isSuccess= ContactOapComFactory.getInstance().getSeniorSystemCom().
				applySenior(seniorId,ApplicationVariable.INSTANCE.getOapUid());

				result = (isSuccess) ? TaskResult.OK : TaskResult.FAILED;

			} catch (HttpException e) {
				errCode = e.getStatusCode();
				// The message is written on the background thread and read in onPostExecute, where
				// the 404 rule decides whether it is shown.
				errorMsg = e.getMessage();
				e.printStackTrace();
				result = TaskResult.FAILED;
			}

			return result;
		}

	}

	public final class AlreadyApplyCoachTask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... param) {

			TaskResult result;
			try {

				// The senior id comes from the seniorInfo passed in the "data" extra. With no
				// seniorInfo, id 0 is sent.
				long seniorId = (seniorInfo != null) ? seniorInfo.uid : 0;
				boolean isApply = ContactOapComFactory.getInstance().getSeniorSystemCom().alreadyApplyCoach(seniorId,ApplicationVariable.INSTANCE.getOapUid());
				result = (isApply) ? TaskResult.OK : TaskResult.FAILED;

			} catch (HttpException e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}

			return result;
		}

	}

	/**
	 * Replaces seniorInfo with the server's detail record and makes sure the senior's user record
	 * is in the local database, fetching and inserting it when it is absent.
	 */
	public final class GetSeniorDetailTask extends GenericTask{

		int errCode = 0;
		@Override
		protected TaskResult _doInBackground(TaskParams... param) {

			TaskResult result;
			try {

				long seniorId = 0;
				if(seniorInfo != null){
					seniorId = seniorInfo.uid;
				}

				SeniorInfo detail = ContactOapComFactory.getInstance().getSeniorSystemCom().getSeniorDetail(seniorId);

				// A null detail yields FAILED and leaves the intent's seniorInfo in place.
				if(detail != null){

					seniorInfo = detail;

					OapUser mOapUser = null;

					mOapUser = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(seniorId);
					if (mOapUser == null) {
						// This inner catch keeps a failed user-record fetch from failing the whole
						// task; the detail record has already been stored.
						try {

							// The uid is narrowed to int for this lookup.
							mOapUser = ContactOapComFactory.getInstance().getOapJMClassCom().getStudentInfo((int)seniorId);
							ContactDaoFactory.getImpl(OapUserDao.class).insertUser(mOapUser);
						} catch (HttpException e) {
							e.printStackTrace();
						}
					}
					// The first entry is the class name from the local database. The third is the
					// current user's unit name, or "" when there is no logged-in user.
					String[] names = {
							ContactDaoFactory.getImpl(OapJMClassDao.class).getClassName(seniorId),
							"",
							(ApplicationVariable.INSTANCE.getIUser()==null)?"":
								ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname()
					};

					// When the local class name is empty, it is fetched from the server. HTTP and
					// JSON errors are caught and logged, so names[0] stays empty.
					if(TextUtils.isEmpty(names[0])){
						try {
							names[0] = ContactOapComFactory.getInstance().getOapJMClassCom().
							getClassByFid((int)seniorId).getClassname();
						} catch (HttpException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// OK depends only on the detail record being non-null; the user-record and
					// class lookups may fail without changing the result.
					result = TaskResult.OK;
				}else{
					result = TaskResult.FAILED;
				}
			} catch (HttpException e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}

			return result;
		}

	}

	@Override
	protected void onDestroy() {

		// Each of the three tasks is cancelled with interruption allowed, but only while it is
		// running; null or finished tasks are skipped.
		cancelApplyGuide();

		cancelGetSeniorDetail();
		
		if(alreadyApplyCoachTask != null && alreadyApplyCoachTask.getStatus() == AsyncTask.Status.RUNNING){
			alreadyApplyCoachTask.cancel(true);
		}

		super.onDestroy();

	}

}
