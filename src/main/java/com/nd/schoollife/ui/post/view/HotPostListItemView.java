/*
 * Shows one row of a hot-post list with a post's rank, heat, source, author, time, content,
 * images, an operator panel and up to two comments. The constructors inflate the layout and attach
 * click listeners once. Each call to fillValue then binds a PostInfoBean and stores it, or parts
 * of it, as view tags. The listeners read those tags to open the post detail, user, team or
 * community screens. Call setInputContentViewManager before fillValue, because fillValue hands the
 * stored manager to the operator panel.
 */
package com.nd.schoollife.ui.post.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.WrapContentGridView;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.post.view.inter.IPostListItemView;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

/**
 * 热门帖子列表每一项View
 */
@SuppressLint("NewApi")
public class HotPostListItemView extends LinearLayout implements IPostListItemView{

	/**
	 * The context passed to the constructor is used to start screens and to convert dp to pixels.
	 * When it is an Activity, the post detail screen is opened for a result.
	 */
	private Context mCtx;

	private TextView mPostSourceTv;
	private CircleImageView mLogoCiv;
	private ProTextView mContentView;
	private TextView mTimeText;
	private TextView mNickNameText;
	private WrapContentGridView mImageGridView;

	private CommentListItemView mCommentLayout01;
	private CommentListItemView mCommentLayout02;
	private LinearLayout mMoreCommentText;
	private LinearLayout mCommentContainerLayout;
	private TextView mPostHeatText;
	private TextView mPostRankText;
	/**
	 * 底部操作面板
	 */
	private PostOperatorPanelView mOperatorPanel;
	/**
	 * This stays null until setInputContentViewManager is called. It is not used here directly and
	 * is only passed on to the operator panel on each bind.
	 */
	private InputContentViewManager mInputContentManager;


	/**
	 * All three constructors run initView, so every view field is set before fillValue can use it.
	 */
	public HotPostListItemView(Context context) {
		super(context);
		mCtx = context;
		initView(mCtx);
	}
	public HotPostListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(mCtx);
	}
	public HotPostListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		initView(mCtx);
	}

	/**
	 * 跳转到帖子详情界面
	 * @param item PostInfoBean
	 */
	private void gotoPostDetailActivity(final PostInfoBean item){
		try {
			Intent intent = new Intent(mCtx,PostDetailActivity.class);
			intent.putExtra("INT_POST_ID", item.getTid());
			intent.putExtra("IS_PRAISE", item.getPraised());
			// An Activity context uses request code 103, so the host can pick up a result from the
			// detail screen. Any other context starts the screen plainly.
			if(mCtx instanceof Activity){
				((Activity)mCtx).startActivityForResult(intent, 103);
			}else{
				mCtx.startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure while building or starting the intent is printed and swallowed, so the
			// click simply does nothing.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 * @param ctx Context
	 */
	private void initView(Context ctx){
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's children to this LinearLayout, which lets
		// the later findViewById calls find them.
		inflater.inflate(R.layout.post_hot_list_item, this);

		mPostSourceTv = (TextView) findViewById(R.id.tv_post_source);
		mPostSourceTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the ScopeInfoBean that fillValue set. Type 8 opens the team home and
				// type 16 the community home, both with the scope id. A missing tag or any other
				// type does nothing.
				Object o = v.getTag();
				if(o != null && o instanceof ScopeInfoBean){
					ScopeInfoBean sib = (ScopeInfoBean) o;
					if(sib.getType() == 8){
						Intent intent = new Intent(mCtx,TeamHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID",sib.getId());
						mCtx.startActivity(intent);
					}else if (sib.getType() == 16) {
						Intent intent = new Intent(mCtx,CommunityHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID",sib.getId());
						mCtx.startActivity(intent);
					}
				}
			}
		});
		mLogoCiv = (CircleImageView) findViewById(R.id.civ_avatar);
		mLogoCiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the post author's UserInfoBean, set in fillValue. A row without user
				// info has no tag, so the click is ignored.
				Object o = v.getTag();
				if(o != null && o instanceof UserInfoBean){
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mContentView = (ProTextView)findViewById(R.id.ptv_content);
		mNickNameText = (TextView) findViewById(R.id.tv_nickname);
		mNickNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if(o != null && o instanceof UserInfoBean){
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mTimeText = (TextView) findViewById(R.id.tv_time);

		ViewStub stubAttachment = (ViewStub) findViewById(R.id.vs_attachment);
		stubAttachment.setLayoutResource(R.layout.post_image_stub);
		// The stub is inflated at once, so the image grid always exists. A ViewStub can be
		// inflated only once, and initView runs once per instance.
		View mImgViewStub = stubAttachment.inflate();
		mImageGridView =  (WrapContentGridView) mImgViewStub.findViewById(R.id.wcg_post_imgs);

		mCommentContainerLayout = (LinearLayout) findViewById(R.id.ll_postlistitem_comment_item);
		mCommentLayout01 = (CommentListItemView) findViewById(R.id.ll_postlistitem_comment_01);
		mCommentLayout02 = (CommentListItemView) findViewById(R.id.ll_postlistitem_comment_02);

		// A click on the row itself reads the post that fillValue stored as this view's tag.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if(o != null && o instanceof PostInfoBean){
					final PostInfoBean item = (PostInfoBean) o;
					gotoPostDetailActivity(item);
				}
			}
		});

		mMoreCommentText = (LinearLayout) findViewById(R.id.ll_more_reply);
		mMoreCommentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if(o != null && o instanceof PostInfoBean){
					PostInfoBean item = (PostInfoBean) o;
					gotoPostDetailActivity(item);
				}
			}
		});

		mPostHeatText= (TextView) findViewById(R.id.tv_post_heat);
		mPostHeatText.setVisibility(VISIBLE);
		mPostRankText = (TextView) findViewById(R.id.tv_host_post_rank);

		mOperatorPanel = (PostOperatorPanelView) findViewById(R.id.popv_post_item_operstor);
	}

	/**
	 * @param position int
	 * @param item PostInfoBean
	 */
	public void fillValue(int position,PostInfoBean item){
		// The rank is 1-based. Position 0 shows "1", position 9 shows "10", and position 10 gives
		// 11, which hides the rank, so only the first ten rows carry a number.
		final int idx = position + 1;
		if(item != null){
			setTag(item);
			if(idx <= 10){
				mPostRankText.setText(String.valueOf(idx));
				mPostRankText.setVisibility(VISIBLE);
			}else{
				mPostRankText.setVisibility(GONE);
			}
			StringBuilder sb = new StringBuilder();
			// The heat value gets "°C" appended, for example 36 becomes "36°C".
			sb.append(item.getHeat()).append("°C");
			mPostHeatText.setText(sb.toString());

			ScopeInfoBean scope = item.getScope();
			if(scope != null){
				mPostSourceTv.setText(item.getScope().getName());
				// Scope type 16 uses the community background with margins of 9dp left and 2dp
				// right. Other types mirror this at 2dp and 9dp. The padding values are raw
				// pixels, not dp. Both branches set the background, margins and padding, so a
				// reused row never keeps the other style.
				if(16 == scope.getType()){
					mPostSourceTv.setBackgroundResource(R.drawable.bg_schoollife_hotpost_community);
					//设置左右边距
					LayoutParams params = (LayoutParams) mPostSourceTv.getLayoutParams();
					params.leftMargin = DisplayUtil.dip2px(mCtx, 9);
					params.rightMargin = DisplayUtil.dip2px(mCtx, 2);
					mPostSourceTv.setLayoutParams(params);
					mPostSourceTv.setPadding(30, 0, 10, 0);
				}else{
					mPostSourceTv.setBackgroundResource(R.drawable.bg_post_list_source_panel);
					//设置左右边距
					LayoutParams params = (LayoutParams) mPostSourceTv.getLayoutParams();
					params.leftMargin = DisplayUtil.dip2px(mCtx, 2);
					params.rightMargin = DisplayUtil.dip2px(mCtx, 9);
					mPostSourceTv.setLayoutParams(params);
					mPostSourceTv.setPadding(45, 0, 10, 0);
				}
				mPostSourceTv.setTag(scope);
			}
			if(item.getUser_info() != null) {
				mNickNameText.setText(PostUtils.getFormatStringByDefine(item.getUser_info().getNickname(), 5));
				mLogoCiv.setTag(item.getUser_info());
				mNickNameText.setTag(item.getUser_info());

				UserInfoBean user = item.getUser_info();
				HeadImageLoader.displayImage(user.getUid(), user.getSysavatar(), mLogoCiv);
			}
			mTimeText.setText(CalendarUtil.getFriendTime(mCtx,item.getPost_time()));

			String contentStr = item.getContent();
			mContentView.setText(PostUtils.dealLongPost(mCtx, contentStr, 50, mContentView.getTextSize(), 5));
			// LocalLinkMovementMethod lets the ProTextView handle touches on links in the trimmed
			// content.
			mContentView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

			//绑定数据
			Context ctx = mCtx;
			// If the Activity is hosted inside a parent Activity, the image grid is bound with the
			// parent as its context.
			if(mCtx instanceof Activity && ((Activity)mCtx).getParent() != null){
				ctx = ((Activity)mCtx).getParent();
			}
			mImageGridView.bindImageData(ctx, item.getFile_info(),item,false,false,true);
			//绑定底部操作面板
			mOperatorPanel.setInputContentViewManager(mInputContentManager);
			mOperatorPanel.setPosition(position);
			mOperatorPanel.setParentView(this);
			mOperatorPanel.fillValue(item);
			//刷新评论显示
			updateCommentInfoView(item);
		}
	}

	public void setInputContentViewManager(InputContentViewManager inputContentManager){
		this.mInputContentManager = inputContentManager;
	}

	private void updateCommentInfoView(final PostInfoBean item){
		// This stays 0 when the post has no user info. Each comment row receives it along with its
		// comment.
		long postSenderUid = 0;
		if(item.getUser_info() != null){
			postSenderUid = item.getUser_info().getUid();
		}
		// Whether comments show at all depends on the reply count, not on how many comments came
		// with the post.
		if(item.getReplys() > 0){
			mCommentContainerLayout.setVisibility(VISIBLE);
			if(item.getPost_info() != null && item.getPost_info().size() > 0){

				for(int i = 0;i < item.getPost_info().size() ; i++){
					CommentInfoBean cib = PostUtils.post2Comment(item.getPost_info().get(i));
					if(cib != null){
						// Index 0 fills the first row and hides the second. A post with only one
						// comment therefore never shows a second row left over from an earlier
						// bind. Index 1 fills the second row, and index 2 stops the loop.
						if(i == 0){
							mCommentLayout01.fillValue(cib, postSenderUid);
							mCommentLayout01.setVisibility(VISIBLE);
							mCommentLayout02.setVisibility(GONE);
						}else if(i == 1){//回复最多显示两条评论
							mCommentLayout02.fillValue(cib, postSenderUid);
							mCommentLayout02.setVisibility(VISIBLE);
						}else{
							break;
						}
					}
				}
			}
			//更多评论view的显示
			if(item.getPost_info() != null && item.getPost_info().size() == 2 && item.getReplys() > 2){
				mMoreCommentText.setVisibility(VISIBLE);
			}else{
				mMoreCommentText.setVisibility(GONE);
			}
			// Tagging the post makes a "more" click open the detail screen.
			mMoreCommentText.setTag(item);
		}else{
			// With no replies, both comment rows, the "more" link and their container are hidden.
			mCommentLayout01.setVisibility(GONE);
			mCommentLayout02.setVisibility(GONE);
			//更多评论view的显示
			mMoreCommentText.setVisibility(GONE);
			mCommentContainerLayout.setVisibility(GONE);
		}

	}

	@Override
	public void updateCommentInfoInPostListItem(View view,final CommentInfoBean cib) {
		try {
			// The view is expected to be a row whose tag is the post set by fillValue. Any other
			// view is ignored.
			if(view != null && view.getTag() != null && view.getTag() instanceof PostInfoBean){
				PostInfoBean pib = (PostInfoBean) view.getTag();
				if(pib != null && pib.getPost_info() != null){
					// The count is read before updateCommentsInPost changes the post's comment
					// list. The redraw below only runs when the post had at most two comments
					// before the update.
					int tmpCommentCount = pib.getPost_info().size();
					PostUtils.updateCommentsInPost(pib,cib);
					//原有评论不多于两条时才刷新评论显示
					if(tmpCommentCount <= 2 && pib != null && pib.getPost_info() != null && pib.getPost_info().size() > 0){
						updateCommentInfoView(pib);
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the merge or redraw is printed and swallowed, leaving the row
			// as it was.
			e.printStackTrace();
		}
	}
}
