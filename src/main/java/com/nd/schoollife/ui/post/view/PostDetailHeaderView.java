/*
 * Renders the top block of a post detail page: initView inflates the header layout and wires click
 * handlers that read their targets from view tags, and fillValue writes a post's time, author,
 * text, images and source scope into the views and sets those tags. The comment button's handler
 * comes from outside through setCommentClickListener, and fillValue tags the button with the post
 * so that handler can read it. Tapping the author's avatar or name opens the user's page; tapping
 * the source line opens the community or team home page.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.WrapContentGridView;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

/**
 * [帖子详情页中顶部组件]<br/>
 */
public class PostDetailHeaderView extends LinearLayout {
    
    private CircleImageView mLogoCiv;
    
    private TextView mTimeText;
    
    private TextView mNickName;
    
    private ProTextView mContentPtv;
    
    private TextView mPostSourceText;
    
    private Button mCommentBtn;

	private LinearLayout mCommentActionLayout;
    
    private WrapContentGridView mImgGridView;
    
    private Context mCtx;
    
    /**
     * Any exception while building the view is printed and the header is left partly built; the
     * AttributeSet constructor lets it propagate.
     */
    public PostDetailHeaderView(Context context) {
        super(context);
        this.mCtx = context;
        try {
            this.initView(mCtx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public PostDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        this.initView(mCtx);
    }
    
    private void initView(Context ctx) {
    
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        
        DisplayMetrics dm = new DisplayMetrics();
        
        wm.getDefaultDisplay().getMetrics(dm);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        inflater.inflate(R.layout.post_detail_header_layout, this);
        
        mContentPtv = (ProTextView) this.findViewById(R.id.ptv_content);
        mCommentBtn = (Button) this.findViewById(R.id.btn_comment);
        mCommentActionLayout = (LinearLayout)this.findViewById(R.id.ll_comment);
        // The larger comment area forwards taps to mCommentBtn, so the listener given to
        // setCommentClickListener also handles taps around the button.
        mCommentActionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCommentBtn.performClick();
			}
		});
        
        // The image ViewStub is inflated at once so mImgGridView always exists for fillValue.
        ViewStub stubAttachment = (ViewStub) this.findViewById(R.id.vs_attachment);
        stubAttachment.setLayoutResource(R.layout.post_image_stub);
        View imageStub = stubAttachment.inflate();
        mImgGridView = (WrapContentGridView) imageStub.findViewById(R.id.wcg_post_imgs);
        
        mPostSourceText = (TextView) this.findViewById(R.id.tv_post_source);
        mPostSourceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the post's ScopeInfoBean set by fillValue; scope type 16 opens
                // CommunityHomeActivity and 8 opens TeamHomeActivity, each given the scope id; any
                // other type, or no tag, does nothing.
                if (null != view && null != view.getTag() && (view.getTag() instanceof ScopeInfoBean)) {
                    ScopeInfoBean scope = (ScopeInfoBean) view.getTag();
                    int type = scope.getType();
                    long id = scope.getId();
                    
                    // 16：社区，8：小组
                    switch (type) {
                        case 16:
                        {
                            Intent intent = new Intent(mCtx, CommunityHomeActivity.class);
                            intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", id);
                            mCtx.startActivity(intent);
                        }
                        break;
                        
                        case 8:
                        {
                            Intent intent = new Intent(mCtx, TeamHomeActivity.class);
                            intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", id);
                            mCtx.startActivity(intent);
                        }
                        break;
                        
                        default:
                            break;
                    }
                }
            }
        });
        
        mTimeText = (TextView) this.findViewById(R.id.tv_time);
        
        mNickName = (TextView) this.findViewById(R.id.tv_nickname);
        mNickName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and nickname share this pattern: the tag is the author's UserInfoBean
                // from fillValue, and its uid opens the user's main page.
                Object o = v.getTag();
                if (null != o && o instanceof UserInfoBean) {
                    UserInfoBean user = (UserInfoBean) o;
                    CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
                }
            }
        });
        
        mLogoCiv = (CircleImageView) this.findViewById(R.id.civ_avatar);
        mLogoCiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                if (null != o && o instanceof UserInfoBean) {
                    UserInfoBean user = (UserInfoBean) o;
                    CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
                }
            }
        });
    }
    
    /**
     * Sets the handler for the comment button and, through the forwarding above, for the comment
     * area; the handler can read the post from the button's tag once fillValue has run.
     */
    public void setCommentClickListener(OnClickListener listener) {
        mCommentBtn.setOnClickListener(listener);
    }
    
    /**
     * Description：填充主贴的数据<br>
     */
    public void fillValue(PostInfoBean post) {
        // A null post leaves the header unchanged.
        if (null != post) 
        {
            mTimeText.setText(CalendarUtil.getFriendTime(mCtx, post.getPost_time()));
            
            // Author, text and images are filled only when the post has user info; without it
            // those views keep what they showed before.
            if (null != post.getUser_info()) 
            {
                UserInfoBean user = post.getUser_info();
                mNickName.setText(PostUtils.getFormatStringByDefine(post.getUser_info().getNickname(),
            		8));
                mNickName.setTag(post.getUser_info());
                mLogoCiv.setTag(post.getUser_info());
                HeadImageLoader.displayImage(
                        user.getUid(),  user.getSysavatar(), mLogoCiv);
                // 如果article存在，则article优先
                String content = null;
                // The article wins whenever it is non-empty, e.g. a post with both an article and
                // short content shows the article.
                if (!(TextUtils.isEmpty(post.getArticle()))) {
                    content = post.getArticle();
                }
                else {
                    content = post.getContent();
                }
                
                mContentPtv.setText(ContentUtils.resolveSmileyAtUrl(mCtx, content));
                mContentPtv.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
                // Unlike comment rows, the post itself is passed to the image grid along with its
                // files.
                mImgGridView.bindImageData(mCtx, post.getFile_info(), post, false, false, true);
            }
            
            // The source text and tag are set only when the post has a scope; without one they
            // keep their previous values.
            if (null != post.getScope()) {
                ScopeInfoBean scope = post.getScope();
                mPostSourceText.setText(String.format(mCtx.getString(R.string.str_post_sourcefrom), scope.getName()));
                mPostSourceText.setTag(scope);
            }
            
            // Tagged for every non-null post, whether or not it has user info or a scope.
            mCommentBtn.setTag(post);
        }
        
    }
}
