/*
 * Keeps one shared list of known groups and a map of pending group commands with their start
 * times, and reports any command that waits too long. addToCheckList stamps a group and starts a
 * repeating timer task if none is running. Every 10 s the task removes entries at least 20 s old
 * and sends code 400 to each such group, as a receive timeout if the group is logged in and as a
 * login timeout otherwise. checkEmpty stops the task once the map empties, so the next add
 * schedules a new one. The group list is filled from every group supplier, or reused for relogin
 * after a reconnect.
 */
package com.nd.android.u.imSdk;

import android.util.Log;

import com.nd.android.u.controller.factory.GroupFactory;
import com.nd.android.u.controller.innerInterface.IGroupSupplier;

import ims.manager.IMSStateManager;
import ims.outInterface.IGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public enum GroupLoginManager {
    INSTANCE;

    /**
     * getGroup holds this list's lock while iterating, because the synchronized wrapper does not
     * lock its iterators.
     */
    private List<IGroup> mGroups = Collections.synchronizedList(new ArrayList<IGroup>());
    private checkTask mCheckTask;
    /**
     * Created on the first add and null until then, which is why the other methods check for null.
     */
    private ConcurrentHashMap<IGroup, Long> mGroupCmdArray;

    private final static int TIME_OUT = 20 * 1000;//超时时间20s
    private final static int CHECK_TIME = 10 * 1000;
    private int mNormalGroupType = 0;//公共群组、公开群组、凡人群组的类型定义，如果与自己定义的有冲突，请在应用层设置
    private int mDepartmentGroupType = 10;//部门群组的类型定义，如果与自己定义的有冲突，请在应用层设置
    /**
     * Replaced by a new Timer when scheduling on this one throws IllegalStateException.
     */
    private Timer mTimer = new Timer();
    /**
     * Runs on the timer thread. Expired entries are gathered and removed through the iterator
     * first, and the groups are called afterwards. Example: a stamp of 1000 checked at 21000 gives
     * 20000, which is at least TIME_OUT, so it expires; checked at 20999 it stays.
     */
    private void checkGroupCmdArray() {
        if(checkEmpty() == true){
            return;
        }
        List<IGroup> timeoutGroup = new ArrayList<IGroup>();
        Set<Map.Entry<IGroup, Long>> set = mGroupCmdArray.entrySet();
        Iterator<Map.Entry<IGroup, Long>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<IGroup, Long> entry = iterator.next();
            long temp = entry.getValue();
            // the map is unordered, so every entry has to be checked
            if ((System.currentTimeMillis() - temp) >= TIME_OUT) {
                timeoutGroup.add(entry.getKey());
                iterator.remove();
            }
        }
        // A logged-in group is taken to be waiting for message feedback, any other group for login
        // feedback; both receive 400.
        for(IGroup group : timeoutGroup){
            if(group.isLoginSuccess()){
                Log.e("grouplogin", "receive time out:"+group.getGid());
                group.onReceiveMessageFeedback(400);
            }else{
                Log.e("grouplogin", "login time out:"+group.getGid());
                group.onLoginFeedback(400);
            }
        }
        // Checks again so the task stops after the last entry times out.
        checkEmpty();
    }
    
    /**
     * Returns true when nothing is pending, cancelling and dropping the check task as a side
     * effect so a later add schedules a fresh one. Synchronized with addToCheckList and clear: the timer
     * thread cancelling the task an add has just made, or two adds scheduling one task, made the
     * add throw (a group's create failed).
     */
    private synchronized boolean checkEmpty(){
        if ((mGroupCmdArray == null) || (mGroupCmdArray.size() == 0)) {
            Log.d("grouplogin", "mGroupCmdArray is empty");
            if (mCheckTask != null) {
                mCheckTask.cancel();
                mCheckTask = null;
            }
            return true;
        }
        return false;
    }
    
    /**
     * The time must come from System.currentTimeMillis, because expiry compares against that
     * clock. Adding a group that is already pending replaces its stamp and restarts its 20 s
     * window. The group is also added to the list once, without duplicates.
     */
    public synchronized void addToCheckList(long time, IGroup group) {
        if (mGroupCmdArray == null) {
            mGroupCmdArray = new ConcurrentHashMap<IGroup, Long>();
        }
        if(mGroups.contains(group) == false){
             mGroups.add(group);
        }
        
        if (mGroupCmdArray.containsKey(group)) {
            mGroupCmdArray.remove(group);
        }
        mGroupCmdArray.put(group, time);
        // Only one task runs at a time. Its first check is 10 s after scheduling and then every 10
        // s, so a timeout is seen up to about 10 s after the 20 s mark.
        if (mCheckTask == null) {
            mCheckTask = new checkTask();
            try{
                mTimer.schedule(mCheckTask, CHECK_TIME, CHECK_TIME);
            }catch(IllegalStateException e){
                mTimer = new Timer();
                mTimer.schedule(mCheckTask, CHECK_TIME, CHECK_TIME);
            }
        }
    }

    public void removeFromCheckList(IGroup group) {
        if (mGroupCmdArray != null) {
            mGroupCmdArray.remove(group);
            checkEmpty();
        }
    }

    private class checkTask extends TimerTask {
        @Override
        public void run() {
            checkGroupCmdArray();
        }
    }

    /**
     * Linear search by gid. A null gid returns null without touching the list.
     */
    public IGroup getGroup(String gid) {
        if (gid == null) {
            return null;
        }
        synchronized (mGroups) {
            Iterator<IGroup> iterator = mGroups.iterator();
            while (iterator.hasNext()) {
                IGroup group = iterator.next();
                if (group.getGid().equals(gid)) {
                    return group;
                }
            }
        }
        return null;
    }
    
    /**
     * 上传所有群组登陆
     */
    public void loginAllGroup(boolean isReContact){
        //只有网络连接状态可用时才登陆群
        if(!IMSStateManager.getInstance().isNetworkAvailable() || !IMSStateManager.getInstance().isOnline()){
            return;
        }
        // On reconnect with known groups, those groups are logged in again. Otherwise the list is
        // rebuilt from every supplier, and each supplier is asked to log in its own list, even
        // when that list is null.
        if(mGroups.size() > 0 && isReContact){
            reloginAllGroup();
        }else{
            mGroups.clear();
            ArrayList<IGroupSupplier> groupSuppliers = GroupFactory.INSTANCE.getAllGroupSupplier();
            for(IGroupSupplier groupSupplier : groupSuppliers){
                ArrayList<IGroup> groupList = groupSupplier.getGroupList();
                if(groupList != null){
                    mGroups.addAll(groupList);
                }
                groupSupplier.loginAllGroup(groupList);
            }
        }
    }
    
    /**
     * 重新登陆已登录地群组
     */
    public void reloginAllGroup(){
        if(mGroups.isEmpty()){
            return;
        }
        // The groups are copied before the list is cleared, so the loop still logs in every group
        // that was known.
        ArrayList<IGroup> arr = new ArrayList<IGroup>(); 
        arr.addAll(mGroups);
        mGroups.clear();
        Log.e("grouplogin", "relogin all group");
        for(IGroup group: arr){
            group.login(true);
        }
    }
    
    /**
     * 从登陆群列表中移除一个群
     * @param group
     */
    public void remove(IGroup group){
        mGroups.remove(group);
        removeFromCheckList(group);
    }
    
    /**
     * 从登陆群列表中移除一个群
     * @param gid
     */
    public void remove(String gid){
        IGroup group = getGroup(gid);
        if(group != null){
            mGroups.remove(group);
            removeFromCheckList(group);
        }
    }

    /**
     * Empties the list and the pending map and cancels the task, but keeps the map object and the
     * Timer for later adds.
     */
    public synchronized void clear() {
        mGroups.clear();
        if(mCheckTask != null){
            mCheckTask.cancel();
            mCheckTask = null;
        }
        if(mGroupCmdArray != null){
            mGroupCmdArray.clear();
        }
    }
    
    /**
     * 获取普通群的类型
     * 公共群组、公开群组、凡人群组的类型定义，如果与自己定义的有冲突，请在应用层设置
     * @return 类型
     */
    public int getNormalGroupType() {
        return mNormalGroupType;
    }
    
    /**
     * 获取部门群的类型
     * 部门群组的类型定义，如果与自己定义的有冲突，请在应用层设置
     * @return 类型
     */
    public int getDepartmentGroupType() {
        return mDepartmentGroupType;
    }
    
    /**
     * 设置普通群的类型
     * 公共群组、公开群组、凡人群组的类型定义，如果与自己定义的有冲突，请在应用层设置
     */
    public void setNormalGroupType(int normalGroupType) {
        this.mNormalGroupType = normalGroupType;
    }
    
    /**
     * 设置部门群的类型
     * 部门群组的类型定义，如果与自己定义的有冲突，请在应用层设置
     */
    public void setDepartmentGroupType(int departmentGroupType) {
        this.mDepartmentGroupType = departmentGroupType;
    }
}
