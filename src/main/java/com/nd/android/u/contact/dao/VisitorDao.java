/*
 * Contract for visitor records that are found and deleted by uid and inserted one at a time or as
 * a list.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.VisitorInfo;
import java.util.List;

public interface VisitorDao {

	public long insertVisitorList(List<VisitorInfo> visitorList);

	public long insertVisitor(VisitorInfo visitor);

	public List<VisitorInfo> findVisitor(long uid);

	public boolean deleteVisitor(long uid);
}
