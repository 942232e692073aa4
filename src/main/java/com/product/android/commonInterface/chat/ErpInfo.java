/*
 * Holds one ERP task message and converts it to and from text. parseFromJson and packToJson use
 * the same key names, so a packed object parses back into the same values. parseFromXml instead
 * walks an XML message with a pull parser and hands the <app> element to parseMsg. All three work
 * directly on the public fields. A JSON parse sets every listed field, while an XML parse changes
 * only the fields it finds; errors are logged or printed, and fields already set stay in place.
 */
package com.product.android.commonInterface.chat;

import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * ERP消息
 */
public class ErpInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = "ErpInfo";
	
	/**
	 * Status codes; status starts at -1, outside this range, until a parse sets it.
	 */
	public static final int STATUS_TOACCEPT_TOFINISH = 0;
	public static final int STATUS_ACCEPTED_FINISHED = 1;
	public static final int STATUS_REFUSE_REDO = 2;
	public static final int STATUS_DETAIL = 3;
	public static final int STATUS_TODELAY = 4;
	public static final int STATUS_DELAY_ACCPET = 5;
	public static final int STATUS_DELAY_REFUSE = 6;
	
	public static final int TYPE_ALLOCATER = 0;	
	public static final int TYPE_ACCEPTER = 1;
	public static final int TYPE_COPYTO = 2;
	
	public static final int RESULT_SUCCESS = 12;
	public static final int RESULT_FAIL = 13;
	public static final int RESULT_CANCEL = 14;
	

	/**
	 * 业务标识  
	 */
	public String bussinessId;
	
	/**
	 * 任务ID
	 */
	public String taskId;
	/**
	 * 当前状态
	 */
	public int status = -1;
	/**
	 * 内容
	 */
	public String content;
    
	/**
     * 应用code
     */
    public String appCode;
    /**
     * 应用Id
     */
    public int appId;
    /**
     * 是否需要勾选项目
     */
    public int isNeedProject;
    /**
     * 项目ID
     */
	public String projectid;
    /**
     * 项目名称
     */
    public String projectname;
	/**
	 * 任务标题
	 */
    public String tasktitle;
	/**
	 * 任务时间
	 */
    public String tasktime;    
	/**
	 * 任务级别
	 */
    public int level = 0;
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 点击是否会跳转
	 */
	public boolean clickable = true;
	
	/**
	 * 消息唯一标识
	 */
	public String generateId;
	
	public ErpInfo(){};
	
	/**
	 * 通过解析json串来获取erp消息的各个信息
	 * @param jsonStr
	 */
	public void parseFromJson(String jsonStr){
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			// optString and optInt do not throw, so a missing key gives "" or 0, and status
			// becomes 0 rather than staying -1. Only a malformed string reaches the catch.
			bussinessId = json.optString("bussinessId");
			taskId = json.optString("taskId");
			content = json.optString("content");
			appCode = json.optString("appCode");
			appId = json.optInt("appId");
			isNeedProject = json.optInt("isNeedProject");
			type = json.optInt("type");
			level = json.optInt("level");
			status = json.optInt("status");
			tasktitle = json.optString("tasktitle");
			projectid = json.optString("projectid");
			projectname = json.optString("projectname");
			tasktime = json.optString("tasktime");
			generateId = json.optString("generateId");
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * 将消息对象打包为json串
	 * @return json串，失败时返回null
	 */
	public String packToJson(){
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key instead of storing it, so unset
			// string fields are left out and parse back as "".
			json.put("bussinessId", bussinessId);
			json.put("taskId", taskId);
			json.put("content", content);
			json.put("appCode", appCode);
			json.put("appId", appId);
			json.put("isNeedProject", isNeedProject);
			json.put("type", type);
			json.put("status", status);
			json.put("tasktitle", tasktitle);
			json.put("projectid", projectid);
			json.put("projectname", projectname);
			json.put("tasktime", tasktime);
			json.put("level", level);
			json.put("generateId", generateId);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only if a put throws, so callers must be ready for null.
		return null;
	}
    
    /**
     * 通过解析XMl串来获取erp消息的各个信息
     * @param xml
     * 
     */
    public void parseFromXml(String xml){
    	try {
    		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();	
    		InputStream stream = new ByteArrayInputStream(xml.getBytes());//获取字符串流        	    			
    		parser.setInput(stream, "UTF-8");
    		int eventType = parser.getEventType();    		
    		// Walks events until END_DOCUMENT; only the start tags <body> and <app> do anything,
    		// matched case-insensitively.
    		while (eventType != XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:    				
    				String elementname = parser.getName();
    				if (elementname.equalsIgnoreCase("body")) {
    					// appid is read by XMLUtils from the current tag, while bussid is read
    					// directly as an attribute in no namespace.
    					appId = XMLUtils.getIntFromXml(parser,"appid");
    					bussinessId = parser.getAttributeValue("", "bussid");
    				}else if (elementname.equalsIgnoreCase("app")){
    					// A false result means the <app> element is not an ERP task, so parsing
    					// stops there and keeps only what <body> already set.
    					if(!parseMsg(parser))
    						return;
    				}
    				break;
    			case XmlPullParser.END_TAG:    				
    				break;
    			default:
    				break;
    			}
    			eventType = parser.next();
    		}    		
    	} catch (XmlPullParserException e) {
    		// Malformed XML ends parsing here, and the fields set so far remain.
    		Log.d(TAG, e.toString());
    	} catch (IOException e) {
    		Log.d(TAG, e.toString());
    	}
    }
    private boolean parseMsg(XmlPullParser parser) throws XmlPullParserException, IOException{
        String business = parser.getAttributeValue("", "business");
        // Only business="ERP_TASK" is accepted; a missing or different value returns false before
        // the parser is moved.
        if(TextUtils.isEmpty(business) || !business.equals("ERP_TASK"))
        	return false;
        
    	int eventType = parser.next();
    	// getName is null on text events, which is why the loop checks elementname before matching
    	// it.
    	String elementname = parser.getName();
    	// Stops at the closing app tag, so parseFromXml's loop continues with whatever follows it.
    	while (!(eventType == XmlPullParser.END_TAG && elementname.equals("app"))) {    	
	    	if (elementname != null && eventType != XmlPullParser.END_TAG) {
	    		if (elementname.equalsIgnoreCase("taskid")) {
	    			// Each known tag advances one event to read its text, and the loop's own
	    			// next() then moves onto the end tag. For <taskid>42</taskid>: at START_TAG
	    			// taskid, next() gives TEXT so taskId becomes "42", and the loop's next()
	    			// reaches END_TAG taskid.
	    			eventType = parser.next();
	    			taskId = parser.getText();
	    		}else if (elementname.equalsIgnoreCase("tasktitle")) {
	    			eventType = parser.next();
	    			tasktitle = parser.getText();	    		
	    		}else if (elementname.equalsIgnoreCase("tasktime")) {
	    			eventType = parser.next();
	    			tasktime = parser.getText();
	    		}else if (elementname.equalsIgnoreCase("projectid")) {
	    			eventType = parser.next();
	    			projectid = parser.getText();
	    		}else if (elementname.equalsIgnoreCase("projectname")) {
	    			eventType = parser.next();
	    			projectname = parser.getText();
	    		}else if (elementname.equalsIgnoreCase("msg")) {
	    			// level is read from the msg tag's attribute before advancing, because next()
	    			// leaves the start tag and its attributes behind.
	    			level = XMLUtils.getIntFromXml(parser, "level");
	    			eventType = parser.next();
	    			content = parser.getText();
	    		}else if (elementname.equalsIgnoreCase("type")) {
	    			eventType = parser.next();
	    			// An empty or non-numeric value reads as 0, as for level.
	    			type = FormatUtils.parseInt(parser.getText());
	    		}else if (elementname.equalsIgnoreCase("status")) {
	    			eventType = parser.next();
	    			status = FormatUtils.parseInt(parser.getText());	    		
				}
	    	}    
			eventType = parser.next();
			elementname = parser.getName();
    	}
        // Tells parseFromXml to keep walking the document.
        return true;
    }
 
    
}
