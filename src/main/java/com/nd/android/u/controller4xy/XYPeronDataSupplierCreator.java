/*
 * Factory that ignores the type and draft arguments and builds a new XYPeronDataSupplier for the
 * given oid on every call.
 */
package com.nd.android.u.controller4xy;

import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.outInterface.IDataSupplierCreator;

public class XYPeronDataSupplierCreator implements IDataSupplierCreator{

	@Override
	public IUIDataSupplier getDataSupplier(int oType, long oid,
			int draftType, String draftString) {
		return new XYPeronDataSupplier(oid);
	}

}
