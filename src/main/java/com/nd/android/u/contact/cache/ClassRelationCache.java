/*
 * Process-wide map from a (fid, class id) pair to a course-name string, filled lazily from
 * OapClassRelationDao. get() caches only non-empty database results, so a pair with no course hits
 * the database on every call.
 */
package com.nd.android.u.contact.cache;

import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;

import java.util.HashMap;
import java.util.Map;

public final class ClassRelationCache {
	private static Map<Node, String> mCache = new HashMap<Node, String>();
	private static ClassRelationCache instance = new ClassRelationCache();

	private ClassRelationCache() {
	}

	public static ClassRelationCache getInstance() {
		return instance;
	}

	public void put(long fid, int classId, String courseName) {
		Node _node = new Node(fid, classId);
		String _cache = mCache.get(_node);
		if (_cache != null && !"".equals(_cache)) {
			// Names are appended, not replaced. For example, put(5, 2, "Math") then put(5, 2,
			// "Art") stores "Math,Art", and repeating a name repeats it.
			courseName = _cache + "," + courseName;
		}

		mCache.put(_node, courseName);
	}

	public String get(long fid, int classId) {
		Node _node = new Node(fid, classId);
		if (mCache.containsKey(_node)) {
			return mCache.get(_node);
		} else {
			String _courseName = ContactDaoFactory.getImpl(
					OapClassRelationDao.class).getClassRelationCourseName(fid,
					classId);
			if (_courseName != null && !"".equals(_courseName)) {
				mCache.put(new Node(fid, classId), _courseName);
				return _courseName;
			} else {
				return null;
			}
		}
	}

	public void clear() {
		mCache.clear();
	}
}
