/*
 * A dialog-style activity that shows the new version offered by an UpgradeInfo passed in the
 * intent. It finishes at once if the app name or the info is missing or invalid. Otherwise it
 * fills its views, which it finds by resource name through ResourceUtil, and sets up the "later"
 * and "now" buttons. For a forced update, every way out resets the auto-check control and quits
 * the whole app through UpgradeManager.exitSoft. For an optional update, leaving simply closes the
 * dialog. Choosing "update now" starts IncrementalUpdatesService with the same two extras.
 */
package com.nd.rj.common.incrementalupdates;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.rj.common.incrementalupdates.serverinterface.UpgradeInfo;

/**
 * @desc       升级对话框界面
 */
public class UpgradeDialogActivity extends Activity {
    
    public static final String TAG = UpgradeDialogActivity.class.getSimpleName();
    
    /**
     * These extra keys are shared with the update service, which reads the same keys from its own
     * intent.
     */
    public static final String APP_NAME = "app_name";
    public static final String UPDATE_INFO = "update_info";
    /** 当前应用名称 */
    private String mAppName;
    /** 升级信息对象 */
    private UpgradeInfo mUpgradeInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout is found by name at run time through ResourceUtil, not through an R constant.
        setContentView(ResourceUtil.getLayoutId(this, "activity_upgrade_dialog"));

        getData();
        // 数据无效时已调用finish()，不再初始化界面
        if (isFinishing()) {
            return;
        }
        initData();
        initEvent();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            mUpgradeInfo = null;
        } else {
            mAppName = intent.getStringExtra(APP_NAME);
            mUpgradeInfo = intent.getParcelableExtra(UPDATE_INFO);
        }

        // When the intent is null, mAppName stays null, so this check also finishes the activity.
        if (TextUtils.isEmpty(mAppName) || mUpgradeInfo == null || !mUpgradeInfo.isObjectValid()) {
            finish();
        }
    }
    
    private void initData() {
        TextView tvVerNumber = (TextView)findViewById(ResourceUtil.getId(this,"tvVerNumber"));
        TextView tvVerContentTip = (TextView)findViewById(ResourceUtil.getId(this,"tvVerContentTip"));
        TextView tvVerHistory = (TextView)findViewById(ResourceUtil.getId(this, "tvVerContent"));
        ImageView ivForceUpgrade = (ImageView)findViewById(ResourceUtil.getId(this, "ivForceUpgrade"));
        
        // 不允许点击对话框外面，Dialog的外层，即点击Activity本身的透明区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        
        // A forced update shows fixed texts and the force icon. An optional one formats the new
        // version name into the update_find_new_ver string.
        if (mUpgradeInfo.isForce()) {
            ivForceUpgrade.setVisibility(View.VISIBLE);
            tvVerNumber.setText(ResourceUtil.getStringId(this,"please_upgrade_to_new_ver"));
            tvVerContentTip.setText(ResourceUtil.getStringId(this,"update_force_content_tip"));
        } else {
            ivForceUpgrade.setVisibility(View.GONE);
            tvVerNumber.setText(String.format(getResources().getString(ResourceUtil.
                    getStringId(this,"update_find_new_ver")), mUpgradeInfo.getNewestVersionName()));
            tvVerContentTip.setText(ResourceUtil.getStringId(this,"update_content_tip"));
        }

        String verHistory = mUpgradeInfo.getNewestVersionHistory();
        if (TextUtils.isEmpty(verHistory)) {
            tvVerHistory.setText(" ");
        } else {
            tvVerHistory.setText(verHistory);
        }
        
        TextView tvApkFullSize = (TextView) findViewById(ResourceUtil.getId(this, "tvApkFullSize"));
        tvApkFullSize.setText(Utils.getSize(mUpgradeInfo.getFullPackageInfo().getPackageSize()));
        TextView tvApkIncrementalSize = (TextView)findViewById(ResourceUtil.getId(this, "tvApkIncrementalSize"));
        // When a patch is offered, the full size is struck through and the smaller patch size is
        // shown next to it.
        if (mUpgradeInfo.hasIncrementalInfo()) {
            tvApkFullSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvApkIncrementalSize.setVisibility(View.VISIBLE);
            tvApkIncrementalSize.setText(Utils.getSize(mUpgradeInfo.getIncrementalPackageInfo().getPackageSize()));
        } else {
            tvApkIncrementalSize.setVisibility(View.GONE);
        }
    }
    
    private void initEvent() {
        View view = findViewById(ResourceUtil.getId(this,"btnUpdateLater"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog(false);
            }
        });
        
        view = findViewById(ResourceUtil.getId(this,"btnUpdateNow"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade();
                // The service is started before exitDialog, so its intent is already sent when a
                // forced update quits the app.
                exitDialog(true);   // 点击立即更新后立即退出对话框，强制更新时退出软件
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // 直接退出对话框
        exitDialog(false);
        super.onBackPressed();
    }
    
    /**
     * isUpdate is true only when the user chose "update now". For a forced update, it decides
     * whether the time of the forced update is saved before the app quits.
     */
    private void exitDialog(boolean isUpdate) {
        if (mUpgradeInfo.isForce()) {
            // 更新检查时间为未检测状态
            Storage.saveAutoCheckCtrl(this, -1L);
            if (isUpdate) {
                Storage.setForceUpdateTime(this, System.currentTimeMillis());
            }
            UpgradeManager.exitSoft();
        } else {
            finish();
        }
    }
    
    private void upgrade() {
        // 开启更新升级服务进行更新操作
        Intent intent = new Intent(this, IncrementalUpdatesService.class);
        intent.putExtra(APP_NAME, mAppName);
        intent.putExtra(UPDATE_INFO, mUpgradeInfo);
        startService(intent);
    }
}
