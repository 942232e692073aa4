/*
 * Describes one image or media item inside a chat message, with its kind, position, URL, length
 * and receive state, and serializes it as a short marker string.
 */
package com.nd.android.u.controller.bean;

import com.nd.android.u.allCommonUtils.FormatUtils;

import java.io.Serializable;

public class ImageMessage implements Serializable {

	private static final long serialVersionUID = -9142112780539208796L;

	/**
	 * Kinds stored in mType and written first by toString.
	 */
	public final static int CUSTOM_TYPE = 256;
	public final static int SMILY_TYPE = 257;
	public final static int DEFAULT_SMILY_TYPE = 258;
	public final static int IMAGE_TYPE = 259;
	
	/**
	 * 图片或语音消息长度
	 */
	private long length;
	
	public long getLength() {
		return length;
	}
	public String getLengthStr(){
		// A zero length gives an empty string; otherwise FormatUtils formats the length, with 2 as
		// its second argument.
		return length==0?"":FormatUtils.formatNumber(length,2);
	}
	public void setLength(long length) {
		this.length = length;
	}
	private int mType;
	private int mPosition;
	private String mImgurl;
	
    private String mProgress = "";
	
	
	private boolean mbIsClickToReceive = false;
	/**
	 * 附加字段
	 */
	private int mExtraflag;

	
	public String text;

	public ImageMessage(){
	    
	}
	
	public void setType(int type){
		mType = type;
	}
	public int getType(){
		return mType;
	}
	public void setPosition(int position){
		mPosition = position;
	}
	public int getPosition(){
		return mPosition;
	}
	public void setImgurl(String imgurl){
		mImgurl = imgurl;
	}
	public String getImgurl(){
		return mImgurl;
	}
	@Override
	public String toString(){
		// Writes *type:position:url; for example type 259, position 3 and url a.png give
		// *259:3:a.png, and a null url is written as null.
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("*");
		strbuf.append(getType()+":");
		strbuf.append(getPosition()+":");
		strbuf.append(getImgurl());
	   
		return strbuf.toString();
	}
	
	public String getProgress(){
	    return mProgress;
	}
	
	
	public void setClickToReceive(boolean clickToReceive) {
	    mbIsClickToReceive = clickToReceive;
    }
	public boolean isClickToReceive() {
		return mbIsClickToReceive;
	}
	public int getExtraflag() {
		return mExtraflag;
	}

}
