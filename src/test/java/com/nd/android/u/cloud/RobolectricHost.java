package com.nd.android.u.cloud;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The host's part that Robolectric leaves out at sdk 35 and LocalActivityManager needs to start an
 * embedded activity: the system context, and a package manager that knows there is no SDK sandbox.
 * Also what a phone gives every app at once: a connected network announced by the sticky
 * CONNECTIVITY_ACTION, and bindService of the app's own services creating the service and handing
 * over its onBind binder; mounted external storage.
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
        // a phone's shared storage is mounted (the photo pickers check it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // a phone's external storage (the sd card) is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's own switch: bindService of a service in the manifest creates it and
        // delivers its onBind binder to the connection on the main looper.
        System.setProperty("robolectric.bindRealServices", "true");
        // A fresh process, as at a phone's cold start: no preferences held over from an earlier run.
        ReflectionHelpers.setStaticField(com.product.android.utils.SharedPreferenceHelper.class, "sInstance", null);
    }
}
