/*
 * Loads class and academic structure data through OapJMClassSupportCom requests and maps the JSON
 * replies onto VersionInfo, Skeleton, JMClass, OapJMClass, JMClassUpdateInfos and OapUser objects.
 * getClassCache reads a snapshot with version numbers and a skeleton list, and hands each
 * skeleton's nested "classes" arrays to a recursive walk that builds the class tree. The other
 * readers turn one reply array into a list, return an empty list when the reply or the array is
 * missing, and let JSONException reach the caller. getClassByFid chains two requests, and
 * editStudentInfo sends a profile edit built from an OapUser.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapJMClassSupportCom;
import com.nd.android.u.contact.dataStructure.JMClass;
import com.nd.android.u.contact.dataStructure.JMClassUpdateInfos;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.Skeleton;
import com.nd.android.u.contact.dataStructure.VersionInfo;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教务圈和班级操作的接口
 */
public class OapJMClassCom extends OapJMClassSupportCom {
	String TAG = "OapJMClassCom";

	/**
	 * Returns null when the snapshot request for ver gives no reply. The three version numbers are
	 * always set from a reply, and the skeleton list stays null when "skeleton" is absent.
	 */
	public VersionInfo getClassCache(int ver) throws HttpException {
		VersionInfo versionInfo = null;
		JSONObject json = getSupportSnapshotver(ver);
		if(json!=null)
		{
			//获取版本信息
			versionInfo = new VersionInfo();
			versionInfo.setClassver(JSONUtils.getInt(json, "classver"));
			versionInfo.setOrgver(JSONUtils.getInt(json, "orgver"));
			versionInfo.setUserver(JSONUtils.getInt(json, "userver"));
			
			//获取骨架列表
			JSONArray json_array = JSONUtils.getJSONArray(json, "skeleton");
			List<Skeleton> skeletonList = null;
			if (json_array != null) {
				skeletonList = new ArrayList<Skeleton>();
				int len = json_array.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonTemp;
					try {
						jsonTemp = json_array.getJSONObject(i);
						if(jsonTemp!=null)
						{
							//骨架基本信息
							Skeleton skeleton = new Skeleton();
							skeleton.setId(JSONUtils.getInt(jsonTemp, "id"));
							skeleton.setPid(JSONUtils.getInt(jsonTemp, "pid"));
							
							// Each uid in the "uids" array is copied into an int array of the same
							// length.
							JSONArray uidJsons = JSONUtils.getJSONArray(jsonTemp, "uids");
							int[] uids = new int[uidJsons.length()];
							for(int l=0;l<uids.length;l++)
								uids[l] = uidJsons.getInt(l);
							skeleton.setUids(uids);
							// The skeleton is added before its classes are parsed, so a
							// JSONException in the recursion leaves it in the list without
							// classes; the error is printed and the next skeleton is read.
							skeletonList.add(skeleton);
							
							//递归赋值
							List<JMClass> classList = new ArrayList<JMClass>();
							initRecursionSkeletonValue(classList, jsonTemp);
							skeleton.setClasses(classList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}
			versionInfo.setSkeletons(skeletonList);
			
		}
		return versionInfo;
	}
	
	/**
	 * Walks the nested "classes" arrays. Each class at a level is added to classList with its own
	 * subtree.
	 */
	private void initRecursionSkeletonValue(List<JMClass> classList,JSONObject json) throws JSONException
	{
		if(json!=null)
		{
			JSONArray json_array = JSONUtils.getJSONArray(json, "classes");
			if(json_array!=null)
			{
				JMClass lastJmClass=null;
				for(int j=0;j<json_array.length();j++)
				{
					JSONObject temp = json_array.getJSONObject(j);
					if(temp!=null)
					{
						lastJmClass = new JMClass(temp);
						
					}
					// Each child's own "classes" array is parsed into a fresh list and attached
					// before the child is added, so the tree is built depth first.
					List<JMClass> classTempList = new ArrayList<JMClass>();
					initRecursionSkeletonValue(classTempList, temp);
					lastJmClass.setClasses(classTempList);
					classList.add(lastJmClass);
				}
			}
			
		}
	}
	
	/**
	 * Returns the classes for classid, or an empty list when the reply or its "classes" array is
	 * missing; a bad entry throws JSONException to the caller.
	 */
	public List<OapJMClass> getOapJMClasses(String classid) throws HttpException, JSONException{
		List<OapJMClass> classList = new ArrayList<OapJMClass>();
		JSONObject jSONObjectTemp = getSupportClassInfos(classid);
		if(jSONObjectTemp!=null)
		{
			JSONUtils.getInt(jSONObjectTemp, "total");
			JSONArray jsonArray = JSONUtils.getJSONArray(jSONObjectTemp, "classes");
			if(jsonArray==null||jsonArray.length()==0)
				return classList;
			int len = jsonArray.length();
			for(int i=0;i<len;i++)
			{
				JSONObject temp = jsonArray.getJSONObject(i);
				OapJMClass oapJMClass = new OapJMClass(temp);
				classList.add(oapJMClass);
			}
		}
		return classList;
	}
	
	/**
	 * Fetches one page of students for classid, using the given page, size and uids filter.
	 */
	public List<OapUser> getStudentlist(int classid,int page,int size,String uids) throws HttpException, JSONException{
		List<OapUser> list = new ArrayList<OapUser>();
		JSONObject jSONObjectTemp = getSupportStudentlist(classid,page,size,uids);
		if(jSONObjectTemp!=null)
		{
			JSONUtils.getInt(jSONObjectTemp, "total");
			JSONArray jsonArray = JSONUtils.getJSONArray(jSONObjectTemp, "students");
			if(jsonArray==null||jsonArray.length()==0)
				return list;
			int len = jsonArray.length();
			for(int i=0;i<len;i++)
			{
				JSONObject temp = jsonArray.getJSONObject(i);
				OapUser oapUser = new OapUser(temp);
				// The student id comes from "workid"; type is set to 2 and the unit id is taken
				// from the global ApplicationVariable for every student.
				oapUser.setStudentid(JSONUtils.getString(temp, "workid"));
				oapUser.setType(2);
				oapUser.setUnitid(ApplicationVariable.INSTANCE.getUnitid());
				list.add(oapUser);
			}
		}
		return list;
	}
	
	/**
	 * Fetches organisation updates from startorgver, at most limit of them, as one
	 * JMClassUpdateInfos per entry; a missing or empty array gives an empty list.
	 */
	public List<JMClassUpdateInfos> getUpdateInfos(int startorgver,int limit) throws HttpException, JSONException{
		List<JMClassUpdateInfos> list = new ArrayList<JMClassUpdateInfos>();
		JSONArray jsonArray = getSupportClassOrgUpdate(startorgver,limit);
		if(jsonArray==null||jsonArray.length()==0)
			return list;
		int len = jsonArray.length();
		for(int i=0;i<len;i++)
		{
			JSONObject temp = jsonArray.getJSONObject(i);
			JMClassUpdateInfos jmClassUpdateInfos = new JMClassUpdateInfos(temp);
			list.add(jmClassUpdateInfos);
		}
		return list;
	}
	
	/**
	 * Same pattern for class changes from startclassver.
	 */
	public List<OapJMClass> getUpdateJmClasses(int startclassver,int limit) throws HttpException, JSONException{
		List<OapJMClass> list = new ArrayList<OapJMClass>();
		JSONArray jsonArray = getSupportClassesUpdate(startclassver,limit);
		if(jsonArray==null||jsonArray.length()==0)
			return list;
		int len = jsonArray.length();
		for(int i=0;i<len;i++)
		{
			JSONObject temp = jsonArray.getJSONObject(i);
			OapJMClass oapJMClass = new OapJMClass(temp);
			list.add(oapJMClass);
		}
		return list;
	}
	
	/**
	 * Same pattern for the students of classid from startver; unlike getStudentlist, no type,
	 * student id or unit id is set.
	 */
	public List<OapUser> getUpdateStudents(int startver,int classid ,int limit) throws HttpException, JSONException{
		List<OapUser> list = new ArrayList<OapUser>();
		JSONArray jsonArray = getSupportStudentsUpdate(startver,classid,limit);
		if(jsonArray==null||jsonArray.length()==0)
			return list;
		int len = jsonArray.length();
		for(int i=0;i<len;i++)
		{
			JSONObject temp = jsonArray.getJSONObject(i);
			OapUser oapUser = new OapUser(temp);
			list.add(oapUser);
		}
		return list;
	}

	/**
	 * The reply is passed to OapUser as it is.
	 */
	public OapUser getStudentInfo(int uid) throws HttpException 
	{
		JSONObject json = getSupportStudentInfo(uid);
		OapUser oapUser = new OapUser(json);
		return oapUser;
	}
	
	public OapJMClass getClassByFid(int fid) throws HttpException, JSONException
	{
		// Two requests: the student record for fid gives "class_id", which is then sent as a
		// string to the class info request, so 12 becomes "12".
		JSONObject json = getSupportStudentInfo(fid);
		int classid = JSONUtils.getInt(json, "class_id");
		JSONObject jSONObjectTemp = getSupportClassInfos(""+classid);
		JSONArray jsonArray = JSONUtils.getJSONArray(jSONObjectTemp, "classes");
		OapJMClass classTemp = null;
		if(jsonArray==null||jsonArray.length()==0)
			return classTemp;
		int len = jsonArray.length();
		// Each entry overwrites classTemp, so the last class in the array is returned.
		for(int i=0;i<len;i++)
		{
			JSONObject temp = jsonArray.getJSONObject(i);
			classTemp = new OapJMClass(temp);
		}
		return classTemp;
	}
	
	/**
	 * Copies six profile fields into a new JSON object, with uid sent as a string, and returns the
	 * result of the edit request.
	 */
	public boolean editStudentInfo(OapUser oapUser) throws JSONException, HttpException{
		JSONObject json = null;
		if(oapUser!=null)
			json = new JSONObject();
		JSONUtils.putString(json, "uid", String.valueOf(oapUser.getUid()));
		JSONUtils.putString(json, "signature", oapUser.getSignature());
		// The field names differ from the getters: the province goes to "nativecode" and the
		// senior school to "highschoolcode".
		JSONUtils.putString(json, "nativecode", oapUser.getProvince());
		JSONUtils.putString(json, "highschoolcode", oapUser.getSeniorSchool());
		JSONUtils.putString(json, "mobilephone", oapUser.getMobilehone());
		JSONUtils.putString(json, "email", oapUser.getEmail());
		return getSupportStudentInfoEdit(json);
	}
}
