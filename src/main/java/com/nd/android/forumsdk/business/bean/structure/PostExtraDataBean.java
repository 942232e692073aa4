/*
 * Wraps a single StarPostDataBean under the field star, null until set.
 */
package com.nd.android.forumsdk.business.bean.structure;

public class PostExtraDataBean {

	private StarPostDataBean star;

	public StarPostDataBean getStar() {
		return star;
	}

	public void setStar(StarPostDataBean star) {
		this.star = star;
	}

}
