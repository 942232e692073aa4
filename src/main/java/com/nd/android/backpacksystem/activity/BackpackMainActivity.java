/*
 * Creates a new BackpackMainFragment in each onCreate and places it in the activity's content
 * area; this class passes the fragment no arguments.
 */
package com.nd.android.backpacksystem.activity;

import android.os.Bundle;

import com.nd.android.backpacksystem.fragment.BackpackMainFragment;

/**
 * 背包主界面（extra fragment_type：260 主页，258 直接进收件箱），承载 BackpackMainFragment
 */
public class BackpackMainActivity extends BackpackBaseActivity {
    public BackpackMainFragment mBackpackMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBackpackMainFragment = new BackpackMainFragment();
        // replace, not add: after recreation it removes the fragment the system restored into
        // android.R.id.content, so only one copy remains.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mBackpackMainFragment).commit();
    }
}
