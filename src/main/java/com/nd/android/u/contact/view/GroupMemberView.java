/*
 * Renders one member row of a group: the display name (with a bracketed course name for class
 * members), the avatar, a role label for managers and the creator, and an optional delete control.
 * getView builds the children once and creates one user-info listener and one delete listener, and
 * each initComponentValue call points both at the current member's fid. The five-argument
 * initComponentValue also sets the delete control's visibility and can show a placeholder face
 * while the list scrolls. The two-argument one only shows name, avatar and role. getGrade turns
 * manager and creator checks into the role code that both variants switch on.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.cache.ClassRelationCache;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.listener.GroupMemberDeleteOnClickListeren;
import com.nd.android.u.contact.listener.UserInfoOnClickListeren;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

public class GroupMemberView extends LinearLayout{
	private static final String TAG = "RecentContactView";
	private LinearLayout deletelayout; //删除按钮layout
	private LinearLayout namelayout;//名称按钮layout
	private Button deleteIcon;
	private ImageView faceImg;
	private ImageView statusView;
	private TextView usernameText;
	private TextView identityText;
	private Context mcontext;
	private UserInfoOnClickListeren userInfnOnClickListerer;
	private GroupMemberDeleteOnClickListeren deleteOnClickListeren;
	private long fid;
	int statusId;

	// 群key前缀，删除成员时传给删除监听
	private String mGroupkeypre;
	/**
	 * Builds no children and creates no listeners, so getView must run before any
	 * initComponentValue or setUserName call on a view made this way.
	 */
	public GroupMemberView(Context context) {
		super(context);
	}

	/**
	 * getView must run before the last line, because it is what creates deleteOnClickListeren;
	 * with the calls swapped the listener would still be null.
	 */
	public GroupMemberView(Context context ,String groupkeypre,GroupMemberDeleteOnClickListeren.IDeleteGroupMemberListener l) {
		super(context);
		mcontext = context;
		mGroupkeypre = groupkeypre;
		getView();
		deleteOnClickListeren.setDeleteGroupMemberListener(l);

	}

	/**
	 * Inflates straight into this layout with attachToRoot true. The delete area and its button
	 * share one listener, as do the name area and the face, so a tap on either part of a pair acts
	 * the same.
	 */
	public final void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.group_member_item, this, true);
		usernameText=(TextView)findViewById(R.id.group_member_item_tx_name);
		statusView = (ImageView)findViewById(R.id.group_member_item_img_status);
		faceImg = (ImageView)findViewById(R.id.group_member_item_img_face);
		identityText = (TextView)findViewById(R.id.group_member_item_tx_identity);
		deletelayout = (LinearLayout)findViewById(R.id.btn_delete_layout);
		namelayout = (LinearLayout)findViewById(R.id.group_member_item_identity_layout);
		deleteIcon=(Button)findViewById(R.id.friendgroup_item_btn_delete);
		userInfnOnClickListerer = new UserInfoOnClickListeren(mcontext);
		deleteOnClickListeren = new GroupMemberDeleteOnClickListeren(mcontext);
		deletelayout.setOnClickListener(deleteOnClickListeren);
		deleteIcon.setOnClickListener(deleteOnClickListeren);
		namelayout.setOnClickListener(userInfnOnClickListerer);
		faceImg.setOnClickListener(userInfnOnClickListerer);
	}
	
	/**
	 * 讨论组(多人会话)内成员列表中名称
	 * @param groupMember
	 * @param oapUser
	 */
	public final void setUserName(OapUser groupMember,OapUser oapUser){
		// Uses the cached user's comment when the cache has the user, and otherwise the member's
		// own nickname. For a type 3 member with a nonzero class id and a course name that is not
		// empty or the text "null", the course name is appended in brackets. For example, comment
		// "Li" and course "Math" give the filtered "Li" followed by "[Math]".
		if (oapUser!= null){
			if (groupMember.getType() == 3){//班级成员
				// Reads the field fid rather than the member's id, so initComponentValue must
				// assign fid before calling this.
				String course_name=ClassRelationCache.getInstance().get(fid, groupMember.getClassid());
				if(groupMember.getClassid()!=0&&course_name!=null  && !"".equals(course_name) && !"null".equals(course_name)){
					usernameText.setText(StringUtils.getFliteStr(oapUser.getComment()) + "[" + course_name + "]");
				}else{
					usernameText.setText(StringUtils.getFliteStr(oapUser.getComment()));
				}
			}else{
				usernameText.setText(StringUtils.getFliteStr(oapUser.getComment()));
			}
		}else{
			usernameText.setText(StringUtils.getFliteStr(groupMember.getNickname()));
		}
	}
	
	/**
	 * isShowFlag allows the delete control to appear, and isScrollIng swaps the avatar load for
	 * the bundled default face.
	 */
	public final void initComponentValue(AbsGroup groupInfo,OapUser groupMember,boolean isShowFlag,int member_size,boolean isScrollIng){
		// The listeners outlive each bind, so they are repointed at this member every time; the
		// delete listener also gets the group id and the key prefix from the constructor.
		fid = groupMember.getFid();
		userInfnOnClickListerer.setFid(fid);
		deleteOnClickListeren.setFid(fid, groupInfo.getGID(), mGroupkeypre);
		// A member who is the logged-in user takes the name from the bound account's username
		// instead of the user cache, with the same course-name suffix rule as setUserName.
		if(fid != ApplicationVariable.INSTANCE.getOapUid()){
			OapUser oapUser = UserCacheManager.getInstance().getUser(fid);	
			setUserName(groupMember,oapUser);
		}else{
			if(groupMember.getType()==3){//班级成员
				String course_name = ClassRelationCache.getInstance().get(fid,groupMember.getClassid());
				if(groupMember.getClassid()!=0 && course_name!=null && !"".equals(course_name) && !"null".equals(course_name)){
					usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()) + "["+course_name+"]");
				}else{
					usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()));
				}	
			}else{
				usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()));
			}
		}
		
		// While scrolling, the default drawable is decoded synchronously instead of starting an
		// avatar load.
		if(!isScrollIng){
			HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid),faceImg);
		}else{
			faceImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.face_default));
		}
		
		
		// 3 means creator, 2 manager and 1 anyone else, as computed by getGrade.
		int flag = getGrade(groupInfo,groupMember.getFid());
		switch(flag){
			case 2://管理员
				identityText.setVisibility(View.VISIBLE);
				identityText.setText(R.string.club_manager);
				// A manager row offers delete only when delete mode is on and the row is not the
				// logged-in user.
				if(fid!=ApplicationVariable.INSTANCE.getOapUid() && isShowFlag){
					deletelayout.setVisibility(View.VISIBLE);
				}else{
					deletelayout.setVisibility(View.GONE);
				}
				break;
			// The creator's row hides the delete control even when isShowFlag is true.
			case 3://群主不能删除
				identityText.setVisibility(View.VISIBLE);
				identityText.setText(R.string.group_leader);
				deletelayout.setVisibility(View.GONE);
				break;
			default://普通成员							
				
				// For ordinary members, the delete control's visibility depends only on
				// isShowFlag.
				if(isShowFlag){
					deletelayout.setVisibility(View.VISIBLE);
				}else{
					deletelayout.setVisibility(View.GONE);
				}
				identityText.setVisibility(View.GONE);
				// Clearing the text as well as hiding it means a reused row keeps no role text
				// from an earlier member.
				identityText.setText("");
				break;
		}//end of switch
		
	}

	/**
	 * 初始化控件信息
	 * @param groupInfo
	 * @param groupMember 成员对象
	 */
	public final void initComponentValue(AbsGroup groupInfo,OapUser groupMember){
		// Leaves the delete listener and the delete control's visibility as they were. The avatar
		// id comes from the cached user, from the user cache's lookup, or from the bound account,
		// depending on the branch.
		fid = groupMember.getFid();
		userInfnOnClickListerer.setFid(fid);
		//----------------名称显示-----------------//
		if(fid != ApplicationVariable.INSTANCE.getOapUid()){
			OapUser oapUser = UserCacheManager.getInstance().getUser(fid);	
			setUserName(groupMember,oapUser);
			// Like setUserName, this handles a user missing from the cache.
			if (oapUser != null) {
				HeadImageLoader.displayImage(fid, oapUser.getSysavatar(), faceImg);
			} else {
				HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);
			}
		}else{
			if(groupMember.getType()==3){//班级成员
				String course_name = ClassRelationCache.getInstance().get(fid,groupMember.getClassid());
				if(groupMember.getClassid()!=0 && course_name!=null && !"".equals(course_name) && !"null".equals(course_name)){
					usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()) + "["+course_name+"]");
				}else{
					usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()));
				}	
			}else{
				usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()));
			}
			// The logged-in user's avatar comes from the bound account rather than from
			// UserCacheManager.
			HeadImageLoader.displayImage(fid, ApplicationVariable.INSTANCE.getIUser().getBindUser().getSysavatar(),faceImg);
		}
		//----------------身份显示-----------------//
		int flag = getGrade(groupInfo,groupMember.getFid());
		switch(flag){
			case 2://管理员
				identityText.setVisibility(View.VISIBLE);
				identityText.setText(R.string.club_manager);
				break;
			case 3://群主
				identityText.setVisibility(View.VISIBLE);
				identityText.setText(R.string.group_leader);
				break;
			default://普通成员
				identityText.setVisibility(View.GONE);
				identityText.setText("");
				break;
		}
	}
	
	
	
	/**
	 * 获得用户在群组中的角色
	 * @param groupInfo
	 * @param fid
	 * @return 1表示不是管理员，3表示群主 ，2表示管理员
	 */
	private int getGrade(AbsGroup groupInfo,long fid){
		// The creator check is reached only when isManager is true. For example, a fid equal to
		// getCreatorID gives 3 only if OapGroupPro also reports it as a manager, and 1 otherwise.
		if(OapGroupPro.getInstance().isManager(groupInfo, fid)){//若是管理员，再判断是不是群主
			if(fid==groupInfo.getCreatorID()){//若是群主
				return 3;
			}else{//若不是群主
				return 2;
			}
		}
		return 1;
	}
	
}
