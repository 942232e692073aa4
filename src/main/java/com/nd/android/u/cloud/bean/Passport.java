package com.nd.android.u.cloud.bean;

import com.nd.android.u.controller.utils.JSONObjecthelper;

import org.json.JSONObject;

public class Passport {
                                
	/**
	 * account and password are set only by the two-argument constructor or the setters, never by
	 * setLoginJson.
	 */
	private String account;                  //用户帐号
	private String password;                 //密码
	/**
	 * blowfish is set only through setBlowfish.
	 */
	private String blowfish;                 //加密--------blowfish
	private String ticket;                   //票据
	private int unitid;
	private long uid;                        //UID
	private long uap_uid;
	private String uap_sid;
        
    public Passport(){}
    
    public Passport( String accoString, String password)
    {
    	this.account = accoString;
		this.password = password;
    }
    
    public Passport(JSONObject job)
    {
    	setLoginJson(job);
    }
    
    /**
     * Overwrites all five login fields from the response, including when keys are absent, whatever
     * the helper returns for a missing key.
     */
    public void setLoginJson(JSONObject job)
    {
    	uap_uid = JSONObjecthelper.getLong(job, "uap_uid");
        uap_sid = JSONObjecthelper.getString(job, "uap_sid");
        unitid = JSONObjecthelper.getInt(job, "unitid");
        uid = JSONObjecthelper.getLong(job, "uid");
    	ticket = JSONObjecthelper.getString(job, "ticket");
    }
    
    @Override
    public String toString()
    {
		   // password is not part of this text, so logging toString does not print it.
		   StringBuffer strbuf = new StringBuffer();
		   strbuf.append( " account="  + account);
		   strbuf.append( " blowfish=" + blowfish);
		   strbuf.append( " ticket="   + ticket);
		   strbuf.append( " uid="   + uid);
		   strbuf.append( " uap_uid="   + uap_uid);
		   strbuf.append( " uap_sid="   + uap_sid);

		   return strbuf.toString();
    }
	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}
	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return the blowfish
	 */
	public String getBlowfish() {
		return blowfish;
	}
	/**
	 * @param blowfish the blowfish to set
	 */
	public void setBlowfish(String blowfish) {
		this.blowfish = blowfish;
	}
	/**
	 * @return the ticket
	 */
	public String getTicket() {
		return ticket;
	}
	/**
	 * @param ticket the ticket to set
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	/**
	 * @return the unitid
	 */
	public int getUnitid() {
		return unitid;
	}
	/**
	 * @param unitid the unitid to set
	 */
	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}
	/**
	 * @return the uid
	 */
	public long getUid() {
		return uid;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(long uid) {
		this.uid = uid;
	}
	/**
	 * @return the uap_uid
	 */
	public long getUap_uid() {
		return uap_uid;
	}
	/**
	 * @param uapUid the uap_uid to set
	 */
	public void setUap_uid(long uapUid) {
		uap_uid = uapUid;
	}
	/**
	 * @return the uap_sid
	 */
	public String getUap_sid() {
		return uap_sid;
	}
	/**
	 * @param uapSid the uap_sid to set
	 */
	public void setUap_sid(String uapSid) {
		uap_sid = uapSid;
	}

    
 
}
