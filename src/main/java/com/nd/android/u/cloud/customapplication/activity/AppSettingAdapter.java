/*
 * Binds a list of OapApp entries to rows that hold a name, a logo, an arrow icon, an unann label
 * and a reminder toggle. The entry with app id -1 is the reminder row: it shows the toggle, loaded
 * from SharedPreferenceHelper under the key given to setMappname, with true as the default. Other
 * rows show the logo and either the arrow or the unann label, chosen by isInstallApp. Backgrounds
 * are chosen by position so the list draws as one grouped block. setMappname must be called before
 * rows are drawn, or the key "" is read.
 */
package com.nd.android.u.cloud.customapplication.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;

public class AppSettingAdapter extends BaseAdapter
{
	private Activity context = null;
	private ArrayList<OapApp> appList = null;
	/**
	 * Stays "" until setMappname is called.
	 */
	private String mappname = "";

	public AppSettingAdapter(Activity context)
	{
		this.context = context;
	}

	public void setMappname(String mappname)
	{
		this.mappname = mappname;
	}

	public ArrayList<OapApp> getList()
	{
		return appList;
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows, so getView is never called for it.
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return appList == null ? null : appList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final OapApp app = (OapApp) getItem(position);

		// A row is inflated and its Holder built only when no recycled view is offered; otherwise
		// the Holder stored in the tag is reused.
		if (convertView == null)
		{
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.appsetting_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.appplug_app_txt);
			holder.unann = (TextView) convertView
					.findViewById(R.id.appplug_app_unann);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.appplug_img_logo);
			holder.nextto = (ImageView) convertView
					.findViewById(R.id.appplug_app_ann);
			holder.apply = (RelativeLayout) convertView
					.findViewById(R.id.appplug_layout);
			holder.mswitchremindcb = (ToggleButton) convertView
					.findViewById(com.nd.android.u.oap.jmedu.R.id.switch_remind_cb);
			convertView.setTag(holder);
		}
		final Holder holder = (Holder) convertView.getTag();
		holder.name.setText(app.getName());
		// Every bind resets the toggle to hidden because a recycled view may still show it from a
		// reminder row.
		holder.mswitchremindcb.setVisibility(View.GONE);
		// With only one entry, that entry is drawn as the reminder row whatever its app id is,
		// using the single-item background.
		if (getCount() == 1)
		{
			holder.apply
					.setBackgroundResource(com.nd.album.R.drawable.preference_one_item);
			boolean ischeck = SharedPreferenceHelper.getInstance(context)
					.loadBooleanKey(mappname, true);

			if (ischeck)
			{
				holder.mswitchremindcb.setChecked(true);
			}
			else
			{
				holder.mswitchremindcb.setChecked(false);
			}
			holder.logo.setVisibility(View.GONE);
			holder.mswitchremindcb.setVisibility(View.VISIBLE);
			holder.nextto.setVisibility(View.GONE);
			holder.unann.setVisibility(View.GONE);
		}
		else
		{
			// The first of several rows gets the top background and a logo loaded by app id and
			// code.
			if (position == 0)
			{
				holder.logo.setVisibility(View.VISIBLE);

				holder.apply
						.setBackgroundResource(com.nd.album.R.drawable.preference_first_item);

				ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByApp(
						holder.logo, app.getAppid(), app.getCode());
			}
			else
			{
				// An app id of -1 after the first row uses the bottom background and no logo.
				if (app.getAppid() == -1)
				{
					holder.apply
							.setBackgroundResource(com.nd.album.R.drawable.preference_last_item);
				}
				else
				{
					// The logo is made visible again because a recycled reminder row may have
					// hidden it.
					holder.logo.setVisibility(View.VISIBLE);
					holder.apply
							.setBackgroundResource(com.nd.album.R.drawable.preference_item);
					ChatInterfaceImpl.INSTANCE.headerBitmapInterface
							.displayByApp(holder.logo, app.getAppid(),
									app.getCode());
				}
			}

			// This is the same reminder binding as the single-item case, now applied to an entry
			// at any position whose app id is -1.
			if (app.getAppid() == -1)
			{
				boolean ischeck = SharedPreferenceHelper
						.getInstance(context).loadBooleanKey(mappname,
								true);
				
				if (ischeck)
				{
					holder.mswitchremindcb.setChecked(true);
				}
				else
				{
					holder.mswitchremindcb.setChecked(false);
				}
				holder.logo.setVisibility(View.GONE);
				holder.mswitchremindcb.setVisibility(View.VISIBLE);
				holder.nextto.setVisibility(View.GONE);
				holder.unann.setVisibility(View.GONE);
			}
			else
			{

				// Installed apps show the arrow icon. Others show the unann label, which the
				// activity's click handler checks to pick between the dialog and the jump.
				if (ChatEntry.INSTANCE.chatCallOtherModel_UI.isInstallApp(app))
				{
					holder.nextto.setVisibility(View.VISIBLE);
					holder.unann.setVisibility(View.GONE);
				}
				else
				{
					holder.nextto.setVisibility(View.GONE);
					holder.unann.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class Holder
	{
		TextView name;
		TextView unann;
		ImageView logo;
		ImageView nextto;
		ToggleButton mswitchremindcb;
		RelativeLayout apply;
	}

	/**
	 * Only the reference is kept; the caller must call notifyDataSetChanged afterwards, as
	 * AppSettingActivity does.
	 */
	public void setAppList(ArrayList<OapApp> groupList)
	{
		this.appList = groupList;
	}

	public void refresh()
	{
		notifyDataSetChanged();
	}

}
