/*
 * Lets the user create a community: a name, an intro, an avatar image, one category and up to five
 * tags, which are then sent as a single submit request. On setup, two CommunityTask loads run, one
 * for the category list and one for the first batch of tags, and their callbacks build the radio
 * buttons and the tag grid. Tapping a tag adds it to selTags or removes it, and a second grid
 * shows the current selection. The avatar flow goes from a PopMenuActivity result to GetImageUtil
 * and then to updateUserImage. commit() checks the text fields first and only then calls
 * onCommitTask, which sends avatar path, name, category id, colon-joined tag ids and intro.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.CommunityErrorBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.utils.ui.BlurUtil;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.GetImageUtil;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.community.adapter.CommunityCategoryList;
import com.nd.schoollife.ui.community.adapter.CommunityTagList;
import com.nd.schoollife.ui.community.adapter.CommunityTagSelectedGridviewAdapter;
import com.nd.schoollife.ui.community.adapter.CommunityTagSelectingGridviewAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;
import com.nd.schoollife.ui.team.view.ExEditText;
import com.nd.schoollife.ui.team.view.ExRadioButton;
import com.nd.schoollife.ui.team.view.ExRadioGroup;
import com.nd.schoollife.ui.team.view.ExtCheckButton;
import com.nd.schoollife.ui.team.view.PopMenuActivity;

import java.util.List;

public class CreateCommunityActivity extends BaseSchoollifeActivity implements GestureDetector.OnGestureListener {
    public static final String TAG = CreateCommunityActivity.class.getSimpleName();
    /**
     * Tags the user has picked; these persist across tag batches, and CommunitySignGridListener
     * caps them at MAX_SIGN_SEL_NUM.
     */
    private CommunityTagList selTags = null; // 选中的标签
    /**
     * Tags of the batch now shown in the tag grid; each successful batch load clears and refills
     * it.
     */
    private CommunityTagList communityTags = null; // 普通标签

    /**
     * Filled by the category load; at commit it maps the checked radio button's title back to a
     * category id.
     */
    private CommunityCategoryList communityCategorys = null; // 类别

    private InputMethodManager mInputMethodManager;

    /**
     * Request code for the avatar PopMenuActivity; onActivityResult sends every other request code
     * to GetImageUtil.
     */
    private static final int START_CHAGE_USR_IMG_POPMENU_REQUESTCODE = 1;

    /**
     * Holds one ExRadioButton per loaded category, so only one category is checked at a time.
     */
    ExRadioGroup communityTypeRadioGroup = null;
    CreateCommunityOnClickListener createCommunityOnClickListener = null;
    OwnOnTextContextMenuItem ownOnTextContextMenuItem = null;

    private GetImageUtil getImageUtil = null;
    /**
     * Fed the scroll view's touch events; only onScroll acts on them, to hide the soft keyboard.
     */
    private GestureDetector mGestureDetector;
    public static final int MAX_SIGN_SEL_NUM = 5;
    public static final int COMMUNITY_NAME_MAX_LENGTH = 30;
    public static final int COMMUNITY_INTRO_MAX_LENGTH = 140;
    /**
     * Page size for tag batches, passed as the second task argument and used in the paging test.
     */
    public static final int CATEGORIES_NUM = 12;

    /**
     * Inflates the shared header, sets the title and turns the back button into a 20dp square with
     * a clear icon; its clicks are wired later in initEvent.
     */
    @Override
    protected View initHeadView(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
        ((TextView) headView.findViewById(R.id.tv_common_head_title)).setText(R.string.create_community);
        Button btnBack = (Button) headView.findViewById(R.id.btn_common_head_back);
        ViewGroup.LayoutParams layoutParams = btnBack.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2px(this, 20);
        layoutParams.height = DisplayUtil.dip2px(this, 20);
        btnBack.setLayoutParams(layoutParams);
        btnBack.setBackgroundResource(R.drawable.search_community_clear);
        return headView;
    }

    @Override
    protected void initContentView() {
        // The layout must be set before the category load starts, because that task's callbacks
        // look up views by id.
        setContentView(R.layout.activity_create_community);
        initCommunityTypeRadioGroup();

        // Shows the default header image, blurred and sharp, until the user picks another one.
        BitmapDrawable bmp = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_community_header);
        updateUserImage(bmp.getBitmap());
    }

    /**
     * Creates the listeners, tag and category containers and helpers that the other init steps and
     * callbacks use.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        createCommunityOnClickListener = new CreateCommunityOnClickListener();
        ownOnTextContextMenuItem = new OwnOnTextContextMenuItem();
        selTags = new CommunityTagList();
        communityTags = new CommunityTagList();
        communityCategorys = new CommunityCategoryList();

        communityTypeRadioGroup = new ExRadioGroup();
        // GetImageUtil gets the saved state so a crop in progress can survive recreation;
        // onSaveInstanceState hands the outgoing bundle back to it.
        getImageUtil = new GetImageUtil(this, savedInstanceState);
        // The activity acts as both context and OnGestureListener here.
        mGestureDetector = new GestureDetector(this);
    }

    /**
     * Wires the buttons, grids and length watchers, and finally starts loading the first tag
     * batch.
     */
    @Override
    protected void initEvent() {
        ((Button) findViewById(R.id.btn_create_community_next_community_signs)).setOnClickListener(createCommunityOnClickListener);
        ((Button) findViewById(R.id.btn_create_community_commit)).setOnClickListener(createCommunityOnClickListener);
        ((Button) findViewById(R.id.btn_create_community_community_img)).setOnClickListener(createCommunityOnClickListener);
        ((Button) findViewById(R.id.btn_common_head_back)).setOnClickListener(createCommunityOnClickListener);
        ((ScrollView) findViewById(R.id.sv_create_community)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every listener callback except onScroll returns false, and onScroll also returns
                // false, so the detector does not consume the touch and the ScrollView still
                // scrolls.
                return mGestureDetector.onTouchEvent(event);
            }
        });
        ExEditText eetCommunityName = (ExEditText) findViewById(R.id.et_create_community_community_name);
        // Caps the name at COMMUNITY_NAME_MAX_LENGTH (30) while typing; commit() checks the length
        // again.
        eetCommunityName.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, COMMUNITY_NAME_MAX_LENGTH, eetCommunityName));
        ExEditText eetCommunityIntro = (ExEditText) findViewById(R.id.ev_create_community_community_intro);
        eetCommunityIntro.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, COMMUNITY_INTRO_MAX_LENGTH, eetCommunityIntro));

        GridView gvSelSign = (GridView) findViewById(R.id.gv_create_community_sel_signs);
        gvSelSign.setOnItemLongClickListener(new SelItemGridViewOnLongClickListener());
        gvSelSign.setOnItemClickListener(new SelItemGridViewOnClickListener());

        GridView gvCommunitySign = (GridView) findViewById(R.id.gv_create_community_community_signs);
        gvCommunitySign.setOnItemClickListener(new CommunitySignGridListener());

        // The first call hits the else branch of the paging test because mTotalCategory is still
        // 0, so page 1 is requested.
        nextCommunitySigns();
    }

    /**
     * Page most recently requested for tag batches; starts at 1 and wraps back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Total tag count from the latest tag response. The next paging decision uses this value, so
     * it lags one request behind.
     */
    private int mTotalCategory = 0;

    /**
     * Called on start and by the "next signs" button; each call fetches the following batch of
     * tags.
     */
    public void nextCommunitySigns() {
        onNextCommunitySignTask();
    }

    /**
     * 下一批站队标签
     */
    private void onNextCommunitySignTask() {
        // Hides the spinner in both outcomes; on success it swaps in the new batch and shows the
        // tag group.
        CommunityTask.CommunityTaskCallback callback = new CommunityTask.CommunityTaskCallback() {

            @Override
            public void onProcessingPostExecute(Object result) {
                // A result is used only if it is a SchoolLifeResultBase with code 200; anything
                // else, null included, goes to the failure branch.
                if (result != null && result instanceof SchoolLifeResultBase
                        && ((SchoolLifeResultBase) result).getResultCode() == 200) {
                    ResultGetCommunityTags tags = (ResultGetCommunityTags) result;
                    List<CommunityTagInfoBean> tagInfos = tags.getList();
                    // Saved for the next paging decision in onNextCommunitySignTask.
                    mTotalCategory = tags.getTotal();
                    
                    // The old batch is cleared, but selTags is not, so tags picked on earlier
                    // pages stay selected.
                    communityTags.clear();
                    communityTags.setTagInfo(tagInfos);

                    ProgressBar pbLoadingSign = (ProgressBar) findViewById(R.id.pb_create_community_load_community_signs);
                    pbLoadingSign.setVisibility(View.GONE);

                    GridView gvSignGroup = (GridView) findViewById(R.id.gv_create_community_community_signs);
                    // A new adapter is built for each batch and given both lists, selTags and the
                    // new batch.
                    gvSignGroup.setAdapter(new CommunityTagSelectingGridviewAdapter(CreateCommunityActivity.this, selTags,
                            communityTags));
                    ((LinearLayout) findViewById(R.id.ll_create_community_sign_signs_group)).setVisibility(View.VISIBLE);
                } else {
                    ProgressBar pbLoadingSign = (ProgressBar) findViewById(R.id.pb_create_community_load_community_signs);
                    pbLoadingSign.setVisibility(View.GONE);
                    // Toasts are skipped once the activity is no longer running, because the task
                    // can finish after the screen has closed.
                    if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG)) {
                        ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.community_get_sign_failed));
                    }
                }
            }

            @Override
            public void onProcessingExecute(Object... values) {
            }

            @Override
            public void onProcessPreExecute() {
                ((ProgressBar) findViewById(R.id.pb_create_community_load_community_signs)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_create_community_sign_signs_group)).setVisibility(View.GONE);
            }
        };
        // The task is built before the page test, and the same callback serves both branches.
        CommunityTask task = new CommunityTask(this, CommunityTask.NEXT_COMMUNITY_SIGN,
                CallStyle.CALL_STYLE_LOADMORE, callback);

        // Move to the next page while earlier pages hold fewer than the total, otherwise wrap.
        // With a total of 30: page 1 (12 < 30) leads to page 2, page 2 (24 < 30) leads to page 3,
        // and page 3 (36 ≥ 30) goes back to page 1.
        if (mCurrentPage * CATEGORIES_NUM < mTotalCategory) {
            mCurrentPage++;
            task.execute("" + mCurrentPage, "" + CATEGORIES_NUM);
        } else {
            mCurrentPage = 1;
            task.execute("" + mCurrentPage, "" + CATEGORIES_NUM);
        }
    }

    /**
     * 初始化团队分类
     * 
     */
    private void initCommunityTypeRadioGroup() {
        onUpdateCommunityTypeTask();
    }

    /**
     * 按照服务器推荐资源规划分类单选框，更新UI
     * 
     */
    private void onUpdateCommunityTypeTask() {
        // On success it builds one radio button per category, separated by thin dividers, and then
        // shows the group; on failure it hides the spinner and toasts.
        CommunityTask.CommunityTaskCallback callback = new CommunityTask.CommunityTaskCallback() {

            @Override
            public void onProcessingPostExecute(Object result) {
                // Same success test as the tag load: a non-null SchoolLifeResultBase with code
                // 200.
                if (result != null && result instanceof SchoolLifeResultBase
                        && ((SchoolLifeResultBase) result).getResultCode() == 200) {
                    // 获取服务器返回的值
                    ResultGetAllCommunityCategory typeResult = (ResultGetAllCommunityCategory) result;
                    LinearLayout llButtonGroup = (LinearLayout) findViewById(R.id.ll_create_community_community_type_group);
                    // Button height is 41dp converted to pixels, while the side margins below are
                    // raw pixel values.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtil.dip2px(CreateCommunityActivity.this, 41));
                    params.leftMargin = 70;
                    params.rightMargin = 56;
                    // 更新分类到本地
                    communityCategorys.setCategoryInfo(typeResult.getList());
                    // With no categories the loop adds nothing, and the group is still shown,
                    // empty.
                    int size = communityCategorys.size();
                    for (int i = 0; i < size; i = i + 1) {

                        CommunityCategoryInfoBean typeInfo = communityCategorys.getCategoryInfoByIndex(i);
                        ExRadioButton button = new ExRadioButton(CreateCommunityActivity.this);
                        button.init();
                        button.setTitle(typeInfo.getName());
                        button.setCheckImgResId(R.drawable.btn_create_team_team_type_checked);
                        button.updateCheck();
                        // Joining the group before setCheck(true) is called on the first button
                        // lets the group track which button is checked.
                        communityTypeRadioGroup.addExRadioButton(button);
                        llButtonGroup.addView(button, params);
                        // 默认选择第一个
                        if (i == 0) {
                            button.setCheck(true);
                        }
                        // A divider goes after every button except the last: three categories give
                        // button, line, button, line, button.
                        if (i != size - 1) {
                            ImageView ivDivisionLine = new ImageView(CreateCommunityActivity.this);
                            ivDivisionLine.setBackgroundColor(0xafe5e5e5);
                            // The divider is 1 pixel high and inset 40px on each side.
                            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            bottomParams.leftMargin = 40;
                            bottomParams.rightMargin = 40;
                            llButtonGroup.addView(ivDivisionLine, bottomParams);
                        }
                    }
                    ((ProgressBar) findViewById(R.id.pb_create_community_load_community_type)).setVisibility(View.GONE);
                    llButtonGroup.setVisibility(View.VISIBLE);
                } else {
                    ((ProgressBar) findViewById(R.id.pb_create_community_load_community_type)).setVisibility(View.GONE);
                    if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG)) {
                        ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.community_get_category_failed));
                    }
                }
            }

            @Override
            public void onProcessingExecute(Object... values) {
            }

            @Override
            public void onProcessPreExecute() {
                ((ProgressBar) findViewById(R.id.pb_create_community_load_community_type)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_create_community_community_type_group)).setVisibility(View.GONE);
            }
        };
        CommunityTask task = new CommunityTask(this, CommunityTask.GET_COMMUNITY_CATEGORY,
                CallStyle.CALL_STYLE_LOADMORE, callback);
        // The category request takes a single empty-string argument.
        task.execute("");
    }

    /**
     * 拍照修改用户头像
     * 
     */
    private void chageUsrImageCamera() {
        Toast toast = Toast.makeText(this, "chage usr img from camera", Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 从相册修改用户头像
     * 
     */
    private void chageUsrImagePhotos() {
        Toast toast = Toast.makeText(this, "chage usr img from photo", Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Uses one bitmap twice: a blurred copy with radius 10 fills the header background, and the
     * unblurred bitmap goes into the round avatar.
     */
    private void updateUserImage(Bitmap bmp) {
        ImageView ivAvatarImg = (ImageView) findViewById(R.id.iv_create_community_community_img);
        CircleImageView civAvatar = (CircleImageView) findViewById(R.id.civ_community_avatar);
        Bitmap bmpBlur = BlurUtil.blurFullBitmap(bmp, 10);
        ivAvatarImg.setImageBitmap(bmpBlur);
        civAvatar.setImageBitmap(bmp);
    }

    /**
     * 弹出修改头像菜单
     * 
     */
    private void popChageImgMenu() {
        // viewIds and results are parallel arrays. The fourth entry, the popup's root layout, also
        // yields 0, so tapping it acts like cancel.
        int[] viewIds = { R.id.btn_chage_img_from_camera, R.id.btn_chage_img_from_photos, R.id.btn_chage_img_cancel,
                R.id.rl_chage_usr_img_popmenu };
        // 1: 拍照, 2: 相册, 0: 取消
        int[] results = { 1, 2, 0, 0 };
        Intent intent = PopMenuActivity.getPopMenuIntent(this, R.layout.popmenu_change_usrimg, viewIds, results,
                viewIds.length);
        // The chosen option comes back as the resultCode in onActivityResult.
        startActivityForResult(intent, START_CHAGE_USR_IMG_POPMENU_REQUESTCODE);
    }

    /**
     * Handles two stages: the popup's choice starts the camera or the gallery, and the results of
     * those requests are turned into a bitmap by GetImageUtil.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_CHAGE_USR_IMG_POPMENU_REQUESTCODE) {
            // Codes 1 and 2 start the camera and the gallery; 0 (cancel or outside tap) and any
            // other code do nothing.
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
        } else {
            // GetImageUtil returns null when the result is not an image it handles, and the shown
            // avatar then stays as it was.
            Bitmap bmp = getImageUtil.onActivityResult(requestCode, resultCode, data);
            if (bmp != null) {
                updateUserImage(bmp);
            }
        }
        // The super call runs after the handling here, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新当前所有选择的队标签
     * 
     */
    private void updateCurSelSignCrid() {
        // Builds a new adapter so the selected-tags grid shows selTags as it is now, after any add
        // or remove.
        GridView gvSelItem = (GridView) findViewById(R.id.gv_create_community_sel_signs);
        gvSelItem.setAdapter(new CommunityTagSelectedGridviewAdapter(this, selTags));
    }

    /**
     * Clears the check mark in the tag grid for a tag removed from the selection. getChildAt uses
     * the visible child index, so the first visible position is taken off and a cell scrolled out
     * of view is left alone; a tag absent from the current batch (find < 0) is skipped.
     */
    private void uncheckCommunitySign(String item) {
        int find = communityTags.findTagInfoByName(item);
        if (find >= 0) {
            GridView gvCommunityItem = (GridView) findViewById(R.id.gv_create_community_community_signs);
            ExtCheckButton check = (ExtCheckButton) gvCommunityItem.getChildAt(find - gvCommunityItem.getFirstVisiblePosition());
            if (check != null) {
                check.setCheck(false);
            }
        }
    }

    /**
     * 提交创建团队
     * 
     */
    private void commit() {
        // Each check runs even if an earlier one failed, so every problem gets its own toast and
        // error background.
        boolean isNameRight = true;
        boolean isIntroRight = true;
        ExEditText etCommunityName = (ExEditText) findViewById(R.id.et_create_community_community_name);
        // The first element of the returned array is the measured length, compared with the 30
        // limit.
        float[] result = PostUtils.getWordLength(etCommunityName.getText().toString(), false, COMMUNITY_NAME_MAX_LENGTH);
        if (result[0] > COMMUNITY_NAME_MAX_LENGTH) {
            etCommunityName.setBackgroundResource(R.drawable.bg_exedittext_error);
            Toast toast = Toast.makeText(this, getString(R.string.community_name_length_must_less_30), Toast.LENGTH_LONG);
            toast.show();
            isNameRight = false;
        }
        if (!etCommunityName.getText().toString().matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")) {
            etCommunityName.setBackgroundResource(R.drawable.bg_exedittext_error);
            Toast toast = Toast.makeText(this, getString(R.string.create_community_wrong_name_tip), Toast.LENGTH_LONG);
            toast.show();
            isNameRight = false;
        }
        if (etCommunityName.getText().toString().trim().length() == 0) {
            etCommunityName.setBackgroundResource(R.drawable.bg_exedittext_error);
            Toast toast = Toast.makeText(this, getString(R.string.community_name_length_must_bigger_0), Toast.LENGTH_LONG);
            toast.show();
            isNameRight = false;
        }
        // The white background comes back only if all three name checks pass, which clears an
        // earlier error look.
        if (isNameRight)
            etCommunityName.setBackgroundColor(Color.WHITE);
        ExEditText etCommunityIntro = (ExEditText) findViewById(R.id.ev_create_community_community_intro);
        // The intro has the same length rule as the name, with the 140 limit.
        if (PostUtils.getWordLength(etCommunityIntro.getText().toString(), false, COMMUNITY_INTRO_MAX_LENGTH)[0] > COMMUNITY_INTRO_MAX_LENGTH) {
            etCommunityIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
            Toast toast = Toast.makeText(this, getString(R.string.community_intro_length_must_less_140), Toast.LENGTH_LONG);
            toast.show();
            isIntroRight = false;
        }
        if (etCommunityIntro.getText().toString().trim().length() == 0) {
            etCommunityIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
            Toast toast = Toast.makeText(this, getString(R.string.community_intro_length_must_bigger_0), Toast.LENGTH_LONG);
            toast.show();
            isIntroRight = false;
        }
        if (isIntroRight)
            etCommunityIntro.setBackgroundColor(Color.WHITE);
        // The request goes out only if both fields pass; otherwise the toasts and error
        // backgrounds above are all the user sees.
        if (isNameRight && isIntroRight) {
            onCommitTask();
        }
    }

    /**
     * 提交创建所，显示提交对话框
     * 
     */
    private void onCommitTask() {
        // The submit dialog opens in onProcessPreExecute and closes first in the post-execute
        // handler, whatever the outcome.
        CommunityTask.CommunityTaskCallback callback = new CommunityTask.CommunityTaskCallback() {

            @Override
            public void onProcessingPostExecute(Object object) {
                dismissSubmitingDialog();
                if (object != null && object instanceof SchoolLifeResultBase) {
                    SchoolLifeResultBase result = (SchoolLifeResultBase) object;
                    // Code 200 opens the wait-for-review screen and closes this one. A business
                    // error with a non-empty err_msg shows that message, any other result shows
                    // its result message, and a non-result object shows the generic failure
                    // string.
                    if (result.getResultCode() == 200) {
                        Intent intent = new Intent(CreateCommunityActivity.this, TipCreateCommunityWaitforJudgeActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (result.isBusinessError() && result.getErrorBean() != null
                            && result.getErrorBean() instanceof CommunityErrorBean
                            && !TextUtils.isEmpty(((CommunityErrorBean) result.getErrorBean()).getErr_msg())) {

                        CommunityErrorBean errorBean = (CommunityErrorBean) result.getErrorBean();

                        // As with the loads, no toast once the activity has stopped running.
                        if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG)) {
                            ToastUtil.showShortToast(mCtx, errorBean.getErr_msg());
                        }
                    } else {
                        if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG)) {
                            ToastUtil.showShortToast(mCtx, result.getResultMsg());
                        }
                    }
                } else {
                    if (SchoolLifeGlobal.getInstance().isActivityRunning(TAG)) {
                        ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.community_create_submit_failed));
                    }
                }
            }

            @Override
            public void onProcessingExecute(Object... values) {
            }

            @Override
            public void onProcessPreExecute() {
                showSubmitingDialog("", "");
            }
        };
        CommunityTask task = new CommunityTask(this, CommunityTask.COMMIT_COMMUNITY_NEW_COMMUNITY, CallStyle.CALL_STYLE_SUBMIT,
                callback);
        // The cropped image's path is used if there is one; otherwise, or if that path is empty,
        // CommunityUtils supplies a default avatar path.
        String avatar = "";
        if (getImageUtil.getCropImgUri() != null) {
            avatar = getImageUtil.getCropImgUri().getPath();
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = CommunityUtils.getDefaultAvatarPath(mCtx);
        }
        ExEditText etCommunityName = (ExEditText) findViewById(R.id.et_create_community_community_name);
        ExEditText etCommunityIntro = (ExEditText) findViewById(R.id.ev_create_community_community_intro);

        // Tag ids are joined with a trailing colon each: ids 3 and 7 give "3:7:", and no selection
        // gives "".
        String strTagIds = "";
        int size = selTags.size();
        if (size != 0) {
            for (int i = 0; i <= size - 1; i = i + 1) {
                strTagIds = strTagIds + selTags.getTagInfoByIndex(i).getId() + ":";
            }
        }
        // 获取选择团队分类
        if (communityTypeRadioGroup != null && communityTypeRadioGroup.getCheckButton() != null) {
            // The category is found by matching the checked button's title against the loaded
            // categories.
            CommunityCategoryInfoBean category = communityCategorys.getCategoryInfoByName(communityTypeRadioGroup.getCheckButton()
                    .getText());

            String strCategoryIds = "" + category.getId();
            // Arguments in order: avatar path, name, category id, tag ids, intro.
            task.execute(avatar, etCommunityName.getText().toString(), strCategoryIds, strTagIds, etCommunityIntro.getText().toString());
        } else {
            // With no checked category, nothing is sent and the submit dialog is not shown.
            ToastUtil.showShortToast(this, "请先选择一个分类！");
        }
    }

    /**
     * Asks the user to confirm removing the selected tag at this position; confirming updates both
     * grids.
     */
    private void popSelSignMenu(final int position) {

        String content = mCtx.getString(R.string.create_community_confirm_delete_tag) + "\""
                + selTags.getTagInfoByIndex(position).getName() + "\"?";
        showConfirmDialog(mCtx.getString(R.string.operator), content, mCtx.getString(R.string.confirm),
                mCtx.getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The name is read before removeByIndex, because after removal the
                        // position refers to a different tag or to none.
                        uncheckCommunitySign(selTags.getTagInfoByIndex(position).getName());

                        // Rebuilding the selected grid right after the removal keeps its positions
                        // in step with selTags for the next tap.
                        selTags.removeByIndex(position);
                        updateCurSelSignCrid();
                        dismissConfirmDialog();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissConfirmDialog();
                    }
                });
    }

    /**
     * Toggles a tag in the batch grid. Unchecking is always allowed; checking is allowed only
     * while fewer than MAX_SIGN_SEL_NUM (5) tags are selected, so with 5 selected, tapping an
     * unchecked tag only shows the limit toast.
     */
    private class CommunitySignGridListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid cells are ExtCheckButton views, so the tapped view is cast directly.
            ExtCheckButton checkButton = (ExtCheckButton) view;
            // 选中或者不选中
            if (checkButton.getCheck() || selTags.size() < MAX_SIGN_SEL_NUM) {
                if (!checkButton.getCheck()) {
                    checkButton.setCheck(true);
                } else {
                    checkButton.setCheck(false);
                }
                // The check state after the toggle decides whether the tag, found by its label in
                // the current batch, is added to selTags or removed.
                if (checkButton.getCheck()) {
                    CommunityTagInfoBean tagInfo = communityTags.getTagInfoByName(checkButton.getText().toString());
                    selTags.addTagInfo(tagInfo);
                } else {
                    CommunityTagInfoBean tagInfo = communityTags.getTagInfoByName(checkButton.getText().toString());
                    selTags.remove(tagInfo);
                }
                updateCurSelSignCrid();
            } else {
                Toast.makeText(getApplicationContext(), R.string.create_team_team_sign_must_less_5, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A long press on a selected tag opens the same remove dialog as a tap.
     */
    private class SelItemGridViewOnLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            popSelSignMenu(position);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    }

    private class SelItemGridViewOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popSelSignMenu(position);
        }
    }

    /**
     * Sends header and body button clicks to their actions by view id.
     */
    private class CreateCommunityOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_common_head_back) {
                // The keyboard is hidden before finish(), using the scroll view's window token.
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(((ScrollView) findViewById(R.id.sv_create_community)).getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            } else if (viewId == R.id.btn_create_community_commit) {
                commit();
            } else if (viewId == R.id.btn_create_community_community_img) {
                popChageImgMenu();
            } else if (viewId == R.id.btn_create_community_next_community_signs) {
                nextCommunitySigns();
            }
        }
    }

    /**
     * Returning false here keeps the detector from claiming the touch, so the ScrollView still
     * gets it.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Any scroll of the form hides the soft keyboard; returning false leaves the scroll itself to
     * the view.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(((ScrollView) findViewById(R.id.sv_create_community)).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Runs when a context menu item is chosen in the name or intro field. On paste, if the
     * clipboard holds more characters than the field has room for, it shows a toast and shortens
     * the clipboard text before the paste goes ahead.
     */
    private class OwnOnTextContextMenuItem implements ExEditText.OnTextContextMenuItem {

        @SuppressWarnings("deprecation")
        @Override
        public void onTextContextMenuItem(int itemId, View v) {
            // Each field is matched by view id; any other view is ignored.
            if (v.getId() == R.id.et_create_community_community_name) {
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                switch (itemId) {
                case android.R.id.paste:
                    ExEditText eet = (ExEditText) v;
                    // Room left in the name field: with 25 characters already typed, cut is 5.
                    int cut = COMMUNITY_NAME_MAX_LENGTH - eet.getText().length();
                    int length = clip.getText().length();
                    // Clipboard text of 8 characters with cut 5 shows the toast and is replaced by
                    // its first cut - 1 characters (4 here); if there is no room left, the
                    // clipboard is emptied.
                    if (length > cut) {
                        Toast t = Toast.makeText(CreateCommunityActivity.this, "团体名称不能超过" + COMMUNITY_NAME_MAX_LENGTH + "个字",
                                Toast.LENGTH_LONG);
                        t.show();
                        if (cut > 0) {
                            clip.setText(clip.getText().toString().subSequence(0, cut - 1));
                        } else {
                            clip.setText("");
                        }
                    }
                    break;
                default:
                    break;
                }
            } else if (v.getId() == R.id.ev_create_community_community_intro) {
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                switch (itemId) {
                case android.R.id.paste:
                    ExEditText eet = (ExEditText) v;
                    // Same handling as the name field, against the 140 intro limit.
                    int cut = COMMUNITY_INTRO_MAX_LENGTH - eet.getText().length();
                    int length = clip.getText().length();
                    if (length > cut) {
                        Toast t = Toast.makeText(CreateCommunityActivity.this, "团体简介不能超过" + COMMUNITY_INTRO_MAX_LENGTH + "个字",
                                Toast.LENGTH_LONG);
                        t.show();
                        if (cut > 0) {
                            clip.setText(clip.getText().toString().subSequence(0, cut - 1));
                        } else {
                            clip.setText("");
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * Passes the image helper's state into the outgoing bundle so initData can hand it back on
     * recreation; the null check covers state being saved before initData has run.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (getImageUtil != null)
            getImageUtil.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
