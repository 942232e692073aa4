package com.nd.android.backpacksystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.android.utils.audio.AudioPlayer;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.adapter.MainTabContentAdapter;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.ErpGrowUpInfo;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.data.ReceiveItems;
import com.nd.android.backpacksystem.serverinterface.RequestResult;
import com.nd.android.backpacksystem.serverinterface.ResolvedResponse;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.impl.ItemTypeList;
import com.nd.android.backpacksystem.widget.SwitchLayout;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背包系统主界面，含有"我的礼物"和"收件箱"两个tab页
 */
public class BackpackMainFragment extends BackpackBaseFragment {

	/**
	 * Same key as the base class constant, so either can be used to read the intent extra.
	 */
	public static final String FRAGMENT_TYPE = "fragment_type";
	//背包通知  字符串常量
	public static final String RECEIVE_NEW_GIFT="receive_new_gift";
			
	private SwitchLayout mSlTab;
	private MainTabContentAdapter mTabContentAdapter;
	private ImageView mIvNewTipIcon;
	
	private ViewPager.OnPageChangeListener mPageChangeListener;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_backpack_main, container, false);
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			Button btn = (Button) mRootView.findViewById(R.id.btnHeaderLeft);
			btn.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
		}
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = mActivity.getIntent();
		
		if (intent != null) {
			// A missing extra leaves the type at FROM_OTHER_MORDL_TO_MAIN.
			mFragmentType = intent.getIntExtra(BackpackMainFragment.FRAGMENT_TYPE, BackpackBaseFragment.FROM_OTHER_MORDL_TO_MAIN);
		}
		long toId = 0;
		// toId is read only in the my-gift state; the main state keeps 0 and the gift box state
		// never reads it.
		if (isMainState() || isMyGiftState()) {
			if (isMyGiftState() && (null != intent)) {
				toId = intent.getLongExtra(BackpackBaseFragment.USER_ID, 0);
			}
		} 
		// The adapter is built once per fragment instance, so a later onActivityCreated keeps the
		// first type and toId.
		if(mTabContentAdapter == null) {
			mTabContentAdapter = new MainTabContentAdapter(getFragmentManager(), mFragmentType, toId);
		}
		
		initMainHeader(); //初始化头布局
		initMainTabContent();  //初始化内容布局
		// Initial load clears and refetches everything with the spinner shown; the fromFragment
		// value 0 is unused when clearing.
		fetchDataFromServer(true, false, 0, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered for String events in onCreate and unregistered in onDestroy, so events can
		// arrive while the view is gone; onEventMainThread then dereferences view fields.
		EventBus.getDefault().register(this, String.class);
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
		// mIvNewTipIcon is only found in the main state, so other states skip the unread badge.
		if(mIvNewTipIcon != null) {
			int unReadGiftAmount = BackpackCallOtherModel.getUnreadGiftMsgAmount();
			if(unReadGiftAmount > 0){
				mIvNewTipIcon.setVisibility(View.VISIBLE);
			} else {
				mIvNewTipIcon.setVisibility(View.GONE);
			}
		}
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initMainHeader() {
		initHeader();
		mPbLoading = (ProgressBar) mRootView.findViewById(R.id.pbLoading);
		mTvHeaderTitle.setVisibility(View.GONE);
		// The tab switcher and unread icon exist only in the main state; other states show a
		// single page with no header tab.
		if (isMainState()) {
			//主部分的tab初始化部分
			mSlTab = (SwitchLayout) mRootView.findViewById(R.id.slTab);
			mSlTab.setVisibility(View.VISIBLE);
			mSlTab.setLeftTabText(getResources().getString(R.string.header_tab_my_gift));
			mSlTab.setRightTabText(getResources().getString(R.string.header_tab_backpack));
			mSlTab.setTabSelectCallBack(mTabSelectCallBack);
			mIvNewTipIcon = (ImageView) mRootView.findViewById(R.id.ivNewTipIcon);			
			mRootView.findViewById(R.id.rlHeaderTab).setVisibility(View.VISIBLE);
		} 
	}
	
	private void initMainTabContent() {
		// 内容部分
		mVpContent = (ViewPager) mRootView.findViewById(R.id.vpContent);
		mVpContent.setAdapter(mTabContentAdapter);
		if (isMainState()) {
			
			initPageChangeListener();
			mVpContent.setOnPageChangeListener(mPageChangeListener);
			
		}
	}
	
	private void initPageChangeListener() {
		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 is my gifts, page 1 the inbox; switching to the inbox hides the badge and
				// marks gifts read. tabToLeft/Right are passed false, which keeps the switch from
				// re-invoking mTabSelectCallBack in a loop with the pager.
				if(mSlTab != null) {
					if(position == 0) {
						mSlTab.tabToLeft(false);
						AudioPlayer.getInstance().stopPlay();    //切换界面，停止播放语音
					} else {
						mSlTab.tabToRight(false);
						mIvNewTipIcon.setVisibility(View.GONE);
						GiftBoxFragment.clearUnreadGiftMsg();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {		
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
	}
	
	private SwitchLayout.TabSelectCallBack mTabSelectCallBack = new SwitchLayout.TabSelectCallBack() {
		
		@Override
		public void selectRightTab() {
			mVpContent.setCurrentItem(1);
		}
		
		@Override
		public void selectLeftTab() {
			mVpContent.setCurrentItem(0);
		}
	};
	
	
	/**
	 * isNeedFailTip is accepted but not used by the task.
	 */
	public void fetchDataFromServer(boolean clearOldData, boolean isPullRefresh,
			int fromFragment, boolean isNeedFailTip) {
		new FetchData(isPullRefresh, fromFragment).execute(
				clearOldData);
	}

	private class FetchData extends
			NdTinyHttpAsyncTask<Boolean, Void, Boolean> {
		private ErpGrowUpInfo mErpGrowUpInfo;
		private boolean mIsPullRefresh = false;
		private int mFromFragment = 0;

		FetchData(boolean isPullRefresh, int fromFragment) {
			mIsPullRefresh = isPullRefresh;
			mFromFragment = fromFragment;
		}

		@Override
		protected void onPreExecute() {
			mPbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			Boolean clearOldData = params[0];
			mErpGrowUpInfo = BackpackSystemData.INSTANCE
					.getInterfaceForDifference().getCoinAndScore(mActivity);
			// Full reload: if the item type list is empty nothing is cleared and false is
			// returned, so the old data stays. Otherwise the inbox is fetched from 0 with 20 and
			// my items from 0 with 21, and the data store is cleared only after all three fetches
			// finish.
			if (clearOldData) {
				List<BaseItemProperty> list1 = fetchBaseItemPropertyList();
				if (list1.isEmpty()) {
					return false;
				} else {
					List<ReceiveItems> list2 = GiftBoxFragment.fetchRecvList(
							mActivity, 0, 20);
					List<MyItems> list3 = MyGiftFragment.fetchMyItemList(
							mActivity, 0, 21);

					BackpackSystemData.INSTANCE.clearData();
					BackpackSystemData.INSTANCE.addItemProperty(list1);
					BackpackSystemData.INSTANCE.appendReceiveItems(list2);
					BackpackSystemData.INSTANCE.appendMyItems(list3);
					BackpackCallOtherModel.setRedRoseAmount(BackpackSystemData.INSTANCE.getRedRoseAmount());
				}
			} else {
				// Paging loads start at the current local size, e.g. 42 items already held asks
				// for the next 21 from offset 42.
				switch (mFromFragment) {
				case FROM_MY_GIFT_FRAGMENT:
					List<MyItems> myItemList = MyGiftFragment
							.fetchMyItemList(
									mActivity,
									BackpackSystemData.INSTANCE
											.getMyItemSize(),
											21);
					if (myItemList.isEmpty()) {
						return false;
					} else {
						BackpackSystemData.INSTANCE
								.appendMyItems(myItemList);
					}
					break;
				case FROM_GIFT_BOX_FRAGMENT:
					List<ReceiveItems> receiveItemList = GiftBoxFragment
							.fetchRecvList(
									mActivity,
									BackpackSystemData.INSTANCE
											.getReceiveItemSize(),
											21);
					// An empty inbox page still returns true, unlike my gifts, so the lists are
					// refreshed either way.
					if (!receiveItemList.isEmpty()) {
						BackpackSystemData.INSTANCE
								.appendReceiveItems(receiveItemList);
					}
					break;
				default:
					break;
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing is touched once the activity is finishing; pull-to-refresh indicators are
			// then left as they are.
			if (mActivity.isFinishing()) {
				return;
			} else {
				MyGiftFragment myGiftFragment =  mTabContentAdapter.getMyGiftFragment();
				GiftBoxFragment giftBoxFragment =  mTabContentAdapter.getGiftBoxFragment();
				if (null != myGiftFragment) {
					// mErpGrowUpInfo comes from getCoinAndScore and is dereferenced without a null
					// check.
					myGiftFragment.refreshErpGrowUpInfo(
							mErpGrowUpInfo.mAvailableJF,
							mErpGrowUpInfo.mNdCoin);
				}
				
				// Pull-to-refresh completion is signalled whether or not the fetch succeeded.
				if (mIsPullRefresh) {
					if (null != myGiftFragment) {
						myGiftFragment.refreshComplete();
					}
					if (null != giftBoxFragment) {
						giftBoxFragment.refreshComplete();
					}
				}
				
				mPbLoading.setVisibility(View.GONE);
				if (result) {
					if (null != myGiftFragment) {
						myGiftFragment.notifyListData();
					}
					if (null != giftBoxFragment) {
						giftBoxFragment.initData(
								BackpackSystemData.INSTANCE
								.getReceiveItemList());
					}
				}
			}
		}
		
		/**
		 * Update time 0 requests the full type list. Invalid or failed responses yield an empty
		 * list, which makes the full reload return false.
		 */
		private List<BaseItemProperty> fetchBaseItemPropertyList() {
			ServerInterface request = new ItemTypeList();
			ItemTypeList.ItemTypeListUrlParams param1 = new ItemTypeList.ItemTypeListUrlParams();
			param1.mUpdateTime = 0;
			RequestResult response = request.communicate(mActivity, param1,
					null);
			ResolvedResponse rr = request.resolveResponse(response);
			if (!rr.isObjectValid()) {
				return new ArrayList<BaseItemProperty>();
			}
			if (rr.isSuccess()) {
				return (List<BaseItemProperty>) rr.getResolvedObj();
			} else {
				return new ArrayList<BaseItemProperty>(0);
			}
		}
	}
	
	/**
	 * Delivered on the main thread. RECEIVE_NEW_GIFT is matched first; any other non-empty string
	 * is parsed as a JSON event, and malformed JSON is only logged.
	 */
	public void onEventMainThread(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			MyGiftFragment myGiftFragment = mTabContentAdapter.getMyGiftFragment();
			GiftBoxFragment giftBoxFragment = mTabContentAdapter.getGiftBoxFragment();
			if (msg.equals(RECEIVE_NEW_GIFT)) {

				if (null != myGiftFragment && null != giftBoxFragment) {

					int currentIndex = mVpContent.getCurrentItem();
					// On page 0 the badge is shown; on the inbox the new gift counts as already
					// seen.
					if (currentIndex == 0) {// 界面首先在我的礼物
						mIvNewTipIcon.setVisibility(View.VISIBLE);
					} else {// 界面在在收件箱， 那么现在就认为礼物已被打开
						GiftBoxFragment.clearUnreadGiftMsg();
					}
					myGiftFragment.notifyListData();
					giftBoxFragment.notifyListData();
				}
			} else {
				//背包get key获取到Event
				try {
					JSONObject data = new JSONObject(msg);
					String type = data.getString("string_backpack_event_type");
					if(type.equals("string_backpack_sendflower_return")){
						List<MyItems> items = new ArrayList<MyItems>();
						JSONArray array = data.optJSONArray("string_backpack_event_item_ids");
						if(array != null){
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								MyItems item = new MyItems();
								item.setItemTypeId(obj.optInt("string_backpack_event_item_type",-1));
								item.setItemId(obj.optLong("string_backpack_event_item_id",-1l));
								item.setAmount(obj.optInt("string_backpack_event_amount",-1));
								item.setDelTime(obj.optLong("string_backpack_event_del_time",-1l));
								item.setServerTime(obj.optLong("string_backpack_event_server_time",-1l));
								// Entries failing isObjectValid are dropped; missing fields
								// default to -1.
								if(item.isObjectValid()){
									items.add(item);
								}
							}
							for (MyItems item : items) {
								MyItems myItem = BackpackSystemData.INSTANCE.getMyItem(item.getItemId());
								// Unknown item ids are appended; known ones take the server amount
								// and server time in place of the local values.
								if(myItem == null){
									List<MyItems> insertItems = new ArrayList<MyItems>();
									insertItems.add(item);
									BackpackSystemData.INSTANCE.appendMyItems(insertItems);
								}else{
									//服务器返回这个道具数量
									myItem.setAmount(item.getAmount());
									myItem.setServerTime(item.getServerTime());
								}
							}
						}
						// myGiftFragment is not null-checked on this path, unlike the new-gift
						// path.
						myGiftFragment.notifyListData();
					}else if(type.equals("string_backpack_lotter_return")){
						// A lottery result triggers a full reload with no failure tip.
						fetchDataFromServer(true, false, 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
