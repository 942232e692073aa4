/*
 * Lets the user pick a birth date on three wheels (year, month, day) and reports it through
 * OnDlgBirthDismissListener when set is pressed. The constructor tries to parse the given string
 * into m_dateBirth. onCreate then seeds m_curDateInfo from that date, or from a new DateInfo when
 * there is none, and copies it into m_iYear, m_iMonth and m_iDay. Wheel scrolls update only
 * m_curDateInfo, and a change of year or month rebuilds the day wheel for that month's length. Set
 * copies m_curDateInfo into the m_i fields and reports them, while reset returns m_curDateInfo and
 * the wheels to the last committed values.
 */
package com.android.u.weibo.contact.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.u.weibo.R;
import com.common.android.ui.wheel.DateInfo;
import com.common.android.ui.wheel.NumericWheelAdapter;
import com.common.android.ui.wheel.OnWheelScrollListener;
import com.common.android.ui.wheel.WheelView;

import java.util.Date;
import java.util.regex.Pattern;

public class DlgSetBirthday extends Dialog implements OnWheelScrollListener
{
	private Context mContext;
	private Button m_btnCancel;
	private Button m_btnReset;
	private Button m_btnSet;
	
    private WheelView wheelYear;
    private WheelView wheelMonth;
    private WheelView wheelDay;
	
    /**
     * The committed date: the value that set reports and that reset returns to. setDate in
     * initData overwrites these defaults before the dialog is shown.
     */
    private int m_iYear = m_ciDefaultYear;
    private int m_iMonth = m_ciDefaultMonth;
    private int m_iDay = m_ciDefaultDay;
	
    private Date m_dateBirth;
    /**
     * Working date that follows the wheels while the user scrolls.
     */
    private DateInfo m_curDateInfo;
    
	private OnDlgBirthDismissListener m_DismissListener;
	
	public void setOnAfterDismissListener(OnDlgBirthDismissListener dismissListener)
	{
		this.m_DismissListener = dismissListener;
	}
	
	public DlgSetBirthday(Context context, String strBirthDay, int Resid)
	{
        super(context, Resid);
        mContext = context;
        getDateByString(strBirthDay);
    }
	
	/**
	 * Leaves m_dateBirth null for a null or empty string, or when the Date constructor throws;
	 * initData then falls back to new DateInfo(true). Dashes are replaced with slashes before the
	 * string is handed to Date(String).
	 */
	private void getDateByString(String strBirthDay)
	{
		if (strBirthDay != null)
		{
			if (0!=strBirthDay.length())
			{
				Pattern pDate = Pattern.compile("//^[\\d]{4}[-\\ ][\\d]{1,2}[-\\ ][\\d]{1,2}$//");
		    	if (!pDate.matcher(strBirthDay).matches())
		    	{
		    		try 
		    		{
		    			m_dateBirth = new Date(strBirthDay.replace("-", "/"));
		    	    }
		    	    catch (Exception e)
		    	    {
		    	    	m_dateBirth = null;
		    	        e.printStackTrace();
		    	    }
		    	}
			}	
		}
	}
	
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.birthday_set);
                
        m_btnCancel = (Button) findViewById(R.id.button_cancel);
        m_btnReset = (Button) findViewById(R.id.button_reset);
        m_btnSet = (Button) findViewById(R.id.button_set);
        wheelYear = (WheelView) findViewById(R.id.wheel_year);
        wheelMonth = (WheelView) findViewById(R.id.wheel_month);
        wheelDay = (WheelView) findViewById(R.id.wheel_day);
        
        m_btnCancel.setOnClickListener(clickListener);
        m_btnReset.setOnClickListener(clickListener);
        m_btnSet.setOnClickListener(clickListener);

        // initData needs the wheels found above, since it installs adapters on them.
        initData();
	}
	
	private void initData()
	{
		if (null != m_dateBirth)
		{
			m_curDateInfo = new DateInfo(false);
		    // Date counts years from 1900 and months from 0, hence the offsets: getYear() 90 and
		    // getMonth() 4 become 1990 and 5.
		    m_curDateInfo.year = m_dateBirth.getYear() + 1900;
		    m_curDateInfo.month = m_dateBirth.getMonth() + 1;
		    m_curDateInfo.day = m_dateBirth.getDate();		    
		}
		else
		{
			m_curDateInfo = new DateInfo(true);
		}
		// Commits the starting date first, so initDefault positions the wheels on it and reset can
		// return to it.
		setDate();	
		initYear();
		initMonth();
		initDay();
		initDefault();
	}
	
	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			int id = v.getId();
			
            if (id == R.id.button_cancel) 
            {                
                dismiss();
            } 
            else if (id == R.id.button_reset)
            {
            	// Throws away scrolled but unconfirmed changes by copying the committed date back,
            	// then moves the wheels to it.
            	m_curDateInfo.year = m_iYear;
            	m_curDateInfo.month = m_iMonth;
            	m_curDateInfo.day = m_iDay;
            	initDefault();
            }
            else if(id == R.id.button_set)
            {
            	// Commits before reporting, so the listener gets the date taken from the wheels.
            	setDate();
            	if (null != DlgSetBirthday.this.m_DismissListener)
            	{
            		DlgSetBirthday.this.m_DismissListener.GetDate(m_iYear, m_iMonth, m_iDay);           		
            	}
            	dismiss();
            }
		}
    };  	
    
    /**
     * Wheel items are zero-based: year 1990 is item 90, month 5 is item 4, day 20 is item 19. The
     * day wheel is rebuilt first so its length fits the month in m_curDateInfo before a day is
     * selected.
     */
    private void initDefault()
    {
    	if (null != wheelYear)
    	{
    		wheelYear.setCurrentItem(m_iYear - 1900, false);
    	}
        // month
	    if (null != wheelMonth)
	    {
	    	wheelMonth.setCurrentItem(m_iMonth - 1, false);
	    }    
	    // day
	    if (null != wheelDay)
	    {
	    	initDay();
	    	wheelDay.setCurrentItem(m_iDay - 1, false);
	    }
    }
    
    private final static int m_ciDefaultYear = 1990;
    private final static int m_ciDefaultMonth = 1;
    private final static int m_ciDefaultDay = 1;
    
    private void initMonth()
	{
    	initWheel(wheelMonth, 1, 12, true);      
	}
    
    private void initYear()
    {
    	// Years 1900 to 2049, not cyclic; initDefault and onScrollingFinished convert between item
    	// index and year with the offset 1900.
    	initWheel(wheelYear, 1900, 2049, false);   
    }
    
    private void initDay()
    {
    	int count = 0;
    	// The length comes from the working date, so this must run after m_curDateInfo's year and
    	// month are updated.
    	count = getMonthData(m_curDateInfo.year, m_curDateInfo.month);     	       	

        initWheel(wheelDay, 1, count, true);
		
        // keep the selected day within the month's length
        if (wheelDay.getCurrentItem() > count-1)
        {
        	// For example, with day 31 selected (item 30), switching to April (30 days) moves the
        	// wheel to item 29, which is day 30.
        	wheelDay.setCurrentItem(count-1, true);
        }
    }
    
    private int getMonthData(int iYear, int iMonth)
    {
    	int iDayCount = 0;
    	
    	switch (iMonth)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            	iDayCount = 31;
            	break;
            case 4:
            case 6:
            case 9:
            case 11:
            	iDayCount = 30;
            	break;
            // Only February reaches here for months 1 to 12. Gregorian rule: 2000 and 2024 are
            // leap years (29 days); 1900 and 2023 are not (28).
            default:
                boolean isLeapYear = iYear % 4 == 0 && iYear % 100 != 0 || iYear % 400 == 0;
                iDayCount = isLeapYear ? 29 : 28;
                break;
        }
    	
    	return iDayCount;
    }
    
    private NumericWheelAdapter initWheel(WheelView wheel, int min, int max, boolean bCyclic)
    {	
    	// Labels use two digits, so day 5 reads 05; years print in full.
    	NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(mContext, min, max, "%02d");
    	wheelAdapter.setTextColor(Color.BLACK);
        wheel.setViewAdapter(wheelAdapter);
        wheel.setCyclic(bCyclic);
        wheel.setVisibleItems(3);
        // This dialog receives scroll events from every wheel it sets up and tells them apart by
        // view id in onScrollingFinished.
        wheel.addScrollingListener(this);
        
        return wheelAdapter;
    }
    
    public void setDate()
    {    	 
    	m_iYear = m_curDateInfo.year;
    	m_iMonth = m_curDateInfo.month;
    	m_iDay = m_curDateInfo.day;
    }
    
    public void onScrollingStarted(WheelView wheel)
    {
    }
   
     
    /**
     * Turns the settled item back into a value by adding the offset used in initDefault; for
     * example, month item 1 becomes 2.
     */
    public void onScrollingFinished(WheelView wheel)
    {
    	int iId = wheel.getId();
    	         
        if (iId == R.id.wheel_year) 
        { 
        	m_curDateInfo.year = wheel.getCurrentItem() + 1900;
        	initDay();
        }
        else if (iId == R.id.wheel_month) 
        {
        	m_curDateInfo.month = wheel.getCurrentItem() + 1;
        	initDay();
        }
        else if (iId == R.id.wheel_day) 
        {
        	m_curDateInfo.day = wheel.getCurrentItem() + 1;
        }
    }
     
    /**
     * Receives the year, the month (1 to 12) and the day of the month when set is pressed.
     */
    public interface OnDlgBirthDismissListener 
    {
    	void GetDate(int iYear, int iMonth, int iDay); 
    }
}
