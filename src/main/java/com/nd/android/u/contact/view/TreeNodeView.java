/*
 * Renders one row of a contact tree, showing each TreeNode either as a collapsible group header
 * (unit, department, class or virtual node) or as a user row. Both kinds live in one inflated
 * layout, and the unused section is set to GONE. The view is built once with a checkbox module and
 * then rebound by calling setNode for each node; setNode picks the indent and content by node type
 * and keeps the node for later clicks. In depart module a checkbox click toggles the node and
 * sends a broadcast, while in user module it goes to the listener given to
 * setCheckOnClickListener.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.ClassRelationCache;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.dataStructure.VirtualNode;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.listener.CheckBoxOnClickListener;
import com.nd.android.u.contact.listener.TreeNodeStatusObserverListeren;
import com.nd.android.u.contact.listener.UserInfoOnClickListeren;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.commonInterface.contact.OapUser;

public class TreeNodeView extends LinearLayout implements View.OnClickListener {
	/**
	 * 不需要复选框
	 */
	public static final int CHECKBOXMODULE_NONE = 0;
	/**
	 * 有用户的复选框
	 */
	public static final int CHECKBOXMODULE_USER = 1;
	/**
	 * 有组、部门的复选框，同时有用户的复选框
	 */
	public static final int CHECKBOXMODULE_DEPART = 2;
	/**
	 * Indent step per tree level: a group header at level 3 gets 3 * 20 = 60 pixels of left
	 * padding, and a user row at the same level gets 40 because it uses level minus one.
	 */
	private final int PADDINGLEFT = 20;

	private Context mContext;

	private ViewGroup groupLayout;

	private TextView titleText, onLineText, groupPromptText;

	private ViewGroup userLayout;

	private TextView usernameText, activeText;

	private ImageView expandView, faceImg;
	private ViewGroup faceLayout;

	private OapDepart depart;
	private int paddingleft = 0;
	private UserInfoOnClickListeren userInfnOnClickListerer;
	/**
	 * Copied from the node in setNode; together with the node's expanded state it decides whether
	 * the loading prompt under a row shows.
	 */
	private boolean loaderFlag = false;

	private int mPosition;

	private TreeNode node;

	/**
	 * Group id read only in user module under the alternate product configuration, to disable the
	 * checkbox of users already related to that group; it must be set before setNode to affect the
	 * row.
	 */
	private long gid;

	private int module = 0;

	private CheckBox groupCheckBox;
	public CheckBox userCheckBox;
	private boolean ischeck = false;

	private boolean mDisplay = true;

	public void setGid(long gid) {
		this.gid = gid;
	}

	/**
	 * Created only in depart module; setNode hands it each new node, so a click acts on the node
	 * currently shown.
	 */
	private MyOnCheckBoxOnClickListener checkBoxOnClickListener;

	/**
	 * 节点的复选框选择时的自定义回调函数
	 * 
	 * @param _onClickListener
	 */
	public final void setCheckOnClickListener(CheckBoxOnClickListener _onClickListener) {
		// Invoked from onClick only in user module, because only that module routes user checkbox
		// clicks to this view.
		onClickListener = _onClickListener;
	}

	/**
	 * 复选框点击时的回调监听类
	 */
	private CheckBoxOnClickListener onClickListener;

	public TreeNodeView(Context context, int checkBoxModule) {
		super(context);
		mContext = context;
		module = checkBoxModule;

		// getView reads module, so module must be assigned first.
		getView();
	}

	public TreeNodeView(Context context, int checkBoxModule, BaseAdapter adapter) {
		super(context);
		mContext = context;
		module = checkBoxModule;

		getView();
	}

	public TreeNodeView(Context context, AttributeSet attrs, int checkBoxModule) {
		super(context, attrs);
		mContext = context;
		module = checkBoxModule;
		getView();
	}

	/**
	 * 通过布局文件获得布局对象，并初始化相应的组件。因为每次调用的组件都是同一个，布局也只有一个，所以对于组件的处理都是在setOapUnit和setOapDept和setUser
	 * 中
	 */
	private void getView() {

		// The alternate product configuration inflates its own layout, whose user checkbox has a
		// different id; the other widgets share ids across both layouts.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			LayoutInflater.from(mContext).inflate(R.layout.xy_treenode, this, true);
			userCheckBox = (CheckBox) findViewById(R.id.xy_treenode_user_item_cb);
		} else {
			LayoutInflater.from(mContext).inflate(R.layout.treenode, this, true);
			userCheckBox = (CheckBox) findViewById(R.id.treenode_user_item_cb);
		}

		groupLayout = (ViewGroup) findViewById(R.id.treenode_item_group);
		titleText = (TextView) findViewById(R.id.treenode_group_item_text_title);
		onLineText = (TextView) findViewById(R.id.treenode_group_item_text_count);
		expandView = (ImageView) findViewById(R.id.treenode_group_item_img_expand);

		userLayout = (ViewGroup) findViewById(R.id.user_item_layout);
		usernameText = (TextView) findViewById(R.id.user_item_tx_name);
		activeText = (TextView) findViewById(R.id.user_item_tx_description);
		faceImg = (ImageView) findViewById(R.id.user_item_img_face);
		faceLayout = (ViewGroup) findViewById(R.id.user_img_layout);

		userInfnOnClickListerer = new UserInfoOnClickListeren(mContext);
		faceImg.setOnClickListener(userInfnOnClickListerer);
		faceLayout.setOnClickListener(userInfnOnClickListerer);

		groupPromptText = (TextView) findViewById(R.id.treenode_group_tx_prompt);

		groupCheckBox = (CheckBox) findViewById(R.id.treenode_group_item_cb);
		// The module branches below settle the final visibility of both checkboxes and which
		// listener handles their clicks.
		userCheckBox.setVisibility(VISIBLE);
		// Depart module shows both boxes and routes both to one shared listener, which acts on the
		// current node whichever box was clicked.
		if (this.module == CHECKBOXMODULE_DEPART) {
			groupCheckBox.setVisibility(VISIBLE);
			userCheckBox.setVisibility(VISIBLE);

			checkBoxOnClickListener = new MyOnCheckBoxOnClickListener();
			groupCheckBox.setOnClickListener(checkBoxOnClickListener);
			userCheckBox.setOnClickListener(checkBoxOnClickListener);
		} else if (this.module == CHECKBOXMODULE_USER) {
			groupCheckBox.setVisibility(GONE);
			userCheckBox.setVisibility(VISIBLE);
			userCheckBox.setOnClickListener(this);
		} else {
			groupCheckBox.setVisibility(GONE);
			userCheckBox.setVisibility(GONE);
		}
	}

	/**
	 * Needs node to be set, which is why it is only called from setNode after the node is stored.
	 */
	public final void setExpand() {
		if (!node.isExpanded()) {
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				expandView.setBackgroundResource(R.drawable.xy_normal);
			} else {
				expandView.setBackgroundResource(R.drawable.normal);
			}
		} else {
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				expandView.setBackgroundResource(R.drawable.xy_expand);
			} else {
				expandView.setBackgroundResource(R.drawable.expand);
			}
		}
	}

	/**
	 * 因为每次调用的组件都是同一个，布局也只有一个，所以setNode方法提供了代码的入口
	 * 对于组、部门和用户的处理都是交给setOapUnit和setOapDept和setUser来处理
	 * 
	 * @param _node
	 */
	public final void setNode(TreeNode _node) {
		// Shows the node with display on and no work id suffix for duplicate names.
		setNode(_node, true, false);
	}

	/**
	 * 因为每次调用的组件都是同一个，布局也只有一个，所以setNode方法提供了代码的入口
	 * 对于组、部门和用户的处理都是交给setOapUnit和setOapDept和setUser来处理
	 * 
	 * @param _node
	 * @param display
	 * @param bDuplicate
	 *            是否出现重名用户, true时，跟随用户名出现其域账号
	 */
	public final void setNode(TreeNode _node, boolean display, boolean bDuplicate) {
		mDisplay = display;

		// A null node hides all sections and leaves the stored node, listener and checkbox states
		// untouched.
		if (_node == null) {
			groupLayout.setVisibility(GONE);
			userLayout.setVisibility(GONE);
			groupPromptText.setVisibility(GONE);
		} else {
			this.node = _node;

			this.loaderFlag = _node.isLoaderFlag();

			if (this.checkBoxOnClickListener != null) {
				this.checkBoxOnClickListener.setTreeNode(node);
			}

			// By the setter each branch calls: 0 is a unit, 1 a department, 2 a user, 3 a class
			// and 4 a virtual node; any other value hides both sections but leaves the loading
			// prompt as it was.
			switch (node.getType()) {
			case 0:
				paddingleft = node.getLevel() * PADDINGLEFT;
				setExpand();
				setOapUnit(node.getUnit());
				break;
			case 1:
				paddingleft = node.getLevel() * PADDINGLEFT;
				setOapDept(node.getDepart());
				setExpand();
				break;
			case 2:
				// User rows indent one level less than headers, e.g. level 2 gives 20 pixels
				// instead of 40.
				paddingleft = (node.getLevel() - 1) * PADDINGLEFT;
				setUser(node.getFid(), node.getClassid(), bDuplicate);
				break;
			case 3:
				paddingleft = node.getLevel() * PADDINGLEFT;
				setExpand();
				setOapClass(node.getOapClass());
				break;
			case 4:
				paddingleft = node.getLevel() * PADDINGLEFT;
				setExpand();
				setVirtualNode(node.getVirtualNode());
				break;
			default:
				groupLayout.setVisibility(GONE);
				userLayout.setVisibility(GONE);
				break;
			}
		}
	}

	private void setVirtualNode(VirtualNode virtualNode) {
		groupLayout.setVisibility(VISIBLE);
		userLayout.setVisibility(GONE);

		groupLayout.setPadding(paddingleft, 0, 0, 0);
		titleText.setText(StringUtils.getFliteStr(virtualNode.getName()));
		// Count is shown padded in parentheses, e.g. "( 12 )".
		onLineText.setText("( " + this.node.getCount() + " )");

		// Only status 1 checks the group box; every other status value unchecks it.
		if (node.getNodeStatus() == 1) {
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}

		showLoading();
	}

	/**
	 * The prompt appears only while the node is both expanded and flagged as loading.
	 */
	private void showLoading() {
		if (loaderFlag && this.node.isExpanded()) {
			groupPromptText.setVisibility(VISIBLE);
		} else {
			groupPromptText.setVisibility(GONE);
		}
	}

	private void setOapUnit(OapUnit unit) {
		groupLayout.setVisibility(VISIBLE);
		userLayout.setVisibility(GONE);
		groupLayout.setPadding(paddingleft, 0, 0, 0);
		// The alternate product configuration shows a fixed string resource as the title instead
		// of the unit's own name.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			titleText.setText(StringUtils.getFliteStr(mContext.getResources().getString(R.string.staff)));
		} else {
			titleText.setText(StringUtils.getFliteStr(unit.getName()));
		}
		onLineText.setText("( " + this.node.getCount() + " )");

		if (node.getNodeStatus() == 1) {
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}

		showLoading();
	}

	private void setOapClass(OapClass oapClass) {
		groupLayout.setVisibility(VISIBLE);
		userLayout.setVisibility(GONE);
		groupLayout.setPadding(paddingleft, 0, 0, 0);
		titleText.setText(StringUtils.getFliteStr(oapClass.getClassname()));
		onLineText.setText("( " + this.node.getCount() + " )");

		if (node.getNodeStatus() == 1) {
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}

		showLoading();
	}

	private void setOapDept(OapDepart dept) {
		groupLayout.setVisibility(VISIBLE);
		userLayout.setVisibility(GONE);
		groupLayout.setPadding(paddingleft, 0, 0, 0);
		this.depart = dept;
		onLineText.setText("( " + this.node.getCount() + " )");

		titleText.setText(StringUtils.getFliteStr(depart.getDeptname()));

		if (node.getNodeStatus() == 1) {
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}

		showLoading();
	}

	/**
	 * The signed-in user is read from ApplicationVariable; any other user comes from the memory
	 * cache, falling back to the database and caching a found result. Afterwards the checkbox
	 * state is rebuilt from the module's selection store.
	 */
	private void setUser(long fid, int classid, boolean bDuplicate) {
		groupLayout.setVisibility(GONE);
		userLayout.setVisibility(VISIBLE);

		faceLayout.setPadding(paddingleft, 0, 0, 0);
		userInfnOnClickListerer.setFid(fid);

		// The own row's checkbox is disabled, but in user module it is re-enabled further down.
		if ((fid == ApplicationVariable.INSTANCE.getOapUid())) {
			userCheckBox.setEnabled(false);

			if (ApplicationVariable.INSTANCE.getIUser() != null) {
				String course_name = ClassRelationCache.getInstance().get(fid, classid);

				// Suffix rule: a nonzero class with a usable course name appends the node count as
				// "( n )"; otherwise managers get the counsellor label, and duplicates get the
				// work id, e.g. "Name(workid)".
				if (classid == 0 || course_name == null || "".equals(course_name) || "null".equals(course_name)) {
					if (node.getIsManager()) {
						usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser()
								.getUsername())
								+ "(" + mContext.getResources().getString(R.string.counsellor) + ")");
					} else {
						if (!bDuplicate) {
							usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser()
									.getUsername()));
						} else {
							usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser()
								.getUsername() + "(" + ApplicationVariable.INSTANCE.getIUser().getBindUser().getWorkid() + ")"));
						}
					}
				} else {
					usernameText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()) + "( "
							+ this.node.getCount() + " )");
				}

				// The signature line is hidden when the filtered signature is empty.
				if (TextUtils.isEmpty(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getSignature())))
					activeText.setVisibility(GONE);
				else
					activeText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getSignature()));

				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
					faceImg.setBackgroundResource(R.drawable.trans);
					HeadImageLoader.displayCircleImage(fid, (byte) 3, faceImg,
							HeadImageLoader.mFaceCircleDisplayOptions);
				} else {
					HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);

				}
			}
		} else {
			userCheckBox.setEnabled(true);
			OapUser user = UserCacheManager.getInstance().getUser(fid);
			if (null == user) {
				
				// Cache miss: reads the database, and only a non-null result is put into the
				// cache.
				user = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(fid);
				
				if (null != user) {
					UserCacheManager.getInstance().putCache(fid, user);
				}
			}
			if (user != null) {
				String course_name = ClassRelationCache.getInstance().get(fid, classid);

				if (classid == 0 || course_name == null || "".equals(course_name) || "null".equals(course_name)) {
					if (node.getIsManager()) {
						usernameText.setText(StringUtils.getFliteStr(user.getUserName()) + "("
								+ mContext.getResources().getString(R.string.counsellor) + ")");
					} else {
						if (!bDuplicate) {
							usernameText.setText(StringUtils.getFliteStr(user.getUserName()));
						} else {
							usernameText.setText(StringUtils.getFliteStr(user.getUserName() + "(" + user.getWorkid() + ")"));
						}
					}
				} else {
					usernameText.setText(StringUtils.getFliteStr(user.getUserName()) + "( " + this.node.getCount() + " )");
				}

				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
					faceImg.setBackgroundResource(R.drawable.trans);
					HeadImageLoader.displayCircleImage(fid, (byte) 3, faceImg,
							HeadImageLoader.mFaceCircleDisplayOptions);
				} else {
					HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);

				}

				// Only users whose isactive is 1 show their signature; all others hide the line.
				if (user.getIsactive() == 1) {
					activeText.setText(StringUtils.getFliteStr(user.getSignature()));
					activeText.setVisibility(VISIBLE);
				} else {
					activeText.setVisibility(GONE);
				}
			} else {
				// With no user record anywhere, the row shows the numeric fid as its name and
				// hides the signature.
				usernameText.setText("" + fid);
				activeText.setText("");
				HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);
				activeText.setVisibility(GONE);
			}
		}

		// Check state comes from shared stores rather than the view, because the view is rebound
		// to other nodes: depart module asks TreeNodeStatusObserverListeren and user module asks
		// SelectedMemberQueue, both keyed by the node's fid.
		if (CHECKBOXMODULE_DEPART == this.module) {
			if (TreeNodeStatusObserverListeren.contains(node.getFid())) {
				userCheckBox.setChecked(true);
			} else {
				userCheckBox.setChecked(false);
			}
		} else if (CHECKBOXMODULE_USER == this.module) {
			userCheckBox.setTag(Long.valueOf(fid));
			// This re-enables the own-user row in user module; only the group check below can
			// disable it again.
			userCheckBox.setEnabled(true);
			if (SelectedMemberQueue.getInstance().isContians(node.getFid())) {
				userCheckBox.setChecked(true);
			} else {
				userCheckBox.setChecked(false);
			}

			// Under the alternate product configuration, users who already have a relation with
			// group gid cannot be selected.
			if ((Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)) {
				OapGroupRelationDao dao = ContactDaoFactory.getImpl(OapGroupRelationDao.class);
				boolean res = dao.isExists(gid, fid);
				if (res == true) {
					userCheckBox.setEnabled(false);
				}
			}
		}

		showLoading();
	}

	/**
	 * 设置当前视图在控件中的位置
	 * 
	 * @param position
	 */

	public final void setPosition(int position) {
		mPosition = position;
	}

	public final int getPosition() {
		return mPosition;
	}

	public final int getCheckBoxModule() {
		return module;
	}

	/**
	 * 设置复选框使用的模块
	 * 
	 * @param checkBoxModule
	 *            CHECKBOXMODULE_NONE , CHECKBOXMODULE_USER , CHECKBOXMODULE_DEPART
	 */
	public final void setCheckBoxModule(int checkBoxModule) {
		// Only the stored value changes; visibility and listeners set in getView stay, and setUser
		// uses the new value on its next run.
		this.module = checkBoxModule;
	}

	public final boolean isIscheck() {
		return ischeck;
	}

	public final void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	@Override
	public final void onClick(View v) {
		// Both ids are checked because each layout gives the user checkbox its own id.
		if (v.getId() == R.id.treenode_user_item_cb || v.getId() == R.id.xy_treenode_user_item_cb) {
			if (onClickListener != null) {
				onClickListener.onClick(this.node.getFid(), userCheckBox);
			}
		}
	}

	/**
	 * Acts on the node last passed to setTreeNode: it toggles that node's checked state, then
	 * sends the process-complete notification with code 635.
	 */
	class MyOnCheckBoxOnClickListener implements OnClickListener {
		TreeNode treeNode;

		public MyOnCheckBoxOnClickListener() {

		}

		public MyOnCheckBoxOnClickListener(TreeNode _treeNode) {
			treeNode = _treeNode;
		}

		public void setTreeNode(TreeNode _treeNode) {
			treeNode = _treeNode;
		}

		public void onClick(View v) {
			// 切换节点的选中状态
			treeNode.toggleChecked();

			// 发送处理完成通知
			SendBroadcastMsg.getInstance().sendNotifyProcessComplete(635);
		}
	};

}
