/*
 * Opens gift packs. After a network check and parameter validation, it runs a background task that
 * sends the UseGifts request. On success it builds a message from the pack's name and the items
 * received, looked up in BackpackSystemData. A progress dialog stays up for the whole request. The
 * result reaches the DialogCallBack as a toast plus doRefresh on success, or as doFail otherwise;
 * giving is left to BaseProcess.
 */
package com.nd.android.backpacksystem.data;

import android.app.Activity;
import android.app.ProgressDialog;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.helper.Utils;
import com.nd.android.backpacksystem.listener.DialogCallBack;
import com.nd.android.backpacksystem.serverinterface.RequestResult;
import com.nd.android.backpacksystem.serverinterface.ResolvedResponse;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.impl.AbstractUseItem;
import com.nd.android.backpacksystem.serverinterface.impl.UseGifts;

import java.util.List;

/**
 * 礼包处理类
 *
 */
public class GiftsProcess extends BaseProcess {

	/**
	 * 使用礼包
	 */
	@Override
	public void    doUse( Activity    activity , Object  object, DialogCallBack  dialogCallBack ) {
		
		// Without a network connection a toast is shown and no task starts.
		if( !NetWorkUtils.JudgeNetWorkStatus(activity) ){
        	Utils.showCustomToast( activity, R.string.network_error_to_set_network, null);
        	return ;
        }
    
	    // Objects of any other type, and params that fail validation, are ignored without calling
	    // the callback.
	    if(  object  instanceof  AbstractUseItem.AbstractRequestParams){
	    	AbstractUseItem.AbstractRequestParams  params  =  (AbstractUseItem.AbstractRequestParams)object;
	    	if(  !params.isObjectValid() ){
	    		return;
	    	}
	    	new OpenGifts( activity,  dialogCallBack ).execute( params );
	    }
	}
	
	/**
	 * 赠送礼包
	 */
	@Override
	public void doGive( Activity activity , long itemId ){		
		super.doGive(activity, itemId);
	}
	
	/**
	 * 打开礼包的异步任务
	 *
	 */
    private class OpenGifts extends NdTinyHttpAsyncTask< AbstractUseItem.AbstractRequestParams , Void, String>{
		
		/**
		 * 正在打开礼包的对话框
		 */
		private ProgressDialog        mProgressDialog;
		
		/**
		 * 上下文
		 */
		private Activity               mActivity;
		
		/**
		 * 回调
		 */
		private DialogCallBack         mDialogCallBack;
		
		/**
		 * 请求参数
		 */
		private AbstractUseItem.AbstractRequestParams  mAbstractRequestParams;
		
		/**
		 * 是否成功
		 */
		private boolean  isSuccess  =   false;
		
		/**
		 * 构造函数
		 * @param activity   上下文
		 * @param dialogCallBack   回调接口
		 */
		OpenGifts(Activity  activity, DialogCallBack  dialogCallBack){
			mActivity           =   activity;
			mDialogCallBack     =   dialogCallBack;

		}
		
		@Override
		protected void onPreExecute(){
			mProgressDialog  =  ProgressDialog.show(  mActivity, null, 
					          mActivity.getString( R.string.open_gifts_please_wait),
					          true,   false  );
		}
		
		@Override
		protected String  doInBackground( AbstractUseItem.AbstractRequestParams... params ){
			
			String   result  =  null;
		    // Kept so getResultContent can name the pack that was opened.
		    mAbstractRequestParams  =  params[0];
			ServerInterface  ugi  =   new UseGifts();
			RequestResult   rr    =   ugi.communicate( mActivity, null, params[0] );
			ResolvedResponse  rp  =   ugi.resolveResponse(rr);
			// An invalid response, or a failure whose resolved object is not a String, yields the
			// generic fail text; a String object is passed on as the server's message.
			if( !rp.isObjectValid()  ){
				result  =  mActivity.getString( R.string.open_gifts_fail );
			}else{
				if(  rp.isSuccess() ){
					/* 获取道具列表 */
					List<UseGifts.UseGiftsResponse>  ugrs  =  (List<UseGifts.UseGiftsResponse>)rp.getResolvedObj();
					// Set on the background thread and read in onPostExecute, which runs after
					// doInBackground returns.
					isSuccess  =   true;
					result  =   getResultContent( mAbstractRequestParams.mItemId, ugrs );
				}else{
					
					Object  temp   =  rp.getResolvedObj();
					/* 服务器错误 */
					if(  temp instanceof String ){
						result  =  (String)  temp;
					}else{
						result  =  mActivity.getString(  R.string.open_gifts_fail );	
					}
				}
			}
			
			return  result;
		}
		
		@Override
		protected void onPostExecute( String result ){
			
			// Closed before the checks below, so the dialog goes away even when the activity is
			// finishing or no callback was given.
			mProgressDialog.cancel();
			
			if(  mActivity.isFinishing() ||  mDialogCallBack == null ){
				return;
			}

			// Only isSuccess decides the branch; on failure the callback's doFail is called and
			// the result text is not shown here.
			if( isSuccess ){
				Utils.showCustomToast( mActivity ,  result, null );
				mDialogCallBack.doRefresh( null );
			}else{
				mDialogCallBack.doFail();
			}
			
		}
		
		/**
		 * 将道具列表信息转换为字符串
		 * @param giftItemId  使用的礼包道具ID
		 * @param list   收到的道具列表
		 * @return   结果
		 */
		private String  getResultContent( long  giftItemId, List<UseGifts.UseGiftsResponse>  list ){
			
		    // With a pack named X that yields 3 of a type named A, the result is X礼包使用成功，获得了3朵A.
		    // Parts whose item or property is missing are left out, and received entries run
		    // together with no separator.
		    StringBuilder  result  =  new  StringBuilder();
			/* 获取道具类型 */
	    	MyItems myItem =  BackpackSystemData.INSTANCE.getMyItem( giftItemId );
	    	
	    	/* 道具 */
	    	if( myItem != null ){
	    	    BaseItemProperty gift  =  BackpackSystemData.INSTANCE.getItemProperty(  myItem.getItemTypeId() );
			    /* 礼包道具 */
	    	    if(  gift  != null ){
			        result.append( gift.getName() ).append("礼包使用成功");
	    	    }
		    }
	    	
	    	/* 获得到了对应的道具 */
	    	if( !list.isEmpty() ){
	    		result.append( "，获得了"  );
	    		for (UseGifts.UseGiftsResponse item : list) {
	    			BaseItemProperty  temp  =  BackpackSystemData.INSTANCE.getItemProperty( item.mItemType );
	    			if(  temp  !=  null ){
	    	    		result.append(item.mAmount).append('朵').append( temp.getName() );
	    			}
				}
	    	}

	    	return   result.toString();
		}
		
	}

}
