/*
 * Process-wide enum singleton that holds callbacks other modules place in its public fields. Its
 * three methods forward to parentChecker or preProccess. When that callback is unset they return a
 * fixed default instead: -1 for the parent type, null for subtypes, and false, which means do not
 * ignore the message. Code elsewhere in this document reads chatCallOtherModel straight from
 * INSTANCE without a null check, so that field must be set before such code runs.
 */
package com.nd.android.u.chatInterfaceImpl;

import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.HeaderBitmapCallbackInterface;
import com.nd.android.u.controller.outInterface.IMessageAnalyser;
import com.nd.android.u.controller.outInterface.IMessagePreProccess;
import com.nd.android.u.controller.outInterface.IParentChecker;

import ims.bean.NDMessage;

public enum  ChatInterfaceImpl {
    INSTANCE
    ;
	
	// 聊天所需交互接口,外部可以调用
	public IChatCallOtherModel_Business chatCallOtherModel;
	
	// 消息预处理回调，由外部判断是否忽略消息
	public IMessagePreProccess preProccess;
	
	// 消息解析回调，由外部实现
	public IMessageAnalyser messageAnalyser;
	
	// 头像图片回调接口
	public HeaderBitmapCallbackInterface headerBitmapInterface;
	
    // 一级子类包装接口，由外部实现此接口
    public IParentChecker parentChecker;
	
    /**
     * 获取一级子类的类型id。采用回调的形式，由调用者处理。
     * 用户在此可以根据内容的不同，返回其类型总称，比如，红包，图片，文本
     */
    public int getParentType(IMessageDisplay info) {
        if (parentChecker == null) {
            // -1 is the value returned when no parent type can be determined.
            return -1;
        }
        return parentChecker.getParentType(info);
    }
    /**
     * 获取一级子类下的二级子菜单。需要用户自行根据一级子类，枚举出实际的二级菜单id
     */
    public int[] getSubTypes(int parentTypeId) {
        if (parentChecker == null) {
            // Callers must handle null here as well as whatever the checker returns.
            return null;
        }
        return parentChecker.getSonType(parentTypeId);
    }
    
    /**
     * 对于即将发送出去的消息和刚刚接收到的消息，都调此方法，让调用方自己判断是否先忽略此条消息 
     * @return true忽略此消息，false不忽略此消息 
     */
    public boolean preProccessMessage(NDMessage msg) { 
        if (preProccess == null) {
            // With no pre-processor installed, every outgoing and incoming message is processed.
            return false;
        }
        return preProccess.preProccess(msg);
    }
}
