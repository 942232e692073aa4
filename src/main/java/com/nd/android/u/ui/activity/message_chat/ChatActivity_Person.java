/*
 * One-to-one chat screen. getParam reads the friend id, any pending forward and the quick-reply
 * type; addAdditionFrament adds the input bar and a flower fragment. onStart fetches flower and
 * birthday data on a worker thread and subscribes to the friend's status. onResume requests the
 * login point, runs the dynamic-message puller at most once a day per friend, and sends a pending
 * forwarded image. The quick-reply listener sends plain text, or for thanks-type chats a stored
 * thanks message as text or audio, downloading the audio first when it is not on disk. onPause
 * undoes the per-visit work.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_FlowerAudio;
import com.nd.android.u.bean4xy.dynamicMessage.DynamicMessagePuller;
import com.nd.android.u.business.com.ProgressDownloadManager;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.chatUiUtils.TimeUtils;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.imSdk.IMSdkCall;
import com.nd.android.u.ui.activity.chat_config.ChatConfigActivity;
import com.nd.android.u.ui.activity.chat_relative_image.util.SendImageUtil;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.android.u.ui.widge.chatfragment.FlowerFragment;
import com.nd.android.u.ui.widge.chatfragment.PopQuickReply;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.utils.LogUtils;
import com.product.android.utils.SharedPreferenceHelper;

import ims.manager.IMSStateManager;

import java.io.File;
import java.util.Calendar;

public class ChatActivity_Person extends BaseChatMessageActivity implements BottomFragment.CommonBottomListener
{
    protected ProgressDialog waitDialog;
    protected GenericTask copyAcknowledgeAudioTask;
    protected String[] mPostQuickReplies;
    private FlowerFragment mFlowerFragment;
    /**
     * Date string from TimeUtils.GetDate, set in onResume and saved as the day the puller last
     * ran.
     */
    private String today;
    /**
     * Kept as a field so the download Runnable can read it later on the request thread.
     */
    private IMessageDisplay mAudioMessage;
    /**
     * Created lazily in onResume, reused across resumes, and stopped in onPause.
     */
    private DynamicMessagePuller mMsgPuller;

    @Override
    protected boolean getParam(Bundle bundle)
    {
        messageType = 0;
        try
        {
            // A missing "fid" yields 0 rather than an exception, so the catch mainly guards a null
            // bundle.
            generalId = bundle.getLong("fid");
        } catch (Exception ex)
        {
            finish();
            ex.printStackTrace();
            return false;
        }

        // Same forward rules as the group screen: type 1 is a message id, 2 is a file path, and
        // any other type returns false.
        if( bundle.containsKey("repost_data") )
        {
            mFwdType = 1;
            if( bundle.containsKey("forward_type") )
            {
                mFwdType = bundle.getInt("forward_type");
            }
            if( mFwdType == 1 )
            {
                repostMsgId = bundle.getString("repost_data");
                if( TextUtils.isEmpty(repostMsgId) )
                {
                    LogUtils.e("CHAT", "get transmit key empty");
                    finish();
                    return false;

                }
            }
            else if( mFwdType == 2 )
            {
                mFwdFilePath = bundle.getString("repost_data");
                if( TextUtils.isEmpty(mFwdFilePath) )
                {
                    LogUtils.e("CHAT", "get transmit key empty fwdfile");
                    finish();
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            mFwdType = 0;
        }

        // Left unchanged when the key is absent; the listener only treats 1 and 2 as
        // thanks-capable.
        if( bundle.containsKey("quick_reply_type") )
        {
            mQuickReplyType = bundle.getInt("quick_reply_type");
        }

        // Looked up by user id only when no name is set yet.
        if( TextUtils.isEmpty(name) )
        {
            name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(generalId);
        }

        return true;
    }

    @Override
    protected void addAdditionFrament(FragmentTransaction ft)
    {
        mBottomFragment = BottomFragment.newInstance();
        Bundle mbundle = new Bundle();
        mbundle.putLong("generalid", generalId);
        if( !TextUtils.isEmpty(content) )
        {
            mbundle.putString("edittextvalue", content);
        }
        mbundle.putInt("MESSAGE_TYPE", messageType);
        mBottomFragment.setArguments(mbundle);

        // Kept in a field so onGetDataSuccess can push gender, birthday and flower data into it
        // once fetched.
        mFlowerFragment = new FlowerFragment();
        Bundle flowerBundle = new Bundle();
        flowerBundle.putLong("fid", generalId);
        mFlowerFragment.setArguments(flowerBundle);

        ft.add(BOTTOM_CONTAINER_ID, mBottomFragment);
        ft.add(CONTENT_FLOWER, mFlowerFragment);
    }

    @Override
    public void rightBtnHandle()
    {
        // The config screen receives the friend id and the current display name.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("fid", generalId);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        intent.setClass(this, ChatConfigActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickSwitchBtn()
    {
    }

    @Override
    public void createPopQuickReply()
    {
        mBottomFragment.dismisswidge();
        createPopQuickReply(generalId);
    }

    @Override
    public void showPopQuickReply(int width, int hight)
    {
        if( mPopQuickReply == null )
        {
            // The popup is created for the current friend's generalId.
            createPopQuickReply(generalId);
            // The listener is attached only when the popup is first created here.
            mPopQuickReply.setOnItemSelectListener(listener);
        }
        mPopQuickReply.show(findViewById(CONTENT_CONTAINER_ID), width, hight);
    }

    @Override
    public void refresh()
    {
        if( mPopQuickReply != null )
        {
            mPopQuickReply.refresh();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // These four ids skip the flower and birthday fetch, but the status subscription below
        // runs for every id.
        if( generalId != 10003057L && generalId != 666666666L && generalId != 999999999L && generalId != 777777777L )
        {
            getFlowerAndBirthdayInfo(generalId);
        }
        IMSdkCall.PersonMessage.subFriendStatus(generalId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        IMSdkCall.PersonMessage.getLoginPoint(generalId);
        // 是否是自己朋友，不是好友不弹出动态消息提示
        boolean isFriend = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsMyFolling(this, generalId);
        // 提示动态消息执行
        today = TimeUtils.GetDate(System.currentTimeMillis());
        // Runs only for users this account follows, when the stored day for key
        // "pullerMessageTip_<oapUid>_<friendId>" is missing or differs from today. Today is saved
        // before starting, so a second resume on the same day is skipped.
        if( isFriend && (needPullerMessageTip(today) || !SharedPreferenceHelper.getInstance(this).isContains(
                "pullerMessageTip_" + ApplicationVariable.INSTANCE.getOapUid() + "_" + generalId)) )
        {
            SharedPreferenceHelper.getInstance(this).saveKey(
                    "pullerMessageTip_" + ApplicationVariable.INSTANCE.getOapUid() + "_" + generalId, today);
            if( mMsgPuller == null )
            {
                mMsgPuller = new DynamicMessagePuller();
            }
            mMsgPuller.start(this, generalId);
        }

        // Same deferred send and reset as the group screen; a failed compression leaves mFwdType
        // at 2 for a retry.
        if( mFwdType == 2 )
        {
            try
            {
                final File file = SendImageUtil.saveAndCompressBitmap(mFwdFilePath);
                Handler mHandler = new Handler();
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SendMessageUtil.sendMessage(2, null, file, 0, mDataSupplier);
                    }
                });
                mFwdFilePath = "";
                mFwdType = 0;
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    private PopQuickReply.onItemSelectListener listener = new PopQuickReply.onItemSelectListener()
    {
        @Override
        public void onItemSelect(String reply)

        {
            // The thanks path needs quick-reply type 1 or 2 and a reply equal to the acknowledge
            // string; everything else goes out as plain text. A null thanksInfo sends nothing.
            if( (mQuickReplyType == 1 || mQuickReplyType == 2)
                    && reply.equals(ChatActivity_Person.this.getString(R.string.quick_reply_acknowledge)) )
            {
                FlowerMessageInfo thanksInfo = ChatEntry.INSTANCE.chatCallOtherModel_UI.getThanksFlowerMessage();
                if( thanksInfo != null )// 认知回执消息
                {
                    // contentType 0 sends msg_text; any other value is handled as audio.
                    if( thanksInfo.contentType == 0 )// 文本
                    {
                        SendMessageUtil.sendMessage(0, thanksInfo.msg_text, null, 0, mDataSupplier);
                    }
                    else
                    // 语音
                    {
                        // The audio message is built from the friend id and voice URL; an empty
                        // getPath means there is no local copy yet.
                        mAudioMessage = new DisplayMessage_FlowerAudio();
                        mAudioMessage.setDefaultValue(generalId);
                        mAudioMessage.setUrl(thanksInfo.msg_voice);
                        String filePath = mAudioMessage.getPath();
                        if( TextUtils.isEmpty(filePath) )
                        {
                            boolean isNetworkAvailable = IMSStateManager.getInstance().isNetworkAvailable();
                            if( isNetworkAvailable )
                            {
                                // On the request executor, the type id is mapped to the URL and
                                // the file is downloaded with the CLOUDID header. The file is sent
                                // only if it exists when startDownload returns.
                                ChatHttpRequestlManager.INSTANCE.excuteRequest(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        ChatHttpRequestlManager.INSTANCE.put(mAudioMessage.getTypeId(), mAudioMessage.getUrl());
                                        // 下载声音文件
                                        ProgressDownloadManager downloader = new ProgressDownloadManager();
                                        // 增加云id到头部
                                        downloader.addRequestProperty("CLOUDID", Configuration.CLOUNDID);
                                        downloader.startDownload(mAudioMessage.getUrl(), ((DisplayMessage_FlowerAudio) mAudioMessage).getFile());
                                        // 发送获取的声音文件
                                        File file = ((DisplayMessage_FlowerAudio) mAudioMessage).getFile();
                                        if( file != null && file.exists() )
                                        {
                                            SendMessageUtil.sendMessage(3, null, file, mAudioMessage.getDuration(), mDataSupplier);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                ToastUtils.display(ChatActivity_Person.this, R.string.net_warn_no_network);
                            }
                        }
                        else
                        {
                            // A local copy exists, so it is sent at once with the stored duration.
                            File file = new File(filePath);
                            int duration = mAudioMessage.getDuration();
                            SendMessageUtil.sendMessage(3, null, file, duration, mDataSupplier);
                        }
                    }
                }
            }
            else
            {// 普通消息
                SendMessageUtil.sendMessage(0, reply, null, 0, mDataSupplier);
            }
        }
    };

    /**
     * True when nothing is stored or the stored day differs from today; false only when the two
     * strings are equal.
     */
    private boolean needPullerMessageTip(String today)
    {
        String lastPullerDay = SharedPreferenceHelper.getInstance(this).loadKey(
                "pullerMessageTip_" + ApplicationVariable.INSTANCE.getOapUid() + "_" + generalId);
        if( lastPullerDay == null )
        {
            return true;
        }
        else if( !today.equals(lastPullerDay) )
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The puller is stopped here and restarted on the next onResume only if the daily check
        // passes again.
        mBottomFragment.dismisswidge();
        if( mMsgPuller != null )
        {
            mMsgPuller.stop();
        }
    }

    private void getFlowerAndBirthdayInfo(final long fid)
    {
        // Both server calls run off the main thread; a null user or null flower message ends the
        // work silently. onGetDataSuccess is called on this worker thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                OapUser oapUser = ChatEntry.INSTANCE.chatCallOtherModel_UI.getOapUserFromServer(fid);
                if( oapUser == null )
                    return;

                FlowerMessageInfo flowerMessagel = ChatEntry.INSTANCE.chatCallOtherModel_UI.getFlowerMessage(fid);
                if( flowerMessagel == null )
                    return;
                onGetDataSuccess(oapUser, flowerMessagel);
            }
        }).start();
    }

    private void onGetDataSuccess(OapUser oapUser, FlowerMessageInfo flowerMessage)
    {
        // Birthday is "-"-separated: two parts mean month-day, and three or more mean
        // year-month-day, so parts 1 and 2 are used. With fewer parts, mBirthdayType stays -1 and
        // only the flower fragment is updated.
        String birthday = oapUser.getBirthday();
        String[] dayArray = birthday.split("-");
        int mBirthdayType = -1;
        if( dayArray.length >= 2 )
        {

            if( dayArray.length < 2 )
                return;

            int birthMonth;
            int birthDay;
            if( dayArray.length == 2 )
            {
                birthMonth = Integer.parseInt(dayArray[0]);
                birthDay = Integer.parseInt(dayArray[1]);
            }
            else
            {
                birthMonth = Integer.parseInt(dayArray[1]);
                birthDay = Integer.parseInt(dayArray[2]);
            }

            Calendar calendar = Calendar.getInstance();
            int birthYear = calendar.get(Calendar.YEAR);
            int curYear = birthYear;
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);
            int curMonth = calendar.get(Calendar.MONTH) + 1;

            // 判断是否跨年
            if( birthMonth == 12 && birthDay > 29 )
            {
                // Handles the New Year wrap. A birthday on Dec 30 or 31 seen on Jan 1 or 2 moves
                // to last year, and a birthday on Jan 1 or 2 seen on Dec 30 or 31 moves to next
                // year. Example: birthday 12-31 seen on 1-1 gives days = -1.
                if( curMonth == 1 && curDay < 3 )
                {
                    birthYear -= 1;
                }
            }
            else if( birthMonth == 1 && birthDay < 3 )
            {
                if( curMonth == 12 && curDay > 29 )
                    birthYear += 1;
            }

            calendar.set(birthYear, birthMonth, birthDay);
            long birthdayMillis = calendar.getTimeInMillis();
            calendar.set(curYear, curMonth, curDay);
            long curMillis = calendar.getTimeInMillis();
            // Integer division gives the whole days from today to the birthday, and the +2 maps
            // the window from two days ago to two days ahead onto 0..4. Examples: tomorrow gives
            // 3, yesterday gives 1.
            int days = (int) ((birthdayMillis - curMillis) / (1000 * 60 * 60 * 24));
            mBirthdayType = days + 2;
            if( mBirthdayType >= 0 && mBirthdayType <= 4 )
            {
                if( mheadFragment != null && mheadFragment.isAdded() )
                {
                    mheadFragment.showBirthday();
                }
                else
                {
                    LogUtils.e("CHAT", "mheadFragment not attached");
                }

            }
        }

        // Runs whether or not the birthday parsed, so the fragment may receive -1 or a value
        // outside 0..4.
        if( mFlowerFragment != null && mFlowerFragment.isAdded() )
        {
            mFlowerFragment.setData(oapUser.getGender(), mBirthdayType, flowerMessage);
        }
        else
        {
            LogUtils.e("CHAT", "mflowerFragment not attached");
        }

    }

    public long getGeneralId()
    {
        return generalId;
    }
}
