/*
 * Shows a modal dialog for sending flowers to one user. showDialog builds the layout, names the
 * recipient, and fills a number wheel from 1 to the available stock. The stock is either a
 * caller-supplied count (when mFromBackSys is set) or the shared GlobalSetting.flowerNum, which is
 * fetched in the background first if it is not yet positive. The send button runs
 * DoSendFlowersTask with the wheel's value, which calls the server and refreshes
 * GlobalSetting.flowerNum from the returned backpack; on success it notifies the listener, shows
 * popups or broadcasts, and closes the dialog. Both tasks share one progress dialog field.
 */
package com.android.u.weibo.flower.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.business.bean.SendFlowerReturnInfo;
import com.android.u.weibo.flower.business.comm.NdFlowerSdk;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.ui.wheel.NumericWheelAdapter;
import com.common.android.ui.wheel.OnWheelScrollListener;
import com.common.android.ui.wheel.WheelView;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;

/**
 * Implements the wheel scroll listener only so initWheel can register the dialog; both callbacks
 * are empty.
 */
public class SendFlowerDialog extends Dialog implements OnWheelScrollListener {

    Context mContext;
    ISendFlowerDialogListener myListener;

    public SendFlowerDialog(Context context, ISendFlowerDialogListener listener) {
        super(context, R.style.Style_Self_Info_Dlg);
        this.mContext = context;
        this.myListener = listener;
    }

    private Window window = null;
    private boolean mShow = false;
    private TextView tv_send_name;
    private WheelView wheelNum;
    private TextView tv_flower_left_num;
    private Button btn_cancel;
    private Button btn_largess;

    private ProgressDialog m_dialog;
    protected GenericTask mSendFlowersTask;
    protected GenericTask mGetFlowerNumTask;
    private long mToUid;
    /**
     * Read only when mFromBackSys is true; otherwise the global count is used.
     */
    public int mFlowerNum;//礼物的库存
    /**
     * Passed to sendBatchFlower as the item to send; stays 0 unless a caller sets it.
     */
    public long mItemId = 0;
    /**
     * When true, showDialog skips the network fetch and the send button checks mFlowerNum instead
     * of the global count.
     */
    public boolean mFromBackSys = false;

    private void setView() {
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        String name = getUserComment(mToUid);
        tv_send_name.setText(mContext.getString(R.string.send_flower_to_name, name));

        tv_flower_left_num = (TextView) findViewById(R.id.tv_flower_left_num);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(OnBtnClick);

        btn_largess = (Button) findViewById(R.id.btn_largess);
        btn_largess.setOnClickListener(OnBtnClick);

        wheelNum = (WheelView) findViewById(R.id.wheel_num);

    }

    /**
	 * 获取人的备注
	 * @return
	 */
	private String getUserComment(long uid) {
		OapUser user = WeiboCallOtherModel.getLocalOapUser(uid);
		if (user != null) {
			return user.getComment();
		} else {
			// Without a locally known user the raw id is shown, e.g. 12345 becomes "12345".
			return uid + "";
		}
	}
	
    public void showDialog(long fid) {
        if (!mShow) {
            // The title feature must be requested before setContentView, which is why it comes
            // first, and mShow makes this block run once per showing.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.send_flower_dialog);

            // Set before setView because setView reads it to build the recipient label.
            mToUid = fid;
            setView();

            window = getWindow();
            window.setGravity(Gravity.CENTER);
            window.setTitleColor(mContext.getResources().getColor(R.color.deal_success_green));
            // Three identical colour stops give a uniform fill rather than a visible gradient.
            window.setBackgroundDrawable(new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    0x852C2C2D, 0x852C2C2D, 0x852C2C2D}));
            mShow = true;
            this.show();
            // A fetch happens only outside back-system mode when the global count is zero or less;
            // with mFromBackSys true but mFlowerNum 0, the inner else uses the global count
            // instead.
            if (!mFromBackSys && GlobalSetting.flowerNum <= 0) {
                //获取礼物数
                getFlowerNum();
            } else {
                wheelNum.setVisibility(View.VISIBLE);
                if (mFromBackSys && mFlowerNum > 0) {
                    // The wheel runs 1..mFlowerNum, so index 0 is one flower.
                    initWheel(wheelNum, 1, mFlowerNum, false);
                    tv_flower_left_num.setText(mContext.getString(R.string.send_flower_flower_num, mFlowerNum));
                } else {
                    initWheel(wheelNum, 1, GlobalSetting.flowerNum, false);
                    wheelNum.setCurrentItem(0, false);
                    tv_flower_left_num.setText(mContext.getString(R.string.send_flower_flower_num, GlobalSetting.flowerNum));
                    // The wheel is still set up when the count is zero; the toast tells the user
                    // there is nothing to send.
                    if (GlobalSetting.flowerNum <= 0) {
                        ToastUtils.display(R.string.no_flowers);
                    }
                }
            }

        }
    }

    public void dismissDialogL() {
        // Stops a count fetch that is still running.
        if (mGetFlowerNumTask != null && mGetFlowerNumTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetFlowerNumTask.cancel(true);
        }
        if (myListener != null) {
            // Fires on every close path, including the one after a successful send.
            myListener.onCancel(mContext);
        }
        this.dismiss();
        // Reset so a later showDialog call builds the dialog again.
        mShow = false;

        System.gc();
    }

    @Override
    public void onBackPressed() {
        dismissDialogL();
    }

    public boolean isShow() {
        return mShow;
    }

    private View.OnClickListener OnBtnClick = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_largess) {
                if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                    ToastUtils.display(R.string.send_flower_fail_no_network);
                } else {
                    // Sending needs a positive stock in whichever mode is active: the global count
                    // normally, mFlowerNum in back-system mode.
                    if ((!mFromBackSys && GlobalSetting.flowerNum > 0) || (mFromBackSys && mFlowerNum > 0)) {
                        // Wheel indices are zero-based and the values start at 1, so index 4 sends
                        // 5 flowers.
                        int selectNum = wheelNum.getCurrentItem() + 1;
                        startLargess(selectNum);
                    } else {
                        ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.no_flowers));
                    }
                }

            } else if (id == R.id.btn_cancel) {
                dismissDialogL();
            }
        }
    };

    protected void getFlowerNum() {
        // Only one count fetch runs at a time; a call made while one is running does nothing.
        if (mGetFlowerNumTask == null || mGetFlowerNumTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetFlowerNumTask = new GetFlowerNumTask();
            mGetFlowerNumTask.setListener(myGetFlowerNumListener);
            TaskParams params = new TaskParams();
            mGetFlowerNumTask.execute(params);
        }
    }

    protected void startLargess(int num) {
        // A tap while a send is still running is ignored, so a double tap doesn't send twice.
        if (mSendFlowersTask == null || mSendFlowersTask.getStatus() != AsyncTask.Status.RUNNING) {
            mSendFlowersTask = new DoSendFlowersTask();
            mSendFlowersTask.setListener(mySendFlowerListener);
            TaskParams params = new TaskParams();
            params.put("num", num);
            mSendFlowersTask.execute(params);
        }
    }

    public TaskListener mySendFlowerListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            // Shares the m_dialog field with the count fetch; being cancelable lets the user hide
            // it, but the task keeps running.
            m_dialog = ProgressDialog.show(mContext,
                    mContext.getString(R.string.send_flower),
                    mContext.getString(R.string.send_flower_sending), true);
            m_dialog.setCancelable(true);
            m_dialog.show();
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (m_dialog != null) {
                m_dialog.dismiss();
            }
            if (result == TaskResult.OK) {
                DoSendFlowersTask sendTask = null;
                if (task instanceof DoSendFlowersTask) {
                    sendTask = (DoSendFlowersTask) task;
                }
                if (myListener != null && sendTask != null && sendTask.info != null) {
                    // info may be null here because OK is set even when the server returns no
                    // object, so it is checked before reading backPackList.
                    myListener.onSuccessNum(mContext, sendTask.totalNum, sendTask.info.backPackList);
                }

                // Each returned message either becomes a task-over broadcast (type 4) or a success
                // popup; without any list, only a plain success toast appears.
                if (sendTask != null && sendTask.info != null && sendTask.info.typeMsgList != null) {
                    for (int i = 0; i < sendTask.info.typeMsgList.size(); i++) {
                        SendFlowerReturnInfo.TypeMsg dataItem = sendTask.info.typeMsgList.get(i);
                        if (dataItem != null) {
                            if (dataItem.type == 4) {
                                Intent intent = new Intent("com.nd.android.u.chat.flowertaskover");
                                // Tags the broadcast with the dialog context's string form so
                                // receivers can tell where it came from.
                                intent.putExtra("activity_context", mContext.toString());
                                intent.putExtra("task_over_type", 1);
                                intent.putExtra("flower_task_over_msg", dataItem.msg);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else {
                                showSendSuccessPopupWindow(mContext.getString(R.string.send_flower_success), dataItem.msg, sendTask.type);
                            }
                        }
                    }
                } else {
                    ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.send_flower_success));
                }
                // The dialog closes only after a send that returned OK; on failure it stays open
                // with a toast.
                dismissDialogL();
            } else {
                ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.send_flower_fail));
            }
        }
    };

    public TaskListener myGetFlowerNumListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            m_dialog = ProgressDialog.show(mContext,
                    mContext.getString(R.string.send_flower_getdata),
                    mContext.getString(R.string.send_flower_getdata), true);
            m_dialog.setCancelable(true);
            m_dialog.show();
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (m_dialog != null) {
                m_dialog.dismiss();
            }
            if (result == TaskResult.OK) {
                wheelNum.setVisibility(View.VISIBLE);
                // Fills the wheel the same way as the global-count branch of showDialog.
                initWheel(wheelNum, 1, GlobalSetting.flowerNum, false);
                wheelNum.setCurrentItem(0, false);
                tv_flower_left_num.setText(mContext.getString(R.string.send_flower_flower_num, GlobalSetting.flowerNum));
                if (GlobalSetting.flowerNum <= 0) {
                    ToastUtils.display(R.string.no_flowers);
                }

            } else {
                // After a failed fetch, the send button stops responding to clicks while the
                // dialog stays open.
                btn_largess.setClickable(false);
                ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.option_fail));
            }
        }
    };

    public class GetFlowerNumTask extends GenericTask {

        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            TaskResult result = TaskResult.FAILED;
            int num = NdWeiboManager.getInstance(mContext).getFlowerLeft();
            // -1 is treated as failure; any other value, including 0, replaces the global count.
            if (num != -1) {
                GlobalSetting.flowerNum = num;
                result = TaskResult.OK;
            } else {
                result = TaskResult.FAILED;
            }
            return result;
        }
    }

    public class DoSendFlowersTask extends GenericTask {
        public int sendNum = 0;
        public int type = 0;
        public SendFlowerReturnInfo info;
        public int totalNum = 0;

        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            TaskResult result = TaskResult.FAILED;

            // A missing or unreadable "num" leaves 0, which gives No_RESULT, and onPostExecute
            // treats that as a failure toast.
            sendNum = 0;
            try {
                sendNum = params[0].getInt("num");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sendNum <= 0) {
                result = TaskResult.No_RESULT;
            } else {
                NdWeiboManager manger = NdWeiboManager.getInstance(mContext);
                try {
                    info = manger.sendBatchFlower(mToUid, sendNum, mItemId, 0);
                    if (info != null) {
                        totalNum = info.num;
                    }
                    // OK is reached only when sendBatchFlower returns without a WeiBoException;
                    // that exception leaves the result FAILED.
                    result = TaskResult.OK;
                } catch (WeiBoException e) {
                    e.printStackTrace();
                }
                // The first backpack entry of the flower item type sets the global count, clamped
                // at zero, e.g. an amount of -2 stores 0.
                if (info != null && info.backPackList != null) {
                    int len = info.backPackList.size();
                    for (int i = 0; i < len; i++) {
                        // 20000: flower item type in the backpack
                        if (info.backPackList.get(i).itemtype == NdFlowerSdk.FLOWER_ITEM_TYPE) {
                            GlobalSetting.flowerNum = info.backPackList.get(i).amount;
                            if (GlobalSetting.flowerNum < 0) {
                                GlobalSetting.flowerNum = 0;
                            }
                            break;
                        }
                    }
                }
            }
            return result;
        }
    }

    public void showSendSuccessPopupWindow(String titleStr, String contentStr, int type) {
        // mContext must be an Activity; nothing is shown once that Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_flower_sendsuccess, null, false);
            TextView tv_img = (TextView) view.findViewById(R.id.tv_img);
            ((TextView) view.findViewById(R.id.tv_title)).setText(titleStr);
            ((TextView) view.findViewById(R.id.tv_content)).setText(contentStr);

            // Indexed directly by type, so type must be 0 to 3; type 2 also gets a "+1" label.
            int[] drawableId = {
                    R.drawable.emoji_112_e057, R.drawable.emoji_311_e14c,
                    R.drawable.send_flower_nonebg, R.drawable.emoji_311_e14c
            };

            Drawable drawable1 = mContext.getResources().getDrawable(drawableId[type]);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_img.setCompoundDrawables(drawable1, null, null, null);
            if (type == 2) {
                tv_img.setText("+1");
            }
            // The inflated layout is shown as a centred, long-duration custom toast rather than a
            // popup window.
            Toast toast = new Toast(mContext);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
    }

    /**
     * Builds a numeric adapter from iStart to iEnd, formatted with "%d" in black text. It shows
     * three rows and registers this dialog as scroll listener on every call.
     */
    private NumericWheelAdapter initWheel(WheelView wheelView, int iStart,
                                          int iEnd, boolean bCyclic) {
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(mContext,
                iStart, iEnd, "%d");
        wheelAdapter.setTextColor(0xFF000000);

        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setCyclic(bCyclic);
        wheelView.setVisibleItems(3);

        wheelView.addScrollingListener(this);
        return wheelAdapter;
    }
}
