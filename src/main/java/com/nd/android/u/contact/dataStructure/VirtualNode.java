/*
 * Names one virtual group inside a class: virtualId picks a label from string resources and
 * classid ties it to its class. getName maps ids 0 to 5 to their own strings and any other id,
 * e.g. 9, to the unknown string; TreeNode compares both fields when testing virtual nodes for
 * equality.
 */
package com.nd.android.u.contact.dataStructure;

import com.nd.android.u.contact.R;
import com.product.android.business.ApplicationVariable;

public class VirtualNode
{
	public final static int MY_CLASS = 0;
	public final static int STUDENT = 1;
	public final static int TEACHER = 2;
	public final static int PARENT = 3;
	public final static int IS_READING = 4;
	public final static int MY_CLASSMATE = 5;
	
	/**
	 * Expected to be one of the six constants above; setVirtualId does no check.
	 */
	private int virtualId;
	private int classid;

	public String getName()
	{
		switch (virtualId)
		{
		case MY_CLASS: return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.my_class);
		case STUDENT: return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.student);
		case TEACHER: return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.teacher);
		case PARENT: return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.parent);
		case IS_READING: return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.is_reading);
		case MY_CLASSMATE: return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.my_classmate);
		}
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.unknow);
	}
	
	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getVirtualId() {
		return virtualId;
	}

	public void setVirtualId(int virtualId) {
		this.virtualId = virtualId;
	}
}
