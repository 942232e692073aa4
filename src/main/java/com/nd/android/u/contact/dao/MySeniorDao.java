/*
 * Declares operations over SeniorInfo data held under a long uid as two parallel sets of methods,
 * the MySenior and FindSenior forms of insert, paged list insert with an int pageNumber, and
 * query, plus a count and a clearDatas that takes a String seniorFlag alongside the uid.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;

public interface MySeniorDao {
	int getMySeniorCount(long CurUserId);
	void clearDatas(String seniorFlag, long uid);
	void insertMySenior(SeniorInfo oSenijorInfo);
	void insertFindSenior(SeniorInfo oSenijorInfo);
	void insertMySeniorList(int pageNumber, SeniorInfoListResult oSeniorList);
	void insertFindSeniorList(int pageNumber, SeniorInfoListResult oSeniorList);
	SeniorInfoListResult queryMySeniorList(long uid);
	SeniorInfoListResult queryFindSeniorList(long uid);
	
	boolean isExist(long seniorid, long uid);
}
