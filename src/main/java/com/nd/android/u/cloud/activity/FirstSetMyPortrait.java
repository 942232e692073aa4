/*
 * Lets the user take or pick a portrait during the first-login steps and hands it on to the next
 * step. The mask image, the two photo buttons and the header's right button all go through one
 * click listener. The photo actions go to PortraitModify, which reports back through
 * succeedChanging with two URI strings; these are decoded into bitmaps and stored in the
 * FirstLoginOptionData singleton. onResume reads the portrait back from that singleton, and the
 * next-step button stores both bitmaps again before starting ConcernFriends. A fresh start resets
 * the shared option data, while a recreated activity restores photoUri and cropUri from its saved
 * state.
 */
package com.nd.android.u.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.cropimage.business.PortraitModify;
import com.common.android.utils.SdCardUtils;
import com.common.android.utils.ToastUtils;
import com.nd.album.R;
import com.nd.android.u.cloud.data.FirstLoginOptionData;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.ui.activity.HeaderActivity;

import java.io.FileNotFoundException;

/**
 * 用于上传头像
 *
 */
public class FirstSetMyPortrait extends HeaderActivity implements PortraitModify.OnActivityListener {
	private static final String TAG = "FirstSetMyPortrait";

    private Button m_btnReturn;
    Button m_btnNextStep;
    private TextView m_tvTitle;
    
    /**
     * Second bitmap, decoded from the key URI in succeedChanging. It stays null until a change
     * succeeds and is passed on as the show picture.
     */
    private Bitmap m_bmShowPicture;
    
	private ImageView m_ivPortrait;
	private ImageView imageMask;
	private Bitmap m_bmPortrait;     //   图像数据

    private Button m_btTakePhoto;//拍照
    private Button m_btSelectImage;//相册

	// 照片管理
	private PortraitModify mModifier;
	
    /**
     * Restored in onCreate from the saved-state strings. It stays null when the saved string is
     * absent or empty.
     */
    private Uri photoUri=null;
    private Uri cropUri=null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        // A non-null bundle means the activity is being recreated, so the shared first-login data
        // is kept. Only a fresh start calls initData.
        if(savedInstanceState != null) {
            String uriString=savedInstanceState.getString("photoUri");
            if(!TextUtils.isEmpty(uriString)) {
                photoUri=Uri.parse(uriString);
            }
            uriString = savedInstanceState.getString("cropUri");
            if(!TextUtils.isEmpty(uriString)) {
                cropUri=Uri.parse(uriString);
            }
         } else {
             FirstLoginOptionData.getInstance().initData();
        }
         
        // Asks the shared data to finish the activities it tracks, then registers this one in
        // their place.
        FirstLoginOptionData.getInstance().finishAllActivity();
        FirstLoginOptionData.getInstance().addActivity(this);
        
        initComponent();
        initComponentValue();
        initEvent();
	}
    
    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        if (super._onCreate(savedInstanceState)) {
            setContentView(com.nd.android.u.oap.jmedu.R.layout.first_set_my_portrait);
            initComponent();
            initComponentValue();
            initEvent();
        }
        return true;
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        m_btnReturn = leftBtn;
        m_btnNextStep = rightBtn;
        m_tvTitle = titleText;
        m_ivPortrait = (ImageView) findViewById(com.nd.android.u.oap.jmedu.R.id.ivPortrait);
        imageMask = (ImageView) findViewById(R.id.imageMask);
        m_btTakePhoto = (Button) findViewById(com.nd.android.u.oap.jmedu.R.id.take_photo);
        m_btSelectImage = (Button) findViewById(com.nd.android.u.oap.jmedu.R.id.select_image);
        // This activity is passed as the listener, so a finished photo change comes back through
        // succeedChanging.
        mModifier = new PortraitModify(this, this, null);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        // On first creation m_bmPortrait is null, so the bound user's stored head image is shown.
        // With no bound user this falls back to uid 0 and sys 1.
        if (m_bmPortrait != null) {
            m_ivPortrait.setTag(null);
            m_ivPortrait.setImageBitmap(m_bmPortrait);
        } else {
            BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
            int sys = 1;
            long uid = 0;
            if (user != null) {
                sys = user.getSysavatar();
                uid = user.getUid();
            }
            HeadImageLoader.displayImage(uid, sys, m_ivPortrait);
        }
        m_tvTitle.setText(getString(com.nd.android.u.oap.jmedu.R.string.my_portrait_step_one_of_five));
        m_btnReturn.setVisibility(View.GONE);
        m_btnNextStep.setVisibility(View.VISIBLE);
        m_btnNextStep.setText(getString(com.nd.android.u.oap.jmedu.R.string.next_step));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_btnNextStep.setOnClickListener(myOnclicklistener);
        imageMask.setOnClickListener(myOnclicklistener);
        
		m_btTakePhoto.setOnClickListener(myOnclicklistener);
		m_btSelectImage.setOnClickListener(myOnclicklistener);
    }
    
    protected View.OnClickListener myOnclicklistener = new View.OnClickListener()
    {
        public void onClick(View v) {
            int i = v.getId();
            switch (i) {
                // The header's right button is the next-step button set up in initComponent.
                case com.nd.rj.common.R.id.header_btn_right: {
                    SaveDataAndGo();
                    break;
                }
                case R.id.imageMask: 
                    createInsertPhotoDialog();
                    break;
                case com.nd.android.u.oap.jmedu.R.id.take_photo:
                    mModifier.openImageCaptureMenu();
                    break;
                case com.nd.android.u.oap.jmedu.R.id.select_image:
                    mModifier.openPhotoLibraryMenu();
                    break;
                default: {
                    break;
                }
            }
        }
    };
    
    
    /** 创建修改照片对话框*/
    public void createInsertPhotoDialog()
    {
    	// Both dialog choices need external storage, so the dialog is never shown without an SD
    	// card. The take_photo and select_image buttons skip this check.
    	if(!SdCardUtils.isSdCardExist())
        {
            ToastUtils.display(this, "没有检测到SD卡，不能修改图片");
            return;
        }
    	
    	CharSequence[] items = {"相机拍摄", "手机相册"};
    	
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setTitle("上传照片");
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	try {
                    // The item index follows the order of items: 0 opens the camera and 1 opens
                    // the album.
                    switch (item){
                        case 0:
                            mModifier.openImageCaptureMenu();
                            break;
                        case 1:
                            mModifier.openPhotoLibraryMenu();
                            break;
                        default:
                            break;
                    }
				} catch (Exception e) {
					Log.e(TAG,e.getMessage());
				}
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }
    
    private void SaveDataAndGo() {
    	//需要先进行保存  
        FirstLoginOptionData.getInstance().setPortraitBitmap(m_bmPortrait);
        FirstLoginOptionData.getInstance().setShowPicture(m_bmShowPicture);
        
        Intent intent = new Intent();
        intent.setClass(this, ConcernFriends.class);
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) { 	
    	// Cancelled or failed results are dropped here, so PortraitModify only ever sees
    	// RESULT_OK.
    	if (resultCode == Activity.RESULT_OK) {
    		mModifier.myOnActivityResult(requestCode, resultCode, data);
    	}
    }

    @Override
    public void succeedChanging(String filePath, String key){
        // Kept in FirstLoginOptionData, which onResume reads back and ConcernFriends uploads.
        try {
            // Both strings are parsed as URIs and read through the content resolver. If the first
            // open fails, neither field changes, and the earlier values are stored below.
            m_bmPortrait = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(filePath)));
            m_bmShowPicture = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(key)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FirstLoginOptionData.getInstance().setPortraitBitmap(m_bmPortrait);
        FirstLoginOptionData.getInstance().setShowPicture(m_bmShowPicture);
    }
    
    @Override
    public void onResume() {
    	// This always overwrites m_bmPortrait, possibly with null. A recycled bitmap is kept in
    	// the field but not displayed.
    	m_bmPortrait = FirstLoginOptionData.getInstance().getPortraitBitmap();
        if(m_bmPortrait != null && !m_bmPortrait.isRecycled()) {
        	m_ivPortrait.setImageBitmap(m_bmPortrait);
        }
        
        super.onResume();
    }
}
