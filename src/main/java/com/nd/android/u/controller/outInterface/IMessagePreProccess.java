package com.nd.android.u.controller.outInterface;

import ims.bean.NDMessage;

/**
 * Receives an NDMessage for preprocessing and returns a boolean result.
 */
public interface IMessagePreProccess
{
    public boolean preProccess(NDMessage nmsg);
}
