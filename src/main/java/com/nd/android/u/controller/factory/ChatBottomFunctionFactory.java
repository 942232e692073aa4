package com.nd.android.u.controller.factory;

import android.content.Context;

import com.nd.android.u.controller.innerInterface.IBottomFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照添加顺序筛选出可用的底部功能项
 * 
 */
public final class ChatBottomFunctionFactory {

	public interface ISpecialProccess {
		Object specialProccess(Object context);
	}

	private static ChatBottomFunctionFactory sInstance = null;

	private List<IBottomFunction> mIListGridItemlist = new ArrayList<IBottomFunction>();

	public static ChatBottomFunctionFactory getInstance() {
		if (null == sInstance) {
			synchronized (ChatBottomFunctionFactory.class) {
				if (null == sInstance) {
					sInstance = new ChatBottomFunctionFactory();
				}
			}
		}
		return sInstance;
	}

	public List<IBottomFunction> buildMenuItems(Context context, int messageType,
			long subType) {

		List<IBottomFunction> list = new ArrayList<IBottomFunction>();

		for (IBottomFunction bottomFunction : this.mIListGridItemlist) {
			if (bottomFunction.isEnable(messageType, subType)) {
				list.add(bottomFunction);
			}
		}
		return list;
	}

	public void clearMenuItem() {
		mIListGridItemlist.clear();
	}

	public void addListGridItem(IBottomFunction bottomFunction) {
		mIListGridItemlist.add(bottomFunction);
	}
}
