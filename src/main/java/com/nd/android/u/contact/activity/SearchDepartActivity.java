/*
 * Searches departments by name as the user types and lists the matches; tapping a row reports that
 * department back through a local broadcast. On each edit, the text watcher queries OapDepartDao
 * through ContactDaoFactory, wraps each OapDepart in a SearchDepartNode and passes the list to
 * SearchDepartAdapter. Each row carries a MyOnClickListener that points at its node. When the row
 * is tapped, the listener sends PhotoScreeningActivty.ACTION_SELECTED_ORG_PROC with unitid,
 * departid and nodename, then closes this screen. The incoming unitid and deptid extras only
 * decide which row's hidden checkbox is checked.
 */
package com.nd.android.u.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.PhotoScreenUnitHeaderActivity;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.List;

public class SearchDepartActivity extends PhotoScreenUnitHeaderActivity {
	protected static final String TAG = "SearchDepartActivity";

	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_search_depart);
		}else{
			setContentView(R.layout.search_depart);
		}
		initComponent();
        initEvent();
        unitid = getIntent().getIntExtra("unitid",unitid);
        deptid = getIntent().getIntExtra("deptid",deptid);
        titleText.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
		return super._onCreate(savedInstanceState);
	}

	private ListView listView;
	private SearchDepartAdapter mSearchDepartAdapter;
	private TextView tvNoSearchResult;
	/**
	 * Current selection from the launching intent; getView compares each row against it.
	 */
	private int unitid;
	private int deptid;
	
	@Override
	protected final void initComponent() {
		super.initComponent();
		listView = (ListView) findViewById(R.id.search_depart_listview);
		mSearchDepartAdapter = new SearchDepartAdapter(this);
		listView.setAdapter(mSearchDepartAdapter);
		tvNoSearchResult = (TextView) findViewById(R.id.tvNoSearchResult);
		// On 91XY, the header's search-control button becomes the right button and the separate
		// search button is hidden.
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
	        rightBtn = (Button)findViewById(R.id.header_btn_search_control);
	        rightBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void initEvent() {
		super.initEvent();
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text runs a new name search on every edit; empty text clears the list.
				if(s!=null && !"".equals(s.toString())){
					List<SearchDepartNode> nodeList = new ArrayList<SearchDepartNode>();
					List<OapDepart> list = ContactDaoFactory.getImpl(OapDepartDao.class).searchDepartByName(s.toString());
					// When the search finds no departments, the message shows the typed text
					// through the noresult_unit_search format.
					if(list.size() == 0 && nodeList.size() == 0)
					{
						tvNoSearchResult.setVisibility(View.VISIBLE);
						tvNoSearchResult.setText(String.format(getString(R.string.noresult_unit_search), s.toString()));
					}
					else
					{
						tvNoSearchResult.setVisibility(View.GONE);
					}
					for(OapDepart od:list){
						SearchDepartNode searchDepartNode = new SearchDepartNode(od);
						nodeList.add(searchDepartNode);
					}
					mSearchDepartAdapter.setList(nodeList);
				}else{
					mSearchDepartAdapter.setList(null);
				}
				// Needed after both branches so the list view reads getCount again.
				mSearchDepartAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * A list entry of one of two kinds: type 0 wraps a department, and type 1 holds a unit id and
	 * name. This search builds only type 0 nodes.
	 */
	class SearchDepartNode {
		int type ;
		OapDepart mdepart;
		int munitid;
		String munitName;
		public SearchDepartNode(int _unitid,String unitName) {
			type = 1;
			munitName = unitName;
			munitid = _unitid;
		}
		public SearchDepartNode(OapDepart depart) {
			type = 0;
			mdepart = depart;
		}
		
		/**
		 * Returns an empty string when the department or unit name behind the node is null, or
		 * when the type is unknown.
		 */
		public String getNodeName(){
			switch(type){
				case 0:
					if(mdepart==null)return "";
					return mdepart.getDeptname();
				case 1:
					if(munitName==null)return "";
					return munitName;
			}
			return "";
		}
	}

	class MyOnClickListener implements View.OnClickListener{
		SearchDepartNode mtreeNode;
		public void setTreeNode(SearchDepartNode treeNode){
			mtreeNode = treeNode;
		}
		
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(PhotoScreeningActivty.ACTION_SELECTED_ORG_PROC);
			Bundle bundle = new Bundle();

			// A department node sends its own unit and department ids, and a unit node sends its
			// unit id with departid 0. A department node without an OapDepart returns early, so
			// nothing is sent and the screen stays open.
			if(mtreeNode.type==0){
				if(mtreeNode.mdepart==null)return ;
				bundle.putInt("unitid", mtreeNode.mdepart.getUnitid());
				bundle.putInt("departid", mtreeNode.mdepart.getDeptid());
				bundle.putString("nodename", mtreeNode.getNodeName());
			}else{
				bundle.putInt("unitid", mtreeNode.munitid);
				bundle.putInt("departid", 0);
				bundle.putString("nodename", mtreeNode.getNodeName());
			}
			intent.putExtras(bundle);
		    // PhotoScreeningActivty's receiver gets this only while it is registered with
		    // LocalBroadcastManager.
		    LocalBroadcastManager.getInstance(SearchDepartActivity.this).sendBroadcast(intent);
		    
		    finish();
		}
	}
	
	class SearchDepartAdapter extends BaseAdapter{
	    protected Context mContext;
	    private List<SearchDepartNode> mList;
	    public void setList(List<SearchDepartNode> list){
	    	mList = list;
	    }

		class Holder{
	        TextView unitNameText;
	        CheckBox checkbox;
	        MyOnClickListener mOnCheckedChangeListener;
	    }
		public SearchDepartAdapter(Context context) {
			super();
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list, set when the search box is emptied, shows no rows.
			return mList==null?0:mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList==null?null:mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are inflated once and reused through the Holder tag. The click listener is
			// created with the row and pointed at the current node on every bind.
			if(convertView == null){
	        	Holder holder = new Holder();
	            LayoutInflater inflate= LayoutInflater.from(mContext);
	            convertView = inflate.inflate(R.layout.singleselect_unit_item, null);
	            
	            holder.unitNameText = (TextView)convertView.findViewById(R.id.singleselect_unit_item_name);
	            holder.checkbox = (CheckBox)convertView.findViewById(R.id.singleselect_unit_item_checkbox);
	            holder.checkbox.setVisibility(View.GONE);
	            
	            holder.mOnCheckedChangeListener = new MyOnClickListener();
	            
	            convertView.setOnClickListener(holder.mOnCheckedChangeListener);
	            
	            convertView.setTag(holder);
	        }
	        
	        Holder holder = (Holder) convertView.getTag();
	        SearchDepartNode node = mList.get(position);
	        
	        // The checkbox is hidden, but its state still follows the selection. A department row
	        // is checked when its id equals deptid. A unit row is checked when unitid is 0, or
	        // when a user object is present, unitid equals that user's unit and deptid is 0; for
	        // example, unitid 5 with user unit 5 and deptid 0 is checked.
	        if(node != null){
	        	if(node.type==0){
	        		if(node.mdepart != null){
	        			if(deptid==node.mdepart.getDeptid()){
	        				holder.checkbox.setChecked(true);
	        			}else{
	        				holder.checkbox.setChecked(false);
	        			}
	        		}else{
	        			holder.checkbox.setChecked(false);
	        		}
	        	}else if(unitid!=0 && (ApplicationVariable.INSTANCE.getIUser() == null || unitid!=ApplicationVariable.INSTANCE.getUnitid() || deptid!=0) ){
	        		holder.checkbox.setChecked(false);
	        	}else{
	        		holder.checkbox.setChecked(true);
	        	}
	        	// The label is the name plus the member count, for example "Sales[12]"; nodes
	        	// without a department show [0].
	        	int count = 0;
	        	if(node.mdepart!=null)count = node.mdepart.getUserCount();
	        	holder.unitNameText.setText(node.getNodeName()+"["+count+"]");
	        	holder.mOnCheckedChangeListener.setTreeNode(node);
	        }
	        
			return convertView;
		}
		
	}
}
