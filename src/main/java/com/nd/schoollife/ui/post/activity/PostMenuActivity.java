/*
 * Popup menu for a post: it reads the praise button's label and the delete permission from the
 * launching Intent, then shows the matching buttons. Every tap finishes the Activity with
 * RESULT_OK and a choice code in the extra POST_DETAIL_TO_MENU_BUSICODE, which the caller reads in
 * its result handler.
 */
package com.nd.schoollife.ui.post.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.DisplayUtil;

public class PostMenuActivity extends Activity {

    /**
     * Request code for opening this menu.
     */
    public final static int MENU_REQUEST_CODE = 1;

    // 点击取消按钮
    public final static int CANCEL = 0;
    // 点击"赞"
    public final static int PRAISE_POST = 1;
    // 点击"删除帖子
    public final static int DELETE_POST = 2;

    /** 赞按钮显示的文字 */
    private String praiseStr = "";
    /** 是否有删除帖子的操作权限 */
    private boolean delPostRole = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popmenu_change_usrimg);
        try {
            if (getIntent() != null) {
                Bundle bu = getIntent().getExtras();
                if (bu != null) {
                    // Missing extras leave the defaults, an empty label and no delete button; any
                    // exception while reading them is printed and the menu still opens.
                    praiseStr = bu.getString("POST_DETAIL_TO_MENU_PRAISESTR");
                    delPostRole = bu.getBoolean("ROLE_POSTDETAIL_DELETE_POST");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        RelativeLayout rlPopMenu = (RelativeLayout) findViewById(R.id.rl_chage_usr_img_popmenu);
        ViewGroup.LayoutParams params = rlPopMenu.getLayoutParams();
        // Stretches the popup to the full screen width so the menu spans the display.
        params.width = DisplayUtil.getScreenWidth(this);
        rlPopMenu.setLayoutParams(params);

        rlPopMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping outside the buttons, like Cancel below, returns code 3, not CANCEL,
                // PRAISE_POST or DELETE_POST.
                selfFinsh(RESULT_OK,3);
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btn_chage_img_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    selfFinsh(RESULT_OK,3);
            }
        });
        // The layout's camera button serves as the praise button and shows the label passed in.
        Button btnDoPraise = (Button) findViewById(R.id.btn_chage_img_from_camera);
        btnDoPraise.setText(praiseStr);
        btnDoPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selfFinsh(RESULT_OK,PRAISE_POST);
            }
        });
        Button btnDelePost = (Button) findViewById(R.id.btn_chage_img_from_photos);
        btnDelePost.setText(getString(R.string.str_post_deletepost));
        btnDelePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selfFinsh(RESULT_OK,DELETE_POST);
            }
        });

        // The delete button is hidden with GONE unless the caller granted delete permission.
        if (delPostRole) {
        	btnDelePost.setVisibility(View.VISIBLE);
		} else {
			btnDelePost.setVisibility(View.GONE);
		}
        
    }

    /**
     * @Description: 返回结果
     *
     * @param code
     * @param busCode
     */
    private void selfFinsh(int code, int busCode) {
        // The result code and choice code go into a fresh Intent before finish(), so the caller
        // gets both in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("POST_DETAIL_TO_MENU_BUSICODE", busCode);
        setResult(code, intent);
        finish();
    }

}
