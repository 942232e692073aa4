/*
 * Picks contacts from a tab pager of lists, either to open a chat with one person or to gather a
 * selection for a discussion group, a new-member list or a club result. In talk mode, tapping a
 * person opens a chat. Otherwise every pick goes into the shared SelectedMemberQueue singleton,
 * and the handler, adapters and search list update an avatar strip and a counted finish button
 * from it. Typing in the search bar swaps the pager for a paged local search list, loaded by
 * SearchUserTask in pages of 20. onCreate must run initData before initComponent and initEvent
 * because both read the intent flags. onDestroy resets the queue for the next selection.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.utils.NetWorkUtils;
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
import com.nd.android.u.contact.dialog.InputDismissNameDialog;
import com.nd.android.u.contact.view.BetterPopupWindow;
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
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;
import com.product.android.ui.widget.NestInListGridView;
import com.product.android.ui.widget.SearchBarWidget;
import com.product.android.ui.widget.XYSearchBarWidget;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements several listener interfaces so that views, the search bar, the tab indicator and the
 * search adapter can all call back into this one activity.
 */
public class XYSelectUserActivity extends BaseReceiverFragmentActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, SearchBarWidget.OnSearchListener,
		SearchFriendAdapter.ListStatusListener, PopupWindow.OnDismissListener,
		ViewTreeObserver.OnGlobalLayoutListener, XYSearchBarWidget.OnSearchListener,
		TitlePageIndicatorExl.onTabShowNewListener
{

	/**
	 * Static and reassigned in every initData call, so it always holds the manager of the latest
	 * instance created.
	 */
	public static FragmentManager fm;
	/**
	 * Tab indexes that match pager positions and handler msg.what values; the handler hides the
	 * search bar on THIRD_VIEW and FOUR_VIEW and shows it on the first two.
	 */
	public final static int FIRST_VIEW = 0;
	public final static int SECOND_VIEW = 1;
	public final static int THIRD_VIEW = 2;
    public final static int FOUR_VIEW=3;
	public final static String SECOND_INTENT_TAG = "second";
	public final static String FIRST_INTENT_TAG = "first";
	private ContactFragmentAdapter adapter;

	private FriendSelectAdapter searchAdapter;

	private ImageView tabImgView;
	
	private TextView mFriend;
	private TextView mSchool;
	private TextView mGroup;
	private TextView mPsp;
	private LinearLayout mRoot;

	protected GenericTask createDiscussionTask;
	private Button finishBtn;
	private ImageAdapter imageAdatper;
	private TextView mTitleText;
	private RelativeLayout mTitle;
	private ImageView mBack;
	private ImageView mPhotoWall;
	private ImageView mMoreMenu;
	private View mMask;
	
	protected int mScreenWidth;
	private GridView gridView;
	/**
	 * Tab titles chosen by product and mode; its length is the number of tab slots that initTab
	 * and tabChange divide the screen width into.
	 */
	private String[] titles = null;

	/**
	 * Tab slot the indicator last moved to, used as the start of the next slide animation.
	 */
	private int lastPostion = 0;
	/**
	 * Stays true unless the intent carries "addmember"; it decides whether the finish button
	 * creates a discussion or adds members to gid.
	 */
	protected boolean isCreate = true;
	private ListView lvSearch;
	/**
	 * Total search hits from the count query; the listener compares it with the loaded rows to
	 * decide when to drop the footer.
	 */
	private int total = 0;
	/**
	 * Number of extra pages loaded after the first; doSearch asks for pageNo + 1 on load-more.
	 */
	private int pageNo = 0;
	/**
	 * Page size of every search query and the threshold for showing the load-more footer.
	 */
	private final int pos = 20;

	private LinearLayout getMoreView;
	private boolean getMoreflag;// 是否为加载更多
	/**
	 * Set before a load-more starts and cleared when it ends, so the scroll listener never starts
	 * a second load at the same time.
	 */
	private boolean isloading = false;
	/**
	 * False while the list is being dragged or flung and true when it is idle; the search adapter
	 * reads it through canToLoadHeader.
	 */
	private boolean canLoadHeader = true;
	private boolean isAddClubMember;

	private ProgressDialog m_dialog;
	private XYSearchBarWidget mSearchBarWidget;

	private String key;
	private View vMember;

	/**
	 * 搜索的联系人列表
	 */
	private List<SearchContract> mSearchResultList = new ArrayList<SearchContract>();
	public CompatibleViewPager pager = null;
	private int selected_tab = 0;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponent looks up views.
		setContentView(R.layout.xy_select_member);
		// 获取屏幕大小
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Stored statically because initTab and tabChange size the tab indicator from this width.
		ContactConst.WIN_WIDTH = metrics.widthPixels;
		// initData sets mIsTalk, selected_tab and the other intent flags that initComponent and
		// initEvent then branch on, so this order must stay.
		initData();
		initComponent();
		initEvent();
		
		// The same pair of adapter calls runs in handler_CMD_x20005 and after a successful unit
		// sync.
		adapter.notifyFinish(1);
		adapter.refresh(2);
        // Only String events are registered; they arrive in onEventMainThread, and onDestroy
        // removes the registration.
        EventBus.getDefault().register(this, String.class);
	}

	protected void initData()
	{
		// Taken from the shared display metrics rather than from this window; it sizes the avatar
		// strip and its square cells.
		mScreenWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels;
		fm = getSupportFragmentManager();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("addmember")) {
					isCreate = false;
				}
				if (bundle.containsKey("gid")) {
					gid = bundle.getLong("gid");
				}
				if (bundle.containsKey("isAddClubMember")) {
					isAddClubMember = bundle.getBoolean("isAddClubMember");
				}
				// A preset uid resets the queue first, so the selection starts with exactly that
				// one user.
				if (bundle.containsKey("fid")) {
					long fid = bundle.getLong("fid");
					SelectedMemberQueue.getInstance().init();
					SelectedMemberQueue.getInstance().addUid(fid);
				}
				
				// Index of the tab the indicator opens on in initComponent.
				if(bundle.containsKey("selected_tab"))
				{
					selected_tab = bundle.getInt("selected_tab",0);
				}
				
				if(bundle.containsKey("is_talk"))
				{
					mIsTalk = bundle.getBoolean("is_talk",false);
				}
				
			}
		}
	}

	/**
	 * Each broadcast handler below only refreshes the tab index or group list that it names.
	 */
	@Override
	public void handler_CMD_x20005() {
		super.handler_CMD_x20005();
		adapter.notifyFinish(1);
		adapter.refresh(2);
	}

	@Override
	public void handler_CMD_31() {
		adapter.refresh(mCurrentTabId);
	}

	@Override
	public void handler_CMD_x20000() {
		adapter.refresh(0);
	}

	@Override
	public void handler_CMD_x20003() {
		adapter.refresh(0);
	}

	@Override
	public void handler_CMD_x20004() {
		adapter.refresh(2);
	}

	@Override
	public void handler_CMD_RemoveGroup(Bundle data) {
		super.handler_CMD_RemoveGroup(data);
		adapter.refreshGroupList();
	}

	@Override
	public void handler_CMD_89() {
		adapter.refresh(0);
	}

	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {
		adapter.refreshGroupList();
	}

	/**
	 * Only selection mode has this button. With 3 picks it reads the finish string followed by
	 * "(3)" and is enabled; with none it shows the bare string and is disabled.
	 */
	public void setFinishBtnText() {
		if (!mIsTalk) {
			if (SelectedMemberQueue.getInstance().getList().size() == 0) {
				finishBtn.setText(getString(R.string.finish));
				finishBtn.setEnabled(false);
			} else {
				finishBtn.setText(getString(R.string.finish) + "(" + SelectedMemberQueue.getInstance().getList().size()
						+ ")");
				finishBtn.setEnabled(true);
			}
		}
	}

	/**
	 * Sizes the avatar strip to one column per selected user plus one, each a sixth of the screen
	 * width.
	 */
	public void setGridViewWidth() {
		if (!mIsTalk) {
            if(adapter == null)
            {
                return;
            }
			gridView.setColumnWidth(imageAdatper.getCount() + 1);
			// The division comes first, so a 720 px screen with 3 picks gives 720 / 6 * 4 = 480
			// px.
			int width = mScreenWidth / 6 * (imageAdatper.getCount() + 1);
			gridView.setNumColumns(imageAdatper.getCount() + 1);

			android.view.ViewGroup.LayoutParams layoutParams;
			// Existing layout params are reused so their other settings are kept; new ones are
			// created only when none are set yet.
			if (gridView.getLayoutParams() != null) {
				layoutParams = gridView.getLayoutParams();
				layoutParams.width = width;
			} else {
				layoutParams = new android.view.ViewGroup.LayoutParams(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			gridView.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void initComponent()
	{
		mBack = (ImageView) findViewById(R.id.main_header_btn_back);
		mPhotoWall = (ImageView) findViewById(R.id.main_header_btn_photowall);
		mPhotoWall.setVisibility(View.VISIBLE);
		mMoreMenu = (ImageView) findViewById(R.id.main_header_more);
		mMoreMenu.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.main_header_text_title);
		mTitle = (RelativeLayout)findViewById(R.id.Rl_title);		
		mFriend = (TextView)findViewById(R.id.tv_friend);
		mSchool = (TextView)findViewById(R.id.tv_school);
		mGroup = (TextView)findViewById(R.id.tv_group);
		mPsp = (TextView) findViewById(R.id.tv_psp);
		mFriend.setOnClickListener(this);
		mSchool.setOnClickListener(this);
		mGroup.setOnClickListener(this);
		mPsp.setOnClickListener(this);
		// The header photo-wall and more buttons stay visible only in talk mode with ISEXITPSP
		// set, which overrides the VISIBLE set just above.
		if (Configuration.ISEXITPSP && mIsTalk)
        {
            mPhotoWall.setVisibility(View.VISIBLE);
            mMoreMenu.setVisibility(View.VISIBLE);
        }
		else
        {
            mPhotoWall.setVisibility(View.GONE);
            mMoreMenu.setVisibility(View.GONE);
        }

		mSearchBarWidget = (XYSearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setHint(getResources().getString(R.string.search_my_friend));
		mSearchBarWidget.setOnSearchListener(this);

		vMember = findViewById(R.id.member);
		// Both views report layout passes to onGlobalLayout, which measures only mRoot.
		vMember.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Inflated once; the search listener adds it to and removes it from lvSearch as paging
		// allows.
		getMoreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null);
		mMask = findViewById(R.id.iv_transparent);
		mRoot = (LinearLayout)findViewById(R.id.ll_actvity_root);
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		// On the 91XY product, selection mode with ISEXITPSP shows two tabs and hides the group
		// and psp labels, talk mode shows four, and without ISEXITPSP there are three. Other
		// products always get two tabs.
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
		{
			if (Configuration.ISEXITPSP)
            {
                if (!mIsTalk)
                {
                    titles = new String[]{
                            getResources().getString(R.string.following),
                            getResources().getString(R.string.school)
                    };

                    mGroup.setVisibility(View.GONE);
                    mPsp.setVisibility(View.GONE);
                }
				else
                {
                    titles = new String[]{
                            getResources().getString(R.string.following),
                            getResources().getString(R.string.school),
                            getResources().getString(R.string.group_title),
                            getResources().getString(R.string.contact_psp_title)
                    };
                }
            } else
			{
				titles = new String[]{
						getResources().getString(R.string.following),
						getResources().getString(R.string.school),
					    getResources().getString(R.string.group_title),
				};
			}
			// The second argument is true in selection mode, so the tab fragments work the same
			// way as the search adapter built below.
			adapter = new ContactFragmentAdapter(fm, !mIsTalk, handler, titles);
			
			initTab();
			
		}
		else
		{
			titles = new String[]{
					getResources().getString(R.string.friend),
					getResources().getString(R.string.organization), 
			};
			
			adapter = new ContactFragmentAdapter(fm, true, handler, titles);
			tabImgView = (ImageView)findViewById(R.id.ii_category_selector);
		}
		
		// Selection mode shows the avatar strip, which shares its list with SelectedMemberQueue;
		// talk mode hides that layout.
		if(!mIsTalk)
		{
			searchAdapter = new FriendSelectAdapter(this, true, handler);
			
			findViewById(R.id.layout).setVisibility(View.VISIBLE);
			gridView = (NestInListGridView) findViewById(R.id.gallery);
			imageAdatper = new ImageAdapter(this, this);
			imageAdatper.setList(SelectedMemberQueue.getInstance().getList());
			gridView.setAdapter(imageAdatper);
			setGridViewWidth();
		}
		else
		{
			searchAdapter = new FriendSelectAdapter(this, false, handler);
			findViewById(R.id.layout).setVisibility(View.GONE);
		}
		
		lvSearch = (ListView) findViewById(R.id.search);
		lvSearch.setAdapter(searchAdapter);
		
		finishBtn = (Button) findViewById(R.id.btn);
		
		// The indicator drives the pager, receives the same handler as the fragments and starts on
		// the tab passed in the intent.
		pager = (CompatibleViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TitlePageIndicatorExl indicator = (TitlePageIndicatorExl)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setonTabShowNewListener(this);
        indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
		indicator.setmHandler(handler);
		indicator.setCurrentItem(selected_tab);		
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
		
		gridView = (NestInListGridView) findViewById(R.id.gallery);
		imageAdatper = new ImageAdapter(this, this);
		imageAdatper.setList(SelectedMemberQueue.getInstance().getList());
		gridView.setAdapter(imageAdatper);
		setGridViewWidth();
	}

	/**
	 * Prepares the tab indicator image. Talk mode shifts the arrow to the centre of the first
	 * slot; other modes stretch the bottom line to half the screen.
	 */
	private void initTab() {
		mFriend.setTextColor(getResources().getColor(R.color.select_tab_text));
		tabImgView = (ImageView)findViewById(R.id.ii_category_selector);
		if(mIsTalk)
		{
			Bitmap bmpTabLine 
					= BitmapFactory.decodeResource(getResources(), R.drawable.bottom_arrow);
			int bitWidth = bmpTabLine.getWidth();
			// With a 720 px screen, 4 tabs and a 40 px arrow, the offset is (180 - 40) / 2 = 70
			// px.
			int offset = (ContactConst.WIN_WIDTH / titles.length - bitWidth) /2;
			Matrix mMatrix = new Matrix();
			mMatrix.setTranslate(offset, 0);
			tabImgView.setImageMatrix(mMatrix);
		}
		else
		{
			Bitmap bmpTabLine 
			= BitmapFactory.decodeResource(getResources(), R.drawable.bottom_arrow);
			int bitHeight = bmpTabLine.getHeight();
			Bitmap bmpTabBg 
			= ((BitmapDrawable)getResources().getDrawable(R.drawable.bottom_line)).getBitmap();
			// The line is half the screen wide, which fits the two-tab selection layout, and two
			// thirds as high as the arrow bitmap.
			Bitmap mBitmap = Bitmap.createScaledBitmap(bmpTabBg,ContactConst.WIN_WIDTH / 2,bitHeight*2/3,true);
			tabImgView.setImageBitmap(mBitmap);
			mFriend.setText(R.string.my_friend);
		}
	}
	
	/**
	 * Slides the indicator from the previous slot to the new one and highlights that tab's label;
	 * positions above 3 leave every label in the default colour.
	 */
	private void tabChange(int position) {
		// Slot x is width * index / tab count, so with 720 px and 3 tabs, moving from 0 to 2
		// animates from 0 to 480 px.
		TranslateAnimation animation = new TranslateAnimation(ContactConst.WIN_WIDTH * lastPostion / titles.length,
                ContactConst.WIN_WIDTH * position / titles.length, 0, 0);
		
		animation.setDuration(100);
		// Keeps the indicator at its end position after the animation, because the view itself is
		// never moved.
		animation.setFillAfter(true);
		tabImgView.startAnimation(animation);
		
		lastPostion = position;
		
		mFriend.setTextColor(getResources().getColor(R.color.default_tab_text));
		mSchool.setTextColor(getResources().getColor(R.color.default_tab_text));
		mGroup.setTextColor(getResources().getColor(R.color.default_tab_text));
		mPsp.setTextColor(getResources().getColor(R.color.default_tab_text));
		
		switch (position) {
		case 0:
			mFriend.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		case 1:
			mSchool.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		case 2:
			mGroup.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		case 3:
			mPsp.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;

		default:
			break;
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		if(!mIsTalk)
		{
			gridView.setOnItemClickListener(this);
			finishBtn.setOnClickListener(this);
		}
		gridView.setOnItemClickListener(this);
		finishBtn.setOnClickListener(this);
		mMoreMenu.setOnClickListener(this);
		mBack.setOnClickListener(this);
        mPhotoWall.setOnClickListener(this);
		// The scroll listener starts load-more when the search list comes to rest at its bottom.
		lvSearch.setOnScrollListener(onScrollListener);
		// 搜索结果中，好友的某一项
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Search rows can be SearchContract or OapUserSimple items, and both are handled
				// the same way. Tapping your own entry does nothing.
				Object tempObj = parent.getItemAtPosition(position);
				if (tempObj instanceof SearchContract) {
					SearchContract sc = (SearchContract) parent.getItemAtPosition(position);
					if (sc != null && sc.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
						
							if (mIsTalk)
							{
								// In talk mode the search is closed first, so the pager is showing
								// again when the user returns from the chat.
								mSearchBarWidget.performClickCancel();
								ContactCallOtherModel.ChatEntry.toChatActivity(XYSelectUserActivity.this, -99, sc.getFid());
							}else{
								// Toggles the user in the shared queue, redraws the ticks and
								// sends message 52; the handler treats any value above FOUR_VIEW
								// as a request to highlight the pager's current tab again.
								SelectedMemberQueue.getInstance().toggle(sc.getFid(), handler);
								searchAdapter.refresh();
								handler.sendEmptyMessage(52);
							}
					}

				} else if (tempObj instanceof OapUserSimple) {
					OapUserSimple user = (OapUserSimple) parent.getItemAtPosition(position);
					if (user != null && user.fid != ApplicationVariable.INSTANCE.getOapUid()) {
						
							if (mIsTalk)
							{
								mSearchBarWidget.performClickCancel();
								ContactCallOtherModel.ChatEntry.toChatActivity(XYSelectUserActivity.this, -99, user.fid);
							}else{
								SelectedMemberQueue.getInstance().toggle(user.fid, handler);
								searchAdapter.refresh();
								handler.sendEmptyMessage(52);
							}
						
					}
				}

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ApplicationVariable.INSTANCE.getIUser() != null) {
			if (isAddClubMember) {
				mTitleText.setText(R.string.add_club_member);
			} else {
				if (mIsTalk)
				{
					mTitleText.setText(R.string.tab_contacts);
				}
				else
				{
					mTitleText.setText(R.string.choose_contact);
				}
			}
		}

		setGridViewWidth();
		setFinishBtnText();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != imageAdatper.getCount() - 1) {
			imageAdatper.removePosition(position);
			imageAdatper.notifyDataSetChanged();
			setGridViewWidth();
			adapter.refresh();
			setFinishBtnText();
		}
	}

	@Override
	public void onClick(View view) {
		// Avatar images carry the fid in their R.id.face tag, set in getView. Your own uid and 0
		// are never removed.
		if (view.getId() == R.id.img) {
			if (view.getTag(R.id.face) != null) {
				long fid = (Long) view.getTag(R.id.face);
				if (fid != ApplicationVariable.INSTANCE.getOapUid() && fid != 0) {
					SelectedMemberQueue.getInstance().removeUid(fid);
					
					imageAdatper.notifyDataSetChanged();
					
					// The adapter is told the visible page before refreshing, so the list on
					// screen redraws its selection marks.
					adapter.CurrentTabId = pager.getCurrentItem();
					adapter.refresh();
					
					setGridViewWidth();
					setFinishBtnText();

                    // This activity's own onEventMainThread has no branch for this string, so the
                    // post only matters to other subscribers.
                    EventBus.getDefault().post("FRIEND_LIST_REFRESH");
				}
			}
		} else if (view.getId() == R.id.btn) {
			// Club mode does no network work; it returns the selected ids under "members" to the
			// caller and closes.
			if (isAddClubMember) {
				ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
				Intent data = new Intent();
				Bundle extras = new Bundle();
				extras.putSerializable("members", list);
				data.putExtras(extras);
				setResult(RESULT_OK, data);
				finish();
			} else {
				// Both discussion paths call the server, so they stop early with a toast when
				// there is no network.
				if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
					ToastUtils.display(this, R.string.no_net_check_net);
					return;
				}
				if (isCreate) {
					createDiscussion();
				} else {
					addDiscussionMember();
				}
			}
		} else if (view.getId() == R.id.main_header_btn_back) {
			finish();
		} else if(view.getId() == R.id.main_header_btn_photowall){
			Intent intent = new Intent(this, PhotoWallActivity.class);
			startActivity(intent);
		} else if(view.getId() == R.id.main_header_more){
			Intent intent = new Intent(this, AddFriendsActivity.class);
			startActivity(intent);
		}
		else if(view.getId() == R.id.tv_friend){
			// Each tab label closes any open search before switching, and only if its page is not
			// already showing.
			if(pager.getCurrentItem()!=0){
				mSearchBarWidget.performClickCancel();
				pager.setCurrentItem(0);
				tabChange(0);
			}
		}
		else if(view.getId() == R.id.tv_school){
			if(pager.getCurrentItem()!=1){
				mSearchBarWidget.performClickCancel();
				pager.setCurrentItem(1);
				tabChange(1);
			}
		}
		else if(view.getId() == R.id.tv_group){
			if(pager.getCurrentItem()!=2){
				mSearchBarWidget.performClickCancel();
				pager.setCurrentItem(2);
				tabChange(2);
			}
		}
		else if(view.getId() == R.id.tv_psp){
			if(pager.getCurrentItem()!=3){
				mSearchBarWidget.performClickCancel();
				pager.setCurrentItem(3);
				tabChange(3);
			}
		}
	}

	/**
	 * 创建讨论组
	 */
	private void createDiscussion() {
		// Choosing exactly one person opens a direct chat instead of creating a group.
		ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
		
		if(list != null && list.size() == 1) {
			ContactCallOtherModel.ChatEntry.toChatActivity(this, -99, list.get(0));			
			finish();			
			return;
		}
			
		// A new name dialog opens only when no create task is running, so a double tap cannot
		// start two creates.
		if (createDiscussionTask == null || (createDiscussionTask.getStatus() != AsyncTask.Status.RUNNING)) {
			showGroupName();
		}
	}

	/**
	 * 显示编辑讨论组名称的对话框，确定后名称会传入创建讨论组的任务参数中。
	 */
	private void showGroupName() {
		String groupName = "";
		String strDlgTitle = getString(R.string.personal_discussion);
		String strHint = strDlgTitle;
		InputDismissNameDialog dlg = new InputDismissNameDialog(this, 2, strDlgTitle, strHint, groupName,
				R.style.Style_Self_Info_Dlg);
		dlg.setOnAfterDismissListener(dismissListener);
		dlg.show();
	}

	/**
	 * 先获取当前登录的用户的名字，再在后面加上时间的标记，即月日。如果群组列表中已有相同的标题，则在标题后增加数字标记，后面的群名称为标题名加数字。
	 */
	private String getGroupName() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		String groupName = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername() + getResources().getString(R.string.someone_discussion) + sdf.format(calendar.getTime());
		OapGroups oapGroups = GroupVariable.getInstance().getDiscussionOapGroups();
		// Counts existing discussion names that contain the base name; if two match, the result is
		// base + "-2".
		if (oapGroups != null) {
			List<OapGroup> groups = oapGroups.getOapGroupList();
			if (groups != null && groups.size() > 0) {
				int count = 0;
				for (OapGroup group : groups) {
					if (group.getGroupName().contains(groupName)) {
						count++;
					}
				}
				if (count > 0) {
					groupName = groupName + "-" + count;
				}
			}
		}
		return groupName;
	}

	private void addDiscussionMember() {
		ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
		if (list == null || list.size() == 0) {
			finish();
		}
		// The same running-task check as for create keeps a second add from being queued.
		if (addDiscussionMemberTask == null || (addDiscussionMemberTask.getStatus() != AsyncTask.Status.RUNNING)) {
			addDiscussionMemberTask = new AddDiscussionMemberTask();
			addDiscussionMemberTask.setListener(addDiscussionMemberTaskListener);
			TaskParams params = new TaskParams();
			addDiscussionMemberTask.execute(params);
		}
	}

	/**
	 * The text the user confirms becomes the "name" parameter that CreateDiscussionTask reads in
	 * the background.
	 */
	InputDismissNameDialog.OnDlgModifyTextDismissListener dismissListener = new InputDismissNameDialog.OnDlgModifyTextDismissListener() {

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
	 * Both task listeners share m_dialog, and onDestroy cancels it if the activity dies while it
	 * is showing.
	 */
	protected void onBegin(String title, String message) {
		m_dialog = ProgressDialog.show(XYSelectUserActivity.this, title, message, true);
		m_dialog.setCancelable(true);
	}

	protected TaskListener createDiscussionTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.create_discussion), getResources().getString(R.string.wait_for_create_discussion));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null)
				m_dialog.dismiss();
			if (result == TaskResult.OK) {
				// On success gid holds the id the background task got from the server, and the
				// chat opens on it as group type 3.
				ContactCallOtherModel.ChatEntry.toChatActivity(XYSelectUserActivity.this, 3, gid);
				XYSelectUserActivity.this.finish();
			} else {
				// The create task appended the user's own uid to the shared list; removing it here
				// keeps a retry from counting it twice.
				SelectedMemberQueue.getInstance().removeUid(ApplicationVariable.INSTANCE.getOapUid());
				ToastUtils.display(XYSelectUserActivity.this, R.string.create_discussion_fail);
			}
			if (createDiscussionTask != null && createDiscussionTask.getStatus() == AsyncTask.Status.RUNNING) {
				createDiscussionTask.cancel(true);
			}
		}
	};

	protected GenericTask addDiscussionMemberTask;

	protected TaskListener addDiscussionMemberTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.add_discussion_member), getResources().getString(R.string.waiting_for_add_discussion_member));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null)
				m_dialog.dismiss();
			if (result == TaskResult.OK) {
				XYSelectUserActivity.this.finish();
			} else {
				ToastUtils.display(XYSelectUserActivity.this, R.string.add_discussion_member_fail);
			}
			if (addDiscussionMemberTask != null && addDiscussionMemberTask.getStatus() == AsyncTask.Status.RUNNING) {
				addDiscussionMemberTask.cancel(true);
			}
		}
	};

	/**
	 * Adds the selection to discussion gid on the server, then to the IM group, then reloads the
	 * member list into the cached group. An HttpException gives FAILED.
	 */
	private class AddDiscussionMemberTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				long curr = System.currentTimeMillis();
				ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
				OapDiscussionCom com = new OapDiscussionCom();
				com.addDisscussion(gid, list);
				
				long[] uids = new long[list.size()];
				int index = 0;
				for (long fid : list) {
					uids[index++] = fid;
				}
				// The IM call takes a primitive array, so the Long list is copied into uids first.
				ContactCallOtherModel.ChatEntry.ImsGroupAddMember(ChatGroup.getDiscussionGroupType(), gid+"", uids);

				List<OapGroupRelation> listTemp = SynOapGroupPro.getInstance().getDiscussionMember(gid);
				OapGroup group = GroupVariable.getInstance().findGroupByGid(gid);
				// The cache is updated only when this gid is already among the known groups.
				if (group != null) {
					group.setGMemberList((ArrayList<OapGroupRelation>) listTemp);
				}

				long now = System.currentTimeMillis();
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * Comes from the intent in add mode and is written by CreateDiscussionTask in create mode;
	 * both listeners read it after their task ends.
	 */
	protected long gid;

	/**
	 * Creates a discussion on the server from the selection plus the current user, then records
	 * the group and one relation per member in the local database and the group cache, and adds
	 * the members to the IM group. Any exception gives FAILED.
	 */
	private class CreateDiscussionTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				if (params == null || params.length <= 0) {
					return TaskResult.FAILED;
				}
				String groupName = params[0].getString("name");
				ArrayList<Long> list = SelectedMemberQueue.getInstance().getList();
				// The shared selection list itself gets the current user appended, which is why
				// the failure branch of the listener removes that uid again.
				list.add(ApplicationVariable.INSTANCE.getOapUid());
				gid = new OapDiscussionCom().createDiscussion(groupName, list);

				OapGroup group = new OapGroup();
				group.setUid(ApplicationVariable.INSTANCE.getOapUid());
				group.setGid(gid);
				group.setGroupname(groupName);
				group.setGroupType(3);

				ArrayList<OapGroupRelation> memberList = new ArrayList<OapGroupRelation>();
				long[] uids = new long[list.size()];
				int index = 0;
				for (long fid : list) {
					OapGroupRelation ogr = new OapGroupRelation();
					ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
					ogr.setGid(gid);
					ogr.setFid(fid);
					ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
					memberList.add(ogr);
					uids[index++] = fid;

				}
				group.setGMemberList(memberList);

				OapGroupPro.getInstance().addDiscussion(group);

				ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
				ContactCallOtherModel.ChatEntry.ImsGroupAddMember(group.getChatGroupType(), group.getGroupKey(), uids);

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
	 * Adapter for the strip of selected avatars; clicks on each image go to the activity's
	 * onClick.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private View.OnClickListener onClickListener;
		private ArrayList<Long> list = new ArrayList<Long>();

		public ImageAdapter(Context context, View.OnClickListener onClickListener)
		{

			this.onClickListener = onClickListener;
		}

		public void addUid(long uid) {
			// Adding a uid that is already present changes nothing.
			if (!list.contains(uid)) {
				list.add(uid);
			}
		}

		/**
		 * A null list is replaced by an empty one, so getCount and getView never meet null.
		 */
		public void setList(ArrayList<Long> list) {
			this.list = list;
			if (this.list == null) {
				this.list = new ArrayList<Long>();
			}
		}

		public void removeUid(long uid) {
			if (list.contains(uid)) {
				// With ArrayList<Long>, remove(uid) boxes the long and removes by value, not by
				// index.
				list.remove(uid);
			}
		}

		public void removePosition(int position) {
			if (list.size() >= position) {
				list.remove(position);
			}
		}

		public int getCount() {
			return list == null ? 0 : list.size();

		}

		/**
		 * Items are not looked up; the position itself is returned as both item and id.
		 */
		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if (convertView == null) {
				// New cells are square at an eighth of the screen width (90 px on a 720 px
				// screen); recycled cells reuse their holder.
				convertView = LayoutInflater.from(XYSelectUserActivity.this).inflate(R.layout.detail_gallery_item, null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setOnClickListener(onClickListener);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mScreenWidth / 8, mScreenWidth / 8);
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			long fid = list.get(position);
			// The fid tag is reset on every bind, so a recycled cell always reports the user it
			// currently shows.
			holder.img.setTag(R.id.face, fid);
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
				holder.img.setBackgroundResource(R.drawable.trans);
				HeadImageLoader.displayCircleImage(fid, (byte) 3, holder.img, HeadImageLoader.mFaceCircleDisplayOptions);
			}else{
				HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), holder.img);
			}
			return convertView;
		}

		class Holder {
			ImageView img;
		}
	}
	
	
	/**
	 * Set from the intent's "is_talk" in initData before any view code reads it; true means taps
	 * open chats instead of building a selection.
	 */
	private boolean mIsTalk = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (createDiscussionTask != null && createDiscussionTask.getStatus() == AsyncTask.Status.RUNNING) {
			createDiscussionTask.cancel(true);
		}
		if (addDiscussionMemberTask != null && addDiscussionMemberTask.getStatus() == AsyncTask.Status.RUNNING) {
			addDiscussionMemberTask.cancel(true);
		}
		if (m_dialog != null)
			m_dialog.cancel();
		SelectedMemberQueue.getInstance().init();
        EventBus.getDefault().unregister(this, String.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The current tab is refreshed only while a user is signed in.
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null && ApplicationVariable.INSTANCE.getIUser() != null) {
			adapter.refresh(mCurrentTabId);
		}
	}

	@Override
	public void onSearchChange(String search) {
		key = search.trim();
		searchAdapter.setNetSearchKey(key);
		if (TextUtils.isEmpty(search)) {
			onSearchCancel();
			return;
		}
		pageNo = 0;
		total = 0;
		isloading = false;
		lvSearch.removeFooterView(getMoreView);
		searchUser(false);
	}

	private void searchUser(boolean isMoreflag) {
		// The flag is set before the task starts because doSearch and the listener both read it to
		// choose fresh or appended results.
		getMoreflag = isMoreflag;
		// Only the newest query may run, so a running search is cancelled first.
		if (mSearchUserTask != null && mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchUserTask.cancel(true);
		}
		mSearchUserTask = new SearchUserTask();
		mSearchUserTask.setListener(mSearchUserTaskListener);
		TaskParams params = new TaskParams();
		mSearchUserTask.execute(params);
	}

	private GenericTask mSearchUserTask;

	private TaskListener mSearchUserTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// A fresh search replaces the results and a load-more appends to them. A failed
			// load-more only clears isloading, and old results stay on screen.
			if (result == TaskResult.OK) {
				SearchUserTask searchTask = (SearchUserTask) task;
				if (!getMoreflag) {
					mSearchResultList.clear();
				}
				if (searchTask.tempList != null) {
					mSearchResultList.addAll(searchTask.tempList);
				}
				if (getMoreflag) {
					isloading = false;
					pageNo++;
					showListView();
					// The footer goes once every hit is loaded or the list reaches 500 rows. With
					// 45 hits, pages 0, 1 and 2 bring 20, 20 and 5 rows, and the third page
					// removes it.
					if (total == mSearchResultList.size() || mSearchResultList.size() >= maxListSize) {
						lvSearch.removeFooterView(getMoreView);
					}
				} else {
					total = searchTask.getTempTotal();
					showListView();
					// The footer appears only when hits exceed one page. Setting the adapter again
					// after addFooterView keeps it visible on platform versions that require
					// footers before setAdapter.
					if (total > pos) {
						lvSearch.addFooterView(getMoreView);
						
						lvSearch.setAdapter(searchAdapter);
					}
				}
			} else {
				if (getMoreflag) {
					isloading = false;
				}
			}

		}
	};

	private static final int maxSize = 20;
	/**
	 * Upper bound on accumulated search rows; the listener drops the footer at this size.
	 */
	private static final int maxListSize = 500;

	/**
	 * Runs doSearch off the UI thread; the listener reads the page and total it stores. It always
	 * reports OK.
	 */
	protected class SearchUserTask extends GenericTask {

		/**
		 * Both fields are written on the background thread and read only in the listener after the
		 * task ends.
		 */
		private int tempTotal = 0;
		private List<SearchContract> tempList = null;

		public int getTempTotal() {
			return tempTotal;
		}

		public void setTempTotal(int total) {
			this.tempTotal = total;
		}

		protected TaskResult _doInBackground(TaskParams... params) {
			doSearch(this);
			return TaskResult.OK;
		}
	}

	/**
	 * Runs on the task's background thread and keeps the page found in the task. The listener, on
	 * the UI thread, puts it into mSearchResultList and hands that to the adapter.
	 */
	public void doSearch(SearchUserTask task) {
		List<SearchContract> searchList;
		// Load-more asks for page pageNo + 1 of 20 rows. A fresh search clears the accumulated
		// list (in the listener), asks for page 0, and also fetches the total hit count.
		if (getMoreflag) {
			searchList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(pageNo + 1, pos, key);
		} else {
			searchList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(0, pos, key);
			int total = ContactDaoFactory.getImpl(OapUserDao.class).getSearchContracByKeySize(key);
			task.setTempTotal(total);
		}
		if (searchList != null) {
			for (SearchContract contact : searchList) {
				// Your own entry is always marked as a friend; everyone else is checked against
				// the people you follow.
				if (contact.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					contact.setIsFriend(true);
				} else {
					contact.setIsFriend(ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(contact.getFid()));
				}
			}
			task.tempList = searchList;
		}
	}

	@Override
	public void onSearchCancel() {
		pager.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
	}

	public void showListView() {
		lvSearch.setVisibility(View.VISIBLE);
		// The adapter is given the activity's own result list, so the listener's clear and addAll
		// show up after the next refresh.
		searchAdapter.setSearchList(mSearchResultList);
		searchAdapter.refresh();
		pager.setVisibility(View.GONE);
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// On every touch-down, the pager is passed to the common interface manager under id 20075
		// before normal dispatch goes on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			int id = 20075;
			BaseCommonStruct msg = new BaseCommonStruct();
			msg.obj1 = pager;
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, id, msg);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				canLoadHeader = true;
				// The last visible row counts the footer too, so the list is at its bottom when
				// that row is showing.
				boolean bLast = view.getLastVisiblePosition() >= (view.getCount() - 1);
				int nCount = 0;
				if (searchAdapter != null) {
					nCount = searchAdapter.getCount();
				}
				// Load-more starts only when no load is running, the list is at its bottom and
				// fewer rows than total are loaded; for example, 20 of 45 rows triggers it.
				// Otherwise the adapter just redraws.
				if (!(isloading) && bLast && nCount < total && searchAdapter != null) {
					moreSearchContact();
				} else {
					searchAdapter.refresh();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				canLoadHeader = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				canLoadHeader = false;
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};

	public void moreSearchContact() {
		// Set before the task starts, so later idle events ignore the bottom until the listener
		// clears it.
		isloading = true;
		searchUser(true);
	}

	@Override
	public void selectedUserFid(long fid, String realName) {
	}

	/**
	 * Drop-down for the header more button. It shows the pressed icon while open, and onDismiss
	 * restores the normal one.
	 */
	private class MoreActionPopupWindow extends BetterPopupWindow implements View.OnClickListener 
	{

		public MoreActionPopupWindow(View anchor)
		{
			super(anchor);
		}

		@Override
		protected void onCreate()
		{
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View root = inflater.inflate(
					R.layout.contact_selectactvity_popup_menu, null);
			
			root.findViewById(R.id.lv_add_friend).setOnClickListener(this);
			root.findViewById(R.id.lv_create_group).setOnClickListener(this);
			root.findViewById(R.id.lv_searche_add_group).setOnClickListener(this);
			root.findViewById(R.id.lv_add_jie_sheng).setOnClickListener(this);
			XYSelectUserActivity.this.mMoreMenu.setImageDrawable(XYSelectUserActivity.this.getResources().getDrawable(R.drawable.bt_header_more_menu_press));
			setContentView(root);
		}

		public void onClick(View v) {	
			// The add-friend item opens nothing; any id other than the three named opens the
			// school list. Every tap closes the popup.
			if(v.getId() == R.id.lv_add_friend){
				// 添加好友项不做跳转，仅关闭弹窗
			} else if(v.getId() == R.id.lv_create_group){
	            Intent intent = new Intent(XYSelectUserActivity.this, CreateGroupActivity.class);
	            XYSelectUserActivity.this.startActivity(intent);
	            
	         }else if(v.getId() == R.id.lv_searche_add_group){
		            Intent intent = new Intent(XYSelectUserActivity.this, XYGroupListActivity.class);
		            XYSelectUserActivity.this.startActivity(intent);
		    }else{
		    	Intent intent = new Intent(XYSelectUserActivity.this, XYSchoolListActivity.class);
		        XYSelectUserActivity.this.startActivity(intent);
		    }
			
			dismiss();
		}
		
	}

	@Override
	public void onDismiss() {
		mMoreMenu.setImageDrawable(getResources().getDrawable(R.drawable.bt_header_more_menu_normal));
	}

	@Override
	public void onGlobalLayout() {
		
		// A root view more than 100 px taller than the layout root, as when the soft keyboard
		// shrinks the layout, shows the transparent mask; otherwise the mask is hidden.
		int heightDiff = mRoot.getRootView().getHeight()-mRoot.getHeight();
		
		if (Math.abs(heightDiff) > 100 )
		{
			mMask.setVisibility(View.VISIBLE);
		}
		else
		{
			mMask.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean canToLoadHeader() {
		return canLoadHeader;
	}
	
	private int mCurrentTabId;
	/**
	 * The fragments, the indicator and the search tap send messages here. msg.what is stored as
	 * the current tab and also compared against the tab constants and the select and cancel codes.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{			
			mCurrentTabId = msg.what;
			adapter.setmCurrentTabId(msg.what);
			// Values above FOUR_VIEW are not tabs, so the pager's current page is highlighted
			// instead.
			if(msg.what > FOUR_VIEW){
				tabChange(pager.getCurrentItem());
			} else {
				tabChange(msg.what);
			}
			
			if(msg.what == THIRD_VIEW || msg.what == FOUR_VIEW){
				mSearchBarWidget.setVisibility(View.GONE);
			} else if(msg.what == FIRST_VIEW || msg.what == SECOND_VIEW){
				mSearchBarWidget.setVisibility(View.VISIBLE);
			}
			
			// In talk mode, only messages on the third tab go on to the selection code below.
			if (mIsTalk && mCurrentTabId != THIRD_VIEW)
			{
				return;
			}
			
			
			switch (msg.what) {
				case ContactConst.SELECT_USER:
				// Select and cancel messages carry the uid as a Long in msg.obj; the strip, its
				// width and the button count change together.
				long uid = (Long) msg.obj;
				imageAdatper.addUid(uid);
				setGridViewWidth();
				setFinishBtnText();
				break;
				case ContactConst.CANCEL_USER:
				uid = (Long) msg.obj;
				imageAdatper.removeUid(uid);
				setGridViewWidth();
				setFinishBtnText();
				break;
				default:
				break;
			}
			
			// The finish button shows its active background whenever the strip holds at least one
			// avatar.
			if(imageAdatper.getCount() > 0){
				finishBtn.setBackgroundResource(R.drawable.xy_bt_send_bg);
			} else {
				finishBtn.setBackgroundResource(R.drawable.xy_bt_send_bg_normal);
			}
		}
		
	};
	
	/**
	 * Runs on the main thread for each String posted to EventBus. A unit sync success rebuilds the
	 * empty groups and refreshes tabs, a failure shows a toast that depends on network state, and
	 * a group change refreshes tab 2.
	 */
	public void onEventMainThread(String synMsg) {
        if (!TextUtils.isEmpty(synMsg)) {
            if (synMsg.equals("SYNC_UNIT_SUCCESS")) {
                GroupVariable.getInstance().initEmptyGroups();
                adapter.notifyFinish(1);
                adapter.refresh(2);
                adapter.refresh(0);
            } else if (synMsg.equals("SYNC_UNIT_FAIL")) {
                adapter.notifyError(1);
                if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
                    ToastUtils.display(XYSelectUserActivity.this, R.string.waiting_for_refresh);
                } else {
                    ToastUtils.display(XYSelectUserActivity.this, R.string.sync_unitdata_fail);
                }
            } else if(synMsg.equals("GROUP_CHANGE")){
				adapter.refresh(2);
			}
        }
    }

	@Override
	public boolean showNew(int currentPage) {
		return true;
	}
}
