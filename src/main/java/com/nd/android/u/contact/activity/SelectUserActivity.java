/*
 * Lets the user pick contacts, then do one of three things with them: create a discussion group,
 * add them to the discussion given by "gid", or hand them back to the caller as the "members"
 * result. With "is_talk" set, the screen is a contact browser instead, and tapping a search result
 * opens a chat. The current selection lives in the SelectedMemberQueue singleton. The tab
 * fragments and the search list report tab switches and select or cancel events through the shared
 * handler, which updates the avatar strip and the finish button. Typing runs paged local searches
 * in a background task, and the listener merges the pages. Scrolling to the end loads the next
 * page. onDestroy clears the queue.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.ContactFragmentAdapter;
import com.nd.android.u.contact.adapter.FriendSelectAdapter;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.com.OapDiscussionCom;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;
import com.product.android.ui.dialog.DlgModifyText;
import com.product.android.ui.widget.NestInListGridView;
import com.product.android.ui.widget.SearchBarWidget;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 【多人聊天】选择联系人 <br>
 * 含多人聊天-新建讨论组、多人聊天-添加成员、多人聊天-邀请加入社群
 */
public class SelectUserActivity extends BaseReceiverFragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, SearchBarWidget.OnSearchListener, SearchFriendAdapter.ListStatusListener {
	/**
	 * Stays true unless the intent carries an "addmember" key; in that case the finish button adds
	 * members to gid instead of creating a discussion.
	 */
	protected boolean isCreate = true;
	/**
	 * Comes from the intent when adding members; CreateDiscussionTask overwrites it from a
	 * background thread with the id the server returns, and the create listener then reads it.
	 */
	protected long gid;
	protected int mScreenWidth;
	/**
	 * Set only by a first-page search; the listener compares the merged result size against it to
	 * decide when the "more" footer goes away.
	 */
	private int total = 0; // 搜索总人数
	private int pageNo = 0;
	/**
	 * A first-page search adds the "more" footer only when the total exceeds this value.
	 */
	private final int pos = 20; // 加载数量 默认20
	private final static int maxSize = 20; // 默认每次搜至多条
	private final static int maxListSize = 500; // 搜索联系人最大条数
	private Button finishBtn;
	private GridView gridView;
	private ImageAdapter imageAdatper;
	private ImageView mAddBtn, mLeftBtn, mheadContactImgV, mIvSearchFriends;
	private LinearLayout getMoreView;
	private ListView lvSearch;
	private FriendSelectAdapter searchAdapter;
	private SearchBarWidget mSearchBarWidget;
	private View vMember;
	private String key; // 搜索key
	/**
	 * Read both by doSearch on the background thread and by the search listener, so it must not
	 * change between starting a search and its result arriving; searchUser sets it just before
	 * starting.
	 */
	private boolean getMoreflag;// 是否是加载更多
	protected GenericTask createDiscussionTask;
	private GenericTask mSearchUserTask;
	private ProgressDialog m_dialog;
	private ContactFragmentAdapter adapter;
	private int mCurrentTabId;
	private TextView mTitleText;
	/**
	 * Set when a next-page load starts and cleared when it finishes or fails, so further idle
	 * scroll events don't start duplicate page loads.
	 */
	private boolean isloading = false; // 是否正在刷新
	/**
	 * False while the search list is flinging or being dragged; the search adapter queries it
	 * through canToLoadHeader.
	 */
	private boolean canLoadHeader = true; // 获取头像
	protected GenericTask addDiscussionMemberTask;

	private List<SearchContract> mSearchResultList = new ArrayList<SearchContract>();
	private boolean isAddClubMember;
	/**
	 * Static, and reassigned by each instance in initData before the tab adapter is built with it.
	 */
	public static FragmentManager fm = null;
	public static final int FIRST_VIEW = 0;
	public static final int SECOND_VIEW = 1;
	public static final int THIRD_VIEW = 2;
	public static final int FOUR_VIEW = 3;
	public static final String FIRST_INTENT_TAG = "first";
	public static final String SECOND_INTENT_TAG = "second";
	public CompatibleViewPager pager = null;
	private int selected_tab = 0;
	/**
	 * From the "is_talk" extra; it selects between picking members (false) and browsing contacts
	 * to chat (true).
	 */
	private boolean mIsTalk = false; // 是否多人聊天

	/**
	 * Relays messages from the tab adapter, the page indicator and the selection queue. Any what
	 * below 50 is taken as a tab index and recorded. The switch runs only outside talk mode, or in
	 * talk mode while the current tab is THIRD_VIEW.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 50) {
				mCurrentTabId = msg.what;
				adapter.setmCurrentTabId(msg.what);
			}
			if (!mIsTalk || mCurrentTabId == THIRD_VIEW) {
				switch (msg.what) {
				// mheadContactImgV and mAddBtn both look up main_header_btn_add, so this is one
				// view; the later VISIBLE call wins, showing the add icon on the group tab.
				case THIRD_VIEW:
					mheadContactImgV.setVisibility(View.GONE);
					mAddBtn.setVisibility(View.VISIBLE);
					mAddBtn.setImageResource(R.drawable.bt_add_bg);
					break;
				// msg.obj carries the boxed uid; after the strip changes, the grid is resized and
				// the finish count is refreshed.
				case ContactConst.SELECT_USER: { // 选中成员
					long uid = (Long) msg.obj;
					imageAdatper.addUid(uid);
					imageAdatper.notifyDataSetChanged();
					setGridViewWidth();
					setFinishBtnText();
					break;
				}
				case ContactConst.CANCEL_USER: { // 取消选中成员
					long uid = (Long) msg.obj;
					imageAdatper.removeUid(uid);
					imageAdatper.notifyDataSetChanged();
					setGridViewWidth();
					setFinishBtnText();
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * initData must run before initComponent, because mIsTalk and selected_tab decide which tabs
	 * and views are built. initEvent needs the views that initComponent found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_member);
		initData();
		initComponent();
		initEvent();
		adapter.notifyFinish(SECOND_VIEW);
		adapter.refresh(THIRD_VIEW);
		// Registering for String events routes posted flags to onEventMainThread; onDestroy undoes
		// this.
		EventBus.getDefault().register(this, String.class);
	}

	protected void initData() {
		mScreenWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels;
		fm = getSupportFragmentManager();
		final Intent intent = getIntent();
		if (null != intent) {
			final Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// Only the presence of the key matters; its value is never read.
				if (bundle.containsKey("addmember")) {
					isCreate = false;
				}
				if (bundle.containsKey("gid")) {
					this.gid = bundle.getLong("gid");
				}
				if (bundle.containsKey("isAddClubMember")) {
					isAddClubMember = bundle.getBoolean("isAddClubMember");
				}
				// A preset "fid" resets the shared queue and preselects that contact; without it,
				// whatever the queue already holds stays selected.
				if (bundle.containsKey("fid")) {
					long fid = bundle.getLong("fid");
					SelectedMemberQueue.getInstance().init();
					SelectedMemberQueue.getInstance().addUid(fid);
				}
				if (bundle.containsKey("selected_tab")) {
					selected_tab = bundle.getInt("selected_tab", 0);
				}
				if (bundle.containsKey("is_talk")) {
					mIsTalk = bundle.getBoolean("is_talk", false);
				}
			}
		}
	}

	/**
	 * Each broadcast command below refreshes the tabs whose data it can affect.
	 */
	@Override
	public void handler_CMD_x20005() {
		super.handler_CMD_x20005();
		adapter.notifyFinish(SECOND_VIEW);
		adapter.refresh(THIRD_VIEW);
	}

	@Override
	public void handler_CMD_31() {
		// Refreshes whichever tab the handler last recorded.
		adapter.refresh(mCurrentTabId);
	}

	@Override
	public void handler_CMD_x20000() {
		adapter.refresh(FIRST_VIEW);
	}

	@Override
	public void handler_CMD_x20003() {
		adapter.refresh(FIRST_VIEW);
	}

	@Override
	public void handler_CMD_x20004() {
		adapter.refresh(THIRD_VIEW);
	}

	@Override
	public void handler_CMD_RemoveGroup(Bundle params) {
		super.handler_CMD_RemoveGroup(params);
		adapter.refreshGroupList();
	}

	@Override
	public void handler_CMD_89() {
		adapter.refresh(FIRST_VIEW);
	}
	
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {
		adapter.refreshGroupList();
	}

	/**
	 * In member-picking mode the button shows the selection count and is disabled when nothing is
	 * selected; for 3 selected it reads the finish string followed by "(3)". Talk mode leaves the
	 * button untouched.
	 */
	public void setFinishBtnText() {
		if (!this.mIsTalk) {
			if (SelectedMemberQueue.getInstance().getList().size() == 0) {
				finishBtn.setText(this.getString(R.string.finish));
				finishBtn.setEnabled(false);
			} else {
				finishBtn.setText(this.getString(R.string.finish) + "("
						+ SelectedMemberQueue.getInstance().getList().size()
						+ ")");
				finishBtn.setEnabled(true);
			}
		}
	}

	/**
	 * Widens the grid so each avatar gets a sixth of the screen, plus one extra slot. With a 720
	 * px screen and 3 selected, gridWidth = 720 / 6 * 4 = 480 px. The division happens first, so
	 * any remainder is dropped. The column count is set to the selected count plus one.
	 */
	public void setGridViewWidth() {
		if (!this.mIsTalk && null != adapter) {
			gridView.setColumnWidth(imageAdatper.getCount() + 1);
			int gridWidth = mScreenWidth / 6 * (imageAdatper.getCount() + 1);
			gridView.setNumColumns(imageAdatper.getCount() + 1);
			ViewGroup.LayoutParams params;
			// Reuses the inflated layout params when present, so other layout attributes are kept;
			// only the width changes.
			if (null != gridView.getLayoutParams()) {
				params = gridView.getLayoutParams();
				params.width = gridWidth;
			} else {
				params = new ViewGroup.LayoutParams(gridWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			gridView.setLayoutParams(params);
		}
	}

	@Override
	protected void initComponent() {
		mLeftBtn = (ImageView) findViewById(R.id.main_header_btn_left);
		mLeftBtn.setVisibility(View.VISIBLE);
		mAddBtn = (ImageView) findViewById(R.id.main_header_btn_add);
		mAddBtn.setVisibility(View.GONE);
		mTitleText = (TextView) findViewById(R.id.main_header_text_title);
		mheadContactImgV = (ImageView) findViewById(R.id.main_header_btn_add);
		mIvSearchFriends = (ImageView) findViewById(R.id.main_header_btn_search);
		if (Configuration.ISEXITPSP && mIsTalk) {
			mheadContactImgV.setImageResource(R.drawable.bt_netcircle_bg);
			mheadContactImgV.setVisibility(View.VISIBLE);
			mIvSearchFriends.setImageResource(R.drawable.fr_bt_search_bg);
			mIvSearchFriends.setVisibility(View.VISIBLE);
		} else {
			mheadContactImgV.setVisibility(View.GONE);
			mIvSearchFriends.setVisibility(View.GONE);
		}
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this); // 搜索
		vMember = findViewById(R.id.member);
		getMoreView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.search_more_list_foot, null);
		// 根据产品类型设置tab标题
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			String[] tabContent;
			if (Configuration.ISEXITPSP) {
				if (!mIsTalk) {
					tabContent = new String[] {
							this.getResources().getString(R.string.following),
							this.getResources().getString(R.string.school) };
				} else {
					tabContent = new String[] {
							this.getResources().getString(R.string.following),
							this.getResources().getString(R.string.school),
							this.getResources().getString(R.string.group_title),
							this.getResources().getString(
									R.string.contact_psp_title) };
				}
			} else {
				tabContent = new String[] {
						this.getResources().getString(R.string.following),
						this.getResources().getString(R.string.school),
						this.getResources().getString(R.string.group_title) };
			}
			adapter = new ContactFragmentAdapter(fm, !mIsTalk, handler,
					tabContent);
		} else {
			String[] tabContent = {
					this.getResources().getString(R.string.friend),
					this.getResources().getString(R.string.organization) };
			adapter = new ContactFragmentAdapter(fm, true, handler, tabContent);
		}

		// The selection strip is shown only when picking members; the search adapter is told the
		// same through its boolean.
		if (!this.mIsTalk) {
			searchAdapter = new FriendSelectAdapter(this, true, handler);
			findViewById(R.id.layout).setVisibility(View.VISIBLE);
			gridView = (NestInListGridView) findViewById(R.id.gallery);
			imageAdatper = new ImageAdapter(this, this);
			imageAdatper.setList(SelectedMemberQueue.getInstance().getList());
			gridView.setAdapter(imageAdatper);
			setGridViewWidth();
		} else {
			searchAdapter = new FriendSelectAdapter(this, false, handler);
			findViewById(R.id.layout).setVisibility(View.GONE);
		}
		lvSearch = (ListView) findViewById(R.id.search);
		lvSearch.setAdapter(searchAdapter);
		finishBtn = (Button) findViewById(R.id.btn);
		pager = (CompatibleViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TitlePageIndicatorExl indicator = (TitlePageIndicatorExl) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
		// The indicator also gets the handler, which is how tab switches arrive as messages with
		// what set to the tab index.
		indicator.setmHandler(handler);
		indicator.setCurrentItem(selected_tab);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		// Runs in both modes, so gridView and imageAdatper are never null; in talk mode the grid
		// sits inside the hidden layout.
		gridView = (NestInListGridView) findViewById(R.id.gallery);
		imageAdatper = new ImageAdapter(this, this);
		imageAdatper.setList(SelectedMemberQueue.getInstance().getList());
		gridView.setAdapter(imageAdatper);
		setGridViewWidth();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		if (!mIsTalk) {
			gridView.setOnItemClickListener(this);
			finishBtn.setOnClickListener(this);
		}
		mheadContactImgV.setOnClickListener(this);
		mIvSearchFriends.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		finishBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		lvSearch.setOnScrollListener(onScrollListener);
		// Search hits for the user's own uid are ignored. In talk mode a tap closes the search bar
		// and opens a chat with that contact. Otherwise a tap toggles the contact in the queue,
		// which reports to the handler, and then redraws the list.
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchContract sc = (SearchContract) parent
						.getItemAtPosition(position);
				if (null != sc
						&& sc.getFid() != ApplicationVariable.INSTANCE
								.getOapUid()) {
					if (mIsTalk) {
						mSearchBarWidget.performClickCancel();
						ContactCallOtherModel.ChatEntry.toChatActivity(SelectUserActivity.this,
								-99, sc.getFid());
					} else {
						SelectedMemberQueue.getInstance().toggle(sc.getFid(),
								handler);
						searchAdapter.refresh();
						handler.sendEmptyMessage(52);
					}
				}
			}
		});
	}

	/**
	 * The title is chosen again on every start, with club invitation first, then talk mode, then
	 * member picking; it is set only while a user is present.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (null != ApplicationVariable.INSTANCE.getIUser()) {
			if (isAddClubMember) {
				mTitleText.setText(R.string.add_club_member);
			} else if (mIsTalk) {
				mTitleText.setText(R.string.tab_contacts);
			} else {
				mTitleText.setText(R.string.choose_member);
			}
		}
		setGridViewWidth();
		setFinishBtnText();
	}

	/**
	 * Taps on the selection grid remove the tapped avatar unless it is the last cell. With 3
	 * avatars, positions 0 and 1 are removed and position 2 is ignored. The tabs are then
	 * refreshed so their check marks follow.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != imageAdatper.getCount() - 1) {
			imageAdatper.removePosition(position);
			imageAdatper.notifyDataSetChanged();
			setGridViewWidth();
			adapter.refresh();
			setFinishBtnText();
		}
	}

	@Override
	public void onClick(View v) {
		// Avatar images carry their fid under the R.id.face tag, set in ImageAdapter.getView. A
		// fid of 0 is skipped. The current page is copied into the adapter before refresh so the
		// visible tab redraws. The posted flag also reaches this activity's onEventMainThread,
		// which ignores it.
		if (v.getId() == R.id.img) {
			if (v.getTag(R.id.face) != null) {
				long fid = (Long) v.getTag(R.id.face);
				if (0 != fid) {
					SelectedMemberQueue.getInstance().removeUid(fid);
					imageAdatper.notifyDataSetChanged();
					adapter.CurrentTabId = pager.getCurrentItem();
					adapter.refresh();
					setGridViewWidth();
					setFinishBtnText();
					EventBus.getDefault().post("FRIEND_LIST_REFRESH");
				}
			}
		} else if (v.getId() == R.id.btn) {
			// A club invitation returns the selected uids to the caller as the serializable
			// "members" extra, without creating anything.
			if (isAddClubMember) {
				ArrayList<Long> list = SelectedMemberQueue.getInstance()
						.getList();
				// 返回参数
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("members", list);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			} else if (isCreate) {
				createDiscussion();
			} else {
				addDiscussionMember();
			}
		} else if (v.getId() == R.id.main_header_btn_left) {
			finish();
		} else if (v.getId() == R.id.main_header_btn_add) {
			// The header add button opens group creation on the group tab and the person circle
			// anywhere else.
			if (mCurrentTabId == THIRD_VIEW) {
				Intent intent = new Intent(this, CreateGroupActivity.class);
				startActivity(intent);
			} else { // 发布朋友圈
				ContactCallOtherModel.OrganizationEntry.toPersonCircleActivity(this);
			}
		} else if (v.getId() == R.id.main_header_btn_search) {
			if (mCurrentTabId == THIRD_VIEW) { // 跳转到查找群组
				Intent intent = new Intent(this, SearchGroupActivity.class);
				startActivity(intent);
			} else if (mCurrentTabId == 3) {
				ContactCallOtherModel.toSearchPspInfoActivity(this);
			}else {
				ToastUtils.display(this, R.string.no_funcyusa);
			}
		}
	}

	/**
	 * 新建讨论组 <br>
	 * 如果选中成员数量为1，直接进入聊天，否则弹出讨论组名称对话框
	 */
	private void createDiscussion() {
		ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
		// A single pick opens a direct chat with that contact instead of creating a group. The -99
		// is passed through as it stands.
		if (list != null && list.size() == 1) {
			ContactCallOtherModel.ChatEntry.toChatActivity(this, -99, list.get(0));
			finish();
		} else {
			// While a create task is still running, the tap is ignored so a second group isn't
			// created.
			if (createDiscussionTask == null
					|| createDiscussionTask.getStatus() != AsyncTask.Status.RUNNING) {
				showGroupName();
			}
		}
	}
	
	/**
	 * 显示编辑对话框
	 */
	private void showGroupName() {
		String strTextValue = "";
		String strDlgTitle = getString(R.string.personal_discussion);
		String strHint = strDlgTitle;
		DlgModifyText m_dlgModify = new DlgModifyText(this, 2, strDlgTitle, strHint, strTextValue,R.style.Style_Self_Info_Dlg);
		m_dlgModify.setOnAfterDismissListener(dismissListener);
		m_dlgModify.show();
	}
	
	/**
	 * Starts a CreateDiscussionTask with the name from the dialog; the listener set here shows
	 * progress and handles the result.
	 */
	DlgModifyText.OnDlgModifyTextDismissListener dismissListener = new DlgModifyText.OnDlgModifyTextDismissListener() {
		@Override
		public void GetTextValue(String strTextValue) {
			createDiscussionTask = new CreateDiscussionTask();
			createDiscussionTask.setListener(createDiscussionTaskListener);
			TaskParams params = new TaskParams();
			params.put("name", strTextValue);
			createDiscussionTask.execute(params);
		}
	};

	private String getGroupName() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMdd");
		String groupName = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()
				+ this.getResources().getString(R.string.someone_discussion)
				+ df.format(c.getTime());

		OapGroups oapGroups = GroupVariable.getInstance()
				.getDiscussionOapGroups();
		if (null != oapGroups) {
			List<OapGroup> oapGroupList = oapGroups.getOapGroupList();
			if (null != oapGroupList && oapGroupList.size() > 0) {
				int count = 0;
				for (OapGroup oapGroup : oapGroupList) {
					if (oapGroup.getGroupName().contains(groupName)) {
						count++;
					}
				}
				if (count > 0) {
					groupName += "-" + count;
				}
			}
		}

		return groupName;
	}

	private void addDiscussionMember() {
		ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
		// With nothing selected the activity finishes.
		if (null == list || list.size() == 0) {
			finish();
		}

		// A new task starts only when none is running, so repeated taps don't send the same
		// members twice.
		if (addDiscussionMemberTask == null
				|| addDiscussionMemberTask.getStatus() != AsyncTask.Status.RUNNING) {
			addDiscussionMemberTask = new AddDiscussionMemberTask();
			addDiscussionMemberTask
					.setListener(addDiscussionMemberTaskListener);
			TaskParams params = new TaskParams();
			addDiscussionMemberTask.execute(params);
		}
	}

	/**
	 * Shows the progress dialog before the task runs. On success it opens the new discussion using
	 * the gid the task stored; the 3 is passed through as it stands. On failure it removes the
	 * user's own uid from the queue, because the task added it to the selection list before
	 * calling the server.
	 */
	protected TaskListener createDiscussionTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(SelectUserActivity.this.getResources().getString(
					R.string.create_discussion), SelectUserActivity.this
					.getResources().getString(
							R.string.wait_for_create_discussion));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (result == TaskResult.OK) {
				ContactCallOtherModel.ChatEntry.toChatActivity(SelectUserActivity.this, 3, gid);
				finish();
			} else {
				SelectedMemberQueue.getInstance().removeUid(
						ApplicationVariable.INSTANCE.getOapUid());
				ToastUtils.display(SelectUserActivity.this,
						R.string.create_discussion_fail);
			}

			if (null != createDiscussionTask
					&& createDiscussionTask.getStatus() == AsyncTask.Status.RUNNING)
				createDiscussionTask.cancel(true);
		}

	};

	/**
	 * Finishes on success; on failure it shows a toast and leaves the selection in place so the
	 * user can retry.
	 */
	protected TaskListener addDiscussionMemberTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(SelectUserActivity.this.getResources().getString(
					R.string.add_discussion_member), SelectUserActivity.this
					.getResources().getString(
							R.string.waiting_for_add_discussion_member));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (result == TaskResult.OK) {
				finish();
			} else {
				ToastUtils.display(SelectUserActivity.this,
						R.string.add_discussion_member_fail);
			}

			if (null != addDiscussionMemberTask
					&& addDiscussionMemberTask.getStatus() == AsyncTask.Status.RUNNING)
				addDiscussionMemberTask.cancel(true);
		}

	};

	/**
	 * Creates the discussion on the server, then mirrors it locally. It adds one relation row per
	 * member, caches and stores a group of type 3, and registers the members with the chat layer.
	 * Any exception, whether or not it is an HttpException, yields FAILED, so a half-written local
	 * state can follow a late error.
	 */
	private class CreateDiscussionTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				// Without the name parameter there is nothing to create.
				if (params == null || params.length <= 0) {
					return TaskResult.FAILED;
				}

				String groupName = params[0].getString("name");
				ArrayList<Long> list = SelectedMemberQueue.getInstance()
						.getList();
				// The creator is appended, so the server request, the relation rows and the uids
				// array all include the user.
				list.add(ApplicationVariable.INSTANCE.getOapUid());

				gid = (new OapDiscussionCom()).createDiscussion(groupName, list);

				OapGroup oapGroup = new OapGroup();
				oapGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
				oapGroup.setGid(gid);
				oapGroup.setGroupname(groupName);
				oapGroup.setGroupType(3);

				ArrayList<OapGroupRelation> memberList = new ArrayList<OapGroupRelation>();
				int j = 0;
				// Sized after the creator was appended, so the loop fills every slot.
				long[] uids = new long[list.size()];
				for (Long fid : list) {
					OapGroupRelation ogr = new OapGroupRelation();
					ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
					ogr.setGid(gid);
					ogr.setFid(fid);
					ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(
							ogr);

					memberList.add(ogr);
					uids[j++] = fid;
				}
				oapGroup.setGMemberList(memberList);

				OapGroupPro.getInstance().addDiscussion(oapGroup);
				ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(oapGroup);

				// 调用ImsReg中的多人聊天创建接口，更新到ImsReg
				ContactCallOtherModel.ChatEntry.ImsGroupAddMember(oapGroup
						.getChatGroupType(), oapGroup.getGroupKey(), uids);
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
	}

	/**
	 * Sends the selected uids to the server for gid, then tells the chat layer about the new
	 * members under the discussion group type. It then reloads the member list and swaps it into
	 * the cached group, if that group is cached. Only HttpException is turned into FAILED.
	 */
	private class AddDiscussionMemberTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				long l1 = System.currentTimeMillis();
				ArrayList<Long> list = SelectedMemberQueue.getInstance()
						.getList();
				OapDiscussionCom oapDiscussionCom = new OapDiscussionCom();
				oapDiscussionCom.addDisscussion(gid, list);
				long[] uids = new long[list.size()];
				int j = 0;
				for (Long fid : list) {
					uids[j++] = fid;
				}
				// 修改ImsReg中群组信息
				ContactCallOtherModel.ChatEntry.ImsGroupAddMember(ChatGroup.getDiscussionGroupType(), gid
						+ "", uids);

				// 更新本地数据
				List<OapGroupRelation> listTemp = SynOapGroupPro.getInstance()
						.getDiscussionMember(gid);

				OapGroup oapGroup = GroupVariable.getInstance()
						.findGroupByGid(gid);
				if (null != oapGroup) {
					oapGroup.setGMemberList((ArrayList<OapGroupRelation>) listTemp);
				}
				// 更新本地数据END
				long l2 = System.currentTimeMillis();
				// Integer division truncates the elapsed time, so 2500 ms logs as 2 seconds.
				Log.i("=====", "完成耗时时间：" + (l2 - l1) / 1000 + "秒");
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
	}

	/**
	 * Backs the selection strip with a list of fids. addUid ignores duplicates, and setList
	 * replaces a null list with an empty one. Each cell's image is wired to the activity's click
	 * listener.
	 */
	public class ImageAdapter extends BaseAdapter {
		private ArrayList<Long> list = new ArrayList<Long>();
		private View.OnClickListener onClickListener;

		public ImageAdapter(Context context,
				View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

		public void addUid(long uid) {
			if (!list.contains(uid)) {
				list.add(uid);
			}
		}

		public void setList(ArrayList<Long> list) {
			this.list = list;
			if (null == this.list) {
				this.list = new ArrayList<Long>();
			}
		}

		public void removeUid(long uid) {
			// uid is boxed to Long here, so removal goes by value, not by index.
			if (list.contains(uid)) {
				list.remove(uid);
			}
		}

		public void removePosition(int position) {
			if (list.size() >= position) {
				list.remove(position);
			}
		}

		@Override
		public int getCount() {
			return null == list ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers use it as an index into the fid list, not as
			// the fid.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SelectUserActivity.this).inflate(
						R.layout.detail_gallery_item, null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setOnClickListener(onClickListener);
				// Cells are squares of an eighth of the screen width, which is 90 px on a 720 px
				// screen.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						mScreenWidth / 8, mScreenWidth / 8);
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			long fid = list.get(position);
			// The fid stored here is what onClick reads back to deselect the avatar.
			holder.img.setTag(R.id.face, fid);
			HeadImageLoader.displayImage(fid,
					UserCacheManager.getSysAvatarId(fid), holder.img);
			return convertView;
		}

		class Holder {
			ImageView img;
		}
	}

	/**
	 * The cancelable indeterminate dialog is kept in m_dialog so the task listeners and onDestroy
	 * can close it.
	 */
	protected void onBegin(String title, String msg) {
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);

	}

	/**
	 * Cancels any running tasks and closes the dialog so no callback touches a finished screen.
	 * The shared queue is cleared so the next opening starts with no selection, unless a "fid"
	 * extra presets one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (null != createDiscussionTask
				&& createDiscussionTask.getStatus() == AsyncTask.Status.RUNNING)
			createDiscussionTask.cancel(true);
		
		if (null != addDiscussionMemberTask
				&& addDiscussionMemberTask.getStatus() == AsyncTask.Status.RUNNING)
			addDiscussionMemberTask.cancel(true);

		if (m_dialog != null)
			m_dialog.cancel();
		
		SelectedMemberQueue.getInstance().init();
		EventBus.getDefault().unregister(this, String.class);//解除EventBus绑定
	}

	@Override
	public void onSearchChange(String query) {
		key = query;
		if (TextUtils.isEmpty(query)) {
			onSearchCancel();
		} else {
			pageNo = 0;
			total = 0;
			isloading = false;
			lvSearch.removeFooterView(getMoreView);
			// 模糊查询联系人
			searchUser(false);
		}
	}

	/**
	 * A running search is cancelled first so only the newest query delivers results; the mode flag
	 * is set before the task starts because doSearch reads it.
	 */
	private void searchUser(boolean isMoreflag) {
		getMoreflag = isMoreflag;
		if (mSearchUserTask != null
				&& mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING)
			mSearchUserTask.cancel(true);

		mSearchUserTask = new SearchUserTask();
		mSearchUserTask.setListener(mSearchUserTaskListener);
		TaskParams params = new TaskParams();
		mSearchUserTask.execute(params);
	}

	/**
	 * The task carries its results in tempTotal and tempList from the background thread to the
	 * listener. It always reports OK, even when the query returned nothing.
	 */
	protected class SearchUserTask extends GenericTask {

		private int tempTotal = 0;
		private List<SearchContract> tempList = null;

		public int getTempTotal() {
			return tempTotal;
		}

		public void setTempTotal(int total) {
			this.tempTotal = total;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			doSearch(this);
			return TaskResult.OK;
		}
	};

	public void doSearch(SearchUserTask task) {
		List<SearchContract> list;
		// Next-page loads ask for page pageNo + 1 with up to 20 rows; pageNo is advanced only
		// after the results are merged.
		if (getMoreflag) {
			list = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(pageNo + 1,
					maxSize, key);
		} else {
			// A first-page search counts all matches so the listener can decide on paging; the
			// listener drops earlier results.
			list = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(0, maxSize,
					key);

			int total = ContactDaoFactory.getImpl(OapUserDao.class)
					.getSearchContracByKeySize(key);
			task.setTempTotal(total);
		}
		// Marks each hit as a friend when it is the user or someone the user follows; without
		// matches, tempList stays null.
		if (null != list) {
			for (SearchContract sob : list) {
				if (sob.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					sob.setIsFriend(true);
				} else {
					sob.setIsFriend(ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(sob.getFid()));
				}
			}
			task.tempList = list;
		}
	}

	@Override
	public void onSearchCancel() {
		vMember.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
	}

	/**
	 * 显示模糊搜索列表
	 */
	public void showListView() {
		lvSearch.setVisibility(View.VISIBLE);
		searchAdapter.setSearchList(mSearchResultList);
		searchAdapter.refresh();
		vMember.setVisibility(View.GONE);
	}

	/**
	 * 按下时通过公共接口通知处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int id = 20075;
			BaseCommonStruct base = new BaseCommonStruct();
			base.obj1 = pager;
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					2, id, base);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 分页加载
	 */
	private TaskListener mSearchUserTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			if (result == TaskResult.OK) {
				SearchUserTask searchUserTask = (SearchUserTask) task;
				if (!getMoreflag) {
					mSearchResultList.clear();
				}
				if (searchUserTask.tempList != null) {
					mSearchResultList.addAll(searchUserTask.tempList);
				}
				if (getMoreflag) {
					isloading = false;
					pageNo++;
					showListView();
					if (total == mSearchResultList.size()
							|| mSearchResultList.size() >= maxListSize) {
						lvSearch.removeFooterView(getMoreView);
					}
				} else {
					total = searchUserTask.getTempTotal();
					showListView();
					if (total > pos) {
						lvSearch.addFooterView(getMoreView);
						// The adapter is set again after adding the footer, because older ListView
						// versions show a footer only when it is added before setAdapter.
						lvSearch.setAdapter(searchAdapter);
					}
				}
			} else {
				// A failed next-page load only clears the loading flag, so the next idle scroll
				// can try again.
				if (getMoreflag) {
					isloading = false;
				}
			}
		}
	};

	/**
	 * Avatar loading is paused while the list is flung or dragged. When the list comes to rest,
	 * the listener either loads the next page or redraws so the skipped avatars load.
	 */
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				canLoadHeader = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				canLoadHeader = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				canLoadHeader = true;
				boolean isLast = false;
				// Footer rows are left out of the count. With 20 results and one footer, count is
				// 21 and size is 20, and the list is at its end when the last visible position is
				// 20.
				int hasFoot = ((ListView) view).getFooterViewsCount();
				int size = view.getCount() - hasFoot;
				if (size - 1 == view.getLastVisiblePosition() - hasFoot)
					isLast = true;
				else
					isLast = false;
				// 滑到底部且不等于总数时继续加载列表
				if (!isloading && searchAdapter != null && isLast && size < 500
						&& size != total) {
					moreSearchContact();
				} else {
					searchAdapter.refresh();
				}
				break;
			}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 分页加载联系人
	 */
	public void moreSearchContact() {
		// The flag is set before the task starts, so idle events during the load don't queue
		// another page.
		isloading = true;
		searchUser(true); // 查询下一页
	}

	@Override
	public boolean canToLoadHeader() {
		return canLoadHeader;
	}
	@Override
	public void selectedUserFid(long fid, String name) {

	}
    /**
     * EventBus接口，用于接收通讯录同步完成数据
     */
    public void onEventMainThread(String flag) {
        if(!TextUtils.isEmpty(flag)){
            if(flag.equals("SYNC_UNIT_SUCCESS")){
            	GroupVariable.getInstance().initEmptyGroups();
                adapter.notifyFinish(SECOND_VIEW);
                adapter.refresh(THIRD_VIEW);
                adapter.refresh(FIRST_VIEW);
            }else if(flag.equals("SYNC_UNIT_FAIL")){
                adapter.notifyError(SECOND_VIEW);
                ToastUtils.display(this, R.string.sync_unitdata_fail);
            }
        }
    }
}
