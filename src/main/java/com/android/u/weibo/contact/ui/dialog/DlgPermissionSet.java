/*
 * Shows a title-less dialog listing three visibility choices and reports the chosen one through
 * OnDlgPmsDismissListener when the set button is pressed. onCreate picks one of two layouts based
 * on the product configuration. It then builds the three titles into m_listItem and binds
 * MyAdapter and the click handlers. Tapping a row only moves m_iPermission and redraws the rows,
 * so the chosen row turns black; nothing is reported until set is pressed. Cancel closes the
 * dialog without calling the listener.
 */
package com.android.u.weibo.contact.ui.dialog;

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

import com.android.u.weibo.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.HashMap;

public class DlgPermissionSet extends Dialog
{
	private Button m_btnCancel;
	private Button m_btnSet;
	private ListView m_lvPermission;
	
	/**
	 * Index of the highlighted row, 0 to 2; it starts from the constructor argument and changes
	 * with each row tap.
	 */
	private int m_iPermission;
	
	/**
	 * Rows in display order; each map holds only its title under the key ItemTitle, which getView
	 * reads back.
	 */
	ArrayList<HashMap<String, Object>> m_listItem;
	private MyAdapter m_Adapter;
	
	private Context m_context;
	
	/**
	 * Optional; when it is null, the set button just closes the dialog.
	 */
	private OnDlgPmsDismissListener mDismissListener;
	
	public void setOnAfterDismissListener(OnDlgPmsDismissListener dismissListener)
	{
		this.mDismissListener = dismissListener;
	}
	
	/**
	 * Resid is passed to Dialog as the theme. The views are not built here but in onCreate, which
	 * needs m_context for the string resources.
	 */
	public DlgPermissionSet(Context context, int iPermission, int Resid)
	{
        super(context, Resid);
        m_iPermission = iPermission;
        m_context = context;
    }
	
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
            setContentView(R.layout.xy_permission_set);
        } else {
            setContentView(R.layout.permission_set);
        }

        m_btnCancel = (Button) findViewById(R.id.button_cancel);
        m_btnSet = (Button) findViewById(R.id.button_set);
        m_lvPermission = (ListView) findViewById(R.id.list_view_permission);

        // The items must exist before the adapter is attached, since getCount reads
        // m_listItem.size().
        initListItems();
        m_Adapter = new MyAdapter(m_context);
        m_lvPermission.setAdapter(m_Adapter);
        m_lvPermission.setOnItemClickListener(itemClickListener);
        m_btnCancel.setOnClickListener(clickListener);
        m_btnSet.setOnClickListener(clickListener);
	}
	
	/**
	 * The order of the adds fixes the positions: 0 is to-all, 1 is friends, 2 is hide.
	 */
	private void initListItems()
	{
		m_listItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemTitle", m_context.getResources().getString(R.string.permission_to_all_xy));
		m_listItem.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();	
		map1.put("ItemTitle", m_context.getResources().getString(R.string.permission_to_friends));
		m_listItem.add(map1);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemTitle", m_context.getResources().getString(R.string.permission_hide));
		m_listItem.add(map2);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> listView, View itemView,
				int position, long row)
		{
			// Only the highlight changes here; the listener is not told until set is pressed.
			m_iPermission = position;
			
			// Redraws the rows so that getView recolors both the new and the old selection.
			m_Adapter.notifyDataSetChanged();
		}
	};

	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context)
		{  
			this.mInflater = LayoutInflater.from(context);  			
		}  
		
		@Override 
		public int getCount()
		{  
			return m_listItem.size();
		} 
		
		@Override 
		public Object getItem(int arg0)
		{  
			return null;
		} 
		
		@Override 
		public long getItemId(int arg0)
		{  
			return 0;
		} 
		
		@Override  
		public View getView(int position, View convertView, ViewGroup parent)
		{ 
			TextView tvPermission = null;
			// Recycled rows are reused, so the text and color are set again on every call, not
			// only when a row is inflated.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.permission_list_item, null);
			}
			tvPermission = (TextView) convertView.findViewById(R.id.permission_list_item);
			tvPermission.setText(m_listItem.get(position).get("ItemTitle").toString());
			
			// the selected entry is shown in black, the others in gray
			if (position == m_iPermission)
				tvPermission.setTextColor(Color.BLACK);
			else
				tvPermission.setTextColor(Color.GRAY);
			
			return convertView;
		} 
	}
	
	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			int id = v.getId();
			
            if (id==R.id.button_cancel) {                
                dismiss();
            } else if(id==R.id.button_set){
            	// With the positions fixed by initListItems, hide (position 2) reports 0, friends
            	// reports 1 and to-all (position 0) reports 2.
            	if (null != DlgPermissionSet.this.mDismissListener)
            	{
            		// list positions are reported in reverse order
            		DlgPermissionSet.this.mDismissListener.getPermission(2-m_iPermission);
            	}
            	dismiss();
            }
		}
    };  	
    
    /**
     * Callback for the set button; it receives the reversed index, not the list position.
     */
    public interface OnDlgPmsDismissListener 
    {
    	void getPermission(int iPermission); 
    }
}
