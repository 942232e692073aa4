/*
 * Extends the base tweet list adapter with a row layout for ranking tweets (view type 4) and hands
 * every other view type to the base class. A ranking row shows the author, time and text, plus a
 * one-row grid of ranked users drawn by a TweetRankImageAdapter. That adapter is created once per
 * row view and stored on it under R.id.tag_first, and it is rebound with each tweet's ranking
 * list. Clicking any grid cell opens the ranking screen through WeiboCallOtherModel.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.ui.widget.WrapContentGridView;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

public class TweetListAdapter extends TweetListAdapterBase {
	public TweetListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // 4: 排行榜类型的微博
        if (getItemViewType(position) == 4) {
            CommomViewHolder holder = null;
            TweetRankImageAdapter ia = null;
            if (convertView == null) {
                holder = new CommomViewHolder();
                convertView = mInflater.inflate(
                        R.layout.weibo_list_rank_item, null);
                holder.imgAvatar = (ImageView) convertView
                        .findViewById(R.id.avatar);
                holder.imgFrame = (ImageView) convertView
                        .findViewById(R.id.avatar_frame);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.name);
                holder.txtTime = (TextView) convertView
                        .findViewById(R.id.time);
                holder.txtContent = (ProTextView) convertView
                        .findViewById(R.id.content);
                
                // The image stub is inflated only when the row is first created; later binds reuse
                // the grid found here.
                ViewStub stubAttachment = (ViewStub)convertView
                        .findViewById(R.id.attachment);
                stubAttachment.setLayoutResource(R.layout.image_stub);
                View imageStub = stubAttachment.inflate();
                
                imageStub.setPadding(20, 20, 10, 20);
                imageStub.setBackgroundColor(
                        mActivity.getResources().getColor(
                        R.color.rank_weibo_face_bg));
                holder.imgGridView = (WrapContentGridView)imageStub
                        .findViewById(R.id.img_grid_view);
                holder.imgGridView
                        .setSelector(new ColorDrawable(0));
                
                convertView.setTag(holder);
                ia = new TweetRankImageAdapter(mActivity);
                // The grid's adapter is stored on the row under a second tag key, so a recycled
                // ranking row reuses its adapter and doesn't create a new one.
                convertView.setTag(R.id.tag_first, ia);
            } else {
                holder = (CommomViewHolder) convertView.getTag();
                ia = (TweetRankImageAdapter)convertView.getTag(R.id.tag_first);
            }
            
            final TopicInfo rankTi = (TopicInfo) getItem(position);
            
            HeadImageLoader.displayImage(
                    rankTi.user.avatar,
                    rankTi.user.sysAvatarID,
                    false, holder.imgAvatar);
            holder.txtName.setText(rankTi.user.nickname);
            holder.txtTime.setText(WeiboUtil.format2HumanTime(
                    mActivity, rankTi.post_time));
            holder.txtContent.setText(rankTi.content);

            // The grid is hidden while it is rebound and shown again at the end of the bind.
            holder.imgGridView.setVisibility(View.GONE);
            // A null ranking list counts as zero users.
            int size = (rankTi.rankingUserList == null) ? 0
                    : rankTi.rankingUserList.size();
            ia.setData(rankTi.rankingUserList);
            float thumb_width = mActivity.getResources()
                    .getDimension(R.dimen.thumbnail_width);
            ia.setImgSize((int)thumb_width, (int)thumb_width);
            holder.imgGridView.setAdapter(ia);
            holder.imgGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // Every cell leads to the same ranking screen, whatever its position.
                            WeiboCallOtherModel.doTopRank(mActivity);
                        }
                    });
            float thumb_spac = mActivity.getResources()
                    .getDimension(R.dimen.avatar_width);
            // One column per ranked user keeps all of them on a single row.
            holder.imgGridView.setNumColumns(size);
            // Width is the thumbnails plus the gaps between them, using the avatar_width dimension
            // as the gap; for example 3 users with a 60px thumbnail and a 40px gap give 3*60 +
            // 2*40 = 260px.
            holder.imgGridView.getLayoutParams().width = (int) ((thumb_width)
                    * size + (size - 1) * thumb_spac);
            holder.imgGridView.setHorizontalSpacing(15);
            holder.imgGridView.setVisibility(View.VISIBLE);
        } else {
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
	}

}
