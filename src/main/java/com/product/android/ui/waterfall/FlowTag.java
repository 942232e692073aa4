/*
 * Plain data holder for one waterfall item: the user it shows (name, sign text, uid, unit id,
 * avatar id, department), the item's flow id and display width, two HR flags, and the click
 * listener to notify. It holds no logic; each field keeps its default ("" for the strings, false
 * for the flags, 0 or null otherwise) until its setter is called.
 */
package com.product.android.ui.waterfall;

public class FlowTag
{
	/**
	 * Instance constant that is 1 on every object and cannot be changed.
	 */
	public final int what = 1;
	
	public String mUserNameText = "";
	public String mSignText = "";
	
	public long uid;
	public int unitid;
	
	public int sysAvatarId;
	public String departName = "";
	
	/**
	 * Null until setClickListener is called, so callers of getClickListener must allow for null.
	 */
	private FlowViewOnClickListener flowViewClickListener;
	private int flowId;
	/** 瀑布流中item的显示宽度 */
	private int itemWidth;
	
	private boolean mbHRRecognizeEntrance = false; // for hr 
	private boolean mbIsHRHome = false; // 是否HR首页进行长按
	
	/**
	 * Public with no accessor and false by default; it is read and written directly.
	 */
	public boolean isUserShow = false;
	public void setClickListener(FlowViewOnClickListener listener)
	{
		flowViewClickListener = listener;
	}
	
	public FlowViewOnClickListener getClickListener()
	{
		return flowViewClickListener;
	}

	public String getDepartName()
	{
		return departName;
	}
	
	public void setDepartName(String depName)
	{
		departName = depName;
	}
	
	public void setIsEntrance(boolean bVal)
	{
		mbHRRecognizeEntrance = bVal;
	}
	
	public boolean getIsEntrance()
	{
		return mbHRRecognizeEntrance;
	}
	
	public void setIsHRHome(boolean bVal)
	{
		mbIsHRHome = bVal;
	}
	
	public boolean getIsHRHome()
	{
		return mbIsHRHome;
	}
	
	public int getFlowId()
	{
		return flowId;
	}
	
	public void setFlowId(int flowId)
	{
		this.flowId = flowId;
	}
	
	public int getItemWidth()
	{
		return itemWidth;
	}
	
	public void setItemWidth(int itemWidth)
	{
		this.itemWidth = itemWidth;
	}
	
	public long getUid()
	{
		return uid;
	}
	
	public void setUid(long uid)
	{
		this.uid = uid;
	}
	
	public int getUnitid()
	{
		return unitid;
	}
	
	public void setUnitid(int unitid)
	{
		this.unitid = unitid;
	}
}
