/*
 * Hosts FileExplorerFragment as its whole content and passes the back key to it first. The
 * activity closes only when the fragment reports that it did not handle back, per the comment
 * below.
 */
package com.nd.teamfile.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.teamfile.fragment.FileExplorerFragment;

/**
 * 本地文件浏览：承载 FileExplorerFragment，返回键先交给它回到上一级
 */
public class FileExplorerActivity extends FragmentActivity {
    private FileExplorerFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is made on every onCreate and replaces whatever already fills the content
        // view.
        mFragment = new FileExplorerFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // onBack returning true consumes the key; false falls through to the normal finish.
        if (!mFragment.onBack()) {
            super.onBackPressed();
        }
    }
}
