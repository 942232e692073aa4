/*
 * Plain year, month and day holder; passing true sets year 1990, month 1 and day 1, while false
 * leaves all three at 0.
 */
package com.common.android.ui.wheel;

public class DateInfo
{
    public int year;
    public int month;
    public int day;
    
    public DateInfo(boolean getNow)
    {
        if (getNow)
        {
            year = 1990;
            month = 1;
            day = 1;
        }
    }
    
    @Override
    public String toString()
    {
        return "year:" + year + ",month:" + month + ",day" + day;
    }
}
