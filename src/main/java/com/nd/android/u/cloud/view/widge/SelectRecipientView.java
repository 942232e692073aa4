/*
 * Shows one contact as a row with name, signature, avatar and a checkbox, and keeps a caller-owned
 * list of selected contacts in step with the box. A contact whose fid appears in the given group
 * relations cannot be selected; a toast explains why and the box stays or goes back to unchecked.
 * The selection list is shared with the caller, and the row's contact is bound by
 * initComponentValue, which must run before any tap. The row tap and the checkbox both lead to the
 * same add or remove on the list. Unlike the class and section rows, no Handler is notified.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientView extends LinearLayout{
	/**
	 * At most 20 contacts: an add is refused when the list already holds more than 19.
	 */
	private static final int maxnum = 19;
    private Context mcontext;
    
    private LinearLayout userLayout;
    private TextView usernameText;
    private CheckBox recipient_cb;
    private TextView phoneText;
    private ImageView faceImg;
    private SearchContract user;
    private List<OapGroupRelation> grouplist;

    private ArrayList<SearchContract>  selectcontractlist;
    
	private ProfileHeadImageCacheCallback callback;
	
	public SelectRecipientView(Context context,ProfileHeadImageCacheCallback callback, ArrayList<SearchContract>  list,List<OapGroupRelation> group) {
		super(context);
		grouplist = group;
		selectcontractlist=list;
		mcontext = context;
		this.callback = callback;
		getView();
	}
	
	public void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.select_recipient_item, this, true);
		userLayout = (LinearLayout) findViewById(com.android.u.weibo.R.id.user_item_layout);
		usernameText = (TextView) findViewById(R.id.phonecontact_item_tx_name);
        faceImg = (ImageView) findViewById(R.id.user_item_img_face);
        phoneText = (TextView) findViewById(R.id.phonecontact_item_tx_phoneNumber);
        recipient_cb = (CheckBox) findViewById(R.id.recipient_cb);
		userLayout.setOnClickListener(myonclicklistener);
		recipient_cb.setOnCheckedChangeListener(myCheckedListener);
	}
	
	/**
	 * Linear scan of the group relations by fid; a null group list means no contact is blocked.
	 */
	private boolean isGroupContainUser(SearchContract user){
		if(grouplist!=null){
			for(OapGroupRelation groupdetail:grouplist){
				if(user.getFid()==groupdetail.getFid())
					return true;
			}
		}
		return false;
	}
	//初始化同意列表界面对象值
    public void initComponentValue(SearchContract searchcontract) {
    	if(searchcontract!=null){
    		long fid = searchcontract.getFid();
    		for(SearchContract olduser:selectcontractlist){
    			if(fid == olduser.getFid()){
    				searchcontract = olduser;
    				break;
    			}
    		}
    		
    		// user is set before setChecked below, because that call fires myCheckedListener,
    		// which reads user.
    		user = searchcontract;
    		usernameText.setText(StringUtils.getFliteStr(user.getUsername()));
    		phoneText.setText(StringUtils.getFliteStr(user.getSignature()));
    		
    		// The avatar is looked up by the contact's fid together with its system avatar value.
    		HeadImageLoader.displayImage(fid, user.getSysavatar(), faceImg);
    		if(user.isChecked()){
    			recipient_cb.setChecked(true);
    		}else
    			recipient_cb.setChecked(false);
    	}
    }
	
	protected OnClickListener myonclicklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(recipient_cb.isChecked()){
				user.setChecked(false);
    			if(selectcontractlist.contains(user)){
    				selectcontractlist.remove(user);
    			}
				recipient_cb.setChecked(false);
			}else{
				// The box is unchecked on this branch, so setChecked(false) for a grouped contact
				// changes nothing and fires no listener; only the toast shows.
				if(isGroupContainUser(user)){
					recipient_cb.setChecked(false);
                    ToastUtils.display(mcontext, R.string.one_exist_in_the_group);
				}else if(!selectcontractlist.contains(user)){
					if(selectcontractlist.size()>maxnum){
						recipient_cb.setChecked(false);
						ToastUtils.display(mcontext, R.string.group_member_max_20);
                    	return;
					}
                    user.setChecked(true);
                    selectcontractlist.add(user);
                    // Checking the box fires myCheckedListener, which finds the contact already in
                    // the list and does not add it again.
                    recipient_cb.setChecked(true);
				}else
				recipient_cb.setChecked(true);
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				// When the box was just checked for a contact already in a group,
				// setChecked(false) re-enters this listener with false, which clears the flag and
				// removes the contact if it was listed.
				if(isGroupContainUser(user)){
					recipient_cb.setChecked(false);
                    ToastUtils.display(mcontext, R.string.one_exist_in_the_group);
				}else if(!selectcontractlist.contains(user)){
					if(selectcontractlist.size()>maxnum){
						recipient_cb.setChecked(false);
						ToastUtils.display(mcontext, R.string.group_member_max_20);
                    	return;
					}
                    user.setChecked(true);
                    selectcontractlist.add(user);
				}
			}else{
				user.setChecked(false);
				if(selectcontractlist.contains(user)){
					selectcontractlist.remove(user);
				}
			}
		}
	};
}
