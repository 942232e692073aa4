/*
 * Opens identity authentication. onCreate reads a CheckIDFragment.PersonInfo parcelable from the
 * launching intent under PERSON_INFO. It closes the screen when the intent or that extra is
 * missing, or when isObjectValid rejects it. Otherwise it puts an AuthFragment built from the
 * person into fragment_container.
 */
package com.nd.android.u.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.u.cloud.activity.fragment.AuthFragment;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment;
import com.nd.android.u.oap.jmedu.R;

//身份认证主界面
public class AuthActivity extends FragmentActivity{
    /**
     * Callers must put the PersonInfo under exactly this key; under any other key the extra reads
     * as null and the activity finishes at once.
     */
    public static final String PERSON_INFO = "person_info";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_auth);
        
        //检查数据的完整性
        Intent intent = getIntent();
        if(null == intent){
            finish();
        }
        else{
            CheckIDFragment.PersonInfo person = intent.getParcelableExtra(PERSON_INFO);
            // A missing extra and one that fails isObjectValid are treated alike, so AuthFragment
            // only ever receives a validated person.
            if(null == person || !person.isObjectValid()){
                finish();
            }
            else if(null == savedInstanceState){//打开默认显示的页面
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Added only on first creation paths; on recreation the fragment manager restores
                // its own fragments.
                fragmentTransaction.add(R.id.fragment_container, AuthFragment.newInstance(person));
                fragmentTransaction.commit();
            }
        }        
    }
}
