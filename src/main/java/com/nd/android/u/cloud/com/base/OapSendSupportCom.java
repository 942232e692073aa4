/*
 * Wraps the OAP messaging endpoints under the configured service URL: sending SMS, querying an
 * SMS's status, details and replies, and sending email and IM. Each raw method builds a query URL
 * or a JSON body, calls get or post on the inherited oapApi client, and returns the reply as a
 * JSONObject. The get-prefixed methods call those raw methods and turn the reply into an smsid
 * string, a filled MessageInfo or SmsReplyBean, or a list of beans. Calls are independent of one
 * another, since no state is kept beyond the inherited client.
 */
package com.nd.android.u.cloud.com.base;

import android.util.Log;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.cloud.bean.SmsReplyBean;
import com.nd.android.u.contact.com.base.OapSupportCom;
import com.nd.android.u.contact.dataStructure.MessageInfo;
import com.nd.android.u.contact.dataStructure.SmsQueryDetailBean;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapSendSupportCom extends OapSupportCom{
	private static final String TAG = "OapSendSupportCom";
	private static final String SENDSMS = "msg/sendsms";
	/**
	 * The body always has receiver_type and smsbody. receiver_ids is added only for a non-null
	 * array, and receiver_admit only when it is neither -1 nor 0, so both of those values mean
	 * "omit". For example, admit 0 with ids {5, 7} sends
	 * {"receiver_type":t,"receiver_ids":[5,7],"smsbody":s}.
	 */
	public JSONObject sendsms(int receiver_type,long[] receiver_ids,int receiver_admit,String smsbody) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+SENDSMS;
		JSONObject json = new JSONObject();
		json.put("receiver_type",receiver_type);
		JSONArray receive = new JSONArray();
		if(receiver_ids != null){
			for(int i=0;i<receiver_ids.length;i++){
				receive.put(receiver_ids[i]);
			}
			json.put("receiver_ids",receive);
		}
		if(receiver_admit != -1 && receiver_admit != 0){
			json.put("receiver_admit",receiver_admit);
		}
		json.put("smsbody",smsbody);
		// The whole body, SMS text included, goes to the verbose log.
		Log.v(TAG,json.toString());
		return oapApi.post(url, json).asJSONObject();
	}
	
	/**
	 * Builds the same request as the long[] overload, but the ids go into the JSON array as
	 * strings.
	 */
	public JSONObject sendsms(int receiver_type,String[] receiver_ids,int receiver_admit,String smsbody) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+SENDSMS;
		JSONObject json = new JSONObject();
		json.put("receiver_type",receiver_type);
		if(receiver_ids!=null){
			JSONArray receive = new JSONArray();
			for(int i=0;i<receiver_ids.length;i++){
				receive.put(receiver_ids[i]);
			}
			json.put("receiver_ids",receive);
		}
		if(receiver_admit != -1&& receiver_admit != 0){
			json.put("receiver_admit",receiver_admit);
		}
		json.put("smsbody",smsbody);
		Log.v(TAG,json.toString());
		return oapApi.post(url, json).asJSONObject();
	}
	
	/**
	 * Sends the SMS and reads "smsid" from the reply. It returns null only for a null reply; a
	 * reply without "smsid" makes getString throw JSONException.
	 */
	public String getSmsid(int receiver_type,long[] receiver_ids,int receiver_admit,String smsbody) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		JSONObject json = sendsms(receiver_type, receiver_ids, receiver_admit, smsbody);
		return json != null ? json.getString("smsid"):null;
	}
	
	public String getSmsid(int receiver_type,String[] receiver_ids,int receiver_admit,String smsbody) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		JSONObject json = sendsms(receiver_type, receiver_ids, receiver_admit, smsbody);
		return json != null ? json.getString("smsid"):null;
	}
	
	private static final String QUERYSMS = "msg/querysms";
	/**
	 * The smsid is appended to the query string exactly as given.
	 */
	public JSONObject querysms(String smsid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+QUERYSMS + "?smsid=" + smsid;
		return oapApi.get(url).asJSONObject();
	}
	
	/**
	 * Fills the caller's MessageInfo, or a new one when null is passed, from the querysms reply,
	 * and returns that same object.
	 */
	public MessageInfo getQuerysms(MessageInfo messageinfo, String smsid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		if (messageinfo == null)
			messageinfo = new MessageInfo();
		messageinfo.initValueByJson(querysms(smsid));
		return messageinfo;
	}
	
	private static final String QUERYSMSDETAIL = "msg/querysmsdetail";
	/**
	 * start and size are appended only when they are not -1, so -1 leaves paging to the server.
	 * For example, start -1 and size 20 give "...querysmsdetail?smsid=X&size=20".
	 */
	public JSONObject querysmsdetail(String smsid,int start,int size) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+QUERYSMSDETAIL + "?smsid=" + smsid;
		if(start != -1){
			url += "&start=" + start;
		}
		if(size != -1){
			url += "&size=" +size;
		}
		return oapApi.get(url).asJSONObject();
	}

	/**
	 * Returns null rather than an empty list when the reply is null, has no "details" array, or
	 * that array is empty, because the list is created only on the first element. Each element
	 * must be a JSON object, or getJSONObject throws.
	 */
	public List<SmsQueryDetailBean> getQuerysmsdetail(String smsid,int start,int size) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		List<SmsQueryDetailBean> listsize = null;
		JSONObject json = querysmsdetail(smsid,start,size);
		JSONArray jsonarray = null;
		JSONObject jsontemp = null;
		if(json != null){
			jsonarray = JSONObjecthelper.getJSONArray(json, "details");
			if(jsonarray != null){
				for(int i=0;i<jsonarray.length();i++){
					jsontemp = jsonarray.getJSONObject(i);
					if(listsize == null){
						listsize = new ArrayList<SmsQueryDetailBean>();
					}
					SmsQueryDetailBean smsquerydetailbean = new SmsQueryDetailBean();
					smsquerydetailbean.initValueByJson(jsontemp);
					listsize.add(smsquerydetailbean);
				}
			}
		}
		return listsize;
	}
	
	private static final String QUERYSMSREPLYS = "msg/querysmsreplys";
	public JSONObject querysmsreplys(String smsid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+QUERYSMSREPLYS + "?smsid=" + smsid;
		return oapApi.get(url).asJSONObject();
	}
	
	/**
	 * Same null-or-list contract as getQuerysmsdetail, read from the "replys" array into
	 * SmsReplyBean objects.
	 */
	public List<SmsReplyBean> getQuerysmsreplys(String smsid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		List<SmsReplyBean> listsize = null;
		JSONObject json = querysmsreplys(smsid);
		JSONArray jsonarray = null;
		JSONObject jsontemp = null;
		if(json != null){
			jsonarray = JSONObjecthelper.getJSONArray(json, "replys");
			if(jsonarray != null){
				for(int i=0;i<jsonarray.length();i++){
					jsontemp = jsonarray.getJSONObject(i);
					if(listsize == null){
						listsize = new ArrayList<SmsReplyBean>();
					}
					SmsReplyBean smsquerydetailbean = new SmsReplyBean();
					smsquerydetailbean.initValueByJson(jsontemp);
					listsize.add(smsquerydetailbean);
				}
			}
		}
		return listsize;
	}
	
	private static final String QUERYREPLYSMS = "msg/queryreplysms";
	public JSONObject queryreplysms(String replyid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+QUERYREPLYSMS + "?replyid=" + replyid;
		return oapApi.get(url).asJSONObject();
	}
	
	/**
	 * Fills the given bean, or a new one when null is passed, through initReplyDetailByJson rather
	 * than the list parser initValueByJson.
	 */
	public SmsReplyBean getQueryreplysms(SmsReplyBean queryreplysms,String replyid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		if(queryreplysms==null){
			queryreplysms= new SmsReplyBean();
		}
		queryreplysms.initReplyDetailByJson(queryreplysms(replyid));
		return queryreplysms;
	}
	
	private static final String SENDEMAIL = "msg/sendemail1";
	/**
	 * Unlike sendsms, receiver_ids must be non-null (its length is read without a check), and
	 * receiver_admit 0 is sent; only -1 is left out.
	 */
	public JSONObject sendemail(int receiver_type,long[] receiver_ids,int receiver_admit,String mailtitle,String mailbody) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+SENDEMAIL;
		JSONObject json = new JSONObject();
		json.put("receiver_type",receiver_type);
		JSONArray receive = new JSONArray();
		for(int i=0;i<receiver_ids.length;i++){
			receive.put(receiver_ids[i]);
		}
		json.put("receiver_ids",receive);
		if(receiver_admit != -1){
			json.put("receiver_admit",receiver_admit);
		}
		json.put("mailtitle",mailtitle);
		json.put("mailbody",mailbody);
		return oapApi.post(url, json).asJSONObject();
	}
	
	private static final String SENDIM = "msg/sendim";
	/**
	 * Same receiver rules as sendemail; adds the integer type and msgbody to the body.
	 */
	public JSONObject sendim(int receiver_type,long[] receiver_ids,int receiver_admit,int type,String msgbody) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url = Configuration.getOAPServiceUrl()+SENDIM;
		JSONObject json = new JSONObject();
		json.put("receiver_type",receiver_type);
		JSONArray receive = new JSONArray();
		for(int i=0;i<receiver_ids.length;i++){
			receive.put(receiver_ids[i]);
		}
		json.put("receiver_ids",receive);
		if(receiver_admit != -1){
			json.put("receiver_admit",receiver_admit);
		}
		json.put("type",type);
		json.put("msgbody",msgbody);
		return oapApi.post(url, json).asJSONObject();
	}
}
