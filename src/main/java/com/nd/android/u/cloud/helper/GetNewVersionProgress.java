/*
 * Asks the server for this app's latest version record behind the progress dialog and, if its
 * version code is higher than the installed one, offers to download it. doProcedure runs
 * getVerInfo on the worker thread, which copies version code, name, notes and download URL into
 * StringBuffer fields; doSuccess then reads them on the UI thread, posts empty message 1 to the
 * caller's handler, and shows an update dialog whose positive button starts the download. One
 * DownloadModule is kept for the object's lifetime so stopCurrent and isDownloading act on the
 * running download.
 */
package com.nd.android.u.cloud.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.download.DownloadModule;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.utils.FileHelper;

import ims.utils.CommUtil;

public class GetNewVersionProgress extends DoWithProgress {

    private Handler handler;
    private static final String TAG = "GetNewVersionProgress";
    /**
     * These buffers are written by the worker thread and read by doSuccess; they are cleared at
     * the start of each getVerInfo.
     */
    private StringBuffer versonCode;
    private StringBuffer versonName;
    private StringBuffer notes;
    private StringBuffer url;
    /**
     * 用于升级的下载类
     */
    private DownloadModule mDownloadModule;

    private String downPath;

	public GetNewVersionProgress(Activity active,Handler handler,int resID) {
		super(active,resID);
		this.handler = handler;
		versonCode = new StringBuffer();
		versonName = new StringBuffer();
		notes = new StringBuffer();
		url = new StringBuffer();
		
	}
	
	public int doProcedure()
	{
	   return getVerInfo();
	   
	}
	
	public void doSuccess()
	{
		super.doSuccess();
		
		Log.v(TAG, "versonCode:" + versonCode + "  versonName:" + versonName + " url" + url);
		// Example: server code "12" and installed 10 give 2 > 0, so the dialog is shown; an empty
		// URL or an equal code leads to the newest-version toast instead.
		if (url != null && url.length() > 0 && CommUtil.parseInt(versonCode.toString()) - PubFunction.getAppVersionCode(mContext) > 0) {
			// The caller's handler is told a newer version exists before the dialog appears.
			handler.sendEmptyMessage(1);
			AlertDialog.Builder dialog = new AlertDialog.Builder ( mContext );
			dialog.setIcon ( R.drawable.dialog_icon);
			dialog.setTitle( R.string.new_version_update);
			String message = mContext.getResources ( ).getString(R.string.find_latest_version) + versonName.toString ( );

			// The update-content section is added only when the server returned notes.
			if(notes.length() > 0) {
    			message += mContext.getResources ( ).getString(R.string.update_content)  + notes;
			}
			message += mContext.getResources().getString(R.string.download_and_update_now);
			dialog.setMessage ( message);
			dialog.setPositiveButton( com.nd.album.R.string.update_now, new DialogInterface.OnClickListener ( ) {

				@Override
				public void onClick ( DialogInterface dialog ,int which ) {
                    String httpsUrl=url.toString();
                    if(httpsUrl.startsWith("http://")){
                        httpsUrl=httpsUrl.replace("http://","https://");
                    }
                    Log.e("ppp",httpsUrl);
					downloadFile ( httpsUrl);
					dialog.cancel();
				}
			} );
			dialog.setNegativeButton( R.string.update_late, new DialogInterface.OnClickListener ( ) {

				@Override
				public void onClick ( DialogInterface dialog ,int which ) {
					dialog.cancel();
				}
			} );
			dialog.create ( );
			dialog.show ( );
		} else {
			ToastUtils.display(mContext, PubFunction.getResourcesString(R.string.newest_version));
		}
	}

	/**
	 * 下载文件
	 *
	 * @param url
	 */
	private void downloadFile ( String url ) {
		// 用于下载的提示
		if ( Environment.getExternalStorageState ( ).equals ( Environment.MEDIA_MOUNTED ) ) { // 如果SD卡存在

			// downPath is set only when external storage is mounted; otherwise a toast is shown
			// and no download starts.
			downPath = FileHelper.getDownloadFilePath();
			startDownload ( url );
		} else { // 如果SD卡不存在，给予提示
			Log.v(TAG, "请装SD卡后更新版本");
			Toast.makeText ( mContext, mContext.getResources().getString(R.string.install_sdcard_for_update),Toast.LENGTH_LONG ).show ( );
		}
	}


    /**
     * 开始下载
     *
     * @param url
     */
    private void startDownload ( String url ) {
        // The first click configures and starts the module; later clicks reuse it, so the URL and
        // path from the first click stay in effect.
        if ( mDownloadModule == null ) {
            mDownloadModule = new DownloadModule(mContext);
            mDownloadModule.setSoftName(XYExtentConfig.MAIN_APP_NAME);// 下载时显示的软件名
            // 更新文件保存位置
            mDownloadModule.setDownloadDirPath(downPath);
            mDownloadModule.setDownloadFileName(PubFunction.getResourcesString(com.nd.album.R.string.app_name));
            mDownloadModule.setIntentClassName(null);
            mDownloadModule.setSoftUrl(url);
            mDownloadModule.setDownloadIco(Configuration.NOTIFICATION_ICON);
            mDownloadModule.setSoftUid( 10001);
            mDownloadModule.startChapterDownload();
        } else {
            // 避免在下载中再次点击下载按钮
            if ( mDownloadModule.isDownloading ( ) ) {
                // Prevents a second download from starting while one is still running.
                ToastUtils.display ( mContext, R.string.file_downloading );
            } else {
                mDownloadModule.startChapterDownload ( );
            }
        }
    }


    /**
     * Returns 0 on success; after an HttpException it still returns 0 if the network is up, so
     * doSuccess runs with empty buffers and shows the newest-version toast, and otherwise returns
     * connect_server_error, which doFail turns into the network settings prompt.
     */
    private int getVerInfo(){
        int ireturn = R.string.connect_server_error;
        try {
            // Clearing first ensures values from an earlier call never remain when this request
            // fails.
            versonCode.delete(0,versonCode.length());
            versonName.delete(0,versonName.length());
            notes.delete(0,notes.length());
            url.delete(0,url.length());
            OapApp oapapp = OapRequestProcessImpl.getInstance().getAppByAppid(Configuration.MYAPPID, Configuration.MYPRODUCT);

            versonCode.append(oapapp.getVer());
            versonName.append(oapapp.getVername());
            notes.append(oapapp.getNotes());
            url.append(oapapp.getDown_url());
            ireturn = 0;
        } catch (HttpException e) {
            e.printStackTrace ( );
            ireturn = CommUtil.JudgeNetWorkStatus(OapApplication.getInstance()) ? 0 : R.string.connect_server_error;
        }
        return ireturn;
    }
    public void stopCurrent(){
        if(mDownloadModule != null){
            mDownloadModule.stopCurrent();
        }
    }
    public boolean isDownloading(){
        // Reports false until a download has been started once.
        return mDownloadModule != null ? mDownloadModule.isDownloading() : false;
    }
}
