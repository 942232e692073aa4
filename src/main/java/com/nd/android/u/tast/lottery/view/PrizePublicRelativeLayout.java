/*
 * Builds one prize-level block of the public lottery results: a level heading with an optional
 * medal icon, a winner count, a button that opens the detail screen for that rank, and one child
 * PrizePublicWinnerRelativeLayout for each prize. Both constructors inflate the same layout into
 * this view and then look up its child views. Nothing is filled in until init is called with a
 * non-null RafflesListPublic. init groups the level's winners by prize id and hands each group to
 * a child view, which shows either up to two winners or an empty state.
 */
package com.nd.android.u.tast.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.lottery.activity.RafflesListPublicDetailActivity;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.RafflesListPublic;

import java.util.ArrayList;
import java.util.List;

public class PrizePublicRelativeLayout extends LinearLayout {
	/**
	 * Container that receives one child view for each prize during init.
	 */
	LinearLayout llPriseTypeAdd;
	PrizePublicRelativeLayout mPrizePublicRelativeLayout;
	ImageView img_prize_level;
	Button btn_more;
	TextView tv_prize_level;
	TextView tv_winners_num;
	Context mContext;

	public PrizePublicRelativeLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lottert_public_list_item, this);
		mPrizePublicRelativeLayout = this;
		findView();
		setClick();
	}

	public PrizePublicRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lottert_public_list_item, this);
		findView();
		setClick();
	}

	private void findView() {
		btn_more = (Button) findViewById(R.id.btn_more);
		img_prize_level = (ImageView) findViewById(R.id.img_prize_level);
		tv_prize_level = (TextView) findViewById(R.id.tv_prize_level);
		tv_winners_num = (TextView) findViewById(R.id.tv_winners_num);
		llPriseTypeAdd = (LinearLayout) this.findViewById(R.id.llPriseTypeAdd);

	}

	private void setClick() {

	}

	/**
	 * Does nothing when rp is null. rp.getLotUserData() must not be null because its size is read
	 * directly. levelLotList supplies the prizes, in order, that become child rows.
	 */
	public void init(final RafflesListPublic rp, ArrayList<LotPrise> levelLotList) {
		if (rp != null) {
			btn_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(mContext, RafflesListPublicDetailActivity.class);
					// The detail screen receives only the rank number, under the key "lotRank".
					intent.putExtra("lotRank", rp.getRank());
					mContext.startActivity(intent);

				}
			});

			// intRankTostringRank also sets or hides the level icon, so the heading text and the
			// icon change together; e.g. rank 2 gives "二等奖" with the second-place icon.
			int rank = rp.getRank();
			int total = rp.getAllTotal();
			// 设置中奖等级
			tv_prize_level.setText(intRankTostringRank(rank)+"等奖");
			// Winner count display: 0 shows "(暂无)" and counts above 99 are capped, e.g. 150 shows
			// "(99+人)" while 42 shows "(42人)".
			if (total == 0) {
				tv_winners_num.setText("(暂无)");

			} else {
				if (total > 99) {
					tv_winners_num.setText("(99+人)");
				} else {
					tv_winners_num.setText("(" + total + "人)");
				}
			}

			List<LotUserData> lotUsersData = rp.getLotUserData();
			// The more button is removed when this level has no winners at all.
			if(lotUsersData.size()==0){
				btn_more.setVisibility(View.GONE);
			}
			// One list is reused for every prize. This works because the child's init reads the
			// entries it needs during the call and keeps no reference to the list.
			ArrayList<LotUserData> datalist = new ArrayList<LotUserData>();
			// Every prize gets a child view, whether or not anyone won it.
			for (LotPrise prise : levelLotList) {
				datalist.clear();
				for (LotUserData data : lotUsersData) {
					if (data.getPrize_id() == prise.getPrize_id()) {
						datalist.add(data);
					}
				}
				if (datalist.size() != 0) {
					PrizePublicWinnerRelativeLayout prizePublicRelativeLayout = new PrizePublicWinnerRelativeLayout(
							mContext);
					prizePublicRelativeLayout.init(datalist, prise);
					llPriseTypeAdd.addView(prizePublicRelativeLayout);
				} else {
					// A prize with no matching winners passes null, so the child shows its empty
					// state with the try button.
					PrizePublicWinnerRelativeLayout prizePublicRelativeLayout = new PrizePublicWinnerRelativeLayout(
							mContext);
					prizePublicRelativeLayout.init(null, prise);
					llPriseTypeAdd.addView(prizePublicRelativeLayout);
				}
			}
		}
	}

	/**
	 * 将等级数字转换为中文，前三等奖设置等级图标，其余隐藏图标
	 */
	private String intRankTostringRank(int rank) {
		String strrank = "";
		boolean flag = true;
		switch (rank) {
		case 1:
			strrank = "一";
			img_prize_level.setImageResource(R.drawable.prize_first);
			flag = false;
			break;
		case 2:
			strrank = "二"; 
			img_prize_level.setImageResource(R.drawable.prize_second);
			flag = false;
			break;
		case 3:
			strrank = "三";
			img_prize_level.setImageResource(R.drawable.prize_third);
			flag = false;
			break;
		case 4:
			strrank = "四";
			break;
		case 5:
			strrank = "五";
			break;
		case 6:
			strrank = "六";
			break;
		case 7:
			strrank = "七";
			break;
		case 8:
			strrank = "八";
			break;
		case 9:
			strrank = "九";
			break;
		case 10:
			strrank = "十";
			break;
		default :
			// Ranks outside 1 to 10, including 0 or negatives, fall back to the decimal number,
			// e.g. 12 gives "12", and the icon is hidden.
			strrank=""+rank;
			break;
		}
		if(flag){
			img_prize_level.setVisibility(View.GONE);
		}
		return strrank;
	}
}
