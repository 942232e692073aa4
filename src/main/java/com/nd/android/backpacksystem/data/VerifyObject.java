package com.nd.android.backpacksystem.data;

/**
 * 可校验的数据对象
 */
public interface VerifyObject {
    /**
     * @return 数据是否有效
     */
    boolean isObjectValid();
}
