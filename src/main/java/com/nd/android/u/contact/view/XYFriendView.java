/*
 * Shows one contact as a list row with a name, a signature line and a head image, and in select
 * mode adds a checkbox that picks or drops that contact in the shared SelectedMemberQueue. The
 * constructor inflates the row through getView, and initComponentValue then binds it to a user id,
 * reading the user from the memory cache and falling back to the database. onClick works on the id
 * from the most recent bind and posts SELECT_USER or CANCEL_USER to the parent handler. Select
 * mode must be set before getView runs, because that is when the checkbox is shown or hidden.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.listener.FriendConfigOnClickListeren;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageCache;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.contact.OapUser;

@SuppressWarnings("deprecation")
public class XYFriendView extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = "FriendView";
    private TextView usernameText;
    private TextView signText;
    private ImageView faceImg;
    private LinearLayout userLayout;
    private RelativeLayout faceLayout;
    private CheckBox checkBox;
    /**
     * Read by getView and by initComponentValue. Changing it later through setSelectModule does
     * not change the checkbox visibility or listener that are already set up.
     */
    private boolean mSelectModule = false;
    private Context mContext;
    private Handler mParentHandler; //添加群成员界面的handler
    private OapUser user;
    /**
     * The id from the last initComponentValue call. onClick reports and queues this id.
     */
    private long uFid;
    /**
     * One listener is shared by the face image and its layout, and each bind retargets it through
     * setFid.
     */
    private FriendConfigOnClickListeren friendConfigOnClickListeren;

	public XYFriendView(Context context, ProfileHeadImageCacheCallback headImageCacheCallback,boolean bIsSelectModule,Handler parentHandler)
	{
		super(context);
		// Assigned before getView so the checkbox is made visible and wired. The two-argument
		// constructor leaves this false and the handler null, so its rows have no working
		// selection.
		this.mSelectModule = bIsSelectModule;
		this.mContext = context;
		this.mParentHandler = parentHandler;
		getView();
	}

    public XYFriendView(Context context, ProfileHeadImageCacheCallback headImageCacheCallback)
    {
        super(context);
        this.mContext = context;
        getView();
    }

    public final boolean isSelectModule() {
        return mSelectModule;
    }

    public final void setSelectModule(boolean bSelectModule) {
        this.mSelectModule = bSelectModule;
    }

    public final void getView()
    {
    	// The 91XY product inflates its own layout, whose checkbox has a different id. onClick
    	// accepts either id for that reason.
    	if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
    		LayoutInflater.from(mContext).inflate(R.layout.xy_friendlist_friend_item, this, true);
    		checkBox = (CheckBox) findViewById(R.id.xy_checkbox);
    	}else {
    		LayoutInflater.from(mContext).inflate(R.layout.friendlist_friend_item, this, true);
    		checkBox = (CheckBox) findViewById(R.id.checkbox);
    	}
        userLayout = (LinearLayout) findViewById(R.id.user_item_layout);
        usernameText = (TextView) findViewById(R.id.user_item_tx_name);
        signText = (TextView) findViewById(R.id.user_item_tx_description);
        faceLayout = (RelativeLayout) findViewById(R.id.user_img_layout);
        faceImg = (ImageView) findViewById(R.id.user_item_img_face);
        
        friendConfigOnClickListeren = new FriendConfigOnClickListeren(mContext);
        faceImg.setOnClickListener(friendConfigOnClickListeren);
        faceLayout.setOnClickListener(friendConfigOnClickListeren);

        if(mSelectModule) {
        	checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnClickListener(XYFriendView.this);
        }else {
        	checkBox.setVisibility(View.GONE);
        }
    }

    public final void initComponentValue(long fid, int classGid, boolean canLoad) {
        // The cast picks the String overload. A null nickname makes the name come from the user's
        // comment field.
        initComponentValue(fid, (String)null, canLoad);
    }

    public final void initComponentValue(long fid, String nickName, final boolean canLoad)
    {
        uFid = fid;

        // Looks in the memory cache first. On a miss it asks the DAO, and stores any hit so the
        // next bind of the same fid skips the database.
        user = UserCacheManager.getInstance().getUser(fid);
        if (user == null) {
            user = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(fid);
            if (user != null) {
                UserCacheManager.getInstance().putCache(fid, user);
            }
        }
        if (user != null) {
            if (nickName == null)
                usernameText.setText(StringUtils.getFliteStr(user.getComment()));
            else
            	usernameText.setText(nickName);
                
            if(!StringUtils.isEmpty(user.getSignature()))
            {
                signText.setText(StringUtils.getFliteStr(user.getSignature()));
                signText.setVisibility(View.VISIBLE);
            }
            else
            {
                signText.setText(null);
                signText.setVisibility(View.GONE);
            }

            // An image is requested only for a nonzero fid when the caller allows loading.
            // Otherwise the default bitmap replaces whatever image the view held before.
            if (fid != 0 && canLoad) {
            	if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            		HeadImageLoader.displayCircleImage(fid, (byte) 3, faceImg, HeadImageLoader.mFaceCircleDisplayOptions);
                }else {
                	HeadImageLoader.displayImage(fid, R.drawable.xiaoyou_default_face, faceImg);
                } 
            } else {
                faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
            }
            friendConfigOnClickListeren.setFid(fid);
        }else {
        	// With no user record the raw id is shown as the name; the signature line is hidden and
        	// the face listener's fid is set to this fid.
        	usernameText.setText(fid + "");
            signText.setText(null);
            signText.setVisibility(View.GONE);
            faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
            friendConfigOnClickListeren.setFid(fid);
        }

        // The checked state comes from queue membership, not from the earlier state of the
        // checkbox, so the row always matches the queue.
        if (mSelectModule) {
            if (SelectedMemberQueue.getInstance().isContians(fid)) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public final void onClick(View v)
    {
        // Only checkbox clicks are handled, and only when a parent handler exists.
        if (((v.getId() == R.id.checkbox) || (v.getId() == R.id.xy_checkbox)) && (mParentHandler != null)) {
            Message msg;
            if (checkBox.isChecked()) {
                // The logged-in user cannot select themself. The box is unchecked again and no
                // message is sent.
                if(uFid == ApplicationVariable.INSTANCE.getOapUid())
                {
                    checkBox.setChecked(false);
                    return;
                }

                //选中成员的消息
                msg = mParentHandler.obtainMessage(ContactConst.SELECT_USER);
                //先检查能不能添加成员，然后才添加消息
                int itemNum = SelectedMemberQueue.getInstance().getList().size();
                // For example, with a max of 5 and 5 members already queued, the toast shows the
                // limit and the click is undone. The obtained message is simply never sent.
                if (itemNum >= SelectedMemberQueue.getInstance().getMax_num()) {
                	ToastUtils.display(mContext, mContext.getString(R.string.discussion_member_limit, SelectedMemberQueue.getInstance().getMax_num()));
                    checkBox.setChecked(false);
                    return;
                }
                //增加是否成功添加成员判断
                if(!SelectedMemberQueue.getInstance().addUid(uFid)) {
                    checkBox.setChecked(false);
                    return;
                }
            } else {
                //取消选中成员的消息
                msg = mParentHandler.obtainMessage(ContactConst.CANCEL_USER);
                SelectedMemberQueue.getInstance().removeUid(uFid);
            }
            // uFid is autoboxed to a Long for the receiving handler.
            msg.obj = uFid;
            mParentHandler.sendMessage(msg);
        }
    }
}
