/*
 * Serves the album module's side of the common interface: the ID chooses an action, and the struct
 * carries inputs and receives outputs. It returns -2 if there is no application context, and -1001
 * for an ID not handled here. Within a case, it returns 0 on success, -1 when the inputs have the
 * wrong shape, and -2 when an album query yields null. Image-list cases store their list in obj2
 * for the caller to read. The launch cases start album activities with extras taken from the
 * struct.
 */
package com.nd.android.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.album.business.AlbumManager;
import com.nd.album.data.ImageCacheOpt;
import com.nd.album.ui.activity.AlbumBrowserActivity;
import com.nd.album.ui.activity.AlbumListActivity;
import com.nd.album.ui.activity.GroupAlbumActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

/**
 * 
 * <b>project:</b> Album <br>
 * <b>description:Album接口</b> <br>
 */

public class AlbumCommonInterImpl implements ICommonInterObserver {

	@Override
	public int onCommonInterModelProc(int aCommonInterID,
			BaseCommonStruct aBaseCommonStruct) {
		// Stays -1001 only when no case matches the ID.
		int res = -1001;
		Context context = ApplicationVariable.INSTANCE.applicationContext;
		BaseCommonStruct commonStruct = aBaseCommonStruct;

		// Checked before the switch, so no case runs without an application context.
		if (context == null) {
			return -2;
		}
		switch (aCommonInterID) {
		case 70001:
			//显示uap头像
			if (commonStruct.obj1 != null && commonStruct.obj1 instanceof ImageView && !TextUtils.isEmpty(commonStruct.sPara)) 
			{
				ImageView uapIcon = (ImageView)commonStruct.obj1;
				// sPara is passed through Image.appendSid before loading; the load is
				// asynchronous, so 0 only means the request was made.
				ImageLoader.getInstance().displayImage(Image.appendSid(commonStruct.sPara), uapIcon, 
						ImageCacheOpt.getAlbumCacheOpt(ApplicationVariable.INSTANCE.applicationContext), 
						ImageCacheOpt.getImageLoadingListener());
				res = 0;
			}
			else
			{
				res = -1;
			}
			break;
		case 71001:
		{
			//param obj1 为long型数组，第一个数为gid , 第二个数为uap,按uap获取用户最新图片
			
			long para[] = (long[])commonStruct.obj1; //paran[0]为gid， para[1]为uap
			
			// Needs exactly two values; only para[1] and iPara are passed to the query.
			if( null == commonStruct.obj1 || para==null || para.length!=2){
				res = -1;
				break;
			}
			
			ArrayList<Image> imageList = 
					AlbumManager.INSTANCE.getLastestUserImageListFromNet(para[1], commonStruct.iPara);
			
			commonStruct.obj2 = imageList;
			// A null list still gets stored in obj2 and is reported as -2.
			if( null != commonStruct.obj2 ){
				res = 0;
			}else{
				res = -2;
			}
			break;
		}
		case 71002:
		{
			if( null == commonStruct.obj1){
				res = -1;
				break;
			}
			
			// obj1 must hold an Integer here; it is unboxed as the third argument, with lPara and
			// iPara before it.
			ArrayList<Image> imageList = AlbumManager.INSTANCE
				.getAlbumImagesListByAlbumId(commonStruct.lPara,commonStruct.iPara, (Integer)commonStruct.obj1);
			
			commonStruct.obj2 = imageList;
			if( null != commonStruct.obj2 ){
				res = 0;
			}else{
				res = -2;
			}
			break;
		}
		case 72001:
		{
			//show group albums with GroupAlbumActivity 
			//param obj1 为 Activity  param lPara为 gid, iPara 为群分类
			if( null == commonStruct.obj1 || !(commonStruct.obj1 instanceof Activity) ){
				res = -1;
				break;
			}
			
			Activity activity = (Activity)commonStruct.obj1;
			Intent intent = new Intent(activity,GroupAlbumActivity.class);
			intent.putExtra("gid", commonStruct.lPara);
			// The target activity receives the group id and category under the keys gid and
			// category.
			intent.putExtra("category", commonStruct.iPara);
			activity.startActivity(intent);
			
			res = 0;
			break;
		}
		case 72002:
		// Both IDs take the same inputs; only the activity opened differs: the list activity for
		// 72003 and the browser activity for 72002.
		case 72003:
		{
			
			//param obj1 为 ( implements Context || Fragment )   param obj2为long型数组，第一个数为UAPID , 第二个数为OAPID，用于获取相册
			long uapAndOap[] = (long[])commonStruct.obj2;
			if( null == commonStruct.obj1 || null == uapAndOap || uapAndOap.length != 2 ){
				res = -1;
				break;
			}
			
			Activity activity = null;
			Fragment fragment = null;
			// An Activity is used directly. For a Fragment, its host activity is used, which is
			// null if the fragment is not attached.
			if( commonStruct.obj1 instanceof Activity ){
				activity = (Activity)commonStruct.obj1;
			}else if( commonStruct.obj1 instanceof Fragment ){
				fragment = (Fragment)commonStruct.obj1;
				activity = fragment.getActivity();
			}
			
			// If obj1 is neither an Activity nor a Fragment, or the fragment has no activity,
			// there is no context to start from and the parameters are rejected.
			if( null == activity ){
				res = -1;
				break;
			}
			Intent intent = new Intent();
			if( aCommonInterID == 72003 ){
				intent.setClass(activity, AlbumListActivity.class);
			}else{
				intent.setClass(activity, AlbumBrowserActivity.class);
			}
			intent.putExtra("UAP_ID", uapAndOap[0]);
			intent.putExtra("OAP_ID", uapAndOap[1]);
			// When a fragment was given, the result is sent to the fragment's onActivityResult
			// rather than the activity's; iPara is the request code in both branches.
			if( null != fragment ){
				fragment.startActivityForResult(intent, commonStruct.iPara);
			}else if(null!=activity){
				activity.startActivityForResult(intent, commonStruct.iPara);
			}
		
			res = 0;
			break;
		}
		}
		return res;
	}

}
