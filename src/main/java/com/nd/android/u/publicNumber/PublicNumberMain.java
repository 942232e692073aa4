/*
 * Wires the public-account feature into the chat framework at startup. init stores the configured
 * URL base, then registers this module's database creators, message parser, contact, message and
 * data-supplier creators, a state observer and a group supplier with the shared factories. Most
 * registrations use the same message type, so the framework sends that type here. A separate
 * static holder keeps an IPublicGroup set by other code and returns it unchanged.
 */
package com.nd.android.u.publicNumber;

import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.DataSupplierFactory;
import com.nd.android.u.controller.factory.GroupFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.publicNumber.business.db.PublicNumberInfoDb;
import com.nd.android.u.publicNumber.business.db.PublicNumberMenuDb;
import com.nd.android.u.publicNumber.business.db.PublicNumberMessageDb;
import com.nd.android.u.publicNumber.controller.PublicNumberLoginManager;
import com.nd.android.u.publicNumber.controller.PublicNumberMessageParser;
import com.nd.android.u.publicNumber.controller.outInterface.IPublicGroup;
import com.nd.android.u.publicNumber.publicNumberInterfaceImpl.PublicNumberCommonInterImpl;
import com.nd.android.u.publicNumber.ui.PublicNumberContactCreator;
import com.nd.android.u.publicNumber.ui.PublicNumberDataSupplierCreator;
import com.nd.android.u.publicNumber.ui.PublicNumberMessageCreator;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.CommonInterfaceManager;

import ims.outInterface.MessageParserFactory;

public class PublicNumberMain {
   public static void init(){
      // message type of public number users
      int type = 5;
      // BASE starts empty in PublicNumberConst, so it has to be set here before any code formats a
      // public-number URL from it.
      PublicNumberConst.PUBLIC_NUMBER_URL.BASE = ChatConfiguration.INSTANCE.PUBLIC_NUMBER_URL;
      // The message database is keyed by the message type, while the info and menu tables use
      // PUBLIC_INFO and PUBLIC_MENU (101 and 102), so the three creators get distinct keys.
      ChatDaoFactory.getInstance().registDbCreator(type, new PublicNumberMessageDb());
      ChatDaoFactory.getInstance().registDbCreator(PublicNumberConst.PUBLIC_INFO, new PublicNumberInfoDb());
      ChatDaoFactory.getInstance().registDbCreator(PublicNumberConst.PUBLIC_MENU, new PublicNumberMenuDb());
      MessageParserFactory.INSTANCE.registMessageParser(PublicNumberMessageParser.PublicNumberParseCmd.class, new PublicNumberMessageParser());
      ContactFactory.INSTANCE.registContactCreator(type, new PublicNumberContactCreator());
      MessageFactory.INSTANCE.registMessageCreator(type, new PublicNumberMessageCreator());
      DataSupplierFactory.INSTANCE.registDataSupplier(type, new PublicNumberDataSupplierCreator());
      CommonInterfaceManager.INSTANCE.registStateObserver(13, new PublicNumberCommonInterImpl());
      GroupFactory.INSTANCE.registGroupsupplier(type, new PublicNumberLoginManager());
      // Links PublicNumberParseCmd back to the same type used for the registrations above, so a
      // change to the type must reach both places.
      ChatGlobalVariable.getInstance().messageTypeMap.put(PublicNumberMessageParser.PublicNumberParseCmd.class, type);
      Configuration.ISEXITPSP = true;
   }
   
   /**
    * Holds null until setGroupInterface is called, so callers of getGroupInerface must handle
    * null.
    */
   private static IPublicGroup mGroupInterface = null;
   
   public static void setGroupInterface(IPublicGroup groupInterface){
      mGroupInterface = groupInterface;
   }
   
   public static IPublicGroup getGroupInerface(){
      return mGroupInterface;
   }
}
