/*
 * Shows a two-page community square, hot and recommended, in a ViewPager with an underline
 * indicator. Tapping a tab label moves the pager, and each page change reported to onPageSelected
 * recolours the two labels. The pager adapter builds each page's view once and reuses it. The back
 * button closes the page and the search button opens the community search.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.community.view.HotCommunityView;
import com.nd.schoollife.ui.community.view.RecommendCommunityView;
import com.nd.schoollife.ui.square.view.UnderlinePageIndicator;

public class CommunitySquareActivity extends BaseSchoollifeActivity implements View.OnClickListener,
                                                                     ViewPager.OnPageChangeListener{
    /**
     * Item总数
     */
    public static final int ITEM_SUM = 2;

    /**
     * 最热
     */
    public static final int HOT = 0;

    /**
     * 推荐
     */
    public static final int RECOMMEND = 1;

    /**
     * 界面主体容器
     */
    private ViewPager mMainViewPager;

    /**
     * 下划线页签
     */
    private UnderlinePageIndicator mIndicator;

    /**
     * 最热TextView
     */
    private TextView mHotTextView;

    /**
     * 推荐TextView
     */
    private TextView mRecommendTextView;


    private MyPagerAdapter mAdapter;

    @Override
    protected View initHeadView(Context context) {
        // Returns null, so no head view is supplied; the back and search buttons are looked up in
        // the content layout instead.
        return null;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_community_square);
        mMainViewPager = (ViewPager) findViewById(R.id.vp_square_community);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_square_community);
        mHotTextView = (TextView) findViewById(R.id.tv_community_square_hot);
        mRecommendTextView = (TextView) findViewById(R.id.tv_community_square_recommend);

        mAdapter = new MyPagerAdapter(this);
        mMainViewPager.setAdapter(mAdapter);

        // The indicator is linked to the pager only after the pager has its adapter.
        mIndicator.setFades(false);
        mIndicator.setSelectedColor(getResources().getColor(R.color.cor_square_header_text_press));
        mIndicator.setViewPager(mMainViewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        mHotTextView.setOnClickListener(this);
        mRecommendTextView.setOnClickListener(this);
        findViewById(R.id.btn_community_square_back).setOnClickListener(this);
        findViewById(R.id.btn_cummunity_square_search).setOnClickListener(this);

        // The page-change listener is registered on the indicator, which was linked to the pager
        // in initContentView, so that method must run first.
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int stateType) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions match the HOT and RECOMMEND constants, so the page index is used directly as
        // the tab type.
        updateTagView(position);
    }

    /**
     * 当ViewPager页面切换时，刷新TagView
     */
    private void updateTagView(int type) {
        // Called only from onPageSelected, so the label colours before the first page change come
        // from the layout. HOT gives the hot label the pressed colour and the other label the
        // normal colour, RECOMMEND does the reverse, and any other value changes nothing.
        Resources res = getResources();
        switch (type) {
            case HOT:
                mHotTextView.setTextColor(res.getColor(R.color.cor_community_square_header_text_press));
                mRecommendTextView.setTextColor(res.getColor(R.color.cor_community_square_header_text_normal));
                break;
            case RECOMMEND:
                mHotTextView.setTextColor(res.getColor(R.color.cor_community_square_header_text_normal));
                mRecommendTextView.setTextColor(res.getColor(R.color.cor_community_square_header_text_press));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_community_square_hot) {
            // Tab taps only move the pager; label colours change in onPageSelected.
            mMainViewPager.setCurrentItem(HOT);
        } else if (vId == R.id.tv_community_square_recommend) {
            mMainViewPager.setCurrentItem(RECOMMEND);
        } else if (vId == R.id.btn_community_square_back) {
            this.finish();
        } else if (vId == R.id.btn_cummunity_square_search) {
            Intent intent = new Intent(this, SearchCommunityActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Serves exactly ITEM_SUM pages. Each page's view object is created on first request and kept
     * in a field, so later instantiations add that same view back to the container.
     */
    public static class MyPagerAdapter extends PagerAdapter{

        private HotCommunityView mHotView;
        private RecommendCommunityView mRecommendView;

        private Context mContext;

        public MyPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return ITEM_SUM;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == HOT) {
                if (mHotView == null) {
                    mHotView = new HotCommunityView(mContext);
                }
                container.addView(mHotView.getHotView());
                return mHotView.getHotView();
            } else if (position == RECOMMEND) {
                if (mRecommendView == null) {
                    mRecommendView = new RecommendCommunityView(mContext);
                }
                container.addView(mRecommendView.getRecommendView());
                return mRecommendView.getRecommendView();
            }
            // Reached only for positions other than HOT and RECOMMEND, which getCount rules out.
            return null;
        }
    }

}
