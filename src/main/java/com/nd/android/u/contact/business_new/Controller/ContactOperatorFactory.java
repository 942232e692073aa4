/*
 * Hands out shared operators for organizations, groups and friend groups, and chains background
 * loads. Its constructor registers two loader observers with LoaderSubjectImpl. When an
 * organization load finishes for the logged-in user, one observer starts a group fetch; when a
 * group load finishes, the other starts a unit-contact fetch. The three operators are static
 * fields created lazily under the lock of the single, eagerly built instance, so every caller of
 * getInstance() gets the same operator objects.
 */
package com.nd.android.u.contact.business_new.Controller;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.contact.business.backgroundRable.ObtainUnitRable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IFriendGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IOrganizationLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupLoaderObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IOrgLoaderObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.LoaderSubjectImpl;
import com.nd.android.u.contact.business_new.ProcesssImpl.FriendGroupOperatorImpl;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupOperatorImpl;
import com.nd.android.u.contact.business_new.ProcesssImpl.OrganizationOperatorImpl;
import com.nd.android.u.contact.business_new.rable.newObtainGroupRable;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;

public class ContactOperatorFactory {
	// 组织
	private static IOrganizationOperator mOrg = null;
	// 群组
	private static IGroupOperator mGroup = null;
	// 好友分组
	private static IFriendGroupOperator mFriendGroup = null;
	/**
	 * Built when the class loads, so both observers are registered before any caller asks for an
	 * operator.
	 */
	private static ContactOperatorFactory instance = new ContactOperatorFactory();
	private IGroupLoaderObserver obsGroup = null;
	private IOrgLoaderObserver obsOrg = null;

	/**
	 * Each construction adds its own observer pair to LoaderSubjectImpl; the fields start null, so
	 * both observers are always created here.
	 */
	public ContactOperatorFactory() {
		if (obsGroup == null) {
			obsGroup = new IGroupLoaderObserver() {
				@Override
				public void onGroupChanged(long uid, int nType) {
					switch (nType) {
					// Only codes 32001 and 32002 for the logged-in user start the fetch, and only
					// while getObtainUnitContact() is not 3; every other code is ignored.
					case 32001:
					case 32002:
						// 群组加载结束后获取常用单位联系人
						if (uid == ApplicationVariable.INSTANCE.getOapUid()
								&& SysParam.getInstance().getObtainUnitContact() != 3) {
							NdExecutors.getCachedThreadPool()
							        .execute(new ObtainUnitRable(false, ApplicationVariable.INSTANCE.getOapUid()));
						}
						break;
					default:
						break;
					}

				}
			};
		}

		if (obsOrg == null) {
			obsOrg = new IOrgLoaderObserver() {
				@Override
				public void onOrgChanged(long uid, int nType) {
					switch (nType) {
					case 33001:
					// Besides the user and getObtainGroup() checks, a group fetch also needs the
					// network check to pass, and it runs on the background pool rather than the
					// cached pool used above.
					case 33002:
						if (uid == ApplicationVariable.INSTANCE.getOapUid()
								&& SysParam.getInstance().getObtainGroup() != 3
								&& NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
							NdExecutors.getBackgroundThreadPool().execute(
									new newObtainGroupRable(true, ApplicationVariable.INSTANCE.getOapUid()));
						}
						break;
					default:
						break;
					}

				}
			};
		}

		LoaderSubjectImpl.getInstance().addGroupLoaderObserver(obsGroup);
		LoaderSubjectImpl.getInstance().addOrgLoaderObserver(obsOrg);
	}

	public synchronized static ContactOperatorFactory getInstance() {
		return instance;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (obsGroup != null) {
			LoaderSubjectImpl.getInstance().removeGroupLoaderObserver(obsGroup);
			obsGroup = null;
		}
		if (obsOrg != null) {
			LoaderSubjectImpl.getInstance().removeOrgLoaderObserver(obsOrg);
			obsOrg = null;
		}
	}

	/**
	 * 获取好友分组操作器
	 * @return
	 */
	public synchronized IFriendGroupOperator getFriendGroupOperator() {
		// Created once and reused; synchronized keeps two threads from each building their own
		// operator.
		if (mFriendGroup == null) {
			mFriendGroup = new FriendGroupOperatorImpl();
		}

		return mFriendGroup;
	}

	/**
	 * 获取组织操作器
	 * @param loader 组织加载器
	 * @return
	 */
	public synchronized IOrganizationOperator getOrganizationOperator(IOrganizationLoader loader) {
		// The loader is applied only on the first call; later calls return the cached operator
		// with that first loader and ignore their argument.
		if (mOrg == null) {
			mOrg = new OrganizationOperatorImpl();
			mOrg.setOrgLoader(loader);
		}
		return mOrg;
	}

	/**
	 * 获取群体操作器
	 * @param loader 群体加载器
	 * @return
	 */
	public synchronized IGroupOperator getGroupOperator(IGroupLoader loader) {
		// Same caching as getOrganizationOperator: any group loader passed after the first call is
		// ignored.
		if (mGroup == null) {
			mGroup = new GroupOperatorImpl();
			mGroup.setGroupLoader(loader);
		}
		return mGroup;
	}

}
