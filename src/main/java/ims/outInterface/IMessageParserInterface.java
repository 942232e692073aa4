/*
 * Parser contract: given a command code and its message data, decode the data and dispatch it to
 * the matching callbacks.
 */
package ims.outInterface;

import ims.bean.MsgData;

public interface IMessageParserInterface {
	/**
	 * 解析消息，并提供回调对应接口。如果有从其他通道获得消息，传入cmd和消息体可解析分发消息
	 * @param cmd
	 * @param msgData
	 */
	public void parseMessage(int cmd, MsgData msgData);

	
}
