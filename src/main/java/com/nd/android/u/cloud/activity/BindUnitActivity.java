/*
 * Opens unit selection for identity binding. onCreate reads a CheckIDFragment.PersonUnitsInfo
 * parcelable under PERSON_UNIT_INFO and finishes when the intent or that extra is missing, or
 * isObjectValid rejects it. Otherwise it adds a BindUnitFragment built from the units and the
 * IS_BIND flag into fragment_container.
 */
package com.nd.android.u.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.u.cloud.activity.fragment.BindUnitFragment;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment;
import com.nd.android.u.oap.jmedu.R;

//选择单位主界面
public class BindUnitActivity extends FragmentActivity{
    public static final String PERSON_UNIT_INFO = "person_units_info";
    /**
     * Read with a default of true, so a caller that omits this extra passes true to the fragment.
     */
    public static final String IS_BIND = "is_bind";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_bindunit);
        
        //检查数据的完整性
        Intent intent = getIntent();
        if(null == intent){
            finish();
        }
        else{
            CheckIDFragment.PersonUnitsInfo personUnitsInfo = intent.getParcelableExtra(PERSON_UNIT_INFO);
            // A missing extra and an invalid one both close the screen before any fragment is
            // created.
            if(null == personUnitsInfo || !personUnitsInfo.isObjectValid()){
                finish();
            }
            else{//打开默认显示的页面
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The IS_BIND flag goes to BindUnitFragment.newInstance unchanged, together with
                // the validated units.
                fragmentTransaction.add(R.id.fragment_container, BindUnitFragment.newInstance(personUnitsInfo, intent.getBooleanExtra(IS_BIND, true)));
                fragmentTransaction.commit();
            }
        }        
    }
}
