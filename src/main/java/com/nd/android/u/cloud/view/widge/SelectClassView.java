/*
 * Shows one class as a row with its name and a checkbox, and keeps a caller-owned list of selected
 * classes in step with the box. The list passed to the constructor is shared with the caller, so
 * adds and removes here are seen there. initComponentValue binds the row's class object and must
 * run before the row is tapped or toggled, because both listeners use that object. Tapping the row
 * and toggling the box both update the list, and the optional Handler gets message 1 when the list
 * becomes empty and message 2 when it holds exactly one entry.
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
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;

public class SelectClassView extends LinearLayout{
	/**
	 * An add is refused once the list already holds more than 19 entries, so at most 20 classes
	 * can be selected: with 19 selected the twentieth is added, with 20 the next add shows a toast
	 * instead.
	 */
	private static final int maxnum = 19;
	private static final String TAG = "SelectClassView";
	private Context mcontext;
    
    private LinearLayout userLayout;
    private TextView section_name;
    private CheckBox section_radio;
    private OapClass oapclass;
    private Handler myHandler;
    private ArrayList<OapClass>  selectcontractlist;
	public SelectClassView(Context context, ArrayList<OapClass>  list, Handler myhandler) {
		super(context);
		myHandler = myhandler;
		selectcontractlist=list;
		mcontext = context;
		getView();
	}
	
	/**
	 * Inflates the item layout into this view and wires both listeners; the constructor calls it
	 * once.
	 */
	public void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.select_section_item, this, true);
		userLayout = (LinearLayout) findViewById(R.id.classitem_layout);
		section_name = (TextView) findViewById(R.id.section_name);
		section_radio = (CheckBox) findViewById(R.id.select_class_item_checkbox);
		userLayout.setOnClickListener(myonclicklistener);
		section_radio.setOnCheckedChangeListener(myCheckedListener);
	}
	
	//初始化同意列表界面对象值
    public void initComponentValue(OapClass user) {
    	if(user!=null){
    		user.setChecked(false);
    		String classname = user.getClassname();
    		for(OapClass olduser:selectcontractlist){
    			if(classname.equals(olduser.getClassname())){
    				user = olduser;
    				user.setChecked(true);
    				break;
    			}
    		}
    		
    		// oapclass is set before the box changes because setChecked below fires
    		// myCheckedListener, which reads oapclass.
    		oapclass = user;
    		section_name.setText(StringUtils.getFliteStr(oapclass.getClassname()));
    		if(user.isChecked()){
    			section_radio.setChecked(true);
    		}else
        	section_radio.setChecked(false);
    	}
    }
	
	protected OnClickListener myonclicklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// setChecked in either branch fires myCheckedListener when the state actually changes;
			// the contains checks keep that second pass from adding the same object twice.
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
					if(selectcontractlist.size()>maxnum){
						section_radio.setChecked(false);
						ToastUtils.display(mcontext, R.string.select_class_max);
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
	 * Handles direct taps on the box and changes made by code alike; when an add is refused,
	 * setChecked(false) re-enters this listener through the else branch, which clears the flag but
	 * finds nothing to remove.
	 */
	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(!selectcontractlist.contains(oapclass)){
					if(selectcontractlist.size()>maxnum){
						section_radio.setChecked(false);
						ToastUtils.display(mcontext, R.string.select_class_max);
                    	return;
					}
                    oapclass.setChecked(true);
                    selectcontractlist.add(oapclass);
				}
				// Message 2 marks the step from an empty list to one entry, e.g. the first class
				// being checked.
				if(selectcontractlist.size() == 1 && myHandler != null){
					myHandler.sendEmptyMessage(2);
				}
			}else{
				oapclass.setChecked(false);
				if(selectcontractlist.contains(oapclass)){
					selectcontractlist.remove(oapclass);
				}
				// Message 1 marks the list turning empty, e.g. the last selected class being
				// unchecked.
				if(selectcontractlist.size() == 0 && myHandler != null){
					myHandler.sendEmptyMessage(1);
				}
			}
		}
	};
}
