/*
 * Callback the application supplies so the upgrade flow can close the software.
 */
package com.nd.rj.common.incrementalupdates;

/**
 * 强制升级时退出软件，由应用实现并通过 UpgradeManager.setExitSoftInterface 设置
 */
public interface ExitSoftwareInterface {
    void exitSoftware();
}
