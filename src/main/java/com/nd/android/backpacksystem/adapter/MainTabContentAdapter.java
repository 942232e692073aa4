/*
 * Builds the pager's fragments once, in the constructor, from the fragment type, and keeps that
 * list fixed. getItem always returns the same instances. Position 0 holds MyGiftFragment when it
 * was created, otherwise GiftBoxFragment.
 */
package com.nd.android.backpacksystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.android.backpacksystem.fragment.BackpackBaseFragment;
import com.nd.android.backpacksystem.fragment.GiftBoxFragment;
import com.nd.android.backpacksystem.fragment.MyGiftFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包主界面的页：主页为“我的礼物”和“收件箱”两页；直接进礼盒只有“收件箱”；回赠只有“我的礼物”
 */
public class MainTabContentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mPages = new ArrayList<Fragment>();
    private MyGiftFragment mMyGiftFragment;
    private GiftBoxFragment mGiftBoxFragment;

    public MainTabContentAdapter(FragmentManager fm, int fragmentType, long toId) {
        super(fm);
        // FROM_OTHER_MORDL_TO_GIFT_BOX gets only GiftBoxFragment and FROM_OTHER_MORDL_TO_MY_GIFT
        // gets only MyGiftFragment. Every other type gets both pages, MyGiftFragment first. toId
        // goes only to MyGiftFragment.
        if (fragmentType != BackpackBaseFragment.FROM_OTHER_MORDL_TO_GIFT_BOX) {
            mMyGiftFragment = MyGiftFragment.newInstance(fragmentType, toId);
            mPages.add(mMyGiftFragment);
        }
        if (fragmentType != BackpackBaseFragment.FROM_OTHER_MORDL_TO_MY_GIFT) {
            mGiftBoxFragment = GiftBoxFragment.newInstance(fragmentType);
            mPages.add(mGiftBoxFragment);
        }
    }

    /** “我的礼物”页，还未显示时为 null */
    public MyGiftFragment getMyGiftFragment() {
        // A fragment whose view is null has not been drawn yet or has lost its view, so callers
        // get null and must check before touching the page.
        return mMyGiftFragment != null && mMyGiftFragment.getView() != null ? mMyGiftFragment : null;
    }

    /** “收件箱”页，还未显示时为 null */
    public GiftBoxFragment getGiftBoxFragment() {
        return mGiftBoxFragment != null && mGiftBoxFragment.getView() != null ? mGiftBoxFragment : null;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor; no new fragment is made here.
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
