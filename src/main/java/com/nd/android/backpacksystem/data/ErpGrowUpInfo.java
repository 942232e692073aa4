/*
 * Holds two public counts; the no-argument constructor leaves both at 0.
 */
package com.nd.android.backpacksystem.data;

/**
 * 成长信息：可用积分和币
 */
public class ErpGrowUpInfo {
    public int mAvailableJF;
    public int mNdCoin;

    public ErpGrowUpInfo() {
    }

    public ErpGrowUpInfo(int availableJF, int ndCoin) {
        mAvailableJF = availableJF;
        mNdCoin = ndCoin;
    }
}
