/*
 * Checks the arguments of community requests and passes them to an ICommunityCom that the
 * constructor takes from SchoolLifeHttpFactory, then returns the service's result objects. Invalid
 * input is answered locally with result code 999 and a message, and the service is not called.
 * Where a try surrounds a call, a thrown exception becomes code 999 with the exception text and is
 * logged. Creating a community and changing its avatar first upload a local file through
 * FileUploadUtil and send on the returned address. The two "my communities" lists gather up to ten
 * pages of 100 into one list.
 */
package com.nd.schoollife.controller.operator.impl;

import android.text.TextUtils;

import com.nd.schoollife.business.com.SchoolLifeHttpFactory;
import com.nd.schoollife.business.com.http.ICommunityCom;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityHotKey;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.result.ResultUserList;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.constant.SchoolLifeHttpConfig;
import com.nd.schoollife.common.utils.http.FileUploadUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;

public class CommunityOperatorImpl extends BaseOperator implements ICommunityOperator{
	
	/**
	 * Service behind every request method; assigned in the constructor and not reassigned anywhere
	 * in this class.
	 */
	ICommunityCom communityCom = null;
	
	/**
	 * Shared result holder that createCommunity, editCommunityInfo and updateCommunityAvatar each
	 * replace at the start, so those calls on one instance all write to the same field.
	 */
	private CommunityInfoBean resultCommunityInfoBean;

	public CommunityOperatorImpl() {
		super();
		communityCom = SchoolLifeHttpFactory.getInstance().getCommunityCom();
	}

	@Override
	public ResultGetAllCommunityCategory getAllCommunityCategory() {
		// This object is returned only when the service call throws, and then it carries code 999
		// and the exception message; otherwise the service's object replaces it.
		ResultGetAllCommunityCategory result = new ResultGetAllCommunityCategory();
		try{
			result = communityCom.getAllCommunityCategory();
		}catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getAllCommunityCategory " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		return result;
	}

	@Override
	public ResultGetCommunityTags getTags(int page, int size) {
		ResultGetCommunityTags result = new ResultGetCommunityTags();
		try{
			// A page must be -1 or positive: 0 or -5 stops here with code 999, while -1 and 3 go
			// on. The same page and size rules recur in every paged method below.
			if(page == -1 || page > 0){
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			// Size -1 passes both checks, so the accepted sizes are -1 and 1 to 100; for example,
			// 150 is refused here, while 100 is sent.
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			result =  communityCom.getTags(page, size);
		}catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getTags " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		return result;
	}

	@Override
	public CommunityInfoBean createCommunity(String avatar, String name, long[] category, long[] tags, String introduction) {
		// Starts at 999 so that every early return and a failed upload report failure; only the
		// service's bean, assigned at the end, replaces it.
		resultCommunityInfoBean = new CommunityInfoBean();
		resultCommunityInfoBean.setResultCode(999);
		
		if(TextUtils.isEmpty(name)){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("社团名称不能为空");
			return resultCommunityInfoBean;
		}else if(!name.matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("社团名称长度范围[1,30]字，允许汉字、数字、字母、下划线");
			return resultCommunityInfoBean;
		}
		
		if(null == category || category.length <=0){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("类别不能为空");
			return resultCommunityInfoBean;
		}
		
		// Tags may be null or empty; only more than five ids, such as six, are refused.
		if(null != tags && tags.length > 5){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("标签长度不能超过5");
			return resultCommunityInfoBean;
		}
		
		if(TextUtils.isEmpty(introduction)){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("简介不能为空");
			return resultCommunityInfoBean;
		}
		
		String urlFile = "";
		try {
			// The avatar path is not checked beforehand. If the upload throws, urlFile stays the
			// empty string and the bean takes the exception message.
			urlFile = FileUploadUtil.uploadFile(SchoolLifeHttpConfig.URL_UPLOAD_AVATAR_TMP, avatar, ApplicationVariable.INSTANCE.getLocalSid(), "post", null);
		} catch (Exception e) {
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"createCommunity " + " -- resultCode : " + resultCommunityInfoBean.getResultCode()
					+ " -- resultMsg : " + resultCommunityInfoBean.getResultMsg());
		}
		
		// A failed upload stops here with its error, without the request.
		if (TextUtils.isEmpty(urlFile)) {
			if (resultCommunityInfoBean.getResultCode() != 999) {
				resultCommunityInfoBean.setResultCode(999);
				resultCommunityInfoBean.setResultMsg("头像上传失败");
			}
			return resultCommunityInfoBean;
		}
		// The uploaded address replaces the local path in the request. This service call is
		// outside any try, so an exception from it reaches the caller instead of becoming code
		// 999.
		resultCommunityInfoBean = communityCom.createCommunity(urlFile, name, category, tags, introduction);
		
		return resultCommunityInfoBean;
	}
	
	@Override
	public SchoolLifeResultBase joinOrExitCommunity(boolean isJoin, long id, String message) {
		SchoolLifeResultBase result = new SchoolLifeResultBase();
		try {
			if(id <= 0){
				result.setResultCode(999);
				result.setResultMsg("社团id非法");
				return result;
			}
			// The service takes the id before the join flag, the reverse of this method's
			// parameter order; message is forwarded as given.
			result = communityCom.joinOrExitCommunity(id, isJoin, message);
			} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"joinOrExitCommunity " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
					}
		return result;
	}
	
	@Override
	public ResultGetCommunityInfo getCommunityInfo(long id) {
		ResultGetCommunityInfo result = new ResultGetCommunityInfo();
		try {
			if(id <= 0){
				result.setResultCode(999);
				result.setResultMsg("社团id非法");
				return result;
			}
			
			result = communityCom.getCommunityInfo(id);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getCommunityInfo " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		return result;
	}
	
	@Override
	public CommunityInfoBean editCommunityInfo(long id, String avatar, String name,
			long[] category, long[] tags, String introduction) {
		// Same 999-first pattern and the same name, category, tag and introduction checks as
		// createCommunity, plus a positive id and a non-empty avatar.
		resultCommunityInfoBean = new CommunityInfoBean();
		resultCommunityInfoBean.setResultCode(999);
		
		if(id <= 0){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("社团id非法");
			return resultCommunityInfoBean;
		}
		
		// The avatar string is sent to the service unchanged, with no upload step, unlike
		// createCommunity.
		if(TextUtils.isEmpty(avatar)){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("图片地址不能为空");
			return resultCommunityInfoBean;
		}
		
		if(TextUtils.isEmpty(name)){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("社团名称不能为空");
			return resultCommunityInfoBean;
		}else if(!name.matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("社团名称长度范围[1,30]字，允许汉字、数字、字母、下划线");
			return resultCommunityInfoBean;
		}
		
		if(null == category || category.length <=0){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("类别不能为空");
			return resultCommunityInfoBean;
		}
		
		if(null != tags && tags.length > 5){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("标签长度不能超过5");
			return resultCommunityInfoBean;
		}
		
		if(TextUtils.isEmpty(introduction)){
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg("简介不能为空");
			return resultCommunityInfoBean;
		}

		// No try surrounds any part of this method, so any exception from the service propagates
		// to the caller.
		resultCommunityInfoBean = communityCom.editCommunityInfo(id, avatar, name, category, tags, introduction);
		return resultCommunityInfoBean;
	}
	
	@Override
	public SchoolLifeResultBase dismissCommunity(long communityID,
			boolean flag) {
		SchoolLifeResultBase result = new SchoolLifeResultBase();
		try {
			// Only a positive id is accepted; flag is forwarded unchanged.
			if(communityID <= 0){
				result.setResultCode(999);
				result.setResultMsg("社团id非法");
				return result;
			}
			result = communityCom.dismissCommunity(communityID, flag);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"dismissCommunity " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		return result;
	}
	
	@Override
	public ResultCommunityInfoList getMyJoinedCommunity(int page, int size) {
		// result receives each fetched page and is also what a failed check returns; returnObj is
		// the merged answer returned once paging has started.
		ResultCommunityInfoList result = new ResultCommunityInfoList();
		ResultCommunityInfoList returnObj = new ResultCommunityInfoList();
		try{
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			// Paging ignores the validated page and size: it asks for pages 1, 2 and so on with
			// 100 items each. It continues while fewer than 10 pages have been read, the last page
			// held exactly 100 items, and page2*100 is still below the reported total. With a
			// total of 250, pages 1 and 2 bring 100 each and page 3 brings 50, so the loop stops
			// with 250 items. No more than 1000 items are ever gathered.
			int page2 = 0;
			int size2 = 100;
			
			ArrayList<CommunityInfoBean> retList = new ArrayList<CommunityInfoBean>();

			// Fetch every page (at most 10) and merge them into one list
			do {
				page2++;
				// Each pass copies this page's result code and total onto returnObj, overwriting
				// the previous page's values; the result message is not copied. A null page or
				// null list ends the loop and keeps the items gathered so far.
				result = communityCom.getMyJoinedCommunity(page2 , size2);
				if(null != result){
					returnObj.setResultCode(result.getResultCode());
					returnObj.setTotal(result.getTotal());
					if(null == result.getList()){
						break;
					}
					retList.addAll(result.getList());
				}else{
					break;
				}
			} while (page2 < 10 && (result.getList().size()) == size2 && (page2*size2 < result.getTotal()));
			// Reached whenever the loop ends, including by a break; an exception skips it.
			returnObj.setList(retList);
		}catch (Exception e) {
			returnObj.setResultCode(999);
			returnObj.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getMyJoinedCommunity " + " -- resultCode : " + returnObj.getResultCode() + " -- resultMsg : " + returnObj.getResultMsg());
					}
		
		// On an exception returnObj keeps whatever total the last page set and has no list, and
		// carries the error code and message.
		return returnObj;
	}
			
	@Override
	public ResultCommunityInfoList getMyManageCommunity(int page, int size) {
		ResultCommunityInfoList result = new ResultCommunityInfoList();
		ResultCommunityInfoList returnObj = new ResultCommunityInfoList();
		try {
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			// Same paging as getMyJoinedCommunity, with pages from the managed-communities
			// request: pages 1 to 10 of 100, stopping on a short page, on reaching the total, or
			// on a null page or list.
			int page2 = 0;
			int size2 = 100;
			
			ArrayList<CommunityInfoBean> retList = new ArrayList<CommunityInfoBean>();
			
			// Fetch every page (at most 10) and merge them into one list
			do {
				page2++;
				result = communityCom.getMyManageCommunity(page2, size2);
				
				if(null != result){
					returnObj.setResultCode(result.getResultCode());
					returnObj.setTotal(result.getTotal());
					if(null == result.getList()){
						break;
					}
					retList.addAll(result.getList());
				}else{
					break;
				}
			} while (page2 < 10 && (result.getList().size()) == size2 && (page2*size2 < result.getTotal()));
			
			returnObj.setList(retList);
		} catch (Exception e) {
			returnObj.setResultCode(999);
			returnObj.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getMyManageCommunity " + " -- resultCode : " + returnObj.getResultCode() + " -- resultMsg : " + returnObj.getResultMsg());
		}
		// As in getMyJoinedCommunity, exception details are written to the returned object.
		return returnObj;
	}
	
	@Override
	public ResultUserList getMembers(long id, int page, int size) {
		ResultUserList result = new ResultUserList();
		try {
			// The community id must be positive before the page and size checks; accepted page and
			// size values, -1 included, are forwarded unchanged.
			if(id <= 0){
				result.setResultCode(999);
				result.setResultMsg("社团id非法");
				return result;
			}
			
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			result = communityCom.getMembers(id, page, size);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getMembers " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
				}
		return result;
	}
	
	@Override
	public ResultCommunityInfoList getRecommendCommunity(int page, int size) {
		ResultCommunityInfoList result = new ResultCommunityInfoList();
		try {
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			// A single page is requested with the caller's accepted page and size, unlike the
			// merged lists above.
			result = communityCom.getRecommendCommunity(page, size);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getRecommendCommunity" + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		
		return result;
	}
	
	@Override
	public ResultCommunityInfoList searchCommunity(String keyWord, int page, int size) {
		ResultCommunityInfoList result = new ResultCommunityInfoList();
		try {
			// Null and empty keywords are refused; a keyword made only of spaces is not, because
			// TextUtils.isEmpty checks only for null or zero length.
			if(TextUtils.isEmpty(keyWord)){
				result.setResultCode(999);
				result.setResultMsg("搜索的关键字不能为空");
				return result;
			}
			
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			result = communityCom.searchCommunity(keyWord, page, size);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"searchCommunity " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
			
		}
		
		return result;
	}
	
	@Override
	public ResultCommunityInfoList getCommunityByCategory(long type, int page, int size) {
		ResultCommunityInfoList result = new ResultCommunityInfoList();
		try {
			// The category id follows the same rule as the page number: -1 or positive, so 0 is
			// refused.
			if(type == -1 || type > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("小组分类ID不能小于等于0");
				return result;
			}
			
			
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			// Type, page and size are forwarded unchanged, so a -1 in any of them reaches the
			// service as -1.
			result = communityCom.getCommunityByCategory(type, page, size);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getCommunityByCategory " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
			
		}
		
		return result;
	}
	
	@Override
	public ResultGetCommunityHotKey getCommunityHotKey(int page, int size) {
		ResultGetCommunityHotKey result = new ResultGetCommunityHotKey();
		try {
			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			// Same checks as getTags; the service's object replaces the local one unless the call
			// throws.
			result = communityCom.getCommunityHotKey(page, size);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getCommunityHotKey " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		
		return result;
	}
	
	@Override
	public ResultCommunityInfoList getHotCommunity(long gradeV, int page, int size) {
		ResultCommunityInfoList result = new ResultCommunityInfoList();
		try {
			// gradeV follows the page rule, -1 or positive, before the page and size checks run.
			if(gradeV == -1 || gradeV > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("镜像版本小于等于0");
				return result;
			}
			

			if(page == -1 || page > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("页码不能小于等于0");
				return result;
			}
			
			if(size == -1 || size > 0){
				
			}else{
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能小于等于0");
				return result;
			}
			
			if(size > 100){
				result.setResultCode(999);
				result.setResultMsg("每页的条数不能大于100");
				return result;
			}
			
			result = communityCom.getHotCommunity(gradeV, page, size);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"getHotCommunity " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		
		return result;
	}
	
	@Override
	public CommunityInfoBean updateCommunityAvatar(long id, ResultGetCommunityInfo communityInfo, String file){
		// Starts at 999 with no message. If the upload returns an empty address without throwing,
		// this bare bean is returned and the service is not called.
		resultCommunityInfoBean = new CommunityInfoBean();
		resultCommunityInfoBean.setResultCode(999);
		String urlFile = null;
		try {
			// Uploads straight to this community's avatar address; for example, id 42 gives
			// SERVER_DOMAIN + "communities/42/avatar". The id is not range-checked first.
			urlFile = FileUploadUtil.uploadFile(SchoolLifeHttpConfig.SERVER_DOMAIN +"communities/"+id+"/avatar", file, ApplicationVariable.INSTANCE.getLocalSid(), "post", null);
		} catch (Exception e) {
			resultCommunityInfoBean.setResultCode(999);
			resultCommunityInfoBean.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"editCommunityInfo " + " -- resultCode : " + resultCommunityInfoBean.getResultCode() + " -- resultMsg : " + resultCommunityInfoBean.getResultMsg());
		}
		
		if(!TextUtils.isEmpty(urlFile)){
			// communityInfo must supply its category and tag arrays. Each bean is reduced to its
			// id because the service's edit request takes long id arrays; for example, two
			// categories give a two-element array.
			CommunityCategoryInfoBean[] categoryOld = communityInfo.getCategory();
			long[] category = new long[categoryOld.length];
			for(int i=0 ; i<categoryOld.length ; i++){
				category[i] = categoryOld[i].getId();
			}
			
			CommunityTagInfoBean[] tagsOld = communityInfo.getTags();
			long[] tags = new long[tagsOld.length];
			for(int i=0 ; i<tagsOld.length ; i++){
				tags[i] = tagsOld[i].getId();
			}
			// Resends the name, intro, categories and tags taken from communityInfo with the new
			// address. This goes to the service directly, skipping this class's editCommunityInfo
			// checks, and sits outside any try.
			resultCommunityInfoBean = communityCom.editCommunityInfo(id, urlFile, communityInfo.getName(), category, tags, communityInfo.getIntro());
		}
		return resultCommunityInfoBean;
	}
	
	@Override
	public SchoolLifeResultBase approvalJoinCommunity(long id, long uid,
			boolean isAccept, String message) {
		SchoolLifeResultBase result = new SchoolLifeResultBase();
		try {
			// The community id and the applicant uid must both be positive; isAccept and message
			// are forwarded unchanged to the approval request.
			if(id <= 0){
				result.setResultCode(999);
				result.setResultMsg("社团id非法");
				return result;
			}
			
			if(uid <= 0){
				result.setResultCode(999);
				result.setResultMsg("申请人uid非法");
				return result;
			}
			
			result = communityCom.approvalJoin(id, uid, isAccept, message);
		} catch (Exception e) {
			result.setResultCode(999);
			result.setResultMsg(e.getMessage());
			LogUtil.e("CommunityOperatorImpl" ,"approvalJoinCommunity " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
		}
		return result;
	}

}
