/*
 * Shows one contact row with a checkbox for choosing recipients and keeps the caller's shared
 * selection list in step with it. A tap on the row and a direct checkbox change both update the
 * SearchContract's checked flag and add it to or remove it from selectcontractlist. Contacts whose
 * fid is already in grouplist are refused, and so is any add once the list holds 20 or more
 * entries. initComponentValue binds a contact, reusing the matching object already in the list,
 * and must run before any tap because both listeners read the bound user.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientView extends LinearLayout {

	private Context mcontext;

	private TextView usernameText;

	private TextView phoneText;

	private ImageView faceImg;

	private CheckBox recipient_cb;

	private LinearLayout userLayout;

	private SearchContract user;

	private ArrayList<SearchContract> selectcontractlist;
	
	private List<OapUser> grouplist;

	private ProfileHeadImageCacheCallback callback;

	/**
	 * The cap test is size > maxnum, so 20 selected entries block the next add while 19 still
	 * allow one, giving at most 20.
	 */
	private static final int maxnum = 19;

	public SelectRecipientView(Context _context, ProfileHeadImageCacheCallback _callback, ArrayList<SearchContract> _selectcontractlist,List<OapUser> _grouplist) {
		super(_context);

		this.grouplist = _grouplist ;
		this.selectcontractlist = _selectcontractlist;
		this.mcontext = _context;
		this.callback = _callback;
		getView();
	}

	public final void getView() {
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			LayoutInflater.from(mcontext).inflate(R.layout.xy_select_recipient_item, this, true);
		} else {
			LayoutInflater.from(mcontext).inflate(R.layout.select_recipient_item, this, true);
		}
		
		userLayout = (LinearLayout) findViewById(R.id.user_item_layout);
		usernameText = (TextView) findViewById(R.id.phonecontact_item_tx_name);
		faceImg = (ImageView) findViewById(R.id.user_item_img_face);
		phoneText = (TextView) findViewById(R.id.phonecontact_item_tx_phoneNumber);
		recipient_cb = (CheckBox) findViewById(R.id.recipient_cb);

		userLayout.setOnClickListener(myonclicklistener);

		recipient_cb.setOnCheckedChangeListener(myCheckedListener);

		if (TextUtils.isEmpty(phoneText.getText())) {
			phoneText.setVisibility(View.GONE);
		}
	}

	protected OnClickListener myonclicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (recipient_cb.isChecked()) {
				user.setChecked(false);

				// setChecked fires myCheckedListener whenever the state changes, and that listener
				// already clears the flag and removes the user, so the contains check below then
				// finds nothing to remove.
				recipient_cb.setChecked(false);

				if (selectcontractlist.contains(user)) {
					selectcontractlist.remove(user);
				}
			} else {
				
				if(isGroupContainUser(user))
				{
					recipient_cb.setChecked(false);
					ToastUtils.display(mcontext, R.string.one_exist_in_the_group) ;
				}
				else if (!selectcontractlist.contains(user)) {
					if (selectcontractlist.size() > maxnum) {
						recipient_cb.setChecked(false);
						ToastUtils.display(mcontext, R.string.group_member_max_20);

						return;
					} else {
						// The user is added before the checkbox is checked, so when
						// myCheckedListener fires for that change it finds the user already in the
						// list and does not add it twice.
						user.setChecked(true);
						selectcontractlist.add(user);
						recipient_cb.setChecked(true);
					}
				} else {
					recipient_cb.setChecked(true);
				}
			}
		}
	};

	/**
	 * Matches by fid only; a null grouplist means no contact is excluded.
	 */
	private boolean isGroupContainUser(SearchContract _user)
	{
		if(grouplist!= null)
		{
			for(OapUser groupdetail : grouplist)
			{
				if(_user.getFid() == groupdetail.getFid())
				{
					return true ;
				}
			}
			return false;
		}
		else
		{
			return false ;
		}
	}
	
	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				if(isGroupContainUser(user)) {
					// Unchecking from inside this listener fires it again with false, which clears
					// the user's flag and removes it from the list if present.
					recipient_cb.setChecked(false);
					ToastUtils.display(mcontext, R.string.one_exist_in_the_group) ;
				}
				else if (!selectcontractlist.contains(user)) {
					if (selectcontractlist.size() > maxnum) {
						recipient_cb.setChecked(false);
						ToastUtils.display(mcontext, R.string.group_member_max_20);

					} else {
						user.setChecked(true);
						selectcontractlist.add(user);

					}
				}	
			} else {
				user.setChecked(false);
				if (selectcontractlist.contains(user)) {
					selectcontractlist.remove(user);
				}
			}

		}
	};

	public final void initComponentValue(SearchContract searchcontract) {
		if (searchcontract != null) {
			long fid = searchcontract.getFid();
			// Swaps in the list's own object with the same fid, so the checked flag and later
			// contains and remove calls act on the instance already selected rather than on a
			// fresh copy.
			for (SearchContract olduser : selectcontractlist) {
				if (fid == olduser.getFid()) {
					searchcontract = olduser;
					break;
				}
			}

			this.user = searchcontract;

			usernameText.setText(StringUtils.getFliteStr(user.getUsername()));
			phoneText.setText(StringUtils.getFliteStr(user.getSignature()));
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				// head photo type 3
				HeadImageLoader.displayCircleImage(fid, (byte) 3,faceImg, HeadImageLoader.mFaceCircleDisplayOptions );
				// For the product type tested in getView, contacts already in grouplist get no
				// checkbox at all; other product types leave its visibility as it was.
				if(isGroupContainUser(user))
				{
					recipient_cb.setVisibility(View.GONE);
				}
				else
				{
					recipient_cb.setVisibility(View.VISIBLE);
				}
			} else {
				HeadImageLoader.displayImage(fid,user.getSysavatar(),faceImg);
			}
			
			// user is assigned before this point because changing the checkbox can fire
			// myCheckedListener, which reads user.
			if (user.isChecked()) {
				recipient_cb.setChecked(true);
			} else {
				recipient_cb.setChecked(false);
			}
			
		}
	}
}
