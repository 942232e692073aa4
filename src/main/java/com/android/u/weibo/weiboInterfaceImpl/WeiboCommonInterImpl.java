/*
 * Implements the weibo module's side of a shared common-interface dispatch. A caller passes a
 * numeric function id and a BaseCommonStruct, and onCommonInterModelProc routes the pair through
 * one switch. The cases cover posting, flower counts, follow relations, flower ranks and messages,
 * and opening weibo screens. Inputs arrive in obj1, obj2, iPara, lPara, bPara and sPara, and
 * results are written back into the same struct, mostly obj2, bPara, sPara or iPara, alongside the
 * returned status code. The constructor and several cases read and write static GlobalSetting
 * fields, so that state is process-wide rather than per instance.
 */
package com.android.u.weibo.weiboInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.cropimage.ui.activity.CropImageActivity;
import com.android.u.weibo.flower.ui.activity.SendFlowerManagerActivity;
import com.android.u.weibo.flower.ui.dialog.SendFlowerDialog;
import com.android.u.weibo.weibo.business.comm.NdRelationSdk;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.PostTweetService;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.ui.activity.ContactListActivity;
import com.android.u.weibo.weibo.ui.activity.HashtagsListActivity;
import com.android.u.weibo.weibo.ui.activity.TweetComposeActivity;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.PagingParams;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.IdolList;
import com.product.android.commonInterface.weibo.CommonFriendInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class WeiboCommonInterImpl implements ICommonInterObserver {

    /**
     * Copies the five switches into static GlobalSetting fields and keeps nothing on the instance,
     * so every instance shares these flags and the last one constructed overwrites them.
     */
    public WeiboCommonInterImpl(boolean isNeedLottery,
            boolean isNeedAlbum, boolean isNeedContactInfo, boolean isShow3D,
            boolean isNeedSecretLove) {
        GlobalSetting.gIsNeedLottery = isNeedLottery;
        GlobalSetting.gIsNeedAlbum = isNeedAlbum;
        GlobalSetting.gIsNeedContactInfo = isNeedContactInfo;
        GlobalSetting.mIsShow3D = isShow3D;
        GlobalSetting.gIsNeedSecretLove = isNeedSecretLove;
    }

    /**
     * action is both the request and the reply: each case reads the fields it needs and writes its
     * results back into the same struct before returning the status code.
     */
    @Override
    public int onCommonInterModelProc(int functionId, BaseCommonStruct action) {
        // 返回值：0 成功，-1 参数错误，-2 其他错误，-3 无网络，-1001 未知功能号
        int ret = -1001;

        // Every branch depends on the application context, so a null context returns -2 before the
        // function id is examined, even for ids that would otherwise fall to default.
        Context ctx = ApplicationVariable.INSTANCE.applicationContext;
        if (ctx == null) {
            Log.e("WeiboCommonInterImpl", "id:" + functionId + " applicationContext is null");
            ret = -2;
            return ret;
        }

        switch (functionId) {
            case 30001:
                // 微博发表
                if (action.obj1 instanceof String && action.obj2 instanceof ArrayList<?>) {
                    // Content and image paths travel to PostTweetService as intent extras; 0 only
                    // means the service was started, and the post's outcome is not reported back
                    // through this call.
                    Intent intent = new Intent(ctx, PostTweetService.class);
                    if (action.obj1 != null) {
                        String strCon = (String) action.obj1;
                        intent.putExtra("content", strCon);
                    }
                    if (action.obj2 != null) {
                        ArrayList<String> strList = (ArrayList<String>) action.obj2;
                        intent.putExtra("img_paths", strList);
                    }
                    // The local creation time, in epoch milliseconds, is stamped when the request
                    // is made, not when the service handles it.
                    long localCreateAt = Calendar.getInstance().getTimeInMillis();
                    intent.putExtra("localCreateAt", localCreateAt);
                    ctx.startService(intent);

                    ret = 0;
                } else {
                    ret = -1;
                }
                break;

            case 30002:
                // 任务返回鲜花数量后累加
                if (action == null) {
                    ret = -1;
                    break;
                }
                // Accumulation only happens once a positive count is held: with flowerNum 5 and
                // iPara 3 it becomes 8, but with flowerNum 0 the count stays 0 and ret is still 0.
                if (GlobalSetting.flowerNum > 0) {
                    GlobalSetting.flowerNum += action.iPara;
                }
                ret = 0;
                break;

            case 30003:
                // 设置鲜花数量
                if (action == null) {
                    ret = -1;
                    break;
                }
                // Overwrites the shared count outright; a zero or negative value is stored as
                // given and then stops 30002 from accumulating.
                GlobalSetting.flowerNum = action.iPara;
                ret = 0;
                break;

            case 30004:
                // 从资源后台获取指定广告id的累计获得鲜花数量
                if (action == null) {
                    ret = -1;
                    break;
                }
                // iPara is both input and output: it carries the item id in and the back-system
                // count out, so the caller's id is replaced after this call.
                int num = NdWeiboManager.getInstance(ctx).getItemCountInBacksystem(action.iPara);
                action.iPara = num;

                ret = 0;
                break;

            case 30100:
                // 微吧刷新个人微博列表
                if (action == null) {
                    ret = -1;
                    break;
                }
                // Only stores the flag; whatever reads GlobalSetting.mMyTweetRefresh acts on it
                // later.
                GlobalSetting.mMyTweetRefresh = action.bPara;

                ret = 0;
                break;

            case 30201: {
                // 弹出赠送鲜花对话框
                if (action.obj1 == null || !(action.obj1 instanceof Activity)) {
                    ret = -1;
                    break;
                }

                Activity activity = (Activity) action.obj1;
                // With no network the dialog is not shown: a toast is displayed and -3 is
                // returned.
                if (!NetWorkUtils.JudgeNetWorkStatus(activity)) {
                    ToastUtils.display(R.string.net_warn_no_network);
                    ret = -3;
                    break;
                }

                // obj2 is optional; a missing value or any other type leaves the dialog without a
                // listener.
                ISendFlowerDialogListener listener = null;
                if (action.obj2 instanceof ISendFlowerDialogListener) {
                    listener = (ISendFlowerDialogListener) action.obj2;
                }

                SendFlowerDialog sFDialog = new SendFlowerDialog(activity, listener);
                try {
                    // sPara carries the flower count as text, e.g. "12" gives 12; a null or
                    // non-numeric value makes parseInt throw, and mFlowerNum keeps whatever value
                    // the dialog already had.
                    sFDialog.mFlowerNum = Integer.parseInt(action.sPara);
                } catch (NumberFormatException e) {
                }
                sFDialog.mItemId = action.iPara;
                sFDialog.mFromBackSys = action.bPara;

                // Item id and back-system flag are copied onto the dialog before showDialog runs,
                // and lPara is passed in as its argument.
                sFDialog.showDialog(action.lPara);

                ret = 0;
            }
                break;

            case 31001: {
                // 关注
                ret = -2;
                List<Idol> idolList = null;
                // Fallback text used when followNd returns nothing, or throws an exception with an
                // empty message; a non-empty exception message replaces it.
                String messagestr = ctx.getString(R.string.follow_error);
                try {
                    idolList = NdWeiboManager.getInstance(ctx).followNd(action.lPara);
                } catch (WeiBoException e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        messagestr = e.getMessage();
                    }
                    e.printStackTrace();
                }

                // Success needs a non-empty list back; on either outcome obj2 receives a display
                // string, not the list.
                if (idolList != null && idolList.size() > 0) {
                    ret = 0;
                    action.obj2 = ctx.getString(R.string.follow_success);
                } else {
                    ret = -2;
                    action.obj2 = messagestr;
                }
            }
                break;

            case 31002: {
                // 取消关注
                ret = -2;
                List<Idol> idolList = null;
                try {
                    idolList = NdWeiboManager.getInstance(ctx).unFollowNd(action.lPara);
                } catch (WeiBoException e) {
                    e.printStackTrace();
                }

                // Unlike follow, the exception message is never used; any failure yields the fixed
                // unfollow_error string.
                if (idolList != null && idolList.size() > 0) {
                    ret = 0;
                    action.obj2 = ctx.getString(R.string.unfollow_success);
                } else {
                    ret = -2;
                    action.obj2 = ctx.getString(R.string.unfollow_error);
                }

            }
                break;

            case 31003: {
                // 查询共同好友
                ret = -2;
                // obj1 must be an int[] of exactly two values, and a null or wrong-length array
                // returns -1; the call below passes the second element first and the first element
                // second.
                int[] readDis = (int[]) action.obj1;
                if (readDis == null || readDis.length != 2) {
                    ret = -1;
                } else {
                    ArrayList<CommonFriendInfo> idollist = NdWeiboManager.getInstance(ctx).getCommonFriend(readDis[1],
                            readDis[0]);
                    action.obj2 = idollist;
                    // A null result is still written to obj2, with ret left at -2.
                    if (idollist != null) {
                        ret = 0;
                    }
                }
            }
                break;

            case 31004: {
                // 判断该UID是否是我关注的人
                ret = 0;
                // ret is always 0 here; the answer is carried only in bPara.
                boolean isFriend = NdWeiboManager.getInstance(ctx).checkUidIsMyFolling(action.lPara);
                action.bPara = isFriend;
            }
                break;

            case 31005: {
                // 删除本地缓存的关注人
                ret = 0;
                // 数据库删除
                NdWeiboDatabase.getInstance(ctx).delIdol(action.lPara);
            }
                break;
            case 31006: {
                // 获取我关注的所有人的uid
                ArrayList<Idol> idollist = NdWeiboManager.getInstance(ctx).getFollowingList();
                ArrayList<Long> idlist = new ArrayList<Long>();
                if (idollist != null) {
                    int len = idollist.size();
                    for (int i = 0; i < len; i++) {
                        idlist.add(idollist.get(i).user.uid);
                    }
                }
                action.obj2 = idlist;
                ret = 0;
            }
                break;

            case 31007: {
                // 批量关注
                ret = -2;
                if (action.obj1 == null || !(action.obj1 instanceof List<?>)) {
                    ret = -1;
                } else {
                    // The cast checks only that obj1 is a List; the element types are not checked
                    // at this point.
                    List<Long> uidlist = (List<Long>) action.obj1;
                    List<Idol> idolList = null;
                    try {
                        idolList = NdWeiboManager.getInstance(ctx).followNd(uidlist);
                    } catch (WeiBoException e) {
                        e.printStackTrace();
                    }
                    // ret 0 means at least one follow came back, and bPara tells whether all did:
                    // 3 uids with 2 returned idols give ret 0 and bPara false.
                    if (idolList != null && idolList.size() > 0) {
                        ret = 0;
                        // 如果关注成功的數量跟要關注的數量一致咋成功。否则失败
                        action.bPara = uidlist.size() == idolList.size();
                    }
                }
            }
                break;

            case 31008: {
                // 获取粉丝列表
                if (action.lPara == 0) {
                    ret = -1;
                    break;
                }
                ret = -2;
                if (action.obj1 == null || !(action.obj1 instanceof PagingParams)) {
                    ret = -1;
                } else {
                    PagingParams pagingParams = (PagingParams) action.obj1;
                    IdolList idolList = null;
                    try {
                        // A new NdRelationSdk is created for each request; either caught exception
                        // leaves idolList null, so ret stays -2 and obj2 is not touched.
                        idolList = new NdRelationSdk().getFans(ctx, action.lPara, pagingParams);
                    } catch (WeiBoException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (idolList != null) {
                        ret = 0;
                        action.obj2 = idolList;
                    }

                }
            }
                break;

            case 31101:
                // 微吧送花排行綸
                ret = -2;
                // obj1 must be an int[] of four values; they reach getFlowerRank in the order
                // iParas[0], then lPara, then iParas[1] to iParas[3].
                int[] iParas = (int[]) action.obj1;
                if (iParas != null && iParas.length == 4) {
                    try {
                        action.obj2 = NdWeiboManager.getInstance(ctx).getFlowerRank(iParas[0],
                                action.lPara, iParas[1], iParas[2], iParas[3]);
                        // ret becomes 0 only after getFlowerRank returns, so an exception leaves
                        // -2 and obj2 unchanged.
                        ret = 0;
                    } catch (WeiBoException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = -1;
                }
                break;

            case 31102: {
                // 得到自己鲜花选人卡片上的信息
                ret = 0;
                // Reads the flower message for the logged-in user's uid from the local database,
                // with type 2; only a null result turns the preset 0 into -2.
                FlowerMessageInfo flowerMessage = NdWeiboDatabase.getInstance(ctx)
                        .getFlowerMessageInfo(ApplicationVariable.INSTANCE.getOapUid(), 2);
                if (flowerMessage != null) {
                    action.obj2 = flowerMessage;
                } else {
                    ret = -2;
                }
            }
                break;

            case 31103: {
                // 获取指定用户在微吧中的鲜花信息
                ret = 0;
                try {
                    // Only a WeiBoException sets -2; a null return is still reported as 0 with
                    // null in obj2.
                    action.obj2 = NdWeiboManager.getInstance(ctx)
                            .getUserFlowerInfo(action.lPara);
                } catch (WeiBoException e) {
                    e.printStackTrace();
                    ret = -2;
                }
            }
                break;

            case 31104:
                // 獲取排行榜广告信息
                action.obj2 = NdWeiboManager.getInstance(ctx).getRankAdData();
                if (action.obj2 != null) {
                    ret = 0;
                } else {
                    ret = -2;
                }
                break;

            case 31105:
                // 送花寄语
                if (action == null || action.lPara == 0) {
                    ret = -1;
                    break;
                }
                try {
                    FlowerMessageInfo result = NdWeiboManager.getInstance(ctx).getFlowerMessage(
                            action.lPara, 2);
                    if (result == null) {
                        ret = -2;
                        break;
                    }
                    ret = 0;
                    // sPara is replaced only for content type 0 with non-empty text; other results
                    // still return 0 and leave sPara as the caller passed it.
                    if (result.contentType == 0 && !TextUtils.isEmpty(result.msg_text)) {
                        action.sPara = result.msg_text;
                    }

                } catch (WeiBoException e) {
                    e.printStackTrace();
                    ret = -2;
                }
                break;

            case 32101:
                // 跳转微吧个人主页
                if (action.obj1 == null || !(action.obj1 instanceof Activity)) {
                    ret = -1;
                    break;
                }
                ret = 0;
                // lPara and iPara are forwarded unchanged to the profile helper.
                WeiboActivityUtils
                        .toTweetProfileActivity((Activity) action.obj1, action.lPara, action.iPara);
                break;

            case 32102:
                // 跳转微吧裁剪页面
                int[] outputSize = (int[]) action.obj2;
                if (action.obj1 == null || !(action.obj1 instanceof Activity) || outputSize == null
                        || outputSize.length != 2) {
                    ret = -1;
                    break;
                }
                ret = 0;
                Activity activity = (Activity) action.obj1;
                Intent intent = new Intent(activity, CropImageActivity.class);
                intent.setClass(activity, CropImageActivity.class);

                // obj2 supplies the crop output width and height in that order, and sPara the
                // image uri string.
                intent.putExtra("outputX", outputSize[0]);
                intent.putExtra("outputY", outputSize[1]);
                intent.putExtra("mCropUri", action.sPara);
                // Started for result, so the crop comes back to the caller's onActivityResult
                // under request code iPara.
                activity.startActivityForResult(intent, action.iPara);
                break;

            case 32103:
                // 跳转我收到的鲜花管理页面
                if (action.obj1 == null || !(action.obj1 instanceof Context)) {
                    ret = -1;
                    break;
                }
                // Any Context is accepted here, and the page always opens for the logged-in user's
                // uid, never one supplied by the caller.
                Context con = (Context) action.obj1;
                Intent sfIntent = new Intent(con, SendFlowerManagerActivity.class);
                sfIntent.putExtra("uid", ApplicationVariable.INSTANCE.getOapUid());
                con.startActivity(sfIntent);

                ret = 0;
                break;

            case 32104:
                // 跳转联系人列表
                if (action.obj1 == null || !(action.obj1 instanceof Activity)) {
                    ret = -1;
                    break;
                }
                Activity linkActivity = (Activity) action.obj1;
                Intent cIntent = new Intent(linkActivity, ContactListActivity.class);
                // The chosen contact returns through the caller's onActivityResult with request
                // code iPara.
                linkActivity.startActivityForResult(cIntent, action.iPara);

                ret = 0;
                break;

            case 32105:
                // 跳转特定话题的页面
                if (action.obj1 == null || !(action.obj1 instanceof Activity)) {
                    ret = -1;
                    break;
                }
                Activity topActivity = (Activity) action.obj1;
                // A null sPara is not rejected; it is passed on as a null tags_name extra.
                String tagName = action.sPara;
                Intent cjIntent = new Intent();
                cjIntent.setClass(topActivity, HashtagsListActivity.class);
                cjIntent.putExtra("tags_name", tagName);
                topActivity.startActivity(cjIntent);
                ret = 0;
                break;

            case 32106:
                // 跳转發布微博页面
                if (action.obj1 == null || !(action.obj1 instanceof Activity)
                        || action.sPara == null) {
                    ret = -1;
                    break;
                }
                Activity tweetActivity = (Activity) action.obj1;
                // sPara is a local file path, turned into a file Uri and attached as EXTRA_STREAM
                // to an ACTION_SEND intent aimed at the compose screen.
                Uri imgPath = Uri.fromFile(new File(action.sPara));
                Intent cxIntent = new Intent();
                cxIntent.setClass(tweetActivity, TweetComposeActivity.class);
                cxIntent.setAction(android.content.Intent.ACTION_SEND);
                cxIntent.putExtra(Intent.EXTRA_STREAM, imgPath);
                tweetActivity.startActivity(cxIntent);
                ret = 0;
                break;

            default:
                ret = -1001;
                break;
        }
        return ret;
    }

}
