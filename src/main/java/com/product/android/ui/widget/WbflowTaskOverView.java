/*
 * Shows a banner that slides in from above when a local broadcast names the hosting context. It is
 * filled either with a randomly chosen blessing message or with a send-flower message, then slides
 * out after four seconds. The receiver is registered on attach and unregistered on detach, so only
 * an attached view reacts. At the end of the show animation a delayed handler message calls
 * beginAnimate(false) to hide it, and tapping the banner calls toReceivePoint with the context.
 */
package com.product.android.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import java.util.Random;

/**
 * 此类用于显示祝福任务完成和送花成功的提示框
 * 该类只供Activity调用
 *
 */
public class WbflowTaskOverView extends LinearLayout
{
    private Context mContext;    
    private RelativeLayout mWbflowTaskOverView;
    // 用于显示祝福提示消息body部分
    private TextView mtvBlessTitle;
    private TextView mtvBlessContent;
    private LinearLayout mlayoutBless;
    // 用于显示送花提示消息body部分
    private RelativeLayout mlayoutSendFlower;
    private TextView mtvSendFlowerMsg;
    /**
     * How long the banner stays shown before the handler starts the hide animation.
     */
    private final int DELAY_MILI_SECONDS = 1000 * 4;

    private Button mbtnRetrieve;
    public final static int MSG_BEGIN_TO_HIDE = 2013;
    
    /**
     * Only the banner root is given this listener in initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.layout_task_over)
                AllCommonCallOtherModel.MainModel.toReceivePoint(mContext);
        }
    };
    
    /**
     * MSG_BEGIN_TO_HIDE is the only message handled; it starts the slide-out.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_BEGIN_TO_HIDE:
                    beginAnimate(false);
                    break;
                default:
                    break;

            }
        }
    };
    
    /**
     * Acts only when the activity_context extra equals mContext.toString(), so a broadcast meant
     * for another activity is ignored. A task_over_type of 0 shows the blessing layout and 1 shows
     * the flower layout with flower_task_over_msg; any other value, including the default -1, is
     * ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // 处理发给当前Activity的任务完成广播
            String strAction = intent.getStringExtra("activity_context");
            if(!TextUtils.isEmpty(strAction) && (strAction.compareTo(mContext.toString()) == 0))
            {
                int iType = intent.getIntExtra("task_over_type", -1);
                if(iType == 0)
                {
                    setBlessComponent();
                    beginAnimate(true);
                }
                else if(1 == iType)
                {
                    setFlowerComponent(intent.getStringExtra("flower_task_over_msg"));
                    beginAnimate(true);
                }
            } 
        }
    };
    
    public WbflowTaskOverView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    // 设置祝福内容组件
    private void setBlessComponent() {
        // 设置header组件的可见性
        mlayoutSendFlower.setVisibility(GONE);
        mlayoutBless.setVisibility(VISIBLE);
        // 设置body的内容 
        String strContent = "";
        
        // nextInt(3) returns 0 to 2, so type is 1 to 3 and each blessing string has an equal
        // chance.
        int type = new Random().nextInt(3) + 1; 
        
        switch(type)
        {
            case 1:
                strContent = mContext.getString(R.string.bless_message_one);
                break;
            case 2:
                strContent = mContext.getString(R.string.bless_message_two);
                break;
            case 3:
                strContent = mContext.getString(R.string.bless_message_third);
                break;
            default:
                break;
                
        }
        
        String strTitle = mContext.getString(R.string.bless_task_over);
        
        // If either string is empty the old text stays, though the layout switch above has already
        // happened.
        if(TextUtils.isEmpty(strTitle) || TextUtils.isEmpty(strContent))
            return;
        mtvBlessTitle.setText(strTitle);
        mtvBlessContent.setText(strContent);
    }

    // 设置送花的内容显示组件
    private void setFlowerComponent(String strSendFlowerMsg) {
        // 设置header组件的可见性
        mlayoutSendFlower.setVisibility(VISIBLE);
        mlayoutBless.setVisibility(GONE);
        // 设置body的内容
        if(TextUtils.isEmpty(strSendFlowerMsg))
            return;
        mtvSendFlowerMsg.setText(strSendFlowerMsg);
    }

    // 初始化View
    private void initView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.wbflow_task_over_view, this, true);
        
        // 祝福提示信息header部分
        mlayoutBless = (LinearLayout) findViewById(R.id.layout_bless);
        mtvBlessTitle = (TextView) findViewById(R.id.tv_bless_title);

        mWbflowTaskOverView = (RelativeLayout)findViewById(R.id.layout_task_over);
        mWbflowTaskOverView.setOnClickListener(clickListener);

        // 祝福提示信息body部分
        mtvBlessTitle = (TextView) findViewById(R.id.tv_bless_title);
        mtvBlessContent = (TextView) findViewById(R.id.tv_bless_content);
        

        // 送花提示信息header部分
        mlayoutSendFlower = (RelativeLayout) findViewById(R.id.layout_send_flower);
        mtvSendFlowerMsg = (TextView) findViewById(R.id.tv_send_flower_result);
        mbtnRetrieve = (Button) findViewById(R.id.btn_goto_retrieve);

    }

    // 显示/隐藏窗口view
    public void beginAnimate(final boolean bShow)
    {
        // Both directions move by the view's own height over 800 ms: show starts one height above
        // its place and ends there, and hide does the reverse.
        TranslateAnimation animation = null;
        // 显示窗口
        if(bShow)
        {
            // Made visible before animating so the slide-in can be drawn.
            setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
        }
        else
        {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
        }

        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // After a hide the view becomes GONE; after a show a delayed message starts the
                // hide four seconds later.
                if(!bShow)
                    setVisibility(GONE);
                clearAnimation();
                if(bShow)
                {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_BEGIN_TO_HIDE),
                            DELAY_MILI_SECONDS);
                }
            }
        });

        startAnimation(animation);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering with the local broadcast manager limits delivery to broadcasts sent inside
        // this app with this action.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("com.nd.android.u.chat.flowertaskover"));
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDetachedFromWindow();
    }

}
