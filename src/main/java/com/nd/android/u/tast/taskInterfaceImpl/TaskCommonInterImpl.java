/*
 * Receives numbered requests from other modules in onCommonInterModelProc. It either opens a task
 * screen from the Context or Activity passed in obj1, or fetches birthday, raffle and score data
 * and writes it back into the caller's BaseCommonStruct through obj2 and bPara. The return code is
 * 0 on success, -1 for a missing or wrongly typed argument, -2 when a fetch fails or the
 * application context is absent, and -1001 for an unknown action id. The constructor pushes the
 * lottery switch and customer uid into the TaskGlobalVariable singleton, whose shared OapScore
 * actions 80009 and 81004 also read or update.
 */
package com.nd.android.u.tast.taskInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.birthday.activity.BirthdayActivity;
import com.nd.android.u.tast.birthday.activity.BirthdayGiftGiverActivity;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.com.OapBirthdayCom;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.experience.activity.DateWidgetActivity;
import com.nd.android.u.tast.experience.activity.ReceiveExpActivity;
import com.nd.android.u.tast.lottery.activity.LotMainActivity;
import com.nd.android.u.tast.lottery.activity.RafflesListActivity;
import com.nd.android.u.tast.lottery.activity.RafflesListPublicActivity;
import com.nd.android.u.tast.main.activity.TaskMainActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.task.BirthBlessResult;
import com.product.android.commonInterface.task.BirthUserData;
import com.product.android.commonInterface.task.OapScore;
import com.product.android.commonInterface.task.Raffles;
import com.product.android.commonInterface.task.RafflesList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *         各模块统一接口的实现类
 */
public class TaskCommonInterImpl implements ICommonInterObserver {

    /**
     * @param isLottery    是否开启抽奖
     * @param customerUid  客服uid
     */
    public TaskCommonInterImpl(boolean isLottery, long customerUid) {
        // Each new instance overwrites these singleton values, so the last one constructed wins.
        TaskGlobalVariable.getInstance().setLottery(isLottery);
        TaskGlobalVariable.getInstance().setCustomerUid(customerUid);
    }

    /**
     * @Fields intent Intent
     */
    private Intent intent = null;
    /**
     * Like intent, oc and act are overwritten by each call that uses them and hold only the latest
     * call's objects.
     */
    private OapBirthdayCom oc = null;
    private Activity act = null;

    /**
     * Dispatches on iAction. obj2 and bPara are written only on paths that end with a 0 return, so
     * a non-zero code means the struct carries no new result.
     */
    @Override
    public int onCommonInterModelProc(int iAction, BaseCommonStruct commonStruct) {
        // Every case either returns early or assigns this before the break, so the initial -1 is
        // never returned as is.
        int iResult = -1;
        switch (iAction) {
            /**
             * 任务系统 生日 送祝福逻辑
             */
            case 80001:
                // 入参校验
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Activity)) {
                    return -1;
                }
                // 80001, 80003 and 80004 differ only in the target screen; each needs an Activity
                // in obj1.
                taskToActivity(commonStruct, BirthdayGiftGiverActivity.class);
                iResult = 0;
                break;
            case 80002:
                // 入参校验
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Activity)) {
                    return -1;
                }
                // taskToLotMain also reads iPara, bPara and lPara from the same struct.
                taskToLotMain(commonStruct);
                iResult = 0;
                break;
            case 80003:
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Activity)) {
                    return -1;
                }
                taskToActivity(commonStruct, RafflesListActivity.class);
                iResult = 0;
                break;
            case 80004:
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Activity)) {
                    return -1;
                }
                taskToActivity(commonStruct, RafflesListPublicActivity.class);
                iResult = 0;
                break;
            case 80005:
                // 80005 and 80006 only need a Context here; a non-Activity Context starts a new task.
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Context)) {
                    return -1;
                }
                Context birthCon = (Context) commonStruct.obj1;
                Intent birthIntent = new Intent(birthCon, BirthdayActivity.class);
                if (!(birthCon instanceof Activity)) {
                    birthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                birthCon.startActivity(birthIntent);
                iResult = 0;
                break;
            case 80006:
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Context)) {
                    return -1;
                }
                Context con = (Context) commonStruct.obj1;
                intent = new Intent(con, ReceiveExpActivity.class);
                con.startActivity(intent);
                iResult = 0;
                break;
            case 80007:
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Activity)) {
                    return -1;
                }
                // 80007 and 80008 require an Activity in obj1, while 80005 and 80006 accept any
                // Context.
                act = (Activity) commonStruct.obj1;
                Intent birthdayintent = new Intent(act, DateWidgetActivity.class);
                act.startActivity(birthdayintent);
                iResult = 0;
                break;
            case 80008:
                if (commonStruct == null || commonStruct.obj1 == null || !(commonStruct.obj1 instanceof Activity)) {
                    return -1;
                }
                act = (Activity) commonStruct.obj1;
                intent = new Intent(act, TaskMainActivity.class);
                act.startActivity(intent);
                iResult = 0;
                break;
            case 80009:
                if (commonStruct == null) {
                    return -1;
                }
                // Hands back the singleton's OapScore reference itself, the same object 81004
                // updates in place for the current user.
                commonStruct.obj2 = TaskGlobalVariable.getInstance().mOapScore;
                iResult = 0;
                break;

            /**
             * 任务系统 生日 取得生日用户信息
             */
            case 81001:
                // 入参校验
                if (commonStruct == null || 0 == commonStruct.lPara) {
                    return -1;
                }
                // A uid of 0 is rejected above. The request runs inside this call, so the caller
                // waits until getBirthuser returns or throws.
                oc = new OapBirthdayCom();
                try {
                    JSONObject json = oc.getBirthuser(commonStruct.lPara);
                    // A null response counts as a failure (-2). A response without a data object
                    // is still a success, with bPara false and obj2 untouched.
                    if (json == null) {
                        iResult = -2;
                        break;
                    }
                    iResult = 0;
                    JSONObject dataObj = JSONUtils.getJSONObject(json, "data");
                    if (dataObj == null) {
                        commonStruct.bPara = false;
                    } else {
                        // bPara true means obj2 now holds the parsed BirthUserData.
                        BirthUserData data = new BirthUserData(dataObj);
                        commonStruct.bPara = true;
                        commonStruct.obj2 = data;
                    }
                } catch (HttpException e) {
                    iResult = -2;
                    break;
                }
                break;

            /**
             * 任务系统 生日 送出祝福
             */
            case 81002:
                // 入参校验
                if (commonStruct == null || 0 == commonStruct.lPara) {
                    return -1;
                }
                oc = new OapBirthdayCom();
                try {
                    JSONObject json = oc.postBlessGetJson(commonStruct.lPara);
                    BirthBlessResult result = new BirthBlessResult(json);

                    // The event is built and posted before the result is checked, so subscribers
                    // receive the bless uid and count even when mbParseResult is false. If put
                    // throws, the posted object may lack those keys.
                    JSONObject jsonBless = new JSONObject();
                    try {
                        jsonBless.put("task_key_bless_fid", result.lUid);
                        jsonBless.put("task_key_bless_count", result.iBlessCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(jsonBless.toString());

                    // 祝福结果不成功，直接返回
                    if (!result.mbParseResult) {
                        iResult = -2;
                        break;
                    }

                    iResult = 0;
                    commonStruct.obj2 = result;
                } catch (HttpException e) {
                    iResult = -2;
                    break;
                }
                break;
            /**
             * 任务系统 用户用户信息
             */
            case 81003:
                if (commonStruct == null) {
                    return -1;
                }
                // The department fallback text needs application resources, so the action returns
                // -2 before any request when the context is missing.
                if (ApplicationVariable.INSTANCE.applicationContext == null) {
                    Log.e("TaskCommonInterImpl", "id:" + iAction + " applicationContext is null");
                    return -2;
                }
                try {
                    List<String[]> userData = new ArrayList<String[]>();
                    // A null or empty list still returns 0, with an empty list in obj2.
                    RafflesList list = TaskComFactory.getInstance().getLotteryCom().getRecordMarqueeRaffles();
                    if (list != null) {
                        if (list.size() != 0) {
                            userData.clear();
                            String[] str;

                            for (Raffles mlist : list) {
                                String str_lot_user_head = mlist.getUId() + "";

                                // 取得部门信息
                                BaseCommonStruct msg = new BaseCommonStruct();
                                msg.lPara = mlist.getUId();
                                // Uses the same id as TaskCallOtherModel.getUserDepart but ignores
                                // the result code. A null or empty sPara falls back to the
                                // lot_no_depart_info string.
                                CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10301, msg);
                                String str_lot_user_depart = msg.sPara;
                                if (TextUtils.isEmpty(str_lot_user_depart)) {
                                    str_lot_user_depart = ApplicationVariable.INSTANCE.applicationContext.getResources()
                                            .getString(R.string.lot_no_depart_info);
                                }

                                String str_lot_user_name = mlist.getUserName();

                                String str_lot_user_prise = mlist.getPrize_name();

                                String str_lot_user_time = mlist.getCreate_dt();

                                // Each row is uid, department, user name, prize name and create
                                // date in that order. A raffle by uid 123 with no department gives
                                // "123" followed by the fallback text and the other three values.
                                str = new String[]{str_lot_user_head, str_lot_user_depart, str_lot_user_name,
                                        str_lot_user_prise, str_lot_user_time};

                                userData.add(str);
                            }
                        }
                    }
                    commonStruct.obj2 = userData;
                    iResult = 0;
                } catch (HttpException e) {
                    iResult = -2;
                    break;
                }
                break;
            case 81004:
                // 入参校验
                if (commonStruct == null || 0 == commonStruct.lPara) {
                    return -1;
                }
                // 取得所有积分信息
                AjaxCom ac = new AjaxCom();
                try {
                    // If this throws, obj2 is left untouched and the action returns -2 through one
                    // of the catches below.
                    JSONObject obj = ac.getUserscore(commonStruct.lPara);
                    // Only the current user's score updates the shared singleton and refreshes its
                    // lottery chance count through getItemByType. Other uids get a fresh OapScore
                    // that is not kept.
                    if (commonStruct.lPara == ApplicationVariable.INSTANCE.getIUser().getOapUid()) {
                        TaskGlobalVariable.getInstance().mOapScore.setScoreData(obj);
                        int count = TaskComFactory.getInstance().getLotteryCom().getItemByType(10000);
                        TaskGlobalVariable.getInstance().mOapScore.setLotterychance(count);
                        commonStruct.obj2 = TaskGlobalVariable.getInstance().mOapScore;
                    } else {
                        OapScore score = new OapScore();
                        score.setScoreData(obj);
                        commonStruct.obj2 = score;
                    }
                    iResult = 0;
                } catch (HttpAuthException e) {
                    e.printStackTrace();
                    iResult = -2;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    iResult = -2;
                } catch (HttpServerException e) {
                    e.printStackTrace();
                    iResult = -2;
                } catch (HttpException e) {
                    e.printStackTrace();
                    iResult = -2;
                } catch (Exception e) {
                    e.printStackTrace();
                    iResult = -2;
                }
                break;
            default:
                // -1001 marks an action id this observer does not handle.
                iResult = -1001;
                break;
        }

        return iResult;
    }

    /**
     * 任务系统模块内跳转
     *
     * @param msg
     * @param cls
     */
    private void taskToActivity(BaseCommonStruct msg, Class<?> cls) {
        // Callers check that obj1 is an Activity before calling, and this cast relies on that
        // check.
        Intent recordIntent = new Intent(((Activity) msg.obj1), cls);
        ((Activity) msg.obj1).startActivity(recordIntent);
    }

    /**
     * 任务系统模块内跳转
     *
     * @param msg;
     */
    private void taskToLotMain(BaseCommonStruct msg) {
        // 初始化界面
        Activity lotMainactivity = (Activity) msg.obj1;
        intent = new Intent(lotMainactivity, LotMainActivity.class);
        // itemtype is added only for a positive iPara, so 0 or a negative value leaves the intent
        // without that extra.
        if (msg.iPara > 0) {
            intent.putExtra("itemtype", msg.iPara);
        }
        if (msg.bPara) {
            // 直接进入抽奖界面
            intent.putExtra("lotnum", (int) msg.lPara);
            lotMainactivity.startActivity(intent);
        } else {
            lotMainactivity.startActivity(intent);
        }
    }

}
