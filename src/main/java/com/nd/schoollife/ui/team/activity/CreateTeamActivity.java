/*
 * Lets the user create a team by picking a category, choosing up to five tags, entering a name and
 * an introduction, and setting an avatar, then submits them and, on success, opens a waiting
 * screen and closes. Categories load when the content view is built and become radio buttons. Tags
 * load one page at a time through the next button into a checkable grid, and the chosen ones are
 * kept in selTags and shown in a second grid. Three TeamTask callbacks drive the loading and
 * submit UI. GetImageUtil owns the camera or gallery flow and the cropped image whose path is sent
 * as the avatar.
 */
package com.nd.schoollife.ui.team.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.BlurUtil;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.GetImageUtil;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.team.adapter.CategoryList;
import com.nd.schoollife.ui.team.adapter.TagSelectedGridviewAdapter;
import com.nd.schoollife.ui.team.adapter.TagSelectingGridviewAdapter;
import com.nd.schoollife.ui.team.adapter.TeamTagList;
import com.nd.schoollife.ui.team.task.TeamTask;
import com.nd.schoollife.ui.team.view.ExEditText;
import com.nd.schoollife.ui.team.view.ExRadioButton;
import com.nd.schoollife.ui.team.view.ExRadioGroup;
import com.nd.schoollife.ui.team.view.ExtCheckButton;
import com.nd.schoollife.ui.team.view.PopMenuActivity;

import java.util.List;

/**
 * 创建小组界面
 */
public class CreateTeamActivity extends BaseSchoollifeActivity implements  GestureDetector.OnGestureListener {
	public static final String TAG = CreateTeamActivity.class.getSimpleName();
	/**
	 * Name limit, applied both by the text watcher on the field and by the length check in commit.
	 */
	public static final int TEAM_NAME_MAX_LENGTH = 30;
	public static final int TEAM_INTRO_MAX_LENGTH = 140;
	/**
	 * Upper bound on selTags: the tag grid refuses to check a new tag once this many are chosen.
	 */
	public static final int MAX_SIGN_SEL_NUM =5;
	/**
	 * Total tag count from the last successful tag load. It stays zero until then, which makes the
	 * first page request ask for page 1.
	 */
	private int mTagNum;
	/**
	 * Page size sent with every tag request.
	 */
	private static final int DEFAULT_TAG_SIZE = 12;
	/**
	 * Tags of the page currently loaded. They feed the selecting grid and the name lookups.
	 */
	private TeamTagList teamTags = null;
	/**
	 * Tags the user picked. They survive page changes, and their ids are what the submit sends.
	 */
	private TeamTagList selTags = null ;
	/**
	 * Categories from the last load, used to map the checked radio button's title back to an id.
	 */
	private CategoryList teamCategorys = null ;
	ExRadioGroup teamTypeRadioGroup = null;
	CreateTeamOnClickListener   createTeamOnClickListener = null;
	OwnOnTextContextMenuItem    ownOnTextContextMenuItem = null  ;
	private GetImageUtil getImageUtil = null ;
    private InputMethodManager mInputMethodManager ;
	/**
	 * Receives the scroll view's touches so onScroll can hide the keyboard.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * One-based index of the tag page last requested.
	 */
	private int mCurrentPage=1;
	/**
	 * Request code for the avatar pop menu. Any other code reaching onActivityResult is handed to
	 * GetImageUtil.
	 */
	private static final int START_CHAGE_USR_IMG_POPMENU_REQUESTCODE = 1;
	
	
	/**
	 * Builds the shared header with the create-team title and turns its back button into a 20dp
	 * square clear icon. The button's click is wired by id in initEvent.
	 */
	@Override
	protected View initHeadView(Context context)
	{
		View headView = LayoutInflater.from(context)
		.inflate(R.layout.common_head, null);
		TextView tvTitle = (TextView)headView.findViewById(R.id.tv_common_head_title);
		tvTitle.setText(R.string.create_team);
		Button btnBack = (Button)headView.findViewById(R.id.btn_common_head_back);
		ViewGroup.LayoutParams layoutParams = btnBack.getLayoutParams(); 
		layoutParams.width =DisplayUtil.dip2px(this, 20);
		layoutParams.height =DisplayUtil.dip2px(this, 20);
		btnBack.setLayoutParams(layoutParams);
		btnBack.setBackgroundResource(R.drawable.search_community_clear);
		return headView;
	}

	/**
	 * Sets the layout, starts the category load, and shows the bundled header drawable as the
	 * starting avatar, so the backdrop and the round avatar both show a picture before the user
	 * chooses one.
	 */
	@Override
	protected void initContentView()
	{
		setContentView(R.layout.activity_create_team);
		initTeamTypeRadioGroup();
		BitmapDrawable  bmp = (BitmapDrawable) getResources()
	   .getDrawable(R.drawable.ic_community_header);
	   updateUserImage(bmp.getBitmap());
	}

	/**
	 * Creates the helpers and lists the rest of the activity uses. GetImageUtil receives
	 * savedInstanceState so it can restore what onSaveInstanceState stored.
	 */
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The activity itself is the listener; of its callbacks only onScroll acts.
		mGestureDetector = new GestureDetector(this);
		selTags = new TeamTagList();
		teamTags = new TeamTagList();
		teamCategorys = new CategoryList();
		
		teamTypeRadioGroup = new ExRadioGroup();
		createTeamOnClickListener = new CreateTeamOnClickListener();
		ownOnTextContextMenuItem = new OwnOnTextContextMenuItem();
		getImageUtil = new GetImageUtil(this,savedInstanceState);
		
	}

	/**
	 * Routes every button to one dispatcher, feeds scroll view touches to the gesture detector,
	 * caps both text fields and attaches the tag grid listeners. A plain click and a long click on
	 * a selected tag both open the same removal dialog.
	 */
	@Override
	protected void initEvent()
	{
		Button btnNext =(Button) findViewById(R.id.btn_create_team_next_team_signs);
		btnNext.setOnClickListener(createTeamOnClickListener);
		
		Button btnNSubmit =(Button) findViewById(R.id.btn_create_team_commit);
		btnNSubmit.setOnClickListener(createTeamOnClickListener);
		
		Button btnCreateTeamTeamImg=(Button)findViewById(R.id.btn_create_team_team_img);
		btnCreateTeamTeamImg.setOnClickListener(createTeamOnClickListener);
		
		Button btnCommonHeadBack =(Button)findViewById(R.id.btn_common_head_back);
		btnCommonHeadBack.setOnClickListener(createTeamOnClickListener);
		ScrollView scrollView =(ScrollView)findViewById(R.id.sv_create_team);
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The gesture callbacks in this class all return false, so they do not claim the
				// touches for themselves.
				return  mGestureDetector.onTouchEvent(event);
			}
		});
		
		ExEditText eetTeamName = (ExEditText)findViewById(R.id.et_create_team_team_name);
		// 设置输入框中的文本改变事件接口
		eetTeamName.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, TEAM_NAME_MAX_LENGTH, eetTeamName));
		ExEditText eetTeamIntro = (ExEditText)findViewById(R.id.ev_create_team_team_intro);
		// 设置输入框中的文本改变事件接口
		eetTeamIntro.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, TEAM_INTRO_MAX_LENGTH, eetTeamIntro));
		
		GridView gvSelSign = (GridView)findViewById(R.id.gv_create_team_sel_signs);
		gvSelSign.setOnItemLongClickListener(new SelItemGridViewOnLongClickListener());
		gvSelSign.setOnItemClickListener(new SelItemGridViewOnClickListener());
		GridView gvteamSign = (GridView)findViewById(R.id.gv_create_team_team_signs);
		gvteamSign.setOnItemClickListener(new TeamSignGridListener());
		
	}
	
	public void nextTeamSigns()
	{
		onNextTeamSignTask();
	}
	
	/**
	 * Requests a page of tags and swaps the selecting grid's adapter for one built on that page.
	 * While the request runs, the spinner takes the place of the tag group.
	 */
	private void onNextTeamSignTask()
	{
		TeamTask.TeamTaskCallback callback = new TeamTask.TeamTaskCallback() {

			@Override
			public void onProcessingExecute(Object... values) {

			}



			@Override
			public void onProcessPreExecute() {
				ProgressBar pbLoadingSign = (ProgressBar) findViewById(R.id.pb_create_team_load_team_signs);
				pbLoadingSign.setVisibility(View.VISIBLE);
				LinearLayout llSignGroup = (LinearLayout) findViewById(R.id.ll_create_team_team_signs_group);
				llSignGroup.setVisibility(View.GONE);
			}

			@Override
			public void onProcessingPostExecute(Object result) {

				// Success needs a ForumResultBase with code 200, after which the result is treated
				// as ResultGetTags. Other codes, null and non-forum results all hide the spinner.
				// Their toast shows only while the activity is reported running.
				if (result != null && result instanceof ForumResultBase) {
					ForumResultBase fResult = (ForumResultBase) result;
					if (fResult.getResultCode() == 200) {
						ResultGetTags realResult = (ResultGetTags) result;
						// mTagNum is refreshed on each success, so the paging below follows the
						// server's latest total.
						mTagNum = realResult.getTotal();
						List<TagInfoBean> tagInfos = realResult.getList();
						// setTagInfo swaps the page held in teamTags. selTags is left as is, so
						// picks from earlier pages stay selected.
						teamTags.setTagInfo(tagInfos);
						ProgressBar pbLoadingSign = (ProgressBar) findViewById(R.id.pb_create_team_load_team_signs);
						pbLoadingSign.setVisibility(View.GONE);

						GridView gvSignGroup = (GridView) findViewById(R.id.gv_create_team_team_signs);
						gvSignGroup
								.setAdapter(new TagSelectingGridviewAdapter(
										CreateTeamActivity.this, selTags,teamTags));
						LinearLayout llSignGroup = (LinearLayout) findViewById(R.id.ll_create_team_team_signs_group);
						llSignGroup.setVisibility(View.VISIBLE);
					} else {
						ProgressBar pbLoadingSign = (ProgressBar) findViewById(R.id.pb_create_team_load_team_signs);
						pbLoadingSign.setVisibility(View.GONE);
						if (SchoolLifeGlobal.getInstance().isActivityRunning(
								TAG))
							ToastUtil.showShortToast(
									mCtx,
									mCtx.getString(R.string.team_get_sign_failed));

					}
				} else {
					ProgressBar pbLoadingSign = (ProgressBar) findViewById(R.id.pb_create_team_load_team_signs);
					pbLoadingSign.setVisibility(View.GONE);
					if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG))
						ToastUtil.showShortToast(
								mCtx,
								mCtx.getString(R.string.team_get_sign_failed));

				}

			}

		};
		final int TEAM_TASK_TYPE = TeamTask.NEXT_TEAM_SIGN;
		TeamTask task = new TeamTask(this, TEAM_TASK_TYPE,
				CallStyle.CALL_STYLE_LOADMORE, callback);
		// Moves to the next page while tags remain, otherwise wraps to page 1. With 30 tags: page
		// 1 goes to 2 (12 < 30), 2 goes to 3 (24 < 30), then 36 is not below 30 so it returns to
		// 1. Before any load mTagNum is 0, so the first click requests page 1.
		if(mCurrentPage*DEFAULT_TAG_SIZE < mTagNum)
		{
			mCurrentPage++;
			task.execute(mCurrentPage + "",DEFAULT_TAG_SIZE + "");
		}
		else
		{
			mCurrentPage = 1;
			task.execute(mCurrentPage + "",DEFAULT_TAG_SIZE + "");
		}

	}

	
	private void initTeamTypeRadioGroup() {
		onUpdateTeamTypeTask();
	}
	
	/**
	 * Loads the categories and turns each one into an ExRadioButton in the category group. Each
	 * button is also registered with teamTypeRadioGroup, which is where the submit reads the
	 * checked one.
	 */
	private void onUpdateTeamTypeTask() {
		TeamTask.TeamTaskCallback callback = new TeamTask.TeamTaskCallback() {
			@Override
			public void onProcessingExecute(Object... values) {

			}

			

			@Override
			public void onProcessPreExecute() {
				ProgressBar pbLoadingTeamType = (ProgressBar)findViewById(R.id.pb_create_team_load_team_type);
				pbLoadingTeamType.setVisibility(View.VISIBLE);
				LinearLayout llSignGroup = (LinearLayout)findViewById(R.id.ll_create_team_team_type_group);
				llSignGroup.setVisibility(View.GONE);
				
			}



			@Override
			public void onProcessingPostExecute(Object result) {
				if (result != null && result instanceof ForumResultBase) {
					ForumResultBase fResult = (ForumResultBase) result;
					if (fResult.getResultCode() == 200) {
						ResultGetTeamCategory realResult = (ResultGetTeamCategory) result;
						LinearLayout llButtonGroup = (LinearLayout) findViewById(R.id.ll_create_team_team_type_group);
						// Each button is FILL_PARENT wide and 41dp high. The side margins 70 and
						// 56 are raw pixels, not dp.
						LinearLayout.LayoutParams btnlparams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								DisplayUtil.dip2px(CreateTeamActivity.this, 41));
						btnlparams.leftMargin = 70;
						btnlparams.rightMargin = 56;
						List<CategoryInfoBean> list = realResult.getList();
						teamCategorys.setCategoryInfo(list);
						int size = list.size();
						for (int i = 0; i < size; i++) {
							CategoryInfoBean typeInfo =list.get(i);
							ExRadioButton button = new ExRadioButton(
									CreateTeamActivity.this);
							button.init();
							button.setTitle(typeInfo.getName());
							button.setCheckImgResId(R.drawable.btn_create_team_team_type_checked);
							button.updateCheck();
							teamTypeRadioGroup.addExRadioButton(button);
	
							llButtonGroup.addView(button, btnlparams);
							// The first category starts checked, so whenever any category exists
							// there is a checked button to map to an id.
							if (i == 0) {
								button.setCheck(true);
							}
	
							// 类别之间加分隔线
							if (i != size - 1) {
								// Three categories give button, line, button, line, button, with
								// no line after the last. An empty list shows an empty group.
								ImageView ivDivisionLine = new ImageView(
										CreateTeamActivity.this);
								ivDivisionLine.setBackgroundColor(0xafe5e5e5);
								LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, 1);
								llParams.leftMargin = 40;
								llParams.rightMargin = 40;
								llButtonGroup.addView(ivDivisionLine, llParams);
							}
						}
						ProgressBar pbLoadingTeamType = (ProgressBar)findViewById(R.id.pb_create_team_load_team_type);
						pbLoadingTeamType.setVisibility(View.GONE);
						llButtonGroup.setVisibility(View.VISIBLE);
					} else {
						ProgressBar pbLoadingTeamType = (ProgressBar)findViewById(R.id.pb_create_team_load_team_type);
						pbLoadingTeamType.setVisibility(View.GONE);
						if(SchoolLifeGlobal.getInstance().isActivityRunning(TAG))
							ToastUtil.showShortToast(mCtx,mCtx.getString(R.string.team_get_category_failed));
	
					}
				} else {
					ProgressBar pbLoadingTeamType = (ProgressBar)findViewById(R.id.pb_create_team_load_team_type);
					pbLoadingTeamType.setVisibility(View.GONE);
					if(SchoolLifeGlobal.getInstance().isActivityRunning(TAG))
						ToastUtil.showShortToast(mCtx,mCtx.getString(R.string.team_get_category_failed));
	
				}
				
			}
	
		};
		final int TEAM_TASK_TYPE = TeamTask.GET_TEAM_CATEGORY;
		TeamTask task = new TeamTask(this, TEAM_TASK_TYPE, CallStyle.CALL_STYLE_LOADMORE, callback);
		// The category request takes a single empty-string argument.
		task.execute(new String []{"" });

	}
	
	private void chageUsrImageCamera() {
		Toast toast = Toast.makeText(
				this, "chage usr img from camera",
				Toast.LENGTH_LONG);
		toast.show();
	}

	private void chageUsrImagePhotos() {
		Toast toast = Toast.makeText(
				this, "chage usr img from photo",
				Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Shows the same bitmap twice: passed through BlurUtil.blurFullBitmap with 10 in the wide
	 * backdrop, and unchanged in the round avatar view.
	 */
	private void updateUserImage(Bitmap bmp)
	{
		ImageView ivAvatarImg = (ImageView)findViewById(R.id.iv_create_team_team_img);
		CircleImageView civAvatar = (CircleImageView)findViewById(R.id.civ_team_avatar);
		
		Bitmap bmpBlur =  BlurUtil.blurFullBitmap(bmp, 10) ;
		ivAvatarImg.setImageBitmap(bmpBlur);
    	civAvatar.setImageBitmap(bmp);
	}
	
	/**
	 * Opens PopMenuActivity with four view ids, each paired by index with the result code it
	 * returns. The fourth id, the menu's own layout, returns 0 just like cancel.
	 */
	private void popChageImgMenu()
	{
		int[] viewIds = new int[4];
		viewIds[0] =R.id.btn_chage_img_from_camera;
		viewIds[1] = R.id.btn_chage_img_from_photos;
		viewIds[2] =R.id.btn_chage_img_cancel;
		viewIds[3] =R.id.rl_chage_usr_img_popmenu;
		// 返回值：1 拍照，2 相册，0 取消
		int[] results = new int[viewIds.length];
		results[0] = 1;
		results[1] = 2;
		results[2] = 0;
		results[3] = 0;
		Intent intent = PopMenuActivity.getPopMenuIntent(this, R.layout.popmenu_change_usrimg, viewIds, results, viewIds.length);
		startActivityForResult(intent, START_CHAGE_USR_IMG_POPMENU_REQUESTCODE);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results 1 and 2 start the camera or the gallery; 0 and any other code do nothing. Every
		// other request code goes to GetImageUtil, and only a non-null bitmap replaces the avatar.
		if(requestCode == START_CHAGE_USR_IMG_POPMENU_REQUESTCODE)
		{
			switch(resultCode)
			{
			case 1:
				getImageUtil.doTakePhoto();
				break; 
			case 2:
				getImageUtil.doPickPhotoFromGallery();
				break;
			}
		}
		else
		{
			Bitmap bmp = getImageUtil.onActivityResult(requestCode, resultCode, data);
			if(bmp!=null)	
			    updateUserImage(bmp);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Rebuilds the selected-tags grid with a fresh adapter; it is called after every change to
	 * selTags.
	 */
	private void updateCurSelSignCrid()
	{
		GridView gvSelItem = (GridView)findViewById(R.id.gv_create_team_sel_signs);
		gvSelItem.setAdapter(new TagSelectedGridviewAdapter(this,selTags));
	}
	
	/**
	 * Finds the tag by name in the loaded tag page and clears its check mark in the tag grid. A
	 * negative index means the tag is not in the loaded page, and nothing is changed; a cell
	 * scrolled out of view is left alone.
	 */
	private void uncheckTeamSign(String item)
	{
		int find = teamTags.findTagInfoByName(item) ;
		
		if( find >=0)
		{
			GridView gvTeamSign = (GridView)findViewById(R.id.gv_create_team_team_signs);
			// getChildAt counts only visible children, hence the offset: tag 14 with first visible
			// position 12 is child 2.
			ExtCheckButton checkButton = (ExtCheckButton)gvTeamSign.getChildAt(find - gvTeamSign.getFirstVisiblePosition());
			if (checkButton != null)
				checkButton.setCheck(false);
		}
	}
	 
	/**
	 * Runs every check on name and intro, so each failing rule shows its own toast. A failing
	 * field gets the error background, and only a field that passed is reset to white. The submit
	 * starts only when both fields pass.
	 */
	private void commit() {
		boolean isNameRight = true;
		boolean isIntroRight = true;
		ExEditText etTeamName = (ExEditText)findViewById(R.id.et_create_team_team_name);
		float[] result = PostUtils.getWordLength(etTeamName.getText().toString() , false, TEAM_NAME_MAX_LENGTH);
		// Only the first element returned by PostUtils.getWordLength is compared with the limit.
		if (result[0] > TEAM_NAME_MAX_LENGTH) {
			//名字太长
			etTeamName.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast = Toast.makeText(this, getString(R.string.team_name_length_must_less_30), Toast.LENGTH_LONG);
			toast.show();
			isNameRight = false;
		}
		
		if(!etTeamName.getText().toString().matches("[a-zA-Z0-9_\u4e00-\u9fa5]*"))
		{
			etTeamName.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast = Toast.makeText(this, getString(R.string.create_team_wrong_name_tip), Toast.LENGTH_LONG);
			toast.show();
			isNameRight = false;
		}
		
		// trim makes an all-space name count as empty. Such a name also fails the pattern above,
		// so two toasts appear.
		if (etTeamName.getText().toString().trim().length()==0) {
			etTeamName.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast = Toast.makeText(this, getString(R.string.team_name_length_must_bigger_0), Toast.LENGTH_LONG);
			toast.show();
			isNameRight = false;
		}
		if (isNameRight)
			etTeamName.setBackgroundColor(0xFFFFFFFF);
		
		ExEditText etTeamIntro = (ExEditText)findViewById(R.id.ev_create_team_team_intro);
		result = PostUtils.getWordLength(etTeamIntro.getText().toString() , false, TEAM_INTRO_MAX_LENGTH);
		if (result[0] > TEAM_INTRO_MAX_LENGTH) {
			//简介太长
			etTeamIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast = Toast.makeText(this, getString(R.string.team_intro_length_must_less_140), Toast.LENGTH_LONG);
			toast.show();
			isIntroRight = false;
		}
		// Same blank rule for the intro. The intro has no character pattern, only length and blank
		// checks.
		if (etTeamIntro.getText().toString().trim().length()==0) {
			etTeamIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast = Toast.makeText(this, getString(R.string.team_intro_length_must_bigger_0), Toast.LENGTH_LONG);
			toast.show();
			isIntroRight = false;
		}
		if (isIntroRight)
			etTeamIntro.setBackgroundColor(0xFFFFFFFF);
		if(isNameRight && isIntroRight)
		{
		  onCommitTask() ;
		}
	}
	
	/**
	 * Gathers the form into five strings (avatar, name, category id, tag ids, intro) and submits
	 * them in that order. The submit dialog stays up until the reply arrives.
	 */
	private void onCommitTask() {
		TeamTask.TeamTaskCallback callback = new TeamTask.TeamTaskCallback() {
			@Override
			public void onProcessingExecute(Object... values) {

			}

			@Override
			public void onProcessPreExecute() {
				showSubmitingDialog("", "");
			}

			@Override
			public void onProcessingPostExecute(Object object) {
				dismissSubmitingDialog();
				final int FORUM_RETURN_SUCCESS = 200 ;
				
				// Code 200 opens TipCreateTeamWaitforJudgeActivity and closes this screen. A
				// business error with a non-empty message toasts that message without the running
				// check. Other replies toast the server message, and null or non-forum replies
				// toast the generic failure text, both only while the activity is running.
				if (object != null && object instanceof ForumResultBase) {
					ForumResultBase result = (ForumResultBase) object;
					if (result.getResultCode() == FORUM_RETURN_SUCCESS) {

						Intent intent = new Intent(
								CreateTeamActivity.this,
								TipCreateTeamWaitforJudgeActivity.class);
						startActivity(intent);
						finish();
					} 
					else if (result.isBusinessError() && result.getErrorBean() != null  && !TextUtils.isEmpty(result.getErrorBean().getMsg()))
					{
						ToastUtil.showShortToast(
								mCtx,result.getErrorBean().getMsg());
					}
					else {
						if (SchoolLifeGlobal.getInstance().isActivityRunning(
								TAG))
							ToastUtil.showShortToast(
									mCtx,result.getResultMsg());
					}

				} else {
					if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG))
						ToastUtil.showShortToast(mCtx,mCtx.getString(R.string.team_create_submit_failed));
				}

			}

		};
		final int TEAM_TASK_TYPE = TeamTask.COMMIT_TEAM_NEW_TEAM;
		TeamTask task = new TeamTask(this, TEAM_TASK_TYPE, CallStyle.CALL_STYLE_SUBMIT, callback);

		String avatar = "";
		
		// The cropped image path is used when there is one. With no crop, or an empty path, the
		// default avatar path is sent instead.
		if(getImageUtil.getCropImgUri()!=null)
		{
			avatar= getImageUtil.getCropImgUri().getPath();
		}

		if(TextUtils.isEmpty(avatar))
		{
			avatar= TeamUtils.getDefaultAvatarPath(mCtx);
		}
				
		
		String name = "";
		ExEditText etTeamName = (ExEditText)findViewById(R.id.et_create_team_team_name);
		name = etTeamName.getText().toString();
		String desc = "";
		ExEditText etTeamIntro = (ExEditText)findViewById(R.id.ev_create_team_team_intro);
		desc = etTeamIntro.getText().toString();
		// 标签id以":"分隔
		String tagIds="";
		// Each id is followed by a colon, so ids 3 and 7 give "3:7:" and no selection gives "".
		int size = selTags.size();
		if (size!=0)
		{
			for (int i=0;i<=size-1;i++)
			{
				tagIds+= selTags.getTagInfoByIndex(i).getId() +":";
			}
		}
		String categoryId = "";
		if(teamTypeRadioGroup!=null && teamTypeRadioGroup.getCheckButton()!=null)
		{
			// The category is found by matching the checked button's title against the loaded
			// names. With no checked button or no match, the id sent stays "".
			CategoryInfoBean categoryInfo = teamCategorys.getCategoryInfoByName(teamTypeRadioGroup.getCheckButton().getText()) ;
			if(categoryInfo!=null) 
			{
				categoryId = categoryInfo.getId()+"";
			}
		}
		task.execute(new String[]{avatar ,name, categoryId,tagIds,desc });
	}
	
	/**
	 * Asks before removing the selected tag at the given grid position. On confirm, the tag's name
	 * is read and unchecked before removeByIndex shifts the list, then the grid is rebuilt.
	 */
	private void popSelSignMenu(final int position)
	{
		String content = mCtx.getString(R.string.create_community_confirm_delete_tag) + "\""
				+ selTags.getTagInfoByIndex(position).getName() + "\"?";
		showConfirmDialog(mCtx.getString(R.string.operator),
				content, mCtx.getString(R.string.confirm),
				mCtx.getString(R.string.cancel), new View.OnClickListener()
				{
							
					@Override
					public void onClick(View v)
					{
						uncheckTeamSign(selTags.getTagInfoByIndex(
								position).getName());
						selTags.removeByIndex(position);
						updateCurSelSignCrid();
						dismissConfirmDialog();
					}
				}, new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						dismissConfirmDialog();
					}
				});
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		// 滚动时收起软键盘
		 if(mInputMethodManager.isActive()){
		 	mInputMethodManager
		 	.hideSoftInputFromWindow(
		 			((ScrollView) findViewById(R.id.sv_create_team))
		 	.getWindowToken(),
		 			InputMethodManager.HIDE_NOT_ALWAYS);
		 }
		// Returning false leaves the scrolling itself to the ScrollView.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Lets GetImageUtil store its state. That is the counterpart of the savedInstanceState handed
	 * to it in initData.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if(getImageUtil!=null)
		{
	       getImageUtil.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Dispatches clicks by view id. The header back button hides the keyboard before finishing.
	 */
	private class CreateTeamOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			int viewId = view.getId();
			if(viewId == R.id.btn_create_team_commit)
			{
				commit();
			}
			else if(viewId == R.id.btn_create_team_next_team_signs)
			{
				nextTeamSigns();
			}
			else if(viewId == R.id.btn_create_team_team_img)
			{
				popChageImgMenu();
			}
			else if(viewId == R.id.btn_common_head_back)
			{
				if(mInputMethodManager.isActive()){
				 	mInputMethodManager
				 	.hideSoftInputFromWindow(
				 			((ScrollView) findViewById(R.id.sv_create_team))
				 	.getWindowToken(),
				 			InputMethodManager.HIDE_NOT_ALWAYS);
				 }
				finish();
			}
		
		}
	}
	
	/**
	 * On paste into the name or intro field, shortens the clipboard text and shows a toast when
	 * the text is longer than the room left under that field's limit. With no room left, it
	 * empties the clipboard instead. Other menu items and other fields are left alone.
	 */
	private class OwnOnTextContextMenuItem implements
	ExEditText.OnTextContextMenuItem
	{
		
		@Override
		public void onTextContextMenuItem(int itemId, View v)
		{
			
			if (v.getId() == R.id.et_create_team_team_name)
			{
				@SuppressWarnings("deprecation")
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				switch(itemId)
				{
				case android.R.id.paste:
					// 获取要粘贴的字符串并截取符合小组名称长度的
					ExEditText eet = (ExEditText)v;
					// Room left is the limit minus the current length: 25 characters in the name
					// leave 5, so a 10-character clip is too long.
					int cut = TEAM_NAME_MAX_LENGTH-eet.getText().length();
					int length = clip.getText().length();
					if (length>cut) {
						Toast t = Toast.makeText(CreateTeamActivity.this, "小组名称不能超过30个字" , Toast.LENGTH_LONG); 
						t.show();
						if (cut>0){
							clip.setText(clip.getText().toString().subSequence(0, cut-1));
						} else {
							clip.setText("");
						}
					}
					break;
				}
			}
			else if(v.getId() == R.id.ev_create_team_team_intro)
			{
				@SuppressWarnings("deprecation")
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				switch(itemId)
				{
				case android.R.id.paste:
					ExEditText eet = (ExEditText)v;
					int cut = TEAM_INTRO_MAX_LENGTH-eet.getText().length();
					int length = clip.getText().length();
					if (length>cut) {
						Toast t = Toast.makeText(CreateTeamActivity.this, "小组简介不能超过"+TEAM_INTRO_MAX_LENGTH+"个字" , Toast.LENGTH_LONG); 
						t.show();
						if (cut>0){
							clip.setText(clip.getText().toString().subSequence(0, cut-1));
						} else {
							clip.setText("");
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Toggles a tag in the page grid and mirrors the change in selTags. The bean is looked up in
	 * teamTags by the button's text.
	 */
	private class  TeamSignGridListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ExtCheckButton checkButton = (ExtCheckButton)view;
			// Checking another tag is refused while five are selected; unchecking is never
			// blocked.
			if(!checkButton.getCheck() && selTags.size()>= MAX_SIGN_SEL_NUM)
			{
				ToastUtil.showLongToast(mCtx, mCtx.getString(R.string.create_team_team_sign_must_less_5));
			}
			else
			{
				checkButton.setCheck(!checkButton.getCheck());
				if(checkButton.getCheck()){
					TagInfoBean tagInfo =teamTags.getTagInfoByName( 
							checkButton.getText().toString() );
					selTags.addTagInfo(tagInfo);
				}else{
					TagInfoBean tagInfo =teamTags.getTagInfoByName( 
							checkButton.getText().toString() );
					selTags.remove(tagInfo);
				}
				updateCurSelSignCrid();
			}
		}
		
	}
	
	/**
	 * Returns true so the long press is consumed and not also delivered as a click.
	 */
	private class  SelItemGridViewOnLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {			
			popSelSignMenu(position);
			return true;
		}
	
	}
	
	private class  SelItemGridViewOnClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popSelSignMenu(position);
		}
	
	}
	
}
