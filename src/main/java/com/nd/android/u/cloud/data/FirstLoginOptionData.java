/*
 * Holds shared state for the first-login screens in one eagerly created singleton: a portrait
 * bitmap, a show-picture bitmap, a list of user IDs and the activities opened along the way.
 * Replacing a bitmap recycles the old one only when it is a different, still-live object.
 * finishAllActivity recycles both bitmaps, then finishes every registered activity and empties the
 * list. initData only drops references and neither recycles nor finishes anything.
 */
package com.nd.android.u.cloud.data;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class FirstLoginOptionData
{
	private static final String TAG = "FirstLoginOptionData";
	private static FirstLoginOptionData instance = new FirstLoginOptionData();
	/**
	 * Constant strings returned unchanged by getPortraitKey and getShowPictureKey.
	 */
	private final String KEY_PORTRAIT = "keyPortrait";
	private final String KEY_SHOW_PICTURE = "keyShowPicture";

	private Bitmap m_bmPortrait;
	private Bitmap m_bmShowPicture;
	private ArrayList<Long> m_listUserID;
	private ArrayList<Activity> m_listActivity;
	
	public String getPortraitKey()
	{
		return KEY_PORTRAIT;
	}
	public String getShowPictureKey()
	{
		return KEY_SHOW_PICTURE;
	}
	
	/**
	 * Unlike finishAllActivity, this recycles no bitmap and finishes no activity; a later
	 * addActivity creates a new list.
	 */
	public void initData()
	{
		m_bmPortrait = null;
		m_bmShowPicture = null;
		m_listUserID = null;
		m_listActivity = null;
	}
	
	public void setPortraitBitmap(Bitmap portrait)
	{
		if (m_bmPortrait != null)
		{
			// Passing the bitmap already held keeps it usable; passing null recycles the old one
			// and leaves the field null.
			if (!m_bmPortrait.isRecycled() && portrait != m_bmPortrait)
			{
				m_bmPortrait.recycle();
				m_bmPortrait = null;
			}
		}
		m_bmPortrait = portrait;
	}
	public Bitmap getPortraitBitmap()
	{
		return m_bmPortrait;
	}
	
	public void setShowPicture(Bitmap showPicture)
	{
		if (m_bmShowPicture != null)
		{
			if (!m_bmShowPicture.isRecycled() && m_bmShowPicture != showPicture)
			{
				m_bmShowPicture.recycle();
				m_bmShowPicture = null;
			}
		}
		m_bmShowPicture = showPicture;
	}
	public Bitmap getShowPicture()
	{
		return m_bmShowPicture;
	}
	
	public void setListUserID(ArrayList<Long> list)
	{
		m_listUserID = list;
	}
	public ArrayList<Long> getListUserID()
	{
		return m_listUserID;
	}
	
	/**
	 * The list is created on first use and accepts duplicates; removeActivity removes only the
	 * first matching entry.
	 */
	public void addActivity(Activity activity)
	{
		if (m_listActivity == null)
		{
			m_listActivity = new ArrayList<Activity>();
		}
		m_listActivity.add(activity);
	}
	public void removeActivity(Activity activity)
	{
		if (m_listActivity != null)
		{
			m_listActivity.remove(activity);
		}
	}
	/**
	 * The user ID list is kept. A bitmap that is already recycled is not cleared and stays
	 * referenced.
	 */
	public void finishAllActivity()
	{
		if (m_bmPortrait != null)
		{
			if (!m_bmPortrait.isRecycled())
			{
				m_bmPortrait.recycle();
				m_bmPortrait = null;
			}
		}
		
		if (m_bmShowPicture != null)
		{
			if (!m_bmShowPicture.isRecycled())
			{
				m_bmShowPicture.recycle();
				m_bmShowPicture = null;
			}
		}
		
		if (m_listActivity != null)
		{
			for (Activity it : m_listActivity)
			{
				it.finish();
			}
			m_listActivity.clear();
		}
	}
	
	public FirstLoginOptionData()
	{
		
	}
	
	public static FirstLoginOptionData getInstance()
	{
		if(instance==null){
			instance = new FirstLoginOptionData();
		}
		return instance;        
	}
}
