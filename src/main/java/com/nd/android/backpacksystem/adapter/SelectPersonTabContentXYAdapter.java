/*
 * Fixed three-tab variant of the recipient pager with blank titles, whose pages are never removed
 * once created because destroyItem does nothing.
 */
package com.nd.android.backpacksystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.common.android.ui.viewPagerIndicator.TitleProvider;
import com.nd.android.backpacksystem.fragment.SelectGiftPersonPageFragment;

public class SelectPersonTabContentXYAdapter 
	extends FragmentPagerAdapter
	implements TitleProvider
{
	public SelectPersonTabContentXYAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) 
	{
		Fragment fragment = null;
        // Same mapping as the other tab adapter: positions 0 to 2 give page types 1 to 3, and
        // anything else gives null.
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

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		//让tab滚动时fragment不被销毁
	}

	@Override
	public String getTitle(int position) {
		// Every position gets an empty title.
		return "";
	}
}
