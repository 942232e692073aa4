/*
 * Shows one community's details and lets members whose role allows editing change its tags,
 * introduction and avatar. The id comes from the LONG_TEAM_OR_COMMUNITY_ID extra.
 * onGetCommunityInfoTask fetches the info, keeps it in communityInfo, and fills in the avatar, a
 * blurred background, the name, the first category, up to five tags and the intro. Touch and click
 * handlers check the stored role before opening the sign editor, the intro editor or the image
 * menu. onActivityResult joins the flows: a successful edit re-fetches the info, a menu choice
 * starts the camera or gallery through GetImageUtil, and a bitmap returned by GetImageUtil is
 * uploaded and shown once the upload reports 200.
 */
package com.nd.schoollife.ui.community.activity;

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

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.utils.ui.BlurUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.GetImageUtil;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.community.adapter.CommunityTagList;
import com.nd.schoollife.ui.community.adapter.CommunityTagSelectedGridviewAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;
import com.nd.schoollife.ui.team.view.PopMenuActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CommunityInfoActivity extends BaseSchoollifeActivity implements OnReloadClickedListener {

    /**
     * Request codes passed to startActivityForResult, so that onActivityResult can tell the intro
     * editor, the sign editor and the image menu apart.
     */
    private static final int START_ALTER_COMMUNITY_INTRO_REQUESTCODE = 2;
    private static final int START_ALTER_COMMUNITY_SIGN_REQUESTCODE = 3;
    private static final int START_CHAGE_USR_IMG_POPMENU_REQUESTCODE = 1;
    private CircleImageView civAvatar;
    /**
     * Package-private. Read from the intent in initContentView, with 1 as the value when the extra
     * is missing, and passed to every task and editor.
     */
    long communityId;
    private CommunityInfoOnTouchListener communityInfoOnTouchListener = null;
    private CommunityInfoOnClickListener communityInfoOnClickListener = null;
    private CommunityTagList taglist = null;
    private GetImageUtil getImageUtil = null;
    /**
     * True while an avatar upload is running; popChageImgMenu will not open the menu until the
     * upload callback clears it.
     */
    private boolean isUpdatingAvatar = false;
    /**
     * Latest fetch result, null until the first fetch returns. Every edit handler checks it for
     * null and checks its role before acting.
     */
    ResultGetCommunityInfo communityInfo = null;

    @Override
    protected View initHeadView(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_common_head_title);
        tvTitle.setText(getString(R.string.community_info));
        return headView;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_community_info);
        civAvatar = (CircleImageView) findViewById(R.id.civ_community_avatar);

        // The fetch starts as soon as the layout is set. Its callback later looks up views from
        // this layout and fills taglist.
        communityId = getIntent().getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 1);
        onGetCommunityInfoTask();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The listeners and taglist built here are the ones initEvent registers and the fetch
        // callback fills, so this must run before initEvent and before the first fetch returns.
        // GetImageUtil receives the saved bundle, the same bundle onSaveInstanceState writes into.
        communityInfoOnTouchListener = new CommunityInfoOnTouchListener();
        communityInfoOnClickListener = new CommunityInfoOnClickListener();
        taglist = new CommunityTagList();
        getImageUtil = new GetImageUtil(this, savedInstanceState);
    }

    /**
     * Reacts to touches rather than clicks, and only on ACTION_UP, so each row or grid responds
     * once per gesture.
     */
    private class CommunityInfoOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int id = v.getId();
                // The sign row and the tag grid open the same editor.
                if (id == R.id.rl_community_info_sign || id == R.id.gv_community_info_signs) {
                    if (communityInfo != null
                        && RoleAuthority.CommunityRole.isAlterCommunityInfoEnable(communityInfo.getRole())) {
                        alterCommunitySign();
                    }
                } else if (id == R.id.rl_community_info_intro) {
                    if (communityInfo != null
                        && RoleAuthority.CommunityRole.isAlterCommunityInfoEnable(communityInfo.getRole())) {
                        alterCommunityIntro();
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the touched view still handles it
            // itself.
            return false;
        }

    }

    /**
     * Back finishes the page. An avatar tap opens the image menu only when the info has loaded and
     * the role allows editing.
     */
    private class CommunityInfoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_common_head_back) {
                finish();
            } else if (id == R.id.civ_community_avatar) {
                if (communityInfo != null
                    && RoleAuthority.CommunityRole.isAlterCommunityInfoEnable(communityInfo.getRole())) {
                    popChageImgMenu();
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.rl_community_info_sign).setOnTouchListener(communityInfoOnTouchListener);
        findViewById(R.id.rl_community_info_intro).setOnTouchListener(communityInfoOnTouchListener);
        findViewById(R.id.gv_community_info_signs).setOnTouchListener(communityInfoOnTouchListener);
        ((Button) findViewById(R.id.btn_common_head_back)).setOnClickListener(communityInfoOnClickListener);
        ((CircleImageView) findViewById(R.id.civ_community_avatar)).setOnClickListener(communityInfoOnClickListener);
        setOnReloadClickListener(this);
    }

    private void alterCommunitySign() {
        Intent intent = new Intent(CommunityInfoActivity.this, AlterCommunitySignActivity.class);
        intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", communityId);
        // Always fills five numbered slots. Each existing tag i sends tagname i and tagid i, and
        // each empty slot sends sign i set to "none". With two tags the extras are tagname0,
        // tagid0, tagname1, tagid1, then sign2, sign3 and sign4.
        for (int i = 0; i < 5; i++) {
            if (i < taglist.size()) {
                intent.putExtra("tagname" + i, taglist.getTagInfoByIndex(i).getName());
                intent.putExtra("tagid" + i, taglist.getTagInfoByIndex(i).getId());
            } else {
                intent.putExtra("sign" + i, "none");
            }
        }

        CommunityInfoActivity.this.startActivityForResult(intent, START_ALTER_COMMUNITY_SIGN_REQUESTCODE);
    }

    private void alterCommunityIntro() {
        Intent intent = new Intent(CommunityInfoActivity.this, AlterCommunityIntroActivity.class);
        // The intro is taken from the text view as currently shown, not from communityInfo.
        intent.putExtra("COMMUNITY_INTRO", ((TextView) findViewById(R.id.tv_community_info_intro)).getText());
        intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", communityId);
        CommunityInfoActivity.this.startActivityForResult(intent, START_ALTER_COMMUNITY_INTRO_REQUESTCODE);
    }

    private void updateUserImage(Bitmap bmp) {
        ImageView ivAvatarImg = (ImageView) findViewById(R.id.iv_community_avatar_bk_img);
        // The background gets the result of blurring with radius 10. A failure while blurring is
        // only logged, and the round avatar below is still set to the unblurred bitmap.
        try {
            Bitmap bmpBlur = BlurUtil.blurFullBitmap(bmp, 10);
            ivAvatarImg.setImageBitmap(bmpBlur);
        } catch (Exception e) {
            e.printStackTrace();
        }
        civAvatar.setImageBitmap(bmp);
    }

    private void onUpdateUserImageTask(final Bitmap bmp) {
        CommunityTask.CommunityTaskCallback onUpdateUserImageTaskCallback = new CommunityTask.CommunityTaskCallback() {

            @Override
            public void onProcessPreExecute() {
                // Set before the upload starts, so the image menu cannot be opened again
                // mid-upload.
                isUpdatingAvatar = true;
                showLoading();
            }

            @Override
            public void onProcessingPostExecute(Object returnObj) {
                dismissLoading();
                if ((returnObj != null) && (returnObj instanceof SchoolLifeResultBase)) {
                    // Only result code 200 shows the new bitmap. It is shown locally without
                    // re-fetching the info, and any other outcome leaves the old avatar in place.
                    if (((SchoolLifeResultBase) returnObj).getResultCode() == 200) {
                        updateUserImage(bmp);
                    }
                }
                // Cleared on every outcome, failure included, so the menu can be opened again.
                isUpdatingAvatar = false;
            }

            @Override
            public void onProcessingExecute(Object... values) {
            }

        };

        CommunityTask task = new CommunityTask(this, CommunityTask.COMMIT_COMMUNITY_NEW_AVATAR, CallStyle.CALL_STYLE_SUBMIT,
                                               onUpdateUserImageTaskCallback);
        // The file uploaded is the crop output path held by GetImageUtil; the bitmap argument is
        // only used for display after success.
        String uri = getImageUtil.getCropImgUri().getPath();
        task.execute(String.valueOf(communityId), uri);
    }

    private void onGetCommunityInfoTask() {
        CommunityTask.CommunityTaskCallback onGetCommunityInfoTaskCallback = new CommunityTask.CommunityTaskCallback() {

            @Override
            public void onProcessPreExecute() {
                // Content is hidden at the start of every fetch, re-fetches after edits included,
                // and shown again only on success.
                ScrollView scrlParent = (ScrollView) findViewById(R.id.sv_community_info);
                scrlParent.setVisibility(View.GONE);
            }

            @Override
            public void onProcessingPostExecute(Object returnObj) {
                // Stored even when the fetch fails, so a null result blocks every edit action
                // until a later fetch succeeds.
                communityInfo = (ResultGetCommunityInfo) returnObj;
                if ((communityInfo != null) && (communityInfo.getResultCode() == 200)) {
                    String key = communityInfo.getAvatar();
                    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {}

                        @Override
                        public void onLoadingProgress(long current, long total) {}

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            // When the avatar cannot be loaded, the bundled community header
                            // drawable is used for both the avatar and the blurred background.
                            Drawable d = getResources().getDrawable(R.drawable.ic_community_header);
                            BitmapDrawable bd = (BitmapDrawable) d;
                            updateUserImage(bd.getBitmap());
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                            updateUserImage(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {}

                    };
                    CommunityUtils.showAvatar(communityId, key, civAvatar, imageLoadingListener);

                    String name = communityInfo.getName();
                    TextView tvName = (TextView) findViewById(R.id.tv_community_info_community_name);
                    tvName.setText(name);

                    CommunityCategoryInfoBean[] categorys = communityInfo.getCategory();
                    TextView tvCategory = (TextView) findViewById(R.id.tv_community_info_category);
                    // Only the first category is shown.
                    tvCategory.setText(categorys[0].getName());

                    CommunityTagInfoBean[] tags = communityInfo.getTags();
                    // Cleared first so a re-fetch replaces the tags instead of appending to them.
                    taglist.clear();
                    int size = 0;
                    // Tags are capped at five, matching the five slots alterCommunitySign sends.
                    // Seven tags keep tags 0 to 4, and three tags keep all three.
                    if (tags.length < 5) {
                        size = tags.length;
                    } else {
                        size = 5;
                    }
                    for (int i = 0; i < size; i++) {
                        taglist.addTagInfo(tags[i]);
                    }

                    GridView gvcommunitySign = (GridView) findViewById(R.id.gv_community_info_signs);
                    // A new adapter is built on each successful fetch and bound to the shared
                    // taglist.
                    CommunityTagSelectedGridviewAdapter tagadapter = new CommunityTagSelectedGridviewAdapter(
                                                                                                         CommunityInfoActivity.this,
                                                                                                         taglist);
                    gvcommunitySign.setAdapter(tagadapter);

                    TextView tvIntro = (TextView) findViewById(R.id.tv_community_info_intro);
                    tvIntro.setText(communityInfo.getIntro());

                    ScrollView scrlParent = (ScrollView) findViewById(R.id.sv_community_info);
                    scrlParent.setVisibility(View.VISIBLE);
                } else {
                    // On failure the content stays hidden. A toast is shown unless the result is
                    // null or its code is -100.
                    if (communityInfo != null && communityInfo.getResultCode() != -100) {
                        ToastUtil.showShortToast(CommunityInfoActivity.this,
                                                 CommunityInfoActivity.this.getString(R.string.loading_faild));
                    }
                }
            }

            @Override
            public void onProcessingExecute(Object... values) {
            }
        };

        CommunityTask task = new CommunityTask(this, CommunityTask.GET_COMMUNITY_INFO, CallStyle.CALL_STYLE_INIT,
                                               onGetCommunityInfoTaskCallback);
        task.execute(String.valueOf(communityId));

    }

    private void popChageImgMenu() {
        // Does nothing while an upload is running.
        if (!isUpdatingAvatar) {
            int[] viewIds = { R.id.btn_chage_img_from_camera, R.id.btn_chage_img_from_photos,
                             R.id.btn_chage_img_cancel, R.id.rl_chage_usr_img_popmenu };
            // Each view id is paired with the result code at the same index. Camera gives 1 and
            // gallery gives 2; the cancel button and the menu background give 0, which
            // onActivityResult ignores.
            int[] results = { 1, 2, 0, 0 };
            Intent intent = PopMenuActivity.getPopMenuIntent(this, R.layout.popmenu_change_usrimg, viewIds, results,
                                                             viewIds.length);
            startActivityForResult(intent, START_CHAGE_USR_IMG_POPMENU_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful intro or sign edit re-fetches the whole info rather than patching the
        // views.
        if (requestCode == START_ALTER_COMMUNITY_INTRO_REQUESTCODE && resultCode == AlterCommunityIntroActivity.RESULT_OK) {
            onGetCommunityInfoTask();
        }
        if (requestCode == START_ALTER_COMMUNITY_SIGN_REQUESTCODE && resultCode == AlterCommunitySignActivity.RESULT_OK) {
            onGetCommunityInfoTask();
        }

        // Menu results 1 and 2 start the camera or the gallery, and 0 does nothing. Every other
        // request code, the editor codes above included, is offered to GetImageUtil, and only a
        // non-null bitmap from it starts an upload.
        if (requestCode == START_CHAGE_USR_IMG_POPMENU_REQUESTCODE) {
            switch (resultCode) {
                case 1:
                    getImageUtil.doTakePhoto();
                    break;
                case 2:
                    getImageUtil.doPickPhotoFromGallery();
                    break;
            }
        } else {
            Bitmap bmp = getImageUtil.onActivityResult(requestCode, resultCode, data);
            if (bmp != null) {
                onUpdateUserImageTask(bmp);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReloadClicked() {
        onGetCommunityInfoTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null until initData has run. The bundle written here is the one later given to
        // GetImageUtil's constructor in initData.
        if (getImageUtil != null) {
            getImageUtil.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
