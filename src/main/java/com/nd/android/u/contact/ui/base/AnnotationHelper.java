/*
 * Walks the fields declared on the target's class. For each @ViewInject field it turns the id name
 * into a resource id in the app package, finds that view under root and assigns it to the field.
 * Where a method is named, it also wires click and long-click handlers that call that method on
 * the target through reflection.
 */
package com.nd.android.u.contact.ui.base;

import android.content.Context;
import android.view.View;

import com.nd.android.u.contact.ui.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按 @ViewInject 绑定控件：id 为资源名，在根布局中查找后赋给字段；
 * click / longClick 为目标对象上以 View 为参数的方法名。
 */
public class AnnotationHelper {

	public static void initIdEvent(Context context, final Object target, View root) {
		// getDeclaredFields covers only the target's own class, not fields inherited from
		// superclasses.
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(inject.id(), "id", context.getPackageName());
			View view = root.findViewById(resId);
			// A view that is not found leaves the field unchanged and skips its handlers without
			// any error.
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (inject.click().length() > 0) {
				// The method is looked up when the view is bound, so a misspelled name fails here
				// with IllegalStateException rather than on a click.
				final Method method = findMethod(target, inject.click());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(method, target, v);
					}
				});
			}
			if (inject.longClick().length() > 0) {
				final Method method = findMethod(target, inject.longClick());
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Object ret = invoke(method, target, v);
						// A handler that returns boolean decides whether the long click is
						// consumed; a void handler returns null, which counts as consumed.
						return ret instanceof Boolean ? (Boolean) ret : true;
					}
				});
			}
		}
	}

	/**
	 * Only a method declared on the target's own class that takes exactly one View is found.
	 */
	private static Method findMethod(Object target, String name) {
		try {
			Method method = target.getClass().getDeclaredMethod(name, View.class);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object invoke(Method method, Object target, View v) {
		try {
			// An exception thrown inside the handler arrives wrapped in InvocationTargetException
			// and is rethrown as IllegalStateException.
			return method.invoke(target, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
