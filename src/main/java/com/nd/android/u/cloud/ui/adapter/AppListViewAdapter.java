/*
 * Shows apps grouped by category: each row holds a category title and a non-scrolling grid of that
 * category's apps. setList copies each map key into appCategrays. getView then uses the key at the
 * row's index to fetch that row's apps from the map. Tapping an app in a grid opens it, either
 * through CommonInterfaceManager or through SynOapApp.jumpActivity.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.u.cloud.view.widge.NoScrollGridView;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用分类列表适配器
 * 
 */
public class AppListViewAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Each element maps a category name to its apps. getView reads only the key that sits at the
	 * same index in appCategrays.
	 */
	private List<Map<String,List<OapApp>>> list;
	private List<String> appCategrays;
	private GridView gridView;
	private AppAdapter adapter;

	public AppListViewAdapter(final Context context) {
		super();
		this.context = context;
	}

	public List<Map<String,List<OapApp>>> getList() {
		return list;
	}

	/**
	 * Collects one category name per map key, in list order, so that appCategrays index i matches
	 * list index i when each map holds one entry. Earlier names are cleared first, so calling
	 * this again replaces them.
	 */
	public void setList(List<Map<String,List<OapApp>>> list) {
		this.list = list;
		// A null or empty list leaves the earlier names in appCategrays. getCount then returns 0,
		// so those names are never read.
		if(list != null && list.size()>0){
			if (appCategrays == null) {
				appCategrays = new ArrayList<String>();
			}
			appCategrays.clear();
			for(Map<String,List<OapApp>> listKey : list){
				for(Map.Entry<String, List<OapApp>> listVale : listKey.entrySet()){
					appCategrays.add(listVale.getKey());
				}
			}
		}
	}

	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list != null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the views are not looked up
		// again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, null);
			holder.appCategrey = (TextView) convertView.findViewById(R.id.tv_app_categray);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.appsplug_grid);
			convertView.setTag(holder);
		}
		if (list != null) {
			if (holder.appCategrey != null) {
				holder.appCategrey.setText(appCategrays.get(position));
			}
			if (holder.gridView != null) {
				// Example: list [{A:[a1]}, {B:[b1,b2]}] gives appCategrays [A, B], so row 1 shows
				// title B and a grid of b1 and b2.
				List<OapApp> oapAppList = list.get(position).get(appCategrays.get(position));
				// A fresh AppAdapter is built on every bind, so a recycled grid always shows the
				// apps of the row it now stands for.
				AppAdapter adapter = new AppAdapter(context);
				adapter.setAppList(oapAppList);
				holder.gridView.setAdapter(adapter);
			}
		}
		// 应用点击事件
		initEvent(holder.gridView);
		return convertView;
	}

	/**
	 * @description：事件处理
	 */
	@SuppressWarnings("deprecation")
	protected void initEvent(final GridView gridView){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				OapApp app = (OapApp)gridView.getAdapter().getItem(position);
				if(app != null){
					map.put("appid", app.appid + "");
					map.put("appcode", app.code);
					map.put("appname", app.name);
					// Only the app with this id is routed through CommonInterfaceManager, with the
					// context passed in obj1. Every other app goes through SynOapApp.jumpActivity.
					if(app.appid == 100002){
						BaseCommonStruct msg = new BaseCommonStruct();
						msg.obj1 = context;
						CommonInterfaceManager.INSTANCE.CommonInterfaceID(6, 62001, msg);
					}else{
						SynOapApp.jumpActivity(app.appid,app.code,null,context,true,false,null);
					}
				}
			}
		});
	}

	/**
	 * 应用列表和应用分类控件声明
	 * 
	 */
	private class ViewHolder {
		TextView appCategrey;
		NoScrollGridView gridView;
	}
}
