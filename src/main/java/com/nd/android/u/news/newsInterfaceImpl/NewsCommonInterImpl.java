/*
 * Receives calls routed from other modules and answers with a status code. It returns 0 for an
 * accepted id and -2 when the application context is not yet set. Id 142001 without an Activity in
 * obj1 gets -1, and any other id gets -1001.
 */
package com.nd.android.u.news.newsInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;

public class NewsCommonInterImpl implements ICommonInterObserver{

    @Override
    public int onCommonInterModelProc(int dClientID, BaseCommonStruct param) {
        Context applicationContext = ApplicationVariable.INSTANCE.applicationContext;

        if (applicationContext == null) {
            Log.e("NewsCommonInterImpl", "id:" + dClientID + " applicationContext is null");
            return -2;
        }
        switch (dClientID) {

            // 需要传入Activity
            case 142001:

                // instanceof is false for null, so this test alone would also reject a null obj1.
                // A valid Activity falls through the break to return 0.
                if (param.obj1 == null || !(param.obj1 instanceof Activity))
                    return -1;

                break;

            default:
                return -1001;
            }
        return 0;
    }

}
