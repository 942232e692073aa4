/*
 * Wraps one TagInfoBean in the forum result base type; ITeamCom's addTag, updateTag and deleteTag
 * return it, and the tag stays null until setTagInfoBean runs.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;

public class ResultTagInfoBean extends ForumResultBase {

	private static final long serialVersionUID = 6820693115211439255L;
	private TagInfoBean tagInfoBean;
	public TagInfoBean getTagInfoBean() {
		return tagInfoBean;
	}
	public void setTagInfoBean(TagInfoBean tagInfoBean) {
		this.tagInfoBean = tagInfoBean;
	}
}
