/*
 * Contract for one group session, keyed by gid and group type. Callers log in, then start
 * receiving messages. The server's outcome for each step comes back through onLoginFeedback and
 * onReceiveMessageFeedback as an error code, and the is* queries expose the resulting state.
 */
package ims.outInterface;

/**
 * 群通用接口
 */
public interface IGroup {
	public static final int TIMEOUT = 400;
	public static final int GROUPNOEXISTSTATUSCODE = 404;
	public static final int SYSTEMERRORSTATUSCODE = 500;
	public static final int OFFLINEMSGSCOUNT = 80;
	
	public String getGid();
	
	public int getGroupType();
	
	public void loginInit();
	
	/**
	 * 登录群会话
	 * 
	 */
	public void login(boolean isNeedFeedback);

	/**
	 * 退出群会话
	 * 
	 */
	public void logout();
	
	/**
	 * 开始接收消息
	 * 
	 */
	public void startReceiveMessage();

	/**
	 * 标示当前群是否登录成功
	 * @return {@code true}登录成功,{@code false}登录失败
	 */
	public boolean isLoginSuccess();
	
	/**
	 * 标示当前群是否开始接收消息
	 * @return {@code true}开始接收消息,{@code false}停止接收消息
	 */
	public boolean isReceiveMessage();
	
	public boolean isLogining();
	
	public void onLoginFeedback(int errorcode);
	
	public void onReceiveMessageFeedback(int errorcode);
}
