/*
 * Shows the current user's blacklist from the local database and lets entries be removed. onCreate
 * picks a layout by product and loads the list. It then calls initComponent, whose updateView
 * switches between the list and an empty-state view. removeFormBlacklist reads the friend id and
 * row position from the tapped view's tags and starts a background task that asks OapUserManager
 * to delete the entry. On success the listener removes that row from the in-memory list and
 * redraws. Leaving through the header back button or the hardware back key broadcasts the current
 * list before finishing.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.BlackListAdapter;
import com.nd.android.u.contact.business.OapUserManager;
import com.nd.android.u.contact.dao.OapBlackListDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;

/**
 * 
 * @ClassName: BlackListActivity
 * @Description: 黑名单页面
 */
public class BlackListActivity extends HeaderActivity {
	protected static final String TAG = "BlackListActivity";

	/**
	 * 黑名单列表
	 */
	private ArrayList<BlackListPerson> blackList;
	/**
	 * 布局中的listview
	 */
	private ListView lvContent;
	/**
	 * 没有黑名单用户时出现布局
	 */
	private View noData;

	/**
	 * 自定义黑名单适配器
	 */
	private BlackListAdapter blacklistadapter;
    /**
     * Single removal task; delBlackList starts a new one only when this is null or not RUNNING,
     * and onDestroy cancels it if still running.
     */
    private GenericTask mdelBlacklistTask;
    
    /**
     * Indeterminate dialog shown while a removal runs; dismissed after the result and cancelled in
     * onDestroy.
     */
    private ProgressDialog mdialog;
    
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
        {
            setContentView (R.layout.xy_activity_blacklist);
        }
        else
        {
            setContentView(R.layout.activity_blacklist);
        }
		// The list must be loaded before initComponent, because initComponent calls updateView,
		// which reads blackList.
		getBlackListByDB();
		initComponent();
		initEvent();
	}

	@Override
	protected final void initComponent() {
		// 初始化父类组件
		super.initComponent();
		setActivityTitle(getString(R.string.myblacklist));
		noData = findViewById(R.id.tvNoData);
		lvContent = (ListView) findViewById(R.id.visitor_list);
		updateView();
	}

	/**
	 * 更新 黑名单list
	 */
	private void updateView() {

		/**
		 * 若没有黑名单用户
		 */
		if (blackList == null || blackList.size() == 0) {
			// An existing adapter is told to redraw even though the list view is then hidden; the
			// no-data view takes its place.
			if (null != blacklistadapter) {
				blacklistadapter.notifyDataSetChanged();
			}
			lvContent.setVisibility(View.INVISIBLE);
			noData.setVisibility(View.VISIBLE);
			return;
		}
		//show ListView

		lvContent.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		// The first non-empty call creates the adapter and attaches it; later calls hand over the
		// list and refresh.
		if (blacklistadapter == null) {
			blacklistadapter = new BlackListAdapter(this, blackList);
			lvContent.setAdapter(blacklistadapter);
		} else {
			// 更新数据
			blacklistadapter.setVisitorsList(blackList);

			// 刷新ui
			blacklistadapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @Title: removeFormBlacklist
	 * @Description: 从黑名单里删除，同时调接口同步到服务器
	 * @param v
	 * @return void 返回类型
	 */
	public void removeFormBlacklist(View v) {

		// The row view must carry a Long under tag_first and an Integer under tag_second; a
		// missing tag fails on unboxing and a wrong type fails on the cast.
		long fid = (Long) v.getTag(R.id.tag_first);
		int position = (Integer) v.getTag(R.id.tag_second);
		Log.v(TAG, "fid:"+fid+"" + " position" + position);

		delBlackList(fid, position);

	}

	/**
	 * 从本地数据库读取当前用户的黑名单
	 */
	public void getBlackListByDB() {
		blackList = ContactDaoFactory.getImpl(OapBlackListDao.class).getBlackList(
				ApplicationVariable.INSTANCE.getOapUid());
	}

	@Override
	protected final void leftBtnHandle() {
		doBack();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled here (repeat count 0) and consumed; repeats and
		// other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			doBack();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	private void doBack() {
		Intent data = new Intent();
		data.putExtra("blackList", blackList);
		// The broadcast carries the list as it stands after any removals made on this screen.
		PersonInfoBroadHelper.INSTANCE.sendBlackListBroadCast(this,blackList );
		finish();

	}
	
	public final void delBlackList(long fid, int position) {
        if (mdelBlacklistTask == null
                || mdelBlacklistTask.getStatus() != AsyncTask.Status.RUNNING) {
            mdelBlacklistTask = new DelBlacklistTask();
            mdelBlacklistTask.setListener(mDelBlackListTaskListener);
            TaskParams param = new TaskParams();
            // Both values travel in the task params; the position comes back as the task message
            // so the listener knows which row to drop.
            param.put("fid", fid);
            param.put("position", position);
            mdelBlacklistTask.execute(param);
        }
    }

    private TaskListener mDelBlackListTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result)
        {
            if (result == TaskResult.OK)
            {
            	// The row index is recovered from the message, e.g. removing the third row sends
            	// position 2, the task sets message "2", and remove(2) drops it by index.
            	int position = FormatUtils.parseInt(task.getMessage());
                blackList.remove(position);
            	updateView();
            }
            else
            {
                ToastUtils.display(BlackListActivity.this, R.string.delete_blacklist_fail);
            }
            
            // The dialog is dismissed on both success and failure.
            if (null != mdialog)
            {
                mdialog.dismiss();
            }
        }

        @Override
        public void onPreExecute(GenericTask task)
        {
            onBegin(getResources().getString(R.string.wait_for_remove_blacklist));
        }
    };

    private void onBegin(String msg)
    {
        // Shown with an empty title and indeterminate progress; cancelable, so the user can close
        // it while the task keeps running.
        mdialog = ProgressDialog.show(BlackListActivity.this, "", msg, true);
        mdialog.setCancelable(true);
    }

    private class DelBlacklistTask extends GenericTask
    {

        @Override
        protected TaskResult _doInBackground(TaskParams... params)
        {
            TaskResult taskResult = TaskResult.FAILED;
            TaskParams param = params[0];
            long fid;
            int position;
            // Missing or mistyped params return FAILED before any server call is made.
            try
            {
                fid = (Long) param.get("fid");
                position = param.getInt("position");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            // The local list changes only when this returns true; false leads to the delete-failed
            // toast.
            boolean isSercice = OapUserManager.getInstance().delFromBlackList(fid);
            if (isSercice){
                
                taskResult = TaskResult.OK;
                message = "" + position;
            }else{
                taskResult = TaskResult.FAILED;
            }
            return taskResult;
        }
    }

    @Override
    protected final void onDestroy()
    {
        // Cancels the dialog and any running removal task before the superclass teardown.
        if (mdialog != null)
        {
            mdialog.cancel();
        }
        if (mdelBlacklistTask != null && mdelBlacklistTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            mdelBlacklistTask.cancel(true);
        }
        super.onDestroy();
    }
    
}
