/*
 * Seeds unit 5 of the signed-in user with three departments and two people through the contact
 * DAOs, then walks XYOrgLoader's tree from the root down and checks the order, node types and head
 * counts it builds. setUp signs in before any DAO is fetched, and tearDown closes NDDatabase after
 * each test. children is the one way into the loader: it passes a parent (null for the root) and a
 * list that the loader fills, and it asserts that the loader reported success.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The organisation page's tree for a staff member: the unit at the top, then departments in their order
 * before the people directly in them, each department with its head count.
 */
@RunWith(RobolectricTestRunner.class)
public class XYOrgLoaderTest {

	@Before
	public void setUp() {
		ContactDaoTest.signIn();
		// Departments 51 and 52 both sit at the top (parent 0). 52 has seq 1 and 51 has seq 2, so
		// ordering by seq should list 52 first even though it is inserted second.
		depart(51, 0, 2, "教务处", 7);
		depart(52, 0, 1, "后勤处", 3);
		// Department 53 hangs under 51, and the subdepartment test reaches it by opening 51.
		depart(53, 51, 1, "教研室", 4);
		// Person 31 has department 0, so it is listed among the unit's own people. Person 32
		// belongs to department 51.
		member(31, 0, "张老师");
		member(32, 51, "李老师");
	}

	@After
	public void tearDown() {
		NDDatabase.getInstance().close();
	}

	/**
	 * Every department is stored for user 100 and unit 5, the ids signIn sets up, so the loader
	 * finds them. The user count is stored as given, and getAbsUsercount reports it back:
	 * department 52 has no seeded people, yet the test expects 3.
	 */
	private static void depart(int deptid, int parentid, int seq, String name, int users) {
		OapDepart depart = new OapDepart();
		depart.setUid(100);
		depart.setUnitid(5);
		depart.setDeptid(deptid);
		depart.setParentid(parentid);
		depart.setSeq(seq);
		depart.setDeptname(name);
		depart.setUserCount(users);
		ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(depart);
	}

	/**
	 * A person needs two rows: the unit relation places fid in a department, and the user row
	 * carries the name that the tree node shows.
	 */
	private static void member(long fid, int deptid, String name) {
		OapUnitRelation relation = new OapUnitRelation();
		relation.setUid(100);
		relation.setFid(fid);
		relation.setUnitid(5);
		relation.setDeptid(deptid);
		ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(relation);
		OapUser user = new OapUser();
		user.setUid(100);
		user.setFid(fid);
		user.setUnitid(5);
		user.setUsername(name);
		ContactDaoFactory.getImpl(OapUserDao.class).insertUser(user);
	}

	private static List<AbsNodeData> children(AbsNodeData parent) {
		List<AbsNodeData> nodes = new ArrayList<AbsNodeData>();
		// The test fails here if getChildlList returns false, so callers only ever get lists from
		// a load that reported success.
		assertTrue(XYOrgLoader.getInstance().getChildlList(parent, nodes));
		return nodes;
	}

	@Test
	public void staffSeeTheUnitAloneWhenTheirClassesHaveNobody() {
		// The expected root count of 2 equals the number of seeded people. The stored counts of
		// the top departments would sum to 10.
		List<AbsNodeData> roots = children(null);
		assertEquals(1, roots.size());
		assertEquals(-12, roots.get(0).getType());
		assertEquals(2, roots.get(0).getAbsUsercount());
	}

	@Test
	public void theUnitListsItsTopDepartmentsInOrderThenItsOwnPeople() {
		// Opening the root gives 3 nodes: the two top departments by seq (52, then 51), then
		// person 31. Department 53 and person 32 stay out because they sit under 51.
		List<AbsNodeData> nodes = children(children(null).get(0));
		assertEquals(3, nodes.size());
		assertEquals("后勤处", nodes.get(0).getName());
		assertEquals(-1, nodes.get(0).getType());
		assertEquals(3, nodes.get(0).getAbsUsercount());
		assertEquals("教务处", nodes.get(1).getName());
		assertEquals(7, nodes.get(1).getAbsUsercount());
		assertEquals(-4, nodes.get(2).getType());
		assertEquals(31, nodes.get(2).getNode_id());
		assertEquals("张老师", nodes.get(2).getName());
	}

	@Test
	public void aDepartmentSyncedAgainLeavesAnotherUnitsDepartmentOfTheSameId() {
		OapDepart library = new OapDepart();
		library.setUid(100);
		library.setUnitid(6);
		library.setDeptid(52);
		library.setDeptname("图书馆");
		ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(library);

		// Storing department 52 again for unit 5 must replace only unit 5's row. Unit 6's
		// department with the same deptid 52 is expected to survive, so rows are told apart by
		// unit as well as by deptid.
		depart(52, 0, 1, "后勤处", 3);

		// Unit 5 still has exactly its two top departments after the re-insert, so the replacement
		// added no duplicate.
		assertEquals(2, ContactDaoFactory.getImpl(OapDepartDao.class).searchDeparts(5, 0).size());
		List<OapDepart> other = ContactDaoFactory.getImpl(OapDepartDao.class).searchDeparts(6, 0);
		assertEquals(1, other.size());
		assertEquals("图书馆", other.get(0).getDeptname());
	}

	@Test
	public void aDepartmentListsItsSubdepartmentsThenItsPeople() {
		// Index 1 of the unit's children is department 51, because 52 sorts first by seq.
		AbsNodeData office = children(children(null).get(0)).get(1);
		List<AbsNodeData> nodes = children(office);
		// Department 51 lists subdepartment 53 before person 32, the same departments-then-people
		// order the unit uses.
		assertEquals(2, nodes.size());
		assertEquals("教研室", nodes.get(0).getName());
		assertEquals(4, nodes.get(0).getAbsUsercount());
		assertEquals(32, nodes.get(1).getNode_id());
	}
}
