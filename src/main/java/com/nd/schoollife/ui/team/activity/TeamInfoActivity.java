/*
 * Shows one team's profile (avatar with a blurred copy behind it, name, first category, up to five
 * tags, introduction) and lets members whose grade allows it change the tags, introduction and
 * avatar. The fetch task reads teamId from the intent, fills the views and stores the first
 * returned record in teamInfo, which the touch and click listeners consult for the member's grade.
 * Tag and introduction edits run in child activities started for a result, and a successful return
 * starts a new fetch. Avatar changes go through a popup menu, then camera or gallery via
 * GetImageUtil, then an upload task; the new image is shown only after the server answers 200.
 */
package com.nd.schoollife.ui.team.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.structure.GetTeamInfoSuccListBean;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.utils.ui.BlurUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.GetImageUtil;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.team.adapter.TagSelectedGridviewAdapter;
import com.nd.schoollife.ui.team.adapter.TeamTagList;
import com.nd.schoollife.ui.team.task.TeamTask;
import com.nd.schoollife.ui.team.view.PopMenuActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class TeamInfoActivity extends BaseSchoollifeActivity implements OnReloadClickedListener{

	/**
	 * Each child screen gets its own request code so onActivityResult can tell the returns apart;
	 * the popup menu uses 1.
	 */
	private static final int START_ALTER_TEAM_INTRO_REQUESTCODE = 2;
	private static final int START_ALTER_TEAM_SIGN_REQUESTCODE = 3;

	long teamId;
	private TeamInfoOnTouchListener teamInfoOnTouchListener = null;//团队信息界面页面的触摸事件监听器
	private TeamInfoOnClickListener teamInfoOnClickListener = null;
	private TeamTagList taglist=null;
	CircleImageView civAvatar;
	private static final int START_CHAGE_USR_IMG_POPMENU_REQUESTCODE = 1;
	private GetImageUtil getImageUtil = null;
	/**
	 * True from the start of an avatar upload until its result arrives; while set, popChageImgMenu
	 * does nothing, so a second upload cannot be started.
	 */
	private boolean isUpdatingAvatar = false;

	@Override
	protected View initHeadView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_head,null);
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_common_head_title);
		tvTitle.setText(R.string.team_info);
		return view;
	}

	@Override
	protected void initContentView() {
		this.setContentView(R.layout.activity_team_info);
		civAvatar = (CircleImageView)this.findViewById(R.id.civ_team_avatar);
		onGetTeamInfoTask();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Falls back to 0 when the intent carries no team id.
		teamId = getIntent().getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0);
		teamInfoOnTouchListener = new TeamInfoOnTouchListener();
		teamInfoOnClickListener = new TeamInfoOnClickListener();
		taglist = new TeamTagList();
		getImageUtil = new GetImageUtil(this,savedInstanceState);
	}

	@Override
	protected void initEvent() {
		// All three views share one touch listener, which returns false so the views still handle
		// the touch themselves.
		this.findViewById(R.id.rl_team_info_sign).setOnTouchListener(teamInfoOnTouchListener);
		this.findViewById(R.id.rl_team_info_intro).setOnTouchListener(teamInfoOnTouchListener);
		this.findViewById(R.id.gv_team_info_signs).setOnTouchListener(teamInfoOnTouchListener);
		((Button)this.findViewById(R.id.btn_common_head_back)).setOnClickListener(teamInfoOnClickListener);
		civAvatar.setOnClickListener(teamInfoOnClickListener);
		this.setOnReloadClickListener(this);
	}
	/**
	 * 启动修改团队标签界面
	 */
	private void alterTeamSign(){
		Intent it = new Intent(this,AlterTeamSignActivity.class);
		it.putExtra("LONG_TEAM_OR_COMMUNITY_ID", teamId);
		// Always writes five tagname extras: with two tags, slots 0 and 1 get real names and ids,
		// and slots 2 to 4 get "none" and no tagid.
		for(int i=0;i<5;i++){
			if(i<taglist.size()){
				it.putExtra("tagname"+i, taglist.getTagInfoByIndex(i).getName());
				it.putExtra("tagid"+i,taglist.getTagInfoByIndex(i).getId());
			}else{
				it.putExtra("tagname"+i, "none");
			}
		}
		startActivityForResult(it, START_ALTER_TEAM_SIGN_REQUESTCODE);
	}
	/**
	 * 启动修改团队介绍界面
	 */
	private void alterTeamIntro(){
		Intent it = new Intent(this,AlterTeamIntroActivity.class);
		// Passes the introduction text currently on screen, so the editor starts from what the
		// user sees.
		it.putExtra("TEAM_INTRO", ((TextView)this.findViewById(R.id.tv_team_info_intro)).getText());
		it.putExtra("LONG_TEAM_OR_COMMUNITY_ID", teamId);
		startActivityForResult(it, START_ALTER_TEAM_INTRO_REQUESTCODE);

	}

	/**
	 * 更新团队Logo
	 * @param bmp
	 */
	private void updateUserImage(Bitmap bmp) {

		ImageView ivAvatarImg = (ImageView) findViewById(R.id.iv_team_avatar_bk_img);
		try {
			// Blur radius 10 is for the background image only; an exception here is caught so the
			// sharp avatar below is still set.
			Bitmap bmpBlur = BlurUtil.blurFullBitmap(bmp, 10);
			ivAvatarImg.setImageBitmap(bmpBlur);
		} catch (Exception e) {
			e.printStackTrace();
		}
		civAvatar.setImageBitmap(bmp);
	}

	/**
	 * 上传头像
	 */
	private void onUpdateUserImageTask(final Bitmap bmp) {
		TeamTask.TeamTaskCallback cTeamTaskCallBack = new TeamTask.TeamTaskCallback() {

			@Override
			public void onProcessPreExecute() {
				isUpdatingAvatar = true;
			}

			@Override
			public void onProcessingPostExecute(Object result) {
				// The bitmap is shown only on result code 200; the busy flag is cleared for any
				// result, so a failed upload can be retried.
				if (result != null && result instanceof ForumResultBase) {
					if (((ForumResultBase)result).getResultCode() == 200){
						updateUserImage(bmp);
					}
				}
				isUpdatingAvatar = false;

			}

			@Override
			public void onProcessingExecute(Object... values) {

			}
		};
		TeamTask mTask = new TeamTask(this,
				TeamTask.COMMIT_TEAM_NEW_AVATAR, CallStyle.CALL_STYLE_SUBMIT,
				cTeamTaskCallBack);
		// The server receives the team id as a string and the file path of the cropped image kept
		// by GetImageUtil; bmp is used only for display.
		mTask.execute("" + teamId, getImageUtil.getCropImgUri().getPath());
	}
	/**
	 * 初始化团队信息任务
	 */
	private void onGetTeamInfoTask() {
		TeamTask.TeamTaskCallback cTeamTaskCallBack = new TeamTask.TeamTaskCallback() {

			@Override
			public void onProcessPreExecute() {
				ScrollView tmpView = (ScrollView)TeamInfoActivity.this.findViewById(R.id.sv_team_info);
				// The whole profile stays hidden while loading and becomes visible again only on a
				// successful result.
				tmpView.setVisibility(View.GONE);

			}

			@Override
			public void onProcessingPostExecute(Object result) {
				ResultGetTeamInfo resultBean = (ResultGetTeamInfo) result;
				// Success needs code 200 and a non-empty list; only the first entry is used.
				if (resultBean.getResultCode() == 200 && resultBean.getSucc_list() != null && resultBean.getSucc_list().size() >0){
					teamInfo = resultBean.getSucc_list().get(0);
					String avatarPath = TeamUtils.getTeamAvatarUrl(teamInfo.getAvatar());
					// A null or empty avatar URL falls back to the bundled default header image,
					// as does a failed download.
					if (avatarPath == null || avatarPath.equals("")){
						Drawable d = getResources().getDrawable(R.drawable.ic_community_header);  
						BitmapDrawable bd = (BitmapDrawable) d;  
						updateUserImage(bd.getBitmap());  
					}else{
						ImageLoader.getInstance().displayImage(avatarPath, civAvatar, SchoolLifeGlobal.imgLoaderOptions,new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingProgress(long current, long total) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								Drawable d = getResources().getDrawable(R.drawable.ic_community_header);  
								BitmapDrawable bd = (BitmapDrawable) d;  
								updateUserImage(bd.getBitmap());
					
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
								updateUserImage(bmp);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
					}
	
					//填充团队名称
					String name = teamInfo.getName();
					TextView tvName = (TextView)TeamInfoActivity.this.findViewById(R.id.tv_team_info_team_name);
					tvName.setText(name);



					CategoryInfoBean[] categorys = teamInfo.getCategory();
					TextView tvCategory = (TextView)TeamInfoActivity.this.findViewById(R.id.tv_team_info_category);
					// Only the first category is shown.
					tvCategory.setText(categorys[0].getName());
					TagInfoBean[] tags  = teamInfo.getTags();
					// Caps the tags at five to match the five slots passed to the tag editor;
					// seven tags give five.
					int size = tags.length>5?5:tags.length;
					// Cleared first so a new fetch after an edit replaces the tags rather than
					// appending to them.
					taglist.clear();
					for (int i = 0; i < size; i++){
						taglist.addTagInfo(tags[i]);
					}
					GridView gvTeamSign = (GridView)TeamInfoActivity.this.findViewById(R.id.gv_team_info_signs);
					gvTeamSign.setAdapter(new TagSelectedGridviewAdapter(TeamInfoActivity.this,taglist));
					TextView tvIntro = (TextView)TeamInfoActivity.this.findViewById(R.id.tv_team_info_intro);
					tvIntro.setText(teamInfo.getIntro());
					ScrollView sv = (ScrollView) TeamInfoActivity.this.findViewById(R.id.sv_team_info);
					sv.setVisibility(View.VISIBLE);


				}else if(((ForumResultBase) result).getResultCode() != -100) {
						// No failure toast is shown when the result code is -100.
						ToastUtil.showShortToast(TeamInfoActivity.this, getString(R.string.loading_faild));
				}
			}

			@Override
			public void onProcessingExecute(Object... values) {

			}
		};
		TeamTask mTask = new TeamTask(this,
				TeamTask.GET_TEAM_INFO, CallStyle.CALL_STYLE_INIT,null,
				cTeamTaskCallBack);
		mTask.execute("" + teamId);
	}
	/**
	 * 弹出更换团队头像菜单（头像上传中时不弹出）
	 */
	private void popChageImgMenu(){
		if (isUpdatingAvatar == false){
			// Maps the four views to results in order: the camera button returns 1, the gallery
			// button 2, the cancel button and the outer layout 0. onActivityResult acts only on 1
			// and 2.
			int[] viewId = new int[] {R.id.btn_chage_img_from_camera,R.id.btn_chage_img_from_photos,R.id.btn_chage_img_cancel,R.id.rl_chage_usr_img_popmenu};
			int[] result = new int[] {1,2,0,0};
			Intent it = PopMenuActivity.getPopMenuIntent(this, R.layout.popmenu_change_usrimg, viewId,result, viewId.length);
			startActivityForResult(it, START_CHAGE_USR_IMG_POPMENU_REQUESTCODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful introduction or tag edit starts a new fetch, so the screen shows the saved
		// values.
		if (requestCode == START_ALTER_TEAM_INTRO_REQUESTCODE && resultCode == AlterTeamIntroActivity.RESULT_OK){
			onGetTeamInfoTask();
		}
		if (requestCode == START_ALTER_TEAM_SIGN_REQUESTCODE && resultCode == AlterTeamSignActivity.RESULT_OK){
			onGetTeamInfoTask();
		}
		// Any other request code, including the introduction and tag ones, falls to the else
		// branch and is passed to GetImageUtil; only a non-null bitmap starts an upload.
		if (requestCode == START_CHAGE_USR_IMG_POPMENU_REQUESTCODE){
			switch (resultCode) {
			case 1:
				getImageUtil.doTakePhoto();
				break;
			case 2:
				getImageUtil.doPickPhotoFromGallery();
				break;
			default:
				break;
			}
		}else {
			Bitmap bmp = getImageUtil.onActivityResult(requestCode, resultCode, data);
			if (bmp != null){
				onUpdateUserImageTask(bmp);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	GetTeamInfoSuccListBean teamInfo = null;
	private class TeamInfoOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only when the finger is lifted, so one tap opens at most one editor.
			if (event.getAction() == MotionEvent.ACTION_UP){
				int id = v.getId();
				// The tag row and the tag grid both open the tag editor; any other view with this
				// listener (the introduction row) opens the introduction editor.
				if (id == R.id.rl_team_info_sign || id == R.id.gv_team_info_signs) {
					// Editing is offered only when the member's grade from the last fetch permits
					// it; otherwise the touch does nothing.
					if (RoleAuthority.TeamRole.isAlterTeamInfoEnable(teamInfo.getGrade())){
						alterTeamSign();
					}
				} else {
					if (RoleAuthority.TeamRole.isAlterTeamInfoEnable(teamInfo.getGrade())){
						alterTeamIntro();
					}
				}
			}
			return false;
		}

	}

	private class TeamInfoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_common_head_back) {
				TeamInfoActivity.this.finish();
			} else if (id == R.id.civ_team_avatar) {
				// The avatar menu uses the same grade check as the tag and introduction editors.
				if (RoleAuthority.TeamRole.isAlterTeamInfoEnable(teamInfo.getGrade())){
					popChageImgMenu();
				}
			}
			
		}

	}

	@Override
	public void onReloadClicked() {
		// Retrying after a failed load simply repeats the fetch.
		onGetTeamInfoTask();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// GetImageUtil was built from savedInstanceState in initData, so its state is written into
		// the same bundle here; the null check covers the case where it was never created.
		if (getImageUtil != null){
			getImageUtil.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}


}
