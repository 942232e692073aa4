/*
 * Lets the user pick contacts from the local contact store and add them to the chat group passed
 * in the launching intent. _onCreate copies the group's members, builds the views and runs
 * SearchUserTask once to load the first page. After that, typing filters the list through the
 * adapter, and scrolling to the bottom pages in more rows through moresearchFriend, which reruns
 * the same task in append mode. The fields total, pageNo, isloading, isfootviewcancel and
 * freshflag are shared by the task listener, the filter handler and the scroll listener to decide
 * when the "load more" footer is shown and when another page is requested. The confirm button
 * collects the selected ids and asks ContactCallOtherModel to add them, handing the returned key
 * to the base class.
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
import android.widget.Button;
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

public class XYSelectRecipientActivity extends GroupOpActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "SelectRecipientActivity";

    private ListView listView;

    /**
     * Threshold used only after the first load: the footer is attached only when the total contact
     * count exceeds 20.
     */
    private static final int maxSize = 20;
    /**
     * Once the last visible row index passes 500, the scroll listener removes the footer and stops
     * requesting pages.
     */
    private static final int maxListSize = 500;

    private ProgressDialog init_dialog;

    private Button inputbtn;
    private EditText editText;
    private ImageView clearbtn;
    private LinearLayout getMoreView;
    private ProgressBar progressBar;

    private SelectRecipientAdapter adapter;
    private List<SearchContract> contractList;// 通讯录数据，
    private List<SearchContract> moreContractList;// 后台查询到的下一页数据
    /**
     * The same list instance is handed to every adapter created here, and sendMessage2C reads it,
     * so the selection built in the adapter is what gets submitted.
     */
    private ArrayList<SearchContract> selectcontractlist = new ArrayList<SearchContract>();
    /**
     * Stays null when the group returns no member iterator; it is passed to the adapter as is.
     */
    private List<OapUser> grouplist;

    private LinearLayout no_user_list_foot_layout;//空通讯录文字提醒

    private InputMethodManager imm;

    private GenericTask mSearchUserTask;

    /**
     * Set both by the background task (contact count) and by the filter handler (match count from
     * msg.what), so it always reflects whichever ran last.
     */
    private int total = 0;// 索引列表总数
    /**
     * Counts pages appended after the first one; it is incremented only on a successful append and
     * reset to 0 when a filter result arrives.
     */
    private int pageNo = 0;// 数据被分割的第几页，用于分页查询
    private final int pos = 20;// 每页获得的数据数量
    private ImageView mDetermine;// 确定按钮
    /**
     * True whenever the footer is known to be detached, so that it is re-added only once and
     * removed only once.
     */
    private boolean isfootviewcancel = false;
    /**
     * Set before a paging request and cleared when that request finishes, so scrolling cannot
     * queue a second page while one is loading.
     */
    private boolean isloading = false;
    /**
     * Chooses the task mode: false loads the first page of all contacts into contractList, true
     * loads the next filtered page into moreContractList. It is read on the background thread and
     * again in onPostExecute.
     */
    private boolean freshflag;

    private AbsGroup group;

    private String groupkey;

    private int grouptype;

    @Override
    public final boolean _onCreate(Bundle savedInstanceState) {
        // Called before super._onCreate, so mGroupOpmessage is already set when the base creation
        // step runs.
        setGroupOpMsg(getResources().getString(R.string.send_addfriend));
        // When the base creation reports false, no layout or data is set up, yet the method still
        // returns true.
        if (super._onCreate(savedInstanceState)) {
            setContentView(R.layout.xy_selectrecipient);
            group = (AbsGroup) this.getIntent().getSerializableExtra("group");
            // Without a group there is nothing to add members to, so the screen closes at once.
            if (null == group) {
                finish();
                return false;
            }
            // The member iterator is copied into a list because the adapter takes a List.
            Iterator<OapUser> temps = group.getMember();
            if (temps != null) {
                grouplist = new ArrayList<OapUser>();
                while (temps.hasNext()) {
                    OapUser ou = temps.next();
                    grouplist.add(ou);
                }
            }
            groupkey = group.getGroupKey();
            grouptype = group.getChatGroupType();
            initComponent();
            super.initComponentValue();
            // The initial load uses an empty key and page 0, and is skipped if data already
            // exists.
            if (contractList == null) { // 初始化查询所有的联系人
                searchUser(false);
            }
            initEvent();

        } else {
            return true;
        }
        return true;
    }

    @Override
    public final void initComponent() {
        super.initComponent();
        mDetermine = (ImageView) findViewById(R.id.determine_bt_right);
        mDetermine.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.selectrecipient_title));
        editText = (EditText) findViewById(R.id.local_search_edit);
        editText.addTextChangedListener(textWatcher);
        editText.setHint(R.string.input_search_text);
        clearbtn = (ImageView) findViewById(R.id.local_search_bt_clear);
        inputbtn = (Button) findViewById(R.id.local_search_bt_input);

        listView = (ListView) findViewById(R.id.local_search_result_list);
        listView.setCacheColorHint(0);
        LayoutInflater inflate = LayoutInflater.from(this);
        // The footer is inflated once and the same view is added and removed repeatedly as paging
        // state changes.
        getMoreView = (LinearLayout) inflate.inflate(
                R.layout.search_more_list_foot, null);
        progressBar = (ProgressBar) getMoreView
                .findViewById(R.id.head_progressBar);
        no_user_list_foot_layout = (LinearLayout) this
                .findViewById(R.id.no_user_list_foot_layout);
    }

    @Override
    public final void initEvent() {
        super.initEvent();
        listView.setOnItemClickListener(this);
        listView.setTextFilterEnabled(true);
        inputbtn.setOnClickListener(this);
        clearbtn.setOnClickListener(this);
        mDetermine.setOnClickListener(this);
        listView.setOnScrollListener(onScrollListener);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change refocuses the search box and shows the keyboard; imm is first
        // assigned here and onClick's toggle uses it.
        editText.requestFocus();
        imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.local_search_bt_input
                || v.getId() == R.id.local_search_bt_input_ly) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.local_search_bt_clear) {
            editText.setText("");
        } else if (v.getId() == R.id.determine_bt_right) {// 点击确定按钮
            sendMessage2C();
        }
    }

    //从界面过滤数据
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String filter = s.toString();
            if (filter != null && filter.length() > 0) {
                clearbtn.setVisibility(View.VISIBLE);
            } else {
                clearbtn.setVisibility(View.GONE);
            }

            // Text can change before the first load finishes, so an adapter over an empty list is
            // created here to give the filter something to run on.
            if (adapter == null) {
                if (contractList == null) {
                    contractList = new ArrayList<SearchContract>();
                }
                adapter = new SelectRecipientAdapter(
                        XYSelectRecipientActivity.this, contractList, handler,
                        selectcontractlist, grouplist);
                listView.setAdapter(adapter);
            }

            no_user_list_foot_layout.setVisibility(View.GONE);

            // If the footer was removed earlier, it is re-added before filtering. The adapter is
            // then set again so the ListView wraps it with the footer; older platform versions do
            // not show a footer that is added after setAdapter.
            if (isfootviewcancel) {
                Log.v(TAG, "添加footview");
                listView.addFooterView(getMoreView);
                listView.setAdapter(adapter);
                isfootviewcancel = false;
            }
            // Filtering runs asynchronously in the adapter; the match count comes back through the
            // handler passed to it.
            adapter.getFilter().filter(s);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A request made while a task is still running is dropped, but freshflag is assigned before
     * that check.
     */
    public final void searchUser(boolean flag) {
        freshflag = flag;
        if (mSearchUserTask == null
                || mSearchUserTask.getStatus() != AsyncTask.Status.RUNNING) {
            mSearchUserTask = new SearchUserTask();
            mSearchUserTask.setListener(mSearchUserTaskListener);
            TaskParams params = new TaskParams();
            mSearchUserTask.execute(params);
        }
    }

    private class SearchUserTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Append mode asks for page pageNo + 1 with pos rows for the current filtered text and
            // recounts the matches. For example, after the first load pageNo is 0, so page 1 is
            // requested; on success pageNo becomes 1, and the next request is page 2.
            if (freshflag) {
                String filestr = StringUtils.getFliteStr(editText.getText().toString());
                List<SearchContract> contractListtemp = ContactDaoFactory.getImpl(OapUserDao.class)
                        .searchContracByKey(pageNo + 1, pos, filestr);
                total = ContactDaoFactory.getImpl(OapUserDao.class)
                        .getSearchContracByKeySize(filestr);
                // A null page fails the task, leaves moreContractList as it was and keeps pageNo
                // unchanged, so the same page is retried on the next scroll.
                if (contractListtemp == null)
                    return TaskResult.FAILED;
                moreContractList = contractListtemp;
            } else {
                contractList = ContactDaoFactory.getImpl(OapUserDao.class)
                        .searchContracByKey(0, pos, "");
                total = ContactDaoFactory.getImpl(OapUserDao.class)
                        .getsearchContractSize();
                Log.d(TAG, "总数: " + total);
            }
            return TaskResult.OK;
        }
    }

    // 上拉加载更多
    public final void moresearchFriend() {
        isloading = true;
        searchUser(true);
    }

    private TaskListener mSearchUserTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                // Append mode adds the new rows to the existing list and pushes the grown list
                // back into the adapter.
                if (freshflag) {
                    isloading = false;
                    pageNo++;
                    contractList.addAll(moreContractList);
                    adapter.setList(contractList);
                    adapter.notifyDataSetChanged();
                } else {
                    // On first entry with a total of 0, the empty hint is shown. Above 20, the
                    // footer is attached. Otherwise the footer is marked as detached: for example,
                    // a total of 15 never gets a footer.
                    if (total == 0) {
                        no_user_list_foot_layout.setVisibility(View.VISIBLE);// 空列表提醒事件
                    } else if (total > maxSize) {
                        no_user_list_foot_layout.setVisibility(View.GONE);
                        Log.v(TAG, "第一次添加footview");
                        listView.addFooterView(getMoreView);
                        isfootviewcancel = false;
                    } else {
                        isfootviewcancel = true;
                    }// 第一次进入列表，检查总数若不满足 pos 则不添加 footview
                    if (adapter == null) { // 将contractlist数据转换成列表项
                        Log.v(TAG, "adapter null");
                        adapter = new SelectRecipientAdapter(
                                XYSelectRecipientActivity.this, contractList,
                                handler, selectcontractlist, grouplist);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setList(contractList);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {// 查询联系人失败
                // On failure the adapter is still created so the list can filter. isloading is
                // cleared only for paging requests, which lets the next scroll retry.
                if (adapter == null) {
                    adapter = new SelectRecipientAdapter(
                            XYSelectRecipientActivity.this, contractList,
                            handler, selectcontractlist, grouplist);
                    listView.setAdapter(adapter);
                }
                if (freshflag)
                    isloading = false;
            }
        }
    };

    /**
     * Receives the filter result count in msg.what and resets pageNo so paging restarts from the
     * first page of the filtered results.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                total = msg.what;
                pageNo = 0;
                Log.v(TAG, "handler'total:" + total);
                if (total == 0) {
                    no_user_list_foot_layout.setVisibility(View.VISIBLE);
                } else {
                    listView.setSelection(0);
                    no_user_list_foot_layout.setVisibility(View.GONE);
                }
                // A count of pos or less fits on one page, so the footer is removed: a count of 20
                // removes it, while 21 keeps it. Any exception here, such as a null adapter, is
                // only printed.
                if (total < pos + 1) {
                    Log.v(TAG, "footview取消");
                    listView.removeFooterView(getMoreView);
                    adapter.notifyDataSetChanged();
                    isfootviewcancel = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        int start_index, end_index;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (!isloading) {
                    // This check runs only when scrolling stops and no page is loading.
                    if (end_index > maxListSize) {
                        if (!isfootviewcancel) {
                            listView.removeFooterView(getMoreView);
                            adapter.notifyDataSetChanged();
                            isfootviewcancel = true;
                        }
                    } else if (adapter != null) {
                        // end_index is clamped to the last position, and that position includes
                        // the footer when one is attached. With 20 rows plus a footer, end_index
                        // is 20, which equals adapter.getCount(). Without a footer, the last
                        // position is 19, so the end_index + 1 form is used instead.
                        if (end_index == adapter.getCount()
                                || (isfootviewcancel && (end_index + 1 == adapter
                                        .getCount()))) {// 滑到底部时加载
                            Log.v(TAG, "加载数据");
                            Log.v(TAG, total + " 总数" + "> ?<: "
                                    + (pageNo * pos + pos));
                            // The loaded rows are (pageNo + 1) * pos. For example, with pageNo 1
                            // that is 40, so a total of 35 means everything is already shown: the
                            // footer is dropped and no request is made.
                            if (!isloading && pageNo * pos + pos >= total) {
                                Log.v(TAG, "footview取消");
                                listView.removeFooterView(getMoreView);
                                adapter.notifyDataSetChanged();
                                isfootviewcancel = true;
                            } else {
                                // The footer is re-attached before requesting, so its progress bar
                                // is visible while the page loads.
                                if (!isloading && isfootviewcancel) {
                                    {
                                        Log.v(TAG, "添加footview");
                                        listView.addFooterView(getMoreView);
                                        listView.setAdapter(adapter);
                                        isfootviewcancel = false;
                                    }
                                }
                                moresearchFriend();
                            }
                        }
                    }

                }
                break;
            default:
                break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            start_index = firstVisibleItem;
            end_index = firstVisibleItem + visibleItemCount;
            // Clamping to totalItemCount - 1 turns end_index into the last visible position, which
            // the bottom check above compares with the adapter count.
            if (end_index >= totalItemCount) {
                end_index = totalItemCount - 1;
            }
        }

    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Rejects an empty selection with a toast, then builds an array of fids in selection order. It
     * submits only when the network is up and the IM connection is online. startGroupOp runs
     * before the add-member call; a null key from that call dismisses the dialog again, while a
     * non-null key is stored through setGenKey.
     */
    public final void sendMessage2C() {
        if (selectcontractlist == null || selectcontractlist.size() == 0) {
            ToastUtils.display(XYSelectRecipientActivity.this, R.string.not_select);
            return;
        }
        int len = selectcontractlist.size();
        if (len > 0) {
            long[] uids = new long[len];
            for (int i = 0; i < len; i++) {
                uids[i] = selectcontractlist.get(i).getFid();
            }
            if (!(NetWorkUtils.JudgeNetWorkStatus(XYSelectRecipientActivity.this))) {
                ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);
            } else if (!ContactStatusUtils.isOnLineIM()) {
                ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
                // When IM is offline the user sees a failure toast and this interface call is made
                // with fixed arguments.
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
            } else {
                startGroupOp();
                final String mGenKey = ContactCallOtherModel.ChatEntry.ImsGroupAddMember(grouptype, groupkey, uids);
                if (mGenKey != null) {
                    setGenKey(mGenKey);
                } else {// 添加成员失败，取消 dialog
                    dismissDialog();
                }
            }
        }
    }
    @Override
    protected final void onDestroy() {
        if (init_dialog != null) {
            init_dialog.cancel();
        }
        // Cancelling a running task keeps onPostExecute from touching views after the screen is
        // gone, since a cancelled AsyncTask does not deliver onPostExecute.
        if (mSearchUserTask != null
                && mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchUserTask.cancel(true);
        }

        super.onDestroy();
    }


    @Override
    protected final void setGroupOpMsg(String groupOpMsg) {
        // Stores the message directly in the inherited field without calling the base
        // implementation.
        mGroupOpmessage = groupOpMsg;

    }

    @Override
    protected final void groupOpMsgFail() {
        ToastUtils.display(XYSelectRecipientActivity.this, R.string.add_error);
    }

    @Override
    protected final void groupOpMsgSuccess() {
        ToastUtils.display(XYSelectRecipientActivity.this, R.string.add_success);
        finish();
    }

    @Override
    protected final void setGenKey(String key) {
        // Keeps the key returned by the add-member call in the inherited mGenKey.
        this.mGenKey = key;
    }
}
