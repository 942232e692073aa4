/*
 * Contract for the links between classes and members, identified by classId, fid, type and
 * courseId. searchClassRelation is overloaded to look up all links, or links by class, by class
 * and type, by member, or by member, class and course.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.OapClassRelation;
import java.util.List;

public interface OapClassRelationDao {

	public boolean deleteClassRelation(int mClassId);

	public boolean deleteClassRelation();

	public boolean deleteClassRelation(int mClassId, int cType);

	public long insertClassRelation(OapClassRelation ocr);

	public long insertClassRelation(List<OapClassRelation> ocrList);

	public boolean isExists(int classId, long fid, int type, int courseId);

	public List<OapClassRelation> searchClassRelation();

	public List<OapClassRelation> searchClassRelation(int classId, int type);

	public void updateClassRelation(OapClassRelation ocr);

	public OapClassRelation searchClassRelation(long fid, int classid, int courseid);

	public String getClassRelationCourseName(long fid, int classid);

	public List<OapClassRelation> searchClassRelation(long fid);

	public int getCountClassRelationByType(int classId, int type);

	public List<OapClassRelation> searchClassRelation(int classId);
}
