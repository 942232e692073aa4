/*
 * Describes a message sent with flowers, carrying either text or a voice recording. The nested
 * classes hold the int codes for type, contentType and state. The local audio path is resolved
 * lazily: a path set explicitly wins, otherwise one is derived from msg_voice through FileHelper
 * and cached in msg_voice_local.
 */
package com.product.android.commonInterface.weibo;

import android.text.TextUtils;

import com.common.android.utils.parser.BaseType;
import com.product.android.utils.FileHelper;

import java.io.IOException;
import java.io.Serializable;

public class FlowerMessageInfo implements BaseType, Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    public static final long serialVersionUID = 2979717219746213786L;
    /**
     * 留言类型(文本和语音)
     * 
     */
    public class FlowerMsgContentType {
        public static final int MSG_CONTENT = 0;
        public static final int MSG_RECORD = 1;
    }

    // MSG state定义
    public class FlowerMsgRecordState {
        public static final int FINISH      = 0; // 录音有完成 或者 上传成功
        public static final int UPLOAD_ERR  = 1; // 上传失败
    }

    /**
     * 留言类型
     */
    public class FlowerMsgType {
        /** 请求送花的留言类型 */
        public static final int REQUEST_FLOWER = 1;
        /** 送出答谢鲜花时留言类型 */
        public static final int THANKS_SEND = 2;
    }
    
    // 留言类型，见 FlowerMsgType
    public int type;
    // 消息内容类型：纯文本，语音
    public int contentType;
    // 请求消息状态
    public int state;
    // 请求人UID
    public long uid;
    // 收到的鲜花数
    public int receiveFlowerNum;
    // 消息文本
    public String msg_text;
    // 消息声音url地址。
    public String msg_voice;
    // 消息的本地语音存储路径
    public String msg_voice_local;
    // 是否发送
    public int isSend;
    
    public void setContentType( int iContentType ) {
        contentType = iContentType;
    }
    
    public void setState( int iState ) {
        state = iState;
    }
    
    /**
     * 返回本地语音路径，未设置时按语音url取默认音频文件路径，失败时返回空串
     */
    public String getMsgVoiceLocal() {
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls through to
        // deriving the path.
        if( !TextUtils.isEmpty( msg_voice_local )  ) {
            return msg_voice_local;
        }
        
        if( !TextUtils.isEmpty(msg_voice) ) {
            try {
                // The derived path is cached, so later calls return it without going back to
                // FileHelper.
                msg_voice_local = FileHelper.getDefaultAudioFile( msg_voice ).getAbsolutePath();
                return msg_voice_local;
            } catch ( IOException e ) {
                // On IOException nothing is cached, so the next call tries FileHelper again.
                e.printStackTrace();
            }
        }
        
        // An empty string is returned both on failure and when neither a local path nor a voice
        // url is set.
        return "";
    }
    
    /**
     * A non-empty path here overrides derivation. Setting null or an empty string makes the next
     * getMsgVoiceLocal derive the path again.
     */
    public void setMsgVoiceLocal( String localRecordPath) {
        msg_voice_local = localRecordPath;
    }
    
    public void setUid( long uid ) {
    	this.uid = uid;
    }
    
    /*
     * 设置内容
     */
    public void setMsgText( String content ) {
        msg_text = content;
    }
    
    
    /*
     * 设置语音
     */
    public void setMsgVoice( String recordUrl ) {
        msg_voice = recordUrl;
    }
    
  
    /*
     * 设置類型
     */
    public void setType( int type ) {
        this.type = type;
    }
}
