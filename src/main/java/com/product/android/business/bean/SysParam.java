/*
 * Keeps one process-wide set of status codes, one per kind of data fetched: apps, unit contacts,
 * groups, friends, update time, posts, blacklist, flower messages, birthday reminders, group login
 * and psp groups. The single instance is created when the class loads and is reached through
 * getInstance. Callers store one of the four code constants in a field and read it back later.
 * clear() returns most of the fields to PARAM_INIT, but not all of them.
 */
package com.product.android.business.bean;

/**
 * 各类数据获取状态的全局标志。
 */
public class SysParam {

    /**
     * These are the four status codes the int fields are meant to hold. The setters still accept
     * any int without checking it.
     */
    public static final int PARAM_INIT = 0;
    public static final int ALREADY_GET = 1;
    public static final int FAIL_GET_INTERR = 2;
    public static final int WAIT_GET = 3;
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * needs no lazy check.
     */
    private static SysParam instance = new SysParam();
    private int obtainApp ;
    private int obtainUnitContact;
    private int obtainGroup;
    private int obtainFriend;
    private int obtainUpdateTime;
    private int obtainupdateWeibo;
    private int obtainupdateblacklist;
    private int obtainupdateflowermsg;
    private int obtainupdatebirthdayremind;
	//pspgroup是否处理完毕标志
	public int obtainPspGroup;
    private int obtainGroupLogin;

    /**
     * The constructor is private, so the eager instance is the only one. Every flag starts at
     * PARAM_INIT (0), which matches Java's default for an int field.
     */
    private SysParam(){
        obtainApp= PARAM_INIT;
        obtainUnitContact= PARAM_INIT;
        obtainGroup= PARAM_INIT;
        obtainFriend= PARAM_INIT;
        obtainUpdateTime = PARAM_INIT;
        obtainupdateWeibo= PARAM_INIT;
        obtainupdateblacklist = PARAM_INIT;
        obtainupdateflowermsg = PARAM_INIT;
        obtainupdatebirthdayremind = PARAM_INIT;
        obtainPspGroup = PARAM_INIT;
        obtainGroupLogin = PARAM_INIT;
    }

    public int getObtainupdateflowermsg() {
        return obtainupdateflowermsg;
    }

    public void setObtainupdateflowermsg(int obtainupdateflowermsg) {
        this.obtainupdateflowermsg = obtainupdateflowermsg;
    }

    public static SysParam getInstance() {
        return instance;
    }
    /**
     * Resets nine of the eleven flags to PARAM_INIT. obtainupdateflowermsg and
     * obtainupdatebirthdayremind keep whatever value they had, so after clear() they can still
     * hold ALREADY_GET (1).
     */
    public void clear(){
        obtainApp= PARAM_INIT;
        obtainUnitContact= PARAM_INIT;
        obtainGroup= PARAM_INIT;
        obtainFriend= PARAM_INIT;
        obtainUpdateTime = PARAM_INIT;
        obtainupdateWeibo= PARAM_INIT;
        obtainupdateblacklist = PARAM_INIT;
        obtainGroupLogin = PARAM_INIT;
        obtainPspGroup = PARAM_INIT;
         
    }

    public int getObtainUpdateTime() {
        return obtainUpdateTime;
    }

    public void setObtainUpdateTime(int obtainUpdateTime) {
        this.obtainUpdateTime = obtainUpdateTime;
    }

    public int getObtainApp() {
        return obtainApp;
    }
    /**
     * Each setter is a plain assignment with no synchronization or range check. For example,
     * setObtainApp(ALREADY_GET) simply stores 1.
     */
    public void setObtainApp(int obtainApp) {
        this.obtainApp = obtainApp;
    }

    public int getObtainUnitContact() {
        return obtainUnitContact;
    }

    public void setObtainUnitContact(int obtainUnitContact) {
        this.obtainUnitContact = obtainUnitContact;
    }

    public int getObtainGroup() {
        return obtainGroup;
    }

    public void setObtainGroup(int obtainGroup) {
        this.obtainGroup = obtainGroup;
    }

    public int getObtainFriend() {
        return obtainFriend;
    }

    public void setObtainFriend(int obtainFriend) {
        this.obtainFriend = obtainFriend;
    }

    public int getObtainupdateWeibo() {
        return obtainupdateWeibo;
    }

    public void setObtainupdateWeibo(int obtainupdateWeibo) {
        this.obtainupdateWeibo = obtainupdateWeibo;
    }
    public int getObtainupdateblacklist() {
        return obtainupdateblacklist;
    }

    public void setObtainupdateblacklist(int obtainupdateblacklist) {
        this.obtainupdateblacklist = obtainupdateblacklist;
    }

    public int getObtainGroupLogin() {
        return obtainGroupLogin;
    }

    public void setObtainGroupLogin(int obtainGroupLogin) {
        this.obtainGroupLogin = obtainGroupLogin;
    }

    public int getObtainupdatebirthdayremind() {
        return obtainupdatebirthdayremind;
    }

    public void setObtainupdatebirthdayremind(int obtainupdatebirthdayremind) {
        this.obtainupdatebirthdayremind = obtainupdatebirthdayremind;
    }


}
