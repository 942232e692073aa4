/*
 * A horizontal bar of two tabs of equal width, of which exactly one is selected. Clicks and
 * callers both go through tabToLeft and tabToRight, which swap the selected flags and, when asked,
 * tell the optional TabSelectCallBack. The bar starts with the left tab selected and sends no
 * notice for that.
 */
package com.nd.android.backpacksystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.backpacksystem.R;

/**
 * 左右两个标签的切换条
 */
public class SwitchLayout extends LinearLayout {

    /**
     * 标签被选中的回调
     */
    public interface TabSelectCallBack {
        void selectLeftTab();

        void selectRightTab();
    }

    private final TextView mLeftTab;
    private final TextView mRightTab;
    /**
     * Null until setTabSelectCallBack is called; it may be set or replaced at any time.
     */
    private TabSelectCallBack mCallBack;

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLeftTab = newTab(context);
        mRightTab = newTab(context);
        mLeftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks always notify, even when the tab clicked is already selected.
                tabToLeft(true);
            }
        });
        mRightTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabToRight(true);
            }
        });
        // notify is false because no callback can have been set yet inside the constructor.
        tabToLeft(false);
    }

    private TextView newTab(Context context) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        // The selected flag set by tabToLeft and tabToRight is what picks the drawable and the
        // text colour from these state lists.
        tab.setBackgroundResource(R.drawable.switch_tab);
        tab.setTextColor(context.getResources().getColorStateList(R.color.switch_tab_text));
        // A width of 0 with weight 1 splits the bar evenly; the left tab is added first, so it
        // sits on the left.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    public void setLeftTabText(String text) {
        mLeftTab.setText(text);
    }

    public void setRightTabText(String text) {
        mRightTab.setText(text);
    }

    public void setTabSelectCallBack(TabSelectCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 选中左标签
     * @param notify 是否通知回调
     */
    public void tabToLeft(boolean notify) {
        mLeftTab.setSelected(true);
        mRightTab.setSelected(false);
        // With no callback set, only the selection changes.
        if (notify && mCallBack != null) {
            mCallBack.selectLeftTab();
        }
    }

    /**
     * 选中右标签
     * @param notify 是否通知回调
     */
    public void tabToRight(boolean notify) {
        mLeftTab.setSelected(false);
        mRightTab.setSelected(true);
        if (notify && mCallBack != null) {
            mCallBack.selectRightTab();
        }
    }
}
