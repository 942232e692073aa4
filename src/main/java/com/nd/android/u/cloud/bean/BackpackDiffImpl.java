/*
 * Supplies the backpack module with values for this app: the coin icon, the user's score, and the
 * title array and contact list used when choosing recipients. Both recipient methods branch on
 * whether the current user's type maps to STAFF. Staff get the department list and title set 2;
 * everyone else gets the class list.
 */
package com.nd.android.u.cloud.bean;

import android.content.Context;

import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.ErpGrowUpInfo;
import com.nd.android.backpacksystem.interfaces.InterfaceForDifference;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.commonInterface.task.OapScore;

import java.util.ArrayList;
import java.util.List;

public class BackpackDiffImpl implements InterfaceForDifference
{
	@Override
	public int getCoinIcon()
	{
		return R.drawable.icon_bottom_xiaoyou_coin;
	}

	
	@Override
	public ErpGrowUpInfo getCoinAndScore(Context ctx)
	{
		ErpGrowUpInfo growUpInfo = new ErpGrowUpInfo();
		
		// The coin count is fixed at 0; only the score is filled in.
		growUpInfo.mNdCoin = 0;

		// 通过任务模块获取积分
		BaseCommonStruct bcStruct = new BaseCommonStruct();
		bcStruct.lPara = ApplicationVariable.INSTANCE.getOapUid();
    	int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, 81004, bcStruct);
    	// Only a return of 0 counts as success; otherwise mAvailableJF keeps its default.
    	if (ret == 0)
    	{
    		OapScore oapScore = (OapScore)bcStruct.obj2;
    		growUpInfo.mAvailableJF = oapScore.getTotalmoney();
    	}

		return growUpInfo;
	}


	@Override
	public int getSelectPersonForSendTabTitle()
	{
		if ( ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF )
		{
			return R.array.select_person_for_send_tab_title2;
		}
		else
		{
		    return R.array.select_person_for_send_tab_title;
		}
	}


	@Override
	public List<OapUserSimple> getDepartmentList()
	{
		if ( ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF )
		{
			return BackpackCallOtherModel.getDepartmentUserSimpleList();
		}
		else
		{
			return getClassList();
		}
	}
	
	
	/**
	 * 根据学生取班级列表
	 * @return 班级列表
	 */
	private ArrayList<OapUserSimple> getClassList()
	{
		BaseCommonStruct bcStruct = new BaseCommonStruct();
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10324, bcStruct);
		// Any failure, or a result that is not an ArrayList, yields a new empty list, so this path
		// never returns null.
		if (ret == 0 && bcStruct.obj2 != null && bcStruct.obj2 instanceof ArrayList)
		{
			return (ArrayList<OapUserSimple>)bcStruct.obj2;
		}
		
		return new ArrayList<OapUserSimple>();
	}
}
