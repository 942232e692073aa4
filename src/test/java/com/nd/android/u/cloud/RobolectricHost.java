package com.nd.android.u.cloud;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.IPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The host's part that Robolectric leaves out at sdk 35 and LocalActivityManager needs to start an
 * embedded activity: the system context, and a package manager that knows there is no SDK sandbox.
 */
public final class RobolectricHost {
    private RobolectricHost() {
    }

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        Object thread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
        final Object pm = ReflectionHelpers.getStaticField(ActivityThread.class, "sPackageManager");
        Object answering = Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[] {IPackageManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSdkSandboxPackageName")) {
                        return "no.sdk.sandbox";
                    }
                    try {
                        return method.invoke(pm, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setField(app.getBaseContext().getPackageManager(), "mPM", answering);
    }
}
