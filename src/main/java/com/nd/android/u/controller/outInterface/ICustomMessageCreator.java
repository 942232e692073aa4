package com.nd.android.u.controller.outInterface;

/**
 * Declares no methods; implementers gain only the type itself.
 */
public interface ICustomMessageCreator {


}
