package com.nd.android.u.cloud;

import com.nd.android.u.oap.jmedu.R;

/**
 * 产品交互自定义异常
 * 
 */
public class ComException extends Exception {
	private static final long serialVersionUID = -6420605310824534225L;
	
	/**
	 * A default-constructed instance reports code 500 and the localized unknown-error string.
	 */
	private int mCode = 500;
	
	/**
	 * Evaluated for every instance, so the application instance must exist before any ComException
	 * is built.
	 */
	private String mErrorMsg = OapApplication.getInstance().getResources().getString(R.string.unknow_error);
	
	public ComException(){}
	
	public ComException(int code, String msg){
		this.mCode = code;
		this.mErrorMsg = msg;
	}
	/**
	 * @return the code
	 */
	public int getCode() {
		return mCode;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.mCode = code;
	}

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return mErrorMsg;
	}

	/**
	 * @param errorMsg the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.mErrorMsg = errorMsg;
	}

}
