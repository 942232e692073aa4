/*
 * Maps an organization registration type to one of three group names. The names are read from the
 * psp_group string array resource of the application context.
 */
package com.nd.android.u.cloud.plugin.publicnumber;

import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.publicNumber.controller.outInterface.IPublicGroup;
import com.product.android.business.ApplicationVariable;

/**
 * 公众账号分组资源
 */
public class PublicGroupImpl implements IPublicGroup {

    private final static int SCHOOL = 0;
    private final static int CLUB = 1;
    private final static int LIFE = 2;

    @Override
    public String[] getGroupNames() {
        return ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.psp_group);
    }

    /**
     * The array is reread on each call. Type 6 selects index 0, type 7 selects index 1, and any
     * other value (for example 3) falls to index 2, so the array needs at least three entries or
     * this throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getGroupName(int oapRegType) {
        String[] names = getGroupNames();
        String groupName;
        switch (oapRegType) {
        case 6:
            groupName = names[SCHOOL];
            break;
        case 7:
            groupName = names[CLUB];
            break;
        default:
            groupName = names[LIFE];
            break;
        }
        return groupName;
    }

}
