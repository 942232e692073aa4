/*
 * Pager adapter for the select-recipient tabs. Titles come from a string-array resource whose id
 * is supplied by BackpackSystemData's difference interface. The page count follows that array, and
 * each page is a SelectGiftPersonPageFragment.
 */
package com.nd.android.backpacksystem.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.common.android.ui.viewPagerIndicator.TitleProvider;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.fragment.SelectGiftPersonPageFragment;

/**
 * 用户选择赠送人员的fragment的adapter
 *
 */
public class SelectPersonTabContentAdapter
extends FragmentPagerAdapter
implements TitleProvider
{
    protected String[] mTitles = null;
    
    
    public SelectPersonTabContentAdapter(FragmentManager fm, Context context) 
    {
        super(fm);
        mTitles = 
        		context.getResources().getStringArray(
        				BackpackSystemData.INSTANCE.getInterfaceForDifference().getSelectPersonForSendTabTitle());
    }

    
	/**
	 * 刷新的时候 ， 重建所有的 fragment
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
        return mTitles.length;
    }

	@Override
	public String getTitle(int position) 
	{
  	 	// Positions past the array fall back to "title" plus the index, so position 4 gives
  	 	// title4.
  	 	return position < mTitles.length ? mTitles[position] : "title" + position;
	}

	@Override
    public Fragment getItem(int position)
	{
        Fragment fragment = null;
        // Positions 0, 1 and 2 map to page types 1, 2 and 3; any other position returns null.
        switch (position) 
        {
            case 0:
            	return SelectGiftPersonPageFragment.newInstance(1);
            case 1:
            	return SelectGiftPersonPageFragment.newInstance(2);
            case 2:
            	return SelectGiftPersonPageFragment.newInstance(3);
        }
        return fragment;
    }
}
