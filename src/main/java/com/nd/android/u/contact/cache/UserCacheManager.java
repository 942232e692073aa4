/*
 * Process-wide cache of OapUser records keyed by fid, layered over OapUserDao and the OAP server.
 * Lookups check the map, then the database; on a miss the fid is queued for the single GetUserTask
 * thread. That thread fetches each user with safeGet and posts a Params event, which the EventBus
 * delivers to onEventMainThread. That method hands the user to the callback stored for the fid in
 * mCallbackMap. get() returns a placeholder at once on a miss, while synGetUser() blocks on the
 * server. The login user is built from BindUser.
 */
package com.nd.android.u.contact.cache;

import com.common.android.utils.StringUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserCacheManager {
	private static final String TAG = "UserCacheManager";

	public final static String EXTRA_USER_FID = "extra_user_fid";
	public final static String EXTRA_USER = "extra_user";

	/**
	 * Written both by callers and by GetUserTask through safeGet, hence the synchronized wrapper.
	 */
	private static Map<Long, OapUser> mCache = Collections
			.synchronizedMap(new HashMap<Long, OapUser>());
	private static UserCacheManager instance = new UserCacheManager();
	/**
	 * Fids waiting for a server fetch. put() blocks the caller once 50 are waiting.
	 */
	private BlockingQueue<Long> mUserList = new ArrayBlockingQueue<Long>(50);
	/**
	 * An entry marks a pending fetch for that fid, even when its callback is null. It stops the
	 * fid being queued again until onEventMainThread removes it.
	 */
	private HashMap<Long, ProfileUserCacheCallback> mCallbackMap = new HashMap<Long, ProfileUserCacheCallback>();
	/**
	 * A Thread cannot be restarted, so doGetUser replaces it with a new instance after it
	 * terminates.
	 */
	private GetUserTask mTask = new GetUserTask();

	private UserCacheManager() {
		// Registers only for Params events, which the EventBus routes to onEventMainThread.
		EventBus.getDefault().register(this, Params.class);
	}

	public static UserCacheManager getInstance() {
		return instance;
	}

	public OapUser getUser(long fid) {
		return get(fid, null);
	}

	public String getUserComment(long fid) {
		OapUser user = getUser(fid);
		if (user != null) {
			return user.getComment();
		}
		// Falls back to the fid as text. For example, fid 1024 gives "1024".
		return "" + fid;
	}

	/**
	 * 该用户是否能显示名称和头像
	 * 
	 * @param fid
	 * @return
	 */
	public boolean containUser(long fid) {
		if (fid == ApplicationVariable.INSTANCE.getOapUid()) {
			// 自己是可以showname 和 show icon的
			return true;
		}

		if (mCache.containsKey(fid)) {
			OapUser _user = mCache.get(fid);
			// 能够showname和show icon的前提是fid！=0并且不为空
			if (_user != null && _user.getFid() == fid) {
				return true;
			}
		}

		OapUser _user = ContactDaoFactory
				.getImpl(OapUserDao.class).findOapUser(fid);
		if (_user != null && _user.getFid() == fid) {
			// 如果用户数据库中存在则将该用户放入缓存中，下次就直接从缓存中取了
			putCache(fid, _user);
			return true;
		}
		return false;
	}

	public void getUserFormServer(long fid, ProfileUserCacheCallback callback) {
		// Only the first callback for a fid is kept. Calls made while a fetch is pending are
		// ignored, and their callbacks never fire.
		if (!mCallbackMap.containsKey(fid)) {
			mCallbackMap.put(fid, callback);

			doGetUser(fid);
		}
	}

	public OapUser get(long fid, ProfileUserCacheCallback callback) {
		if (fid == ApplicationVariable.INSTANCE.getOapUid()) {
			return getCurrentUser();
		}
		OapUser _user = null;
		// A cached entry counts only if its fid matches the key; otherwise the lookup falls
		// through to the database.
		if (mCache.containsKey(fid)) {
			_user = mCache.get(fid);
			if (_user != null && _user.getFid() == fid) {
				return _user;
			}
		}

		_user = ContactDaoFactory.getImpl(OapUserDao.class)
				.findOapUser(fid);
		if (_user != null && _user.getFid() == fid) {
			// 如果用户数据库中存在则将该用户放入缓存中，下次就直接从缓存中取了
			putCache(fid, _user);
		} else {
			if (!mCallbackMap.containsKey(fid)) {
				mCallbackMap.put(fid, callback);

				// 去Oap服务器找
				doGetUser(fid);
			}

			// 用户信息无效时,创建默认用户信息
			if (_user == null || _user.getUid() == 0 || _user.getFid() == 0) {
				_user = new OapUser();
				_user.setUid(ApplicationVariable.INSTANCE.getOapUid());
				_user.setFid(fid);
				_user.setIsactive(1);
				_user.setUsername("" + fid);
			}
		}
		return _user;
	}

	public OapUser synGetUser(long fid) {
		if (fid == ApplicationVariable.INSTANCE.getOapUid()) {
			return getCurrentUser();
		}
		OapUser _user = null;
		if (mCache.containsKey(fid)) {
			_user = mCache.get(fid);
			if (_user != null && _user.getFid() == fid) {
				return _user;
			}
		}

		_user = ContactDaoFactory.getImpl(OapUserDao.class)
				.findOapUser(fid);
		if (_user != null && _user.getFid() == fid) {
			// 如果用户数据库中存在则将该用户放入缓存中，下次就直接从缓存中取了
			putCache(fid, _user);
		} else {
			// Runs both server requests on the calling thread.
			_user = safeGet(fid);
		}
		return _user;
	}

	/**
	 * 获取当前登录用户的信息
	 * 
	 * @return
	 */
	private OapUser getCurrentUser() {
		long _currentUid = ApplicationVariable.INSTANCE.getOapUid();
		BindUser _bindUser = ApplicationVariable.INSTANCE.getIUser()
				.getBindUser();
		OapUser _currentUser = null;
		// Without a BindUser, an uncached stub is returned whose username is the uid as text.
		if (_bindUser == null) {
			_currentUser = new OapUser();
			_currentUser.setUid(_currentUid);
			_currentUser.setUsername("" + _currentUid);
		} else {
			// A cached entry is reused, so fields from earlier fetches remain; only the fields set
			// below are overwritten from BindUser.
			if (mCache.containsKey(_currentUid)) {
				_currentUser = mCache.get(_currentUid);
			} else {
				_currentUser = new OapUser();

				_currentUser.setUid(_bindUser.getUid());
				_currentUser.setUnitid(_bindUser.getUnitid());
				_currentUser.setUnitName(_bindUser.getUsername());

				_currentUser.setUsername(_bindUser.getUsername());
				_currentUser.setWorkid(_bindUser.getWorkid());

				_currentUser.setType(_bindUser.getType());
				_currentUser.setFid(_bindUser.getUid());
			}

			// 不同的，以登录所得到的为准
			_currentUser.setAddress(_bindUser.getAddr());
			_currentUser.setBirthday(_bindUser.getBirthday());
			_currentUser.setBlood(_bindUser.getBlood());
			_currentUser.setDescription(_bindUser.getDescription());
			_currentUser.setDuty(_bindUser.getDuty());
			_currentUser.setEmail(_bindUser.getEmail());
			_currentUser.setFax(_bindUser.getFax());
			try {
				// Gender is applied only when it is non-empty and numeric: "1" sets 1, while
				// "male" leaves it unchanged. Parsing failures are printed, not thrown.
				if (_bindUser.getGender() != null && !""
						.equals(_bindUser.getGender())) {
					if (StringUtils.isNumeric(_bindUser.getGender())) {
						_currentUser
								.setGender(Integer.valueOf(_bindUser.getGender()));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Error er) {
				er.printStackTrace();
			}
			_currentUser.setJoindate(_bindUser.getJoindate());
			_currentUser.setMobilehone(_bindUser.getMobilephone());
			_currentUser.setNickname(_bindUser.getNickname());
			_currentUser.setPostcode(_bindUser.getPostcode());
			_currentUser.setSignature(_bindUser.getSignature());
			_currentUser.setSite(_bindUser.getSite());
			_currentUser.setSysavatar(_bindUser.getSysavatar());
			_currentUser.setTelephone(_bindUser.getTelephone());
			_currentUser.setUap_uid(_bindUser.getUap_uid());

			// Caching under the login uid sends later calls down the containsKey branch.
			putCache(_currentUid, _currentUser);
		}

		return _currentUser;
	}

	private void putFId(long fid) throws InterruptedException {
		if (mUserList == null) {
			return;
		}
		// A fid already waiting is not added twice.
		if (!mUserList.contains(fid)) {
			mUserList.put(fid);
		}

	}

	private void doGetUser(long fid) {
		// A fid of -1 is not queued, but the worker is still started if needed.
		if (fid != -1) {
			try {
				putFId(fid);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// NEW means the worker was never started, and TERMINATED means it has exited and needs a
		// fresh thread. A running or waiting worker takes the fid from the queue itself.
		Thread.State _state = mTask.getState();
		try {
			if (Thread.State.NEW == _state) {
				mTask.start();
			} else if (Thread.State.TERMINATED == _state) {
				mTask = new GetUserTask();
				mTask.start();
			}
		} catch (RuntimeException rte) {
			rte.printStackTrace();
		}

	}

	private class GetUserTask extends Thread {
		/**
		 * Poll wait in milliseconds.
		 */
		private static final int TIMEOUT = 5;
		long fid;
		private volatile boolean mTaskTerminated = false;
		OapUser user = null;

		@Override
		public void run() {
			while (!mTaskTerminated) {
				try {
					fid = mUserList.poll(TIMEOUT, TimeUnit.MILLISECONDS);
					user = safeGet(fid);
					// Posts the "UPDATE_NEW_FANS_FACE" string event for other subscribers, then
					// the Params event for the pending callback.
					EventBus.getDefault().post("UPDATE_NEW_FANS_FACE");
					Params _params = new Params();
					_params.mFid = fid;
					_params.mUser = user;
					EventBus.getDefault().post(_params);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RuntimeException rte) {
					rte.printStackTrace();
				} finally {
					// The loop ends after any pass that leaves the queue empty. A fid queued later
					// is handled by the new thread that doGetUser starts.
					if (mUserList.size() <= 0) {
						mTaskTerminated = true;
					}
				}
			}
			return;
		}
	}

	// 同步方式向服务器获取用户信息
	public OapUser safeGet(long fid) {
		// Fetches base info, then extended info, into a fresh user. Other exception types
		// propagate to the caller.
		OapUser _user = new OapUser();

		boolean _errorByBase = false;
		boolean _errorByExt = false;
		try {
			JSONObject jobj = ContactOapComFactory.getInstance()
					.getOapUserCom().getSupportUserInfo(fid);
			_user.setUid(ApplicationVariable.INSTANCE.getOapUid());
			_user.initBaseInfo(jobj);
		} catch (HttpException e) {
			e.printStackTrace();
			_errorByBase = true;
			// A 404 returns at once with uid -1, skipping the extended request, the cache and the
			// database.
			if (e.getStatusCode() == 404) {
				_user.setUid(-1);
				return _user;
			}
		}

		try {

			JSONArray jsonarray = ContactOapComFactory.getInstance()
					.getOapUserCom().getSupportUserInfoExt(fid);
			if (null != jsonarray && jsonarray.length() > 0) {
				JSONObject jobj = jsonarray.getJSONObject(0); // 第一个就是该用户信息
				if (_user != null) {
					_user.initExtInfo(jobj);
				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
			_errorByExt = true;
		} catch (JSONException e) {
			e.printStackTrace();
			_errorByExt = true;
		}

		// 若base和ext数据都获取失败，则不更新缓存和数据库
		if (!_errorByBase || !_errorByExt) {
			putCache(fid, _user);
			// 存入数据库
			ContactDaoFactory.getImpl(OapUserDao.class).insertUser(_user);
			// 如果fid!=用户id的
			if (_user != null && _user.getFid() != fid) {
				_user.setFid(fid);
				_user.setUsername(fid + "");
			}
		}
		return _user;
	}

	public void putCache(long fid, OapUser user) {
		synchronized (mCache) {
			mCache.put(fid, user);
		}
	}

	public void putCache(List<OapUser> userList) {
		if (userList != null) {
			for (OapUser user : userList) {
				// Each user is keyed by its own getFid().
				putCache(user.getFid(), user);
			}
		}
	}

	public void putCacheByOapUnitRelation(List<OapUnitRelation> lstRelationList) {
		if (lstRelationList != null) {
			for (OapUnitRelation user : lstRelationList) {
				// getUser is called only for its side effects: it warms the cache from the
				// database or queues a server fetch. Its return value is discarded.
				getUser(user.getFid());
			}
		}
	}

	public void putCacheByOapJMClassRelation(
			List<OapJMClassRelation> lstRelationList) {
		if (lstRelationList != null) {
			for (OapJMClassRelation user : lstRelationList) {
				getUser(user.getFid());
			}
		}
	}

	public void clear() {
		mCache.clear();
	}

	public static int getSysAvatarId(long fid) {
		// Stays -1 only when the login user has no BindUser or getUser returns null.
		int nSysAvatarId = -1;
		if (fid == ApplicationVariable.INSTANCE.getOapUid()) {
			BindUser bindUser = ApplicationVariable.INSTANCE.getIUser()
					.getBindUser();
			if (bindUser != null) {
				nSysAvatarId = bindUser.getSysavatar();
			}
		} else {
			OapUser user = UserCacheManager.getInstance().getUser(fid);
			if (user != null) {
				nSysAvatarId = user.getSysavatar();
			}
		}
		return nSysAvatarId;
	}

	/**
	 * Event payload passed from GetUserTask to onEventMainThread.
	 */
	private static class Params {
		private long mFid;
		private OapUser mUser;
	}

	public void onEventMainThread(Params params) {
		if (params != null && params.mUser != null) {
			// The entry is removed before refresh, so the fid can be requested again. A null user
			// leaves the entry in place, so later requests for that fid are not queued.
			ProfileUserCacheCallback callback = mCallbackMap.get(params.mFid);
			mCallbackMap.remove(params.mFid);
			if (callback != null) {
				callback.refresh(params.mUser);
			}
		}
	}
}
