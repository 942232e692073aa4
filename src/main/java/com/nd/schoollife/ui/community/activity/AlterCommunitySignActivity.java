/*
 * Edits the tags attached to a community, allowing at most five. The tags already chosen come in
 * as numbered Intent extras and go into selTags. The available tags are fetched one page of twelve
 * at a time into communityTags and shown as check buttons. Checking a button adds its tag to
 * selTags, and unchecking it or confirming a delete in the selected grid removes the tag. After
 * each change the selected grid's adapter is rebuilt from selTags. Commit joins the selected ids
 * and sends them with the community id. Two flags, isCommiting and isUpdateGommunitySigns, stop a
 * second commit or a second page load from starting while one is in flight.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.community.adapter.CommunityTagList;
import com.nd.schoollife.ui.community.adapter.CommunityTagSelectedGridviewAdapter;
import com.nd.schoollife.ui.community.adapter.CommunityTagSelectingGridviewAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;
import com.nd.schoollife.ui.team.view.ExtCheckButton;

import java.util.List;

public class AlterCommunitySignActivity extends BaseSchoollifeActivity {
	/**
	 * This hides Activity.RESULT_OK, whose value is -1; the caller receives 1 when the commit
	 * succeeds.
	 */
	public static final int RESULT_OK = 1;
	
	/**
	 * Page size requested from the server for the grid of available tags.
	 */
	public static final int MAX_PAGE_NUM = 12;
	
	/**
	 * Caps both how many tags are read from the Intent and how many the user can have checked at
	 * once.
	 */
	static final int MAX_SEL_NUM = 5;
	
	long communityId;
	/**
	 * Set when a commit starts and cleared only in its post-execute callback, so repeated taps
	 * send a single request.
	 */
	private boolean isCommiting;
	
	private ProgressBar pbLoading;
	private GridView gvCommunitySigns;
	
	private CommunityTagList selTags = null;
	private CommunityTagList communityTags = null;
	
	private AlterCommunitySignOnClickListener alterCommunitySignOnClickListener = null;
	
	/**
	 * True while a page of tags is loading; it blocks the next-page button and is cleared when the
	 * result arrives.
	 */
	private boolean isUpdateGommunitySigns;
	/**
	 * 0 before the first load; after that it is the 1-based page last requested.
	 */
	private int mCurrentPage = 0;
	/**
	 * Total tag count reported by the server. It stays 0 until the first successful load, which
	 * makes the first request ask for page 1.
	 */
	private int mTagNum;
	
	@Override
	protected View initHeadView(Context context) {
		View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
		((TextView) headView.findViewById(R.id.tv_common_head_title)).setText(getString(R.string.alter_community_tags));
		return headView;
	}
	@Override
	protected void initContentView() {
        setContentView(R.layout.activity_alter_community_sign);
        GridView gvSelItem = (GridView)findViewById(R.id.gv_alter_community_sign_sel_signs);
        // The adapter made here gets whatever selTags holds at this moment; updateCurSelSignCrid
        // replaces it with a fresh adapter after each change.
        gvSelItem.setAdapter(new CommunityTagSelectedGridviewAdapter(this, selTags));
        pbLoading = (ProgressBar)findViewById(R.id.pb_alter_community_sign_load_community_sign);
        gvCommunitySigns = (GridView) findViewById(R.id.gv_alter_community_sign_community_signs);
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		selTags = new CommunityTagList();
		communityTags = new CommunityTagList();
		
		Intent i = getIntent();
		communityId =  i.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0);
		
		// Reads tagname0 through tagname4 and stops at the first one that is missing or equal to
		// "none", so the extras must be numbered without gaps.
		for(int index = 0; index < MAX_SEL_NUM; index++)
		{
			String name = i.getStringExtra("tagname" + index);
			if(name == null ||name .equals("none"))
			{
				break;
			}
			long id = -1;
			try
			{
				// The id comes from the matching tagidN extra and defaults to 0 when absent; the
				// -1 set above survives only if this call throws.
				id = i.getLongExtra("tagid" + index, 0);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			CommunityTagInfoBean tag = new CommunityTagInfoBean();
			tag.setId(id);
			tag.setName(name);
			selTags.addTagInfo(tag);
		}
		alterCommunitySignOnClickListener = new AlterCommunitySignOnClickListener();
		isUpdateGommunitySigns = false;
		isCommiting = false;
	}
	@Override
	protected void initEvent() {
		((Button)findViewById(R.id.btn_common_head_back)).setOnClickListener(alterCommunitySignOnClickListener);
		((Button)findViewById(R.id.btn_alter_community_sign_next_community_signs)).setOnClickListener(alterCommunitySignOnClickListener);
		((Button)findViewById(R.id.btn_alter_community_sign_commit)).setOnClickListener(alterCommunitySignOnClickListener);
		GridView gvSelSign = (GridView) findViewById(R.id.gv_alter_community_sign_sel_signs);
		// A tap and a long press on a selected tag both open the same delete confirmation.
		gvSelSign.setOnItemLongClickListener(new SelItemGridViewOnLongClickListener());
		gvSelSign.setOnItemClickListener(new SelItemGridViewOnClickListener());
		this.gvCommunitySigns.setOnItemClickListener(new CommunitySignGridListener());

		// Loads the first page as soon as the listeners are in place.
		nextCommunitySigns();
	}
	
	private class AlterCommunitySignOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if(id == R.id.btn_alter_community_sign_next_community_signs)
			{
				nextCommunitySigns();
			}
			else if(id == R.id.btn_alter_community_sign_commit)
			{
				commit();
			}
			else if(id == R.id.btn_common_head_back)
			{
				finish();
			}
		}
	}
	
	private class SelItemGridViewOnClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			popSelSignMenu(position);
		}
	}

	private class SelItemGridViewOnLongClickListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			popSelSignMenu(position);
			// Returning true consumes the long press, so the item-click listener does not also
			// fire and open a second dialog.
			return true;
		}
	}
	
	private void updateCurSelSignCrid()
	{
		GridView gvSelItem = (GridView)findViewById(R.id.gv_alter_community_sign_sel_signs);
        gvSelItem.setAdapter(new CommunityTagSelectedGridviewAdapter(this, selTags));
	}
	
	private void uncheckCommunitySign(CommunityTagInfoBean tag)
	{
		 // The tag's index in the current page, less the first visible position, is the grid
		 // child index; a cell scrolled out of view is left alone, and a tag not on this page
		 // returns a negative index and is skipped.
		 int position = communityTags.findTagInfo(tag);
		 if(position >= 0)
		 {
			 ExtCheckButton ecb = (ExtCheckButton)this.gvCommunitySigns.getChildAt(position - this.gvCommunitySigns.getFirstVisiblePosition());
			 if(ecb != null)
				 ecb.setCheck(false);
		 }
	}
	
	private void commit()
	{
		onCommitTask();
	}
	
	/**
	 * Returns at once while a commit is already running; the flag is reset only in
	 * onProcessingPostExecute, whatever the outcome.
	 */
	private void onCommitTask()
	{
		if(isCommiting == false)
		{
			isCommiting = true;
			
			CommunityTask.CommunityTaskCallback callBack = new CommunityTask.CommunityTaskCallback(){
				@Override
				public void onProcessPreExecute() {
					showSubmitingDialog("", "");
				}

				@Override
				public void onProcessingPostExecute(Object result) {
					dismissSubmitingDialog();
					if (result != null && result instanceof SchoolLifeResultBase) {
						if (((SchoolLifeResultBase) result).getResultCode() == 200) {
							setResult(RESULT_OK);
							ToastUtil.showShortToast(AlterCommunitySignActivity.this,R.string.commit_sucs);
							finish();
						} else {
							ToastUtil.showShortToast(AlterCommunitySignActivity.this,R.string.commit_faild);
						}
					} else {
						ToastUtil.showShortToast(AlterCommunitySignActivity.this,R.string.commit_faild);
					}
				
					isCommiting = false;
				}

				@Override
				public void onProcessingExecute(Object... values) {
				}
			};
			
			CommunityTask task = new CommunityTask(this, CommunityTask.COMMIT_COMMUNITY_NEW_SIGNS, CallStyle.CALL_STYLE_SUBMIT,  callBack);
			// Each selected id is followed by a colon. For example, ids 3 and 7 give "3:7:", and
			// an empty selection sends an empty string, which clears the tags.
			String strTags = "";
			int size = selTags.size();
			if(size != 0)
			{
				for(int i = 0; i <= size - 1; i++)
				{
					strTags += selTags.getTagInfoByIndex(i).getId() + ":";
				}
			}
			task.execute(String.valueOf(communityId),strTags);
		}
	}
	
	private void popSelSignMenu(final int position)
	{
		// position indexes selTags, the list the selected grid shows, and the tag name is quoted
		// in the confirmation message.
		String content = mCtx.getString(R.string.create_community_confirm_delete_tag) + "\"" + selTags.getTagInfoByIndex(position).getName() + "\"?";
		showConfirmDialog(mCtx.getString(R.string.operator), content,mCtx.getString(R.string.confirm),mCtx.getString(R.string.cancel),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is looked up and unchecked before removeByIndex, because after the
				// removal the same position points at the next tag or at nothing.
				uncheckCommunitySign(selTags.getTagInfoByIndex(position));
		  		selTags.removeByIndex(position);
		  		// Rebuilds the selected grid, since the old adapter still reflects the previous
		  		// list.
		  		updateCurSelSignCrid();
		  		dismissConfirmDialog();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissConfirmDialog();
			}
		});
	}
	
	private class CommunitySignGridListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ExtCheckButton checkButton = (ExtCheckButton)view;
			// Blocks checking a sixth tag; unchecking is always allowed, even when five are
			// selected.
			if(checkButton.getCheck() == false && selTags.size() >= MAX_SEL_NUM)
			{
				Toast.makeText(getApplicationContext(), R.string.create_team_team_sign_must_less_5, Toast.LENGTH_SHORT).show();
				return;
			}
			checkButton.setCheck(checkButton.getCheck() ? false : true);
			
			if(checkButton.getCheck())
			{
				// The bean is found by the button's label within the current page, so selection
				// relies on tag names being distinct on that page.
				CommunityTagInfoBean tagInfo = communityTags.getTagInfoByName(checkButton.getText().toString());
				selTags.addTagInfo(tagInfo);
			}
			else
			{
				CommunityTagInfoBean tagInfo = communityTags.getTagInfoByName(checkButton.getText().toString());
				selTags.remove(tagInfo);
			}
			updateCurSelSignCrid();
		}
	}
	
	public void nextCommunitySigns() {
		
		onNextCoummintySignTask();
		
	}
	
	private void onNextCoummintySignTask()
	{
		if(isUpdateGommunitySigns == false)
		{
			isUpdateGommunitySigns = true;
			// The spinner replaces the grid while loading. The grid is shown again only on
			// success, while the spinner is hidden whatever the result.
			pbLoading.setVisibility(View.VISIBLE);
	    	gvCommunitySigns.setVisibility(View.GONE);
	    	
			CommunityTask.CommunityTaskCallback callBack = new CommunityTask.CommunityTaskCallback(){
				@Override
				public void onProcessPreExecute() {
				}
				@Override
				public void onProcessingPostExecute(Object result) {
					if (result != null && result instanceof SchoolLifeResultBase) {
						if (((SchoolLifeResultBase) result).getResultCode() == 200) {
							ResultGetCommunityTags signs = (ResultGetCommunityTags)result;
							mTagNum = signs.getTotal();
							List<CommunityTagInfoBean> tagInfos = signs.getList(); 
							communityTags.setTagInfo(tagInfos);
							gvCommunitySigns.setAdapter(new CommunityTagSelectingGridviewAdapter(AlterCommunitySignActivity.this, selTags, communityTags));
							gvCommunitySigns.setVisibility(View.VISIBLE);
						} else {
							// A -100 code produces no toast; any other failure code shows a
							// loading error.
							if(((SchoolLifeResultBase) result).getResultCode() != -100) {
								if(SchoolLifeGlobal.getInstance().isActivityRunning(AlterCommunitySignActivity.class.getSimpleName())) {//务必判断activity是否活动
									ToastUtil.showShortToast(mCtx, "" + mCtx.getString(R.string.loading_faild));
								}
							}
						}
					}
					pbLoading.setVisibility(View.GONE);
					isUpdateGommunitySigns = false;
				}
	
				@Override
				public void onProcessingExecute(Object... values) {
				}
			};
			
			CommunityTask task = new CommunityTask(this, CommunityTask.NEXT_COMMUNITY_SIGN, CallStyle.CALL_STYLE_REFLASH,  callBack);
			// Advances while earlier pages have not covered the total, otherwise wraps to page 1.
			// For example, with 30 tags, pages 1, 2 and 3 are fetched; then 3 × 12 = 36 is not
			// below 30, so the next request asks for page 1 again.
			if (mCurrentPage * MAX_PAGE_NUM < mTagNum) {
				mCurrentPage++;
				task.execute("" + mCurrentPage, "" + MAX_PAGE_NUM);
			} else {
				mCurrentPage = 1;
				task.execute("" + mCurrentPage, "" + MAX_PAGE_NUM);
			}
		}
	}
}
