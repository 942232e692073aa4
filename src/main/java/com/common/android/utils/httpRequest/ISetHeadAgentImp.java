/*
 * Header agent that tags each request with a PHPUID header carrying the uid given at construction.
 */
package com.common.android.utils.httpRequest;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class ISetHeadAgentImp implements ISetHeadAgent
{
	private long uid =0;

	public ISetHeadAgentImp(long uid_long)
	{
		uid = uid_long;
	}

	@Override
	public void setHttpHeader(HttpRequestBase httpRequesBase)
	{
		// A uid of zero or below, or a null request, adds nothing.
		if((uid>0)&&(httpRequesBase!=null))
		{
			httpRequesBase.addHeader(new BasicHeader("PHPUID", String.valueOf(uid)));
		}
		
	}

}
