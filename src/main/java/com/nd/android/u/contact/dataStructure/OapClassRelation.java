/*
 * Mutable link between a class id and a member id, with the member's role and optional course and
 * student fields. It is filled through setters or converted from a split-class relation.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 班级成员关系（uu_classrelation）；type 1 老师、2 学生、3 家长
 */
public class OapClassRelation {
	private long uid;
	private int classid;
	private long fid;
	private int type;
	private int courseid;
	private String course_name;
	/**
	 * studentId is a String, while fid is a long.
	 */
	private String studentId;
	private String studentName;

	public OapClassRelation() {
	}

	/**
	 * 由分班成员关系转换，类型为学生
	 */
	public OapClassRelation(OapJMClassRelation relation) {
		classid = relation.getClassid();
		fid = relation.getFid();
		type = 2;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCourseid() {
		return courseid;
	}

	public void setCourseid(int courseid) {
		this.courseid = courseid;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
}
