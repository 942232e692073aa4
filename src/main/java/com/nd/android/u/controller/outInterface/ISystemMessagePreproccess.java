package com.nd.android.u.controller.outInterface;

import ims.bean.NDMessage;

/**
 * Processes a system NDMessage and returns a boolean result.
 */
public interface ISystemMessagePreproccess {
    public boolean proccess(NDMessage nmsg);
}
