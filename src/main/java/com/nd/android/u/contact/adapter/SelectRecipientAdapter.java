/*
 * Lists contacts for choosing recipients and narrows them by text through a Filter that queries
 * the contact DAO. Filtering runs off the UI thread and returns at most maxSize matches plus the
 * total match count. Publishing copies the matches into the shared contractList, sends the total
 * to the owner's Handler, and redraws. Each row is a SelectRecipientView that also receives the
 * selection list and group list given to the constructor. The head-image callback redraws the list
 * when an image loads.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.view.SelectRecipientView;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientAdapter extends BaseAdapter implements RefreshBaseAdapter,Filterable {
	private final String TAG = "SelectRecipientAdapter";
	
	private Context mcontext = null;
	private List<SearchContract> contractList = null;
	private Handler handler = null;
	/**
	 * Upper bound on the rows fetched per filter pass; the reported total can be larger.
	 */
	private static final int maxSize=20;
	private ArrayList<SearchContract> selectcontractlist=null;
	private List<OapUser> grouplist=null;

	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
		@Override
		public void refresh(String url, boolean isToGray, Bitmap bitmap) {
			SelectRecipientAdapter.this.refresh();
		}
	};
	
	public SelectRecipientAdapter(Context context,
			List<SearchContract> _contractList, Handler _handler,
			ArrayList<SearchContract> _selectcontractlist,List<OapUser> _grouplist) {
		selectcontractlist = _selectcontractlist;
		mcontext = context;
		handler = _handler;
		contractList = _contractList;
		grouplist=_grouplist;
	}

	@Override
	public final int getCount() {
		return contractList == null ? 0 : contractList.size();

	}

	@Override
	public final Object getItem(int position) {
		// An empty or null list returns null instead of indexing into it.
		if (null == contractList || contractList.size() == 0) {
			return null;
		}
		return contractList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Every row view created here receives the same selection list and group list objects.
			convertView = new SelectRecipientView(mcontext, callback,
					selectcontractlist,grouplist);
		}
		SelectRecipientView sfv = (SelectRecipientView) convertView;
		try {
			SearchContract user = contractList.get(position);
			sfv.initComponentValue(user);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public final void refresh() {
		SelectRecipientAdapter.this.notifyDataSetChanged();
	}

	public final void setList(List<SearchContract> _contractList) {
		contractList = _contractList;
	}
	
	class Holder {
		TextView nicknametext;
		ImageView cursonimg;
		ImageView faceimg;

	}

	@Override
	public final Filter getFilter() {
		// A new Filter is built on each call, so each caller gets its own filtering state.
		final Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				@SuppressWarnings("unchecked")
				final ArrayList<SearchContract> contractlistemp = (ArrayList<SearchContract>) results.values;
				final int totalcount = results.count;
				// The list is cleared and refilled in place, so the List object passed to the
				// constructor or setList changes too, and it must be mutable.
				contractList.clear();
				if (contractlistemp != null) {
					contractList.addAll(contractlistemp);
				}
				// the total match count is reported to the owner through the handler
				handler.sendEmptyMessage(totalcount);
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence s) {
				Log.v(TAG, "Filters: " + s.toString());
				final FilterResults results = new FilterResults();
				// Fetches the first maxSize rows from offset 0, then counts all matches for the
				// same key with a second query.
				@SuppressWarnings("unchecked")
				final ArrayList<SearchContract> resultlist = (ArrayList<SearchContract>) ContactDaoFactory
						.getImpl(OapUserDao.class).searchContracByKey(0,
								maxSize, s.toString());
				final int total = ContactDaoFactory.getImpl(OapUserDao.class)
						.getSearchContracByKeySize(s.toString());
				// count holds the total match count rather than the size of values, and
				// publishResults sends that total.
				results.values = resultlist;
				results.count = total;
				return results;
			}
		};
		return filter;
	}
}
