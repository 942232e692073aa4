/*
 * Syncs birthday reminders for the logged-in member at most once per calendar day. The time of the
 * last sync is kept in shared preferences under a key made from the uid. A sync fetches remote
 * reminders into BirthdayRemindDao, drops rows more than 30 days old, and collects three sets:
 * today's reminders, upcoming partner reminders and overdue ones. These are written with generated
 * descriptions into the history table. A chat message naming today's people is sent, and the
 * reminder alarm is restarted.
 */
package com.nd.android.u.contact.business;

import android.content.Context;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.alarm.BirthdayRemindAlarm;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.BirthdayRemindDao;
import com.nd.android.u.contact.dao.BirthdayRemindHistoryDao;
import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.utils.SharedPreferenceHelper;
import com.product.android.utils.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description:生日提醒管理,同步数据、更新历史纪录、闹钟提醒
 * </p>
 */
public final class BirthdayRemindPro {

	/**
	 * The stored key is the uid followed by this suffix, so each account keeps its own last-sync
	 * time.
	 */
	public static final String KEY_BIRTHREM_TIME = "birthdayremind_time";
	private static SharedPreferenceHelper mPreferenceHelper;

	/**
	 * A new SimpleDateFormat is built on every call because that class is not thread-safe and must
	 * not be shared.
	 */
	public static DateFormat getBirthDateFormat() {
		return new SimpleDateFormat("yyyyMMdd");
	}
	
	/** 出生年月日:指定年份的出生日期显示格式(12月12日) */
	public static  DateFormat getBirtheDateShowFormatter() {
		return new SimpleDateFormat("MM月dd日");
	}


	private BirthdayRemindPro(){
		
	}
	

	
	/**
	 * 同步生日提醒
	 * 
	 * @return true 表单更新了，false表单没有更新
	 */
	public static boolean processNewRemind() {
		// Without a logged-in user, or for an account bound to no member (uid 0, no contacts
		// database), there is nothing to sync; the call returns false and no time is saved.
		if (ApplicationVariable.INSTANCE.getIUser() == null || ApplicationVariable.INSTANCE.getOapUid() == 0) {
			return false;
		}
		final long uid = ApplicationVariable.INSTANCE.getOapUid();
		if(isNeedUpdate(uid) == false) {
			return false;
		}
		// The time is saved before the network fetch, so a failed fetch is not retried until the
		// next day or until 24 hours pass.
		saveUpdateTime(uid);
		final BirthdayRemindDao dao = ContactDaoFactory.getImpl(BirthdayRemindDao.class);
		try {
			List<BirthdayRemindUser> list;
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND) {
				list = ContactOapComFactory.getInstance().getOapAppCom()
						.getBirthRemindList();
			} else {
				list = ContactOapComFactory.getInstance().getOapAppCom()
						.getXYBirthRemindList();
			}
			dao.insertList(list);
		} catch (HttpException e1) {
			e1.printStackTrace();
		}
		String today;
		Calendar calendar = Calendar.getInstance();
		Date todayDate = new Date();
		// Formatting as yyyyMMdd and parsing it back cuts the time to midnight, so a run at 14:30
		// uses 00:00 of the same day as the reference for later day counts.
		today = BirthdayRemindPro.getBirthDateFormat().format(todayDate);
		try {
			todayDate = BirthdayRemindPro.getBirthDateFormat().parse(
					today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(todayDate);
		// Calendar's lenient set rolls a day below 1 into the earlier month. For example, the 10th
		// of March gives day -20, which becomes the 8th of February in a non-leap year, thirty
		// days back.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
		String onemonthBef = BirthdayRemindPro.getBirthDateFormat().format(
				calendar.getTime());
		dao.deleteBefDay(onemonthBef);
		List<BirthdayRemindUser> todayotherlist = dao
				.getBirthdayRemindOrcDay("=", today);
		// Adding 31 to the date thirty days back lands on tomorrow, and the next step adds 4 more
		// to reach five days ahead.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+31);
		String onedaysafter = BirthdayRemindPro.getBirthDateFormat().format(
				calendar.getTime());
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+4);
		String fivedaysafter = BirthdayRemindPro.getBirthDateFormat().format(
				calendar.getTime());
		List<BirthdayRemindUser> todaylovelist = dao
				.getLoveBirthdayRemindOrcDay(fivedaysafter,onedaysafter);
		List<BirthdayRemindUser> beftodaylist = dao
				.getBirthdayRemindOrcDay("<", today);
		// History is written whenever any of the three sets is non-empty, including when only
		// overdue reminders exist.
		if (todayotherlist.size() > 0 || todaylovelist.size() > 0 || beftodaylist.size() > 0) {
			/*历史*/ {
				dao.updateMindState(today,fivedaysafter);
				List<BirthdayRemindUser> history = new ArrayList<BirthdayRemindUser>();
				history.addAll(beftodaylist);
				history.addAll(todayotherlist);
				history.addAll(todaylovelist);
				// Descriptions are built before the partner entries get today's date written over
				// their birthday, so generateDes still sees the real birthday when counting days.
				for (int i = 0; i < history.size(); i++) {
					BirthdayRemindUser user = history.get(i);
					String des = BirthdayRemindPro.generateDes(user,
							todayDate);
					user.setDescription(des);
				}
				for (BirthdayRemindUser user : todaylovelist) {
					user.setBirthday(today);
				}
				ContactDaoFactory.getImpl(BirthdayRemindHistoryDao.class).insertList(history);
			}
		}
		// Overdue reminders go into history but are left out of the notification.
		if (todayotherlist.size() > 0 || todaylovelist.size() > 0) {
			/*通知*/ {
				StringBuilder msg = new StringBuilder();
				for (int i = 0, l = todayotherlist.size();i < l; ++i) {
					msg.append("、"+todayotherlist.get(i).getUserName());
				}
				for (int i = 0, l = todaylovelist.size();i < l; ++i) {
					msg.append("、"+todaylovelist.get(i).getUserName());
				}
				
				// Each name is added with a leading "、", and deleting the first character leaves
				// "A、B" from "、A、B". The guard above ensures the text is not empty.
				msg.delete(0, 1);
				msg.append(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.birthday));
				ContactCallOtherModel.ChatEntry.chatDipatchMessage(msg.toString());
			}
		}
		// Stopping before starting leaves a single alarm running.
		BirthdayRemindAlarm.stopAlarm();
		BirthdayRemindAlarm.startAlarm();
		return true;
	}
	
	/**
	 * Type 0 users always get the blessing text. Other users get "day phrase + (MM月dd日) + gift
	 * text" when the birthday is still ahead, and the blessing when the distance is 0 or negative.
	 */
	public static String generateDes(BirthdayRemindUser user, Date today){
		if (user.getUserType() == 0) {
			// 朋友为今天生日
			return String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.birthday_bless), user.getUserName());
		} else {
			int dayDistance = TimeUtils.getDayBetween(user.getBirthday(), today);
			if (dayDistance > 0) {
				return BirthdayRemindPro.getDayDes(dayDistance) + BirthdayRemindPro.formatBirth(user.getBirthday())
						+ String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.birthday_gift), user.getUserName());
			} else {
				// 恋人为今天生日
				return String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.birthday_bless), user.getUserName());
			}
		}
	}
	
	/**
	 * Expects a yyyyMMdd string and returns the month and day wrapped in parentheses; text that
	 * does not parse yields an empty string.
	 */
	public static String formatBirth(String src){
		try {
			Date aDate = BirthdayRemindPro.getBirthDateFormat().parse(src);
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(BirthdayRemindPro.getBirtheDateShowFormatter().format(
					aDate));
			sb.append(")");
			return sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Distances 1 to 5 map to their own phrases; 0, negatives and anything above 5 all fall back
	 * to the "today" string.
	 */
	public static String getDayDes(int dayBetween) {
		final Context ctx = ApplicationVariable.INSTANCE.applicationContext;
		final String daydes;
		switch (dayBetween) {
		case 1:
			daydes = ctx.getString(R.string.tomorrow);
			break;
		case 2:
			daydes = ctx.getString(R.string.day_after_tomorrow);
			break;
		case 3:
			daydes = ctx.getString(R.string.after_threedays);
			break;
		case 4:
			daydes = ctx.getString(R.string.after_fourdays);
			break;
		case 5:
			daydes = ctx.getString(R.string.after_fivedays);
			break;
		default:
			daydes = ctx.getString(R.string.today);
			break;
		}
		return daydes;
	}
	/**
	 * Returns true when no time is saved, when 24 hours have passed, or when today's midnight lies
	 * after the last sync. For example, a sync at 23:00 and a call at 01:00 are only 2 hours
	 * apart, but midnight falls between them, so the result is true.
	 */
	private static boolean isNeedUpdate(long uid) {
		if(mPreferenceHelper == null)
			mPreferenceHelper = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext);
		final long lastTime = mPreferenceHelper.loadLongKey(uid + KEY_BIRTHREM_TIME, 0l);
		if(lastTime == 0l) {
			return true;
		}
		final long now = System.currentTimeMillis();
		if(now - lastTime >= 24 * 3600 * 1000l) {
			return true;
		}
		// 上次更新在今天零点之前则需要更新
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		final long zeroTime = cal.getTimeInMillis();
		if(zeroTime > lastTime && zeroTime <= now) {
			return true;
		}
		
		return false;
	}
	
	private static void saveUpdateTime(long uid) {
		if(mPreferenceHelper == null)
			mPreferenceHelper = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext);
		final long now = System.currentTimeMillis();
		mPreferenceHelper.saveLongKey(uid + KEY_BIRTHREM_TIME, now);
	}
	
	public static List<BirthdayRemindUser> getBirthRemHistory(int offset, int pageSize){
		ApplicationVariable.INSTANCE.getOapUid();
		List<BirthdayRemindUser> list = ContactDaoFactory.getImpl(BirthdayRemindHistoryDao.class).getHistoryList(offset, pageSize);
		// The history page is returned in the reverse of the order the DAO gives.
		Collections.reverse(list);
		return list;
	}
}
