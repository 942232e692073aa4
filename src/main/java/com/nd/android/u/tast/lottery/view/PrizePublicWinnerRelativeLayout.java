/*
 * Shows one prize inside a prize-level block: the prize's short or full name, its image fetched
 * from the lottery server, and either up to two winner rows or an empty state with a button that
 * opens the lottery main screen. Both constructors inflate the same layout and look up its fixed
 * views. init then picks a branch based on the winner list it receives. The unit id and the
 * session id both come from the signed-in user in ApplicationVariable and are built into the image
 * URL.
 */
package com.nd.android.u.tast.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.buss.TaskPubFunction;
import com.nd.android.u.tast.com.OapLotteryCom;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.activity.LotMainActivity;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.LotUsersData;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PrizePublicWinnerRelativeLayout extends LinearLayout {
	LinearLayout layout1;
	RelativeLayout ly_nowinners;
	TextView tv_prize_name;
	ImageView img_gift;
	Button btn_try;
	List<List<LotUsersData>> lotUsersDataList = new ArrayList<List<LotUsersData>>();
	Context mContext;
	/**
	 * Read once when the view is created, because field initializers run before the constructor
	 * body, so a user must already be available at that point.
	 */
	private int unitid = ApplicationVariable.INSTANCE.getIUser().getOapUnitId();

	public PrizePublicWinnerRelativeLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lottert_public_list_winners_item, this);
		findView();
		setClick();
	}

	public PrizePublicWinnerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lottert_public_list_winners_item, this);
		findView();
		setClick();
	}

	private void findView() {
		tv_prize_name = (TextView) findViewById(R.id.tv_prize_name);
		ly_nowinners = (RelativeLayout) findViewById(R.id.ly_nowinners);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		img_gift = (ImageView) findViewById(R.id.img_gift);
		btn_try = (Button) findViewById(R.id.btn_try);
	}

	private void setClick() {

	}

	/**
	 * A null or empty list selects the empty state, where prise may be null and then only the
	 * visibility switch happens. Otherwise prise must be non-null, since its name and id are read
	 * unconditionally.
	 */
	public void init(List<LotUserData> lotUsersData, LotPrise prise) {
		if (lotUsersData == null || lotUsersData.size() == 0) {
			layout1.setVisibility(View.GONE);
			ly_nowinners.setVisibility(View.VISIBLE);
			if (prise != null) {
				tv_prize_name.setText(getPrizeName(prise));
				int imageSize = 128;
				// The image URL is the server base plus query parameters; e.g. prize id 7 and unit
				// id 3 give base + "prize/img?pid=7&unitid=3&size=128" before the session id is
				// appended.
				String UrlString = OapLotteryCom.LOT_NEW_SERVER_URL + "prize/img?pid=";
				String imgPath64 = UrlString + prise.getPrize_id() + "&unitid=" + unitid + "&size=" + imageSize;
				// The URL with the session id is passed to ImageLoader.
				imgPath64 = TaskComFactory.appendSid2Url(imgPath64, ApplicationVariable.INSTANCE.getIUser().getSid());
				ImageLoader.getInstance().displayImage(imgPath64, img_gift,
						TaskModelManager.INSTANCE.taskImageOptions);
				// Opens the lottery main screen with a plain intent that carries no extras.
				btn_try.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LotMainActivity.class);
						mContext.startActivity(intent);

					}
				});
			}
		} else {
			tv_prize_name.setText(getPrizeName(prise));
			int imageSize = 128;
			String UrlString = OapLotteryCom.LOT_NEW_SERVER_URL + "prize/img?pid=";
			String imgPath64 = UrlString + prise.getPrize_id() + "&unitid=" + unitid + "&size=" + imageSize;
			imgPath64 = TaskComFactory.appendSid2Url(imgPath64, ApplicationVariable.INSTANCE.getIUser().getSid());
			ImageLoader.getInstance().displayImage(imgPath64, img_gift, TaskModelManager.INSTANCE.taskImageOptions);
			// At most two winners are shown: a list of five fills rows one and two and ignores the
			// rest. With one winner, the second row keeps whatever visibility the layout gives it.
			if (lotUsersData.size() == 1) {
				setUser1(lotUsersData.get(0));
			} else {
				setUser1(lotUsersData.get(0));
				setUser2(lotUsersData.get(1));
			}

		}
	}

	/**
	 * 获取奖项简称，没有简称时使用奖项名称
	 * 
	 * @param prize
	 * @return
	 */
	private String getPrizeName(LotPrise prize) {
		String ShortName = "";

		// TextUtils.isEmpty treats both null and "" as missing, so either case falls back to the
		// full prize name.
		if (!TextUtils.isEmpty(prize.getShort_name())) {
			ShortName = prize.getShort_name();
		} else {
			ShortName = prize.getPrize_name();
		}

		return ShortName;
	}

	private void setUser2(LotUserData data) {
		// The prize text is the rank label from TaskPubFunction followed by the prize name. The
		// views are looked up on each call rather than cached, and the row is made visible last.
		String str_lot_user_prise = TaskPubFunction.getLotRankString(data.getRank()) + data.getPrize_name();
		ImageView lot_user2_head = (ImageView) findViewById(R.id.lot_user2_head);
		// The avatar is loaded by user id, with the system avatar id resolved from the same uid.
		HeadImageLoader.displayImage(data.getUid(), TaskCallOtherModel.toContactGetSysAvatarID(data.getUid()),
				lot_user2_head);
		TextView lot_user2_name = (TextView) findViewById(R.id.lot_user2_name);
		lot_user2_name.setText(data.getUser_name());
		TextView lot_user2_prise = (TextView) findViewById(R.id.lot_user2_prise);
		lot_user2_prise.setText(str_lot_user_prise);
		TextView lot_user2_time = (TextView) findViewById(R.id.lot_user2_time);
		lot_user2_time.setText(data.getCreate_dt());
		RelativeLayout lot_user2 = (RelativeLayout) findViewById(R.id.lot_user2);
		lot_user2.setVisibility(View.VISIBLE);

	}

	private void setUser1(LotUserData data) {
		// Same steps as setUser2 but for the first row. init calls this for any non-empty list.
		String str_lot_user_prise = TaskPubFunction.getLotRankString(data.getRank()) + data.getPrize_name();
		ImageView lot_user1_head = (ImageView) findViewById(R.id.lot_user1_head);
		HeadImageLoader.displayImage(data.getUid(), TaskCallOtherModel.toContactGetSysAvatarID(data.getUid()),
				lot_user1_head);
		TextView lot_user1_name = (TextView) findViewById(R.id.lot_user1_name);
		lot_user1_name.setText(data.getUser_name());
		TextView lot_user1_prise = (TextView) findViewById(R.id.lot_user1_prise);
		lot_user1_prise.setText(str_lot_user_prise);
		TextView lot_user1_time = (TextView) findViewById(R.id.lot_user1_time);
		lot_user1_time.setText(data.getCreate_dt());
		RelativeLayout lot_user1 = (RelativeLayout) findViewById(R.id.lot_user1);
		lot_user1.setVisibility(View.VISIBLE);

	}
}
