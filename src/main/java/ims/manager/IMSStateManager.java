/*
 * Process-wide holder of connection, online and network state, created eagerly and reached through
 * getInstance. The connect and network setters log and forward the new value to observers
 * registered on StateNotifier, while the online state is stored without any notification. Both
 * connect and network fields start at 0, which reads as CONNECT_STATE_OFFLINE and
 * NETWORK_STATE_DISCONNECT.
 */
package ims.manager;

import ims.utils.IMLogUtils;

public class IMSStateManager  extends StateNotifier{
	
	private static IMSStateManager sInstance = new IMSStateManager();
	
	private int mConnectState;
	private int mOnlineState;
	private int mNetworkState;
	
	public static final int NETWORK_STATE_DISCONNECT = 0;
	public static final int NETWORK_STATE_WIFI = 1;
	public static final int NETWORK_STATE_GPRS = 2;
	public static final int NETWORK_STATE_OTHER = 3;
	
	public static final int CONNECT_STATE_OFFLINE = 0;
	public static final int CONNECT_STATE_ONLINE =1;
	public static final int CONNECT_STATE_LOGINING = 6;
	
	public static IMSStateManager getInstance() {
		return sInstance;
	}
	
	public void setConnectState(int cState){
		// Observers hear only real changes: repeating the current value neither logs nor notifies.
		if(mConnectState != cState) {
			mConnectState = cState;

			if ( mConnectState == CONNECT_STATE_ONLINE )
				IMLogUtils.v("IM", "setConnectState ONLINE");
			else if ( mConnectState == CONNECT_STATE_LOGINING )
				IMLogUtils.v("IM", "setConnectState LOGINING");
			else if ( mConnectState == CONNECT_STATE_OFFLINE )
				IMLogUtils.v("IM", "setConnectState OFFLINE");
			else
				IMLogUtils.v("IM", "setConnectState:" + cState );

			notifyConnectStateChanged(cState);
		}
	}
	
	public int getConnectState(){
		return mConnectState;
	}
	
	public void saveOnlineState(int olState){
		this.mOnlineState = olState;
	}
	
	public int getOnlineState(){
		return mOnlineState;
	}
	
	public boolean isOnline(){
		return (mConnectState == CONNECT_STATE_ONLINE);
	}
	
	/**
	 * Unlike setConnectState, this notifies on every call, even when the value is unchanged.
	 */
	public void setNetworkState(int newState){
		IMLogUtils.d("IM", "setNetworkState:" + newState);
		mNetworkState = newState;
	
		notifyNetworkStateChanged(newState);
	}
	
	public int getNetworkState(){
		return mNetworkState;
	}
	
	/**
	 * Any value other than 0 counts as available, including NETWORK_STATE_OTHER or unknown codes.
	 */
	public boolean isNetworkAvailable(){
		return mNetworkState != NETWORK_STATE_DISCONNECT;
	}
	public boolean isWifi(){
		return (mNetworkState == NETWORK_STATE_WIFI);
	}
}
