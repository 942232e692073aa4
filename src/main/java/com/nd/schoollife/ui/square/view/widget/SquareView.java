/*
 * Builds the square's main page: a pull-to-refresh scroll view whose vertical container holds a
 * banner carousel, then post, community and team sections. Construction starts the
 * GET_SQUARE_ALL_DATA_OFF_LINE task. When that result arrives, a message delayed by one second
 * puts the scroll view into its refreshing state, and onRefresh then runs GET_SQUARE_ALL_DATA.
 * processOnPostExecute merges each result into the shared mData, adding a "senior" banner for
 * students when the configuration flag is on, and setData rebuilds the container from mData. The
 * handler also moves the banner to its next page on BANNER_UPDATE messages, and startTimer and
 * stopTimer pass through to the banner.
 */
package com.nd.schoollife.ui.square.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.schoollife.R;
import com.nd.schoollife.business.db.SchoolLifeDaoFactory;
import com.nd.schoollife.common.bean.result.ResultSquareAllData;
import com.nd.schoollife.common.bean.structure.BannerItemBean;
import com.nd.schoollife.ui.common.base.BaseViewManager;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.square.task.SquareDataTask;
import com.nd.schoollife.ui.square.view.BannerView;
import com.nd.schoollife.ui.square.view.SquarePullToRefreshScrollView;
import com.nd.schoollife.ui.square.view.SquareSubItem;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.List;

public class SquareView extends BaseViewManager implements View.OnClickListener, AsyncTaskCallback, 
															PullToRefreshBase.OnRefreshListener<ScrollView>, OnReloadClickedListener  {
	
	/**
	 * Sent by notifyGetData; when handled, it starts the refresh that fetches the full data.
	 */
	public static final int NOTIFY_GET_ONLINE_DATA = 0x0100;
	
	/**
	 * 广场的根视图
	 * */
	private View mRootView = null;
	
	private ScrollView mScrollView = null;
	//广场主界面视图
	private SquarePullToRefreshScrollView mMainScrollView = null;
	//用于存放广场业务界面的LinearLayout容器
	private LinearLayout mContainerLL = null;
	
	/**
	 * Holds the merged state shared by processOnPostExecute, setUnicomFlowBanner and setData. It
	 * stays null until a result arrives or setUnicomFlowBanner creates it.
	 */
	private ResultSquareAllData mData = null;
	
	private BannerView mBannerView = null;
	
	/**
	 * Optional; every use checks it for null.
	 */
	private SearchBarClickListener mListener =  null;
	
	public interface SearchBarClickListener{
		/**
		 * 搜索栏点击
		 * */
		public void onSearchBarClick(View view);
		
		/**
		 * 开始重新下拉刷新
		 * */
		public void onPullToRefresh();
		
		/**
		 * 刷新新消息
		 * */
		public void refreshMsgNum(long msgNum);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view. The banner gets it through setHandler for its page-turn messages.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 轮播到下一张横幅
			case BannerView.BANNER_UPDATE:
				mBannerView.moveToNextPage();
				break;
				
			case NOTIFY_GET_ONLINE_DATA:
				mMainScrollView.setRefreshing();
				break;

			default:
				break;
			}
		};
	};

	public SquareView(Context context) {
		super(context);
		initView();
	}
	
	public View getSquareView(){
		return getViewContainer();
	}
	
	/**
	 * The container must sit inside the refreshable scroll view before any setData call. The last
	 * step starts the first load, so cached content can show before the online fetch.
	 */
	private void initView(){
		mRootView = mInflater.inflate(R.layout.fragment_square, null);
		mMainScrollView = (SquarePullToRefreshScrollView)mRootView.findViewById(R.id.scr_square);
		mBannerView = new BannerView(mCtx);
		
		mMainScrollView.setOnRefreshListener(this);
		// The banner reports clicks to this view; onClick only reacts to the search bar id.
		mBannerView.setSearchBarClickListener(this);
		mBannerView.setHandler(mHandler);
		mScrollView = mMainScrollView.getRefreshableView();
		mContainerLL = new LinearLayout(mCtx);
		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mContainerLL.setLayoutParams(_params);
		mContainerLL.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mContainerLL);
		setContentView(mRootView);
		setOnReloadClickListener(this);
		
		startTask(SquareDataTask.GET_SQUARE_ALL_DATA_OFF_LINE, CallStyle.CALL_STYLE_INIT);
	}
	
	/**
	 * Clears the container and rebuilds it on every call, with the banner always first and each
	 * section added only when its list is non-empty. _addCount counts the banner (when its setData
	 * returns true) plus each added section. For example, banner false, no posts and three
	 * communities gives a count of 1, so no no-data view is added.
	 */
	private void setData(ResultSquareAllData result, boolean isNeedNoDataView){
		mContainerLL.removeAllViews();
		int _addCount = 0;
		mData = result;
		// With no data the banner is still added, after its data is cleared.
		if(mData == null){
			mBannerView.setData(null);
			mContainerLL.addView(mBannerView);
			if(isNeedNoDataView){//重新加载数据,全部为空，需要显示暂无数据提示
				mContainerLL.addView(getNoDataView());
			}
			return;
		}
		
		if(mBannerView.setData(mData.getBanner())){
			_addCount++;
		}
		mContainerLL.addView(mBannerView);
		
		if (mData.getPosts() != null && !mData.getPosts().isEmpty()) {
			SquareSubItem _postItemView = new SquareSubItem(mCtx);
			_postItemView.setPostData(mData.getPosts());
			mContainerLL.addView(_postItemView.getParentView());
			_addCount++;
		}

		if (mData.getCommunities() != null && !mData.getCommunities().isEmpty()) {
			SquareSubItem _communityItemView = new SquareSubItem(mCtx);
			_communityItemView.setCommunityData(mData.getCommunities());
			mContainerLL.addView(_communityItemView.getParentView());
			_addCount++;
		}

		if (mData.getTeams() != null && !mData.getTeams().isEmpty()) {
			SquareSubItem _teamItemView = new SquareSubItem(mCtx);
			_teamItemView.setTeamData(mData.getTeams());
			mContainerLL.addView(_teamItemView.getParentView());
			_addCount++;
		}
		
		if(isNeedNoDataView && _addCount == 0){
			mContainerLL.addView(getNoDataView());
		}
	}
	
	/**
	 * Inflates a new view on each call, so every setData that needs one gets its own instance.
	 */
	public View getNoDataView(){
		View _view = mInflater.inflate(R.layout.schoollife_no_data_view, null);
		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		_view.setLayoutParams(_params);
		return _view;
	}
	
	private void startTask(int what, CallStyle callStyle) {
		SquareDataTask _task = new SquareDataTask(mCtx, this, what, callStyle, this);
		// No arguments; the task code alone chooses what the task loads.
		_task.execute(new String[]{});
	}
	
	/**
	 * 停止定时器
	 * */
	public void stopTimer(){
		if(mBannerView != null){
			mBannerView.stopTimer();
		}
	}
	
	/**
	 * 启动定时器
	 * */
	public void startTimer(){
		if(mBannerView != null){
			mBannerView.startTimer();
		}
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if(_id == R.id.ll_square_search && mListener != null){
			mListener.onSearchBarClick(v);
		}
	}

	public void setSearchBarClickListener(SearchBarClickListener listener){
		mListener = listener;
	}

	/**
	 * When opened, adds one banner of type "unicom_flow" unless the list already has one, stores
	 * it through the DAO and redraws without the no-data view. When closed, it removes the first
	 * matching banner from memory and deletes that type from the DAO.
	 */
	public void setUnicomFlowBanner(boolean isOpen) {
		if(isOpen){
			boolean _isAddFlagToBanner = true;
			BannerItemBean _bean = new BannerItemBean();
			_bean.setType("unicom_flow");
			_bean.setName(mCtx.getResources().getString(R.string.str_square_banner_unicom_flow));
			if(mData != null){
				for(int i = 0; i < mData.getBanner().size(); i++){
					if(mData.getBanner().get(i).getType().equals("unicom_flow")){
						_isAddFlagToBanner = false;
						break;
					}
				}
			}else{
				// With no data yet, an empty banner list is created so the new banner has
				// somewhere to go.
				mData = new ResultSquareAllData();
				mData.setBanner(new ArrayList<BannerItemBean>());
				_isAddFlagToBanner = true;
			}
			if(_isAddFlagToBanner){
				SchoolLifeDaoFactory.getInstance().getSquareBannerDao().insertSquareBannerSingle(_bean);
				mData.addBanner(_bean);
			}
			setData(mData, false);
		}else{
			if(mData != null){
				int size = mData.getBanner().size();
				BannerItemBean _bean = null;
				for(int i = 0; i < size; i++){
					_bean = mData.getBanner().get(i);
					if(_bean.getType().equals("unicom_flow")){
						mData.getBanner().remove(i);
						break;
					}
				}
				SchoolLifeDaoFactory.getInstance().getSquareBannerDao().deleteSquareByType("unicom_flow");
			}else{
				return;
			}
		}
	}

	@Override
	public void processOnPostExecute(int taskCode, CallStyle calltype, Object data) {
		// Failure means null data, the wrong type or an unsuccessful result. Unless the flag is on
		// and the user is a student, the view only schedules the online fetch (and only after the
		// offline task) and returns without redrawing. Otherwise the banner list becomes a single
		// "senior" banner, the other sections are kept, and the switch below redraws.
		if(data == null || !(data instanceof ResultSquareAllData)||!((ResultSquareAllData)data).isSuccess()){
			if(mMainScrollView.isRefreshing()){
				mMainScrollView.onRefreshComplete();
			}
			if(!Configuration.CONTACT_NEED_NEW_JUNIOR
					|| (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getCurrentUserInfo().getIdentity()) != ApplicationVariable.IDENTITY.STUDENT)){
				if(taskCode == SquareDataTask.GET_SQUARE_ALL_DATA_OFF_LINE){
					notifyGetData();
				}
				return;
			}
			List<BannerItemBean> _beanList = new ArrayList<BannerItemBean>();
			BannerItemBean _seniorBean = new BannerItemBean();
			_seniorBean.setType("senior");
			_seniorBean.setName(mCtx.getResources().getString(R.string.str_square_banner_senior));
			_beanList.add(_seniorBean);
			
			if(mData == null){
				mData = new ResultSquareAllData();
			}
			mData.setBanner(_beanList);
		}else{
				// The first success is taken as it is, with a non-null banner list guaranteed;
				// later successes replace the three sections and merge banners.
				ResultSquareAllData newData = (ResultSquareAllData)data;
				if(mData == null){
					mData = newData;
					if(mData.getBanner() == null){
						mData.setBanner(new ArrayList<BannerItemBean>());
					}
				}else{
					mData.setCommunities(newData.getCommunities());
					mData.setPosts(newData.getPosts());
					mData.setTeams(newData.getTeams());
					if(newData.getBanner() != null){
						// For each new banner: a matching scope_id keeps the old one, a matching
						// type replaces it in place, two "senior" banners keep the old one, and
						// anything else is appended. With existing [A type x, scope 1], a new B of
						// type x and scope 2 replaces A at index 0.
						for (BannerItemBean _newBeanItem : newData.getBanner()) {
							boolean _isAddBean = false;
							if(mData.getBanner() != null && !mData.getBanner().isEmpty()){
								for (int i = 0; i < mData.getBanner().size(); i++) {
									if(mData.getBanner().get(i).getScope_id() == _newBeanItem.getScope_id()){
										_isAddBean = true;
										break;
									}else if(mData.getBanner().get(i).getType().equals(_newBeanItem.getType())){
										mData.getBanner().set(i, _newBeanItem);
										_isAddBean = true;
										break;
									}else if(mData.getBanner().get(i).getType().equals("senior") 
											&& _newBeanItem.getType().equals("senior")){
										_isAddBean = true;
										break;
									}
								}
							}
							if(!_isAddBean){
								mData.addBanner(_newBeanItem);
							}
						}
					}
					
				}
			
			// For students with the flag on, makes sure exactly one "senior" banner exists by
			// adding it only when none is present.
			if(Configuration.CONTACT_NEED_NEW_JUNIOR
					&&(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getCurrentUserInfo().getIdentity()) == ApplicationVariable.IDENTITY.STUDENT)){
				BannerItemBean _seniorBean = new BannerItemBean();
				_seniorBean.setType("senior");
				_seniorBean.setName(mCtx.getResources().getString(R.string.str_square_banner_senior));
				boolean _isAddBean  = false;
				for (int i =0; i < mData.getBanner().size(); i++) {
					if((ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getCurrentUserInfo().getIdentity()) == ApplicationVariable.IDENTITY.STUDENT)
							&&mData.getBanner().get(i).getType().equals("senior")){
						_isAddBean = true;
						break;
					}
				}
				if(!_isAddBean){
					mData.addBanner(_seniorBean);
				}
			}
		}
		// The online result redraws with the no-data view and ends the refresh; the offline result
		// redraws without it and then schedules the online fetch.
		switch (taskCode) {
			case SquareDataTask.GET_SQUARE_ALL_DATA:
				setData(mData, true);
				if(mMainScrollView.isRefreshing()){
					mMainScrollView.onRefreshComplete();
				}
				break;
				
			case SquareDataTask.GET_SQUARE_ALL_DATA_OFF_LINE:
				setData(mData, false);
				notifyGetData();
				break;

			default:
				break;
		}
	}
	
	private void notifyGetData(){
		// The one-second delay lets the offline content show before the refresh begins.
		mHandler.sendEmptyMessageDelayed(NOTIFY_GET_ONLINE_DATA, 1000L);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		startTask(SquareDataTask.GET_SQUARE_ALL_DATA, CallStyle.CALL_STYLE_REFLASH);
		if(mListener != null){
			mListener.onPullToRefresh();
		}
	}

	@Override
	public void onReloadClicked() {
		startTask(SquareDataTask.GET_SQUARE_ALL_DATA, CallStyle.CALL_STYLE_REFLASH);
	} 
	
}
