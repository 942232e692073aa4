/*
 * Shows two swipeable tabs, following and followers, for the user id in the "uid" extra, opening
 * on the tab given by "pos". RelationshipFragmentPagerAdapter creates one RelationshipFragment per
 * page with list type position + 1, and TitlePageIndicatorExl shows the tab titles. Both the
 * header back button and the hardware back key go through doBack, which sets RESULT_OK and
 * finishes.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.ui.fragment.RelationshipFragment;
import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.viewPagerIndicator.TitleProvider;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

public class RelationshipActivity extends TweetHeadBaseActivity {

    /**
     * User whose relations are listed; 0 means the extra was absent.
     */
    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUid = getIntent().getLongExtra("uid", 0);
        // A missing uid closes the screen.
        if (mUid == 0){
            finish();
        }

        setContentView(R.layout.relationship);

        initHeadComponent(R.id.stub_tweet_header);
        setHeadTitle(R.string.following_follower);

        ViewPager mPager = (ViewPager) findViewById(R.id.relationship_pager);
        mPager.setAdapter(new RelationshipFragmentPagerAdapter(getSupportFragmentManager()));
        
        TitlePageIndicatorExl indicator = (TitlePageIndicatorExl) findViewById(R.id.relationship_indicator);
        indicator.setViewPager(mPager);
        // The 91XY product gets a triangle indicator with its own colours and no footer line;
        // other products use an underline.
        if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
            indicator.setBackgroundColor(getResources().getColor(R.color.xy_fragment_title_bg));
            indicator.setFooterSeperatorColor(getResources().getColor(
                    R.color.xy_fragment_title_bg));
            indicator.setSelectedColor(getResources().getColor(R.color.xy_press_color));
            indicator.setTextColor(getResources().getColor(R.color.white));
            indicator.setFooterColor(getResources().getColor(R.color.white));
            indicator.setFooterLineHeight(0);
        } else {
            indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
        }
        
        // Defaults to 0, the following tab; 1 opens the followers tab.
        int pos = getIntent().getIntExtra("pos", 0);
        mPager.setCurrentItem(pos);
    }

    @Override
    protected void handleBackButtonClick() {
        doBack();
    }

    private class RelationshipFragmentPagerAdapter extends FragmentPagerAdapter
            implements TitleProvider {
        public RelationshipFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 maps to type 1 (following) and page 1 to type 2 (followers).
            return RelationshipFragment.newInstance(mUid, position + 1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public String getTitle(int position) {
            return position == 0 ? getResources().getString(R.string.following) : getResources()
                    .getString(R.string.follower);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only the first back key-down is consumed by doBack; repeats and other keys go to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doBack();
        } else {
            ret =  super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // 返回
    private void doBack() {
        // The caller always gets RESULT_OK on leaving this screen.
        setResult(RESULT_OK);
        finish();
    }
}
