/*
 * Contract for a bottom-bar function: whether it applies to a message type and unit, its label and
 * icon resource, and the action run on click.
 */
package com.nd.android.u.controller.innerInterface;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;

public interface IBottomFunction {   
    abstract boolean isEnable(int messageType, long unitid);
    
    abstract String getLabel();// 标签 需要i18n
    
    abstract int getAppResId();// 应用功能的图标
    
    // 点击后处理
    abstract void onClick(Activity activity, Fragment chatFragment, ChatBottomFunctionFactory.ISpecialProccess proccess);
}
