/*
 * A popup with two wheels for picking a year (1900–2049) and a month (1–12), plus confirm and
 * cancel buttons looked up by id in the given content view. The constructor wires the views before
 * filling the wheels, because initWheel uses the wheel fields. mYear and mMonth hold the selection
 * shared by all paths. SetDateInfo and SetToday write them and move the wheels, and
 * onScrollingFinished updates them from the wheel that stopped. Confirm passes them to the
 * listener and dismisses; cancel only dismisses.
 */
package com.common.android.ui.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.common.android.ui.wheel.NumericWheelAdapter;
import com.common.android.ui.wheel.OnWheelScrollListener;
import com.common.android.ui.wheel.WheelView;
import com.nd.android.u.allcommon.R;

import java.util.Calendar;

public class DatePopupWindow extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {
	private View m_contentView;
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	/**
	 * Month is 1-based. Both values stay 0 until a setter runs or a wheel finishes scrolling, and
	 * they do not change while a wheel is still moving.
	 */
	private int mYear;
	private int mMonth;

	public static final int DPW_TYPE_NORMAL = 0;
	public static final int DPW_TYPE_NO_DAY = 1;

	private Button m_btnSetdateId;
	private Button m_btnSetCancardateId;
	private onDateSetListener mDateSetListener;

	public DatePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		m_contentView = contentView;
		SetCtrl();
		InitData();
	}
	void InitData() {
		initYear();
		initMonth();
	}

	public void setOnDateSetListener(onDateSetListener odsl) {
		this.mDateSetListener = odsl;
	}

	void SetCtrl() {
		mWheelYear = (WheelView) m_contentView.findViewById(R.id.dateYearId);
		mWheelMonth = (WheelView) m_contentView.findViewById(R.id.datemonthId);
		m_btnSetdateId = ((Button) (m_contentView.findViewById(R.id.setdateId)));
		m_btnSetCancardateId = ((Button) (m_contentView.findViewById(R.id.setCancardateId)));
		m_btnSetdateId.setOnClickListener(this);
		m_btnSetCancardateId.setOnClickListener(this);
	}

	void initYear() {
		int iCurYear = 1900;
		int iEndYear = 2049;
		initWheel(mWheelYear, iCurYear, iEndYear, false);
	}

	void initMonth() {
		int iCurNumber = 1;
		int iEndNumber = 12;
		initWheel(mWheelMonth, iCurNumber, iEndNumber, false);
	}

	NumericWheelAdapter initWheel(WheelView wheelview, int iStart, int iEnd, boolean bCyclic) {
		// Each item is formatted with "%02d", so months show as 01 to 12 while four-digit years
		// are unchanged.
		NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(m_contentView.getContext(), iStart, iEnd, "%02d");
		wheelAdapter.setTextColor(Color.BLACK);
		wheelview.setViewAdapter(wheelAdapter);
		wheelview.setCyclic(bCyclic);
		wheelview.setVisibleItems(3);
		// One listener serves both wheels; onScrollingFinished tells them apart by view id.
		wheelview.addScrollingListener(this);
		return wheelAdapter;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.setdateId) {
			if (mDateSetListener != null)
				mDateSetListener.onDateSet(mYear, mMonth, 0);
			dismiss();
		} else if (viewId == R.id.setCancardateId) {
			dismiss();
		}

	}

	public void SetDateInfo(int ix_year, int ix_month) {

		mYear = ix_year;
		mMonth = ix_month;
		refreshWheels();
	}

	public void SetToday() {
		mYear = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to match the 1–12 month wheel.
		mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		refreshWheels();
	}

	private void refreshWheels() {
		if (mWheelYear != null) {
			// Wheel items are zero-based offsets from the first value: year 1950 becomes item 50
			// and month 3 becomes item 2.
			mWheelYear.setCurrentItem(mYear - 1900, false);
		}
		if (mWheelMonth != null) {
			mWheelMonth.setCurrentItem(mMonth - 1, false);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		int id = wheel.getId();
		if (id == R.id.dateYearId) {
			// This is the inverse of refreshWheels: item 50 maps back to year 1950, and month item
			// 2 maps back to 3.
			mYear = wheel.getCurrentItem() + 1900;
		} else if (id == R.id.datemonthId) {
			mMonth = wheel.getCurrentItem() + 1;
		}

	}

	public interface onDateSetListener {
		public void onDateSet(int ix_year, int ix_month, int ix_day);
	}
}
