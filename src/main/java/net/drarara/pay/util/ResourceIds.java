/*
 * Looks up a string resource id by name in the context's own package; getResourceId only forwards
 * to getStringId.
 */
package net.drarara.pay.util;

import android.content.Context;

/**
 * 按名字查找宿主应用的资源
 */
public class ResourceIds {

    public static int getResourceId(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
