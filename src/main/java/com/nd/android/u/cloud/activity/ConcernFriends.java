/*
 * Shows a grid of recommended users during a first-login setup flow and lets the user tick the
 * ones to follow, keeping the chosen user ids in a list. The recommendations are fetched in a
 * background progress task on every start and handed to the inner grid adapter, whose tapped cells
 * toggle both a check mark and the id list. A commit task follows the chosen users, adds them to
 * friend group 0, marks setup as done through WeiBoModuler.setVersion and, only if that succeeds,
 * collects the setup score reward. Screens of the flow register with the FirstLoginOptionData
 * singleton so a successful commit can finish them together.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.cropimage.business.PortraitModify;
import com.android.u.weibo.weibo.business.bean.WbUserInfoList;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.cloud.WeiBoModuler;
import com.nd.android.u.cloud.business.OapComFactory;
import com.nd.android.u.cloud.data.FirstLoginOptionData;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.weibo.manager.XYWeiboManager;
import com.nd.rj.common.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcernFriends extends HeaderActivity implements AdapterView.OnItemClickListener, PortraitModify.OnActivityListener
{
	private static final String TAG = "ConcernFriends";

	/**
	 * Portrait and display bitmaps. On first open they come from FirstLoginOptionData; after
	 * recreation they come from the saved instance bundle.
	 */
	private Bitmap m_bmPortrait;

	private Bitmap m_bmShowPicture;

	Button m_btnRight;

	TextView m_tvTitle;

	private ImageAdapter mAdapter;

	private ProgressDialog m_dialog;

	GridView mGridView;

	/**
	 * True when onCreate received a saved bundle. initComponentValue then keeps the restored
	 * bitmaps instead of reloading them from the singleton.
	 */
	private boolean m_bUsedSavedInstance = false;

	protected BindUser m_user;

	/**
	 * Shorter side of the display in pixels. Each grid avatar is sized as a quarter of it minus
	 * 10.
	 */
	protected int mWidth;

	/**
	 * Last commit task started, kept so that a second commit is not started while one is still
	 * running.
	 */
	protected GenericTask m_CommitTask;

	// 当前所选择的关注好友列表
	private ArrayList<Long> m_listConcernFriends;

	/**
	 * Recommended users from the last fetch. It stays null if the first fetch threw, and getCount
	 * then reports 0.
	 */
	private WbUserInfoList m_listFriends;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A non-null bundle means the activity is being recreated, so the bitmaps written by
		// onSaveInstanceState are read back under the same singleton keys.
		if (savedInstanceState != null)
		{
			// 说明不是第一次被打开，有缓存在用
			m_bUsedSavedInstance = true;

			m_bmPortrait = savedInstanceState.getParcelable(FirstLoginOptionData.getInstance().getPortraitKey());
			m_bmShowPicture = savedInstanceState.getParcelable(FirstLoginOptionData.getInstance().getShowPictureKey());
		}

		initComponent();
		initEvent();
		// Registers with the setup-flow stack so that finishAllActivity can close this screen;
		// onDestroy removes it again.
		FirstLoginOptionData.getInstance().addActivity(this);
	}

	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		// The layout is applied only when the base class lets creation continue, but true is
		// returned either way.
		if (super._onCreate(savedInstanceState))
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(com.nd.android.u.oap.jmedu.R.layout.concern_friends);
		}

		return true;
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();

		// 获得屏幕的宽和高
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int hegiht = display.getHeight();

		// The smaller dimension is kept so that avatar size is the same in portrait and landscape;
		// for example, 480x800 and 800x480 both give mWidth 480.
		if (width <= hegiht)
		{
			mWidth = width;
		}
		else
		{
			mWidth = hegiht;
		}

		m_tvTitle = (TextView) findViewById(R.id.header_text_title);
		m_btnRight = (Button) findViewById(R.id.header_btn_right);
		m_btnRight.setVisibility(View.VISIBLE);
		m_btnRight.setText(getString(com.nd.android.u.oap.jmedu.R.string.next_step));

		mGridView = (GridView) findViewById(com.nd.android.u.contact.R.id.image_grid_layout);

		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
		// Selected user ids. setSelect adds and removes entries, getView reads them to draw check
		// marks, and the commit task sends them to the server.
		m_listConcernFriends = new ArrayList<Long>();

		m_user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
	}

	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();

		m_tvTitle.setText(getString(com.nd.android.u.oap.jmedu.R.string.concern_friend_step_five_of_five));

		// Runs on every onStart. A WeiBoException from the fetch is only printed and 0 is still
		// returned, leaving m_listFriends as it was.
		ProgressTask task = new ProgressTask(this, com.nd.android.u.oap.jmedu.R.string.getting_recommend_users)
		{
			@Override
			protected Integer doInBackground(Void... arg0)
			{
				// 拉取推荐关注的用户
				try
				{
					m_listFriends = XYWeiboManager.INSTANCE.getRecommends();

				}
				catch (WeiBoException e)
				{
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected void doSuccess()
			{
				// The adapter keeps its own reference to the list. The refresh redraws every cell,
				// taking check marks from m_listConcernFriends.
				mAdapter.setList(m_listFriends);
				mAdapter.notifyDataSetChanged();
			}
		};
		task.execute();

		if (!m_bUsedSavedInstance)
		{
			// 第一次打开这窗口
			m_bmPortrait = FirstLoginOptionData.getInstance().getPortraitBitmap();
			m_bmShowPicture = FirstLoginOptionData.getInstance().getShowPicture();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mAdapter != null)
		{
			mAdapter.setSelect(view, position);
		}
	}

	/**
	 * Gender 2 gets the female drawable; 1 and every other value, including 0, get the male
	 * drawable.
	 */
	public void setSexImage(ImageView imageView, int gender)
	{
		if (gender == 1)
		{
			imageView.setBackgroundResource(com.nd.android.u.oap.jmedu.R.drawable.bt_male);
		}
		else if (gender == 2)
		{
			imageView.setBackgroundResource(com.nd.android.u.oap.jmedu.R.drawable.bt_famale);
		}
		else
		{
			imageView.setBackgroundResource(com.nd.android.u.oap.jmedu.R.drawable.bt_male);
		}
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		mGridView.setOnItemClickListener(this);

		m_btnRight.setOnClickListener(detailOnClick);
	}

	// 下一步按钮点击事件处理函数
	protected View.OnClickListener detailOnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Only the header right button is handled, and this listener is attached only to
			// m_btnRight.
			switch (v.getId())
			{

			// 点击下一步
				case R.id.header_btn_right:

					m_dialog = ProgressDialog.show(ConcernFriends.this,
							getResources().getString(com.nd.android.u.oap.jmedu.R.string.remind),
							getResources().getString(com.nd.android.u.oap.jmedu.R.string.saving_userinfo), true);
					m_dialog.show();

					uploadPortrait();

					break;

			}
		}
	};

	private void uploadPortrait()
	{
	}

	// 数据上传服务器结束后的回调
	protected TaskListener commitTaskListener = new TaskAdapter()
	{
		// The progress dialog is removed before the result is checked, so it goes away on both
		// success and failure.
		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// 删除进度条
			if (m_dialog != null)
			{
				m_dialog.cancel();
				m_dialog.dismiss();
			}

			// On failure the activities stay open and the selection is kept, so the user can press
			// next again.
			if (result == TaskResult.OK)
			{
				ToastUtils.display(ConcernFriends.this, com.nd.android.u.oap.jmedu.R.string.save_userinfo);

				// The next screen is launched while this activity still exists as its context, and
				// only then is the flow stack finished.
				finshAndGo();
				
				// 好了，结束自己和父栈
				FirstLoginOptionData.getInstance().finishAllActivity();

			}
			else
			{
				// 提交服务器失败，弹出消息
				ToastUtils.display(ConcernFriends.this, com.nd.android.u.oap.jmedu.R.string.lost_your_apply_message);
			}
		}
	};

	// 上报用户数据到服务器
	private void commitOtherDataToServer()
	{
		// A new task is started only if none exists or the previous one has stopped running, so
		// repeated taps do not send the selection twice at once.
		if (m_CommitTask == null || m_CommitTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			m_CommitTask = new CommitToServer();
			m_CommitTask.setListener(commitTaskListener);
			// The params are empty because the task reads the activity's fields directly.
			TaskParams params = new TaskParams();
			m_CommitTask.execute(params);
		}
	}
	
	private boolean setRet;

	private class CommitToServer extends GenericTask
	{

		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			StringBuffer errorMsg = new StringBuffer();
			//设置关注好友
			if (m_listConcernFriends != null && m_listConcernFriends.size() > 0)
			{
				// Joins the ids with a trailing plus for error text; for example, [5, 7] gives
				// "5+7+".
				String concerns = "";
				for (long fid : m_listConcernFriends)
				{
					concerns += fid;
					concerns += "+";
				}
				try
				{
					// A false return from follow only records error text; the local and server
					// friend-group steps below still run.
					if (!Manager.getInstance(ConcernFriends.this).follow(m_listConcernFriends, false))
					{
						errorMsg.append("follow error:" + concerns + "--");
					}
					// Each chosen id is added to friend group 0 locally before the server
					// friendApply call.
					for (long fid : m_listConcernFriends)
					GlobalVariable.getInstance().getFriendGroups().addFriend(0, fid, null);
					try
					{
						OapComFactory.getInstance().getOapFriendGroupcom().friendApply(m_listConcernFriends, "");// 加去好友组
					}
					catch (HttpException e)
					{
						// Every status code is handled the same way: the exception is printed and
						// the task continues.
						switch (e.getStatusCode())
						{
							case 403:
								e.printStackTrace();
								break;

							case 406:
								e.printStackTrace();
								break;
							default:
								e.printStackTrace();
								break;
						}
					}
				}
				catch (Exception e)
				{
					// Any other exception skips the rest of the follow and group steps, but the
					// version and reward steps below still run.
					e.printStackTrace();
					errorMsg.append("tagChange Exception:" + concerns + "--");
				}
			}
			// The task result depends only on this value; errors in following users or in the
			// reward step do not change it.
			setRet = WeiBoModuler.setVersion();
			// 向服务器设置用户状态为已经初始化
			if(setRet)
			{
				AjaxCom ac = new AjaxCom();
				try
				{
					JSONObject actionJson = ac.getInitwizardScore();
					// Codes 200 and 201 both count as a granted reward; any other code leaves the
					// cached score untouched.
					int code = actionJson.getInt("code");
					if(code == 200 || code == 201)
					{
						int getExp = JSONObjecthelper.getInt(actionJson, "exp");
						int getMoney = JSONObjecthelper.getInt(actionJson, "money");
						JSONObject getScoreJson = null;
						// On a level-up, the full score is fetched again and replaces the cache
						// only if its code is 200. Otherwise exp and money are added to the cached
						// totals; for example, totalexp 100 and exp 5 give 105.
						if(JSONObjecthelper.getInt(actionJson, "levelup") > 0)
						{
							try
							{
								getScoreJson = ac.getUserscore(0);
							}
							catch (HttpAuthException e)
							{
								e.printStackTrace();
							}
							catch (ResponseException e)
							{
								e.printStackTrace();
							}
							catch (HttpServerException e)
							{
								e.printStackTrace();
							}
							catch (HttpException e)
							{
								e.printStackTrace();
							}
							int getScoreCode = JSONObjecthelper.getInt(getScoreJson, "code");
							if(getScoreJson != null && getScoreCode == 200)
							{
								GlobalVariable.getInstance().mOapScore.setScoreData(getScoreJson);
							}
						}
						else
						{
							GlobalVariable.getInstance().mOapScore.setTotalexp(GlobalVariable.getInstance().mOapScore.getTotalexp() + getExp);
							GlobalVariable.getInstance().mOapScore.setTotalmoney(GlobalVariable.getInstance().mOapScore.getTotalmoney() + getMoney);
						}
					}
				}
				catch (HttpAuthException e)
				{
					// Network and JSON errors in the reward step are only printed and do not
					// affect the task result.
					e.printStackTrace();
				}
				catch (ResponseException e)
				{
					e.printStackTrace();
				}
				catch (HttpServerException e)
				{
					e.printStackTrace();
				}
				catch (HttpException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			return setRet?TaskResult.OK:TaskResult.FAILED;
		}
		
	}
	
	private Handler handler = new Handler()
	{

		public void handleMessage(final Message msg)

		{

			if (m_dialog != null)
			{
				super.handleMessage(msg);

			}

		}

	};

	private void finshAndGo()
	{
		// 如果所属组织群是默认群的话，还要跳转到抽奖界面
		int unitId = ApplicationVariable.INSTANCE.getUnitid();
		// Users whose unit id equals Configuration.DEFAULTUNITID go to BootLotteryActivity; all
		// others go to the main screen.
		if (Configuration.DEFAULTUNITID == unitId)
		{
			// 跳转抽奖界面
			Intent intent = new Intent(this, BootLotteryActivity.class);
			startActivity(intent);
		}
		else
		{
			// 进入主界面
			Utils.lunchMainLifeActivity(this);
		}
	}

	class ImageAdapter extends BaseAdapter
	{
		/**
		 * Set by doSuccess. getItem, setSelect and getView read this reference, while getCount
		 * reads m_listFriends.
		 */
		WbUserInfoList list;
		
		public void setList(WbUserInfoList list) {
			this.list = list;
		}

		public int getCount()
		{
			return m_listFriends == null ? 0 : m_listFriends.size();
		}

		public Object getItem(int position)
		{
			if (null != list && position < list.size())
			{
				return list.get(position);
			}

			return null;
		}

		public long getItemId(int position)
		{
			// The position doubles as the id, so ids are stable only while the list is unchanged.
			return position;
		}

		/**
		 * Expects a view built by getView, whose tag holds a Holder. The toggle follows the check
		 * mark's current visibility, which keeps the mark and m_listConcernFriends in step.
		 */
		public void setSelect(View convertView, int position)
		{
			if (convertView != null)
			{
				Holder holder = (Holder) convertView.getTag();

				if (holder.mivClicked.getVisibility() == View.VISIBLE)
				{
					// 如果当前置为显示状态,则置为隐藏并且把相应好友从我将要关注的列表中删除
					holder.mivClicked.setVisibility(View.GONE);

					if (list != null && position < list.size())
					{
						long lFid = list.get(position).uid;
						// lFid is a primitive long, so it is boxed and remove(Object) deletes that
						// id by value rather than by index.
						m_listConcernFriends.remove(lFid);
					}

				}
				else if (View.GONE == holder.mivClicked.getVisibility())
				{
					// 如果当前置为隐藏状态,则置为显示并且把相应好友加入到我将要关注的列表
					holder.mivClicked.setVisibility(View.VISIBLE);

					if (list != null && position < list.size())
					{
						long lFid = list.get(position).uid;
						// Nothing here checks for duplicates; the id is added only when the cell's
						// mark was hidden.
						m_listConcernFriends.add(lFid);
					}
				}
			}
		}

		/**
		 * 得到当前view的当前选择状态
		 */
		public boolean getViewIsSelected(View convertView)
		{
			boolean bSelected = false;
			if (convertView != null)
			{
				Holder holder = (Holder) convertView.getTag();

				if (holder.mivClicked.getVisibility() == View.VISIBLE)
				{
					bSelected = true;
				}
			}

			return bSelected;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			// Recycled cells carry their Holder in the tag; new cells are inflated and wired once.
			if (convertView != null)
			{
				holder = (Holder) convertView.getTag();
			}
			else
			{
				convertView = LayoutInflater.from(ConcernFriends.this).inflate(com.nd.android.u.oap.jmedu.R.layout.image_grid_item_concern, null);

				holder = new Holder();

				// 头像
				holder.mFaceImageView = (ImageView) convertView.findViewById(com.nd.android.u.oap.jmedu.R.id.image_grid_item_img_face);
				holder.mivClicked = (ImageView) convertView.findViewById(com.nd.android.u.oap.jmedu.R.id.clicked_to_concern);
				// New cells start unselected. The check state of a bound cell is then set from
				// m_listConcernFriends below.
				holder.mivClicked.setVisibility(View.GONE);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (holder.mFaceImageView.getLayoutParams());

				// Width and height become mWidth/4 - 10, so 480 gives 110 pixels. New params are
				// created when the layout supplied none, and nothing changes when mWidth is 0.
				if (lp != null && mWidth != 0)
				{
					lp.width = mWidth / 4 - 10;
					lp.height = mWidth / 4 - 10;
					holder.mFaceImageView.setLayoutParams(lp);
				}
				else if (mWidth != 0)
				{
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mWidth / 4 - 10, mWidth / 4 - 10);
					holder.mFaceImageView.setLayoutParams(lp1);
				}

				holder.mtvName = (TextView) convertView.findViewById(com.nd.android.u.oap.jmedu.R.id.image_grid_item_text_name);

				convertView.setTag(holder);
			}

			// Positions beyond the list leave the cell's previous content in place.
			if (list != null && position < list.size())
			{
				long uid = list.get(position).uid;
				HeadImageLoader.displayImage(uid, UserCacheManager.getSysAvatarId(uid),
						holder.mFaceImageView);
				holder.mtvName.setText(String.valueOf(list.get(position).nickname));
				holder.mivClicked.setVisibility(m_listConcernFriends.contains(uid) ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}

		class Holder
		{
			// 头像
			ImageView mFaceImageView;

			// 是否选中
			ImageView mivClicked;

			// 名字
			TextView mtvName;
		}

	}

	@Override
	protected void onStart()
	{

		// initComponentValue runs each time the activity becomes visible, so the recommendation
		// fetch repeats.
		super.onStart();

		// 刷新组件，如果是交互过的情况下,就是重新显示而已
		initComponentValue();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable(FirstLoginOptionData.getInstance().getPortraitKey(), m_bmPortrait);
		outState.putParcelable(FirstLoginOptionData.getInstance().getShowPictureKey(), m_bmShowPicture);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		// 从栈中删除自己
		FirstLoginOptionData.getInstance().removeActivity(this);

		super.onDestroy();
	}

	@Override
	public void succeedChanging(String myUriStr, String myShowUriStr)
	{
		// 头像上传完成

	}

}
