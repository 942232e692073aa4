/*
 * Shows a two-wheel picker for choosing a province and then a city, and hands the choice to a
 * listener when Confirm is pressed. The constructors load the province names and one city array
 * per province into parallel arrays, where row i of m_allCities must belong to entry i of
 * m_allProvinces. The four-argument constructor then finds the starting positions by name.
 * onCreate builds both wheels from those positions and registers a province listener that calls
 * updateCities, so the city wheel follows the current province. GetNativePlace reads both wheels,
 * blanks the province or the city for special entries, reports the pair and dismisses.
 */
package com.android.u.weibo.contact.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.common.android.ui.wheel.ArrayWheelAdapter;
import com.common.android.ui.wheel.OnWheelChangedListener;
import com.common.android.ui.wheel.WheelView;
import com.product.android.business.ApplicationVariable;

public class DlgSetNativePlace extends Dialog
{
	public interface OnDlgNativePlaceDismissListener 
	{
		void GetNativePlace(String strProvince, String strCity);
	}
	
	/**
	 * Row 4 of m_allCities is the fujian array. It is the starting province when no name is given
	 * or the given province name is not found.
	 */
	private final int DEFAULT_PRO_CHOISE_FJ = 4; //福建默认位置
	/**
	 * Province index the wheels open on; searchIndex may replace it before onCreate runs.
	 */
	private int miDefaultProChoise = DEFAULT_PRO_CHOISE_FJ; 
	/**
	 * City index within row miDefaultProChoise; it stays 0 when no city name is given or
	 * searchIndex finds no match.
	 */
	private int miDefaultCity = 0;
	
	/**
	 * Kept for building the adapters and for reading the special place names in GetNativePlace.
	 */
	Context m_contex;
	private WheelView m_wvProvince;
	private WheelView m_wvCity;
	private Button m_btnCancel;
	private Button m_btnConfirm;	
	private OnDlgNativePlaceDismissListener m_DismissListener;
	
	
	private String[] m_allProvinces;
	/**
	 * One city array per province, in the same order as m_allProvinces. GetNativePlace and
	 * updateCities index it with the province wheel position, so adding or moving a province also
	 * needs the matching row moved here.
	 */
	private String[][] m_allCities;
	
	public DlgSetNativePlace(Context context, int Resid) 
	{
        super(context, Resid);
        // Resources are read through the application context, so loading the arrays does not
        // depend on the context passed to the dialog.
        m_allProvinces = ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.province);
        m_allCities = new String[][] { 
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.anhui),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.aomen),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.beijing),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.chongqing),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.fujian),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.gansu),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.guangdong),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.guangxi),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.guizhou),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hainan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.haiwai),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hebei),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.henan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.heilongjiang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hubei),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hunan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.jilin),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.jiangsu),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.jiangxi),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.liaoning),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.neimenggu),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.ningxia),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.qita),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.qinghai),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shandong),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shanxi),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shanxi2),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shanghai),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.sichuang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.taiwang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.tianjin),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.xizang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hongkong),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.xinjiang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.yunnan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.zhejiang),                                                                                                       
        };
        m_contex = context;
    }
		
	/**
	 * Same setup as the other constructor, then selects the given province and city as the
	 * starting wheel positions. Both names must be non-null, since searchIndex calls compareTo on
	 * them.
	 */
	public DlgSetNativePlace(Context context, int Resid, String strProvince, String strCity) 
	{
        super(context, Resid);
        
        m_allProvinces = ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.province);
        m_allCities = new String[][] { 
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.anhui),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.aomen),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.beijing),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.chongqing),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.fujian),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.gansu),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.guangdong),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.guangxi),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.guizhou),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hainan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.haiwai),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hebei),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.henan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.heilongjiang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hubei),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hunan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.jilin),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.jiangsu),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.jiangxi),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.liaoning),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.neimenggu),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.ningxia),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.qita),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.qinghai),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shandong),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shanxi),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shanxi2),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.shanghai),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.sichuang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.taiwang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.tianjin),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.xizang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.hongkong),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.xinjiang),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.yunnan),
        ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.zhejiang),                                                                                                       
        };
        m_contex = context;
        
        // Must run after both arrays are loaded because it scans them. onCreate later reads the
        // indexes it stores.
        searchIndex(strProvince, strCity);
    }
	
	
	/**
	 * The listener is optional; without it, Confirm still dismisses the dialog but reports
	 * nothing.
	 */
	public void setOnAfterDismissListener(OnDlgNativePlaceDismissListener dismissListener)
	{
		m_DismissListener = dismissListener;
	}

/**
 * @see android.app.Dialog#onCreate(android.os.Bundle)
 */
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	// Must come before setContentView, because Android rejects window features requested after the
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.dlg_set_native_place);
	
	m_btnCancel =(Button) findViewById(R.id.button_cancel);
	m_btnConfirm =(Button) findViewById(R.id.button_confirm);
	
	m_btnCancel.setOnClickListener(clickListener);
	m_btnConfirm.setOnClickListener(clickListener);
	
	m_wvProvince = (WheelView) findViewById(R.id.wheel_province);
	m_wvCity = (WheelView) findViewById(R.id.wheel_city);
	m_wvProvince.setCyclic(true);
	// Both wheels use PickerAdapter with currentValue 0; the province wheel wraps around at its
	// ends.
	m_wvProvince.setViewAdapter(new PickerAdapter(m_contex,
			m_allProvinces, 0)); // 0是当前值
	m_wvProvince.setCurrentItem(miDefaultProChoise); // 设置默认选择的省份
	m_wvCity.setViewAdapter(new PickerAdapter(m_contex,
			m_allCities[miDefaultProChoise], 0));
	// Cyclic only for rows with more than four cities, the same rule updateCities applies when the
	// province changes.
	m_wvCity.setCyclic(isCityCyclic(m_allCities[miDefaultProChoise].length));
	m_wvCity.setCurrentItem(miDefaultCity); // 设置默认选择的城市
	
	OnWheelChangedListener m_listener = new OnWheelChangedListener()
	{
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			updateCities(newValue);
		}
	};
	// Registered only after the default positions are set, so placing the province wheel on its
	// start index does not trigger updateCities and reset the chosen city to 0.
	m_wvProvince.addChangingListener(m_listener);
}


/**
 * Shared by both buttons. Cancel dismisses without calling the listener, and Confirm goes through
 * GetNativePlace, which reports the choice and then dismisses.
 */
protected View.OnClickListener clickListener = new View.OnClickListener()
{
public void onClick(View v)
{
	final int id = v.getId();

	if (R.id.button_cancel == id)
	{
		DlgSetNativePlace.this.dismiss();
	}
	else if (R.id.button_confirm == id)
	{
		GetNativePlace();
	}
}

};



private void GetNativePlace()
{
		int nIndexOfProvince = m_wvProvince.getCurrentItem();
		String strProvince = m_allProvinces[nIndexOfProvince];
		// The city index comes from the city wheel, which updateCities keeps inside the current
		// province's row.
		String strCity = m_allCities[nIndexOfProvince][m_wvCity.getCurrentItem()];
		
		//如果是 其他 或者是海外，清空城市
		if (m_contex.getResources().getString(R.string.haiwai).compareTo(strProvince) == 0 ||
				m_contex.getResources().getString(R.string.qita).compareTo(strProvince) == 0)
		{
			// For the overseas and other entries the city is blanked, so the listener receives
			// that entry's name and "".
			strCity = "";
		}
		else  //针对直辖市及港澳，清空省份
		{
			// For municipalities and Hong Kong or Macau, only the city is reported. If the
			// province equals R.string.beijing, the listener gets "" and the picked city name.
			if( m_contex.getResources().getString(R.string.beijing).compareTo(strProvince) == 0|| 
					m_contex.getResources().getString(R.string.tianjin).compareTo(strProvince) == 0||
					m_contex.getResources().getString(R.string.shanghai).compareTo(strProvince) == 0||
					m_contex.getResources().getString(R.string.chongqing).compareTo(strProvince) == 0||
					m_contex.getResources().getString(R.string.hongkong).compareTo(strProvince) == 0||
					m_contex.getResources().getString(R.string.aomen).compareTo(strProvince) == 0)
			{
				strProvince = "";
			}
		}

	// The listener runs before dismiss, and any null string is passed on as empty.
	if (m_DismissListener != null)
	{
		m_DismissListener.GetNativePlace(strProvince == null? "" : strProvince, strCity == null? "" : strCity);
	}
	dismiss();
}

// 城市跟随省份改变
private void updateCities(int iNewValue)
{
		// newValue is the province index from the wheel listener, and it selects the city row
		// shown from now on.
		m_wvCity.setCyclic(isCityCyclic(m_allCities[iNewValue].length));
		// Reset to 0 before the array is swapped, so an index from a longer row, say 10, is not
		// left pointing past a row of 3 cities.
		m_wvCity.setCurrentItem(0);
		((PickerAdapter)m_wvCity.getViewAdapter()).resetItem(m_allCities[iNewValue]);
}

private boolean isCityCyclic(int cityCount)
{
	// Example: a row of 5 cities gives true, and a row of 4 gives false.
	return cityCount > 4;
}

 // 按照省、城市的名字来查找索引，找到后停止查找
private void searchIndex(String strProvince, String strCity)
{
		// 省份的默认位置
		int iIndex = 0;
		// Exact, case-sensitive name match; the first matching index wins. A miss leaves
		// miDefaultProChoise at DEFAULT_PRO_CHOISE_FJ.
		int iLength = m_allProvinces.length;
		for (iIndex = 0; iIndex < iLength; iIndex++)
		{
			if (strProvince.compareTo(m_allProvinces[iIndex]) == 0)
			{
				miDefaultProChoise = iIndex;
				break;
			}
		}
		
		// 城市的默认位置
		String[] mCitiesOfProvince = m_allCities[miDefaultProChoise];
		// Cities are searched only in the chosen row, so when the province was not found, the city
		// name is looked up in row 4 instead.
		iLength = mCitiesOfProvince.length;
		for (iIndex = 0; iIndex < iLength; iIndex++)
		{
			if (strCity.compareTo(mCitiesOfProvince[iIndex]) == 0)
			{
				miDefaultCity = iIndex;
				break;
			}
		}
}


/**
 * Wheel adapter with a fixed text size and color. resetItem lets the city wheel keep one adapter
 * instance while it switches between city rows.
 */
private class PickerAdapter extends ArrayWheelAdapter<String>
{
	private static final int TEXT_SIZE = 24;
	private static final int CUR_COLOR = 0xff111111;

	/**
	 * Index of the item most recently requested through getItem.
	 */
	int currentItem;
	/**
	 * Index drawn with CUR_COLOR; both wheels pass 0.
	 */
	int currentValue;

	public PickerAdapter(Context context, String[] items, int current)
	{
		super(context, items);
		this.currentValue = current;
		setTextSize(TEXT_SIZE);
		this.setTextColor(CUR_COLOR);
	}

	public void resetItem(String[] items)
	{
		super.resetArray(items);
		// Tells the wheel that the whole list changed, so it redraws from the new row.
		notifyDataInvalidatedEvent();
	}

	protected void configureTextView(TextView view)
	{
		super.configureTextView(view);
		if (currentItem == currentValue)
		{
			view.setTextColor(CUR_COLOR);
		}
		view.setTypeface(Typeface.SANS_SERIF);
	}

	public View getItem(int index, View cachedView, ViewGroup parent)
	{
		// Stored before delegating, so that configureTextView, if called while this item's view is
		// built, compares the right index.
		currentItem = index;
		return super.getItem(index, cachedView, parent);
	}
}

}
