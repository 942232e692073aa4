/*
 * Shows a fresh BackpackMainFragment, the same fragment class BackpackMainActivity uses, and
 * passes it no arguments.
 */
package com.nd.android.backpacksystem.activity;

import android.os.Bundle;

import com.nd.android.backpacksystem.fragment.BackpackMainFragment;

/**
 * 回赠礼物：只有“我的礼物”一页（extra fragment_type 259，user_id 为回赠对象）
 */
public class MyGiftSingleActivity extends BackpackBaseActivity {
    public BackpackMainFragment mMyGiftSingleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyGiftSingleFragment = new BackpackMainFragment();
        // replace removes any fragment restored into the content area after recreation, so only
        // the new instance stays.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mMyGiftSingleFragment).commit();
    }
}
