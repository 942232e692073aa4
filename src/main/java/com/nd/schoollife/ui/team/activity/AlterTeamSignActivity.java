/*
 * Lets the user change a team's tags with two grids. The upper grid lists the tags already chosen
 * (selTags), read from intent extras at start-up. The lower grid shows one page of available tags
 * (teamTags), fetched 12 at a time with a TeamTask of type NEXT_TEAM_SIGN. Tapping a lower cell
 * toggles that tag in selTags, up to five. Tapping or long-pressing an upper cell asks for
 * confirmation, then removes the tag and unchecks its lower cell. Commit sends the chosen ids
 * joined by colons. The two boolean flags keep only one page load and one commit in flight at a
 * time.
 */
package com.nd.schoollife.ui.team.activity;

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

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.team.adapter.TagSelectedGridviewAdapter;
import com.nd.schoollife.ui.team.adapter.TagSelectingGridviewAdapter;
import com.nd.schoollife.ui.team.adapter.TeamTagList;
import com.nd.schoollife.ui.team.task.TeamTask;
import com.nd.schoollife.ui.team.view.ExtCheckButton;

import java.util.List;

public class AlterTeamSignActivity extends BaseSchoollifeActivity {
	/**
	 * Page size for tag requests; the paging test in onNextTeamSignTask multiplies the page number
	 * by it.
	 */
	private static final int DEFAULT_TAG_SIZE = 12;
	public static final int RESULT_OK = 1;
	/**
	 * Backs the upper grid and is what gets committed; teamTags only holds the page currently
	 * shown below.
	 */
	private TeamTagList selTags = null;

	private TeamTagList teamTags = null;

	private AlterTeamOnClickListener alterTeamOnClickListener = null;

	private long teamID = 0;
	/**
	 * Bounds both the number of tagnameN extras read at start-up and how many tags the lower grid
	 * lets the user select.
	 */
	static final int MAX_SEL_NUM = 5;

    // 当前团队标签页码
	private int mCurrentPage = 1;
    // 标签总数
	private int mTagNum;

	/**
	 * Set while a page request or commit is running and cleared in that task's
	 * onProcessingPostExecute, so repeated taps start no second request.
	 */
	private boolean isUpdateTeamSigns;
	private boolean isCommiting;
	
    @Override
    protected View initHeadView(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_common_head_title);
        tvTitle.setText(getString(R.string.alter_team_tags));
        return headView;
    }
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_alter_team_sign);
		// Builds the adapter over selTags, so that list has to be created by initData before this
		// runs.
		updateCurSelSignCrid();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        selTags = new TeamTagList();
        teamTags = new TeamTagList();
        alterTeamOnClickListener = new AlterTeamOnClickListener();
        isUpdateTeamSigns = false;
        isCommiting = false;

        Intent i = getIntent();
        teamID = i.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0);
		int index = 0;
		// Reads tagname0, tagname1, and so on, stopping at the first missing name or the literal
		// "none", and never past MAX_SEL_NUM entries.
		while (index < MAX_SEL_NUM) {
			String name = i.getStringExtra("tagname" + index);
			if (name == null || name.equals("none")) {
				break;
			}
			// A name without a matching tagidN extra gets id 0.
			long id = i.getLongExtra("tagid" + index, 0);
            TagInfoBean tag = new TagInfoBean();
			tag.setId(id);
			tag.setName(name);
			selTags.addTagInfo(tag);
			index++;
		}
	}

	@Override
	protected void initEvent() {

		((Button) findViewById(R.id.btn_alter_team_sign_next_team_signs))
				.setOnClickListener(alterTeamOnClickListener);
		((Button) findViewById(R.id.btn_alter_team_sign_commit))
				.setOnClickListener(alterTeamOnClickListener);
        ((Button) findViewById(R.id.btn_common_head_back))
                .setOnClickListener(alterTeamOnClickListener);
		GridView gvSelSign = (GridView) findViewById(R.id.gv_alter_team_sign_sel_signs);
		gvSelSign
				.setOnItemLongClickListener(new SelItemGridViewOnLongClickListener());
		gvSelSign.setOnItemClickListener(new SelItemGridViewOnClickListener());

		GridView gvGroupSign = (GridView) findViewById(R.id.gv_alter_team_sign_team_signs);
		gvGroupSign.setOnItemClickListener(new TeamSignGridListener());

		// Loads the first page of available tags as soon as the listeners are in place.
		nextTeamSigns();
	}

	/**
	 * <p> 返回、换一批标签和提交按钮的点击处理
	 */
	private class AlterTeamOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
            if (viewId == R.id.btn_common_head_back) {
                finish();
            } else if (viewId == R.id.btn_alter_team_sign_next_team_signs) {
                nextTeamSigns();
            } else if (viewId == R.id.btn_alter_team_sign_commit) {
                commit();
            }
		}
	}

	/**
	 * <p> 重画组织选中标签列表
	 */
	private void updateCurSelSignCrid() {
		GridView gvSelItem = (GridView) findViewById(R.id.gv_alter_team_sign_sel_signs);
		// A new adapter is set each time, which is how the upper grid redraws after any change to
		// selTags.
		gvSelItem.setAdapter(new TagSelectedGridviewAdapter(this, selTags));
	}

	/**
	 * Clears the check mark in the lower grid when a chosen tag is removed. getChildAt uses the
	 * visible child index, so the first visible position is taken off; a cell scrolled out of
	 * view is left alone.
	 */
	private void uncheckTeamSign(TagInfoBean _Tag) {

		int find = teamTags.findTagInfo(_Tag);
		if (find >= 0) {
			GridView gvTeamSign = (GridView) findViewById(R.id.gv_alter_team_sign_team_signs);
			ExtCheckButton check = (ExtCheckButton) gvTeamSign.getChildAt(find - gvTeamSign.getFirstVisiblePosition());
			if (check != null) {
				check.setCheck(false);
			}
		}
	}

	private void commit() {
		onCommitTask();
	}

	private void onCommitTask() {
		// Ignores the tap while a commit is still pending; the flag is reset only when the result
		// comes back.
		if (!isCommiting) {
			isCommiting = true;
			TeamTask.TeamTaskCallback callback = new TeamTask.TeamTaskCallback() {

				@Override
				public void onProcessingPostExecute(Object result) {
					dismissSubmitingDialog();
					if (null != result && result instanceof ForumResultBase
							&& ((ForumResultBase) result).getResultCode() == 200) {
						setResult(RESULT_OK);
						ToastUtil.showShortToast(AlterTeamSignActivity.this, R.string.commit_sucs);
						finish();
					} else {
						ToastUtil.showShortToast(AlterTeamSignActivity.this, R.string.commit_faild);
					}
					isCommiting = false;

				}

				@Override
				public void onProcessingExecute(Object... values) {
				}

				@Override
				public void onProcessPreExecute() {
					showSubmitingDialog("", "");
				}
			};
			TeamTask task = new TeamTask(this,
					TeamTask.COMMIT_TEAM_NEW_SIGNS,
					CallStyle.CALL_STYLE_SUBMIT, callback);
			// 选中标签的ID以冒号结尾依次拼接
			String strTags = "";
			int size = selTags.size();
			if (size != 0) {
				// For example, selected ids 7 and 9 give "7:9:". With nothing selected, an empty
				// string is sent, which leaves the team with no tags.
				for (int index = 0; index <= size - 1; index++) {
					strTags += selTags.getTagInfoByIndex(index).getId() + ":";
				}
			}
			task.execute("" + teamID, strTags);
		}
	}

	private class SelItemGridViewOnLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                       final int position, long id) {
			// Returning true consumes the long press, so the item click listener does not open the
			// menu a second time.
			popSelSignMenu(position);
			return true;
		}

	}

	/**
	 * <p> 调出选中标签删除菜单
	 *
	 * @param position
	 *            选中列表中菜单要删除的位置
	 */
	private void popSelSignMenu(final int position) {
        // The tag name is read when the dialog opens, but the confirm handler reads selTags at the
        // same position again when pressed.
        String content = mCtx.getString(R.string.create_community_confirm_delete_tag) +"\"" + selTags.getTagInfoByIndex(position).getName()+"\"?";
        showConfirmDialog(mCtx.getString(R.string.operator), content, mCtx.getString(R.string.confirm),
                mCtx.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag must be looked up and unchecked below before it is removed from
                        // selTags, because removeByIndex shifts the later entries.
                        uncheckTeamSign(selTags.getTagInfoByIndex(position));
                        selTags.removeByIndex(position);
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

	private class SelItemGridViewOnClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
			popSelSignMenu(position);
		}
	}

	public void nextTeamSigns() {
        onNextTeamSignTask();
    }

	private void onNextTeamSignTask() {
		// While a page is loading, further "next" taps do nothing.
		if (!isUpdateTeamSigns) {
			isUpdateTeamSigns = true;
			TeamTask.TeamTaskCallback callback = new TeamTask.TeamTaskCallback() {

				@Override
				public void onProcessingPostExecute(Object result) {
					if (null != result && result instanceof ForumResultBase
							&& ((ForumResultBase) result).getResultCode() == 200) {
						// mCurrentPage was set before the request, so it already holds the page
						// loaded.
						ResultGetTags tags = (ResultGetTags) result;
						// The total drives the paging test for the next request.
						mTagNum = tags.getTotal();
						List<TagInfoBean> tagInfos = tags.getList();
						teamTags.setTagInfo(tagInfos);

						ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pb_alter_team_sign_load_team_sign);
						pbLoading.setVisibility(View.GONE);
						GridView gvTeamSigns = (GridView) findViewById(R.id.gv_alter_team_sign_team_signs);
						// The lower grid adapter receives selTags as well as the new page, so it
						// has the current selection alongside the tags it lists.
						gvTeamSigns.setAdapter(new TagSelectingGridviewAdapter(
								AlterTeamSignActivity.this, selTags, teamTags));
						gvTeamSigns.setVisibility(View.VISIBLE);
					} else if (null != result
							&& result instanceof ForumResultBase
							&& ((ForumResultBase) result).getResultCode() != -100) {
						ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pb_alter_team_sign_load_team_sign);
						pbLoading.setVisibility(View.GONE);
						// The failure toast is shown only while SchoolLifeGlobal reports this
						// activity as running, looked up by its simple class name.
						if (SchoolLifeGlobal.getInstance().isActivityRunning(
								AlterTeamSignActivity.class.getSimpleName())) {
							ToastUtil.showShortToast(mCtx, ""
									+ mCtx.getString(R.string.loading_faild));
						}
					}
					isUpdateTeamSigns = false;

				}

				@Override
				public void onProcessingExecute(Object... values) {
				}

				@Override
				public void onProcessPreExecute() {
					ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pb_alter_team_sign_load_team_sign);
					// The grid is hidden during loading, so cells from the old page cannot be
					// tapped while teamTags is about to be replaced.
					pbLoading.setVisibility(View.VISIBLE);
					GridView gvTeamSigns = (GridView) findViewById(R.id.gv_alter_team_sign_team_signs);
					gvTeamSigns.setVisibility(View.GONE);
				}
			};
			TeamTask task = new TeamTask(this,
					TeamTask.NEXT_TEAM_SIGN,
					CallStyle.CALL_STYLE_REFLASH, callback);
			// 还有更多标签时翻到下一页，否则回到第一页
			if (mCurrentPage * DEFAULT_TAG_SIZE < mTagNum) {
				mCurrentPage += 1;
				task.execute("" + mCurrentPage, "" + DEFAULT_TAG_SIZE);
			} else {
				mCurrentPage = 1;
				task.execute("" + mCurrentPage, "" + DEFAULT_TAG_SIZE);
			}
		}
	}

	private class TeamSignGridListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, long id) {
			ExtCheckButton checkButton = (ExtCheckButton) view;
			// An unchecked cell cannot be checked once five tags are chosen, but an already
			// checked cell can always be cleared.
			if (checkButton.getCheck() == false
					&& selTags.size() >= MAX_SEL_NUM) {
				Toast.makeText(getApplicationContext(),
						R.string.create_team_team_sign_must_less_5,
						Toast.LENGTH_SHORT).show();
			} else {
				// Flips the check state first, so the branch below acts on the new state.
				checkButton.setCheck(checkButton.getCheck() == false);
				if (checkButton.getCheck()) {
					TagInfoBean tagInfo = teamTags
							.getTagInfoByName(checkButton.getText().toString());
					selTags.addTagInfo(tagInfo);
				} else {
					TagInfoBean tagInfo = teamTags
							.getTagInfoByName(checkButton.getText().toString());
					selTags.remove(tagInfo);
				}
				// Redraws the upper grid so it matches the toggle just made.
				updateCurSelSignCrid();
			}
		}

	}
}
