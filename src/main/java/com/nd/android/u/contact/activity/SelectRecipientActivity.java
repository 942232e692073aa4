/*
 * Lets the user search local contacts, tick several, and add them to the group passed in the
 * "group" intent extra. _onCreate copies the group's members and key, builds the views and starts
 * SearchUserTask, which loads the first 20 contacts and the total count. Typing filters through
 * the adapter, whose messages to handler reset paging and the footer. Scrolling to the end at rest
 * loads the next filtered page into morePageList, which is appended on the UI thread. The right
 * header button sends the selected ids through ImsGroupAddMember, and the base class reports the
 * result through groupOpMsgSuccess or groupOpMsgFail.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.adapter.SelectRecipientAdapter;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择联系人并添加到群组
 *
 */
public class SelectRecipientActivity extends GroupOpActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SelectRecipientActivity";

    private EditText editText;// 输入框
    private ImageView clearbtn;
    private ImageView inputbtn;
    private LinearLayout inputly;

    private ListView listView;
    private LinearLayout getMoreView;// "点击获取更多"布局
    private ProgressBar progressBar;// 上拉刷新
    private LinearLayout no_user_list_foot_layout;// 没有联系人提示信息布局


    // 数据源相关的变量
    private int total = 0;// 列表中数据的总条数
    /**
     * Counts pages appended after the first load; handler resets it to 0 on every new filter
     * result, and onPostExecute raises it after each appended page.
     */
    private int pageNo = 0;// 当前的页数,初始值为0
    /**
     * Used only by handler to decide when to drop the footer, while paging itself uses maxSize;
     * both are 20.
     */
    private final int pos = 20;// 分页：每页的条数
    private List<SearchContract> contractList;
    private List<SearchContract> morePageList;// 后台加载的下一页，在UI线程中追加
    private SelectRecipientAdapter adapter;

    private static final int maxSize = 20;
    /**
     * Once the last visible row passes this index, the scroll listener drops the footer and stops
     * loading pages.
     */
    private static final int maxListSize = 500;

    /**
     * Shared with the adapter, which fills it as rows are ticked; sendMessage2C reads the fids
     * from it.
     */
    private ArrayList<SearchContract> selectcontractlist = new ArrayList<SearchContract>();
    private List<OapUser> grouplist;

    private ProgressDialog init_dialog;// 进度提示框

    private GenericTask mSearchUserTask;
    private TaskListener mSearchUserTaskListener;
    /**
     * Chosen per request by searchUser: true loads the next filtered page, false loads the first
     * unfiltered page; the background step and onPostExecute both branch on it.
     */
    private boolean freshflag;

    private InputMethodManager imm;
    /**
     * Tracks whether getMoreView is currently off the list, so the footer is not added or removed
     * twice.
     */
    private boolean isfootviewcancel = false;//true:取消footview，false:不取消footview
    /**
     * Set by moresearchFriend and cleared in onPostExecute, so only one page load runs at a time.
     */
    private boolean isloading = false;

    private AbsGroup group;
    private int grouptype;
    private String groupkey;

    /**
     * 用户第一次进入联系人页面时加载联系人
     */
    @Override
    public final boolean _onCreate(Bundle savedInstanceState) {
        // Called before super._onCreate, so mGroupOpmessage already holds the text when the base
        // _onCreate runs.
        setGroupOpMsg(getResources().getString(R.string.send_addfriend));
        if (super._onCreate(savedInstanceState)) {
            setContentView(R.layout.selectrecipient);

            // Without a group there is nothing to add members to, so the activity closes and
            // returns false.
            group = (AbsGroup) getIntent().getSerializableExtra("group");
            if (group == null) {
                this.finish();
                return false;
            }
            Iterator<OapUser> temps = group.getMember();
            if (temps != null) {
                grouplist = new ArrayList<OapUser>();
                while (temps.hasNext()) {
                    OapUser buddy = temps.next();
                    grouplist.add(buddy);
                }
            }

            groupkey = group.getGroupKey();
            grouptype = group.getChatGroupType();

            initComponent();
            super.initComponentValue();
            // contractList is still null on a first creation, so this starts the initial
            // unfiltered load.
            if (contractList == null)
                searchUser(false);
            // 设置事件监听器
            initEvent();
        }
        return true;
    }


    @Override
    public final void initComponent() {
        super.initComponent();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.ok);
        rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
        titleText.setText(getString(R.string.selectrecipient_title));

        editText = (EditText) findViewById(R.id.local_search_edit);
        editText.addTextChangedListener(textWatcher);
        clearbtn = (ImageView) findViewById(R.id.local_search_bt_clear);
        inputbtn = (ImageView) findViewById(R.id.local_search_bt_input);
        inputly = (LinearLayout) findViewById(R.id.local_search_bt_input_ly);

        listView = (ListView) findViewById(R.id.local_search_result_list);

        listView.setCacheColorHint(0);
        listView.setDivider(null);

        // 上拉加载更多
        LayoutInflater inflate = LayoutInflater.from(SelectRecipientActivity.this);
        // Inflated here but not attached; onPostExecute, the text watcher or the scroll listener
        // add and remove it as paging requires.
        getMoreView = (LinearLayout) inflate.inflate(R.layout.search_more_list_foot, null);
        progressBar = (ProgressBar) getMoreView.findViewById(R.id.head_progressBar);

        no_user_list_foot_layout = (LinearLayout) findViewById(R.id.no_user_list_foot_layout);
    }


    @Override
    public final void initEvent() {
        super.initEvent();
        // 联系人搜索列表item点击事件
        listView.setOnItemClickListener(this);
        listView.setTextFilterEnabled(true);

        listView.setDivider(null);

        inputbtn.setOnClickListener(this);
        inputly.setOnClickListener(this);
        clearbtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        //当用户拖动的状态改变时所执行的方法
        listView.setOnScrollListener(onScrollListener);
    }

    /**
     * Creates the adapter if the first load has not finished yet, so filtering works on an empty
     * list right away.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter == null) {
                if (contractList == null) {
                    contractList = new ArrayList<SearchContract>();
                }
                adapter = new SelectRecipientAdapter(SelectRecipientActivity.this,
                        contractList, handler, selectcontractlist, grouplist);
                listView.setAdapter(adapter);
            }
            no_user_list_foot_layout.setVisibility(View.GONE);
            if (isfootviewcancel) {
                Log.v("SelectRecipientActivity", "添加footview");
                // The adapter is set again after addFooterView because on older Android versions a
                // footer only shows if it was added before setAdapter.
                listView.addFooterView(getMoreView);
                listView.setAdapter(adapter);
                isfootviewcancel = false;
            }

            adapter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Passed to the adapter; each message's what is taken as the new result total after filtering.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                total = msg.what;// total值在这里改变
                // A new filter result starts paging over, so the next scroll load asks for the
                // page after the first.
                pageNo = 0; // 设置当前指针
                Log.v("SelectRecipientActivity", "handler'total:" + total);
                if (total == 0) {
                    no_user_list_foot_layout.setVisibility(View.VISIBLE);
                } else {
                    listView.setSelection(0);
                    no_user_list_foot_layout.setVisibility(View.GONE);
                }
                // With 20 or fewer results there is no next page: total 15 removes the footer and
                // sets isfootviewcancel, and total 0 also shows the empty hint.
                if (total < (pos + 1)) {// 当联系人总数小于分页的每页显示的条数时，隐藏"点击获取更多"
                    Log.v("SelectRecipientActivity", "footview取消");
                    listView.removeFooterView(getMoreView);
                    adapter.notifyDataSetChanged();
                    isfootviewcancel = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 当编辑框获取焦点时，软键盘自动弹出
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        editText.requestFocus();
        // imm is assigned only here, and onClick uses it to toggle the keyboard, so this must have
        // run before those buttons are tapped.
        imm = (InputMethodManager) (editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.local_search_bt_input || v.getId() == R.id.local_search_bt_input_ly) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.local_search_bt_clear) {
            editText.setText("");
        } else if (v.getId() == R.id.header_btn_right) {
        	sendMessage2C();
        }
    }

    /**
     * onScroll records the last visible index, and onScrollStateChanged acts on it only when the
     * list comes to rest.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        int end_index;
        int start_index;

        /**
         * 当用户拖动列表时，所执行的方法
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            start_index = firstVisibleItem;
            end_index = firstVisibleItem + visibleItemCount;
            if (end_index >= totalItemCount) {
                // totalItemCount includes the footer, so with the footer attached the clamped
                // index equals the adapter's count; example: 20 rows plus footer, first 9 and 12
                // visible gives 21, clamped to 20, which matches getCount().
                end_index = totalItemCount - 1;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (!isloading) {
                        if (end_index > maxListSize) {
                            if (!isfootviewcancel) {
                                listView.removeFooterView(getMoreView);
                                adapter.notifyDataSetChanged();
                                isfootviewcancel = true;
                            }
                            break;
                        }

                        // The two tests reach the end with and without the footer: without it
                        // totalItemCount equals the row count, so the clamped index is one short,
                        // hence end_index + 1.
                        if (adapter != null && (end_index == adapter.getCount() || (isfootviewcancel && ((end_index + 1) == adapter.getCount())))) {

                            Log.v("SelectRecipientActivity", "加载数据");
                            Log.v("SelectRecipientActivity", total + " 总数> ?<: " + ((pageNo * maxSize) + maxSize));
                            // Loads stop when (pageNo + 1) * 20 reaches total; example: total 45,
                            // pageNo 1 gives 40 and loads another page, while pageNo 2 gives 60,
                            // which removes the footer.
                            if (!isloading && ((pageNo * maxSize) + maxSize >= total)) {
                                Log.v("SelectRecipientActivity", "footview取消");
                                listView.removeFooterView(getMoreView);
                                adapter.notifyDataSetChanged();
                                isfootviewcancel = true;
                                break;
                            } else if (!isloading && isfootviewcancel) {
                                Log.v("SelectRecipientActivity", "添加footview");
                                listView.addFooterView(getMoreView);
                                listView.setAdapter(adapter);
                                isfootviewcancel = false;
                            }
                            moresearchFriend();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Starts a task only if none is running; a request made while one runs starts nothing, though
     * freshflag is still overwritten.
     */
    public final void searchUser(boolean flag) {
        freshflag = flag;

        if ((mSearchUserTask == null) || (mSearchUserTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mSearchUserTask = new SearchUserTask();
            mSearchUserTask.setListener(mSearchUserTaskListener);

            TaskParams params = new TaskParams();

            mSearchUserTask.execute(params);
        }
    }

    /**
     * isloading is raised before the task starts, so further idle scroll events skip loading until
     * onPostExecute clears it.
     */
    public final void moresearchFriend() {
        isloading = true;
        searchUser(true);

    }

    /**
     * Runs off the UI thread; it only reads the database and stores results in fields, leaving all
     * list and view changes to the listener's onPostExecute.
     */
    private class SearchUserTask extends GenericTask {
        /**
         * 搜索联系人
         */
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {

            if (freshflag) {
                // Asks for page pageNo + 1 for the current filter text and recounts total for that
                // filter; a null page fails the task and appends nothing.
                String filestr = StringUtils.getFliteStr(editText.getText().toString());
                List<SearchContract> contractListtemp = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(pageNo + 1, maxSize, filestr);
                total = ContactDaoFactory.getImpl(OapUserDao.class).getSearchContracByKeySize(filestr);
                if (contractListtemp == null)
                    return TaskResult.FAILED;
                // Kept aside rather than added to contractList, which the adapter reads, so the
                // append happens on the UI thread.
                morePageList = contractListtemp;
            } else {
                contractList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(0, maxSize, "");
                total = ContactDaoFactory.getImpl(OapUserDao.class).getsearchContractSize();
                Log.d(TAG, "总数: " + total);
            }
            return TaskResult.OK;
        }
	}

    {
        // An instance initializer runs when the object is constructed, before any lifecycle call,
        // so the listener exists before _onCreate first calls searchUser.
        mSearchUserTaskListener = new TaskAdapter() {
            @Override
            public void onPostExecute(GenericTask task, TaskResult result) {
                // A page load appends, hands the list back to the adapter and advances pageNo; a
                // first load sets the empty hint and footer from total before the adapter is set.
                if (result == TaskResult.OK) {
                    if (freshflag) {
                        isloading = false;
                        if (morePageList != null) {
                            contractList.addAll(morePageList);
                            morePageList = null;
                        }
                        adapter.setList(contractList);
                        pageNo++;
                        adapter.notifyDataSetChanged();
                    } else {

                        if (total == 0) {
                            no_user_list_foot_layout.setVisibility(View.VISIBLE);

                        } else if (total > maxSize) {
                            no_user_list_foot_layout.setVisibility(View.GONE);
                            Log.v("SelectRecipientActivity", "第一次添加footview");
                            // The footer is added before setAdapter on a first load, so it shows
                            // without re-setting the adapter; more than 20 contacts means at least
                            // one further page.
                            listView.addFooterView(getMoreView);
                            isfootviewcancel = false;
                        } else
                            isfootviewcancel = true;

                        if (adapter == null) {
                            Log.v("SelectRecipientActivity", "adapter null");
                            adapter = new SelectRecipientAdapter(SelectRecipientActivity.this, contractList, handler, selectcontractlist, grouplist);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setList(contractList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On failure the list still gets an adapter, and isloading is cleared so a
                    // later scroll can retry the page.
                    if (adapter == null) {
                        adapter = new SelectRecipientAdapter(SelectRecipientActivity.this, contractList, handler, selectcontractlist, grouplist);
                        listView.setAdapter(adapter);
                    }
                    if (freshflag)
                        isloading = false;
                }
            }
        };
    }

    /**
     * 发送消息给云通信接口，添加群成员
     */
    public final void sendMessage2C() {

        // Nothing selected ends with a hint and no request.
        if (((selectcontractlist == null) || (selectcontractlist.size() == 0))) {
            ToastUtils.display(this, R.string.not_select);
        } else {
            int len = selectcontractlist.size();

            if (len > 0) {
                long[] uids = new long[len];
                for (int i = 0; i < len; i++) {
                    uids[i] = selectcontractlist.get(i).getFid();
                }

                // Without a network only a toast is shown, and no group operation is started.
                if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
                    ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);
                } else {
                    // IMS 服务未启动成功
                    if (!ContactStatusUtils.isOnLineIM()) {
                        ToastUtils.display(ApplicationVariable.INSTANCE
                                .applicationContext, R.string.option_fail);
                        // When the IM service is offline, the failure toast is followed by this
                        // call into the common interface manager.
                        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                                2,
                                20061, null);

                    } else {
                        // startGroupOp runs before the request; a returned key is stored through
                        // setGenKey, and a null key leads to dismissDialog with no key kept.
                        startGroupOp();
                        // IMS 发送修改群成员
                        String mGenKey = ContactCallOtherModel.ChatEntry.ImsGroupAddMember(grouptype, groupkey, uids);
                        if (mGenKey != null) {
                            setGenKey(mGenKey);
                        } else {
                            dismissDialog();
                        }
                    }
                }
            }
        }

    }

    @Override
    protected final void onDestroy() {
        if (init_dialog != null) {
            init_dialog.cancel();
        }

        // A search still running is cancelled with interruption before the activity is torn down.
        if ((mSearchUserTask != null)
                && (mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mSearchUserTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected final void setGroupOpMsg(String groupOpMsg) {
        // Overridden to write the base class's mGroupOpmessage field, which _onCreate fills with
        // the add-friend text.
        mGroupOpmessage = groupOpMsg;
    }


    @Override
    protected final void groupOpMsgFail() {
        ToastUtils.display(this, R.string.add_error);
    }


    /**
     * On success the user is told and the screen closes; on failure groupOpMsgFail only shows a
     * toast and leaves the screen open.
     */
    @Override
    protected final void groupOpMsgSuccess() {
        ToastUtils.display(this, R.string.add_success);
        finish();
    }


    @Override
    protected final void setGenKey(String key) {
        // Stores the key returned by ImsGroupAddMember in the base class's mGenKey field.
        mGenKey = key;
    }

}
