/*
 * Shows one OapGrade as a row with its grade name and a checkbox, keeping a caller-owned list of
 * selected grades in step with the box. It works the same way as the class row. The list is shared
 * with the caller, and initComponentValue binds the row's grade and must run before any tap. The
 * row tap and the checkbox both update the list, and the optional Handler receives message 1 when
 * the list becomes empty and message 2 when it holds exactly one grade.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.dataStructure.OapGrade;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;

public class SelectSectionView extends LinearLayout{
	/**
	 * Same 20-entry cap: with 20 grades selected the next add is refused with a toast.
	 */
	private static final int maxnum = 19;
	private static final String TAG = "SelectClassView";
	private Context mcontext;
    
    private LinearLayout userLayout;
    private TextView section_name;
    private CheckBox section_radio;
    private OapGrade oapclass;
    private Handler myHandler;
    private ArrayList<OapGrade>  selectcontractlist;
	public SelectSectionView(Context context, ArrayList<OapGrade>  list, Handler myhandler) {
		super(context);
		myHandler = myhandler;
		selectcontractlist=list;
		mcontext = context;
		getView();
	}
	
	public void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.select_section_item, this, true);
		userLayout = (LinearLayout) findViewById(R.id.classitem_layout);
		section_name = (TextView) findViewById(R.id.section_name);
		section_radio = (CheckBox) findViewById(R.id.select_class_item_checkbox);
		userLayout.setOnClickListener(myonclicklistener);
		section_radio.setOnCheckedChangeListener(myCheckedListener);
	}
	
	//初始化同意列表界面对象值
    public void initComponentValue(OapGrade user) {
    	if(user!=null){
    		user.setChecked(false);
    		int gradeid = user.getGradeid();
    		for(OapGrade olduser:selectcontractlist){
    			if(gradeid==olduser.getGradeid()){
    				user = olduser;
    				user.setChecked(true);
    				break;
    			}
    		}
    		
    		// Must be set before setChecked below, which fires myCheckedListener and reads
    		// oapclass.
    		oapclass = user;
    		section_name.setText(StringUtils.getFliteStr(oapclass.getGradename()));
    		if(user.isChecked()){
    			section_radio.setChecked(true);
    		}else
    			section_radio.setChecked(false);
    	}
    }
	
	protected OnClickListener myonclicklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A tap on a checked row removes the grade and unchecks the box; that uncheck fires
			// myCheckedListener, whose contains check finds nothing left to remove.
			if(section_radio.isChecked()){
				oapclass.setChecked(false);
    			if(selectcontractlist.contains(oapclass)){
    				selectcontractlist.remove(oapclass);
    			}
    			
				section_radio.setChecked(false);
				if(selectcontractlist.size() == 0 && myHandler != null){
					myHandler.sendEmptyMessage(1);
				}
			}else{//被点击的user还没被选中
				Log.v(TAG, "MyOnClickListeren checked" );
				if(!selectcontractlist.contains(oapclass)){
					// A refused add leaves the box unchecked, so setChecked(false) here fires no
					// listener.
					if(selectcontractlist.size()>maxnum){
						section_radio.setChecked(false);
						ToastUtils.display(mcontext, R.string.select_period_max_20);
                    	return;
					}
                    oapclass.setChecked(true);
                    selectcontractlist.add(oapclass);
				}
				section_radio.setChecked(true);
				if(selectcontractlist.size() == 1 && myHandler != null){
					myHandler.sendEmptyMessage(2);
				}
			}
		}
	};
	
	/**
	 * Runs for user toggles and for setChecked calls from code; a refused add calls
	 * setChecked(false), which comes back through the else branch.
	 */
	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(!selectcontractlist.contains(oapclass)){
					if(selectcontractlist.size()>maxnum){
						section_radio.setChecked(false);
						ToastUtils.display(mcontext, R.string.select_period_max_20);
                    	return;
					}
                    oapclass.setChecked(true);
                    selectcontractlist.add(oapclass);
				}
				// Message 2 marks the step from an empty list to one grade.
				if(selectcontractlist.size() == 1 && myHandler != null){
					myHandler.sendEmptyMessage(2);
				}
			}else{
				oapclass.setChecked(false);
				if(selectcontractlist.contains(oapclass)){
					selectcontractlist.remove(oapclass);
				}
				// Message 1 marks the list turning empty, e.g. the last selected grade being
				// unchecked.
				if(selectcontractlist.size() == 0 && myHandler != null){
					myHandler.sendEmptyMessage(1);
				}
			}
		}
	};
}
