/*
 * Renders a list of raffle records, choosing each row's text and buttons from the record's prize
 * status and flag. Claim and delete taps start one LotteryProcessTask at a time. The task stores a
 * lotHisData in paraData, and mLotProcessTaskListener reads it when the task ends, either updating
 * the record's status or removing the row. The static isChecked map, keyed by row position, marks
 * the one row whose delete button is shown. setChecked and disCheck change it, and init resets it.
 * releaseTask cancels a task that is still running.
 */
package com.nd.android.u.tast.lottery.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask.Status;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.com.OapLotteryCom;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.experience.activity.ReceiveExpActivity;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.task.Raffles;
import com.product.android.commonInterface.task.RafflesList;

import java.util.HashMap;
import java.util.Map;

public class RafflesListAdapter extends BaseAdapter {
    /**
     * Static, so every instance of this adapter shares it. A true value shows the delete button,
     * but only on a row whose prize status is 1. init writes false for keys 0 to size-1 and leaves
     * any higher keys alone.
     */
    public static Map<Integer,Boolean> isChecked=new HashMap<Integer, Boolean>();
    /**
     * Created in onPreExecute and dismissed in onPostExecute of mLotProcessTaskListener.
     */
    private ProgressDialog m_dialog = null;
    private Context mContext;
    public  RafflesList  mRafflesList;
    /**
     * The click handlers build a new task only when this is null or not RUNNING, so taps made
     * while a task runs are ignored.
     */
    private GenericTask mProcessTask = null;
    private int imageSize = 128;
    private String UrlString = OapLotteryCom.LOT_NEW_SERVER_URL + "prize/img?pid=";
    /**
     * Read once, when the adapter is built, from the current user.
     */
    private int unitid = ApplicationVariable.INSTANCE.getIUser().getOapUnitId();

    public RafflesListAdapter(Context context,RafflesList li){
        mContext = context;
        mRafflesList = li;
        init();
    }

    /**
     * Called by the constructor and again by loadMore, so appended rows get entries. It also
     * clears any earlier selection.
     */
    public void init(){
        for(int i =0;i< mRafflesList.size();i++){
            isChecked.put(i, false);
        }
    }


    @Override
    public int getCount() {
        return mRafflesList.size();
    }

    @Override
    public Raffles getItem(int position) {
        return mRafflesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lottert_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.giftimg);
            viewHolder.txtName = (TextView)convertView.findViewById(R.id.giftname);
            viewHolder.txtTime = (TextView)convertView.findViewById(R.id.time);
            viewHolder.txtContent = (TextView)convertView.findViewById(R.id.giftdescript);
            viewHolder.btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
            viewHolder.btn_get_lot = (Button)convertView.findViewById(R.id.btn_get_lot);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
            // Drops the content-text listener left from the row's earlier position. Only the
            // pending-delivery case sets it again.
            viewHolder.txtContent.setOnClickListener(null);
        }
        final Raffles ra = getItem(position);
        viewHolder.txtName.setText(ra.getPrize_name());
        viewHolder.txtTime.setText(ra.getCreate_dt());
        if(ra.getPrize_status() == 0 ||  ra.getPrize_status() == 1){
            if(ra.getPrize_status() == 0){
                if(ra.getFlag() == 1){
                    viewHolder.btn_get_lot.setVisibility(View.GONE);
                    SpannableStringBuilder strBuilder = new SpannableStringBuilder("待发放，如有疑问，请联系客服");
                    // Colors the last two characters blue, indices 12 and 13 of the 14-character
                    // text.
                    strBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),12,14,0);
                    viewHolder.txtContent.setText(strBuilder);
                    viewHolder.txtContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a chat with the customer-service uid held by
                            // TaskGlobalVariable.
                            TaskCallOtherModel.toChatActivity(mContext, TaskGlobalVariable.getInstance().getCustomerUid());
                        }
                    });
                }else if(ra.getFlag() == 3){//领取完成
                    viewHolder.txtContent.setText(R.string.lot_prise_geted);
                    viewHolder.btn_get_lot.setVisibility(View.GONE);
                }else if(ra.getFlag() == 2){//领取奖品
                    viewHolder.txtContent.setText(R.string.lot_prise_uncomfirm);
                    viewHolder.btn_get_lot.setText(R.string.lot_btn_get_prise);
                    viewHolder.btn_get_lot.setVisibility(View.VISIBLE);
                    viewHolder.btn_get_lot.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Intent();
                            Intent intent = new Intent(mContext, ReceiveExpActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }else{
                viewHolder.txtContent.setText(R.string.lot_prise_geted);
                viewHolder.btn_get_lot.setVisibility(View.GONE);
            }
        }else{
            if(ra.getPrize_status() == 2){
                if(ra.getFlag() == 1){
                    viewHolder.btn_get_lot.setVisibility(View.GONE);
                    viewHolder.txtContent.setText(ra.getComment());
                }else{
                    viewHolder.txtContent.setText(R.string.lot_prise_uncomfirm);
                    viewHolder.btn_get_lot.setText(R.string.lot_btn_get_prise);
                    viewHolder.btn_get_lot.setVisibility(View.VISIBLE);
                    viewHolder.btn_get_lot.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is read again at tap time. Flag 1 starts a claim task with
                            // type 1 and this row's position; any other flag opens
                            // ReceiveExpActivity.
                            if(ra.getFlag() == 1){
                                if(mProcessTask == null ||  mProcessTask.getStatus() != Status.RUNNING){
                                    mProcessTask = new LotteryProcessTask();
                                    mProcessTask.setListener(mLotProcessTaskListener);
                                    TaskParams params = new TaskParams();
                                    params.put("type", 1);
                                    params.put("pos", position);

                                    mProcessTask.execute(params);
                                }
                            }else{
                                new Intent();
                                Intent intent = new Intent(mContext, ReceiveExpActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                    });

                }
            }
        }

       // For example, prize id 9, unit 3 and size 128 give prize/img?pid=9&unitid=3&size=128 after
       // the server prefix.
       String imgPath64 = UrlString+ra.getPrize_id() + "&unitid=" + unitid + "&size=" + imageSize ;

        // The URL with the session id is passed to the image loader.
        imgPath64 = TaskComFactory.appendSid2Url(imgPath64, ApplicationVariable.INSTANCE.getIUser().getSid());
        ImageLoader.getInstance().displayImage(imgPath64, viewHolder.img, TaskModelManager.INSTANCE.taskImageOptions);
        // Both branches set visibility, so a recycled row never keeps a delete button from the
        // position it showed before.
        if(isChecked.get(position) == true && ra.getPrize_status() == 1){
           viewHolder.btn_delete.setVisibility(View.VISIBLE);
           viewHolder.btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProcessTask == null ||  mProcessTask.getStatus() != Status.RUNNING){
                    mProcessTask = new LotteryProcessTask();
                    mProcessTask.setListener(mLotProcessTaskListener);
                    TaskParams params = new TaskParams();
                    // Type 2 asks the task to delete; pos is the position this row was bound to.
                    params.put("type", 2);
                    params.put("pos", position);

                    mProcessTask.execute(params);
                }

            }
        });
        }else{
          viewHolder.btn_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    static final class ViewHolder{
        ImageView img ;
        TextView txtName;
        TextView txtContent;
        TextView txtTime;
        Button btn_get_lot;
        Button btn_delete;
    }

    /**
     * On OK it applies the change recorded in paraData. On FAILED it shows the message in that
     * record. Any other result, including IO_ERROR with no paraData, shows a network toast.
     */
    private TaskListener mLotProcessTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (m_dialog != null) {
                m_dialog.dismiss();
            }
            if (result == TaskResult.OK && task.paraData != null) {
                RafflesListAdapter.lotHisData data = (RafflesListAdapter.lotHisData) task.paraData;
                // An index no longer in the list gives a parameter-error toast instead of an
                // exception from getItem.
                if(data.pos >= mRafflesList.size()){
                    ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.lot_get_error_para));
                }
                else{
                    if(data.type == 1){
                        //领取
                        final Raffles ra = getItem(data.pos);
                        if(ra.getFlag() ==1 ){
                            // A claim on a flag-1 record sets status 0, so the next getView shows
                            // the pending-delivery text. Other flags become status 1, which shows
                            // the claimed text.
                            ra.setPrize_status(0);
                        }else{
                            ra.setPrize_status(1);
                        }
                        notifyDataSetChanged();
                        ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.lot_get_prise_success));
                    }else if(data.type == 2){
                        //删除
                        ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.lot_his_delete_success));
                        // Removes the record and its checked entry. disCheck then writes false for
                        // that key, so the row now shown at that position has no delete button.
                        mRafflesList.remove(data.pos);
                        isChecked.remove(data.pos);
                        disCheck(data.pos);
                        notifyDataSetChanged();
                    }else{
                        ToastUtils.displayTimeLong(mContext, mContext.getString(R.string.lot_get_error_para));
                    }

                }

            }else if(result == TaskResult.FAILED && task.paraData != null){
                RafflesListAdapter.lotHisData data = (RafflesListAdapter.lotHisData) task.paraData;
                ToastUtils.displayTimeLong(mContext, data.message);
            }
            //IO异常
            else {
                // A message of "-1" selects the first network toast. A null or any other message
                // selects the second.
                if(task.message != null && ("-1".equals(task.getMessage()))){
                    ToastUtils.display(mContext, "网络异常");
                }
                else{
                    ToastUtils.display(mContext, "网络通信失败");
                }
            }
        }

        @Override
        public void onPreExecute(GenericTask task) {
            // Indeterminate and cancelable. Dismissing it with back closes only the dialog;
            // nothing here cancels the task.
            m_dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.lot_process_waiting), true);
            m_dialog.setCancelable(true);
        }
    };



    private class LotteryProcessTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            int type = 0;
            int pos = 0;
            try {
                type= params[0].getInt("type");
                pos= params[0].getInt("pos");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Returns without setting paraData, so the listener takes its network-error branch.
            if(pos >= mRafflesList.size()){
                return TaskResult.IO_ERROR;
            }
            lotHisData data = new lotHisData();
            // A claim makes no remote call here. It only records the type and position for the
            // listener.
            if(type == 1){
                //领取
                 data.type = 1;
                 data.pos = pos;
                getItem(pos);
                paraData = data;
                return TaskResult.OK;
            }else if(type == 2){
                data.type = 2;
                data.pos = pos;
                //删除
                final Raffles ra = getItem(pos);
              // A return of 200 counts as success. Any other value returns FAILED carrying the
              // delete-failure string.
              int ret =   TaskComFactory.getInstance().getLotteryCom().delLotHis(ra.getId());
                if(ret == 200){
                    paraData = data;
                    return TaskResult.OK;
                }else{
                    data.message = mContext.getString(R.string.lot_his_delete_fail);
                    paraData = data;
                    return TaskResult.FAILED;

                }
            }else{
                return TaskResult.IO_ERROR;
            }
        }
    }

    /**
     * Carries the action, the row position and a failure message from the background task to the
     * listener through paraData.
     */
    private class lotHisData{
        int type;//1:领取 2：删除
        int pos ;//操作列表位置
        String message = "";
    }

    /**
     * A null argument adds nothing but still resets the checks and redraws.
     */
    public void loadMore(RafflesList rf){
        if(rf != null){
            for(int i=0;i<rf.size();i++){
                Raffles  ra = rf.get(i);
                mRafflesList.add(ra);
            }
        }
        init();
        this.notifyDataSetChanged();
    }

    /**
     * Walks keys 0 to size-1, so a position at or beyond the map size leaves every row false. For
     * example, with 5 entries, setChecked(2) makes only key 2 true. It does not redraw; the caller
     * must call notifyDataSetChanged.
     */
    public void setChecked(int position){
        for(int i =0;i<isChecked.size();i++){
          if(i == position){
              isChecked.put(i, true);
          }else{
              isChecked.put(i, false);
          }
        }
    }

    public void disCheck(int position){
        isChecked.put(position, false);
    }
    /**
     * Calls cancel(true) only on a running task; in every other case it does nothing.
     */
    public void releaseTask(){
        if(mProcessTask != null && mProcessTask.getStatus() == Status.RUNNING){
            mProcessTask.cancel(true);
        }
    }




}
