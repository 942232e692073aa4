/*
 * Receives commands from other modules through ICommonInterObserver and serves them inside this
 * module. onCommonInterModelProc routes each command id by range to a community, team or post
 * handler. Each handler switches on the exact id, checks the struct fields it needs, then either
 * starts an activity, calls the community operator, or writes a result back into the same struct
 * (obj1 or obj2) for the caller to read. Return codes follow one scheme: 0 for success, -1 for bad
 * input, -1001 for an unknown id, and other negatives for handler-specific failures. The
 * constructor initialises the SchoolLifeGlobal singleton with the given context before any command
 * can reach this instance.
 */
package com.nd.schoollife.schoollifeinterfaceImpl;

import android.content.Context;
import android.content.Intent;

import com.nd.schoollife.common.bean.CommunityErrorBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.community.activity.CreateCommunityActivity;
import com.nd.schoollife.ui.team.activity.CreateTeamActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SchoolLifeCommonInterImpl implements ICommonInterObserver {

     public SchoolLifeCommonInterImpl(Context ctx) {
          SchoolLifeGlobal.getInstance().init(ctx);
     }

     @Override
     public int onCommonInterModelProc(int id, BaseCommonStruct msg) {

          // -501 is overwritten on every path, since all three ranges and the else branch assign
          // ret.
          int ret = -501;

          // Both bounds are inclusive, which matches the half-open ranges in the comments: 151999
          // goes to community and 152000 goes to team.
          if (id >= 151000
                  && id <= 151999) {
               // [151000,152000)为社区

               ret = InterProcessCommunityProcess( id, msg);

          } else if (id >= 152000
                  && id <= 152999) {
               // [152000,153000) 为团队

               ret = InterProcessTeamProcess(id, msg);

          } else if (id >= 153000
                  && id <= 153999) {

               ret = InterProcessPostProcess(id, msg);

          } else {
               // Ids outside 151000 to 153999 return -1001, the same code each sub-handler uses
               // for an unknown id within its own range.
               ret = -1001;
          }
          return ret;
     }

     /**
      * 对于外部进程的校园生活社区处理
      * 
      * @param id
      * @param msg
      * @return
      */
     private int InterProcessCommunityProcess(int id, BaseCommonStruct msg) {

          int ret = -501;

          switch (id) {
          // Approves or rejects a join request: lPara carries the community id, obj1 the applicant
          // uid as a Long, bPara the decision and sPara an optional note.
          case 151002: {
               // A missing struct, a non-Long obj1 or a non-positive id returns -1 before any
               // request is made.
               if (msg == null || msg.obj1 == null
                       || !(msg.obj1 instanceof Long) || msg.lPara <= 0) {
                    ret = -1;
               } else {
                    long communityId = msg.lPara;
                    boolean approval = msg.bPara;
                    String info = msg.sPara;
                    long uid = (Long) msg.obj1;
                    SchoolLifeResultBase result = OperatorFactory.getInstance()
                            .getCommunityOperator()
                            .approvalJoinCommunity(communityId, uid, approval, info);
                    long resultCode = result.getResultCode();

                    // Result code -100 maps to -3 and 200 to success; any other code becomes -2
                    // with the details in msg.obj2.
                    if (resultCode == -100L) {
                         ret = -3;
                    } else if (resultCode == 200L) {
                         ret = 0;
                    } else {
                         String businessErrorCode = "";
                         String resultMsg ="";
                         // Business errors carry the server's code and message when the error bean
                         // is a CommunityErrorBean; otherwise they get a fixed message and code
                         // -998. Non-business failures only get a network-error message.
                         if(result.isBusinessError()){//若是业务异常，业务错误码与错信息随着返回
                              Object errObj = result.getErrorBean();
                              if(errObj!=null && errObj instanceof CommunityErrorBean){
                                   resultMsg = ((CommunityErrorBean) errObj).getErr_msg();
                                   businessErrorCode = ((CommunityErrorBean) errObj).getError_code();
                              }else{
                                   resultMsg = "审批失败~";
                                   businessErrorCode = "-998";
                              }
                         }else{//网络错误返回对应错误信息
                              resultMsg = "网络请求出错啦~";
                         }

                         // The error is nested in a new struct stored in msg.obj2: obj1 holds the
                         // business code as a String and sPara the message, so the caller reads
                         // both there when ret is -2.
                         BaseCommonStruct errorResult = new BaseCommonStruct();
                         errorResult.obj1 = businessErrorCode;
                         errorResult.sPara = resultMsg;
                         msg.obj2 = errorResult;
                         ret = -2;
                    }
               }
          }
               break;

          // Opens the community home page; obj1 must be a Context and lPara a positive community
          // id.
          case 151001: {
               if (msg == null || msg.obj1 == null
                       || !(msg.obj1 instanceof Context) || msg.lPara <= 0) {
                    ret = -1;
               } else {
                    long communityId = msg.lPara;
                    Context activity = (Context) msg.obj1;
                    if (communityId <= 0 || activity == null
                            || !(activity instanceof Context)) {
                         ret = -1;
                    } else {
                         // The id goes under the same extra key that the team home page uses in
                         // case 152001.
                         Intent intent = new Intent(activity,
                                 CommunityHomeActivity.class);
                         intent.putExtra(
                                 "LONG_TEAM_OR_COMMUNITY_ID",
                                 communityId);
                         activity.startActivity(intent);
                         ret = 0;
                    }
               }

          }
               break;

          // Collects the IM group id of every community the user has joined, fetching 100 per
          // page, and returns them as a List<Long> in msg.obj1; this case reads no input from msg.
          case 151003: {
               int page = 1;
               List<Long> idsList = new ArrayList<Long>();
               Map<Long, String> map = new HashMap<Long, String>();
               ICommunityOperator commOperator = OperatorFactory.getInstance().getCommunityOperator();
               ResultCommunityInfoList obj = commOperator.getMyJoinedCommunity(page,100);
               // If the first page is null, the map stays empty and an empty list is still
               // returned with ret 0.
               if (obj != null) {
                    int total = obj.getTotal();
                    List<CommunityInfoBean> commList = obj.getList();//每页默认100条
                    if (commList != null) {
                         for (CommunityInfoBean tmp : commList) {
                              // Ids are map keys, so a group id seen on several pages ends up in
                              // the list once.
                              map.put(tmp.getIm_gid(), "");
                         }
                         // Later pages are fetched only when total exceeds 100, and the loop stops
                         // once page*100 reaches total. For example, with total 250, pages 2 and 3
                         // are fetched, then 3*100 is not below 250 and the loop ends.
                         if (100 < total) {
                              do {
                                   page++;
                                   obj = commOperator.getMyJoinedCommunity(page,100);
                                   // A null page result is skipped like an empty page.
                                   commList = obj != null ? obj.getList() : null;//每页默认100条
                                   if (commList != null) {
                                        for (CommunityInfoBean tmp : commList) {
                                             if (!map.containsKey(tmp.getIm_gid())) {
                                                  map.put(tmp.getIm_gid(), "");
                                             }
                                        }
                                   }

                              } while (page * 100 < total);
                         }
                    }
               }

               // The list order is whatever the HashMap's key iteration yields.
               if (!map.isEmpty()) {
                    Iterator<Long> iter = map.keySet()
                            .iterator();
                    while (iter.hasNext()) {
                         idsList.add(iter.next());
                    }
               }
               msg.obj1 = idsList;
               ret = 0;
          }
               break;

          // Opens the create-community page; only a Context in obj1 is required.
          case 151004: {
               if (msg == null || msg.obj1 == null
                       || !(msg.obj1 instanceof Context)) {
                    ret = -1;
               } else {
                    Context activity = (Context) msg.obj1;
                    Intent intent = new Intent(activity,
                            CreateCommunityActivity.class);
                    activity.startActivity(intent);
                    ret = 0;
               }
          }
               break;
          // Resolves a community avatar path from the key in sPara and the community id in lPara
          // and returns it in msg.obj2; only sPara is checked, lPara is passed as given.
          case 151005: {
               if (msg == null || msg.sPara == null) ret = -1;
               else{
                    long communityID = msg.lPara;
                    String key = msg.sPara;
                    String  avatarPath = CommunityUtils.getAvatarPathByKey(communityID,key);
                    msg.obj2 = avatarPath;
                    ret = 0;
               }

          }
               break;
          default: {
               ret = -1001;
          }
               break;
          }

          return ret;

     }

     /**
      * 对于外部进程处理
      * 
      * @param id
      * @param msg
      * @return
      */
     private int InterProcessTeamProcess(int id, BaseCommonStruct msg) {

          // -2 is only a starting value; every case and the default overwrite it.
          int ret = -2;

          switch (id) {
          // Opens a team's home page, with lPara as the team id and obj1 as the Context.
          case 152001: {
               long teamId = msg.lPara;
               Context activity = (Context) msg.obj1;

               // A non-positive team id or a null context returns -1 without starting anything.
               if (teamId <= 0 || activity == null || !(activity instanceof Context)) {
                    ret = -1;
               } else {
                    Intent intent = new Intent(activity, TeamHomeActivity.class);
                    intent.putExtra(
                            "LONG_TEAM_OR_COMMUNITY_ID",
                            teamId);
                    activity.startActivity(intent);
                    ret = 0;
               }
          }
               break;
          // Builds the team avatar URL from the key in sPara alone and hands it back in msg.obj2.
          case 152003: {

               if (msg == null || msg.sPara == null) ret = -1;
               else{
                    String key = msg.sPara;
                    String avatarUrl = TeamUtils.getTeamAvatarUrl(key);
                    msg.obj2 = avatarUrl;
                    ret = 0;
               }

          }
               break;
          // Opens the create-team page from the Context in obj1, returning -1 when it is absent or
          // not a Context.
          case 152002: {// 创建团队
               if (msg == null || msg.obj1 == null
                       || !(msg.obj1 instanceof Context)) {
                    ret = -1;
               } else {
                    Context activity = (Context) msg.obj1;
                    Intent intent = new Intent(activity, CreateTeamActivity.class);
                    activity.startActivity(intent);
                    ret = 0;
               }
          }
               break;
          default:
               ret = -1001;
               break;
          }
          return ret;
     }

     /**
      * Post commands never read msg: 153001 and 153002 return 0 and change nothing, and any other
      * id in the post range returns -1001.
      */
     private int InterProcessPostProcess(int id, BaseCommonStruct msg) {

          int ret = -2;

          switch (id) {
          case 153001:
               ret = 0;
               break;
          case 153002:
               ret = 0;
               break;

          default:
               ret = -1001;
               break;
          }
          return ret;
     }
}
