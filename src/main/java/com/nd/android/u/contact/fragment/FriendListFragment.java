/*
 * Shows the signed-in user's friends, either as an expandable list of friend groups or as a grid
 * of avatars, and lets the user open a chat or profile, or select friends when it runs in select
 * mode. onCreateView registers the fragment for String events and friend-group data changes, wires
 * the views and starts UpdateFrinedListTask. That task rebuilds the cached friend groups in the
 * background, and also syncs them from the server on a manual refresh. On success it calls
 * refresh(), which binds both adapters, rebuilds mFids and chooses the visible view from mState.
 * onResume, the data observer callback and the "FRIEND_LIST_REFRESH" event all lead to refresh()
 * as well, and mState is saved in onPause so the chosen view survives recreation.
 */
package com.nd.android.u.contact.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.SearchUnitMemberActivity;
import com.nd.android.u.contact.activity.SearchUserActivity;
import com.nd.android.u.contact.adapter.FriendGroupAdapter;
import com.nd.android.u.contact.adapter.ImageAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.SynOapFriendGroupPro;
import com.nd.android.u.contact.business.backgroundRable.ObtainFriendRable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.UserFunctionAlertDialog;
import com.nd.android.u.contact.menu.MenuItemhelper;
import com.nd.android.u.contact.menu.PopGridViewMenu;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;
import com.product.android.business.manager.MotionEventManager;
import com.product.android.commonInterface.contact.OapUser;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表这个界面
 *
 */
public class FriendListFragment extends Fragment implements IFriendGroupDataObserver {
	
	/**
	 * Used as the topMargin in showLinearLayout, so the floating group bar is pinned to the top
	 * edge of the list area.
	 */
	private static final int MARGINTOP = 0;		//浮动组名的margintop值
	
	// 滑动转移item
	private int preFirstVisibleItem = -1;		//不浮动时,listview的第一个可见的item
	private int preTotalItem = -1;				//不浮动时,listview的item总数
	private int heightDistance = -1;			//浮动时,浮动条应该移动的距离
	
	private boolean flag = false;		//标识下是出现了两条浮动组名
	private boolean end = false;              //标识是否到了滑动界面的底部
	private int nextGid= -1;			//标识下一个有正常展开的有数据的组group
	/**
	 * Group collapsed when the floating bar is tapped; hideLinearLayout sets it back to -1.
	 */
	private int theGroupExpandPosition = -1;		//记录被点击的组头的位置
	/**
	 * showLinearLayout reads the bar's name and member count from this field.
	 */
	private OapFriendGroup friendGroup;				//浮动条滑动时,记录当前组
	
	/**
	 * When true, tapping a friend toggles selection instead of opening a chat, long presses do
	 * nothing, and the adapter is given gid; it must be set before the first refresh with data,
	 * because the adapter copies it only when it is created.
	 */
	private boolean selectModule = false;		//选择模块
	/**
	 * Flat list of every friend id across all groups, in group order, rebuilt by refresh(); for
	 * groups [1,2] and [3] it holds [1,2,3], so grid position 2 maps to fid 3, and a friend in two
	 * groups appears twice.
	 */
	private ArrayList<Long> mFids = new ArrayList<Long>();
	private View view;							//主视图
	private ExpandableListView listView;			//分组expanLisview
	private LinearLayout supernatantLayout;			//组名浮动条
	private TextView supernatantNameText;			//浮动条分组名称
	private TextView supernatantCountText;			//浮动条分组计数
	private RelativeLayout.LayoutParams layoutParams;	//组名
	private LinearLayout promptLayout;
	private TextView addFriendText;
	/**
	 * In select mode this is passed to the adapter and checked with OapGroupRelationDao.isExists,
	 * so friends already in that group cannot be picked.
	 */
	private long gid;									//根群id
	List<OapFriendGroup> groups = null;
	// 弹出菜单
	private PopGridViewMenu popGridViewMenu;
	// 好友分组适配器
	private FriendGroupAdapter friendGroupAdapter;
	/**
	 * Written by updateFriendList before the task starts; the listener reads it to decide on the
	 * progress dialog and the task reads it to decide on a server sync.
	 */
	private boolean isMenuRefresh = false;
	
	// 弹出菜单事件监听器
	private AdapterView.OnItemClickListener onMenuItemClickListener;
	/**
	 * Only created by onBegin on a manual refresh; it is dismissed when the task finishes and
	 * again in onDestroy.
	 */
	private ProgressDialog m_dialog;
	/**
	 * At most one instance runs at a time; updateFriendList replaces it only when it is not
	 * RUNNING.
	 */
	private GenericTask mUpdateFrinedListTask;
	
	private GridView gvFriends;
	private ImageAdapter mImageAdapter;
	
	public static final int SHOW_LISTVIEW = 0;
	public static final int SHOW_GRIDVIEW = 1;
	/**
	 * Holds SHOW_LISTVIEW or SHOW_GRIDVIEW; restored in initComponent, flipped by changeView and
	 * saved in onPause.
	 */
	private int mState; //标记当前显示列表还是显示网格

	private Animation mZoomIn;
	// redraws the list when a friend group changes (added, moved or removed friends)
	private final Handler mReFreshHandler = new synFriendHandler(this);
	private Animation mZoomOut;
	
	private String TAG = "FriendListFragment";

	/**
	 * Set this before the first refresh, because the value reaches the adapter only when the
	 * adapter is created.
	 */
	public void setGid(long gid) {
		this.gid = gid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered for String events only; onDestroyView unregisters it.
		EventBus.getDefault().register(this, String.class);
		// Makes onDataChanged fire on friend-group changes; onDestroyView removes the observer
		// again.
		ContactOperatorFactory.getInstance().getFriendGroupOperator().addFriendGroupDataObserver(this);
		view = inflater.inflate(R.layout.friends_list, container, false);
		initComponent();
		initEvent();
		// Passing false rebuilds the cached groups without a server sync and without a progress
		// dialog.
		updateFriendList(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs on the shared background pool so it does not block the main thread while the view
		// is being set up.
		NdExecutors.getBackgroundThreadPool().execute(new ObtainFriendRable());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The single item has no id, so onOptionsItemSelected treats any selection as this
		// refresh.
		menu.add(getResources().getString(R.string.refresh)).setIcon(R.drawable.refresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// true means a server sync plus a progress dialog, unlike the silent refresh started from
		// onCreateView.
		updateFriendList(true);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化组件
	 */
	private  void  initComponent() {
		listView = (ExpandableListView) view.findViewById(R.id.friendlist_friend_list);
		// A zero (transparent) cache colour hint stops the list from painting a solid colour
		// behind its rows while scrolling.
		listView.setCacheColorHint(0);
		supernatantLayout = (LinearLayout) view.findViewById(R.id.main_friendlist_supernatant);
		supernatantNameText = (TextView) view.findViewById(R.id.main_friendlist_supernatant_name);
		supernatantCountText = (TextView) view.findViewById(R.id.main_friendlist_supernatant_count);
		// The same params object is later mutated by the floating bar click handler and
		// showLinearLayout.
		layoutParams = (RelativeLayout.LayoutParams) supernatantLayout.getLayoutParams();
		promptLayout = (LinearLayout) view.findViewById(R.id.friends_list_layout_prompt);
		addFriendText = (TextView) view.findViewById(R.id.friends_list_tx_add);
		// 弹出菜单
		List<com.nd.android.u.contact.menu.MenuItem> menuitemList = MenuItemhelper.getInstance().getMenuItemList(getActivity(), R.raw.main_friendlist_menu);
		popGridViewMenu = new PopGridViewMenu(getActivity(), menuitemList);
		// Must run before setPopMenuEventListener, since it is what creates
		// onMenuItemClickListener.
		initMenuEvent();
		popGridViewMenu.setPopMenuEventListener(onMenuItemClickListener);
		
		gvFriends = (GridView) view.findViewById(R.id.gvFriend);
		
		// Restores the last saved view mode; refresh() uses it to decide whether the list or the
		// grid is visible.
		mState = ContactGlobalVariable.getInstance().getFriendListShowState(getActivity());
		mZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
		
		mZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
	}
	
	public boolean isSelectModule() {
		return selectModule;
	}

	public void setSelectModule(boolean selectModule) {
		this.selectModule = selectModule;
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		
		// refresh can arrive from the handler, an event or the task after detachment, so nothing
		// runs without an activity.
		if (getActivity() != null) {
			
			// The adapter is fed this operator list, while the data check below uses the global
			// groups rebuilt on the next line.
			List<IFriendGroup> friendGroupList = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList();		//重新取根群列表
			
			ContactGlobalVariable.getInstance().initFriendGroups();
			
			//有数据时,
			if((ContactGlobalVariable.getInstance().getFriendGroups() != null
							&& ContactGlobalVariable.getInstance().getFriendGroups().getFriendGroupList()!=null
							&&  (ContactGlobalVariable.getInstance().getFriendGroups().getFriendGroupList().size()>0
									||ContactGlobalVariable.getInstance().getFriendGroups().getCountFriend()>0))) {	
				// 把得到的数据绑定到列表中
				if (friendGroupAdapter == null) {
					friendGroupAdapter = new FriendGroupAdapter(getActivity(), friendGroupList); // 列表
					if (selectModule) {
						friendGroupAdapter.setGid(gid);
					}
					friendGroupAdapter.setSelectModule(selectModule);
					friendGroupAdapter.setHandler(parentHandler);
					listView.setAdapter(friendGroupAdapter);
				}
				// The grid adapter is given this list object only once, in its creation below, so
				// the list is refilled in place rather than replaced.
				mFids.clear();
				
				for (IFriendGroup oapFriendGroup : friendGroupList) {
					List<Long> member = oapFriendGroup.getOapFriendGroup().getFidList();
					
					if (member != null && !member.isEmpty()) {
						mFids.addAll(member);
					}
				}
				
				friendGroupAdapter.refresh(friendGroupList); 
				
				if (mImageAdapter == null) {
					// The screen width is read once, when the grid adapter is first built.
					Display display = getActivity().getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					mImageAdapter = new ImageAdapter(getActivity(), width);
					mImageAdapter.setList(mFids);
					gvFriends.setAdapter(mImageAdapter);
				}
				
				mImageAdapter.notifyDataSetChanged();
				
				// The floating group bar is hidden on every rebuild, since group positions may
				// have changed.
				supernatantLayout.setVisibility(View.GONE);
				promptLayout.setVisibility(View.GONE);
				
				if (mState == SHOW_GRIDVIEW) {
					listView.setVisibility(View.GONE);
					gvFriends.setVisibility(View.VISIBLE);
				} else { 
					listView.setVisibility(View.VISIBLE);
					gvFriends.setVisibility(View.GONE);
				}
			} else {
				supernatantLayout.setVisibility(View.GONE);
				/*
				 * 注: obtainFriend为3时,后台线程还没把服务器端的好友列表数据同步到本地缓存中
				 * 故显示“正在加载，请稍后！”
				 */
				if (SysParam.getInstance().getObtainFriend() == 3) {
					addFriendText.setText(Html.fromHtml("<u>" + getString(R.string.hard_loading) + "</u>"));
				} else {
					// Only PRODUCT_91UND underlines the text; that matches the click handler,
					// which opens user search only for that product.
					if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND) {
						addFriendText.setText(Html.fromHtml("<u>" + getString(R.string.no_friend) + "</u>"));
					} else {
						addFriendText.setText(getString(R.string.no_data_now));
					}
				}
				
				promptLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 展开指定位置的组
	 */
	private void onGroupExpanded(int index) {
		// Out-of-range indexes are ignored; with 3 groups, index 3 or -1 does nothing.
		if (index >= 0 && listView != null && friendGroupAdapter.getGroupCount() > index) {
			listView.expandGroup(index);
		}
	}
	
	/**
	 * A call made while the task is RUNNING only records the flag and starts nothing new.
	 */
	public void updateFriendList(boolean isMenuRefresh) {
		
		this.isMenuRefresh = isMenuRefresh;
		
		if (mUpdateFrinedListTask == null || mUpdateFrinedListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mUpdateFrinedListTask = new UpdateFrinedListTask();
			mUpdateFrinedListTask.setListener(mUpdateFriendListTaskListener);
			TaskParams params = new TaskParams();	
			mUpdateFrinedListTask.execute(params);
		}
	}
	
	private TaskListener mUpdateFriendListTaskListener = new TaskAdapter() {
		
		@Override
		public void onPreExecute(GenericTask task) {
			// Only a manual refresh shows a dialog; other updates run silently.
			if (isMenuRefresh) {
				onBegin(null, getResources().getString(R.string.waiting_for_refresh));
			}
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			
			// Dismisses whatever dialog exists, whether or not this run created it.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			
			// Success rebuilds the views through refresh(); an HttpException from the background
			// step ends up in the toast instead.
			if (TaskResult.OK == result) {
				refresh();
			} else {
				ToastUtils.displayTimeLong(getActivity(), "刷新列表失败");
			}
		}
	};
	
	private class UpdateFrinedListTask extends GenericTask {
		
		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			try {
				// 手动刷新
				if (isMenuRefresh) {
					SynOapFriendGroupPro.getInstance().loadOapFriendGroups(ApplicationVariable.INSTANCE.getOapUid());
				}
				
				ContactGlobalVariable.getInstance().initFriendGroups();
				
			} catch (HttpException e) {

				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
	
	/**
	 * 事件处理
	 */
	private AdapterView.OnItemLongClickListener onListViewLongClick = new AdapterView.OnItemLongClickListener(){
		@SuppressWarnings("deprecation")
		public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
			// In select mode long presses are ignored.
			if (!selectModule) {
				// 好友相关操作
				if (itemView.getTag() != null) {
					long fid= (Long)itemView.getTag();
					OapUser user = UserCacheManager.getInstance().getUser(fid);
					if (user != null) {
						AlertDialog.Builder dlg = new UserFunctionAlertDialog(getActivity(), user);
						dlg.create().show();
					}
					return false;
				}
				return true;
			}
			return false;
		}
	}; 
	
	private AdapterView.OnItemLongClickListener onGridViewLongClick = new AdapterView.OnItemLongClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
			if (!selectModule) {
				// The grid position indexes mFids directly, so the grid's order has to match
				// mFids.
				long fid = mFids.get(position);
				OapUser user = UserCacheManager.getInstance().getUser(fid);
				if (user != null) {
					AlertDialog.Builder dlg = new UserFunctionAlertDialog(getActivity(), user);
					dlg.create().show();
				}
			}
			return false;
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the floating bar hides it, resets its margin and collapses the group it
			// stood for.
			supernatantLayout.setVisibility(View.GONE);
			layoutParams.topMargin = 0;
			listView.collapseGroup(theGroupExpandPosition);
		}

	};
	
	// 事件监听
	private void initEvent(){
		supernatantLayout.setOnClickListener(onClickListener);
		
		// 好友列表个人点击事件处理
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// A friend missing from the user cache consumes the tap and does nothing.
				OapUser user = UserCacheManager.getInstance().getUser((Long)friendGroupAdapter.getChild(childPosition, groupPosition));
				
				if (user == null) {
					return true;
				}
				
				Long fid = user.getFid();
				
				// 选择好友的处理方式
				if (selectModule) {
					// Friends already in group gid, and the user themself, cannot be selected.
					if (ContactDaoFactory.getImpl(OapGroupRelationDao.class).isExists(gid, fid)) {
						return false;
					}
					
					if (user.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
						return false;
					}
					
					// When toggle returns false only the adapter is redrawn; otherwise
					// parentHandler, if set, receives message 52.
					if (!SelectedMemberQueue.getInstance().toggle(user.getFid(), parentHandler)) {
						friendGroupAdapter.notifyDataSetChanged();
						return false;
					}
					
					if (parentHandler != null) {
						parentHandler.sendEmptyMessage(52);
					}
					
				} else {
					// A tap on another friend opens a chat with them; a tap on oneself opens one's
					// own profile.
					if (user.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
						ContactCallOtherModel.ChatEntry.toChatActivity(getActivity(), -99, user.getFid());
					
					} else {
						ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(getActivity(), user.getFid());
					}
				}
				return false;
			}
		});
		
		addFriendText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND) {
					Intent intent = new Intent(getActivity(), SearchUserActivity.class);
					startActivity(intent);
				}
			}
		});
		
		listView.setOnItemLongClickListener(onListViewLongClick);
		gvFriends.setOnItemLongClickListener(onGridViewLongClick);
	}
	
	private void onBegin(String title, String msg) {
		// ProgressDialog.show already displays an indeterminate dialog; setCancelable lets the
		// back key dismiss it.
		m_dialog = ProgressDialog.show(getActivity(), title, msg, true);
		m_dialog.setCancelable(true);
		m_dialog.show();
	}
	
	/**
	 * 隐藏浮动组名
	 */
	private void hideLinearLayout() {
		// theGroupExpandPosition is only reset when the bar was actually visible.
		if (supernatantLayout.getVisibility()==View.VISIBLE) {
			supernatantLayout.setVisibility(View.GONE);
			theGroupExpandPosition = -1;
		}
	}
	
	/**
	 * 显示浮动组名
	 */
	private void showLinearLayout(OapFriendGroup friendGoup) {
		if (friendGoup != null) {
			if (layoutParams == null) {
				layoutParams = (RelativeLayout.LayoutParams) supernatantLayout.getLayoutParams();
			}
			supernatantLayout.setVisibility(View.VISIBLE);
			layoutParams.topMargin = MARGINTOP;
			supernatantLayout.setLayoutParams(layoutParams);
			supernatantNameText.setText(friendGroup.getName());
			if (friendGroup.getFidList() != null) {
				// The count is the size of the fid list, so 5 friends show "[5]" and a null list
				// shows "[0]".
				supernatantCountText.setText("[" + friendGroup.getFidList().size() + "]");
			} else {
				supernatantCountText.setText("[0]");
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Undoes both registrations from onCreateView, so a destroyed view is no longer refreshed
		// by events or data changes.
		EventBus.getDefault().unregister(this);
		ContactOperatorFactory.getInstance().getFriendGroupOperator().removeFriendGroupDataObserver(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		// 取消更新好友列表任务
		if (mUpdateFrinedListTask != null && mUpdateFrinedListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mUpdateFrinedListTask.cancel(true);
		}
		super.onDestroy();
	}

	public void onKeyDown() {
		// Hosting code routes its key press here to show the pop-up grid menu.
		popGridViewMenu.showMenuWindow();
	}
	
	/**
	 * 初始化弹出菜单的事件处理
	 */
	public void initMenuEvent(){
		
		onMenuItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Positions follow the item order in R.raw.main_friendlist_menu, so reordering
				// that file changes what each tap does; case 2 refreshes without a server sync.
				switch (position) {
				case 0: { // 账号查找
					Intent intent = new Intent(getActivity(),
							SearchUserActivity.class);
					getActivity().startActivity(intent);
					break;
				}
				case 1: { // 组织机构
					Intent intent = new Intent(getActivity(),
							SearchUnitMemberActivity.class);
					getActivity().startActivity(intent);
					break;
				}
				// 刷新好友列表
				case 2:
					updateFriendList(false);
					break;
				// 返回
				case 3: { // 返回主界面
					Activity activity = getActivity();
					// Returning to the main frame happens only when the activity has a parent;
					// otherwise the item does nothing.
					if (activity.getParent() != null) {
						ContactCallOtherModel.toMainFrameActivty(activity);
					}
					break;
				}
				default:
					break;
				}
				// This runs after every choice, the default case included.
				popGridViewMenu.showMenuWindow();
			}
		};
	}
	
	/**
	 * Handed to the adapter at its creation and to SelectedMemberQueue.toggle; set it before the
	 * first refresh with data.
	 */
	private Handler parentHandler;
	/**
	 * 设置父handler
	 */
	public void setHandler(Handler parentHandler) {
		this.parentHandler = parentHandler;
	}
	

	/**
	 * Set by a pinch zoom and cleared on the next finger lift, so a pinch is never also treated as
	 * a tap.
	 */
	private boolean mbChangeView = false;
	/**
	 * Turns touch gestures into view changes: a pinch that ends with a scale below 1 toggles
	 * between list and grid, and a plain tap on the grid opens the chat or profile for that cell.
	 * For example, a pinch ending at 0.8 switches the view, while one ending at 1.3 only clears
	 * the flag.
	 */
	private class EventManager extends MotionEventManager
	{
		float mScale;
		private int mPosition;
		public EventManager(View view) {
			super(view);
		}

		@Override
		protected boolean onZoom(float scale, float source) {
			mScale = scale;
			mbChangeView = true;
			return super.onZoom(scale, source);
		}

		@Override
		protected boolean onUp(float x, float y) {
			if(mbChangeView)
			{
				if(mScale < 1)
					changeView();
				mbChangeView = false;
			}
			else
			{
				if (mState == SHOW_GRIDVIEW) {
					// The position is stored at lift time for onClick; in list mode it is
					// INVALID_POSITION, so onClick does nothing.
					mPosition = gvFriends.pointToPosition((int)x, (int)y);
				} else {
					mPosition = AdapterView.INVALID_POSITION;
				}
			}
			return super.onUp(x, y);
		}

		@Override
		protected boolean onClick() {
			// Checking against mFids.size() stops a stale position from indexing past the current
			// friend ids.
			if(mState == SHOW_GRIDVIEW && mPosition != AdapterView.INVALID_POSITION && mPosition < mFids.size())
			{
				OapUser user = UserCacheManager.getInstance().getUser(mFids.get(mPosition));
				if (user == null) {
					return true;
				}
			
				if (user.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
					ContactCallOtherModel.ChatEntry.toChatActivity(getActivity(), -99, user.getFid());
				} else {
					ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(getActivity(), user.getFid());
				}
			}
			return super.onClick();
		}

		
	}
	
	/**
	 * Each call swaps which view is visible, plays the zoom animations and flips mState, which
	 * onPause then saves.
	 */
	private void changeView() {
		if (mState == SHOW_GRIDVIEW) {
			gvFriends.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			gvFriends.startAnimation(mZoomIn);
			listView.startAnimation(mZoomOut);
			mState = SHOW_LISTVIEW;
		} else { 
			gvFriends.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			gvFriends.startAnimation(mZoomOut);
			listView.startAnimation(mZoomIn);
			mState = SHOW_GRIDVIEW;
		}
	}

	@Override
	public void onPause() {
		// Saving here makes the next initComponent restore the same list or grid view.
		ContactGlobalVariable.getInstance().setFriendListShowState(getActivity(), mState);
		super.onStop();
	}
	
	/**
	 * EventBus calls this on the main thread for String events; any string other than
	 * "FRIEND_LIST_REFRESH" is ignored.
	 */
	public void onEventMainThread(String param) {
		if ("FRIEND_LIST_REFRESH".equals(param)) {
			refresh();
		}
	}

	/**
	 * Being static and holding only a WeakReference, queued messages do not keep a destroyed
	 * fragment alive; the message content is ignored and every message means a full refresh.
	 */
	public static class synFriendHandler extends Handler {
		private final WeakReference<FriendListFragment> mFragment; 
		
		
		public synFriendHandler(FriendListFragment fragment) {
			mFragment = new WeakReference<FriendListFragment>(fragment); 
		}
		
		@Override
		public  void handleMessage(Message msg) {
			FriendListFragment fragment = mFragment.get();
			
			if (fragment != null) { 
				fragment.refresh();
			}	
		}
	}
	
	
	@Override
	public void onDataChanged(long fgid, int nType) {
		// fgid and nType are ignored, so every change causes a full refresh, run on the looper the
		// handler was created on; several rapid changes each queue their own refresh.
		mReFreshHandler.sendEmptyMessage(0);
	}

	/**
	 * 只通知适配器数据变化,不像refresh()那样重新加载数据
	 */
	public void notityAdapterDateChange() {
		// The adapter is still null until the first refresh that finds data.
		if (friendGroupAdapter != null) {
			friendGroupAdapter.notifyDataSetChanged();
		}
	}

}
