/*
 * Prepares topic, reply and praise beans for display by filling their resolved contentSS fields
 * through WeiboUtil.resolveAll, using the application context held by ApplicationVariable. The
 * three list methods skip null or empty lists and pass each element to convertTopic or
 * convertReply, and praise lists always request source text. With showSource set, a topic's root
 * topic also gets a contentSS prefixed by its author's tag. A reply instead gets a sourceToSS
 * describing the reply or topic it answers.
 */
package com.android.u.weibo.weibo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.Praise;
import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.utils.wbAtUtils.WbAtView;

public class ConvertTweetListUtils {
	
	public static void convertTopicList(TopicInfoList list, boolean showSource) {
		if(list == null || list.isEmpty())
			return;
		
		final int len = list.size();
		for (int i = 0; i < len; i++) {
			convertTopic(list.get(i), showSource);
		}		
	}	
	
	
	public static void convertReplyTopicList(ReplyInfoList list, boolean showSource) {
		if(list == null || list.isEmpty())
			return;
		
		final int len = list.size();
		for (int i = 0; i < len; i++) {
			convertReply(list.get(i), showSource);
		}		
	}	
		
	
	public static void convertPraiseList(PraiseList list) {
		if(list == null || list.isEmpty())
			return;
		
		final int len = list.size();
		for (int i = 0; i < len; i++) {
			// Each element is cast to Praise; its mTopic may be null, which convertTopic ignores.
			TopicInfo t = ((Praise) list.get(i)).mTopic;	
			convertTopic(t, true);
		}		
	}		
	
	
	
	public static void convertTopic(TopicInfo t, boolean showSource) {
		if (t != null) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbArticle = new StringBuilder();
			Context ctx = ApplicationVariable.INSTANCE.applicationContext;

            t.contentSS  = WeiboUtil.resolveAll(ctx, t.content);

			// Source text is built only when the root topic is flagged as existing (exists == 1)
			// and has a topic body; otherwise only t.contentSS is set.
			if (showSource && t.root_topic != null && t.root_topic.exists == 1 && t.root_topic.topic != null) {
				sb.delete(0, sb.length());
				sbArticle.delete(0, sbArticle.length());

                WbUserInfo userInfo = t.root_topic.topic.user;
                // An author tag is prefixed only for a positive uid, giving "<tag>:<content>"; a
                // missing user or a uid of 0 leaves the bare content.
                if (userInfo != null && userInfo.uid > 0) {
                    String userTag = WbAtView.getMTagString(userInfo.nickname, userInfo.uid);
                    sb.append(userTag).append(":").append(t.root_topic.topic.content);

                    if (!TextUtils.isEmpty(t.root_topic.topic.article)) {
                        sbArticle.append(userTag).append(":").append(t.root_topic.topic.article);
                    }
                }
                else {
                    sb.append(t.root_topic.topic.content);
                    if (!TextUtils.isEmpty(t.root_topic.topic.article)) {
                        sbArticle.append(t.root_topic.topic.article);
                    }
                }

                // The resolved source is stored on the root topic bean, not on t.
                t.root_topic.topic.contentSS  = WeiboUtil.resolveAll(ctx, sb.toString());
            }
        }
    }
	
	public static void convertReply(ReplyInfo reply, boolean showSource) {
		if (reply != null) {
		    Context mActivity = ApplicationVariable.INSTANCE.applicationContext;

            reply.contentSS  = WeiboUtil.resolveAll(mActivity, reply.content);
            // Without showSource, sourceToSS is left unchanged.
            if(!showSource)
                return;

            String sourceTo = "";
			// A reply target (to_rid) takes precedence over a topic target (to_tid); an exists
			// value other than 1 yields the matching lost-item string.
			if (reply.to_rid != 0 && reply.to_reply != null) {
				if(reply.to_reply.exists == 1) {
					ReplyInfo r = reply.to_reply.reply;
					sourceTo = String.format(mActivity.getResources().getString(R.string.replydeil_someones_comment),r.user.nickname, r.content);
				} else {
					sourceTo = mActivity.getResources().getString(R.string.reply_has_lost);
				}
			}
			else if (reply.to_tid != 0 && reply.toTopic != null) {
				if(reply.toTopic.exists == 1) {
					TopicInfo t = reply.toTopic.topic;
					sourceTo = String.format(mActivity.getResources().getString(R.string.comment_someones_weibo), t.user.nickname, t.content);
				} else {
					sourceTo = mActivity.getResources().getString(R.string.weibo_has_lost);
				}
			} else {
				// Neither target is set, so an error is logged and the empty sourceTo is still
				// resolved and stored.
				Log.e("MsgCommentListAdapter", "异常情况：reply =" + reply.toString());
			}
			
			reply.sourceToSS = WeiboUtil.resolveAll(mActivity, sourceTo);
			
		}
	}
	

}
