/*
 * Shows the organization contact tree as a flat ListView. nodeList holds the visible rows in
 * order, and mCache maps each row's Node to the TreeNode that holds its expand state and children.
 * onCreateView inflates the layout, finds the views, wires the list listeners and builds the popup
 * menu. initComponentValue checks a per-user preference flag; when it is set, it fills nodeList
 * and mCache through initUnits and attaches a TreeAdapter that shares both. Tapping a group row
 * inserts or removes its children right after it through TreeNodePro, and tapping a user row opens
 * chat or a profile.
 */
package com.nd.android.u.contact.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.task.genericTask.GenericTask;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.TreeAdapter;
import com.nd.android.u.contact.business.TreeNodePro;
import com.nd.android.u.contact.business.backgroundRable.ObtainUnitRable;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.Node;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.dataStructure.VirtualNode;
import com.nd.android.u.contact.dialog.MyProgressDialog;
import com.nd.android.u.contact.dialog.UserFunctionAlertDialog;
import com.nd.android.u.contact.menu.MenuItemhelper;
import com.nd.android.u.contact.menu.PopGridViewMenu;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示通讯录界面
 */
@SuppressLint("HandlerLeak")
public class ContactBaseFragment extends Fragment {

	private static final String TAG = "ContactBaseFragment";

	/** 0为显示选择组织部门人，1为只用选择个人 */
	protected int mSelectModule;
	/**
	 * 群组的gid
	 */
	private long gid;

	/**
	 * 此参数当且仅当mSelectModule等于1时有效；为了能在选择联系人给群组发送邀请信息的模块中使用
	 */
	public void setGid(long gid) {
		// Only used when initComponentValue creates the adapter in mode 1, so it must be set
		// before the adapter exists to take effect.
		this.gid = gid;
	}

	protected Handler parentHandler;

	protected GenericTask mGetChildTask;
	protected GenericTask mRefreshUnitTreeTask;
	protected long start = 0;
	protected ListView treeListView;

	protected LinearLayout promptLayout;
	protected TextView promptText;

	protected int grouphight = -1;
	protected int childhight = -1;
	protected int hightdis = -1;

	// 初始化组织标示
	protected boolean initUnitFlag = false;

	protected int count = 0;
	/**
	 * Visible rows in display order: expanding inserts children at position + 1 and collapsing
	 * removes them. The same list instance is handed to the adapter.
	 */
	protected List<Node> nodeList = null;
	/**
	 * Every clickable row needs an entry here, because click handling returns early for a Node
	 * with no TreeNode. onDestroy clears this map and sets it to null.
	 */
	protected Map<Node, TreeNode> mCache = null;
	protected TreeAdapter treeAdapter;

	protected ProgressDialog m_dialog;

	protected TreeNode currentNode;
	protected Node refreshNode;
	protected TreeNode refreshTreeNode;
	protected int refreshPosition;

	

	protected PopGridViewMenu popGridViewMenu;
	protected AdapterView.OnItemClickListener onMenuItemClickListener;

	public View mView;

	public boolean isInited = false;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Adds only one item, and onOptionsItemSelected does not check which item was chosen, so
		// any selection triggers a manual refresh.
		menu.add(this.getResources().getString(R.string.refresh)).setIcon(
				R.drawable.refresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		manuRefreshUnitList();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// 返回视图
		mView = inflater.inflate(R.layout.contact, container, false);

		// Must run before initEvent, which registers listeners on the treeListView that
		// initComponent looks up.
		initComponent();

		initEvent();

		List<com.nd.android.u.contact.menu.MenuItem> menuitemList = MenuItemhelper
				.getInstance().getMenuItemList(this.getActivity(),
						R.raw.main_addressbook_unit_menu);
		popGridViewMenu = new PopGridViewMenu(this.getActivity(), menuitemList);
		popGridViewMenu.setPopMenuEventListener(onMenuItemClickListener);

		return mView;
	}

	public final void setSelectModule(int selectModule) {
		this.mSelectModule = selectModule;
	}

	public final void setHandler(Handler handler) {
		this.parentHandler = handler;
	}

	/**
	 * 处理状态更新的消息
	 */
	public final void handler_CMD_31() {
		// The adapter only exists once the contact database flag was seen as set, so status
		// updates can arrive before it does.
		if (treeAdapter != null) {
			treeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收到批量状态更新信息，
	 */
	public final void handler_CMD_x20005() {
		if (treeAdapter != null) {
			treeAdapter.notifyDataSetChanged();
		}
	}

	public final void setExpand(Node node, int position,
			Map<Node, TreeNode> mCache) {

		long time = System.currentTimeMillis();
		TreeNode tree = mCache.get(node);
		// An unknown node, or one already expanded, leaves the list unchanged, so repeated calls
		// do nothing.
		if (null == tree) {
			return;
		}
		if (tree.isExpanded()) {
			return;
		}

		tree.setExpand(true);
		// Saved so the size check below can tell whether any child rows were inserted.
		int size = nodeList.size();
		// 取缓存数据
		if (tree.isAlreadyRead()) {
			// Children go in directly after the clicked row. If the TreeNode reports it was
			// already read, they come from its cached children; otherwise setExpandNodeByDB loads
			// them.
			TreeNodePro.getInstance().addChildNode(node, nodeList, position + 1,
					false,  mCache);
		} else {
			// 一次性查询所有
			TreeNodePro.getInstance().setExpandNodeByDB(node, nodeList,
					position + 1,  mCache);
		}

		if (nodeList.size() != size) {
			// Scrolls the expanded row to the top only when rows were actually added.
			treeListView.setSelection(position);
		}

		treeAdapter.setNodeList(nodeList);
		treeAdapter.setmCache(mCache);
		treeAdapter.notifyDataSetChanged();

		if ((tree.getChildreNodeList() != null && tree.getChildreNodeList()
				.size() != 0)
				|| (tree.getUserchildrenList() != null && tree
						.getUserchildrenList().size() != 0)) {
			treeListView.setSelection(position);
		}
        Log.i(TAG,"展开结点的时间差:"+(System.currentTimeMillis()-time));
	}

	protected final void onBegin(String title, String budy) {
		// Kept in m_dialog so notifyFinish, notifyError and onDestroy in the subclass can dismiss
		// it.
		m_dialog = MyProgressDialog.show(getActivity(), title, budy, true);
		m_dialog.setCancelable(true);
		m_dialog.show();
	}

	/**
	 * 在后台线程中获取组织树数据
	 */
	protected final void initNodes(boolean injectImmediately) {
		// Runs on the shared background pool. Manual refresh passes true, and the subclass's first
		// init passes false.
		ObtainUnitRable task = new ObtainUnitRable(injectImmediately,
				ApplicationVariable.INSTANCE.getOapUid());
		NdExecutors.getBackgroundThreadPool().execute(task);
	}

	/**
	 * 将组织树需要的数据组装好
	 */
	protected final void initComponentValue() {
		// Per-user key; for example, uid 1001 reads "1001-isContactDBInit", and an absent key
		// counts as not initialized.
		boolean isContactDBInit = SharedPreferenceHelper.getInstance(
				ApplicationVariable.INSTANCE.applicationContext).loadBooleanKey(
				ApplicationVariable.INSTANCE.getOapUid() + "-isContactDBInit", false);
		/**
		 * 通讯录数据库已经初始化，展示通讯录
		 */
		if (isContactDBInit) {
			// Rebuilds only when no rows exist, so calling this again keeps the current expansion
			// state.
			if (nodeList == null
					|| (nodeList != null && nodeList.size() == 0)) {
				initUnits(0, true);

			}
			// Called after initUnits so the choice between list and prompt reflects the rows just
			// built.
			showPromptLayout();
			// The adapter is created only once; later calls reuse it. initUnits refills the same
			// list instance, so the adapter still refers to it.
			if (treeAdapter == null) {
				treeAdapter = new TreeAdapter(getActivity(), mSelectModule, parentHandler);
				if (mSelectModule == 1) {
					treeAdapter.setGid(gid);
				}
				treeListView.setAdapter(treeAdapter);
				treeAdapter.setNodeList(nodeList);
				treeAdapter.setmCache(mCache);
				treeAdapter.notifyDataSetChanged();
			}
		}
		/**
		 * 通讯录数据库尚未初始化，正在初始化中
		 */
		else {

			showPromptLayout();
		}
	}

	/**
	 * 页面事件监听
	 */
	protected final void initEvent() {
		treeListView.setOnScrollListener(treeOnScrollListener);

		// Long press is registered only in mode 0, so the selection mode 1 gets no user dialog.
		if (mSelectModule == 0)
			treeListView.setOnItemLongClickListener(longClickListener);

		treeListView.setOnItemClickListener(onItemClickListener);
	}

	/** 长按事件 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Node node = treeAdapter.getNodeList().get(position);

			boolean result = false;// 默认不拦截后续的点击事件
			// For a user row other than the current user, the event is consumed even when the user
			// is not cached or not active and no dialog appears. The user's own row returns false.
			if (node.getType() == 2) {// 是用户

				if (node.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
					OapUser iuser = UserCacheManager.getInstance().getUser(
							node.getFid());
					if (iuser != null && iuser.getIsactive() == 1) {// 激活用户

							// 安卓弹窗
							AlertDialog.Builder builder = new UserFunctionAlertDialog(
									ContactBaseFragment.this.getActivity(), iuser);

							builder.create().show();
					}
					result = true;
				}
			}

			return result;
		}
	};

	/** 单击事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Node node = treeAdapter.getNodeList().get(position);
			TreeNode tree = mCache.get(node);
			if (null == tree) {
				return;
			}

			// Types 0, 1, 3 and 4 are tree rows that toggle open and closed; type 2 is a user row.
			switch (node.getType()) {
			case 0:
			case 1:
			case 3:
			case 4:
				count = 0;
				if (tree.isExpanded()) {// 收缩
					// Collapsing removes the descendant rows that start at position + 1.
					TreeNodePro.getInstance().setCollNode(tree, nodeList,
							position + 1, false,  true, mCache);

					treeAdapter.setNodeList(nodeList);
					treeAdapter.setmCache(mCache);
					treeAdapter.notifyDataSetChanged();
					// 展开
				} else if (tree.getIsLoadService() != 1
						&& node.getType() != 1
						&& !((ApplicationVariable.INSTANCE.getIUser() != null
								&& ApplicationVariable.INSTANCE.getUnitid() == node
								.getUnitid() && node.getType() == 0))) {
					treeAdapter.notifyDataSetChanged();
					setExpand(node, position, mCache);
					TreeNode tmp = mCache.get(tree.getNode());
					if (tmp == null) {
						return;
					}
					if ((tmp.getChildreNodeList() != null && tmp
							.getChildreNodeList().size() != 0)
							|| (tmp.getUserchildrenList() != null && tmp
									.getUserchildrenList().size() != 0)) {
						tmp.setLoaderFlag(false);
					} else {
						tmp.setLoaderFlag(true);
					}
				} else {

					// Rows excluded above are expanded without touching the loader flag.
					setExpand(node, position, mCache);
					treeAdapter.notifyDataSetChanged();

				}
				break;

			case 2:
				// In mode 1, tapping a user row does nothing.
				if (mSelectModule != 1) {
					OapUser addressInfo = UserCacheManager.getInstance()
							.getUser(node.getFid());
					
					if (addressInfo != null) {
						
						//个人用户点击进入时
						if (node.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
							ContactCallOtherModel.ChatEntry.toChatActivity(ContactBaseFragment.this.getActivity(), -99, node.getFid());
						} else {
							ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(ContactBaseFragment.this.getActivity(), node.getFid());
						}
					}

				}
				break;
			default:
				break;
			}

		}
	};

	private AbsListView.OnScrollListener treeOnScrollListener = new AbsListView.OnScrollListener() {

		private int endIndex;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			endIndex = firstVisibleItem + visibleItemCount;
			// Clamps to the last valid index. For example, first = 10, visible = 8, total = 15
			// gives 18, which becomes 14.
			if (endIndex >= totalItemCount) {
				endIndex = totalItemCount - 1;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Header images are turned off while the list moves and back on when it stops; only
			// the idle state redraws, so images appear once scrolling ends.
			switch (scrollState) {
			// 滚动停止
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				treeAdapter.setDisplayHeaderImageEnable(true);
				treeAdapter.notifyDataSetChanged();
				break;
			}
			// 手指拖拽滚动
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
				treeAdapter.setDisplayHeaderImageEnable(false);
				break;
			}
			// 跳跃滚动
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
				treeAdapter.setDisplayHeaderImageEnable(false);
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * 初始化页面控件
	 */
	protected final void initComponent() {
		treeListView = (ListView) mView.findViewById(R.id.treelist_item_tree);
		// A transparent cache color hint stops the list from painting a solid color behind rows
		// while scrolling.
		treeListView.setCacheColorHint(0);
		treeListView.setDivider(null);
		promptLayout = (LinearLayout) mView
				.findViewById(R.id.main_treenode_layout_prompt);
		promptText = (TextView) mView
				.findViewById(R.id.main_treenode_text_prompt);
	}

	/**
	 * 显示提示数据
	 */
	protected final void showPromptLayout() {
		// With no rows, the tree is hidden and the prompt is shown. Its text depends on the obtain
		// state: 1 shows a loading message, 2 shows an underlined reload link, and any other value
		// leaves the previous text.
		if (nodeList == null || nodeList.size() == 0) {
			
			treeListView.setVisibility(View.GONE);
			promptLayout.setVisibility(View.VISIBLE);
			switch (SysParam.getInstance().getObtainUnitContact()) {
			case 1:
				promptText.setText(Html.fromHtml(getResources().getString(
						R.string.hard_loading)));
				break;
			case 2:
				promptText.setText(Html.fromHtml("<u>"
						+ getResources().getString(R.string.reload) + "</u>"));
				// The listener removes itself after one tap, so a second tap cannot start another
				// refresh until the prompt is set up again.
				promptText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						manuRefreshUnitList();
						((TextView) v).setOnClickListener(null);
					}
				});
				break;
			}

		} else {
			treeListView.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 手动更新通讯录组织树缓存
	 */
	public final void manuRefreshUnitList() {
		// In state 3 only a toast appears, saying the tree is being regenerated, and no new
		// background task starts.
		if (SysParam.getInstance().getObtainUnitContact() == 3) {
			ToastUtils.display(this.getActivity(),"正在重新生成组织树");
		} else {
			onBegin(null, this.getResources().getString(
					R.string.waiting_for_refresh));

			initNodes(true);
		}
	}

	@Override
	public void onDestroy() {
		// Only the map is released; nodeList and the adapter keep their references.
		if (mCache != null) {
			mCache.clear();
			mCache = null;
		}

		super.onDestroy();
	}

	/**
	 * 创建通讯录组织树相关的数据结构
	 * 
	 */
	public synchronized void initUnits(int sortType, boolean includeDB) {
		// Clears and refills the existing list and map instances rather than replacing them, so an
		// adapter already holding them sees the new rows. Build order: classes for PRODUCT_5IUP;
		// then, with a bound user and PRODUCT_91XY, JM classes for students; units for everyone
		// except PRODUCT_91XY students; and JM classes for PRODUCT_91XY staff.
		if (nodeList == null) {
			nodeList = new ArrayList<Node>();
		} else {

			nodeList.clear();
		}

		if (mCache == null) {
			mCache = new HashMap<Node, TreeNode>();
		} else {
			mCache.clear();
		}

			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP) {
				TreeNodePro.getInstance().buildClasses(nodeList,
						ApplicationVariable.INSTANCE.getOapUid(), sortType,
						includeDB, mCache);
			}

				// Requires a logged-in current user, because getIUser() is dereferenced here
				// without a check.
				BindUser bindUser = ApplicationVariable.INSTANCE.getIUser()
						.getBindUser();

		if (bindUser != null) {
			
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT) {
					
					///学生身份处理for 91
					TreeNodePro.getInstance().buildJMClasses(nodeList, bindUser.getUid(),
							sortType, includeDB, mCache);
				}
			}
			
			if( Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT) {
					
					///学生身份处理扫描二维码的for 91
				} else {
					TreeNodePro.getInstance().buildUnit(nodeList, bindUser.getUid(),
							sortType, includeDB, mCache, true);
				}
			} else {
				TreeNodePro.getInstance().buildUnit(nodeList, bindUser.getUid(),
						sortType, includeDB, mCache, true);
			}
			
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				
				///教师情况下的处理
				if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())== ApplicationVariable.IDENTITY.STAFF){
					
					TreeNodePro.getInstance().buildJMClasses(nodeList, bindUser.getUid(),
							sortType, includeDB, mCache);
				}
			} 
			
		}

		// When nothing was built and the bound user has unittype 1 and type 2 or 3, a single
		// collapsed virtual row with id 0 is added, so the list shows that row instead of the
		// empty prompt.
		if ((nodeList == null || nodeList.size() == 0) && bindUser != null
				&& bindUser.getUnittype() == 1
				&& (bindUser.getType() == 2 || bindUser.getType() == 3)) {

			TreeNode tree = new TreeNode();
			VirtualNode vNode = new VirtualNode();
			vNode.setVirtualId(0);
			tree.setVirtualNode(vNode);
			tree.setFirstLoader(true);
			tree.setExpand(false);
			tree.setSelectExpand(false);

			// Registered in both the map and the list so the click handler can find its TreeNode.
			mCache.put(tree.getNode(), tree);
			nodeList.add(tree.getNode());

		}

	}
	
	public void refreshTree() {
		// Updates the tree nodes in place without notifying the adapter; callers such as
		// notifyFinish push the changes to the adapter afterwards.
		TreeNodePro.getInstance().refreshTreeNodes(nodeList, mCache);
	}
	
	public void notifyAdapterDateChange() {
		treeAdapter.notifyDataSetChanged();
	}

}
