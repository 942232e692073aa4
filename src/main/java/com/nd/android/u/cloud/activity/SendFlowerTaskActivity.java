/*
 * Shows a paged list of users for the flower ranking, with name search and a filter dialog.
 * onCreate resets the shared PhotoScreenCondition, builds the views and starts InitTask, which
 * fills mAllUidList from the contact database under the current filter. In rank order it clears
 * that list instead. When InitTask succeeds its listener calls getNextPageData, and each
 * GetNextPageTask builds up to 20 PhotoWallItem entries, either by slicing mAllUidList or by
 * asking for the next rank page from mRankNum. Typing runs SearchUserTask to fill the suggestion
 * drop-down; the search-control button then swaps the found uids into mAllUidList and pages them.
 * The filter dialog gets the Handler, whose message 100 reloads the data and updates the header.
 */
package com.nd.android.u.cloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.ui.adapter.SendFlowerListAdapter;
import com.nd.android.u.contact.adapter.AutoTextAdapter;
import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.business.OapUnitManager;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.PhotoScreenDialog;
import com.nd.android.u.contact.view.PhotoWallItem;
import com.nd.android.u.oap.jmedu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.ui.widget.PagingLoadListView;

import java.util.ArrayList;
import java.util.List;

public class SendFlowerTaskActivity extends BaseActivity implements View.OnClickListener, PagingLoadListView.IListViewNextPageListener{
	/**
	 * Key under which doSearch puts the search text into TaskParams and SearchUserTask reads it
	 * back.
	 */
	public static final String PARAM_NAME_PRE = "strNamePre";
	private PagingLoadListView mSendFlowerListView = null;			//鲜花排行榜列表
	private SendFlowerListAdapter mSendFlowerListAdapter = null;	//鲜花排行榜列表项适配器
	private RelativeLayout mHeaderLayout;				//头部工具栏
	private ImageView mHeaderBackBtn;
	private Button mSearchBtn;
	private Button mFilterBtn;
	private ImageView mFilterSelectIv;
	private RelativeLayout mSearchLayout;				//搜索头部工具栏
	private AutoCompleteTextView mInputSearchNameTv;	//搜索框
	private Button clearInputBtn;						//清空搜索框
	private Button searchCtlBtn;						//开始搜索
	private AutoTextAdapter autoCompleteAdapter;

	/**
	 * True while mAllUidList holds search results, so that leaving search with empty input reloads
	 * the full list only once.
	 */
	private boolean bolSearchFlag;

	/**
	 * Source of the default-order paging; InitTask replaces it, and a search can make it point at
	 * the same list object as mSearchUidList.
	 */
	private ArrayList<Long> mAllUidList = new ArrayList<Long>();	 			//空间中所有用户的Uid
	/**
	 * Uids found by the newest finished SearchUserTask; the search-control button shows these as
	 * results.
	 */
	private ArrayList<Long> mSearchUidList = new ArrayList<Long>();
	/**
	 * Next ranking to request in rank order; initPhotoWallData resets it to 1 and GetNextPageTask
	 * moves it past the last ranking returned.
	 */
	private int mRankNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_flower_task);
		// The filter condition is reset before InitTask reads it, so every visit starts from the
		// default filter.
		PhotoScreenCondition.getInstance().init();
		// Views must exist before initPhotoWallData, because InitTask.onPreExecute resets the list
		// view.
		initComponent();
		initEvent();
		initPhotoWallData();
	}
	@Override
	protected void initComponent() {
		mSendFlowerListView = (PagingLoadListView) findViewById(R.id.photowall_list);
		mSendFlowerListAdapter = new SendFlowerListAdapter(this);
		mSendFlowerListView.setAdapter(mSendFlowerListAdapter);
		mSendFlowerListView.setPauseOnScrollListener(ImageLoader.getInstance(), this, mSendFlowerListAdapter);
		mSendFlowerListView.setOnItemClickListener(mSendFlowerListAdapter);

		mHeaderLayout = (RelativeLayout) findViewById(R.id.waterfall_layout_header);
		mHeaderBackBtn = (ImageView) findViewById(com.nd.rj.common.R.id.header_btn_left);
		mSearchBtn = (Button) findViewById(R.id.header_btn_search);
		mFilterBtn = (Button) findViewById(R.id.header_btn_filter);
		mFilterSelectIv = (ImageView)findViewById(R.id.header_iv_filt_Already);

		mSearchLayout = (RelativeLayout) findViewById(R.id.waterfall_layout_search);
		mInputSearchNameTv = (AutoCompleteTextView) findViewById(R.id.header_text_search);
		clearInputBtn = (Button) findViewById(R.id.header_btn_clear_input);
		searchCtlBtn = (Button) findViewById(R.id.header_btn_search_control);

		autoCompleteAdapter = new AutoTextAdapter(this);
		mInputSearchNameTv.setAdapter(autoCompleteAdapter);

		// Start with the title header visible and the search bar hidden.
		showTitleHeader();
		mHeaderBackBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mFilterBtn.setOnClickListener(this);
		mInputSearchNameTv.addTextChangedListener(textWatcher);
		// Picking a suggestion clears the old results and searches again; doSearch reads the text
		// field, which by then holds the chosen name.
		mInputSearchNameTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				mSearchUidList.clear();
				doSearch((String)adapter.getAdapter().getItem(position));
			}
		});
		clearInputBtn.setOnClickListener(this);
		searchCtlBtn.setOnClickListener(this);
		findViewById(com.nd.rj.common.R.id.header_text_title).setOnClickListener(this);
	}

	protected PhotoScreenDialog mBuilder;
	protected Dialog mDialog;
	public void initPhotoWallData(){
		// A task that is pending or finished may be replaced; a second call while one is running
		// is dropped.
		if(mInitTask==null||mInitTask.getStatus()!=AsyncTask.Status.RUNNING){
			// Rank paging restarts from first place on every reload.
			mRankNum = 1;
			mInitTask = new InitTask();
			mInitTask.setListener(mInitTaskListener);
			TaskParams params = new TaskParams();
			mInitTask.execute(params);
		}
	}
	/**
	 * OK loads the first page; FAILED, which includes an empty uid list, hands null to the list
	 * view.
	 */
	public TaskListener mInitTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(result == TaskResult.OK){
				getNextPageData();
			}else{
				mSendFlowerListView.handleData(null);
			}
		}
	};
	protected GenericTask mInitTask;
	
	Handler handler = new Handler(){    
        @Override    
        public void handleMessage(Message msg) {    
            // Message 100 reloads the data under the filter now in PhotoScreenCondition and
            // refreshes the header buttons.
            switch (msg.what) {    
                case 100:
                	//处理筛选项目
                	initPhotoWallData();
                	controlHeaderShown();
                    break;
            }    
        }    
	};    
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.header_btn_search){
			//启动搜索布局，同时隐藏默认的布局
			showSearchHeader();
		}else if (v.getId() == R.id.header_btn_search) {

		}else if (v.getId() == R.id.header_btn_clear_input) {
			// Clearing the text also fires textWatcher with length 0, which sets the same cancel
			// label.
			mInputSearchNameTv.setText("");
			searchCtlBtn.setText(getString(R.string.search_cancel));
		}else if (v.getId() == R.id.header_btn_search_control) {
			String strNamePre = mInputSearchNameTv.getText().toString();
			// Empty input leaves search mode; the full list is reloaded only if search results
			// were on screen.
			if(strNamePre == null || strNamePre.length() == 0){
				//跳到默认头部布局
				showTitleHeader();
				if(bolSearchFlag){
					mSearchUidList.clear();
					bolSearchFlag = false;
					initPhotoWallData();
				}
			} else {
				// With input, hide the keyboard and reset the list's paging before showing the
				// results of the latest finished search.
				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	im.hideSoftInputFromWindow(mInputSearchNameTv.getWindowToken(), 0);
				resetPhotoWallViewParams();
				bolSearchFlag = true;
				if (mSearchUidList!=null && mSearchUidList.size() != 0) {
					// Both fields now refer to one list, so a later mSearchUidList.clear() also
					// empties mAllUidList.
					mAllUidList = mSearchUidList;
					getNextPageData();
				} else {
					// No matches leaves nothing to page, and a toast reports that no user was
					// found.
					mAllUidList.clear();
					ToastUtils.display(SendFlowerTaskActivity.this, com.nd.album.R.string.noneuser);
				}
			}
		} else if(v.getId() == R.id.header_btn_filter){
			//弹出筛选对话框
			mBuilder = new PhotoScreenDialog(SendFlowerTaskActivity.this, handler);
			mDialog = mBuilder.create();
			mDialog.show();
		}else if (v.getId() == com.nd.rj.common.R.id.header_btn_left){
			finish();
		}
	}
	/**
	 * 根据筛选条件控制头部按钮的显示
	 */
	private void controlHeaderShown(){
		// Under the default filter the search button shows and the filter marker hides; under any
		// other filter it is the other way round.
		if(PhotoScreenCondition.getInstance().isDefaultCondition()){
			/* 显示全部 */
			mSearchBtn.setVisibility(View.VISIBLE);
			mFilterSelectIv.setVisibility(View.GONE);
		}else{
			mSearchBtn.setVisibility(View.GONE);
			mFilterSelectIv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 失效现有类别中的视图参数
	 */
	private void resetPhotoWallViewParams() {
		mSendFlowerListView.resetParams();
	}

	/**
	 * 显示默认布局
	 */
	private void showTitleHeader(){
		// The keyboard is hidden only when a focused view with a window token exists.
		if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
		// Switching layouts also clears the search text.
		if(mHeaderLayout != null && mSearchLayout != null){
			mHeaderLayout.setVisibility(View.VISIBLE);
			mInputSearchNameTv.setText("");
			mSearchLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示搜索布局
	 */
	private void showSearchHeader(){
		if(mHeaderLayout != null && mSearchLayout != null){
			mHeaderLayout.setVisibility(View.GONE);
			mInputSearchNameTv.setText("");
			mSearchLayout.setVisibility(View.VISIBLE);
		}
		// Focus the search box and toggle the soft keyboard so the user can type at once.
		mInputSearchNameTv.requestFocusFromTouch();
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 获取某一页空间内的图片信息，并更新到相应的UI上
	 */
	public void getNextPageData(){
		// Only one page task runs at a time; onNextPage calls made while it runs are dropped.
		if(mGetNextPageTask==null||mGetNextPageTask.getStatus()!=AsyncTask.Status.RUNNING){
			mGetNextPageTask = new GetNextPageTask();
			mGetNextPageTask.setListener(mGetNextPageListener);
			TaskParams taskParams = new TaskParams();
			
			mGetNextPageTask.execute(taskParams);
		}
	}
	
	public TaskListener mGetNextPageListener = new TaskAdapter(){

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// A non-empty page is appended; an empty page is passed as null; a result other than
			// OK changes nothing.
			if (result == TaskResult.OK) {
				ArrayList<Object> list =  ((GetNextPageTask)task).list;
				if(list != null && list.size() > 0){
					mSendFlowerListView.handleData(list);
				}else{
					mSendFlowerListView.handleData(null);
				}
			}
		}
		
	};
	/**
	 * Runs on the background thread of GetNextPageTask. The second line becomes a department name
	 * for unit members, falling back to the unit name when that name is empty, or the name of the
	 * first class for students. Everyone else gets the bound user's unit name.
	 */
	public PhotoWallItem createPhotoWallItem(long uid){
		PhotoWallItem item = new PhotoWallItem();
		item.uid = uid;
		//通过uid得到用户名和用户的机构
		OapUser oapUser = UserCacheManager.getInstance().synGetUser(uid);	
		item.userNameStr = oapUser.getComment();
		item.signStr = oapUser.getSignature();
		item.sysAvatarId = oapUser.getSysavatar();
		
		boolean bWorker = ContactDaoFactory.getImpl(OapUnitRelationDao.class).isExists(uid);
		if (bWorker) {
			int deptid = OapDepartManager.getInstance().getDeptid(uid);
			String strDept = OapDepartManager.getInstance().getDepartNameByDeptId(deptid);
			if(strDept.equals("")){
				item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
			}else {
				item.depNameStr = strDept;
			}
		} else {
			boolean bStudent = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).isExists(uid);
			if (bStudent) {
				List<OapJMClassRelation> cls2Student = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation(uid);
				if(cls2Student != null && cls2Student.size() > 0){
					// Only the first class relation is used, even when a student belongs to
					// several classes.
					OapJMClassRelation clsrelation = cls2Student.get(0);
					OapJMClass oapJMClass = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss(clsrelation.getClassid());
					if (oapJMClass == null){
						item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
					}else{
						item.depNameStr = oapJMClass.getClassname();
					}
				} else {
					item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
				}
			} else {
				// 获取学校名称
				item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
			}
		}
		
		return item;
	}
	
	protected GenericTask mGetNextPageTask;
	/**
	 * 补足每页需要的数据的异步线程
	 */
	
	public class GetNextPageTask extends GenericTask {
		/**
		 * Each page uses a new task, so this list starts empty for every page.
		 */
		ArrayList<Object> list= new ArrayList<Object>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		public TaskResult _doInBackground(TaskParams... param) {
			long uid = 0;
			PhotoWallItem item= null;
			/*根据排序*/
			if(PhotoScreenCondition.getInstance().getOrder() == 0){
				for(int i=0;i<20;i++){
					int index = mSendFlowerListView.getCurrentTotalNumber()+i;
					if(index >= mAllUidList.size()){
						break;
					}
					uid = mAllUidList.get(index);
					item = createPhotoWallItem(uid);
					if(item != null){
						list.add(item);
					}
				}
				return TaskResult.OK;
			}else{//按排名分页获取数据
				// Other orders ask for 20 rank entries starting at mRankNum, filtered by
				// department and gender. If the last entry has ranking 20, the next request starts
				// at 21. A null or empty reply leaves mRankNum unchanged and yields an empty page.
				ArrayList<RankInfo> curdata =  ContactCallOtherModel.WeiboEntry.getFlowerRank(0,
						PhotoScreenCondition.getInstance().getDeptid(),PhotoScreenCondition.getInstance().getGender(), 20, mRankNum);
				if (curdata != null){
					int size = curdata.size();
					if (size > 0){
						mRankNum = curdata.get(size-1).ranking + 1;
						for (RankInfo info : curdata) {
							uid = info.uid;
							item = createPhotoWallItem(uid);
							if (item != null) {
								list.add(item);
							}
						}
					}
				}
				return TaskResult.OK;
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text set by choosing a suggestion is skipped here, because the item-click handler
			// already starts its own search.
			if(!mInputSearchNameTv.isPerformingCompletion()) {
				//输入的不是直接在AutoComTV中输入
				if(s.length() == 0){//字符长度为0表示清空，搜索cancel
					searchCtlBtn.setText(getString(R.string.search_cancel));
				}
				else{
					searchCtlBtn.setText(getString(R.string.begin_to_search));
					doSearch(s.toString());						
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	protected GenericTask mSearchUserTask;
	/**
	 * 搜索并更新全部好友列表数据
	 * @param strNamePre  搜索词
	 */
	private void doSearch(String strNamePre) {
		//没有执行完的搜索，结束
		if(mSearchUserTask != null &&  mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchUserTask.cancel(true);
		}
		mSearchUserTask = new SearchUserTask();
		mSearchUserTask.setListener(mSearchUserTaskListener);
		TaskParams taskParams = new TaskParams();
		// The query is taken from the text field at call time, not from the argument.
		taskParams.put(PARAM_NAME_PRE, mInputSearchNameTv.getText().toString());
		mSearchUserTask.execute(taskParams);
	}
	/**
	 * 搜索好友名字获得好友uid列表的线程
	 */
	protected class SearchUserTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			// Only the first TaskParams is read.
			TaskParams param = params[0];
			ArrayList<Long> list = new ArrayList<Long>();
			
			try {
				list.clear();
				list= ContactDaoFactory.getImpl(OapUserDao.class).searchUserIdByKey(
						ApplicationVariable.INSTANCE.getOapUid(), ApplicationVariable.INSTANCE.getUnitid(),param.getString(PARAM_NAME_PRE));
				// The uid list reaches the listener through paraData.
				paraData = list;
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			
			return TaskResult.OK;
		}
	}
	
	protected TaskListener mSearchUserTaskListener = new TaskAdapter() {
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			try {
				if(result== TaskResult.OK) {
					// The cast sits inside the ClassCastException handler, which ends the callback
					// quietly if paraData has another type.
					mSearchUidList = (ArrayList<Long>) task.paraData;
					if (mSearchUidList!=null && mSearchUidList.size() !=0) {
						ArrayList<String> dropDownNameList = new ArrayList<String>();
						OapUser oapuser = new OapUser();
						for(Long id : mSearchUidList) {
							// Names for the drop-down come from the user cache, one lookup per
							// uid.
							oapuser = UserCacheManager.getInstance().getUser(id);
							dropDownNameList.add(oapuser.getComment());
						}
						
						autoCompleteAdapter.setStringArray(dropDownNameList);
						// The drop-down is 222dp tall for more than 4 names; otherwise it is
						// size*48+12dp, so 3 names give 156dp and 1 name gives 60dp.
						int size = dropDownNameList.size();
						if (size > 4) {
							mInputSearchNameTv.setDropDownHeight(DisplayUtil.dip2px(SendFlowerTaskActivity.this, 222));
						}else{
							mInputSearchNameTv.setDropDownHeight(DisplayUtil.dip2px(SendFlowerTaskActivity.this, size*48+12));
						}
						autoCompleteAdapter.notifyDataSetChanged();
					} else {
						//进入该分支，说明输入名称没有在好友中查到相应用户					
						autoCompleteAdapter.setStringArray(null);
						mInputSearchNameTv.setDropDownHeight(0);
						autoCompleteAdapter.notifyDataSetChanged();
					}
				} else {
					return;
				}
			} catch (ClassCastException e) {
				return;
			}
			
		}
		
	};
	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().resume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onNextPage(int page) {
	   getNextPageData();
	}

	public class InitTask extends GenericTask {
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();		
			// Runs on the UI thread before the background load, so the list view starts from its
			// reset state.
			resetPhotoWallViewParams();
		}
		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			try {
				// Rank order pages straight from the rank query, so no uid list is needed and the
				// task reports OK.
				if(PhotoScreenCondition.getInstance().getOrder() != 0){
					mAllUidList.clear();
					return TaskResult.OK;
				}
				// When the filter is on the login unit with no department chosen, all users of
				// that unit with the chosen gender are loaded; otherwise OapUnitManager supplies
				// the uids for the chosen unit, department and gender.
				if(PhotoScreenCondition.getInstance()!=null&&ApplicationVariable.INSTANCE.getUnitid()==PhotoScreenCondition.getInstance().getUnitid()	//当前登陆用户所表示的用户机构
						&&PhotoScreenCondition.getInstance().getDeptid() == 0 ){
					mAllUidList = ContactDaoFactory.getImpl(OapUserDao.class).searchUserByUnitid(PhotoScreenCondition.getInstance().getUnitid(),PhotoScreenCondition.getInstance().getGender());
				}else{
					mAllUidList = OapUnitManager.getInstance().searchChildsDeptid(ApplicationVariable.INSTANCE.getOapUid(), PhotoScreenCondition.getInstance().getUnitid(), PhotoScreenCondition.getInstance().getDeptid(), PhotoScreenCondition.getInstance().getGender());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			
			// An empty result counts as FAILED, so the listener shows an empty list instead of
			// asking for a page.
			return mAllUidList.size() > 0 ? TaskResult.OK : TaskResult.FAILED;
		}
	}
}
