/*
 * Declares operations over TagInfo values keyed by a long userid: insert one or a list, delete,
 * find all, or find with an int limit.
 */
package com.nd.android.u.contact.dao;

import com.product.android.commonInterface.contact.TagInfo;

import java.util.List;

public interface TagDao {
	public long insertTagList(List<TagInfo> params);
	public boolean deleteTag(long userid);
	public List<TagInfo> findTag(long userid);
	public List<TagInfo> findTagByLimit(long userid,int limit);
	public long insertTag(TagInfo tag);
}
