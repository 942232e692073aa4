/*
 * Logs and returns memory figures under the "heapobserver" tag, combining native heap numbers from
 * Debug with Java heap limits from Runtime.
 */
package com.common.android.utils;

import android.os.Debug;
import android.util.Log;

/**
 * 监测内存信息
 *
 */

public class HeapObserverUtils {

    /**
     * 打印堆内存信息
     */
    public static void check() {
        // free and used are native heap figures, while max and total describe the Java heap.
        long used = Debug.getNativeHeapAllocatedSize();
        long max = Runtime.getRuntime().maxMemory();
        long free = Debug.getNativeHeapFreeSize();
        long total = Runtime.getRuntime().totalMemory();
        Log.d("heapobserver", "max=" + max + ",total=" + total + ",free=" + free + ",used=" + used);
    }

    /**
     * 返回当前内存使用率
     *
     * @return
     */
    public static float usedRate() {
        long max = Runtime.getRuntime().maxMemory();
        long used = Debug.getNativeHeapAllocatedSize();
        // Native heap bytes allocated divided by the Java VM's maximum heap: 64 MB used against a
        // 256 MB maximum gives 0.25.
        float rate = (float) used / max;
        return rate;
    }

    public static void check(String str) {
        Log.d("heapobserver", str + ":" + getMemoryState());
    }

    /**
     * Builds "max=…,used=…" with both values in bytes.
     */
    public static String getMemoryState() {
        long used = Debug.getNativeHeapAllocatedSize();
        long max = Runtime.getRuntime().maxMemory();
        StringBuilder sb = new StringBuilder();
        sb.append("max=");
        sb.append(max);
        sb.append(",used=");
        sb.append(used);
        return sb.toString();
    }
}
