/*
 * Brings Robolectric closer to a phone for the app's tests through prepare, which may run more
 * than once for one application. It first ends IM state an earlier test left, then patches the
 * platform context, package manager, network, storage and app statics by reflection. It also
 * starts a thread, once a JVM, that fills new recordings. On the first call for an application it
 * installs a lifecycle callback and a ContextWrapper round the base context whose startService
 * also runs the app's own services.
 */
package com.nd.android.u.cloud;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out at sdk 35 and LocalActivityManager needs to start an
 * embedded activity: the system context, and a package manager that knows there is no SDK sandbox.
 * Also what a phone gives every app at once: a connected network announced by the sticky
 * CONNECTIVITY_ACTION, and bindService of the app's own services creating the service and handing
 * over its onBind binder; startService of one of them runs it (the bound instance while one is
 * bound; an IntentService's work on its own worker thread), created once, then each start;
 * mounted external storage; a microphone: the recorder's new, still empty .amr output files get
 * the sound it records (a second of AMR); an embedded activity's parent; a phone's TabActivity
 * (the shadows below).
 */
public final class RobolectricHost {
    /**
     * A phone's TabActivity, ActivityGroup, TabHost and tabs: the framework's own code, whose tab host
     * is the layout's and whose tabs start their activities (Robolectric's shadows answer a bare tab
     * host and keep tabs of their own that start nothing). Named in robolectric.properties.
     */
    @Implements(ActivityGroup.class)
    public static class PhoneActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class PhoneTabActivity extends PhoneActivityGroup {
    }

    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    /**
     * The long-running services started so far. Their threads and the statics they use outlive a
     * test, so each is made once a JVM, as once a process.
     */
    private static final Map<String, Service> RUNNING = new HashMap<>();

    private RobolectricHost() {
    }

    /** Where the app's recordings go (the storage of the test running now). */
    private static volatile java.io.File[] recordingRoots = new java.io.File[0];

    /**
     * Every 100 ms walks each root to depth 8 and fills any empty .amr file with the #!AMR\n
     * header and 50 copies of a 32-byte frame, 6 + 1600 = 1606 bytes; once filled a file is no
     * longer empty, so each is written once.
     */
    private static final Thread MICROPHONE = new Thread(() -> {
        byte[] frame = new byte[32];
        frame[0] = 0x3c;
        while (true) {
            try {
                Thread.sleep(100);
                for (java.io.File root : recordingRoots) {
                    try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.toPath(), 8)) {
                        for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                            if (f.toString().endsWith(".amr") && java.nio.file.Files.size(f) == 0) {
                                java.io.ByteArrayOutputStream amr = new java.io.ByteArrayOutputStream();
                                amr.write("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                                for (int i = 0; i < 50; i++) {
                                    amr.write(frame);
                                }
                                java.nio.file.Files.write(f, amr.toByteArray());
                            }
                        }
                    } catch (java.io.IOException | RuntimeException e) {
                        // a folder not there (yet)
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is the only way out; as a daemon the thread otherwise lives until
                // the JVM exits.
                return;
            }
        }
    });

    /**
     * A fresh process, as at a phone's cold start: no IM login, connection, chat database or recent
     * conversations held over from an earlier test (a login still under way is let end first, and
     * what it received is let arrive).
     */
    public static void endHeldOverIm() throws InterruptedException {
        // A null messageSendClient is taken as nothing to tear down, so the waits below are
        // skipped.
        if (ims.service.ReceiveMessageServiceBase.messageSendClient == null) {
            return;
        }
        // Waits up to 25 s, in 100 ms steps, for a running login to finish; once the limit passes
        // it logs out anyway.
        long end = System.currentTimeMillis() + 25000;
        while (ims.IMSGlobalVariable.getInstance().isLoginingFlag() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        ims.IMSdk.logoutIMS();
        // Gives frames already received 300 ms to be handled before the chat database is closed.
        Thread.sleep(300);
        com.nd.android.u.ChatEntry.INSTANCE.closeChatDb();
        com.nd.android.u.business.db.dao.RecentContactRecords.INSTANCE.setList(new java.util.ArrayList<>());
    }

    public static void prepare() {
        try {
            endHeldOverIm();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Application app = RuntimeEnvironment.getApplication();
        // the platform's own context, under the wrapper an earlier prepare of this test put round it
        Context base = app.getBaseContext();
        // True on a second prepare within one test, when base is this class's own wrapper: it is
        // unwrapped, and the one-time steps at the end are skipped.
        boolean wrapped = base instanceof ContextWrapper;
        if (wrapped) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        Object thread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
        // Set on the thread object that currentActivityThread returns, with the unwrapped platform
        // context as system context.
        ReflectionHelpers.setField(thread, "mSystemContext", base);
        final Object pm = ReflectionHelpers.getStaticField(ActivityThread.class, "sPackageManager");
        // Proxy over the original package manager: only getSdkSandboxPackageName is answered here,
        // with a fixed name; every other call is forwarded, and InvocationTargetException is
        // unwrapped so callers see the original exception.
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
        // Installed in the mPM field of the context's package manager, so its lookups go through
        // the proxy.
        ReflectionHelpers.setField(base.getPackageManager(), "mPM", answering);
        // a phone's shared storage is mounted (the photo pickers check it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is given both as the wifi-type network and as the active one, so either way of
        // asking sees it connected.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // Sticky, so receivers registered later in the test still get it on registration.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // a phone's external storage (the sd card) is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reassigned on every prepare so the microphone thread watches the current test's storage.
        recordingRoots = new java.io.File[] {Environment.getExternalStorageDirectory(), app.getExternalFilesDir(null)};
        // A Thread can start only once; the state check keeps later prepares from starting it
        // again, and it keeps running across tests.
        if (MICROPHONE.getState() == Thread.State.NEW) {
            MICROPHONE.setDaemon(true);
            MICROPHONE.start();
        }
        // a phone's storage has room (Robolectric's StatFs reports none)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // Robolectric's own switch: bindService of a service in the manifest creates it and
        // delivers its onBind binder to the connection on the main looper.
        System.setProperty("robolectric.bindRealServices", "true");
        // A fresh process, as at a phone's cold start: no preferences held over from an earlier run.
        ReflectionHelpers.setStaticField(com.product.android.utils.SharedPreferenceHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.nd.android.u.contact.business.BirthdayRemindPro.class, "mPreferenceHelper", null);
        // nor a school-life comment an earlier test left sending (its answer went with that test's looper)
        ReflectionHelpers.setStaticField(com.nd.schoollife.ui.common.process.InputContentViewManager.class, "isSending", false);
        // nor the rotating headers' timers of an earlier test's screens, which post into this test
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each TimerThread's queue is locked as Timer itself locks it, and only ScrollDouble
            // tasks in it are cancelled; other timers' tasks are left alone.
            if (t.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = ReflectionHelpers.getField(t, "queue");
                synchronized (queue) {
                    for (Object task : (Object[]) ReflectionHelpers.getField(queue, "queue")) {
                        // The queue array can hold null slots past its live tasks, hence the null
                        // check.
                        if (task != null && task.getClass().getName().startsWith("com.product.android.ui.widget.ScrollDouble")) {
                            ((java.util.TimerTask) task).cancel();
                        }
                    }
                }
            }
        }
        // nor an earlier test's organisation tabs, each reloading on a refresh into the newest tab
        Object org = ReflectionHelpers.getStaticField(com.nd.android.u.contact.ui.transfer.OrgDataTransfer.class, "mOperator");
        // Null when no organisation operator exists yet; only its observer list is cleared, and
        // the operator itself is kept.
        if (org != null) {
            ((List<?>) ReflectionHelpers.getField(org, "orgDataObserverList")).clear();
        }
        // nor the re-logins counted in the last minute (at most three a minute)
        for (Object counter : new Object[] {com.nd.android.u.cloud.data.GlobalVariable.getInstance(),
                com.nd.android.u.contact.business.ContactGlobalVariable.getInstance()}) {
            // Done for both singletons, the app's and the contact module's, each of which keeps
            // its own counters.
            ReflectionHelpers.setField(counter, "timeMillis", 0L);
            ReflectionHelpers.setField(counter, "reLoginCnt", 0);
        }
        // a phone's graphics are set up before any app runs: Robolectric's native graphics looks its
        // java.nio buffer classes up at the first bitmap copied through a buffer, and the image
        // loader's workers doing that first together end the JVM ("Class not found:
        // java/nio/FloatBuffer"); done once on the main thread
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Everything below runs once per application: a second prepare finds the wrapper and stops
        // here, so the callback is not registered twice and the wrapper is not nested.
        if (wrapped) {
            return;
        }
        // an activity that a LocalActivityManager starts is its host's child, as on a phone
        // (Robolectric answers getParent from a field of its own, which it leaves empty)
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity a, Bundle state) {
                Activity parent = ReflectionHelpers.getField(a, "mParent");
                if (parent != null) {
                    Shadows.shadowOf(a).setParent(parent);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        // Replaces the application's mBase with a wrapper of the platform context, so every
        // context call goes through it; only startService differs.
        ReflectionHelpers.setField(ContextWrapper.class, app, "mBase", new ContextWrapper(base) {
            @Override
            public ComponentName startService(Intent intent) {
                ComponentName name = super.startService(intent);
                // Only components of this app's own package are run here; a null name or another
                // package keeps plain Robolectric behaviour.
                Class<?> cls = name == null || !name.getPackageName().equals(getPackageName()) ? null
                        : ReflectionHelpers.loadClass(RobolectricHost.class.getClassLoader(), name.getClassName());
                if (cls != null) {
                    // Posted to the main looper, so the service runs when a test idles that
                    // looper, not inside startService.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // the instance bound now, if any, is the one started, as on a phone
                        Object bound = ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(Shadows.shadowOf(
                                ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records")).get(name);
                        // A bound instance from Robolectric's realBoundServices records is used
                        // but not stored in RUNNING; otherwise the one kept by class name is
                        // reused.
                        Service s = bound != null ? ReflectionHelpers.getField(bound, "service") : RUNNING.get(name.getClassName());
                        if (s == null) {
                            // Built and created with the first intent, then kept for the rest of
                            // the JVM.
                            s = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                            RUNNING.put(name.getClassName(), s);
                        }
                        // startId is the number of services kept so far, e.g. 2 once two have been
                        // created; flags are always 0.
                        s.onStartCommand(intent, 0, RUNNING.size());
                    });
                }
                // Returns the platform's answer, whether or not the service is run here.
                return name;
            }
        });
    }
}
