package ims.outInterface;

/**
 * 状态观察者接口
 * @Depiction 由客户实现,在使用时需要调用{@link RegistManager}的{@code registStateObserver(IStateObserver stateObserver)}方法来注册,
 * 如果不需要接收IMS的某些类型的状态，可以自行销毁对应的回调接口
 *
 */
public interface IStateObserver {

	/**
	 * 网络状态改变时的回调
	 * @param netWorkState 最新的网络状态
	 */
	public void onNetworkStateChanged(int netWorkState);

	/**
	 * 连接状态改变时的回调
	 * @param connectState 最新的连接状态
	 */
	public void onConnectStateChanged(int connectState);
	
	/**
	 * 在线状态状态改变时的回调
	 * @param onlineState 最新的在线状态
	 */
	public void onOnlineStateChanged(int onlineState);
}
