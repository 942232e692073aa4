/*
 * Callbacks the host implements to receive group chat messages, one method per content kind (text,
 * audio, app, shared file, unit, XML notification), each handed an NDMessage.
 */
package ims.outInterface;

import ims.bean.NDMessage;

/**
 * 群消息通知接口
 * @Depiction 由接入方实现
 */
public interface IGroupMsgNotify {
	
	public void receiveTextMessage(NDMessage message);
	
	public void receiveAudioMessage(NDMessage audioMessage);
	
	public void receiveAppMessage(NDMessage appMessage);
	
	public void receiveShareFileMessage(NDMessage msg);
	
	public void receiveUnitMessage(NDMessage msg);
	
	public void receiveGroupXmlNotifyMessage(NDMessage msg);

}
