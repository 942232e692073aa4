/*
 * Dispatches common-interface calls for the public-number module by model ID. It opens the
 * public-number screen or the search screen, reports in param.bPara whether a stored new-PSP
 * counter is zero, and reloads followed public numbers. The int result is 0 for handled or unknown
 * IDs and -1 when a required param or context is missing.
 */
package com.nd.android.u.publicNumber.publicNumberInterfaceImpl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.ui.activity.PspActivity;
import com.nd.android.u.publicNumber.ui.activity.PspInfoSearchActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;

public class PublicNumberCommonInterImpl implements ICommonInterObserver {

    @Override
    public int onCommonInterModelProc(int modelID, BaseCommonStruct param) {
        switch (modelID) {
            case 20072:    //PSP 启动界面
                // obj1 is cast directly here, so the caller must put a Context in it.
                final Context context = (Context) param.obj1;
                startPspActivity(context);
                break;
            case 20074:    //获取是否PSP更新状态
                return getPspUpdateState(param);
            case 21073:    //刷新我关注的公共号
                // The refresh is skipped when obtainPspGroup is 1; either way the call returns 0.
                if(SysParam.getInstance().obtainPspGroup != 1){
                    refreshMyFocusPsp(param);
                }
                break;
            case 20077: //更多界面进入公共号查询页面
                if (param != null && param.obj1 instanceof Context) {
                    Context InfoContext = (Context) param.obj1;
                    Intent intent = new Intent(InfoContext, PspInfoSearchActivity.class);
                    InfoContext.startActivity(intent);
                } else {
                    return -1;
                }
                break;
        }
        return 0;
    }

    private void startPspActivity( Context context) {
        Intent intent = new Intent(context, PspActivity.class);
		// NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP drops any activities
		// above an existing PspActivity in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);

    }

    private int getPspUpdateState(BaseCommonStruct param) {
        if (param != null) {//重置标志位
            param.bPara = false;
        } else {
            return -1;
        }

        StringBuffer stringBuffer = new StringBuffer();
        // The key is the prefix plus sPara, so sPara "42" gives CONFIG_PSP_NEW42. A missing key
        // reads as 0, which sets bPara to true.
        stringBuffer.append("CONFIG_PSP_NEW").append(param.sPara);
        int nPspCount = 0;
        nPspCount = SharedPreferenceHelper.getInstance().loadIntKey(stringBuffer.toString(), 0);
        if (nPspCount == 0) {
            param.bPara = true;
        }

        return 0;
    }

    private void refreshMyFocusPsp(BaseCommonStruct param){
        // With bPara false or a null param, the server is always queried. With bPara true, nothing
        // happens unless a local sid exists, and even then the server is asked only when the
        // database list is empty.
        if (param != null && param.bPara) {//第一次登陆时先查本地，本地没有再从服务器取公共号数据
            String sid = ApplicationVariable.INSTANCE.getLocalSid();
            if (!TextUtils.isEmpty(sid)) {
                final ArrayList<PublicNumberInfo> localPublicNumberInfos = PublicNumberController.getMyFocusPublicNumberFromDb();
                if (localPublicNumberInfos.size() <= 0) {
                    PublicNumberController.getMyFocusPublicNumberFromServer();
                }
            }
        } else {
            //服务端获得公共号信息
            PublicNumberController.getMyFocusPublicNumberFromServer();
        }
    }
}
