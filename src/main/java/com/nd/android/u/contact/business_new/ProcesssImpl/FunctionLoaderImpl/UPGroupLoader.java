/*
 * Implements IGroupLoader without doing any work: loadGroup always returns false and
 * getGroupCatagory returns null.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;

import java.util.List;

/**
 * UP群加载器
 *
 */
public class UPGroupLoader implements IGroupLoader {

    @Override
    public boolean loadGroup(long uid) throws InterruptedException {
        //暂不支持
        return false;
    }

    /**
     * Callers must check for null before iterating, since no empty list is returned.
     */
    @Override
    public List<OapGroupCatagory> getGroupCatagory() {
        //暂不支持
        return null;
    }
}
