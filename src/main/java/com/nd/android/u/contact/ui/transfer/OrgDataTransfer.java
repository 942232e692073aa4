/*
 * Turns organization tree data from the organization operator into UI nodes for a flattened,
 * level-indented list. getInstance lazily creates the shared instance and the static operator,
 * which is built from the factory with XYOrgLoader. getDirectChildren packages the fetch and
 * conversion as a background step and runs it through a fresh OrgAsyncTask, whose result goes to
 * the callback given in setReqCallBack. That callback is read when the request starts, so set it
 * first. clearData collapses a node by removing its deeper entries from the same flattened list.
 * The static search flag changes which nodes later requests return.
 */
package com.nd.android.u.contact.ui.transfer;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.backgroundRable.ObtainUnitRable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IOrgDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYOrgLoader;
import com.nd.android.u.contact.ui.base.ContactCacheAsyncTask;
import com.nd.android.u.contact.ui.bean.CallBackResult;
import com.nd.android.u.contact.ui.bean.OrgDepatNode;
import com.nd.android.u.contact.ui.bean.OrgNode;
import com.nd.android.u.contact.ui.bean.OrgUserNode;
import com.nd.android.u.contact.ui.task.OrgAsyncTask;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.commonInterface.contact.AbsNodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构数据源转换
 *
 */
public final class OrgDataTransfer {

    /**
     * Pass this as pos to getDirectChildren to request the top-level children. pos is compared
     * after unboxing, so it must not be null.
     */
    public static final int FLAG_FIRST = -1;
    private  static OrgDataTransfer mTransfer = null;
    /**
     * Static and shared by every instance. It is created on demand by getInstance or
     * setEventListener, which lets the background step in getDirectChildren use it without a null
     * check.
     */
    private static  IOrganizationOperator mOperator = null;
    /**
     * When true, getDirectChildren drops the -4/-5 user nodes, and for STAFF users it also drops
     * top-level nodes with id -13. It is static, so it affects every later request.
     */
    private static boolean isSearchDept = false;
    /**
     * Receives getDirectChildren results on the UI thread. It is captured per request, so changing
     * it later does not redirect a request already running.
     */
    private ContactCacheAsyncTask.CallBack mCallBack;

    public static OrgDataTransfer getInstance() {
        if (mTransfer == null) {
            mTransfer = new OrgDataTransfer();
        }
        if (null==mOperator) {
            mOperator = ContactOperatorFactory.getInstance().getOrganizationOperator(XYOrgLoader.getInstance());
        }
        return mTransfer;
    }

    public void setEventListener(IOrgDataObserver observerObj) {
        if (null==mOperator) {
            mOperator = ContactOperatorFactory.getInstance().getOrganizationOperator(XYOrgLoader.getInstance());
        }
        mOperator.addOrgObeserver(observerObj);
    }

    /**
     * If no operator has been created yet, this does nothing.
     */
    public void removeEventListener(IOrgDataObserver observerObj) {
        if (null!=mOperator) {
            mOperator.removeOrgObeserver(observerObj);
        }
    }

    public void setReqCallBack(ContactCacheAsyncTask.CallBack cb) {
        mCallBack = cb;
    }

    /**
     * 清除指定节点的子节点及其更底层的数据
     * @param mElements
     * @param level
     * @param startPos
     */
    public void clearData(List<OrgNode> mElements, int level, int startPos) {
        List<OrgNode> temps = new ArrayList<OrgNode>();
        temps.addAll(mElements.subList(startPos + 1, mElements.size()));
        int size = temps.size();
        for (int i = 0; i < size; i++) {
            int tmpLevel = temps.get(i).getLevel();
            if (tmpLevel <= level)
                break;
            mElements.remove(temps.get(i));
        }
    }

    public void update(boolean isAll){
        // This runs ObtainUnitRable on the cached thread pool. It is skipped when there is no
        // operator or when getObtainUnitContact() returns 3.
        if (null!=mOperator&&SysParam.getInstance().getObtainUnitContact()!=3){
            NdExecutors.getCachedThreadPool().execute(new ObtainUnitRable(isAll, ApplicationVariable.INSTANCE.getOapUid()));

        }
    }

    /**
     * The work runs off the UI thread. The result carries GET_NODE_CHILDREN as its type, and pos
     * is echoed back in extras. On success the result holds converted child nodes; on failure it
     * holds an error code and a message resource.
     */
    public void getDirectChildren(final int level, final long depId, final Integer pos,final int type) {
        ContactCacheAsyncTask.CallBackgrounp doBack = new ContactCacheAsyncTask.CallBackgrounp() {

            @Override
            public CallBackResult doBackgrounp() {
                CallBackResult backResult = new CallBackResult();
                backResult.setType(OrgAsyncTask.CALLBACK_TYPE.GET_NODE_CHILDREN.ordinal());
                List<OrgNode> afterTransfers = new ArrayList<OrgNode>();
                AbsNodeData params = new AbsNodeData();
                params.setNode_id(depId);
                params.setType(type);
                List<AbsNodeData> beforeTransfers = new ArrayList<AbsNodeData>();
                boolean isSuccess = false;
                if(pos==FLAG_FIRST){
                    // Null params asks the operator for the top-level list. Any other pos fetches
                    // the children of depId with the given type.
                    isSuccess = mOperator.getChildlList(null,beforeTransfers);
                    if(isSuccess&&isSearchDept&&
                            ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())
                            == ApplicationVariable.IDENTITY.STAFF) { // 如果是搜索下的子节点并且是普通老师，过滤掉班级节点
                        // The loop iterates over a copy so that removing from beforeTransfers does
                        // not break the iteration.
                        List<AbsNodeData> tmps = new ArrayList<AbsNodeData>();
                        tmps.addAll(beforeTransfers);
                        for(AbsNodeData absNodeData:tmps){
                            if(absNodeData.getNode_id()==-13){
                                beforeTransfers.remove(absNodeData);
                            }
                        }
                    }
                }else{
                    isSuccess = mOperator.getChildlList(params,beforeTransfers);
                }
                // On failure, extras and datas are left unset. Only the code and the
                // org_common_error string resource are filled.
                if(!isSuccess){
                    backResult.setCode(CallBackResult.FAILURE);
                    backResult.setResId(R.string.org_common_error);
                }else {

                    for (AbsNodeData node : beforeTransfers) {
                        // Types -4 and -5 become non-expandable user leaves that carry the
                        // signature as intro. Every other type becomes an expandable department
                        // node that carries the user count.
                        if (node.getType() == -4 || node.getType() == -5) {
                            if (isSearchDept) {
                                continue;
                            }
                            OrgUserNode userNode = new OrgUserNode();
                            userNode.setId(node.getNode_id());
                            // Children sit one level below the requested level. clearData relies
                            // on this when it stops at the first entry whose level is not deeper.
                            userNode.setLevel(level + 1);
                            userNode.setName(node.getName());
                            userNode.setBackType(node.getType());
                            userNode.setUiType(OrgNode.NODE_TYPE.UNEXPEND_NODE_USER);
                            userNode.setIntro(node.getSignature());
                            afterTransfers.add(userNode);
                        } else {
                            OrgDepatNode depNode = new OrgDepatNode();
                            depNode.setId(node.getNode_id());
                            depNode.setLevel(level + 1);
                            depNode.setName(node.getName());
                            depNode.setBackType(node.getType());
                            depNode.setUiType(OrgNode.NODE_TYPE.EXPEND_NODE);
                            depNode.setNum(node.getAbsUsercount());
                            afterTransfers.add(depNode);
                        }
                    }
                    backResult.setExtras(pos);
                    backResult.setCode(CallBackResult.SUCCESS);
                    backResult.setDatas(afterTransfers);
                }
                return backResult;
            }

        };
        startExecute(doBack, mCallBack);
    }

    /**
     * A new task is created on every call because an Android AsyncTask instance can execute only
     * once.
     */
    private void startExecute(ContactCacheAsyncTask.CallBackgrounp mDoBackground,ContactCacheAsyncTask.CallBack mCallBack) {
        OrgAsyncTask oat = new OrgAsyncTask(mDoBackground, mCallBack);
        oat.execute();
    }
    public static void setSearchDept(boolean searchDept) {
        isSearchDept = searchDept;
    }
    public boolean getSearchDept(){
        return isSearchDept;
    }
}
