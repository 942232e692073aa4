/*
 * Exercises each contact DAO against the signed-in user's database. Each test gets DAOs from
 * ContactDaoFactory, inserts rows and reads them back through the DAOs' search methods. Several
 * tests check that storing a row again replaces it by its key without adding a row or dropping a
 * neighbour. signIn is shared with other test classes: it points ApplicationVariable at the
 * Robolectric application and installs an IGetUserInfo for user 100 of unit 5, and those classes
 * call it before touching a DAO. tearDown closes NDDatabase after each test.
 */
package com.nd.android.u.contact.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.PassportPhoto;
import com.nd.android.u.contact.dataStructure.VersionInfo;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each contact DAO writes to the user's contact database and reads the rows back.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

	/** A signed-in user 100 of unit 5. */
	public static void signIn() {
		ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
		final BindUser bindUser = new BindUser();
		bindUser.setUnitid(5);
		// IGetUserInfo is answered by a dynamic proxy. Only the four methods matched by name
		// return fixed values, and every other call falls to the default branch.
		ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(
				IGetUserInfo.class.getClassLoader(), new Class<?>[] { IGetUserInfo.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					// Each boxed answer must match the method's declared return type. A proxy
					// unboxes a primitive result and throws ClassCastException when the box is of
					// the wrong type.
					case "getOapUid": return 100L;
					case "getBindUser": return bindUser;
					case "getOapUnitId": return 5;
					case "getType": return 1;
					default:
						// For any other primitive return type, reading element 0 of a new
						// one-element array of that type yields its zero value (0, false, '\0'),
						// while void and object types get null. Returning null for a primitive
						// would make the proxy throw NullPointerException.
						Class<?> r = method.getReturnType();
						return r.isPrimitive() && r != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(r, 1), 0) : null;
					}
				}));
	}

	@Before
	public void setUp() {
		signIn();
	}

	@After
	public void tearDown() {
		NDDatabase.getInstance().close();
	}

	@Test
	public void friendGroupsAndTheirFriends() {
		OapFriendGroupDao groupDao = ContactDaoFactory.getImpl(OapFriendGroupDao.class);
		// There are two groups, fgid 3 and 4, and three friends: 21 and 22 in group 3 and 23 in
		// group 4. The search for group 3 therefore returns 2.
		groupDao.insertFriendGroup(new OapFriendGroup(100, 3, "同学"));
		groupDao.insertFriendGroup(new OapFriendGroup(100, 4, "同事"));
		FriendRelationDao relationDao = ContactDaoFactory.getImpl(FriendRelationDao.class);
		relationDao.insertFriendRelation(new FriendRelation(100, 21, 3, "老同学"));
		relationDao.insertFriendRelation(new FriendRelation(100, 22, 3, ""));
		relationDao.insertFriendRelation(new FriendRelation(100, 23, 4, ""));

		assertEquals(2, groupDao.searchFriendGroups().size());
		assertEquals("同事", groupDao.searchFriendGroupByFgid(4).getName());
		List<FriendRelation> inClassmates = relationDao.searchFriendRelation(3);
		assertEquals(2, inClassmates.size());
		// The lookup by fid returns the friend's group and the note passed as the fourth
		// constructor argument, which getNode reads back.
		FriendRelation first = relationDao.searchFriendRelationByFid(21);
		assertEquals(3, first.getFgid());
		assertEquals("老同学", first.getNode());

		// Deleting by group 3 removes friends 21 and 22 only, so friend 23 in group 4 must still
		// exist.
		relationDao.deleteFriendRelationByGroup(3);
		assertTrue(relationDao.searchFriendRelation(3).isEmpty());
		assertTrue(relationDao.isExists(23));
	}

	@Test
	public void classMembersAndCourses() {
		OapClassRelationDao dao = ContactDaoFactory.getImpl(OapClassRelationDao.class);
		OapClassRelation teacher = new OapClassRelation();
		teacher.setClassid(8);
		teacher.setFid(31);
		// Type 1 rows carry a course and type 2 rows carry a student id. searchClassRelation(8, 2)
		// filters by class and type, so only the student comes back, and the count for type 1 is
		// 1.
		teacher.setType(1);
		teacher.setCourseid(2);
		teacher.setCourse_name("数学");
		dao.insertClassRelation(teacher);
		OapClassRelation student = new OapClassRelation();
		student.setClassid(8);
		student.setFid(32);
		student.setType(2);
		student.setStudentId("s32");
		dao.insertClassRelation(student);

		List<OapClassRelation> students = dao.searchClassRelation(8, 2);
		assertEquals(1, students.size());
		assertEquals("s32", students.get(0).getStudentId());
		assertEquals("数学", dao.getClassRelationCourseName(31, 8));
		assertEquals(1, dao.getCountClassRelationByType(8, 1));

		// The JM class relations sit in a separate DAO, and here they are searched by fid, passed
		// as a long.
		OapJMClassRelationDao jmDao = ContactDaoFactory.getImpl(OapJMClassRelationDao.class);
		OapJMClassRelation member = new OapJMClassRelation();
		member.setClassid(9);
		member.setFid(41);
		member.setUserver(3);
		jmDao.insertClassRelation(member);
		List<OapJMClassRelation> members = jmDao.searchClassRelation(41L);
		assertEquals(1, members.size());
		assertEquals(9, members.get(0).getClassid());
		assertEquals(3, members.get(0).getUserver());
	}

	@Test
	public void aTeacherOfTwoCoursesKeepsBothWhenSyncedAgain() {
		OapClassRelationDao dao = ContactDaoFactory.getImpl(OapClassRelationDao.class);
		OapClassRelation math = new OapClassRelation();
		math.setClassid(8);
		math.setFid(31);
		math.setType(1);
		math.setCourseid(2);
		math.setCourse_name("数学");
		dao.insertClassRelation(math);
		OapClassRelation chinese = new OapClassRelation();
		chinese.setClassid(8);
		chinese.setFid(31);
		chinese.setType(1);
		chinese.setCourseid(3);
		chinese.setCourse_name("语文");
		dao.insertClassRelation(chinese);

		// Storing the math row a second time must leave both courses of teacher 31 in class 8. The
		// test therefore expects rows to be keyed by course too, not only by class and fid.
		dao.insertClassRelation(math);

		// The courses are compared as a set because the test does not fix the search order.
		Set<String> courses = new HashSet<String>();
		for (OapClassRelation course : dao.searchClassRelation(8, 1)) {
			courses.add(course.getCourse_name());
		}
		assertEquals(new HashSet<String>(Arrays.asList("数学", "语文")), courses);
	}

	@Test
	public void unitsVersionsAndPassportPhotos() {
		// The unit is kept in the signed-in user's own row, so that row comes first.
		BindUser me = new BindUser();
		me.setUid(100);
		me.setUsername("张三");
		ContactDaoFactory.getImpl(UserInfoDao.class).insertUserInfo(me);
		OapUnitDao unitDao = ContactDaoFactory.getImpl(OapUnitDao.class);
		OapUnit unit = new OapUnit();
		unit.setUid(100);
		unit.setUnitid(5);
		unit.setUnitcode("u5");
		unit.setLevel(1);
		unit.setSeq(2);
		unit.setUserCount(30);
		unitDao.insertUnit(unit);
		// searchUnitByLevel(1) finds the unit by its level, and searcheUnitUsercount reads the
		// stored count of 30 back by unit id.
		List<OapUnit> firstLevel = unitDao.searchUnitByLevel(1);
		assertEquals(1, firstLevel.size());
		assertEquals("u5", firstLevel.get(0).getUnitcode());
		assertEquals(30, unitDao.searcheUnitUsercount(5));
		assertEquals("张三", ContactDaoFactory.getImpl(UserInfoDao.class).findUserInfo().getUsername());

		VersionDao versionDao = ContactDaoFactory.getImpl(VersionDao.class);
		VersionInfo version = new VersionInfo();
		version.setOrgver(1);
		version.setClassver(2);
		version.setUserver(3);
		// findVersion takes no key and reads back the single stored version, here with classver 2.
		versionDao.insertVersion(version);
		assertEquals(2, versionDao.findVersion().getClassver());

		PassportPhotoDao photoDao = ContactDaoFactory.getImpl(PassportPhotoDao.class);
		PassportPhoto photo = new PassportPhoto();
		photo.uid = 51;
		photo.url = "old";
		// Storing uid 51 twice replaces the row, so the second url and updateTime are read back. A
		// uid never stored gives null rather than an empty photo.
		photoDao.insertPassportPhoto(photo);
		photo.url = "new";
		photo.updateTime = 9;
		photoDao.insertPassportPhoto(photo);
		PassportPhoto read = photoDao.findPassportPhoto(51);
		assertEquals("new", read.url);
		assertEquals(9, read.updateTime);
		assertNull(photoDao.findPassportPhoto(52));
	}

	@Test
	public void aTransferredGroupMakesTheNewOwnerItsOwnerAndMeAMember() {
		OapGroup group = new OapGroup();
		group.setUid(100);
		group.setGid(7);
		group.setCreatorid(100);
		// Group 7 starts with creator 100. The relations give user 100 grade 3 and user 44 grade
		// 1.
		ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
		OapGroupRelationDao relationDao = ContactDaoFactory.getImpl(OapGroupRelationDao.class);
		relationDao.insertGroupRelation(relation(100, 3));
		relationDao.insertGroupRelation(relation(44, 1));

		// tranferGroupProLocal(7, 44) works on local rows: the creator becomes 44 and the grades
		// swap. Afterwards 44 holds 3 and every other member, here 100, holds 1.
		SynOapGroupPro.getInstance().tranferGroupProLocal(7, 44);

		assertEquals(44, ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(7).getCreatorid());
		for (OapGroupRelation stored : relationDao.searchGroupRelations(7, 0)) {
			assertEquals(stored.getFid() == 44 ? 3 : 1, stored.getGrade());
		}
	}

	@Test
	public void aMemberOfTwoClassesKeepsBothWhenOneIsStoredAgain() {
		OapJMClassRelationDao jmDao = ContactDaoFactory.getImpl(OapJMClassRelationDao.class);
		// Fid 41 is stored in class 9 with userver 3, in class 10, and in class 9 again with
		// userver 4. The map keyed by class keeps 2 entries, with class 9 at the later value 4, so
		// storing again replaces the row by class and fid and leaves class 10 alone.
		jmDao.insertClassRelation(jmMember(9, 41, 3));
		jmDao.insertClassRelation(jmMember(10, 41, 3));
		jmDao.insertClassRelation(jmMember(9, 41, 4));

		java.util.Map<Integer, Integer> userverByClass = new java.util.HashMap<Integer, Integer>();
		for (OapJMClassRelation stored : jmDao.searchClassRelation(41L)) {
			userverByClass.put(stored.getClassid(), stored.getUserver());
		}
		assertEquals(2, userverByClass.size());
		assertEquals(Integer.valueOf(4), userverByClass.get(9));
		assertEquals(Integer.valueOf(3), userverByClass.get(10));
	}

	private static OapJMClassRelation jmMember(int classid, long fid, int userver) {
		OapJMClassRelation member = new OapJMClassRelation();
		member.setClassid(classid);
		member.setFid(fid);
		member.setUserver(userver);
		return member;
	}

	@Test
	public void aChangedProfileIsStored() {
		BindUser me = new BindUser();
		me.setUid(100);
		me.setUsername("张三");
		UserInfoDao dao = ContactDaoFactory.getImpl(UserInfoDao.class);
		dao.insertUserInfo(me);
		me.setUsername("张小三");

		// updateUserInfo returns true when the row is written, and findUserInfo then reads back
		// the changed name.
		assertTrue(dao.updateUserInfo(me));
		assertEquals("张小三", dao.findUserInfo().getUsername());
	}

	@Test
	public void aSearchFindsAStudentWithoutAWorkId() {
		OapUser student = new OapUser();
		student.setFid(42);
		student.setUsername("林晓");
		student.setStudentid("s42");
		// The student has a studentid but no work id set.
		ContactDaoFactory.getImpl(OapUserDao.class).insertUser(student);

		// A search on the first character of the name finds the user, and getWorkid on the result
		// answers with the student id s42.
		List<SearchContract> found = ContactDaoFactory.getImpl(OapUserDao.class).getUsersByKey("林");
		assertEquals(1, found.size());
		assertEquals("s42", found.get(0).getWorkid());
	}

	/**
	 * Every relation is for user 100 in group 7, matching the group that the transfer test
	 * inserts.
	 */
	private static OapGroupRelation relation(long fid, int grade) {
		OapGroupRelation relation = new OapGroupRelation();
		relation.setUid(100);
		relation.setGid(7);
		relation.setFid(fid);
		relation.setGrade(grade);
		return relation;
	}
}
