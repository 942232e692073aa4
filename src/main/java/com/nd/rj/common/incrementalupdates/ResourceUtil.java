/*
 * Looks up resource IDs by name at run time through Resources.getIdentifier in the application's
 * own package, with one wrapper per resource type. A name that does not exist yields 0, so callers
 * must check for it.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;

/**
 * 按名称在应用包中查找资源ID，找不到返回0
 */
public class ResourceUtil {

    private static int getIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getIdentifier(ctx, name, "drawable");
    }

    public static int getLayoutId(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getStringId(Context ctx, String name) {
        return getIdentifier(ctx, name, "string");
    }
}
