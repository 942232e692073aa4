/*
 * Groups a flat list of lottery winners by prize id and turns each group into one list row, with
 * the winners of a row packed two per LotUsersData entry. init builds both the id-keyed map and
 * the row list, and getCount, getItem and getView afterwards read only the row list. A null or
 * empty input becomes a single empty row flagged by IsNull, so the list still shows one item: a
 * no-winners panel whose button opens LotMainActivity. Otherwise each row shows the prize name and
 * a prize image whose URL carries the current session id.
 */
package com.nd.android.u.tast.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.activity.LotMainActivity;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.LotUsersData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RafflesListPublicWinnerAdapter extends BaseAdapter {
	 /**
	  * One element per prize row, each holding that prize's winners in pairs; it holds one empty
	  * list when there are no winners.
	  */
	 List<List<LotUsersData>> lotUsersDataList = new ArrayList<List<LotUsersData>>();
	 /**
	  * Set only when init gets null or an empty list; getView then ignores row data and shows the
	  * no-winners panel.
	  */
	 private boolean IsNull = false;
	 private Context mContext;
	 /**
	  * Winners keyed by prize id; because it is a HashMap, rows follow the map's iteration order,
	  * not the input order.
	  */
	 private  Map<Long, List<LotUserData>> mLotDatasMap = new HashMap<Long, List<LotUserData>>();
	 
	 public RafflesListPublicWinnerAdapter(android.content.Context context,  List<LotUserData> lotUsersData){
		 mContext = context;
		 init(lotUsersData);
	 }
	 public void init(List<LotUserData> lotUsersData){
		 
		 
		 // An empty inner list is still added so getCount returns 1 and the no-winners row can be
		 // drawn.
		 if (lotUsersData == null||lotUsersData.size()==0){
			List<LotUsersData> temp = new ArrayList<LotUsersData>();
			lotUsersDataList.add(temp);
			IsNull=true;
		    return;
	     }
		//step1：将一维LIST按prize_id进行分类到Map中
		 for (LotUserData data : lotUsersData) {
			 if (mLotDatasMap.containsKey(data.getPrize_id())){
				 List<LotUserData> datalist =  mLotDatasMap.get(data.getPrize_id());
				 datalist.add(data);
			 }else{
				 List<LotUserData> datalist = new ArrayList<LotUserData>();
				 datalist.add(data);
				 mLotDatasMap.put(data.getPrize_id(), datalist);
			 }
	     }
		
		//step2:将二维List转化为分页展示格式
		 
		 Set<Long> keySet = mLotDatasMap.keySet();
		 Iterator<Long> iter = keySet.iterator();
		 while (iter.hasNext()) 
		 {
			 Long key = iter.next();
		     List<LotUserData> dataList = mLotDatasMap.get(key);
		     	
		     
				List<LotUsersData> temp = new ArrayList<LotUsersData>();
				LotUsersData luData = null;
				// Even indexes open a new pair and odd ones close it; for winners A, B, C this
				// yields [A,B], then [C] alone, added at index 2 because that index is the last.
				for(int i =0 ;i<dataList.size();i++){
					
					if(i%2==0){
						luData = new LotUsersData();
						luData.setLotUser1(dataList.get(i));
						if(i==dataList.size()-1){
							temp.add(luData);
						}
					}else{
						if(luData!=null){
						luData.setLotUser2(dataList.get(i));
						temp.add(luData);
						}else{
							break;
						}
					}	
				}
				
				// Every group has at least one winner, so each row added here has at least one
				// pair, which getView relies on when it reads element 0.
				lotUsersDataList.add(temp);
		   
		}
	 }
	

	@Override
	public int getCount() {
		return  lotUsersDataList.size() ;
	}

	@Override
	public List<LotUsersData> getItem(int position) {
		return lotUsersDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated only when no recycled view is passed in; the holder stored as the tag
			// spares the findViewById calls on reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lottert_public_list_winners_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_prize_name = (TextView)convertView.findViewById(R.id.tv_prize_name);
			viewHolder.ly_nowinners = (RelativeLayout)convertView.findViewById(R.id.ly_nowinners);
			viewHolder.img_gift = (ImageView)convertView.findViewById(R.id.img_gift);
			viewHolder.btn_try=(Button)convertView.findViewById(R.id.btn_try);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(IsNull){
			viewHolder.ly_nowinners.setVisibility(View.VISIBLE);
			viewHolder.btn_try.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   Intent intent = new Intent();
				   intent.setClass(mContext, LotMainActivity.class);
				   mContext.startActivity(intent);
				}
			});
		}else{
			List<LotUsersData> dataLst = getItem(position);
			if(dataLst!=null){
			 	// The name and image come from the first winner, since every winner in a row
			 	// shares the same prize id.
			 	viewHolder.tv_prize_name.setText(dataLst.get(0).getLotUser1().getPrize_name()); 		 
                //图片
	 			int imageSize = 128;
			    String UrlString = Configuration.getOAPServiceUrl()+ "lottery/img?pid=";
				// For prize id 7 this gives the OAP service URL followed by
				// "lottery/img?pid=7&size=128", before the session id is appended.
				String imgPath64 = UrlString +dataLst.get(0).getLotUser1().getPrize_id()+"&size="+imageSize;
				
				// The returned value is assigned, so the URL passed to displayImage carries
				// the session id.
				imgPath64 = TaskComFactory.appendSid2Url(imgPath64,ApplicationVariable.INSTANCE.getIUser().getSid());
				ImageLoader.getInstance().displayImage(imgPath64,viewHolder.img_gift,TaskModelManager.INSTANCE.taskImageOptions);
			}
			
			// A recycled view may still show the panel from an earlier bind, so it is hidden
			// explicitly for normal rows.
			viewHolder.ly_nowinners.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	 /**
	  * Caches the child views of one inflated row.
	  */
	 static final class ViewHolder {
		 TextView tv_prize_name; 
		 RelativeLayout ly_nowinners;
		 Button btn_try;
		 ImageView img_gift;
    }

}
