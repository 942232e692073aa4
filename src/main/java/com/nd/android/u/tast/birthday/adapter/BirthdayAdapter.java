/*
 * Shows birthday users as a grid of cards, each with an avatar, a name, an optional department, a
 * bless count and either a bless button or a send-flowers button. getView inflates a row or reuses
 * one with its ViewHolder, then setEvent attaches one click listener for the row and setValue
 * fills the views from the Birthuserlist item. Blessing is optimistic: the click bumps the shown
 * count and the model, starts the heart frame animation and runs a background Task that posts the
 * blessing. The Task's onPostExecute either swaps back to the still heart once the animation's
 * total time has passed, or calls blessFail to roll the count back. The fields ad and task hold
 * only the most recently started animation and Task.
 */
package com.nd.android.u.tast.birthday.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.dataStructure.Birthuserlist;
import com.nd.android.u.tast.com.OapBirthdayCom;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.adapter.BaseListViewAdapter;

import org.json.JSONObject;

public class BirthdayAdapter extends BaseListViewAdapter {
    private Context mContext;
    Display display;
    int width, hegiht, iMax;

    int itemWidth;

    private int Spacing = 10; // 间距
    
    public BirthdayAdapter(Context context) {
        super(context, null);
        mContext = context;
        // The context must be an Activity, because the constructor casts it to reach the window
        // manager; any other Context throws ClassCastException here.
        display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        hegiht = display.getHeight();
        if (width > hegiht) {
            iMax = hegiht;
        } else {
            iMax = width;
        }
        // Each card takes a third of the shorter screen side minus the spacing; for a 720x1280
        // screen, iMax is 720, so itemWidth is 240 - 10 = 230.
        itemWidth = iMax / 3 - Spacing;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Birthuserlist getItem(int position) {
        // The cast assumes mDataList holds only Birthuserlist objects.
        return (Birthuserlist) mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private AnimationDrawable ad;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.flowviewbirthday_item, null);
            holder.mrlBlessCount = (RelativeLayout) convertView.findViewById(R.id.rl_bless_count);
            holder.mrlBottom = (RelativeLayout) convertView.findViewById(R.id.flowview_bottom_layout);
            holder.mivHeart = (ImageView) convertView.findViewById(R.id.iv_heart);
            holder.mtvBlessedCount = (TextView) convertView.findViewById(R.id.tv_bless_count);
            holder.mtvUserNameText = (TextView) convertView.findViewById(R.id.flowview_item_text_name);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.flowview_item_image);
            holder.mtvDepartNameText = (TextView) convertView.findViewById(R.id.flowview_item_text_departname);
            holder.mbtnBless = (Button) convertView.findViewById(R.id.btn_bless);
            holder.mbtnSendFlowers = (Button) convertView.findViewById(R.id.btn_send_flowers);
            holder.tvHappyBirthday = (TextView) convertView.findViewById(R.id.tv_happy_birthday);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		
        // Listeners are rebound on every call because a recycled row may now stand for a different
        // position.
        setEvent(holder, position);
        setValue(holder, getItem(position));
        return convertView;
    }

    // 设置监听器
    private void setEvent(ViewHolder holder, int position) {
        MyClickListener mMyClickListener = new MyClickListener(position, holder);
        holder.mImageView.setOnClickListener(mMyClickListener);
        holder.mbtnSendFlowers.setOnClickListener(mMyClickListener);
        holder.mtvUserNameText.setOnClickListener(mMyClickListener);
        holder.mtvDepartNameText.setOnClickListener(mMyClickListener);
        holder.mrlBottom.setOnClickListener(mMyClickListener);
        holder.mbtnBless.setOnClickListener(mMyClickListener);
    }

    private void setValue(ViewHolder holder, Birthuserlist birthuser) {
        // Records which user this possibly recycled row now shows, so blessFail can skip view
        // updates when the row has moved on to someone else.
        holder.uid = birthuser.getUid();
        
        // 头像
        HeadImageLoader.displayImage(birthuser.getUid(), birthuser.getSysAvatarId(), holder.mImageView);
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mImageView.getLayoutParams();
        if (lp != null) {
            // The avatar is made square at itemWidth - 10, which is 220 in the 720-pixel example.
            holder.mImageView.getLayoutParams().width = itemWidth - 10;
            holder.mImageView.getLayoutParams().height = holder.mImageView.getLayoutParams().width;
            
            lp.topMargin = 5;
            holder.mImageView.setLayoutParams(lp);
        }
        //用户名称
        holder.mtvUserNameText.setText(birthuser.getUsername());// 用户名称
        
        //用户后面的部门
        if (birthuser.getDeptname() != null && !birthuser.getDeptname().equals("")) {
            holder.mtvDepartNameText.setText(birthuser.getDeptname());
            holder.mtvDepartNameText.setVisibility(View.VISIBLE);
        } else {
            // The name is hidden when there is no department and shown again for the next user
            // that has one.
            holder.mtvDepartNameText.setVisibility(View.GONE);
        }
        
        //祝福数
        holder.mtvBlessedCount.setText(birthuser.getBlesscount() + "");
        // An isblessed value of 1 means the current user has already blessed this person, so the
        // flowers button and the still heart replace the bless button.
        if (1 == birthuser.getIsblessed()) {
            holder.mbtnBless.setVisibility(View.GONE);
            holder.mbtnSendFlowers.setVisibility(View.VISIBLE);
            holder.mivHeart.setVisibility(View.VISIBLE);
            holder.mivHeart.setBackgroundResource(R.drawable.bless_heart_4);//当前头像为祝福
        } else {
            holder.mivHeart.setVisibility(View.GONE);
            holder.mbtnBless.setVisibility(View.VISIBLE);
            holder.mbtnSendFlowers.setVisibility(View.GONE);
        }
        
        // The count badge is hidden while the count is below 1, so a zero count never shows.
        if (birthuser.getBlesscount() < 1) {
            holder.mrlBlessCount.setVisibility(View.GONE);
        } else {
            holder.mrlBlessCount.setVisibility(View.VISIBLE);
        }
        
        //过生日的是当前用户自己时，隐藏祝福和送花按钮
        if (birthuser.getUid() == ApplicationVariable.INSTANCE.getIUser().getOapUid()) {
            holder.mbtnBless.setVisibility(View.GONE);
            holder.mbtnSendFlowers.setVisibility(View.GONE);
            holder.tvHappyBirthday.setVisibility(View.VISIBLE);
            
        } else {
            holder.tvHappyBirthday.setVisibility(View.GONE);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process get
     * it; task_over_type is fixed at 0.
     */
    private void broadcastBlessTaskOver() {
        Intent broadcast = new Intent("com.nd.android.u.chat.flowertaskover");
        broadcast.putExtra("activity_context", mContext.toString());
        broadcast.putExtra("task_over_type", 0);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
    }

    /**
     * Undoes the optimistic increment from doBelss. It reads the shown count, subtracts one and
     * clamps at zero, so "5" becomes 4, while "0" or non-numeric text gives 0. The model item is
     * always reset, but the views change only if the holder still shows the uid. flag 1 (server
     * code 201) keeps the already-blessed look, and flag 2 restores the bless button.
     */
    public void blessFail(ViewHolder holder, int flag, long uid, int position) {
        int blesscount = 0;
        String strBlessCount = holder.mtvBlessedCount.getText().toString();
        if (StringUtils.isNumeric(strBlessCount)) {
            int count = Integer.parseInt(strBlessCount);
            blesscount = count - 1;
        }
        if (blesscount < 0) {
            blesscount = 0;
        }
        getItem(position).setBlesscount(blesscount);
        getItem(position).setIsblessed(0L);
        
        // A mismatch means the row was recycled for another user while the request ran, so its
        // views must not be touched.
        if (holder.uid == uid) {
            holder.mtvBlessedCount.setText(blesscount + "");
            if (1 == flag) {
                ToastUtils.display(mContext, R.string.blessing_fail_double);
                //不能祝福两次
                holder.mbtnBless.setVisibility(View.GONE);
                holder.mbtnSendFlowers.setVisibility(View.VISIBLE);
                holder.mivHeart.setVisibility(View.VISIBLE);
            } else if (2 == flag) {
                ToastUtils.display(mContext, R.string.blessing_fail);
                //祝福失败
                holder.mbtnBless.setVisibility(View.VISIBLE);
                holder.mbtnSendFlowers.setVisibility(View.GONE);
                if (blesscount < 1) {
                    holder.mrlBlessCount.setVisibility(View.GONE);
                }
                holder.mivHeart.setVisibility(View.GONE);
                holder.mbtnBless.setClickable(true);
            }
        }
    }

    /**
     * Updates every entry with this uid whose stored count is lower than the given count, and
     * marks it blessed. A stored 3 with count 3 is left alone. notifyDataSetChanged runs once for
     * each matching entry.
     */
    public void refreshItem(long uid, int count) {
        for (int i = 0; i < mDataList.size(); i++) {
            // 同一用户且新的祝福数更大时才刷新
            if (((Birthuserlist) mDataList.get(i)).getUid() == uid && ((Birthuserlist) mDataList.get(i)).getBlesscount() < count) {
                // 刷新祝福数
                ((Birthuserlist) mDataList.get(i)).setBlesscount(count);
                ((Birthuserlist) mDataList.get(i)).setIsblessed(1L);

                notifyDataSetChanged();
            }
        }

    }

    /**
     * Captures the position and holder at bind time, so a click acts on the item the row showed
     * when it was bound.
     */
    private class MyClickListener implements View.OnClickListener {
        private int mPosition;
        private ViewHolder mHolder;

        public MyClickListener(int position, ViewHolder holder) {
            mPosition = position;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Blessing needs the holder, because doBelss changes its views directly.
            if (id == R.id.btn_bless && mHolder != null) {
                // 祝福
                doBelss();
            } else if (id == R.id.btn_send_flowers) {
                // 送花
                // 获取用户Id
                TaskCallOtherModel.sendFlowers(mContext, getItem(mPosition).getUid());
            } else if (mHolder != null && (id == R.id.flowview_item_text_name || id == R.id.flowview_item_text_departname || id == R.id.flowview_bottom_layout)) {
                // 热点区域
                clickHotArea();
            } else if (id == R.id.flowview_item_image) {
                // 头像
                TaskCallOtherModel.toTweetProfileActivity(mContext, getItem(mPosition).getUid(), 2424);
            }
        }

        // 祝福
        private void doBelss() {
            // The badge is shown here because the count is about to become at least 1 whenever the
            // shown text is numeric.
            if (mHolder.mrlBlessCount.getVisibility() == View.GONE || mHolder.mrlBlessCount.getVisibility() == View.INVISIBLE) {
                mHolder.mrlBlessCount.setVisibility(View.VISIBLE);
            }
            mHolder.mbtnBless.setVisibility(View.GONE);
            mHolder.mbtnSendFlowers.setVisibility(View.VISIBLE);
            mHolder.mivHeart.setVisibility(View.VISIBLE);

            // Reads the count from the TextView, not the model: "4" becomes 5, while non-numeric
            // text leaves 0.
            int blesscount = 0;
            String strBlessCount = mHolder.mtvBlessedCount.getText().toString();
            if (StringUtils.isNumeric(strBlessCount)) {
                int count = Integer.parseInt(strBlessCount);
                blesscount = count + 1;
            }
            mHolder.mtvBlessedCount.setText(blesscount + "");
            getItem(mPosition).setBlesscount(blesscount);
            getItem(mPosition).setIsblessed(1L);

            // Setting the animation-list as the background and reading it back gives an
            // AnimationDrawable; it is kept in ad so onPostExecute can total its frame times.
            mHolder.mivHeart.setBackgroundResource(R.anim.bless);// 帧动画
            ad = (AnimationDrawable) mHolder.mivHeart.getBackground();// 动画
            ad.start();

            // The holder and a boxed Integer position are passed as untyped params and cast back
            // in doInBackground.
            task = new Task();
            task.execute(mHolder, mPosition);
        }

        // 热点区域
        private void clickHotArea() {
            // Tapping the name, department or bottom area acts like whichever button is visible;
            // on the user's own birthday neither is visible, so nothing happens.
            if (mHolder.mbtnBless.getVisibility() == View.VISIBLE) {
                doBelss();
            } else if (mHolder.mbtnSendFlowers.getVisibility() == View.VISIBLE) {
                // 获取用户Id
                TaskCallOtherModel.sendFlowers(mContext, getItem(mPosition).getUid());
            }
        }
    }
    private Task task;

    /**
     * Posts one blessing off the main thread and then reconciles the row on the main thread in
     * onPostExecute.
     */
    private class Task extends AsyncTask<Object, Void, TaskResult> {
        private JSONObject retJson = null;
        private ViewHolder holder = null;
        private int position;
        private long uid;

        @Override
        protected TaskResult doInBackground(Object... params) {
            // params[0] holder
            // params[1] position
            position = (Integer) params[1];
            OapBirthdayCom oc = new OapBirthdayCom();
            try {
                // The uid is read from mDataList on the background thread at the position captured
                // when the row was clicked.
                uid = ((Birthuserlist) mDataList.get(position)).getUid();
                retJson = oc.postBlessGetJson(uid);
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder = (ViewHolder) params[0];
            return retJson != null ? TaskResult.OK : TaskResult.FAILED;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            if (result == TaskResult.OK) {
                // A code of 200 means success and 201 means a duplicate blessing; any other code
                // is treated as failure.
                int ret = JSONUtils.getInt(retJson, "code");
                if (ret == 200) {
                    final int exp = JSONUtils.getInt(retJson, "exp");//经验值
                    // The delay is the sum of all frame durations; for example, four frames of 100
                    // ms give 400 ms before the still heart returns. If ad is null, neither the
                    // heart swap nor the broadcast happens.
                    if (ad != null) {
                        int duration = 0;
                        for (int i = 0; i < ad.getNumberOfFrames(); i++) {
                            duration += ad.getDuration(i);
                        }
                        // The Handler is created in onPostExecute, on the main thread, so the
                        // Runnable also runs there and may touch views.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mivHeart.setBackgroundResource(R.drawable.bless_heart_4);
                                if (exp > 0) {
                                    // The broadcast is sent only when the server reports positive
                                    // experience for this blessing.
                                    broadcastBlessTaskOver();// 发广播
                                }
                            }
                        }, duration);
                    }
                } else if (ret == 201) {
                    // 重复祝福
                    blessFail(holder, 1, uid, position);
                } else {
                    // 祝福失败
                    blessFail(holder, 2, uid, position);
                }
            } else {
                blessFail(holder, 2, uid, position);
            }
        }
    }

    /**
     * Caches the row's views, plus the uid of the user the row currently shows.
     */
    private class ViewHolder {
        public long uid;// 用户Id
        public ImageView mImageView;// 头像
        public TextView mtvBlessedCount; // 祝福数
        public TextView mtvUserNameText; // 用户名称
        public TextView mtvDepartNameText; // 部门名字
        public Button mbtnBless; // 祝福按钮
        public Button mbtnSendFlowers; // 送花按钮
        /** 跳动的红心 */
        public ImageView mivHeart;
        public RelativeLayout mrlBottom;//整体
        public RelativeLayout mrlBlessCount;//数字
        public TextView tvHappyBirthday;

    }

}
