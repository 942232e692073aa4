/*
 * Shared base for the public-account table creators: subclasses create mDbOperation lazily, and
 * clear drops it so the next request builds a new one.
 */
package com.nd.android.u.publicNumber.business.db;

import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.outInterface.IDbCreator;

public abstract class AbstracPublicNumberDb implements IDbCreator {

   protected IDbOperation mDbOperation;

   @Override
   public void clear() {
      mDbOperation = null;
   }

}
