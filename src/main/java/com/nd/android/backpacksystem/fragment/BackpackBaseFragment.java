/*
 * Base fragment for the backpack-system screens, recording which screen a fragment plays so that
 * subclasses can query it, and sharing header wiring, failure dialogs and a gift-sending task.
 * Subclasses override the empty hooks (right-button click, tab switches, retry, cancel-retry,
 * request success) to react. The order of calls matters: the subclass must assign mRootView before
 * initHeader, and onActivityCreated must have set mActivity before any dialog, finish or SendGift
 * run. SendGift posts a give request off the UI thread, updates the shared item count on success,
 * then shows either a toast or the retry dialog.
 */
package com.nd.android.backpacksystem.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.helper.Utils;
import com.nd.android.backpacksystem.serverinterface.RequestResult;
import com.nd.android.backpacksystem.serverinterface.ResolvedResponse;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.impl.Give;
import com.nd.android.backpacksystem.widget.DlgSendGiftWithMsg;

/**
 * 背包系统fragment的父类
 *
 */
public class BackpackBaseFragment extends Fragment {

	//fragment类型bundle
	public static final String FRAGMENT_TYPE = "fragment_type";
	//userId bundle
	public static final String USER_ID = "user_id";
	//我的礼物界面
	public static final int FROM_MY_GIFT_FRAGMENT = 0x00000100;
	//收件箱界面
	public static final int FROM_GIFT_BOX_FRAGMENT = 0X00000101;
	//背包系统收件箱界面
	public static final int FROM_OTHER_MORDL_TO_GIFT_BOX = 0X00000102;
	//背包系统我的礼物界面
	public static final int FROM_OTHER_MORDL_TO_MY_GIFT = 0x00000103;
	//背包系统主界面
	public static final int FROM_OTHER_MORDL_TO_MAIN = 0x00000104;
	//fragment类型
	protected int mFragmentType = FROM_OTHER_MORDL_TO_MAIN;

	protected Activity mActivity;

	//根视图
	protected View mRootView;
	//头部区域布局
	protected RelativeLayout mRlHeaderTitle;
	//头部左按钮
	protected Button mBtnHeaderLeft;
	//头部右按钮
	protected Button mBtnHeaderRight;
	//标题
	protected TextView mTvHeaderTitle;			
	//加载时转圈圈圈圈圈圈圈圈圈圈的控件
	protected ProgressBar mPbLoading;
	//内容区域的ViewPagerView
	protected ViewPager mVpContent;
	//选择送花或者送礼对话框 
	protected DlgSendGiftWithMsg mDlgSendGiftWithMsg;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached here because clickHeaderLeft, requestFaildialog and SendGift all read mActivity;
		// calling them before this point leaves it null.
		mActivity = getActivity();
	}
	
	/**
	 * 初始化头部区域各控件
	 */
	protected void initHeader() {
		// Needs mRootView already assigned by the subclass. Only the left button gets the listener
		// here; a subclass that finds btnHeaderRight and attaches onClickListener gets
		// clickHeaderRight.
		mRlHeaderTitle = (RelativeLayout) mRootView.findViewById(R.id.rlHeaderTitle);
		mBtnHeaderLeft = (Button) mRootView.findViewById(R.id.btnHeaderLeft);
		mBtnHeaderLeft.setOnClickListener(onClickListener);
		mTvHeaderTitle = (TextView) mRootView.findViewById(R.id.tvHeaderTitle);
	}

	/**
	 * 当左按钮被点击
	 */
	protected void clickHeaderLeft() {
		mActivity.finish();
	}
	
	/**
	 * 当右按钮被点击
	 */
	protected void clickHeaderRight() {
	}
	
	/**
	 * 切换到左边的tab页
	 */
	protected void doSelectLeftTab() {
	}
	
	/**
	 * 切换到右边的tab页
	 */
	protected void doSelectRightTab() {
	}
	
	
	protected View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The two checks are independent, but a view has a single id, so at most one hook runs
			// per click.
			if (R.id.btnHeaderLeft == id) {
				clickHeaderLeft();
			} 
			if(R.id.btnHeaderRight == id) {
				clickHeaderRight();
			}
		}
	};
	
	/**
	 * 是否是"我的礼物"界面
	 */
	public boolean isMyGiftState() {
		return mFragmentType == FROM_OTHER_MORDL_TO_MY_GIFT;
	}
	
	/**
	 * 是否是主界面
	 */
	public boolean isMainState() {
		return mFragmentType == FROM_OTHER_MORDL_TO_MAIN;
	}
	
	/**
	 * 是否是"收件箱"界面
	 */
	public boolean isGiftBoxState() {
		return mFragmentType == FROM_OTHER_MORDL_TO_GIFT_BOX;
	}
	
	public void setFragmentType(int type) {
		mFragmentType = type;
	}
	
	/**
	 * A null or empty msgStr falls back to the generic "try again" text. The positive button,
	 * labelled as cancel, runs cancelRetry, and the negative button runs doRetry; both hooks do
	 * nothing unless a subclass overrides them.
	 */
	protected void requestFaildialog(String msgStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		if (TextUtils.isEmpty(msgStr)) {
			builder.setMessage(R.string.request_fail_try_again);
		} else {
			builder.setMessage(msgStr);
		}
		
		builder.setPositiveButton(mActivity.getString(R.string.cancel_gift), 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelRetry();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(mActivity.getString(R.string.retry), 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				doRetry();
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 请求失败后  取消重试
	 */
	protected void cancelRetry() {
	}
	
	/**
	 * 重试
	 */
	protected void doRetry() {
	}
	
	/**
	 * 请求成功， 子类重写方法处理；
	 */
	protected void requestSuccess() {
		
	}
	
	protected void cancelDlgSendGiftWithMsg() {
		// Cancels only a dialog that exists and is showing, so it is harmless when none was
		// opened.
		if(mDlgSendGiftWithMsg != null && mDlgSendGiftWithMsg.isShowing()) {
			mDlgSendGiftWithMsg.cancel();
		}
	}
	
	/**
	 * 赠送礼物的异步请求     "我的礼物" 中 和 "收件箱" 中送礼物可用此类
	 *
	 */
	protected class SendGift extends NdTinyHttpAsyncTask<Give.GiveRequestParams, Void, String> {
		private ProgressDialog mProgressDialog;
		/**
		 * Written in doInBackground and read in onPostExecute to choose between the success path
		 * and the failure path.
		 */
		private boolean isSuccess = false;
		
		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute cancels it.
			mProgressDialog = ProgressDialog.show(mActivity, null, 
					mActivity.getString(R.string.send_gifts_please_wait), 
					true, false);
		}

		@Override
		protected String doInBackground(Give.GiveRequestParams... params) {
			ServerInterface request = new Give();
			// Only the first parameter is used; any further ones are ignored.
			Give.GiveRequestParams giveRequestParams = params[0];
			RequestResult response = request.communicate(mActivity, null, giveRequestParams);
			ResolvedResponse rr = request.resolveResponse(response);
			String toastMsg = null;
			// Three outcomes: an unparseable response gives the generic failure text; a successful
			// one updates the item count and names the recipient; a server failure uses its String
			// message if there is one, otherwise the generic text.
			if (!rr.isObjectValid()) {				
				toastMsg = mActivity.getString(R.string.send_gifts_fail);
			} else {
				if (rr.isSuccess()) {
					Give.GiveResponse giveResponse = (Give.GiveResponse) rr.getResolvedObj();
					// Stores the remaining count returned by the server for this item in the
					// shared singleton instead of decrementing locally.
					BackpackSystemData.INSTANCE.updateItemCount(giveRequestParams.mItemId, giveResponse.mItemNum);
					isSuccess = true;
					toastMsg = String.format(mActivity.getString(R.string.send_gifts_success), 
							Utils.getOapUserSimpleById(giveRequestParams.mToUid).username);
				} else {
					Object obj = rr.getResolvedObj();
					if (obj instanceof String) {
						toastMsg = (String) obj;
					} else {
						toastMsg = mActivity.getString(R.string.send_gifts_fail);
					}
				}
			}
			
			return toastMsg;
		}
		
		@Override  
		protected void onPostExecute(String toastMsg) {

			// Cancelled before the isFinishing check so the spinner is cleared even when the UI
			// update is skipped.
			mProgressDialog.cancel();
			if (!mActivity.isFinishing()) {
				if(isSuccess) {
					requestSuccess();
					cancelDlgSendGiftWithMsg();
					Utils.showCustomToast(mActivity, toastMsg, null);
				} else {
					// toastMsg holds the failure text here; what a retry does is left to the
					// subclass's doRetry.
					requestFaildialog(toastMsg);
				}
			}

		}
		
	}
}
