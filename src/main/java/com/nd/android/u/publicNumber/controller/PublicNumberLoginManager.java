/*
 * Supplies followed public accounts as groups and logs them in. getGroupList reads the followed
 * accounts from the local database and copies them into an IGroup list. loginAllGroup calls
 * loginInit on each group it is given. If it gets none, it fetches the followed list from the
 * server on a background pool thread, reads the database again and logs in whatever it then finds.
 */
package com.nd.android.u.publicNumber.controller;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.controller.innerInterface.IGroupSupplier;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;

import ims.outInterface.IGroup;

import java.util.ArrayList;

public class PublicNumberLoginManager implements IGroupSupplier{

   @Override
   public ArrayList<IGroup> getGroupList() {
      ArrayList<PublicNumberInfo> pspInfos = PublicNumberController.getMyFocusPublicNumberFromDb();
      ArrayList<IGroup> groups = new ArrayList<IGroup>();
      // PublicNumberInfo is an IGroup, so each element is added as it is. The new list only widens
      // the element type.
      for(IGroup group : pspInfos){
         groups.add(group);
      }
      return groups;
   }

   @Override
   public void loginAllGroup(ArrayList<IGroup> groups) {
      if(groups != null && !groups.isEmpty()){
         for(IGroup group : groups){
            group.loginInit();
         }
      }else{
         // nothing cached locally: fetch the followed accounts from the server first
         NdExecutors.getBackgroundThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
               PublicNumberController.getMyFocusPublicNumberFromServer();
               ArrayList<IGroup> groups = getGroupList();
               // This check ends the recursion: if the server fetch stored nothing, the call stops
               // instead of scheduling another fetch.
               if(!groups.isEmpty()){
                  loginAllGroup(groups);
               }
            }
         });
      }
   }

}
