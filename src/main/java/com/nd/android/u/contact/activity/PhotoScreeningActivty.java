/*
 * Lets the user edit the photo-wall filter held in the shared PhotoScreenCondition singleton: sort
 * order, gender and organisation unit. Taps write pending "new" values to that condition and
 * repaint the highlighted button in each group. Reset and Confirm both call validateionChanage on
 * it, and Confirm then closes the screen. Choosing a unit starts PhotoScreenUnitActivity. A unit
 * chosen in SearchDepartActivity comes back as a local broadcast on ACTION_SELECTED_ORG_PROC,
 * which mMessageReceiver stores with setUnitParam before refreshing the unit label. The receiver
 * is registered while components are set up and is released at most once through
 * UnRegisterObserver.
 */
package com.nd.android.u.contact.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

public class PhotoScreeningActivty extends HeaderActivity implements View.OnClickListener {
    /**
     * Action of the local broadcast that carries a chosen unit; SearchDepartActivity sends it with
     * the extras unitid, departid and nodename, which mMessageReceiver reads.
     */
    public static final String ACTION_SELECTED_ORG_PROC            = "com.nd.android.u.cloud.ui.dialog.PhotoScreenDialog";
    public static final int REQUEST_DEPTID = 0;
    private Button m_btnMostPopular;
    private Button m_btnRadom;
    private Button m_btnReset;
    private Button m_btnDetermine;
    private Button schoolmateBtn;
    private Button schoolmateMateBtn;
    private Button schoolmateFemateBtn;
    private RelativeLayout selectUnitlayout;
    private TextView selectedUnitText;
    /**
     * Set by UnRegisterObserver, so that confirm, dialog cancel and onDestroy together unregister
     * mMessageReceiver no more than once.
     */
    private boolean mbUnRegister = false;
    /**
     * Releases the broadcast receiver when a dialog that uses this listener is cancelled.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            UnRegisterObserver();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_photoscreen);
        initComponent();
        initEvent();
    }
    
    @Override
    protected void onDestroy()
    {
        // Runs before super.onDestroy() so the receiver is dropped while the activity still
        // exists; if Confirm already released it, the flag makes this call do nothing.
        UnRegisterObserver();
        super.onDestroy();
    }
    
    @Override
    protected void initComponent()
    {
        super.initComponent();
        
        m_btnMostPopular = (Button)findViewById(R.id.photoscreen_btn_most_popular);
        m_btnRadom = (Button)findViewById(R.id.photoscreen_btn_radom);
        
        schoolmateBtn = (Button)findViewById(R.id.photoscreen_btn_schoolmate);
        schoolmateMateBtn = (Button)findViewById(R.id.photoscreen_btn_schoolmate_male);
        schoolmateFemateBtn = (Button)findViewById(R.id.photoscreen_btn_schoolmate_female);
        
        selectUnitlayout = (RelativeLayout) findViewById(R.id.photoscreen_unit_layout);
        selectedUnitText = (TextView) findViewById(R.id.photoscreen_unit_text);
        
        m_btnReset = (Button)findViewById(R.id.photoscreen_btn_reset);
        m_btnDetermine = (Button)findViewById(R.id.photoscreen_btn_determine);
        
        // The header's right button has no use on this screen, so it is hidden.
        rightBtn.setVisibility(View.GONE);
		// On 91XY, students get no unit row; the student check further down hides the row again
		// for every product.
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT){
				selectUnitlayout.setVisibility(View.GONE);
			}
		}
        // Highlights the stored gender once before the pending values are reset below; the buttons
        // are repainted afterwards.
        setGenderSelectedBtn(PhotoScreenCondition.getInstance().getGender());
        
        // Clearing the pending status makes initComponentValue and the unit-picker launch in
        // onClick read the committed unit fields until a new status is set again.
        PhotoScreenCondition.getInstance().copyNewValue(); 
        PhotoScreenCondition.getInstance().setNewStatus(null);//清楚学时顺序和性别选择
        // From here the buttons show the committed order and gender from getOrder and getGender,
        // not the pending ones.
        setOrderSelectedBtn(PhotoScreenCondition.getInstance().getOrder());
        setGenderSelectedBtn(PhotoScreenCondition.getInstance().getGender());
        
        // Registered on every initComponent() call. It is released only through
        // UnRegisterObserver(), which runs on confirm, dialog cancel or onDestroy().
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(ACTION_SELECTED_ORG_PROC));
        initEvent();
        
        setActivityTitle(R.string.photoscreen);
        
        // Fills the unit label; because the pending status was just cleared, it shows
        // getSelectedNodeName().
        initComponentValue();
        
        // 5IUP hides both the gender filter and the unit row, so only the sort order stays
        // editable.
        if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP) {
            findViewById(R.id.gender_filter_layout).setVisibility(View.GONE);
            selectUnitlayout.setVisibility(View.GONE);
        } 
        
        // Students never see the unit row, whatever the product.
        if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())
                == ApplicationVariable.IDENTITY.STUDENT) {
            selectUnitlayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void setActivityTitle(String title) {
        titleText.setText(title);
    }
    
    @Override
    protected void setActivityTitle(int resid) {
        titleText.setText(resid);
    }
    
    /**
     * Unregisters mMessageReceiver only on the first call; later calls just leave the flag set.
     */
    private void UnRegisterObserver()
    {
        //取消广播注册
        if (!mbUnRegister)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
        
        mbUnRegister = true;
    }
    @Override
    public void initComponentValue()
    {
        // A pending unit status takes priority over the committed unit name.
        if(PhotoScreenCondition.getInstance().getNewStatus() != null)
        {
            selectedUnitText.setText(PhotoScreenCondition.getInstance().getNewStatusSelectedNodeName());
        }
        else
        {
            selectedUnitText.setText(PhotoScreenCondition.getInstance().getSelectedNodeName());
        }
       
    }
    @Override
    protected void initEvent()
    {
        super.initEvent();
        
        m_btnMostPopular.setOnClickListener(this);
        m_btnRadom.setOnClickListener(this);
        
        schoolmateBtn.setOnClickListener(this);
        schoolmateMateBtn.setOnClickListener(this);
        schoolmateFemateBtn.setOnClickListener(this);
        
        selectUnitlayout.setOnClickListener(this);
        selectedUnitText.setOnClickListener(this);
        
        m_btnReset.setOnClickListener(this);
        m_btnDetermine.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        int nId = v.getId();
        
        // Order values: 1 is most popular and 0 is random. Gender values: 0 is all schoolmates, 1
        // is male and 2 is female. Each tap stores the pending value and repaints its button
        // group.
        if (nId == R.id.photoscreen_btn_most_popular)
        {
            PhotoScreenCondition.getInstance().setNewOrder(1);
            setOrderSelectedBtn(PhotoScreenCondition.getInstance().getNewOrder());
        }
        else if (nId == R.id.photoscreen_btn_radom)
        {
            PhotoScreenCondition.getInstance().setNewOrder(0);
            setOrderSelectedBtn(PhotoScreenCondition.getInstance().getNewOrder());
        }
        
        else if (nId == R.id.photoscreen_btn_schoolmate)
        {
            PhotoScreenCondition.getInstance().setNewGender(0);
            setGenderSelectedBtn(0);
        }
        else if (nId == R.id.photoscreen_btn_schoolmate_female)
        {
            PhotoScreenCondition.getInstance().setNewGender(2);
            setGenderSelectedBtn(2);
        }
        else if (nId == R.id.photoscreen_btn_schoolmate_male)
        {
            PhotoScreenCondition.getInstance().setNewGender(1);
            setGenderSelectedBtn(1);
        }
        
        else if (nId == R.id.photoscreen_unit_text || nId== R.id.photoscreen_unit_layout)
        {
        	Log.d("TIMECOST","ERP 场景5：筛选照片墙的选择部门（部门人数）-Time:"+System.currentTimeMillis());
            Intent intent = new Intent();
            intent.setClass(this, PhotoScreenUnitActivity.class);
            
            // The picker opens on the pending unit if one exists, otherwise on the committed unit
            // and department.
            if(PhotoScreenCondition.getInstance().getNewStatus() != null)
            {
                intent.putExtra("unitid", PhotoScreenCondition.getInstance().getNewStatusUnitid());
                intent.putExtra("departid", PhotoScreenCondition.getInstance().getNewStatusDeitid());
            }
            else
            {
                intent.putExtra("unitid", PhotoScreenCondition.getInstance().getUnitid());
                intent.putExtra("departid", PhotoScreenCondition.getInstance().getDeptid());
            }
            startActivityForResult(intent, REQUEST_DEPTID);
        }
        
        else if (nId == R.id.photoscreen_btn_reset)
        {
            // Reset restores the default values and applies them through validateionChanage, but
            // the screen stays open.
            ResetCondition();
            PhotoScreenCondition.getInstance().validateionChanage();
        }
        else if (nId == R.id.photoscreen_btn_determine)
        {
            // Confirm applies the pending choices before the screen closes.
            PhotoScreenCondition.getInstance().validateionChanage();
            
            // The receiver is released before finish(); onDestroy() also releases it when the
            // screen is closed another way.
            UnRegisterObserver();
            finish();
        }
        
    }
    
    /**重置过滤条件*/
    private void ResetCondition()
    {
        // initNewValue then copyNewValue reset the condition; order and gender are then forced to
        // 0 (random, all schoolmates), and the label goes back to the committed unit name.
        PhotoScreenCondition.getInstance().initNewValue();
        PhotoScreenCondition.getInstance().copyNewValue();      
       
        PhotoScreenCondition.getInstance().setNewOrder(0);
        setOrderSelectedBtn(PhotoScreenCondition.getInstance().getNewOrder());
        PhotoScreenCondition.getInstance().setNewGender(0);
        setGenderSelectedBtn(0);
        selectedUnitText.setText(PhotoScreenCondition.getInstance().getSelectedNodeName());
    }
    
    public void setOrderSelectedBtn(int iOrder)
    {
        // Both buttons are blanked first, so exactly one stays highlighted, or none for a value
        // other than 0 or 1. For example, iOrder 1 gives the most-popular button the right-edge
        // drawable.
        m_btnMostPopular.setBackgroundResource(R.drawable.bt_blank);
        m_btnRadom.setBackgroundResource(R.drawable.bt_blank);
        
        switch(iOrder)
        {
            case 1:
                m_btnMostPopular.setBackgroundResource(R.drawable.xy_photowall_select_right);
                break;
            case 0:
                m_btnRadom.setBackgroundResource(R.drawable.xy_photowall_select_left);
                break;
        }
    }
    
    public void setGenderSelectedBtn(int gender)
    {
        // All three are blanked first so only the matching gender is highlighted; for example, 2
        // marks the female button with the right-edge drawable.
        schoolmateBtn.setBackgroundResource(R.drawable.bt_blank);
        schoolmateMateBtn.setBackgroundResource(R.drawable.bt_blank);
        schoolmateFemateBtn.setBackgroundResource(R.drawable.bt_blank);
         
        switch(gender)
        {
            case 0:
                schoolmateBtn.setBackgroundResource(R.drawable.xy_photowall_select_left);
                break;
            case 1:
                schoolmateMateBtn.setBackgroundResource(R.drawable.xy_photowall_select_middle);
                break;
            case 2:
                schoolmateFemateBtn.setBackgroundResource(R.drawable.xy_photowall_select_right);
                break;
        }
    }
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reads the three extras sent by SearchDepartActivity's row listener; a missing int
            // extra comes back as 0 from getInt. Refreshing afterwards shows the node name that
            // was just stored.
            Bundle bundle = intent.getExtras();
            
            PhotoScreenCondition.getInstance().setUnitParam(bundle.getInt("unitid"), bundle.getInt("departid"), bundle.getString("nodename"));

            initComponentValue();
        }
    };
	
}
