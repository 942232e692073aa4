/*
 * Screen for choosing a department. After the base header activity's _onCreate succeeds, it marks
 * OrgDataTransfer for department search, picks a layout by product, reads the unit and department
 * ids from the intent and runs the init steps. initComponent puts the organization fragment into
 * select mode, and initComponentValue shows the title and hides the search box.
 */
package com.nd.android.u.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.PhotoScreenUnitHeaderActivity;
import com.nd.android.u.contact.ui.fragment.OrganizationFragment;
import com.nd.android.u.contact.ui.transfer.OrgDataTransfer;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

public class PhotoScreenUnitActivity extends PhotoScreenUnitHeaderActivity {

	public static final String UNIT_ID = "unitid";
	public static final String DEPART_ID = "departid";
	public static final String NODE_NAME = "nodename";

	private OrganizationFragment mOrgFragment;
	private Context ctx;

	private static final String TAG = PhotoScreenUnitActivity.class.getSimpleName();


	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {

		// If the base setup fails, the method stops before any layout is set and returns false.
		if (!super._onCreate(savedInstanceState)) {
			return false;
		}

		OrgDataTransfer.setSearchDept(true);

		this.ctx = this;

		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_photoscreen_unit);
		}else {
			setContentView(R.layout.photoscreen_unit);
		}
		// If the extras are absent, unitid and deptid keep their current values as defaults.
		unitid = getIntent().getIntExtra(UNIT_ID, unitid);
        deptid = getIntent().getIntExtra(DEPART_ID, deptid);

		// initComponentValue uses titleText and searchEdit, so it runs after initComponent.
		initComponent();
		initEvent();
		initComponentValue();

		return true;
	}

	@Override
	protected final void initEvent() {
		super.initEvent();
	}

	@Override
	protected final void initComponent() {
		super.initComponent();

		mOrgFragment = (OrganizationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_org);
		mOrgFragment.setSelectMode(true);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		titleText.setVisibility(View.VISIBLE);
		setActivityTitle(getResources().getString(R.string.choose_department));
		searchEdit.setVisibility(View.GONE);
	}
}
