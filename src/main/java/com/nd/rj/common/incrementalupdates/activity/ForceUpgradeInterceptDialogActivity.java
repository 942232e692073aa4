/*
 * Shows a fixed notice that a forced upgrade is in progress, and looks up every view by name
 * through ResourceUtil. onCreate loads the layout, then initData fills in some views and hides
 * others, then initEvent relabels and wires the two buttons. The confirm button, the cancel button
 * and the back key each end in UpgradeManager.exitSoft.
 */
package com.nd.rj.common.incrementalupdates.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.rj.common.incrementalupdates.ResourceUtil;
import com.nd.rj.common.incrementalupdates.UpgradeManager;

public class ForceUpgradeInterceptDialogActivity extends Activity {

    public static final String TAG = ForceUpgradeInterceptDialogActivity.class.getSimpleName();

    public static final String STR_DIALOG_TITLE = "目前正在强制升级中";
    public static final String STR_DIALOG_CONTENT = "亲爱的用户，目前正在强制升级中，请在升级完毕后，继续访问。";
    public static final String STR_CONFIRM_BTN = "确定";
    public static final String STR_CANCEL_BTN = "取消";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both init steps look up views in this layout, so it must be set first. If the layout
        // lacks any of the named ids, the matching findViewById returns null and the later setText
        // or setVisibility throws NullPointerException.
        setContentView(ResourceUtil.getLayoutId(this, "activity_upgrade_dialog"));
        initData();
        initEvent();
    }

    private void initData() {
        TextView tvVerNumber = (TextView) findViewById(ResourceUtil.getId(this, "tvVerNumber"));
        TextView tvVerContentTip = (TextView) findViewById(ResourceUtil.getId(this, "tvVerContentTip"));
        ImageView ivForceUpgrade = (ImageView) findViewById(ResourceUtil.getId(this, "ivForceUpgrade"));

        // don't allow touch outside on honeycomb
        if (Build.VERSION.SDK_INT >= 11) {
            // setFinishOnTouchOutside only exists from API 11, so the version check keeps older
            // devices from calling a missing method.
            setFinishOnTouchOutside(false);
        }

        ivForceUpgrade.setVisibility(View.VISIBLE);

        tvVerNumber.setText(STR_DIALOG_TITLE);
        tvVerContentTip.setText(STR_DIALOG_CONTENT);

        //隐藏包大小显示
        View llApkSize = findViewById(ResourceUtil.getId(this, "llApkSize"));
        llApkSize.setVisibility(View.GONE);

        // The two size text views are hidden one by one as well as their container, so they stay
        // gone even if the layout does not nest them inside llApkSize.
        TextView tvApkFullSize = (TextView) findViewById(ResourceUtil.getId(this, "tvApkFullSize"));
        tvApkFullSize.setVisibility(View.GONE);

        TextView tvApkIncrementalSize = (TextView) findViewById(ResourceUtil.getId(this, "tvApkIncrementalSize"));
        tvApkIncrementalSize.setVisibility(View.GONE);

    }

    private void initEvent() {
        // The layout's update-now and update-later buttons are reused here as confirm and cancel,
        // and both lead to the same exit call.
        Button comfirmBtn = (Button) findViewById(ResourceUtil.getId(this, "btnUpdateNow"));
        comfirmBtn.setText(STR_CONFIRM_BTN);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });

        Button exitBtn = (Button) findViewById(ResourceUtil.getId(this, "btnUpdateLater"));
        exitBtn.setText(STR_CANCEL_BTN);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitDialog();
        // exitSoft runs before the default back handling, which finishes this activity.
        super.onBackPressed();
    }

    private void exitDialog() {
        UpgradeManager.exitSoft();
    }
}
