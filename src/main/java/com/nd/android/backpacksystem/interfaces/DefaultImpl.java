/*
 * Supplies the default variant of the differing pieces. The coin icon and the send-target tab
 * titles come from this module's resources, and the coin and score info and the department user
 * list come from BackpackCallOtherModel.
 */
package com.nd.android.backpacksystem.interfaces;

import android.content.Context;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.ErpGrowUpInfo;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.List;

public class DefaultImpl implements InterfaceForDifference {

	@Override
	public int getCoinIcon() {
		return R.drawable.icon_bottom_nd_coin;
	}

	@Override
	public ErpGrowUpInfo getCoinAndScore(Context ctx) {
		return BackpackCallOtherModel.getErpGroupUpInfo(ctx);
	}

	@Override
	public int getSelectPersonForSendTabTitle() {
		// Returns an array resource id, not a single string id.
		return R.array.select_gift_person;
	}

	@Override
	public List<OapUserSimple> getDepartmentList() {
		return BackpackCallOtherModel.getDepartmentUserSimpleList();
	}

}
