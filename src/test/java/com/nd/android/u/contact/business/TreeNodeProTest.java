/*
 * Exercises TreeNodePro.buildUnit and buildStudendClassesNode against a seeded local database.
 * setUp signs in, stores a user info row and unit 5 for uid 100, two departments with preset user
 * counts 7 and 3, and two active members whose spell1 values set their order. Each test passes an
 * empty row list and a Node-to-TreeNode map, then reads rows from the list and counts from the
 * map. The flags vary whether the unit node is expanded and whether member rows are added, and the
 * database is closed after each test.
 */
package com.nd.android.u.contact.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dataStructure.Node;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The organisation tree is built from the unit, its departments and its members in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeNodeProTest {

	@Before
	public void setUp() {
		// signIn runs before any DAO is fetched; every row seeded below is owned by uid 100.
		ContactDaoTest.signIn();
		BindUser me = new BindUser();
		me.setUid(100);
		ContactDaoFactory.getImpl(UserInfoDao.class).insertUserInfo(me);
		OapUnit unit = new OapUnit();
		unit.setUid(100);
		unit.setUnitid(5);
		unit.setLevel(1);
		ContactDaoFactory.getImpl(OapUnitDao.class).insertUnit(unit);
		// Department user counts are stored on the rows rather than derived from members; the unit
		// total later adds them to the two members, 7 + 3 + 2 = 12.
		depart(51, 7);
		depart(52, 3);
		member(31, "zhang");
		member(32, "li");
	}

	@After
	public void tearDown() {
		NDDatabase.getInstance().close();
	}

	/**
	 * Every department belongs to uid 100 and unit 5 and is named "d" plus its id, so 51 becomes
	 * "d51".
	 */
	private static void depart(int deptid, int users) {
		OapDepart depart = new OapDepart();
		depart.setUid(100);
		depart.setUnitid(5);
		depart.setDeptid(deptid);
		depart.setDeptname("d" + deptid);
		depart.setNodeUsercount(users);
		ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(depart);
	}

	private static void member(long fid, String spell) {
		member(fid, spell, 1);
	}

	/**
	 * A member needs two rows: the unit relation putting fid into unit 5, and the user record
	 * whose spell1 orders it and whose isactive flag, 1 by default, decides whether it sorts among
	 * the active members.
	 */
	private static void member(long fid, String spell, int active) {
		OapUnitRelation relation = new OapUnitRelation();
		relation.setUid(100);
		relation.setFid(fid);
		relation.setUnitid(5);
		ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(relation);
		OapUser user = new OapUser();
		user.setUid(100);
		user.setFid(fid);
		user.setUsername(spell);
		user.setSpell1(spell);
		user.setIsactive(active);
		ContactDaoFactory.getImpl(OapUserDao.class).insertUser(user);
	}

	@Test
	public void unitListsItsDepartmentsThenItsMembersByNameAndCountsEveryone() {
		List<Node> rows = new ArrayList<Node>();
		Map<Node, TreeNode> cache = new HashMap<Node, TreeNode>();
		// The expected layout is the unit row at index 0, departments at 1 and 2, and members at 3
		// and 4.
		TreeNodePro.getInstance().buildUnit(rows, 100, 0, true, cache, true);

		assertEquals(5, rows.size());
		assertEquals(TreeNode.OAPUNITNODETYPE, rows.get(0).getType());
		assertEquals(5, rows.get(0).getUnitid());
		HashMap<Integer, Integer> departUsers = new HashMap<Integer, Integer>();
		// The two departments may come in either order, so their counts are gathered into a map
		// keyed by deptid instead of checked by position.
		for (Node row : rows.subList(1, 3)) {
			assertEquals(TreeNode.OAPDEPARTNODETYPE, row.getType());
			assertEquals(1, cache.get(row).getLevel());
			departUsers.put(row.getDeptid(), cache.get(row).getUserCount());
		}
		assertEquals(Integer.valueOf(7), departUsers.get(51));
		assertEquals(Integer.valueOf(3), departUsers.get(52));
		assertEquals(TreeNode.OAPUSERNODETYPE, rows.get(3).getType());
		// "li" sorts before "zhang", so fid 32 comes ahead of fid 31 although it was inserted
		// later.
		assertEquals(32, rows.get(3).getFid());
		assertEquals(31, rows.get(4).getFid());
		TreeNode unitNode = cache.get(rows.get(0));
		assertTrue(unitNode.isExpanded());
		assertEquals(7 + 3 + 2, unitNode.getUserCount());
	}

	@Test
	public void inactiveMembersComeAfterActiveOnes() {
		// "an" would sort first by name, but with isactive 0 it must land last, at index 5 behind
		// both active members.
		member(33, "an", 0);
		List<Node> rows = new ArrayList<Node>();
		TreeNodePro.getInstance().buildUnit(rows, 100, 0, false, new HashMap<Node, TreeNode>(), true);

		assertEquals(6, rows.size());
		assertEquals(32, rows.get(3).getFid());
		assertEquals(31, rows.get(4).getFid());
		assertEquals(33, rows.get(5).getFid());
	}

	@Test
	public void membersOnlyCountWhenNotLoaded() {
		List<Node> rows = new ArrayList<Node>();
		Map<Node, TreeNode> cache = new HashMap<Node, TreeNode>();
		// With the last argument false no member rows are added, giving 1 unit + 2 departments = 3
		// rows, yet the unit count still includes the two members: 7 + 3 + 2 = 12.
		TreeNodePro.getInstance().buildUnit(rows, 100, 0, true, cache, false);

		assertEquals(3, rows.size());
		assertEquals(12, cache.get(rows.get(0)).getUserCount());
	}

	@Test
	public void expandedStudentGroupListsItsOnlyStudent() {
		OapClassRelation relation = new OapClassRelation();
		relation.setUid(100);
		relation.setClassid(9);
		relation.setFid(31);
		// The relation puts fid 31 in class 9 with type 2, the relation the student-class builder
		// is expected to list.
		relation.setType(2);
		ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(relation);
		Map<Node, TreeNode> cache = new HashMap<Node, TreeNode>();
		// The first build goes into a throwaway list only to fill the cache; the second, sharing
		// that cache, is the one checked, so the test covers building when the class node is
		// already cached.
		TreeNodePro.getInstance().buildStudendClassesNode(new ArrayList<Node>(), new TreeNode(), 9, true, false, cache);
		List<Node> rows = new ArrayList<Node>();
		TreeNodePro.getInstance().buildStudendClassesNode(rows, new TreeNode(), 9, true, false, cache);

		// Two rows are expected: the class node first, then its single student, fid 31.
		assertEquals(2, rows.size());
		assertEquals(31, rows.get(1).getFid());
	}
}
