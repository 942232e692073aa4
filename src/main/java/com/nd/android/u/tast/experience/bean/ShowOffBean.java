/*
 * Holds a response result: a code, a message, a summary, a range value, a list of RangeBean
 * entries and a level, all set and read through plain accessors with no checks.
 */
package com.nd.android.u.tast.experience.bean;

import java.util.ArrayList;

public class ShowOffBean
{
    private int code;

    private String msg;

    private String summary;

    private int range;

    private ArrayList<RangeBean> ranges;

    private int level;

    public int getCode()
    {
        return code;
    }

    public void setCode(int _code)
    {
        code = _code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String _msg)
    {
        msg = _msg;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String _summary)
    {
        summary = _summary;
    }

    public int getRange()
    {
        return range;
    }

    public void setRange(int _range)
    {
        range = _range;
    }

    public ArrayList<RangeBean> getRanges()
    {
        return ranges;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getRanges.
     */
    public void setRanges(ArrayList<RangeBean> _ranges)
    {
        ranges = _ranges;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int _level)
    {
        level = _level;
    }

}
