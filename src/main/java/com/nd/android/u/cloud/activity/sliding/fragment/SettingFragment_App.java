/*
 * Fragment that lists apps grouped by type name. When its view is created it builds the list and
 * adapter. If a preference says app info has never been fetched, it only shows a progress dialog;
 * otherwise it starts a sync task. The task makes up to two attempts to pull app info from the
 * server when an update is due, then sets that preference and reloads the display list. Its
 * listener rebuilds the grouped list from the database, refreshes each app's corner mark and marks
 * the fragment as inited. Grouping fills allAppList with single-key maps, one per type, in order
 * of first appearance.
 */
package com.nd.android.u.cloud.activity.sliding.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.cache.AppCornerMarkCacheManager;
import com.nd.android.u.cloud.ui.adapter.AppListViewAdapter;
import com.nd.android.u.cloud.view.widge.DropDownPopWindow;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 功能描述 ： 应用列表        
 */
@SuppressLint("ValidFragment")
public class SettingFragment_App extends Fragment implements SearchFriendAdapter.ListStatusListener
{
    public boolean isInited = false;
	List<Map<String, List<OapApp>>> allAppList = null;
	private AppListViewAdapter listAdapter;
	private View view;
	private Context mContext;
	private ListView appList;
	private ImageView mRefreshImage;
	
	protected ProgressDialog m_dialog;
	protected GenericTask synAppInfoTask;
	protected DropDownPopWindow mDropDownPopWindow;
	
	protected boolean showBegin;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

    @Override
    public void onResume()
    {
        // Redraws only when the adapter already holds data, so coming back to the fragment
        // refreshes row state without reloading.
        if(listAdapter != null)
        {
            List<Map<String, List<OapApp>>> vtList = listAdapter.getList();
            if(vtList != null && !vtList.isEmpty())
            {
                listAdapter.notifyDataSetChanged();                
            }
        }
        super.onResume();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.mainapp, container, false);
		initComponent();
		init();
		return view;
	}
	
	public void init()
	{
		// "isgetappinfo" is written true by the task after every run and reset to false when the
		// listener sees a non-OK result.
		if (!SharedPreferenceHelper.getInstance(mContext).loadBooleanKey("isgetappinfo", false))
        {
            onBegin(getResources().getString(R.string.get_app_list),getResources().getString(R.string.wait_for_load_app_list));
        }
        else
        {
            synAppInfo();
        }
	}

	@Override
	public void onDestroy()
	{
		// A running sync is cancelled with the fragment, and the listener also returns early once
		// getActivity() is null.
		if (synAppInfoTask != null && synAppInfoTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			synAppInfoTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void initComponent(){
		mRefreshImage = (ImageView) view.findViewById(R.id.mainapp_header_btn_refresh);
		
		appList = (ListView)view.findViewById(R.id.app_list);
		
		//分类应用列表
		listAdapter = new AppListViewAdapter(mContext);
		appList.setAdapter(listAdapter);
		
		mDropDownPopWindow = new DropDownPopWindow(mContext, mRefreshImage);
	}
	
	protected TaskListener synAppInfoTaskListener = new TaskAdapter()
    {
	    public void onPreExecute(GenericTask task)
        {
            // The dialog appears only when an update is due, so a routine sync runs without one.
            if (DataUpdateManager.getInstance().isNeedUpdate("app_update"))
            {
                onBegin(getResources().getString(R.string.get_app_list),getResources().getString(R.string.wait_for_refresh_app_list));
            }
        }
        
        @Override
        public void onPostExecute(GenericTask task, TaskResult result)
        {
            if (getActivity() == null)
            {
                return;
            }
            
            if(m_dialog != null)
                m_dialog.dismiss();

            // On OK the grouped list is rebuilt and each app's corner mark is refreshed from its
            // id and code. On any other result the preference is cleared, so the next init takes
            // the dialog-only branch.
            if (result == TaskResult.OK)
            {
            	refreshAdapter();
            	if(ContactGlobalVariable.getInstance().getAppList()!=null){
                    for(OapApp app :ContactGlobalVariable.getInstance().getAppList()){
                        AppCornerMarkCacheManager.getInstance().updateCornerMarkByService(app.getAppid(),app.getCode());
                    }   
                }
                isInited = true;
            }
            else
            {
                SharedPreferenceHelper.getInstance(OapApplication.getInstance()).saveBooleanKey("isgetappinfo", false);
                if (showBegin)
                {
                    ToastUtils.display(mContext, R.string.get_appinfo_fail);                    
                }
            }
            
            if (synAppInfoTask != null && synAppInfoTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                synAppInfoTask.cancel(true);
            }
        }
	};
	
	private void refreshAdapter(){

		if(listAdapter == null)
		{
			listAdapter = new AppListViewAdapter(mContext);
			appList.setAdapter(listAdapter);
		}
		
		// Reloads app info from the database with argument 9, then copies the global app list into
		// the app-and-type list. The cast requires getAppList to return a Vector.
		SynOapApp.getAppInfoByDB(9);
		List<OapApp> oapApplist = ContactGlobalVariable.getInstance().getAppList();
		ContactGlobalVariable.getInstance().setAppAndTypeList((Vector) oapApplist);
		List<OapApp> oapApplist1 = ContactGlobalVariable.getInstance().getAppAndTypeList();

		listAdapter.setList(classificationApp(oapApplist1));
		listAdapter.notifyDataSetChanged();

	}

	private void synAppInfo()
	{
		// The call is ignored while a sync is running, so only one task exists at a time.
		if (synAppInfoTask != null && synAppInfoTask.getStatus() == AsyncTask.Status.RUNNING)
		{
				return;
		}
		synAppInfoTask = new SynAppInfoTask();
		synAppInfoTask.setListener(synAppInfoTaskListener);
		TaskParams params = new TaskParams();
		synAppInfoTask.execute(params);
	}
	
	private void onBegin(String t, String m) {
       // Shows an indeterminate dialog that the user can dismiss. The field is overwritten on each
       // call, and the listener dismisses only the latest dialog.
       m_dialog = ProgressDialog.show(mContext, t, m, true);
       m_dialog.setCancelable(true);
    }
	
	
	private class SynAppInfoTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
		    // Makes at most two attempts: the loop breaks after the first initAppInfo that does
		    // not throw, and an HttpException is printed before retrying. When no update is due,
		    // both passes only check and do nothing.
		    for (int i = 0; i<2; i++){
				
		        try {
		            //如果达到下线未取得了 需要再次取回来 
                    if( DataUpdateManager.getInstance().isNeedUpdate("app_update")){
                             SynOapApp.initAppInfo(ApplicationVariable.INSTANCE.getOapUid());
                             break;
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
		    }    
		    
            // Runs after the loop whatever happened, so the flag is set and the display list
            // reloaded even when both attempts failed.
            SharedPreferenceHelper.getInstance(OapApplication.getInstance()).saveBooleanKey("isgetappinfo", true);
	        ContactGlobalVariable.getInstance().setAppAndTypeList(ContactDaoFactory.getImpl(OapAppDao.class).searchOapAppsDisplay());
			return TaskResult.OK;
		}

	};
	
	@Override
    public void selectedUserFid(long fid, String portrailUrl)
    {

    }
	
	@Override
	public boolean canToLoadHeader()
	{
		return false;
	}

	/**
	 * A linear scan over the single-key maps; it returns false when allAppList is null or empty.
	 */
	public boolean hasThisType(String type) {
		if (allAppList == null || allAppList.size() <= 0) {
			return false;
		}
		for (Map<String, List<OapApp>> map : allAppList) {
			if (map.containsKey(type))
				return true;
		}
		return false;
	}

	public void putOapAppToTypeList(OapApp app) {

		// Adds the app to the first group whose key is its type name and does nothing if none
		// matches. allAppList must be non-null here.
		for (Map<String, List<OapApp>> map : allAppList) {

			if (map.containsKey(app.typename)) {
				map.get(app.typename).add(app);
				break;
			}

		}

	}

	/**
	 * Groups displayable apps by type name, keeping first-seen order. For example, A(type x),
	 * B(type y), C(type x) gives [{x:[A,C]}, {y:[B]}]. Apps whose displayType is false go into a
	 * local list that is not part of the result. Null or empty input returns null and leaves
	 * allAppList unchanged.
	 */
	private List<Map<String, List<OapApp>>> classificationApp(List<OapApp> list)
	{
		List<OapApp> otherAppList = null;
		if (list == null || list.size() <= 0)
			return null;
		// allAppList is replaced on each call, so hasThisType and putOapAppToTypeList see only the
		// groups built by this call.
		allAppList = new ArrayList<Map<String, List<OapApp>>>();
		Map<String, List<OapApp>> map;
		List<OapApp> appList=null;
		for (OapApp app : list) {
			if (app.displayType) {
				if (hasThisType(app.typename)) {
					putOapAppToTypeList(app);
				} else {
					map = new HashMap<String, List<OapApp>>();

					appList = new ArrayList<OapApp>();
					appList.add(app);
					map.put(app.typename, appList);
					allAppList.add(map);
				}
			}
			else{
				//未审核  未分类应用
			    if(otherAppList==null){
			        otherAppList=new ArrayList<OapApp>();
			    }
			    otherAppList.add(app);
			}

		}
		
		return allAppList;

	}
}
