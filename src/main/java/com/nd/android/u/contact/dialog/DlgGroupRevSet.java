/*
 * Shows a dialog where the user picks one of three message-receive options for a group or
 * discussion, highlights the current choice in a list and reports it to a listener on confirm. The
 * constructors turn the incoming permission code into a list row index. onCreate then builds the
 * title, the rows and the listeners. A row tap overwrites m_iPermission with the tapped position,
 * so the set button passes a row index, not the original code, to
 * IGroupReceiveSettingListener.getPermission before dismissing. The inner adapter reads m_listItem
 * and m_iPermission straight from the dialog, so the rows must exist before the adapter is
 * attached.
 */
package com.nd.android.u.contact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DlgGroupRevSet extends Dialog
{
	    /**
	     * Selected row index, which is also the value handed to the listener; it stays 0,
	     * selecting the first row, if the constructor gets a code other than 0, 1 or 2.
	     */
	    private int m_iPermission;
	    
	    private Button m_btnCancel;
	    
	    private Button m_btnSet;
	    
	    private TextView tvTitle;
	    
	    private Context m_context;
	    
	    private MyAdapter m_Adapter;
	    
	    private ListView m_lvPermission;
	    
	    /**
	     * Row data where each map holds one "ItemTitle" string; it is null until initListItems
	     * runs in onCreate, and getCount would fail on it before then.
	     */
	    ArrayList<HashMap<String, Object>> m_listItem;
	    
	    /**
	     * Stays TYPE_GROUP when the three-argument constructor is used; it decides the title and
	     * the wording of the third row.
	     */
	    private int nGroupType = 1;
	    
	    private IGroupReceiveSettingListener mDismissListener;
	    
	    public static final int TYPE_GROUP = 1;
	    public static final int TYPE_DISSCUSSION = 2;	    
	    /**
	     * Public constructor
	     */
	    public DlgGroupRevSet(Context context, int iPermission, int Resid)
	    {
	        super(context, Resid);
	        m_context = context;
	        // Maps the caller's code to the row that shows it: code 0 selects row 2, code 1 row 0,
	        // code 2 row 1, so for example iPermission 1 highlights the first row.
	        switch(iPermission)
            {
            case 0:
                m_iPermission = 2;
                break;
            case 1:
                m_iPermission = 0;
                break;
            case 2:
                m_iPermission = 1;
                break;
            }
	    }
	    
	    public DlgGroupRevSet(Context context, int iPermission, int Resid, int groupType)
	    {
	        super(context, Resid);
	        m_context = context;
	        switch(iPermission)
	        {
	        case 0:
	        	m_iPermission = 2;
	        	break;
	        case 1:
	        	m_iPermission = 0;
	        	break;
	        case 2:
	        	m_iPermission = 1;
	        	break;
	        }
	        this.nGroupType = groupType;
	    }

	    /**
	     * @param dismissListener
	     * 确定的 接口回调
	     */
	    public final void setOnAfterDismissListener(IGroupReceiveSettingListener dismissListener)
	    {
	        mDismissListener = dismissListener;
	    }
	    
	    @Override
	    public final void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.grouprev_set);
	        
	        tvTitle = (TextView)this.findViewById(R.id.tv_title);
	        m_btnCancel = (Button)this.findViewById(R.id.button_cancel);
	        m_btnSet = (Button)this.findViewById(R.id.button_set);
	        m_lvPermission = (ListView)this.findViewById(R.id.list_view_permission);
	        // A groupType other than 1 or 2 leaves the title text that the layout already has.
	        if(nGroupType == TYPE_GROUP)
	        {
	        	tvTitle.setText(m_context.getResources().getString(R.string.group_msg_setting));
	        }
	        else if(nGroupType == TYPE_DISSCUSSION)
	        {
	        	tvTitle.setText(m_context.getResources().getString(R.string.discussion_msg_setting));
	        }
	        // Must run before the adapter is created, because the adapter takes its size and
	        // labels from m_listItem.
	        initListItems();
	        m_Adapter = new MyAdapter(m_context);

	        m_lvPermission.setAdapter(m_Adapter);
	        m_lvPermission.setOnItemClickListener(itemClickListener);

	        m_btnCancel.setOnClickListener(clickListener);
	        m_btnSet.setOnClickListener(clickListener);

	    }
	    
	    /**
	     * 增加权限项
	     * 
	     */
	    private void initListItems()
	    {
	        m_listItem = new ArrayList<HashMap<String, Object>>();
	        HashMap<String, Object> map = new HashMap<String, Object>();
	        map.put("ItemTitle", m_context.getResources().getString(R.string.group_notify_receive_and_notify));
	        m_listItem.add(map);
	        
	        HashMap<String, Object> map1 = new HashMap<String, Object>();
	        map1.put("ItemTitle", m_context.getResources().getString(R.string.group_notify_receive_and_shownum));
	        m_listItem.add(map1);
	        
	        // Only the third row differs between groups and discussions; for any other nGroupType
	        // just two rows exist.
	        if(nGroupType == TYPE_GROUP)
	        {
	        	HashMap<String, Object> map2 = new HashMap<String, Object>();
		        map2.put("ItemTitle", m_context.getResources().getString(R.string.group_notify_mask));
		        m_listItem.add(map2);
	        }
	        else if(nGroupType == TYPE_DISSCUSSION)
	        {
	        	HashMap<String, Object> map2 = new HashMap<String, Object>();
		        map2.put("ItemTitle", m_context.getResources().getString(R.string.discussion_notify_mask));
		        m_listItem.add(map2);
	        }
	        
	    }
	    
	    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	    {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)         {
            	// The tapped row becomes the pending choice; nothing is reported until the set
            	// button is pressed, and the refresh recolours every row.
            	m_iPermission = position;
            	m_Adapter.notifyDataSetChanged();
            }
	    };

	    /**
	     * 系统按钮单击回调处理
	     * 
	     * @param v
	     *            View 触发此回调的按钮
	     */
	    protected View.OnClickListener clickListener = new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            int viewId = v.getId();
	            if (viewId == R.id.button_cancel)
	            {
	                dismiss();
	            }
	            else if (viewId == R.id.button_set)
	            {
	            	// Without a listener the choice is dropped and the dialog simply closes.
	            	if(mDismissListener != null)
	            	{
	            		mDismissListener.getPermission(m_iPermission);
	            	}
	                dismiss();
	            }
	        }
	    };
	    
	    
	    /*
	     * function说明：为listview添加自定义adapter
	     * */
	    public class MyAdapter extends BaseAdapter 
	    {
	        private LayoutInflater mInflater;  // 使用 LayoutInflater 加载 每个 条目 的布局

	        public MyAdapter(Context context) 
	        {  
	            mInflater = LayoutInflater.from(context);  
	        }  
	        
	        @Override  
	        public final int getCount() 
	        {
	        	return m_listItem.size();
	        }

	        @Override
	        public final Object getItem(int position) 
	        {
	            return null;
	        }

	        @Override
	        public final long getItemId(int position) 
	        {
	            return 0;
	        }

	        @Override
	        public final View getView(int position, View convertView, ViewGroup parent) 
	        {
	        	// Recycled rows keep their inflated layout; text and colour are set again below on
	        	// every call, so a reused view never keeps an old highlight.
	        	if (convertView == null) {  
	                
	                // 获得 条目 布局实体, 即 permission_list_item.xml 文件的实体  
	                convertView = mInflater.inflate(R.layout.permission_list_item, null);  
	            }
	        	
	            TextView tvPermission = (TextView) convertView.findViewById(R.id.permission_list_item);
	            tvPermission.setText(m_listItem.get(position).get("ItemTitle").toString());
	            // The selected row is drawn black and every other row grey, which is the only sign
	            // of the selection.
	            if(position == m_iPermission)
	            {
	            	tvPermission.setTextColor(Color.BLACK);
	            }
	            else
	            {
	            	tvPermission.setTextColor(Color.GRAY);
	            }
	            return convertView;
	        }

	    }
}
