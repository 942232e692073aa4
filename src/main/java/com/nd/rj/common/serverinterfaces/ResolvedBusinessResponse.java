/*
 * Pairs one of four result kinds with an optional response object. The kind records two separate
 * things: whether the business call succeeded, and whether the content was valid. Only
 * S_BUSINESS_SUCCESS means both held.
 */
package com.nd.rj.common.serverinterfaces;

import com.nd.rj.common.interfaces.VerifyObject;

/**
 * 解析后的业务结果：结果类别和对应的响应对象。
 * 无参构造用于响应无法解析的情况，此时结果为 F_BUSINESS_FAIL_CONTENT_FAIL，响应对象为空。
 */
public class ResolvedBusinessResponse {

	public enum ResponseResolvedResult {
		/** 业务成功，内容有效 */
		S_BUSINESS_SUCCESS,
		/** 业务成功，内容无效 */
		F_BUSINESS_SUCCESS_CONTENT_FAIL,
		/** 业务失败，内容有效 */
		F_BUSINESS_FAIL,
		/** 业务失败，内容无效 */
		F_BUSINESS_FAIL_CONTENT_FAIL
	}

	private ResponseResolvedResult mResolvedResult;
	/**
	 * May be null, as the no-argument constructor leaves it, so check getResolvedResult before
	 * using it.
	 */
	private VerifyObject mBusinessResponseObj;

	public ResolvedBusinessResponse() {
		this(ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, null);
	}

	public ResolvedBusinessResponse(ResponseResolvedResult resolvedResult, VerifyObject businessResponseObj) {
		mResolvedResult = resolvedResult;
		mBusinessResponseObj = businessResponseObj;
	}

	public ResponseResolvedResult getResolvedResult() {
		return mResolvedResult;
	}

	public VerifyObject getBusinessResponseObj() {
		return mBusinessResponseObj;
	}
}
