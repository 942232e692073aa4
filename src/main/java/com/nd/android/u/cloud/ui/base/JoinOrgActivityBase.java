/*
 * Base activity for the join-organization screens. It saves the values of the Item_Input rows in
 * llInput and restores them after the activity is recreated. It also carries a boolean show flag
 * across recreation. It closes itself when a started activity returns RESULT_FINISH. Subclasses
 * must assign llInput before saving or resuming, and every child of llInput must be an Item_Input.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nd.android.u.cloud.view.widge.Item_Input;
import com.product.android.ui.activity.HeaderActivity;

public class JoinOrgActivityBase extends HeaderActivity{

    /**
     * True only between a recreation in onCreate and the first onResume, which clears it so the
     * inputs are filled once.
     */
    protected boolean bIsRestore = false;
    protected Bundle pBundle;
    protected LinearLayout llInput;
    protected boolean showFlag=false;
    /**
     * A child screen can return this code to make each JoinOrgActivityBase in the chain pass it
     * upward and finish.
     */
    public static final int   RESULT_FINISH    = 1000;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(savedInstanceState!=null)
        {
            bIsRestore = true;
            pBundle = savedInstanceState;
        }
    }
    
    
    /**
     * 获取显示标记：无保存状态时从Intent按key读取，否则读取保存的key="flag"的值
     * 
     * */
    protected boolean getShowFlag(String key){
        
       // When state was saved, the key argument is ignored and the saved "flag" entry is read
       // instead.
       boolean flag=false;
       if(pBundle == null){
           flag=getIntent().getBooleanExtra(key, false);
        }else{
            flag=pBundle.getBoolean("flag");
        }
        return flag;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        {
            int nCount = llInput.getChildCount();
            
            for(int i = 0;i<nCount;i++)
            {
                Item_Input ii = (Item_Input)llInput.getChildAt(i);
                
                // Each value is keyed by its child index, for example "0" and "1" for two inputs.
                // Restoring therefore depends on llInput having the same children in the same
                // order.
                outState.putString("" +i , ii.getValue());
            }
        }
        
        outState.putBoolean("flag", showFlag);
    }
    
    @Override
    public void onResume() {
        
        if(bIsRestore)
        {   
            {
                int nCount = llInput.getChildCount();
                
                for(int i = 0;i<nCount;i++)
                {
                    Item_Input ii = (Item_Input)llInput.getChildAt(i);
                    
                    // The inputs are filled before super.onResume runs.
                    ii.setValue(pBundle.getString(""+i));
                }
            }
            bIsRestore = false;
        }
        
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_FINISH)
        {
            // Returns the original Intent with the same code, so the previous screen also sees
            // RESULT_FINISH and closes.
            setResult(resultCode, getIntent());
            finish();
        }
    }
    
}
