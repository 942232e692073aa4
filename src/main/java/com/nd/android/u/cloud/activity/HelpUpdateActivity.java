/*
 * Shows the about screen with the app name, explanation text and version name, and copies two
 * database files to external storage when the logo is tapped. onCreate sets the layout before
 * running the init chain, which fills the header and reads versionName through PackageManager.
 * copyfile streams one file into another in 4 KB chunks.
 */
package com.nd.android.u.cloud.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class HelpUpdateActivity  extends HeaderActivity{

	private TextView versionnum_value;
	private String[] versionValue;
	private TextView mTvAppName;
	private TextView mTvExplain;
	protected static final String TAG = "HelpUpdateActivity";
	private ImageView logo;
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.helpupdate); 
		
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent(){
		super.initComponent();
		versionnum_value = (TextView) findViewById(R.id.versionnum_value);
		logo = (ImageView)findViewById(R.id.helpupdate_logo);
		mTvAppName = (TextView) findViewById(R.id.tvAppName);
		mTvExplain = (TextView) findViewById(R.id.helpupdate_explain1);
	}
	
	@Override
	protected void initComponentValue(){
		super.initComponentValue();
		//设置标题显示内容
		titleText.setText(getString(R.string.about_software));
		//隐藏右边的按钮
		rightBtn.setVisibility(View.GONE);
		
		mTvAppName.setText(XYExtentConfig.MAIN_APP_NAME);
		mTvExplain.setText(XYExtentConfig.MAIN_ABOUT_EXPLAIN);
		
		//获取版本名称
		versionValue = getVersionCode();
		if (null != versionValue)
		{
			// Index 1 holds versionName, while index 0 holds versionCode, which is not shown.
			versionnum_value.setText(versionValue[1]);
		}
	}

	
	/**
	 * The source paths are built from the package name, and the chat database name carries the
	 * current OAP uid. Each copy lands in the root of external storage under the same file name.
	 */
	private void copydatabase(){
		String packagename = getPackageName();
		
    	//源文件
    	File fromfile = new File("data/data/" + packagename +"/databases/91uchat_" + ApplicationVariable.INSTANCE.getOapUid());
    	
    	//存储到的文件
    	File tofile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "91uchat_" + ApplicationVariable.INSTANCE.getOapUid());
    	copyfile(fromfile,tofile,true);
    	
    	//源文件
    	fromfile = new File("data/data/" + packagename +"/databases/91ucloud");
    	
    	//存储到的文件
    	tofile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "91ucloud");
    	copyfile(fromfile,tofile,true); 

	}
	
	/*复制文件
	 * @param fromFile
	 * @param toFile
	 * @param rewrite
	 */
	private void copyfile(File fromFile, File toFile, Boolean rewrite) {
		// Missing parent directories are created first so that opening the output stream can
		// succeed.
		if(!toFile.getParentFile().exists()){
			toFile.getParentFile().mkdirs();
		}
		
		// With rewrite set, an existing target is deleted before it is written again.
		if (toFile.exists() && rewrite) {
			toFile.delete();
		}

		try {
			FileInputStream fisfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile);
			byte[] bt = new byte[1024*4];
			// //将内容读取到内存
			int c;

			// read returns -1 at the end of the file, which ends the loop. For example, a
			// 10000-byte file is copied as 4096, 4096 and 1808 bytes.
			while ((c = fisfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}

			fisfrom.close();
			fosto.close();

		} catch (Exception ex) {
			// Any failure, such as a missing source file, is only logged, and the copy simply
			// stops.
			Log.e("readfile", ex.getMessage());
		}
	}
	

	private String[]  getVersionCode() {
		String[] version =new String[2];
		try {
			// The package looked up is the one held by GlobalVariable, not necessarily
			// getPackageName.
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					GlobalVariable.getInstance().getPackagename(),
					PackageManager.GET_CONFIGURATIONS);
			version[0] =  pinfo.versionCode + "";
			version[1] = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException ex) {
			Log.v("HelpUpdateActivity", "versionCode no fond");
			// Returning null tells initComponentValue to leave the version text unchanged.
			version = null;
		}

		return version;

	}
	
	@Override
    public void initEvent() 
	{
		super.initEvent();
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				copydatabase();
			}
		});
	}
}
