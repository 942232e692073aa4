/*
 * Declares the single request that fetches all square page data in one result.
 */
package com.nd.schoollife.business.com.http;

import com.nd.schoollife.common.bean.result.ResultSquareAllData;

public interface ISquareCom {
	ResultSquareAllData getSquareAllData();
}
