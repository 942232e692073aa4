/*
 * Builds a PublicNumberDataSupplier from typeId alone, turned into text by string concatenation,
 * so 1001 becomes "1001"; groupType, uiType and generateId are ignored.
 */
package com.nd.android.u.publicNumber.ui;

import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.outInterface.IDataSupplierCreator;
import com.nd.android.u.publicNumber.ui.dataSupplier.PublicNumberDataSupplier;

public class PublicNumberDataSupplierCreator implements IDataSupplierCreator {

    @Override
    public IUIDataSupplier getDataSupplier(int groupType, long typeId, int uiType, String generateId) {
        return new PublicNumberDataSupplier(typeId + "");
    }
}
