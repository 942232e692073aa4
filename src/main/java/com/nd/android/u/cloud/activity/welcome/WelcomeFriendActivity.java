/*
 * Welcome page that suggests friends and lets the user tick some to follow. Each onResume reloads
 * the user's area and school names and the suggestion counts from WelcomeInfo, then builds a
 * GridAdapter over WelcomeInfo's friend list. The adapter lays the friends out four to a row
 * inside a PullToRefreshListView whose pulling is disabled. Tapping a cell toggles the selection
 * flag stored on that FriendInfo. The right button clears WelcomeInfo's data and follows the
 * selected uids on a background thread, then finishes with RESULT_OK. A header button opens
 * WelcomeChangeInfoActivity to correct the area and school.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.cloud.readschoolinfo.SchoolInfoHandle;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.administrativeregions.lib.AdministrativeRegionsHandle;
import com.nd.rj.common.administrativeregions.lib.SQLiteHandle;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**欢迎页面加好友
 */
public class WelcomeFriendActivity extends  HeaderActivity implements View.OnClickListener {
	
	public final static String tag = "welcome";
	private TextView mInfoTextView;
	private TextView mHomeTextView;
	private TextView mSchoolTextView;
	private PullToRefreshListView mListView;
	private List<FriendInfo> mFriendInfoArray;
	private GridAdapter mAdapter;
	/**
	 * Cells per row. It sets both the adapter's row count and each row's data offset.
	 */
	public static final int COLUMN = 4;
	/**
	 * Relationship values compared with FriendInfo.getRelationship to pick a name prefix.
	 */
	public static final int HOME       = 1;
	public static final int SCHOOLMATE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_friend);
		
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		setPersonInfo();
		// Rebuilt on every resume, so returning from WelcomeChangeInfoActivity shows fresh names
		// and data.
		mFriendInfoArray = WelcomeInfo.INSTANCE.getData();
		mAdapter = new GridAdapter(getApplicationContext(), mFriendInfoArray);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		
		final Resources res = getResources();
		
		titleText.setText(res.getString(R.string.guide_welcome_header2));
		rightBtn.setText(res.getString(R.string.guide_welcome_complete));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg_blue);
		
		mListView = (PullToRefreshListView) findViewById(R.id.plistview);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The header holds the info text, area, school and error button. It is added once here,
		// ahead of the adapter rows.
		View view = getLayoutInflater().inflate(R.layout.welcome_header_listview_friend, null);
		view.findViewById(R.id.btn_welcome_errorinfo).setOnClickListener(this);
		mInfoTextView = (TextView)view.findViewById(R.id.tv_welcome_info);
		mHomeTextView = (TextView)view.findViewById(R.id.tv_welcome_home);
		mSchoolTextView = (TextView)view.findViewById(R.id.tv_welcome_hign_school);
		mListView.getRefreshableView().addHeaderView(view);
	}
	
	/**
	 * Holds one cell's views. A row keeps a List of four of these as its view tag.
	 */
	class ViewHolder {
		TextView mTextView;
		ImageView mImageView;
		ImageView mImageViewMask;
		RelativeLayout mRelativeLayout;
	}
	
	/**
	 * 自定义GridView的适配器
	 *
	 */
	class GridAdapter extends BaseAdapter{

		private Context mContext;
		private List<FriendInfo> mDataList;
		private LayoutInflater mInflater;
				
		public GridAdapter(Context context, List<FriendInfo> dataList) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			// A null list becomes an empty one, so later size() calls never meet null.
			if (dataList!=null) {
				mDataList = dataList;
			}else {
				mDataList = new ArrayList<FriendInfo>();
			}
		}
		
		/**
		 * 将选中的人员返回
		 */
		public List<Long> getSelectedPerson(){
			List<Long> list = new ArrayList<Long>();
			if (mDataList==null||mDataList.size()==0) {
				return list;
			}
			
			FriendInfo object;
			for (int i = 0; i < mDataList.size() ; i++) {
				object = mDataList.get(i);
				if (object.isSelect()) {
					list.add(object.getUid());
				}
			}
			return list;
		}

		@Override
		public int getCount() {
			// Rounds up so a partly filled last row is still shown. For example, 10 friends gives
			// ceil(10/4.0) = 3 rows.
			int count = (int) Math.ceil(mDataList.size()/(double)COLUMN);
			return count;			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a horizontal LinearLayout of COLUMN inflated cells. A recycled row
			// reuses its stored holder list instead of inflating again.
			List<ViewHolder> holderList ;
			if(convertView==null) {
				holderList = new ArrayList<ViewHolder>();		
				LinearLayout rowLayout = new LinearLayout(mContext);
				convertView = rowLayout;
				//设置横向线性布局
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				//设置横向线性布局的layoutParams
				AbsListView.LayoutParams llp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.FILL_PARENT);
				rowLayout.setLayoutParams(llp);
				//呼出横向线性布局的子view
				for (int i = 0; i < COLUMN; i++) {
					View item = mInflater.inflate(R.layout.item_welcome_friend, null);
					//设置单个item视图大小
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.FILL_PARENT);					
					
					// Equal weights split the row width into four. The height is a quarter of the
					// screen width, so cells come out roughly square.
					params.weight = 1.0f;
					params.height = ScreenUtil.getScreenWidth(mContext)/4;
					item.setLayoutParams(params);
					//将当前item加入父视图中
					rowLayout.addView(item);
					
					ViewHolder holder = new ViewHolder();
					holder.mImageView = (ImageView)item.findViewById(R.id.welcome_item_header);
					holder.mImageViewMask = (ImageView)item.findViewById(R.id.welcome_item_mask);
					holder.mTextView = (TextView)item.findViewById(R.id.welcome_item_name);
					holder.mRelativeLayout = (RelativeLayout)item.findViewById(R.id.welcome_item_rl);
					holderList.add(holder);
				}
			} else {
				holderList = (List<ViewHolder>) convertView.getTag();
			}
			setData(position, holderList);
			convertView.setTag(holderList);
			
			return convertView;
		}
		
		/**
		 * 将数据绑定到相应的控件上
		 */
		private void setData(int position,List<ViewHolder> holderList){
			
			// Row 2 maps to friends 8 to 11. With 10 friends, indices 10 and 11 are past the end,
			// so their cells are hidden instead of removed, which keeps the row's spacing.
			int dataPos = position * COLUMN;
			for(final ViewHolder holder : holderList){
				if (dataPos < mDataList.size()){
					final FriendInfo friend = mDataList.get(dataPos);
					holder.mRelativeLayout.setVisibility(View.VISIBLE);
					
					String prefix = "";
					// Relationships other than HOME or SCHOOLMATE get no prefix.
					switch (friend.getRelationship()) {
						case HOME:
							prefix = getResources().getString(R.string.guide_welcome_home);
							break;
						case SCHOOLMATE:
							prefix = getResources().getString(R.string.guide_welcome_schoolmate);
							break;
					}
					holder.mTextView.setText(prefix + friend.getName());
					HeadImageLoader.displayImage(friend.getUid(), com.nd.android.u.tasklib.R.drawable.default_face, holder.mImageView);
					boolean isSelect = friend.isSelect();
					if(isSelect) {
						holder.mImageViewMask.setVisibility(View.VISIBLE);
					} else {
						holder.mImageViewMask.setVisibility(View.INVISIBLE);
					}
					// A fresh listener is set on every bind, so a recycled cell always toggles the
					// friend it now shows.
					holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(friend.isSelect()) {
								holder.mImageViewMask.setVisibility(View.INVISIBLE);
								friend.setIsSelect(false);
							} else {
								holder.mImageViewMask.setVisibility(View.VISIBLE);
								friend.setIsSelect(true);
							}
						}
					});
				}else{
					holder.mRelativeLayout.setVisibility(View.INVISIBLE);
				}
				dataPos++;
			}
		}
	}

	/**
	 * The second interface call is made only when the first returns 0. The result is true only
	 * when both return 0.
	 */
	public boolean follow( List<Long> uids, StringBuilder retString ) {
		BaseCommonStruct param = new BaseCommonStruct();
		param.obj1 = uids;
		int iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID( 3, 31007, param );
		return iret == 0 && CommonInterfaceManager.INSTANCE.CommonInterfaceID( 1, 11016, param ) == 0;
	}
	@Override
	protected void leftBtnHandle() {
		setResult(RESULT_CANCELED);
		super.leftBtnHandle();
	}
	
	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		
		WelcomeInfo.INSTANCE.clearData();
		// The follow calls run off the main thread, and the activity finishes without waiting for
		// them or checking their result.
		new Thread(){
			
			@Override
			public void run() {
				if (mAdapter != null) {
					List<Long> list = mAdapter.getSelectedPerson();
					if (list != null && !list.isEmpty()) {
						follow(list, new StringBuilder());
					}
				}					
			}
		}.start();
		
		setResult(RESULT_OK);
		finish();
	}
	
	public void setPersonInfo() {
		WelcomeInfo info = WelcomeInfo.INSTANCE;
		String areaCode = info.getAreaCode();
		String schoolCode = info.getHighSchoolCode();
		// Both names are looked up if either code is set. Each lookup opens its own database
		// first.
		if(!TextUtils.isEmpty(areaCode) || !TextUtils.isEmpty(schoolCode)) {
			SchoolInfoHandle.INSTANCE.openDatabase(this);
			mSchoolTextView.setText(SchoolInfoHandle.INSTANCE.getSchoolNameByCode(schoolCode));
			SQLiteHandle.INSTANCE.openDatabase(this);
			mHomeTextView.setText(AdministrativeRegionsHandle.INSTANCE.getFullName(areaCode, true));
		}
		
		int numHome = info.getTownsmennum();
		int numSchool = info.getClassmateNum();
		// The two counts are formatted into the localised template, then each count's text gets
		// the same text appearance.
		String text = String.format(Locale.getDefault(), getString(R.string.guide_welcome_friend_text),numHome,numSchool);
		SpannableString span = new SpannableString(text);
		span = setTextViewSpan(span,text,String.valueOf(numSchool),R.style.textapperance_home );
		span = setTextViewSpan(span,text,String.valueOf(numHome),R.style.textapperance_home);
		mInfoTextView.setText(span);
	}
	
	/**
	 * Builds a new SpannableString from source, which keeps spans already applied, and styles the
	 * first place where key appears in des.
	 */
	private SpannableString setTextViewSpan(CharSequence source, String des, String key, int style) {
		SpannableString spanString = new SpannableString(source);
		TextAppearanceSpan span = new TextAppearanceSpan(WelcomeFriendActivity.this, style);
		int start = des.indexOf(key);
		spanString.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_welcome_errorinfo:
			goTo(WelcomeChangeInfoActivity.class);
			break;
		}
	}
}
