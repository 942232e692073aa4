/*
 * Renders birthday-reminder rows, each with a date header and a description, from a list handed in
 * through setUserList. For each row, getView reuses the recycled view's Holder, fills in the
 * description, and shows the date only when it differs from the previous row's birthday string.
 * convertDay turns that string into "today", a month-day form, or a full year-month-day form by
 * comparing it with the moment the adapter was built.
 */
package com.nd.android.u.cloud.ui.adapter.mbless;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.contact.business.BirthdayRemindPro;
import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.utils.ContentUtils;
import com.product.android.utils.TimeUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayRemAdapter extends BaseAdapter{
	private List<BirthdayRemindUser> mListUser;
	private Context mContext;
	/**
	 * Set once in the constructor, so "today" means the day the adapter was created, even if the
	 * list stays on screen past midnight.
	 */
	private Calendar mNowDate;

	public BirthdayRemAdapter(Context context){
		mContext = context;
		mNowDate = Calendar.getInstance();
	}
	
	public void setUserList(List<BirthdayRemindUser> listUser){
		// The list is held by reference, not copied; a caller that changes it afterwards should
		// call notifyDataSetChanged.
		mListUser = listUser;
	}
	@Override
	public int getCount() {
		// With no list set, the count is 0, so getView is never asked for a row.
		return (mListUser != null)? mListUser.size(): 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mbless_birthremitem, null);
			holder = new Holder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tvdescri);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// This text is replaced by the resolved description set at the end of the method.
		BirthdayRemindUser user = mListUser.get(position);
		holder.tvDescription.setText(user.getDescription());
		
		//同一天的生日不显示日期
		if(position!=0){
			// Rows are grouped only by comparing adjacent strings, so shared headers appear only
			// if the list is sorted by birthday; otherwise repeated dates show again.
			if(user.getBirthday().equals(mListUser.get(position-1).getBirthday())){
				holder.tvDate.setVisibility(android.view.View.GONE);
			}else{
				holder.tvDate.setText(convertDay(user.getBirthday()));
				holder.tvDate.setVisibility(android.view.View.VISIBLE);
			}
		}else{
			holder.tvDate.setText(convertDay(user.getBirthday()));
			holder.tvDate.setVisibility(android.view.View.VISIBLE);
		}
		holder.tvDescription.setText(ContentUtils.resolveAt(user.getDescription()));
		
		return convertView;
	}
	
	/**
	 * If the birthday string is, say, a date in the current year other than today, the show
	 * formatter's shorter form is used. A date from another year uses the year-month-day
	 * formatter. If parsing throws ParseException, the raw input string is returned unchanged.
	 */
	private String convertDay(String day){
		try {
			Date date = BirthdayRemindPro.getBirthDateFormat().parse(day);
			Calendar cdate = Calendar.getInstance();
			cdate.setTime(date);
			//同一天的生日显示今天
			if(cdate.get(Calendar.YEAR) == mNowDate.get(Calendar.YEAR)
					&& cdate.get(Calendar.MONTH) == mNowDate.get(Calendar.MONTH)
					&& cdate.get(Calendar.DAY_OF_MONTH) == mNowDate.get(Calendar.DAY_OF_MONTH)){
				day = mContext.getString(R.string.today);
			}else if(cdate.get(Calendar.YEAR) == mNowDate.get(Calendar.YEAR)){
				//同一年不显示年份
				day = BirthdayRemindPro.getBirtheDateShowFormatter().format(date);
			}else{
				//不同一年显示年-月-日格式
				day = TimeUtils.DATE_FORMATTER_YMD.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	
	/**
	 * Caches the two child views as the row's tag so that recycled rows skip findViewById.
	 */
	public static class Holder{
		public TextView tvDate,tvDescription;
	}

}
