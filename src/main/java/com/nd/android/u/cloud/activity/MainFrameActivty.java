/*
 * Entry screen that routes by login state and otherwise hosts the app's pages as embedded
 * activities. onCreate either hands off to the guide or login and finishes at once, or it restores
 * the user, wires the bottom tabs and a receiver that hides or shows them, and calls showPage.
 * Tabs, new intents and the first start all go through showPage. showPage clamps the id, reuses a
 * page started before and marks the matching tab. mCurrentId is the one piece of state they share.
 */
package com.nd.android.u.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.android.utils.StackManager;
import com.nd.android.u.cloud.activity.guide.GuideActivity;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.contact.activity.MainActivity;
import com.nd.android.u.news.ui.activity.NewsListActivity;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.ui.activity.recent_contact.RecentContactActivity;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultProcess;
import com.nd.schoollife.common.receiver.ChangeMainBottom;
import com.nd.schoollife.ui.common.constant.ExtrasKey;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.square.activity.SchoolLifeActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.login.LoginFlag;

/**
 * The launcher and the main frame. Without a saved login it opens the first-run guide once, then
 * login, and closes. With one it restores the user and shows the page the int extra "id" asks for
 * (0, 1, 2, 4), again on each new intent.
 */
public class MainFrameActivty extends MainReceiveFragmentActivity implements View.OnClickListener {

    /**
     * The page of each "id"; a null page has no tab. Each part puts its page's class here.
     */
    private static final Class<?>[] PAGES = {
        RecentContactActivity.class, // 0 消息: the chat part's recent conversations
        MainActivity.class,     // 1 朋友: the contact part's friends
        SchoolLifeActivity.class, // 2 生活: the school life part's square
        NewsListActivity.class, // 3 新闻: the news part's list
        MyTabActivity.class,    // 4 我
    };

    private FrameLayout mContent;
    private LinearLayout mTabs;
    /**
     * -1 matches no page, so the first showPage call never returns early.
     */
    private int mCurrentId = -1;
    /** The square shows or hides these tabs as its own header tabs change. */
    private ChangeMainBottom mChangeMainBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Short-circuit: restoreUser runs only when the login flag says a login exists.
        if (!LoginFlag.isLOGINEnumType() || !restoreUser()) {
            if (Utils.hasShowWelcome(this)) {
                lunchLoginActivity();
            } else {
                startActivity(new Intent(this, GuideActivity.class));
            }
            // On this path nothing below runs: no layout, tabs or receiver, so mChangeMainBottom
            // stays null.
            finish();
            return;
        }
        setContentView(R.layout.main_frame);
        StackManager.putFragmentActivity(this);
        mContent = (FrameLayout) findViewById(R.id.main_frame_content);
        mTabs = (LinearLayout) findViewById(R.id.main_frame_tabs);
        // Tab index i shows page i, so the layout must have no more tab children than PAGES has
        // entries; a tab whose page is null is hidden.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setVisibility(PAGES[i] == null ? View.GONE : View.VISIBLE);
            tab.setOnClickListener(this);
        }
        mChangeMainBottom = new ChangeMainBottom(new InputContentViewManager.InputContentListener() {
            @Override
            public void onShow() {
                mTabs.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mTabs.setVisibility(View.GONE);
            }
        });
        registerReceiver(mChangeMainBottom, new IntentFilter(ExtrasKey.BD_MAIN_BOTTOM_CHANGE));
        // A start without "id" opens page 0.
        showPage(getIntent().getIntExtra("id", 0));
    }

    @Override
    public void onDestroy() {
        StackManager.pullFragmentActivity(this);
        // Null when onCreate finished early, since the receiver was never registered on that path.
        if (mChangeMainBottom != null) {
            unregisterReceiver(mChangeMainBottom);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent, so later getIntent calls see this one.
        setIntent(intent);
        // Without "id", the current page is asked for again, which showPage ignores as unchanged.
        showPage(intent.getIntExtra("id", mCurrentId));
    }

    @Override
    public void onClick(View v) {
        // The tab's position in its row is the page id; for example, the third tab shows PAGES[2].
        showPage(mTabs.indexOfChild(v));
    }

    /**
     * A cold start finds the saved login in the login database; the user counts only with a unit.
     */
    private boolean restoreUser() {
        // Already held in memory: nothing is reloaded and IM is not started again.
        if (ApplicationVariable.INSTANCE.getIUser() != null) {
            return true;
        }
        IGetUserInfo user = LoginInterfaceManager.getIUser(this);
        // A stored user without a unit counts as not logged in, which sends onCreate to the guide
        // or login.
        if (!Utils.hasUnit(this, user, false)) {
            return false;
        }
        ApplicationVariable.INSTANCE.setIUser(user);
        // IM and preloading start only after the user is set, on this cold-start path.
        Utils.startIMSRelative();
        Utils.preloadWhenSuccessfulLogin();
        return true;
    }

    /**
     * An id without a page falls back to the first page there is.
     */
    private void showPage(int id) {
        // Out-of-range or pageless ids become the first non-null entry; for example, 9 becomes 0
        // while PAGES[0] is set. The loop stops at the last index, so it never runs past the
        // array.
        if (id < 0 || id >= PAGES.length || PAGES[id] == null) {
            id = 0;
            while (id < PAGES.length - 1 && PAGES[id] == null) {
                id++;
            }
        }
        // Re-selecting the shown tab does nothing, so the page is neither removed nor restarted.
        if (id == mCurrentId) {
            return;
        }
        mCurrentId = id;
        // Only one page's window is attached at a time.
        mContent.removeAllViews();
        // a page shown before is back on screen before it resumes: what its resume redraws shows
        Activity shown = getLocalManager().getActivity(String.valueOf(id));
        if (shown != null) {
            mContent.addView(shown.getWindow().getDecorView());
        }
        // Keyed by the id as text, the same key getActivity looks up above; a new page's window is
        // added only after it starts.
        Window page = getLocalManager().startActivity(String.valueOf(id), new Intent(this, PAGES[id]));
        if (shown == null) {
            mContent.addView(page.getDecorView());
        }
        // Highlights exactly the tab at index id and clears the rest.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == id);
        }
    }

    private void lunchLoginActivity() {
        Bundle bundle = new Bundle();
        // The login screen is opened without a back button.
        bundle.putBoolean("has_return_btn", false);
        JobNumberLoginManager.INSTANCE.callLoginActivity(this, bundle, new LoginResultProcess() {
            @Override
            public void loginSuccessCalledInMainThread(Activity parentActivity, IGetUserInfo loginSuccessUser) {
                super.loginSuccessCalledInMainThread(parentActivity, loginSuccessUser);
                // Here hasUnit is called with true, unlike in restoreUser; a user without a unit
                // goes to LoginActivity instead of the main screens.
                if (Utils.hasUnit(parentActivity, loginSuccessUser, true)) {
                    if (hasGuide()) {
                        Utils.lunchMainLifeActivity(parentActivity);
                    } else {
                        lunchWelcomeActivity(parentActivity);
                    }
                } else {
                    parentActivity.startActivity(new Intent(parentActivity, LoginActivity.class));
                }
                // The login activity closes on every success branch.
                parentActivity.finish();
            }
        });
    }
}
