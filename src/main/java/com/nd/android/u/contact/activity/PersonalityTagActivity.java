/*
 * Shows the users who carry one personality tag as a paged list. onCreate picks a layout, wires
 * the list and its adapter, then initTagData reads the "tag" extra, sets tid and the title, resets
 * the list's paging and starts the first load. Each page, including those requested through
 * onNextPage, runs GetNextPageTask. That task collects user ids for tid on a background thread,
 * turns each id into a PhotoWallItem through createPhotoWallItem, and the listener hands the items
 * to the list. A new load starts only when the previous task is not running.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.PersonalityTagListAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.view.PhotoWallItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.TagInfo;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.ui.widget.PagingLoadListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalityTagActivity extends BaseActivity implements View.OnClickListener,
PagingLoadListView.IListViewNextPageListener
{
	private TagInfo tag;
	private ImageView			mHeaderBackBtn;
	private PagingLoadListView  mTagListView = null;
	private PersonalityTagListAdapter mTagListAdapter = null;
	protected GenericTask  mGetNextPageTask;
	/**
	 * Tag id to query; 101 is kept when the extra holds a null tag.
	 */
	private int tid = 101;
	private TextView tagNameTv;
	
	/**
	 * Only an OK result is handled; the list receives the items collected by the finished task.
	 */
	public TaskListener mGetNextPageListener = new TaskAdapter()
	{
		public void onPostExecute(GenericTask task, TaskResult result)
		{	
			if( result == TaskResult.OK )
			{
				mTagListView.handleData( ((GetNextPageTask)task).mTagUserList );
			}
		}
	};
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
		{
			setContentView(R.layout.xy_personality_tags);
		} 
		else 
		{
			setContentView(R.layout.personality_tags);
		}
		initComponent();
		initTagData();
	}
	
	@Override
	protected void initComponent() {
		mTagListView = (PagingLoadListView) findViewById(R.id.personality_tag_list);
		mTagListAdapter = new PersonalityTagListAdapter(this);
		mTagListView.setAdapter(mTagListAdapter);
		mTagListView.setPauseOnScrollListener(ImageLoader.getInstance(), this,  mTagListAdapter);
		mTagListView.setOnItemClickListener(mTagListAdapter);
		
		mHeaderBackBtn = (ImageView)findViewById(R.id.header_btn_left);
		mHeaderBackBtn.setOnClickListener(this);
		tagNameTv = (TextView)findViewById(R.id.header_text_title);
	}
	public void initTagData(){
		Intent intent=getIntent();
		// A missing intent, missing extras or a missing "tag" key closes the screen before any
		// load starts.
		if(intent==null || intent.getExtras()==null || !intent.getExtras().containsKey("tag")) {
			finish();
			return;
		}
		tag=(TagInfo) intent.getExtras().get("tag");
		// If the key is present but its value is null, tid falls back to 101 and the header title
		// is left unset.
		if (tag!=null) {
			tid=tag.getTagid();
			tagNameTv.setText(tag.getTagname());
		}
		else {
			tid=101;
		}
		// Paging is reset before the first request, so the list's total count starts from its
		// reset state.
		resetPhotoWallViewParams();
		getNextPageData();
	}
	

	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Only the back button registers this listener, so any click closes the screen.
		finish();
	}

	private void resetPhotoWallViewParams()
	{
		mTagListView.resetParams();
	}

	public void getNextPageData() {
		// A request made while a load is RUNNING is dropped: two onNextPage calls in quick
		// succession produce one fetch.
		if (mGetNextPageTask == null || mGetNextPageTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetNextPageTask = new GetNextPageTask();
			mGetNextPageTask.setListener(mGetNextPageListener);
			TaskParams param = new TaskParams();
			mGetNextPageTask.execute(param);
		}
	}

	public class GetNextPageTask extends GenericTask 
	{
		/**
		 * Filled on the background thread, then read by mGetNextPageListener once the task has
		 * finished.
		 */
		ArrayList<PhotoWallItem> mTagUserList = new ArrayList<PhotoWallItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			ArrayList<Long> uidList = new ArrayList<Long>();
			try {
				// The call receives tid, 20 and the list's current total count, and it fills
				// uidList.
				ContactOapComFactory.getInstance().getOapTagCom().getTagUserList(tid, 20,
						mTagListView.getCurrentTotalNumber(),uidList);
			for( Long uid: uidList)
			{
				PhotoWallItem item = createPhotoWallItem(uid);
				// Ids for which no item was built are skipped.
				if( item != null )
				{
					mTagUserList.add(item);
				}
			}
			} catch (HttpException e) {
				// The exception is only printed; the task still returns OK, so the listener passes
				// whatever was collected, which may be an empty list.
				e.printStackTrace();
			}
			
			return TaskResult.OK;
		}
	}

	/**
	 * Builds a list row from the cached user. The department text is chosen in this order: a
	 * worker gets their department name; a student gets the class name of their first class
	 * relation; in every other case, and when a name or class is missing, the text falls back to
	 * the bound user's unit name.
	 */
	public PhotoWallItem createPhotoWallItem(long uid)
	{
		PhotoWallItem item = new PhotoWallItem();

		item.uid = uid;

		OapUser user = UserCacheManager.getInstance().synGetUser(uid);
		
		item.userNameStr = user.getComment();

		item.signStr = user.getSignature();
		
		item.sysAvatarId = user.getSysavatar();
		
		boolean bWorker = ContactDaoFactory.getImpl(OapUnitRelationDao.class).isExists(uid);

		if (bWorker) //是否职工的所在部门名称
		{
			int deptid = OapDepartManager.getInstance().getDeptid(uid);

			String strDept = OapDepartManager.getInstance().getDepartNameByDeptId(deptid);

			// An empty department name falls back to the unit name.
			if (strDept.equals(""))
			{
				item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
			}
			else
			{
				item.depNameStr = strDept;
			}

		}
		else //学生的所在班级名称
		{
			boolean bStudent =  ContactDaoFactory.getImpl(OapJMClassRelationDao.class).isExists(uid);
			if (bStudent)
			{
				List<OapJMClassRelation> list = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation(uid);

				if (list != null && list.size() > 0)
				{
					// Only the first relation is used when a user has several.
					OapJMClassRelation rl = list.get(0);

					OapJMClass cls = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss(rl.getClassid());

					if (cls == null)
					{
						item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
					}
					else
					{
						item.depNameStr = cls.getClassname();
					}

				}
				else
				{
					item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
				}
			}
			else //一条查不到，放到单位下
			{
				item.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
			}

		}

		return item;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		ImageLoader.getInstance().resume();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onNextPage(int page) 
	{
		getNextPageData();
	}

	
}
