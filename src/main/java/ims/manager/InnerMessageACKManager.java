/*
 * Tracks pending internal requests under fixed keys (1 heartbeat, 2 cworkTime, 3 group login, by
 * the code's own labels) in a sorted map and, on each poll, resolves or retries them by elapsed
 * time. checkmsgsuccess checks this map first and moves on to MessageACKManager only when it is
 * empty, so internal requests hold up checks of chat messages. Entries leave either through the
 * remove methods when a reply arrives or through polling on timeout.
 */
package ims.manager;

import ims.CallPlatformIImpl;
import ims.IMSGlobalVariable;
import ims.utils.CommUtil;
import ims.utils.IMLogUtils;
import ims.utils.IMSUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class InnerMessageACKManager {
	
	private static InnerMessageACKManager sInstance = new InnerMessageACKManager();
	
	private Map<Integer, String> mWsqMap;
	
	public static InnerMessageACKManager getInstance() {
		return sInstance;
	}

	/**
	 * The value is later read through CommUtil.getcurrentTimeMillis to measure age; a repeated key
	 * overwrites it. The TreeMap keeps keys ascending, so polling always sees the lowest key
	 * first.
	 */
	public void addToAckList(int wseq,String generateId) {
		// waiting ack wseq and packet
		if (mWsqMap == null)
			mWsqMap = Collections.synchronizedMap(new TreeMap<Integer, String>());
		mWsqMap.put(wseq,generateId);
	}
	
	/**
	 * The && short-circuits: processMessageWsqMap runs only when processBusinessWsqMap returns
	 * true, meaning this map is empty or absent.
	 */
	public boolean checkmsgsuccess(){
		return processBusinessWsqMap() && MessageACKManager.getInstance().processMessageWsqMap();  
	}
	
	/**
	 * Returns true only when nothing is pending. Offline, every entry is dropped; online, only the
	 * first entry decides the step, and a branch that removes it re-polls once via checkmsgsuccess
	 * and then reports false.
	 */
	private boolean processBusinessWsqMap(){
		boolean b = true;
		if (mWsqMap != null && mWsqMap.size() > 0) {		
			Set<Map.Entry<Integer, String>> set = mWsqMap.entrySet();
			synchronized (mWsqMap) 
	        {
				Iterator<Map.Entry<Integer, String>> iter = set.iterator();
				if(IMSStateManager.getInstance().isOnline()){
					if (iter.hasNext()) {
						Map.Entry<Integer, String> entry  = iter.next();
						int key = entry.getKey();
						String  value = entry.getValue();
					    switch (key) {
					        case 1://heatbeat 
								// Flag set means the heartbeat is still unanswered: past the 20
								// check it forces logout and re-login and clears the flag,
								// otherwise the second entry is polled; flag clear means the
								// answer came, so the entry is dropped.
								if(IMSGlobalVariable.getInstance().isheatbeatTimeoutFlag()){
									if (CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 20)) {
										IMSUtils.forcelogoutInitAndLogin();
										iter.remove();
										IMSGlobalVariable.getInstance()
												.setIsheatbeatTimeoutFlag(
														false);
										IMLogUtils.e("IM", "cheak heatbeat 17 timeout");
									} else {
										return checkSecendmsgSuccess();
									}
								}else{
									iter.remove();
									IMLogUtils.v("IM", "receive heatbeat 17");
								}
								checkmsgsuccess();
								return false;
					        case 2://get cworkTime  
								// Six or more failures gives up: cworkTime is reset to 0, the
								// counter cleared and the entry dropped; otherwise a timed-out
								// entry triggers a fresh getCworkTime request.
								if(IMSGlobalVariable.getInstance().getGetCwrokTimeErrorCount() > 5){
									IMLogUtils.e("IM", "get cworkTime fail");
									IMSGlobalVariable.getInstance().setCwrokTime(0L);
									IMSGlobalVariable.getInstance().setGetCwrokTimeErrorCount(0);
									iter.remove();
									return checkSecendmsgSuccess();
								}else{
									if(CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 20)){
										CallPlatformIImpl.getInstance().getCworkTime();
										IMLogUtils.e("IM", "checkmsg send getCworkTime cmd");
										iter.remove();
										checkmsgsuccess();// check current
										return false;
									}
									return checkSecendmsgSuccess();
								}
							case 3://group login
								if(CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 20)){
									iter.remove();
									checkmsgsuccess();// check current
									return false;
								}
								return checkSecendmsgSuccess();
					    }
					}
				}else{
					mWsqMap.clear();
				}
	        }
			b = !(mWsqMap.size() > 0);
		}
		return b;
	}
	/**
	 * Polls the second entry with the same rules but no recursion and returns false on every path;
	 * with no second entry it runs the message poll instead.
	 */
	private boolean checkSecendmsgSuccess(){
		Set<Map.Entry<Integer, String>> set = mWsqMap.entrySet();
		boolean flag = false;
		synchronized (mWsqMap) 
        {
			Iterator<Map.Entry<Integer, String>> iter1 = set.iterator();
			if(iter1.hasNext()){
				iter1.next();
			}else{
				flag = true;
			}
			if(iter1.hasNext()){
				Map.Entry<Integer, String> entry  = iter1.next();
				int key = entry.getKey();
				String value = entry.getValue();
				switch (key) {
		        case 1:
					if(IMSGlobalVariable.getInstance().isheatbeatTimeoutFlag()){
						if (CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 20)) {
							IMSUtils.forcelogoutInitAndLogin();
							iter1.remove();
							IMSGlobalVariable.getInstance()
									.setIsheatbeatTimeoutFlag(
											false);
							IMLogUtils.e("IM", "cheak heatbeat 17 timeout");
						}
					}else{
						iter1.remove();
						IMLogUtils.v("IM", "receive heatbeat 17");
					}
					return false;
		        case 2:
					if(CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 20)){
						CallPlatformIImpl.getInstance().getCworkTime();
						iter1.remove();
					}
					return false;
				case 3:
					if(CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 20)){
						iter1.remove();
					}
					return false;
				}
			}else{
				flag = true;
			}
		}
		if(flag)MessageACKManager.getInstance().processMessageWsqMap();
		return false;
	}
	
	private void removeByWseq(int wseq) {
		if (mWsqMap != null)
			mWsqMap.remove(wseq);
	}

	public void removeHeartBeatWseq() {
		removeByWseq(1);
	}

	public void removeCWorkTimeWseq() {
		removeByWseq(2);
	}
	
	public void removeGroupLoginWseq(){
		removeByWseq(3);
	}
}
