/*
 * Fills a photo's comment list. Each row shows the commenter's avatar, loaded by uid and system
 * avatar id, their name, the comment time and the content with smileys rendered as spans. Rows are
 * inflated once and keep their views in a ViewHolder tag, and the reply button is hidden in every
 * row. The list can be replaced or appended to, but none of these methods notify the list view.
 */
package com.nd.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.album.R;
import com.nd.album.bean.Comment;
import com.nd.android.u.AlbumCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;

public class PhotoCommentListAdapter extends BaseAdapter {
	private ArrayList<Comment> picComments;
	private LayoutInflater mInflater;
	
	public PhotoCommentListAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return picComments == null ? 0 : picComments.size();
	}

	public Comment getItem(int position) {
		return picComments == null ? null : picComments.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
      	if (convertView == null) {
      		convertView = mInflater.inflate(R.layout.comment_list_item, null);
      		viewHolder = createViewHolder(convertView);
      		convertView.setTag(viewHolder);
      	}
      	// Read back from the tag for both new and recycled rows.
      	viewHolder = (ViewHolder)convertView.getTag();
      	
      	Comment comment = getItem(position);
		HeadImageLoader.displayImage(comment.uid, AlbumCallOtherModel.getUserSysAvatarId(comment.uid), viewHolder.imgAvatar);
		viewHolder.txtName.setText(comment.userName);
		viewHolder.txtTime.setText(comment.dateline);
		viewHolder.txtContent.setText(Smileyhelper.getInstance().getSmileySpannableString(comment.content, 1));

		return convertView;
	}
	
	/**
	 * 评论赋值
	 * @param list
	 */
	public void setCommentList(ArrayList<Comment> list) {
        // A null list is ignored, so the current comments stay.
        if (list != null) {
        	picComments = list;
        }
    }
    
	/**
	 * 添加评论
	 * @param comment
	 */
    public void addComment(Comment comment) {
    	// The first added comment creates the list, so adding works before any list has been set.
    	if (picComments == null) {
    		picComments = new ArrayList<Comment>();
    	}
    	picComments.add(comment);
    }
    
    public void addCommentList(ArrayList<Comment> commentList) {
    	if (picComments == null) {
    		// When nothing is held yet, the caller's list is adopted as is, so later additions
    		// also change that list.
    		picComments = commentList;
    	} else {
    		picComments.addAll(commentList);
    	}
    }
    
    private ViewHolder createViewHolder(View convertView) {
    	ViewHolder viewHolder = new ViewHolder();
    	viewHolder.imgAvatar = (ImageView)convertView.findViewById(R.id.avatar);
    	viewHolder.txtName = (TextView)convertView.findViewById(R.id.name);
    	viewHolder.txtTime = (TextView)convertView.findViewById(R.id.time);
    	viewHolder.txtContent = (TextView)convertView.findViewById(R.id.content);
    	viewHolder.btComment_me = convertView.findViewById(R.id.comment_me);
    	viewHolder.btComment_me.setVisibility(View.GONE);
    	return viewHolder;
    }
    
    class ViewHolder {
    	ImageView imgAvatar;
    	TextView rxtName;
    	TextView txtName;
    	TextView txtTime;
    	TextView txtContent;
    	View btComment_me;
	}
}
