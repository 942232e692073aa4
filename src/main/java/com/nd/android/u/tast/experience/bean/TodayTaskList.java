/*
 * Holds a day's task summary: a result code and message, progress, level, experience values,
 * received experience and money, range and reward text, and the list of MoreExperienceItem
 * entries. Accessors store and return values as given, except that the two received-amount setters
 * turn negative input into zero. The class is Serializable, and its item list holds Serializable
 * entries.
 */
package com.nd.android.u.tast.experience.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TodayTaskList implements Serializable {
    /**
     * Fixed version number, so serialized summaries stay readable across builds as long as the
     * fields remain compatible.
     */
    private static final long serialVersionUID = -7345587750171687803L;

    private int code;

    private String msg;

    private int progress;

    private int level;

    private int exp;

    private int expUp;

    private int expRec;

    private int moneyRec;

    private String range;

    private String reward;

    private ArrayList<MoreExperienceItem> itemList;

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

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int _progress)
    {
        progress = _progress;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int _level)
    {
        level = _level;
    }

    public int getExp()
    {
        return exp;
    }

    public void setExp(int _exp)
    {
        exp = _exp;
    }

    public int getExpUp()
    {
        return expUp;
    }

    public void setExpUp(int _expUp)
    {
        expUp = _expUp;
    }

    public String getRange()
    {
        return range;
    }

    public void setRange(String _range)
    {
        range = _range;
    }

    public String getReward()
    {
        return reward;
    }

    public void setReward(String _reward)
    {
        reward = _reward;
    }

    public int getExpRec()
    {
        return expRec;
    }

    /**
     * Negative input is stored as 0; for example, -5 becomes 0 while 7 stays 7. Since this is the
     * only writer and the field starts at 0, getExpRec never returns a negative value.
     */
    public void setExpRec(int _expRec)
    {
        if (_expRec < 0)
            this.expRec = 0;
        else
            this.expRec = _expRec;
    }

    public int getMoneyRec()
    {
        return moneyRec;
    }

    /**
     * Applies the same clamp as setExpRec, this time to the received money.
     */
    public void setMoneyRec(int _moneyRec)
    {
        if (_moneyRec < 0)
            this.moneyRec = 0;
        else
            this.moneyRec = _moneyRec;
    }

    public ArrayList<MoreExperienceItem> getItemList()
    {
        return itemList;
    }

    /**
     * Stores the given list itself, so later edits by the caller show through getItemList.
     */
    public void setItemList(ArrayList<MoreExperienceItem> _itemList)
    {
        this.itemList = _itemList;
    }

}
