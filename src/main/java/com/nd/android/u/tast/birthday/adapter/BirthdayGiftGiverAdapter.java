/*
 * Lists the users who sent the current user a gift, one row each with an avatar, a name, fixed
 * action text, a relative time and a chat button. The list comes from the two-argument
 * constructor; the one-argument constructor leaves it null, so the adapter shows no rows.
 * parserTime is a separate helper that turns a timestamp in seconds into minutes, hours or days
 * ago.
 */
package com.nd.android.u.tast.birthday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.dataStructure.Myblesslist;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class BirthdayGiftGiverAdapter extends BaseAdapter {

	private Context mContext;

	private final String TAG = "BirthdayGiftGiverAdapter";

	private List<Myblesslist> list = null;

	public BirthdayGiftGiverAdapter(Context _context, List<Myblesslist> _list) {

		this.mContext = _context;

		this.list = _list;

	}

	public BirthdayGiftGiverAdapter(Context _context) {

		this.mContext = _context;

	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so getView is not called for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {

			holder = new Holder();

			LayoutInflater inflate = LayoutInflater.from(mContext);

			convertView = inflate.inflate(R.layout.birthday_giftgiver_item,
					null);

			holder.iv_avatars = (ImageView) convertView
					.findViewById(R.id.iv_avatars);

			holder.tv_action = (TextView) convertView
					.findViewById(R.id.tv_action);

			holder.tv_givername = (TextView) convertView
					.findViewById(R.id.tv_givername);

			holder.tv_prompt = (TextView) convertView
					.findViewById(R.id.tv_prompt);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.tv_blessinfo = (TextView) convertView
					.findViewById(R.id.tv_blessinfo);

			holder.iv_smile = (ImageView) convertView
					.findViewById(R.id.iv_smile);

			holder.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);

			holder.btn_chat = (Button) convertView.findViewById(R.id.btn_chat);

			convertView.setTag(holder);

		}
		// The holder is read from the tag in both branches, whether the row is new or recycled.
		holder = (Holder) convertView.getTag();

		final Myblesslist info = list.get(position);

		// The system avatar id is looked up by uid through TaskCallOtherModel, because Myblesslist
		// items are passed only the uid here.
		HeadImageLoader.displayImage(info.getUid(),
				TaskCallOtherModel.toContactGetSysAvatarID(info.getUid()),
				holder.iv_avatars);

		holder.tv_action.setText("送给你礼物");

		holder.tv_givername.setText(info.getUsername());
		
		// addtime is in seconds; multiplying by 1000L keeps the arithmetic in long and gives the
		// milliseconds that Date expects.
		holder.tv_time.setText(TimeUtils.getVTLastTime(new Date(info.getAddtime() * 1000L), true));

		// A new listener is made on each bind, capturing the final info, so a recycled row opens a
		// chat with the user it now shows.
		holder.btn_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TaskCallOtherModel.openConversationByUser(mContext,
						info.getUid());
			}
		});

		return convertView;
	}

	/**
	 * Takes a timestamp in seconds and rounds the gap up by adding one unit: 90 seconds gives 1
	 * minute, so "2分钟前". A gap of exactly 3600 or 86400 seconds matches no branch and returns an
	 * empty string.
	 */
	public String parserTime(long time) {

		String result = "";

		long time2 = System.currentTimeMillis();

		long reTime = 0;

		// Uses the absolute difference, so future timestamps are formatted the same way as past
		// ones.
		if (time2 > (time * 1000)) {

			reTime = (time2 - (time * 1000)) / 1000;

		} else {

			reTime = ((time * 1000) - time2) / 1000;
		}

		if (reTime < 3600) {

			int minutes = (int) (reTime / 60);

			result = (minutes + 1) + "分钟前";

		} else if (3600 < reTime && reTime < 3600 * 24) {

			int hours = (int) (reTime / 60 / 60);

			result = (hours + 1) + "小时前";

		} else if (reTime > 3600 * 24) {

			int days = (int) (reTime / 60 / 60 / 24);

			result = (days + 1) + "天前";
		}

		return result;
	}

	class Holder {

		private ImageView iv_avatars;

		private TextView tv_action;

		private TextView tv_prompt;

		private TextView tv_time;

		private TextView tv_givername;

		private TextView tv_blessinfo;

		private ImageView iv_smile;

		private TextView tv_gold;

		private Button btn_chat;
	}

}
