/*
 * Client for the square screen: one GET to square/index on SQUARE_DOMAIN, parsed into
 * ResultSquareAllData, with SquareErrorBean as the parse target for 400, 409 and 500 error bodies.
 */
package com.nd.schoollife.business.com.http.impl;

import com.nd.schoollife.business.com.http.ISquareCom;
import com.nd.schoollife.common.bean.SquareErrorBean;
import com.nd.schoollife.common.bean.result.ResultSquareAllData;
import com.nd.schoollife.common.constant.SchoolLifeHttpConfig;

/**
 * 广场
 */
public class SquareComImpl extends SchoolLifeBaseCom implements ISquareCom {
    public final static String TAG = SquareComImpl.class.getSimpleName();

    /**
     * 获取广场的所有数据
     * @return 广场的数据
     */
    @Override
    public ResultSquareAllData getSquareAllData() {
        // Passes a null body through the four-argument overload; the base class sends the GET with
        // the URL only.
        return processRequestAndParse(RequestType.GET, URL_SQUARE_ALL_DATA, ResultSquareAllData.class, null);
    }
    
    /**
	 * 返回广场的错误码
	 * @return 返回广场的错误码
	 */
	@Override
	public Class<? extends Object> getErrorBeanClass() {
		return SquareErrorBean.class;
	}

    private static final String URL_SQUARE_ALL_DATA = SchoolLifeHttpConfig.SQUARE_DOMAIN + "square/index";

}
