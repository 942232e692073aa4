/*
 * Keeps chat messages awaiting server acknowledgement in insertion order keyed by wseq, and
 * reports each outcome through IMSdkEntry.INSTANCE.commonNotify. AckMessage settles an entry when
 * a reply arrives, processMessageWsqMap is polled to expire the oldest entry or fail all of them
 * when offline, and processMessagesOffLine fails everything at once.
 */
package ims.manager;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.utils.CommUtil;
import ims.utils.IMLogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MessageACKManager {
	
	private static MessageACKManager sInstance = new MessageACKManager();
	
	private Map<Integer, NDMessage> mMessageMap;

	public static MessageACKManager getInstance() {
		return sInstance;
	}

	/**
	 * nDMsg must not be null since its oriMessage is logged first; reusing a wseq replaces the
	 * stored message, but LinkedHashMap keeps the original position.
	 */
	public void addToAckMsgList(int wseq, NDMessage nDMsg) {
		IMLogUtils.d("CHAT", "addToAckMsgList:"+ nDMsg.oriMessage);
		
		if (mMessageMap == null)
			mMessageMap = Collections.synchronizedMap(new LinkedHashMap<Integer, NDMessage>());
		mMessageMap.put(wseq, nDMsg);
	}

	/**
	 * Also handles replies with no pending entry: a new NDMessage carrying only cls as object is
	 * reported, so the notification fires on every call.
	 */
	public void AckMessage(int wseq, long msgid, Class<?> cls, boolean isSuccess) {
		if (mMessageMap == null)
			mMessageMap = Collections.synchronizedMap(new LinkedHashMap<Integer, NDMessage>());

		NDMessage message = mMessageMap.get(wseq);
		if (message == null) {
			message = new NDMessage();
			message.object = cls;
		}

		message.wseq = wseq; 
		message.isSuccess = isSuccess;
		message.msgId = msgid;

		IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(message);
		removeMessageMapByWseq(wseq);
	}

	/**
	 * 轮询消息ack.
	 * @return 总长度为0时返回true.
	 */
	public boolean processMessageWsqMap() {
		boolean b = true;
		if (mMessageMap != null && mMessageMap.size() > 0) {
			Set<Map.Entry<Integer, NDMessage>> set = mMessageMap.entrySet();

			synchronized (mMessageMap) {
				Iterator<Map.Entry<Integer, NDMessage>> iter = set.iterator();
				if (!IMSStateManager.getInstance().isOnline()) {
					while (iter.hasNext()) {
						Map.Entry<Integer, NDMessage> entry = iter.next();
						NDMessage message = entry.getValue();
						dealNoAckMsg(message);
						iter.remove();
					}
				} else {
					// Online, only the oldest entry is checked per poll and is failed once its
					// generateId-derived time passes the 61 check, so a backlog of N entries takes
					// at least N polls to drain.
					if (iter.hasNext()) {
						Map.Entry<Integer, NDMessage> entry = iter.next();
						int key = entry.getKey();
						NDMessage message = entry.getValue();
						if (message == null) {
							iter.remove();
						} else {
							if (CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(message.generateId), 61)) {
								IMLogUtils.e("IM", "value　send failkey: " + key);
								dealNoAckMsg(message);
								iter.remove();
							}
						}
					}
				}
			}
			b = !(mMessageMap.size() > 0);
		}
		return b;
	}

	public void processMessagesOffLine() {
		if (mMessageMap != null) {
			Set<Map.Entry<Integer, NDMessage>> set = mMessageMap.entrySet();
			synchronized (mMessageMap) {
				Iterator<Map.Entry<Integer, NDMessage>> iter = set.iterator();
				while ( iter.hasNext()) {
					Map.Entry<Integer, NDMessage> entry = iter.next();
					NDMessage message = entry.getValue();
					dealNoAckMsg(message);
					iter.remove();
				}
			}
		}
	}

	private void dealNoAckMsg(NDMessage message) {
		IMLogUtils.e( "CHAT", "offline value　send fail　wseq: " + message.oriMessage);
		message.isSuccess = false;
		IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(message);
	}

	private void removeMessageMapByWseq(int wseq) {
		if (mMessageMap != null)
			mMessageMap.remove(wseq);
	}
	
	/**
	 * Matches by equals across all stored values, a linear scan.
	 */
	public boolean contains(NDMessage msg){
		return mMessageMap == null?false : mMessageMap.containsValue(msg);
	}
}
