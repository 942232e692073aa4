/*
 * Lets the user pick contacts, either to start a new discussion group or to add members to an
 * existing group, and then sends that request. Choices are kept in the shared SelectedMemberQueue
 * singleton; the tab pager's fragments, the search list and the bottom strip of avatars
 * (ImageAdapter) all report picks through the Handler field handler, which updates the strip, the
 * finish button and the tab styling. A local search replaces the pager with a paged result list
 * while the search bar holds text. Creating a discussion or adding members runs in a GenericTask
 * with a progress dialog. Adding to a group over IM instead waits for an onDataChanged callback,
 * or for a 15-second timeout posted to handler.
 */
package com.nd.android.u.contact.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl.IndicatorStyle;
import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.ui.widget.MaskLayer;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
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
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYOrgLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.InputDismissNameDialog;
import com.nd.android.u.contact.dialog.InputDismissNameDialog.OnDlgModifyTextDismissListener;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;
import com.product.android.ui.widget.NestInListGridView;
import com.product.android.ui.widget.XYSearchBarWidget;
import com.product.android.ui.widget.XYSearchBarWidget.OnSearchListener;
import com.product.android.ui.widget.XYSearchBarWidget.OnStateListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak") @SuppressWarnings("deprecation")
public class XYNewSelectUserActivity extends BaseReceiverFragmentActivity implements OnItemClickListener, OnClickListener,
		SearchFriendAdapter.ListStatusListener, OnSearchListener, TitlePageIndicatorExl.onTabShowNewListener, IGroupDataObserver, OnStateListener
{
	// ===========================================================
	// Constants
	// ===========================================================
	public static final int MESSAGE_OPTGROUP = 1001;
	/**
	 * Delay in milliseconds (15 s) before the MESSAGE_OPTGROUP timeout posted by startGroupOp
	 * fires and the group operation is reported as failed.
	 */
	private static final long FEEDBACK_WAITTIME = 15 * 1000;
	// ===========================================================
	// Fields
	// ===========================================================
	public static FragmentManager fm;
	private Button finishBtn;
	private Button mBack;

	private TextView mTitleText;

	private ImageView mDetermine;
	private GridView gridView;
	private FriendSelectAdapter searchAdapter;
	private ContactFragmentAdapter adapter;

	private ImageAdapter imageAdatper;
	/**
	 * Read from the "add_groupMember" extra; when true, both confirm buttons go through
	 * sendMessage2C instead of the discussion tasks.
	 */
	private boolean add_groupMember;
	private AbsGroup group;
	/**
	 * Starts true and becomes false when the intent carries "addmember" or "add_groupMember"; it
	 * chooses between creating a discussion and adding to group, and also controls the member
	 * limit set in initData.
	 */
	protected boolean isCreate = true;
	private ProgressDialog m_dialog;

	protected GenericTask createDiscussionTask;
	protected GenericTask addDiscussionMemberTask;
	private boolean getMoreflag;

	private TextView mFriend;

	private TextView mSchool;

	private View vMember;

	private LinearLayout getMoreView;

	private String key;

	private ListView lvSearch;

	/**
	 * Search paging state: total is the result count reported by the first page, and pageNo is the
	 * value passed to searchUserByDB for the next "more" load.
	 */
	private int total = 0;
	private int pageNo = 0;
	/**
	 * Page size passed to searchUserByDB for every search request.
	 */
	private final int pos = 20;
	/**
	 * A "more" footer is added only when the first search reports more than this many results.
	 */
	private static final int maxSize = 20;
	/**
	 * Once this many results are loaded, the footer is removed and scrolling to the end no longer
	 * loads more.
	 */
	private static final int maxListSize = 500;
	/**
	 * Set by moreSearchContact and cleared when a "more" search finishes, so a second idle scroll
	 * at the bottom does not start an overlapping load.
	 */
	private boolean isloading = false;
	// 用于知道是否可加载头像
	private boolean canLoadHeader = true;

	/**
	 * Accumulated search results; cleared on a new query and appended on each "more" page, and it
	 * is the list handed to searchAdapter.
	 */
	private List<SearchContract> mSearchResultList = new ArrayList<SearchContract>();

	public static final int FIRST_VIEW = 0;
	public static final int SECOND_VIEW = 1;
	protected int mScreenWidth;
	protected long gid ;
	public static final String FIRST_INTENT_TAG = "first";
	public static final String SECOND_INTENT_TAG = "second";
	public CompatibleViewPager pager = null;
	/**
	 * Index of the tab the underline image was last moved to; tabChange animates from this index
	 * to the new one.
	 */
	private int lastPostion = 0;
	private  HorizontalScrollView mHSVLayout;

	private String mGroupOpmessage;
	private IOrganizationOperator mOrganizationOperator;
	public ProgressDialog mGroupOpdialog;
	private IGroupOperator mOperator;
	private MaskLayer mMaskLayer = null;
	private XYSearchBarWidget mSearchBarWidget;

	private int mCurrentTabId;

	private ImageView tabImgView;
	private int selected_tab = 0;
	/**
	 * From the "is_talk" extra; when true, setFinishBtnText and setGridViewWidth do nothing, and
	 * handler ignores most message codes.
	 */
	private boolean mIsTalk = false;
	private String titles[] = null;
	
	/**
	 * Key removed through ContactCallOtherModel when the group-operation timeout fires; only
	 * setGenKey changes it.
	 */
	public String mGenKey = "";

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	private Handler mReFreshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mGroupOpdialog != null && mGroupOpdialog.isShowing())
			{
				mGroupOpdialog.dismiss();
			}
			groupOpMsgSuccess();
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// initData must run before initComponent, because the views read isCreate and gid.
		// ContactConst.WIN_WIDTH is stored first because initTab and tabChange size the tab
		// underline from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_new_select_member);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ContactConst.WIN_WIDTH =dm.widthPixels ;
		initData();
		initComponent();
		initEvent();
		// The operators are only looked up after the views exist; search and create tasks use
		// them, and those can only start from user actions.
		mOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
		mOrganizationOperator = ContactOperatorFactory.getInstance().getOrganizationOperator(XYOrgLoader.getInstance());
		adapter.notifyFinish(1);
		// Registers only for String events; they arrive in onEventMainThread, and onDestroy
		// removes the registration.
		EventBus.getDefault().register(this,String.class);
	}
	
	/**
	 * Reads the intent extras, resets the shared selection queue and sets how many more members
	 * may be picked. A "group" extra also sets gid from that group. The add path (isCreate false)
	 * reads this.group, so it needs a "group" extra.
	 */
	protected void initData()
	{
		mScreenWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels;

		fm = getSupportFragmentManager();

		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				if (bundle.containsKey("addmember"))
				{
					isCreate = false;
				}
				if (bundle.containsKey("gid"))
				{
					gid = bundle.getLong("gid");
				}
				if (bundle.containsKey("add_groupMember"))
				{
					isCreate = false;
					add_groupMember = bundle.getBoolean("add_groupMember");
				}
				if (bundle.containsKey("group"))
				{
					group = (AbsGroup) bundle.getSerializable("group");
					gid = group.getGID();
				}
				
				if(bundle.containsKey("fid")){
					bundle.getLong("fid");
				}

				if (intent.getSerializableExtra("group") != null)
				{
					group = (AbsGroup) intent.getSerializableExtra("group");
				}

				if (bundle.containsKey("selected_tab"))
				{
					selected_tab = bundle.getInt("selected_tab", 0);
				}
				
				if (bundle.containsKey("is_talk"))
				{
					mIsTalk = bundle.getBoolean("is_talk", false);
				}
			}
		}
		
		// Clears any selection left over from an earlier use of the singleton queue; onDestroy
		// clears it again.
		SelectedMemberQueue.getInstance().init();

		int max = 50;
		// A missing group or a discussion group allows 20 members; any other group type allows 50.
		if(this.group==null||this.group.getType() == AbsGroup.DISCUSSIONGROUP){
			max=20;
		}else{
			max = 50;
		}
		
		
		
		// Example: adding to a discussion with 7 members counts 7 through the iterator and allows
		// 20 - 7 = 13 more picks. Creating allows 19, one below the limit, and
		// CreateDiscussionTask appends the current user's id to the chosen list.
		if (!isCreate)
		{
			Iterator<OapUser> users = this.group.getMember();
			int count = 0;
			if (users != null)
			{
				Iterator<OapUser> list = users;
				while (list.hasNext())
				{
					list.next();
					count++;
				}
			}
			SelectedMemberQueue.getInstance().setMax_num(max - count,this.group.getType());
		}
		else
		{
			SelectedMemberQueue.getInstance().setMax_num(max - 1,3);
		}
	}
	/**
	 * Server-command hooks from the base receiver activity: x20005 marks tab 1 as finished
	 * loading, command 31 reloads the current tab, and the others reload tab 0.
	 */
	@Override
	public void handler_CMD_x20005()
	{
		super.handler_CMD_x20005();
		adapter.notifyFinish(1);
	}

	@Override
	public void handler_CMD_31(){
		adapter.refresh(mCurrentTabId);
	}
	@Override
	public void handler_CMD_x20000(){
		adapter.refresh(0);
	}
	
	@Override
	public void handler_CMD_x20003(){
		adapter.refresh(0);
	}
	@Override
	public void handler_CMD_89(){
		adapter.refresh(0);
	}
	
	/**
	 * Shows "finish" while nothing is picked, and "finish(n)" otherwise, enabled only when n is
	 * above zero; in talk mode the button is left unchanged.
	 */
	public void setFinishBtnText()
	{
		if(!mIsTalk){
			if (SelectedMemberQueue.getInstance().getList().size() == 0)
			{
				finishBtn.setText(getString(R.string.finish));
				finishBtn.setEnabled(false);
			}
			else
			{
				finishBtn.setText(getString(R.string.finish) + "(" + SelectedMemberQueue.getInstance().getList().size() + ")");
				finishBtn.setEnabled(true);
			}
			
			
		}
	}

	/**
	 * Widens the avatar grid to one column per picked member plus one, each a sixth of the screen,
	 * then scrolls the strip to its end. Example: on a 1080 px screen with 3 picks the width is
	 * 1080 / 6 * 4 = 720 px; the division runs first, so remainders are dropped.
	 */
	public void setGridViewWidth()
	{
		
		if(!mIsTalk && adapter !=null)
		{
			gridView.setColumnWidth(imageAdatper.getCount() + 1);

			int width = mScreenWidth / 6 * (imageAdatper.getCount() + 1);
			gridView.setNumColumns( (imageAdatper.getCount() + 1));
			ViewGroup.LayoutParams params = null;
			if(gridView.getLayoutParams()!= null)
			{
			  params =	gridView.getLayoutParams();
			  params.width = width;
			}
			else
			{
			 params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			gridView.setLayoutParams(params);
			// Scrolling to the new width keeps the most recently added avatar in view.
			mHSVLayout.smoothScrollTo(gridView.getLayoutParams().width, gridView.getLayoutParams().height);
		}
		
	

	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected void initComponent()
	{
		mBack = (Button) this.findViewById(R.id.header_btn_left);

		mDetermine = (ImageView) this.findViewById(R.id.determine_bt_right);

		if (!isCreate)
		{
			mDetermine.setVisibility(View.VISIBLE);

		}
		mTitleText = (TextView) this.findViewById(R.id.header_text_title);
		
		mFriend = (TextView)this.findViewById(R.id.tv_friend);
		mSchool = (TextView)this.findViewById(R.id.tv_school);
		
		mFriend.setOnClickListener(this);
		mSchool.setOnClickListener(this);
		mSearchBarWidget = (XYSearchBarWidget)this.findViewById(R.id.search_bar);
		mSearchBarWidget.setHint(this.getResources().getString(R.string.search_my_friend));
		mSearchBarWidget.setOnSearchListener(this);
		mSearchBarWidget.setOnStateListener(this);
		vMember = this.findViewById(R.id.member);
		getMoreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null);

		titles = new String[]{this.getResources().getString(R.string.my_follow), 
				this.getResources().getString(R.string.school)};

		// The fragment adapter receives handler, so picks made inside the tab fragments arrive as
		// messages in the handler below.
		adapter = new ContactFragmentAdapter(fm, true, handler, titles);
		// A nonzero gid is passed on only when adding, so the tab lists know the group the picks
		// are for.
		if(!isCreate && gid!=0){
			adapter.setGid(gid);
		}
		initTab();

		searchAdapter = new FriendSelectAdapter(this, true, handler);
		// The search adapter always gets gid, which is 0 when no gid or group extra was given.
		searchAdapter.setGid(gid);
		this.findViewById(R.id.layout).setVisibility(View.VISIBLE);
		gridView = (NestInListGridView) this.findViewById(R.id.gallery);
		mHSVLayout = (HorizontalScrollView) this.findViewById(R.id.hsv_bottom_layout);
		imageAdatper = new ImageAdapter(this, this);
		imageAdatper.setList(SelectedMemberQueue.getInstance().getList());
		gridView.setAdapter(imageAdatper);
		setGridViewWidth();

		lvSearch = (ListView) this.findViewById(R.id.search);
		lvSearch.setAdapter(searchAdapter);

		finishBtn = (Button) this.findViewById(R.id.btn);

		pager = (CompatibleViewPager) this.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// The indicator drives the pager, shares handler, and opens on the tab from the
		// "selected_tab" extra (default 0).
		TitlePageIndicatorExl indicator = (TitlePageIndicatorExl) this.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setonTabShowNewListener(this);
		indicator.setFooterIndicatorStyle(IndicatorStyle.Underline);
		indicator.setmHandler(handler);
		indicator.setCurrentItem(selected_tab);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		gridView = (NestInListGridView) this.findViewById(R.id.gallery);
		imageAdatper = new ImageAdapter(this, this);
		imageAdatper.setList(SelectedMemberQueue.getInstance().getList());
		gridView.setAdapter(imageAdatper);
		setGridViewWidth();
		
		mMaskLayer = new MaskLayer(this);
		// A tap on the dim layer shown over the content while the search field is being edited
		// stops the search bar.
		mMaskLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				mSearchBarWidget.stop();
			}});
	}

	/**
	 * Marks the first tab as selected and sets the underline image to half the screen wide, at two
	 * thirds of the arrow bitmap's height; for example, a 30 px arrow gives a 20 px line.
	 */
	private void initTab()
	{
		mFriend.setTextColor(getResources().getColor(R.color.select_tab_text));
		tabImgView = (ImageView) findViewById(R.id.ii_category_selector);
		Bitmap bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_arrow);
		int bitHeight = bmpTemp.getHeight(); 
		
		BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(R.drawable.bottom_line);   
        Bitmap bmp = b.getBitmap(); 
        Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, ContactConst.WIN_WIDTH / 2, bitHeight * 2/3, true); 
		tabImgView.setImageBitmap(mBitmap);
	}
	
	private void tabChange(final int position)
	{
		// Moves the underline by half the screen width per tab; with a 1080 px screen, going from
		// tab 0 to 1 animates x from 0 to 540. setFillAfter keeps it there after the animation
		// ends.
		TranslateAnimation animation = new TranslateAnimation(lastPostion * ContactConst.WIN_WIDTH / 2, ContactConst.WIN_WIDTH * position / 2, 0f, 0f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		tabImgView.startAnimation(animation);
		
		lastPostion  = position;
		
		// Both tab labels are reset to the default color first, so only the label for position
		// ends up highlighted.
		mFriend.setTextColor(getResources().getColor(R.color.default_tab_text));
		mSchool.setTextColor(getResources().getColor(R.color.default_tab_text));
		switch(position)
		{
			case 0:
				mFriend.setTextColor(getResources().getColor(R.color.select_tab_text));
				break;
			case 1:
				mSchool.setTextColor(getResources().getColor(R.color.select_tab_text));
				break;
		}
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		mDetermine.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		finishBtn.setOnClickListener(this);

		mBack.setOnClickListener(this);

		lvSearch.setOnScrollListener(onScrollListener);
		lvSearch.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SearchContract sc = (SearchContract) parent.getItemAtPosition(position);

				// Members already in group gid cannot be toggled from search results. The sc null
				// check comes first, so a row without an item is ignored.
				if (sc != null && !ContactDaoFactory.getImpl(OapGroupRelationDao.class).isExists(gid, sc.getFid()))
				{
					// The current user's own row is never toggled from search results.
					if (sc.getFid() == ApplicationVariable.INSTANCE.getOapUid())
					{
						return;
					}

					// The queue receives handler, so toggling can post the pick or cancel to it;
					// the list rows are then redrawn.
					SelectedMemberQueue.getInstance().toggle(sc.getFid(), handler);

					searchAdapter.refresh();

					handler.sendEmptyMessage(52);
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The title is only set when a current user exists.
		if(ApplicationVariable.INSTANCE.getIUser() != null){
			mTitleText.setText(R.string.choose_contact);
		}

		// Selection may have changed while the activity was stopped, so the strip and the button
		// are rebuilt from the queue.
		setGridViewWidth();
		setFinishBtnText();
	}

	// ===========================================================
	// Element Clicked
	// ===========================================================
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position == imageAdatper.getCount() - 1)
		{

		}
		else
		{
			imageAdatper.removePosition(position);
			imageAdatper.notifyDataSetChanged();
			setGridViewWidth();
			adapter.refresh();
			setFinishBtnText();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Avatar images carry the member id under R.id.face, set in ImageAdapter.getView. The
		// current user and id 0 cannot be removed this way.
		if (v.getId() == R.id.img)
		{
			if (v.getTag(R.id.face) != null)
			{
				long fid = (Long) v.getTag(R.id.face);

				if (fid == ApplicationVariable.INSTANCE.getOapUid() || fid == 0)
				{
					return;
				}
				SelectedMemberQueue.getInstance().removeUid(fid);
				imageAdatper.notifyDataSetChanged();
				// The fragment adapter is told which tab is showing before refresh. The
				// "FRIEND_LIST_REFRESH" event reaches other EventBus subscribers; this activity's
				// own handler ignores that string.
				adapter.CurrentTabId = pager.getCurrentItem();
				adapter.refresh();
				setGridViewWidth();
				setFinishBtnText();
				EventBus.getDefault().post("FRIEND_LIST_REFRESH");
			}
		}
		else if (v.getId() == R.id.btn)
		{
			// Without a network the confirm button only shows a toast and the selection stays as
			// it is.
			if(!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext))
			{

				ToastUtils.display(this, R.string.no_net_check_net) ;
				return;
			}
			if (add_groupMember)
			{
				ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
				sendMessage2C(list);
			}
			else
			{
				if (isCreate)
				{
					createDiscussion();
				}
				else
				{
					addDiscussionMember();
				}
			}

		}
		else if (v.getId() == R.id.header_btn_left)
		{
			finish();
		}
		else if (v.getId() == R.id.tv_friend)
		{
			if(pager.getCurrentItem() != 0)
			{
				mSearchBarWidget.performClickCancel();
				pager.setCurrentItem(0);
				tabChange(0);
			}
		}
		else if (v.getId() == R.id.tv_school)
		{
			if(pager.getCurrentItem() != 1)
			{
				mSearchBarWidget.performClickCancel();
				pager.setCurrentItem(1);
				tabChange(1);
			}
		}
		else if (v.getId() == R.id.determine_bt_right)
		{
			// Unlike the bottom button, the header confirm closes the activity when there is no
			// network. It acts only when a group was passed in, and opens that group's chat when
			// nothing new was picked.
			if(!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext))
			{

				ToastUtils.display(this, R.string.no_net_check_net) ;
				finish();
				return;
			}
			if(this.group != null)
			{
				ArrayList<Long>list = SelectedMemberQueue.getInstance().getList();
				if (list == null||list.size() == 0)
				{
					ContactCallOtherModel.ChatEntry.toChatActivity(this, group.getType(),group.getGID());
					finish();
					return;
				}
				if(add_groupMember)
				{
					sendMessage2C(list);
				}
				else if (isCreate)
				{
					createDiscussion();
				}
				else 
				{
					addDiscussionMember();
				}
			}
		}
	}

	/**
	 * 创建讨论组
	 */
	
	private void createDiscussion()
	{
		ArrayList<Long>list = SelectedMemberQueue.getInstance().getList();
		if(list != null && list.size() == 1)
		{
			// 只选了一个人时直接进入单聊
			ContactCallOtherModel.ChatEntry.toChatActivity(this,
					-99, list.get(0));
			finish();
			return;
		}
		if (createDiscussionTask == null || createDiscussionTask.getStatus() != Status.RUNNING)
		{
			showGroupName();
		}
	}
	
	/**
	 * Opens a name dialog whose title and hint are the same string and whose initial text is
	 * empty. The name is handled by dismissListener.
	 */
	private void showGroupName()
	{
		String groupName = "";
		String strDlgTitle = "";
		String strHint = "";
		strDlgTitle = this.getString(R.string.personal_discussion);
		strHint = strDlgTitle;
		InputDismissNameDialog dlg = new InputDismissNameDialog(this, 2, strDlgTitle, strHint, groupName, R.style.Style_Self_Info_Dlg);
		dlg.setOnAfterDismissListener(dismissListener);
		dlg.show();
	}
	/**
	 * Each name entered starts a new CreateDiscussionTask, passing the text under the "name" key
	 * that _doInBackground reads.
	 */
	OnDlgModifyTextDismissListener dismissListener = new OnDlgModifyTextDismissListener()
	{
		@Override
		public void GetTextValue(String strTextValue) {
			createDiscussionTask = new CreateDiscussionTask();
			createDiscussionTask.setListener(createDiscussionTaskListener);
			TaskParams params = new TaskParams();
			params.put("name", strTextValue);
			createDiscussionTask.execute(params);
		}
	};
	/**
	 * Builds "<username><label><MMdd>" and adds "-n", where n counts existing discussion groups
	 * whose name already contains that text. Example: if two groups contain it, "-2" is appended.
	 */
	private String getGroupName()
	{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		String groupName = "";
		groupName = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername() + this.getResources().getString(R.string.someone_discussion) + sdf.format(calendar.getTime());
		OapGroups oapGroups =  GroupVariable.getInstance().getDiscussionOapGroups();
		if (oapGroups != null)
		{
			List<OapGroup> groups = oapGroups.getOapGroupList();
			if (groups != null && groups.size() > 0)
			{
				int count = 0;
				for (OapGroup group : groups)
				{
					if ( group.getGroupName().contains(groupName))
					{
						count++;
					}
				}
				if (count > 0)
				{
					groupName += "-" + count;
				}
			}
		}

		return groupName;
	}

	protected TaskListener createDiscussionTaskListener = new TaskAdapter(){

		@Override
		public void onPreExecute(GenericTask task)
		{
			// Shows the cancelable progress dialog that onPostExecute dismisses.
			onBegin(getResources().getString(R.string.create_discussion),
					getResources().getString(R.string.wait_for_create_discussion));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			if (m_dialog != null)
			{
				m_dialog.dismiss();
			}

			if (result == TaskResult.OK)
			{
				// Opens the chat with the new group's id. CreateDiscussionTask stores the new
				// group in group, not in gid.
				ContactCallOtherModel.ChatEntry.toChatActivity(XYNewSelectUserActivity.this, 3, group.getGID());
				finish();
			}
			else
			{
				ToastUtils.display(XYNewSelectUserActivity.this, R.string.create_discussion_fail);
			}
			
			// Cancels the task if it still reports RUNNING when its result arrives.
			if (createDiscussionTask != null && createDiscussionTask.getStatus() == Status.RUNNING)
			{
				createDiscussionTask.cancel(true);
			}
		}
	};

	/**
	 * Runs on a background thread and writes the created group into the activity's group field,
	 * which the listener then reads on the main thread.
	 */
	private class CreateDiscussionTask extends GenericTask
	{

		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			try
			{
				// No parameters, a thrown exception or a null group from the operator all return
				// FAILED, which the listener turns into a failure toast.
				if (params == null || params.length <= 0)
				{
					return TaskResult.FAILED;
				}
				String groupName = params[0].getString("name");
				ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
				// The current user's id is added to the list from the queue before it goes to
				// createDiscussion.
				list.add(ApplicationVariable.INSTANCE.getOapUid());
				group = (AbsGroup) mOperator.createDiscussion(groupName, list.iterator());
				if (group == null) { return TaskResult.FAILED; }

			}
			catch (Exception e)
			{
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}

	}

	/**
	 * Starts an AddDiscussionMemberTask over the queue's current picks, unless one is already
	 * running.
	 */
	private void addDiscussionMember()
	{
		ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
		if (list == null || list.size() == 0)
		{
			finish();
		}

		if (addDiscussionMemberTask == null || addDiscussionMemberTask.getStatus() != Status.RUNNING)
		{
			addDiscussionMemberTask = new AddDiscussionMemberTask();
			addDiscussionMemberTask.setListener(addDiscussionMemberTaskListener);
			TaskParams params = new TaskParams();
			addDiscussionMemberTask.execute(params);
		}
	}

	protected TaskListener addDiscussionMemberTaskListener = new TaskAdapter(){
		@Override
		public void onPreExecute(GenericTask task)
		{
			onBegin(getResources().getString(R.string.add_discussion_member),
					getResources().getString(R.string.waiting_for_add_discussion_member));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			if (m_dialog != null)
			{
				m_dialog.dismiss();
			}
			// Only failure is handled here. The only path in this class that finishes after a
			// successful add is onDataChanged, through mReFreshHandler.
			if (result != TaskResult.OK)
			{
				groupOpMsgFail();
			}
			if (addDiscussionMemberTask != null && addDiscussionMemberTask.getStatus() == Status.RUNNING)
			{
				addDiscussionMemberTask.cancel(true);
			}
		}
	};

	private class AddDiscussionMemberTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
			String strKey = "";
			// The activity registers as the group's data observer before the add, so onDataChanged
			// can respond to the group's change notices; onDestroy removes the registration.
			group.addGroupDataObserver(XYNewSelectUserActivity.this);
			boolean isSuccess = group.addMember(strKey, list.iterator());
			if (!isSuccess)
			{
				return TaskResult.FAILED;
			}
			else
			{
				return TaskResult.OK;
			}
		}

	}

	/**
	 * Keeps the dialog in m_dialog so task listeners and onDestroy can close it.
	 */
	protected void onBegin(String title, String msg)
	{
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels running tasks, closes dialogs, detaches from the group and clears the shared
		// queue, so a later selection screen starts empty.
		if (createDiscussionTask != null && createDiscussionTask.getStatus() == Status.RUNNING)
		{
			createDiscussionTask.cancel(true);
		}
		if (addDiscussionMemberTask != null && addDiscussionMemberTask.getStatus() == Status.RUNNING)
		{
			addDiscussionMemberTask.cancel(true);
		}
		if (m_dialog != null)
		{
			m_dialog.cancel();
		}
		if(group!=null){
			group.removeGroupDataObserver(this);
		}
		SelectedMemberQueue.getInstance().init();
		EventBus.getDefault().unregister(this,String.class);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads the tab last recorded in mCurrentTabId, but only when user info is present.
		if(ApplicationVariable.INSTANCE.getCurrentUserInfo() != null && ApplicationVariable.INSTANCE.getIUser() != null)
		{
			adapter.refresh(mCurrentTabId);
		}
		
	}

	/**
	 * 搜索内容改变事件,该方法在主线程中执行
	 * 
	 * @param search
	 *            搜索内容
	 */
	@Override
	public void onSearchChange(String search)
	{
		if (mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer() ;
		}
		// key is read by doSearch on the background thread. A new non-empty query resets paging
		// and drops the footer before the first page loads.
		key = search;
		if (!TextUtils.isEmpty(search))
		{
			pageNo = 0;
			total = 0;
			isloading = false;
			lvSearch.removeFooterView(getMoreView);
			searchUser(false);
		}
		else
		{
			onSearchCancel();
		}
	}

	/**
	 * Cancels a still-running search before starting another. getMoreflag is a shared field, set
	 * here and read by both doSearch and the result listener.
	 */
	private void searchUser(boolean moreflag)
	{
		getMoreflag = moreflag;
		if (mSearchUserTask != null && mSearchUserTask.getStatus() == Status.RUNNING)
		{
			mSearchUserTask.cancel(true);
		}
		mSearchUserTask = new SearchUserTask();
		mSearchUserTask.setListener(mSearchUserTaskListener);
		TaskParams params = new TaskParams();
		mSearchUserTask.execute(params);
	}

	private GenericTask mSearchUserTask;
	private TaskListener mSearchUserTaskListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// A fresh search (getMoreflag false) replaces the results, and a "more" load appends
			// to them.
			if (result == TaskResult.OK)
			{
				SearchUserTask searchTask = (SearchUserTask) task;
				if (!getMoreflag)
				{
					mSearchResultList.clear();
				}
				if (searchTask.tempList != null)
				{
					mSearchResultList.addAll(searchTask.tempList);
				}

				if (getMoreflag)
				{
					isloading = false;
					pageNo++;
					showListView();
					// Example with 45 matches: the first load shows 20 and adds the footer; each
					// "more" load appends, and once 45 are held (or 500 at most) the footer is
					// removed.
					if (total == mSearchResultList.size() || mSearchResultList.size() >= maxListSize)
					{
						lvSearch.removeFooterView(getMoreView);
					}
				}
				else
				{
					// The first page sets total and pageNo = 1, so the next "more" load passes 1
					// to searchUserByDB.
					total = searchTask.getTempTotal();
					pageNo = 1;
					showListView();
					if (total > maxSize)
					{
						lvSearch.addFooterView(getMoreView);
						// The adapter is set again after addFooterView, so the list shows the
						// footer.
						lvSearch.setAdapter(searchAdapter);
					}

				}
			}
			else
			{
				// A failed "more" load only clears isloading, so scrolling to the end again can
				// retry it.
				if (getMoreflag)
				{
					isloading = false;
				}
			}
		}
	};

	protected class SearchUserTask extends GenericTask
	{
		// 搜索结果总数
		private int tempTotal = 0;
		private List<SearchContract> tempList = null;

		public int getTempTotal()
		{
			return tempTotal;
		}

		public void setTempTotal(int total)
		{
			tempTotal = total;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			// Always reports OK; an empty query result just leaves tempList null, and nothing is
			// appended.
			doSearch(this);
			return TaskResult.OK;
		}
	}

	/**
	 * 查找用户方法
	 * 
	 * @param task
	 */
	public void doSearch(SearchUserTask task)
	{
		SearchContract contact = null;
		List<SearchContract> searchList = null;
		if (getMoreflag)
		{
			searchList = mOrganizationOperator.searchUserByDB(pageNo, pos, key);
		}
		else
		{
			searchList = mOrganizationOperator.searchUserByDB(0, pos, key);
			int total = mOrganizationOperator.GetSearchUserCount(key);
			task.setTempTotal(total);
		}

		if (searchList != null)
		{
			Iterator<SearchContract> iter = searchList.iterator();
			while (iter.hasNext())
			{
				contact = iter.next();
				// 判断是否是好友
				if (contact.getFid() == ApplicationVariable.INSTANCE.getOapUid())
				{
					contact.setIsFriend(true);
				}
				else
				{
					contact.setIsFriend(ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(contact.getFid()));
				}

			}
			task.tempList = searchList;
		}
	}

	@Override
	public void onSearchCancel()
	{
		// Brings the tab pager back and hides the search list; the loaded results stay in
		// mSearchResultList.
		if (mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer() ;
		}
		pager.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
	}

	/**
	 * 开始显示搜索内容，大于20条数据，则显示更多，且数据量大于500也无更多
	 */
	public void showListView()
	{

		lvSearch.setVisibility(View.VISIBLE);
		searchAdapter.setSearchList(mSearchResultList);
		searchAdapter.refresh();
		pager.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down the pager is passed through CommonInterfaceManager before normal
		// dispatch continues; the event is never consumed here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int id = 20075 ;
			BaseCommonStruct msg = new BaseCommonStruct() ;
			msg.obj1 = pager ;
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, id, msg) ;
		}
		return super.dispatchTouchEvent(ev) ;
	}

	protected OnScrollListener onScrollListener = new OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Head images load only while the list is idle; canToLoadHeader reports this
					// flag to the search adapter.
					canLoadHeader = true;
					boolean isLast = false;
					// 设置滑到最底部的判断
					int hasFoot = ((ListView) view).getFooterViewsCount();
					int size = view.getCount() - hasFoot;
					if ((size - 1) == view.getLastVisiblePosition() - hasFoot)
					{
						isLast = true;
					}
					// A "more" load starts only when none is running, the list end is visible,
					// fewer than 500 rows are loaded and not all of total are loaded. It returns
					// early, so the rows are not refreshed again.
					if (!isloading && searchAdapter != null && isLast && size < maxListSize && size != total)
					{
						moreSearchContact();
						return;
					}
					searchAdapter.refresh();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					canLoadHeader = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					canLoadHeader = false;
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

	};

	/**
	 * Sets isloading before the search starts, so further idle events at the bottom cannot queue
	 * another load.
	 */
	public void moreSearchContact()
	{
		isloading = true;
		searchUser(true);
	}

	@Override
	public boolean canToLoadHeader()
	{
		return canLoadHeader;
	}

	@Override
	public void selectedUserFid(long fid,String name)
	{
	}

	
	
	/**
	 * Only the unit-sync strings act: success marks tab 1 finished and reloads tab 0, and failure
	 * marks tab 1 as errored and shows a toast.
	 */
	public void onEventMainThread(String param){
		if(!TextUtils.isEmpty(param)){
			if(param.equals("SYNC_UNIT_SUCCESS")){
				adapter.notifyFinish(1);
				adapter.refresh(0);
			}else if(param.equals("SYNC_UNIT_FAIL")){
				adapter.notifyError(1);
				ToastUtils.display(this, R.string.sync_unitdata_fail);
			}
		}
	}

	protected final void groupOpMsgFail() {
		ToastUtils.display(this, R.string.add_error);
	}

	protected final void groupOpMsgSuccess(){
		finish();
	}

	@Override
	public boolean showNew(int currentPage)
	{
		
		return false;
	}

	/**
	 * Shows the group-operation dialog only if it exists and is hidden, and arms the 15-second
	 * MESSAGE_OPTGROUP timeout on handler.
	 */
	protected final void startGroupOp(){
		if (mGroupOpdialog != null && !mGroupOpdialog.isShowing()) {
			mGroupOpdialog.show();
			handler.sendEmptyMessageDelayed(MESSAGE_OPTGROUP, FEEDBACK_WAITTIME);
		}
	}

	/**
	 * The dialog cannot be canceled by the user, so only the timeout in handler or onDataChanged
	 * closes it.
	 */
	private void initProgressDialog(String message) {
		mGroupOpdialog = new ProgressDialog(this);
		mGroupOpdialog.setMessage(message);
		mGroupOpdialog.setIndeterminate(true);
		mGroupOpdialog.setCancelable(false);
	}

	protected final void dismissDialog(){
		if (mGroupOpdialog != null && mGroupOpdialog.isShowing())
		{
			mGroupOpdialog.dismiss();
		}
	}

	protected final void setGenKey(String genKey)
	{
		this.mGenKey = genKey;
	}
	
	@Override
	public void onDataChanged(int type, long oper_type_value) {
		// On a member change the activity stops observing, opens the group's chat, and closes
		// itself through mReFreshHandler. The pending timeout is removed so it cannot also report
		// failure.
		switch (type) {
			case DATA_CHANGETYPE_BLOCK_MEMBER:
				if(group != null){
					group.removeGroupDataObserver(this);
					ContactCallOtherModel.ChatEntry.toChatActivity(this, group.getType(), group.getGID());
				}
				mReFreshHandler.sendEmptyMessage(0);
				handler.removeMessages(MESSAGE_OPTGROUP);
				break;
		}
	}
	
	/**
	 * Receives picks from the tab fragments, the selection queue and the search list, and keeps
	 * the avatar strip, finish button and tab styling in step with them.
	 */
	Handler	handler	= new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			// Every message, whatever its code, overwrites mCurrentTabId; handler_CMD_31 and
			// onResume later reload that value as a tab.
			mCurrentTabId = msg.what;
			tabChange(pager.getCurrentItem());
			// In talk mode only message code 2 and the group-op timeout are processed further.
			// Add/remove codes 50 and 51 are dropped, so the bottom strip is not updated from here.
			if(mIsTalk && mCurrentTabId != 2 && msg.what != MESSAGE_OPTGROUP)
			{
				return;
			}
			switch (msg.what)
			{
				// 添加到选择框中imageAdatper
				case ContactConst.SELECT_USER:
					// msg.obj carries the picked member's id as a Long; ImageAdapter ignores an id
					// already in its list.
					long uid = (Long) msg.obj;

					imageAdatper.addUid(uid);
					setGridViewWidth();
					setFinishBtnText();
					break;
				// imageAdatper中移除
				case ContactConst.CANCEL_USER:
					uid = (Long) msg.obj;
					imageAdatper.removeUid(uid);
					setGridViewWidth();
					setFinishBtnText();
					break;
				case MESSAGE_OPTGROUP:
					// The timeout only acts if the group-operation dialog is still up; a finished
					// operation will already have closed it or removed this message.
					if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
						mGroupOpdialog.cancel();
						EventBus.getDefault().unregister(this);
						ContactCallOtherModel.ChatEntry.removeFeedbackKey(mGenKey);
						groupOpMsgFail();
						if (group != null) {
							ContactCallOtherModel.ChatEntry.toChatActivity(XYNewSelectUserActivity.this,
									group.getType(), group.getGID());
						}
					}
					break;
			}
			
			// After any message the current fragment is told its data changed, and the finish
			// button background shows whether any avatars are picked.
			adapter.notifyChildDateChange(pager.getCurrentItem());
			if (imageAdatper.getCount() > 0)
			{
				finishBtn.setBackgroundResource(R.drawable.xy_bt_send_bg);
			}
			else
			{
				finishBtn.setBackgroundResource(R.drawable.xy_bt_send_bg_normal);
			}
		}
	};
	/**
	 * Adds the chosen ids to the passed-in group through the IM connection. An empty or null list
	 * only shows a toast.
	 */
	public final void sendMessage2C(ArrayList<Long> selectcontractlist){

		if(selectcontractlist!=null&&selectcontractlist.size()!=0){

			mGroupOpmessage = this.getResources().getString(R.string.send_addfriend);
			initProgressDialog(mGroupOpmessage);
			// When online, the dialog and timeout start before addMember, so the result comes back
			// through onDataChanged or the timeout. When offline, it shows a failure toast and
			// sends interface request 20061.
			if(ContactStatusUtils.isOnLineIM()){

				startGroupOp();
				String strKey = "";
				group.addGroupDataObserver(this);
				boolean bOK = group.addMember(strKey, selectcontractlist.iterator());
				if(!bOK){
					ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
				}
			}else{
				ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,20061,null);
			}
		}else{
			ToastUtils.display(this, R.string.not_select);
		}
	}

	/**
	 * Backs the avatar strip with a list of member ids; each cell shows the member's round head
	 * image and sends taps to the listener it was built with.
	 */
	public class ImageAdapter extends BaseAdapter
	{

		private ArrayList<Long> list = new ArrayList<Long>();
		private OnClickListener onClickListener;

		class Holder
		{
			ImageView img;
		}

		public ImageAdapter(Context c, OnClickListener listener)
		{
			onClickListener = listener;
		}

		public void addUid(long fid)
		{
			if (!list.contains(fid))
			{
				list.add(fid);
			}
		}

		/**
		 * Keeps the given list object itself, so adds and removes made here change that same list;
		 * null is replaced by an empty list.
		 */
		public void setList(ArrayList<Long> list)
		{
			this.list = list;
			if (this.list == null)
			{
				this.list = new ArrayList<Long>();
			}
		}

		/**
		 * The long argument is boxed to Long, so remove(Object) deletes the matching id, not the
		 * entry at that index.
		 */
		public void removeUid(long fid)
		{
			if (list.contains(fid))
			{
				list.remove(fid);
			}
		}

		public void removePosition(int position)
		{
			if (list.size() >= position)
			{
				list.remove(position);
			}
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			Holder holder;

			if (convertView == null)
			{
				convertView = LayoutInflater.from(XYNewSelectUserActivity.this).inflate(R.layout.detail_gallery_item, null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setOnClickListener(onClickListener);
				// Each avatar cell is square, an eighth of the screen wide; for example, 135 px on
				// a 1080 px screen.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mScreenWidth / 8, mScreenWidth / 8);
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			long fid = list.get(position);
			// The id stored under R.id.face is what onClick reads to remove this member.
			holder.img.setTag(R.id.face, fid);
			HeadImageLoader.displayCircleImage(fid, (byte) 3, holder.img,HeadImageLoader.mFaceCircleDisplayOptions);

			return convertView;
		}
	}
	
	@Override
	public void OnEditClick()
	{
		// While the search field is being edited, a dim layer is laid below the search bar; a tap
		// on it or a cancelled search hides it.
		if (!mMaskLayer.isLayerShowing()) {
			mMaskLayer.maskLayoutBelow(mSearchBarWidget, 10) ;
		}
	}

	@Override
	public void OnCancel()
	{	
	}
}
