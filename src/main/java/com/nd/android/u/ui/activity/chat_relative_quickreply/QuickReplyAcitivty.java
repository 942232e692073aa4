/*
 * Lets the user maintain the list of quick-reply texts. The list is loaded from the QuickReplyDao,
 * seeded from the quick_reply string array when empty, and shown in a ListView whose rows can be
 * dragged to reorder or tapped to edit. Tapping a row copies its text into etText and switches to
 * edit mode, where Modify and Delete replace Add and an "add" footer row appears; tapping the
 * footer or reordering returns to add mode. Add, delete and text edits are written to the DAO at
 * once, while a reorder only sets mbIsResorted and the whole list is written back in onPause.
 */
package com.nd.android.u.ui.activity.chat_relative_quickreply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.business.db.dao.QuickReplyDao;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.bean.QuickReply;
import com.nd.android.u.controller.bean.QuickReplyList;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.ui.widge.DragListViewController;
import com.product.android.ui.activity.BaseActivity;

public class QuickReplyAcitivty extends BaseActivity implements View.OnClickListener {
	private Button btAdd;
	private Button btDel;
	private Button btModify;
	private EditText etText;
	private ListView lvQuickReply;
	private QuickReplyAdapter mQuickReplyAdapter;
	private QuickReplyList mQuickReplyList;
	/**
	 * Index in mQuickReplyList of the row being edited; -1 means none is selected, which makes
	 * onDel do nothing.
	 */
	private int mPosition = -1;
	private QuickReplyDao mQuickReplyDao;
	private DragListViewController mDragListViewController;
	private View mFooterView;
	private static final int FOOTER_VIEW_ID = 99;
	private static final int SHOW_ADD = 0;
	private static final int SHOW_DEL = 1;
	/**
	 * Set once any drag moves a row; while true, onModity leaves the DAO write to onPause, which
	 * writes every entry anyway.
	 */
	private boolean mbIsResorted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_reply);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		btAdd = (Button) findViewById(R.id.btAdd);
		btDel = (Button) findViewById(R.id.btDel);
		btModify = (Button) findViewById(R.id.btModify);
		etText = (EditText) findViewById(R.id.etText);
		TextView tvTitle = (TextView) findViewById(R.id.header_text_title);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setText(R.string.quick_reply);
		findViewById(R.id.header_btn_left).setOnClickListener(this);
		findViewById(R.id.header_layout_right).setVisibility(View.INVISIBLE);
		btAdd.setOnClickListener(this);
		btDel.setOnClickListener(this);
		btModify.setOnClickListener(this);
		// Must run before the adapter is built, since the adapter keeps the mQuickReplyList
		// reference assigned here.
		getReplyTexts();// 获取列表值
		lvQuickReply = (ListView) findViewById(R.id.lvQuickReply);
		mQuickReplyAdapter = new QuickReplyAdapter(this, mQuickReplyList);
		// The footer is attached before setAdapter so the list wraps the adapter with it;
		// changeLayout(SHOW_ADD) at the end removes it again, so the screen starts in add mode
		// without it.
		getFooterView();
		lvQuickReply.addFooterView(mFooterView);
		lvQuickReply.setAdapter(mQuickReplyAdapter);
		lvQuickReply.getAdapter();
		mDragListViewController = new DragListViewController(this, lvQuickReply);
		mDragListViewController.manageList();
		mDragListViewController.setOnEventListener(listener);
		mbIsResorted = false;
		changeLayout(SHOW_ADD);
	}

	/**
	 * 获得尾部的视图
	 */
	private void getFooterView() {
		mFooterView = mQuickReplyAdapter.getFooterView();
		mFooterView.setTag(false);
		// Clicks on the footer reach onClick(View) and are recognised by this fixed id 99.
		mFooterView.setId(FOOTER_VIEW_ID);
		mFooterView.setOnClickListener(this);
	}

	/**
	 * 移除尾部的视图
	 */
	private void removeFooterView() {
		// Detaching the adapter first and reattaching it afterwards makes the list rebuild its
		// rows without the footer.
		lvQuickReply.setAdapter(null);
		lvQuickReply.removeFooterView(mFooterView);
		lvQuickReply.setAdapter(mQuickReplyAdapter);

	}

	/**
	 * 获得列表数据
	 */
	private void getReplyTexts() {
		mQuickReplyDao = ChatDaoFactory.getInstance().getQuickReplyDao();
		mQuickReplyList = mQuickReplyDao.getReply();
		// Seeds the defaults only when the DAO returns null or nothing; each text gets its array
		// index as order, e.g. three texts get orders 0, 1 and 2, and each is inserted one by one.
		if (mQuickReplyList == null || mQuickReplyList.size() == 0) {
			String[] texts = getResources().getStringArray(R.array.quick_reply);

			mQuickReplyList = new QuickReplyList();
			int len = texts.length;
			for (int i = 0; i < len; i++) {
				QuickReply qr = new QuickReply();
				qr.setText(texts[i]);
				qr.setOrder(i);
				mQuickReplyList.add(qr);
				mQuickReplyDao.insertReply(qr);
			}
		}
	}

	/**
	 * 监听事件
	 */
	private DragListViewController.onEventListener listener = new DragListViewController.onEventListener() {
		/**
		 * 拖拽响应时，交换两个位置的数据
		 */
		@Override
		public void onSwitch(int form, int to) {
			// A drop on the same row changes nothing, so the dirty flag stays untouched.
			if (form != to) {
				mbIsResorted = true;
				mQuickReplyList.exchange(form, to);
				mQuickReplyAdapter.notifyDataSetChanged();
				changeLayout(SHOW_ADD);
			}
		}

		@Override
		public void onClick(int position) {
			// Ignores positions outside the data, such as the footer row that follows the last
			// entry.
			if (position >= 0 && position < mQuickReplyList.size()) {
				etText.setText(mQuickReplyList.get(position).getText());
				changeLayout(SHOW_DEL);
				etText.requestFocus();
				mPosition = position;
			}
		}
	};

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_btn_left) {
			finish();
		} else if (id == R.id.btDel) {
			onDel();
		} else if (id == R.id.btAdd) {
			onAdd();
		} else if (id == R.id.btModify) {
			onModity();
		} else if (id == FOOTER_VIEW_ID) {// 点击add后的布局，该区域为 添加文本的布局
			changeLayout(SHOW_ADD);
		}

	}

	/**
	 * 删除文本
	 */
	private void onDel() {
		if (mPosition > -1 && mPosition < mQuickReplyList.size()) {
			QuickReply qr = mQuickReplyList.get(mPosition);
			// 是否从数据库中删除成功
			boolean res = mQuickReplyDao.deleteReply(qr);
			// The in-memory list is only changed after the DAO reports success, so list and
			// storage stay in step.
			if (res) {
				mPosition = -1;
				mQuickReplyList.remove(qr);
				mQuickReplyAdapter.notifyDataSetChanged();
				changeLayout(SHOW_ADD);
			} else {
				ToastUtils.display(this, R.string.quick_reply_del_fail);
			}
		}
	}

	/**
	 * 添加文本
	 */
	private void onAdd() {
		String text = etText.getText().toString().trim();
		if (!isIllegalText(text)) {
			QuickReply qr = new QuickReply();
			qr.setText(text);
			// New entries go to the end: with five replies the new one gets order 5.
			qr.setOrder(mQuickReplyList.size());
			// 是否添加成功
			long res = mQuickReplyDao.insertReply(qr);
			// A negative row id from insertReply means failure; the text stays in the field so the
			// user can retry.
			if (res < 0) {
				ToastUtils.display(this, R.string.quick_reply_add_fail);
			} else {
				mQuickReplyList.add(qr);
				mQuickReplyAdapter.notifyDataSetChanged();
				hideSoftInput();
				etText.setText("");
			}

		}

	}

	/**
	 * 保存修改过的文本
	 */
	private void onModity() {
		String text = etText.getText().toString().trim();
		if (!isIllegalText(text)) {
			// Requires a row picked via onClick(position); in add mode nothing is saved.
			if (mPosition >= 0) {
				QuickReply qr = mQuickReplyList.get(mPosition);
				qr.setText(text);
				// The text is already changed in memory, so after a reorder it reaches the DAO
				// when onPause writes the list back.
				if (!mbIsResorted) {
					long res = mQuickReplyDao.updateReply(qr);
					if (res < 0) {
						ToastUtils.display(this, R.string.quick_reply_modify_fail);
					} else {
						mQuickReplyAdapter.notifyDataSetChanged();;
					}
				}
				
				hideSoftInput();

			}
		}

	}

	/**
	 * 判断文本是否合法
	 * 
	 * @param text
	 *            要判断的文本
	 * @return 不合法返回true
	 */
	private boolean isIllegalText(String text) {
		// Starts as illegal and only becomes legal when the text is non-empty and not already in
		// the list; each rejection shows its own toast, so callers only need the boolean.
		boolean isIllegal = true;
		if (TextUtils.isEmpty(text)) {
			ToastUtils.display(this, R.string.quick_reply_empty);
		} else if (mQuickReplyList.isExist(text)) {
			ToastUtils.display(this, R.string.quick_reply_add_repeat);
		} else {
			isIllegal = false;
		}
		return isIllegal;
	}

	/**
	 * 更改布局
	 * 
	 * @param state
	 *            SHOW_ADD 为添加模式，SHOW_DEL 为编辑/删除模式
	 */
	private void changeLayout(int state) {
		if (state == SHOW_DEL) {
			btAdd.setVisibility(View.GONE);
			btModify.setVisibility(View.VISIBLE);
			btDel.setVisibility(View.VISIBLE);
			// Only adds the footer when none is present, so repeated taps on rows do not stack
			// footers; setAdapter is called again so the list picks it up.
			int count = lvQuickReply.getFooterViewsCount();
			if (count == 0) {
				lvQuickReply.addFooterView(mFooterView);
				lvQuickReply.setAdapter(mQuickReplyAdapter);
			}
		} else {
			btAdd.setVisibility(View.VISIBLE);
			btModify.setVisibility(View.GONE);
			btDel.setVisibility(View.GONE);
			// Leaving edit mode always clears the field and drops the footer.
			etText.setText("");
			removeFooterView();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mbIsResorted) {
			// Calls resort before writing back, then updates each entry; the first failing update
			// shows one toast and stops the loop, leaving later entries unwritten.
			mQuickReplyList.resort();
			for(QuickReply qr : mQuickReplyList) {
				long res = mQuickReplyDao.updateReply(qr);
				if (res < 0) {
					ToastUtils.display(this, R.string.quick_reply_modify_fail);
					break;
				}
			}
		}
	}

}
