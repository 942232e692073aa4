/*
 * Calls through the CommonInterfaceManager singleton and checks that they reach the observer
 * registered under the module number, which reads its input from the struct's obj1 and writes its
 * answer into obj2. Module 9 is registered by one test and reset afterwards; module 10 is never
 * registered.
 */
package com.product.android.commonInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonInterfaceManagerTest {

    @After
    public void tearDown() {
        // The manager is process-wide, so module 9's observer is overwritten with null after each
        // test.
        CommonInterfaceManager.INSTANCE.registStateObserver(9, null);
    }

    @Test
    public void callReachesTheObserverRegisteredForTheModule() {
        final UserInfo asked = new UserInfo();
        final BindUser answer = new BindUser();
        final int[] seenId = new int[1];
        CommonInterfaceManager.INSTANCE.registStateObserver(9, new ICommonInterObserver() {
            @Override
            public int onCommonInterModelProc(int id, BaseCommonStruct param) {
                seenId[0] = id;
                assertSame(asked, param.obj1);
                param.obj2 = answer;
                return CIConst.COM_RET_OK;
            }
        });

        // getCurrentUser puts its UserInfo in obj1, sends id 91001 to module 9 and returns what
        // the observer left in obj2.
        assertSame(answer, AllCommonCallOtherModel.MainModel.getCurrentUser(asked));
        assertEquals(91001, seenId[0]);
    }

    @Test
    public void callToAModuleWithoutObserverReportsNoModel() {
        BaseCommonStruct param = new BaseCommonStruct();
        // With no observer under module 10 the call returns COM_RET_NO_MODEL_REGISTER rather than
        // throwing.
        assertEquals(CIConst.COM_RET_NO_MODEL_REGISTER,
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(10, 100001, param));
    }
}
