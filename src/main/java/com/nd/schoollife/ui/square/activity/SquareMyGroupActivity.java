/*
 * Shows the user's groups on two swipeable pages, all groups and managed groups, with a tab label
 * and an underline indicator for each. Tapping a label moves the pager. The page-change callback,
 * received through the indicator, recolours the labels. The right header button opens a menu for a
 * result, and the returned code picks whether a community or a team creation screen opens next.
 */
package com.nd.schoollife.ui.square.activity;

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
import com.nd.schoollife.ui.community.activity.CreateCommunityActivity;
import com.nd.schoollife.ui.square.view.UnderlinePageIndicator;
import com.nd.schoollife.ui.square.view.widget.AllGroupView;
import com.nd.schoollife.ui.team.activity.CreateTeamActivity;

/**
 * 
 * 广场 --- 我的社群
 *
 */
public class SquareMyGroupActivity extends HeaderFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /** 所有 */
    public static final int ALL = 0;
    /** 管理 */
    public static final int MANAGER = 1;
    /** tag总数 */
    public static final int ITEM_SUM = 2;


    /**
     * Page indexes are the ALL and MANAGER constants, and the adapter uses the same values to
     * choose which view to build.
     */
    private ViewPager mMainViewPager;
    private UnderlinePageIndicator mIndicator;
    /** 标签--所有 */
    private TextView mAllTextView;
    /** 标签--管理 */
    private TextView mManagerTextView;

    private MyGroupViewAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_square_mygroup);
        mMainViewPager = (ViewPager) findViewById(R.id.vp_square_mygroup);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_square_mygroup);
        findViewById(R.id.rl_square_group_all).setOnClickListener(this);
        findViewById(R.id.rl_square_group_manager).setOnClickListener(this);

        // The indicator gets the pager after the adapter is set, and page-change events are
        // registered on the indicator rather than on the pager.
        mAdapter = new MyGroupViewAdapter(this);
        mMainViewPager.setAdapter(mAdapter);
        mIndicator.setFades(false);
        mIndicator.setSelectedColor(getResources().getColor(R.color.cor_square_header_text_press));
        mIndicator.setViewPager(mMainViewPager);
        mIndicator.setOnPageChangeListener(this);

        mAllTextView = (TextView) findViewById(R.id.tv_square_group_all);
        mManagerTextView = (TextView) findViewById(R.id.tv_square_group_manager);
        setActivityTitle(R.string.square_mygroup);
        setRightBtnBackground(R.drawable.btn_community_creat_selector);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        
    }
    
    @Override
    protected void rightBtnHandle() {
        Intent intent = new Intent(this,MenuActivity.class);
        startActivityForResult(intent, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1, result code 2 opens community creation and result code 1 opens team
        // creation. Any other code, such as a cancelled menu, opens nothing.
        switch (requestCode) {
        case 1:
            if (resultCode==2) {
                
                Intent intent = new Intent(this,CreateCommunityActivity.class);
                startActivity(intent);
            }else if (resultCode==1) {
                Intent intent = new Intent(this,CreateTeamActivity.class);
                startActivity(intent);
            }
            break;

        default:
            break;
        }
    }
    
    

    /**
     * The selected label gets the pressed colour and the other the normal tag colour; indexes
     * other than ALL and MANAGER leave both labels unchanged.
     */
    private void updateTagView(int pagerIndex) {
        Resources r = getResources();
        switch (pagerIndex) {
        case ALL:
            mAllTextView.setTextColor(r.getColor(R.color.cor_square_header_text_press));
            mManagerTextView.setTextColor(r.getColor(R.color.cor_square_tag_text_normal));
            break;
        case MANAGER:
            mAllTextView.setTextColor(r.getColor(R.color.cor_square_tag_text_normal));
            mManagerTextView.setTextColor(r.getColor(R.color.cor_square_header_text_press));
            break;

        default:
            break;
        }
    }

    

    @Override
    public void onPageScrollStateChanged(int stateIndex) {
        
    }

    @Override
    public void onPageScrolled(int stateIndex, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        updateTagView(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_square_group_all) {
            mMainViewPager.setCurrentItem(ALL);
        } else if (id == R.id.rl_square_group_manager) {
            mMainViewPager.setCurrentItem(MANAGER);
        }

    }

    /**
     * Builds each page view once and returns the view itself as the page key, which
     * isViewFromObject compares by identity.
     */
    static class MyGroupViewAdapter extends PagerAdapter {

        private AllGroupView mAllView;
        private AllGroupView mManagerView;
        private Context mContext;
      
        public MyGroupViewAdapter(Context contxt) {
            mContext = contxt;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AllGroupView v = null;
            if (position == ALL) {
      
                if (mAllView == null) {
                    mAllView = new AllGroupView(mContext, position);
                }
                container.addView(mAllView);
                v = mAllView;
    
            } else if (position == MANAGER) {
      
                if (mManagerView == null) {
                    mManagerView = new AllGroupView(mContext, position);
                }
                container.addView(mManagerView);
                v = mManagerView;
    
            }
            return v;
        }

        @Override
        public int getCount() {
            return ITEM_SUM;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (position == ALL) {
                if (mAllView != null) {
                    mAllView.initData();
                }
            } else if (position == MANAGER) {
                if (mManagerView != null) {
                    mManagerView.initData();
                }
            }
        }

    }
    
}
