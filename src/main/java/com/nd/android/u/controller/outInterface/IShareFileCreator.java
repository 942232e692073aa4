package com.nd.android.u.controller.outInterface;

import com.nd.android.u.controller.innerInterface.IShareFile;

/**
 * Supplies the IShareFile implementation for a message type.
 */
public interface IShareFileCreator {
    public IShareFile getShareFileInterface(int msgType);
}
