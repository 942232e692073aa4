/*
 * Shows a static "no network" screen: after the header base setup succeeds, it loads the
 * netunreach layout, wires the header and sets its title.
 */
package com.nd.android.u.ui.activity.base;

import android.os.Bundle;

import com.nd.android.u.chat.R;
import com.product.android.ui.activity.HeaderActivity;

public class NetUnReachActivity extends HeaderActivity
{
	@Override
	protected boolean _onCreate( Bundle savedInstanceState )
	{
		boolean bRet = true;
		if ( !super._onCreate( savedInstanceState ) )
		{
			bRet = false;
		}
		else
		{
			setContentView( R.layout.netunreach );
			super.initComponent();
			this.setActivityTitle( getString( R.string.net_warn_no_network ) );
			super.initEvent();
		}

		return bRet;
	}
}
