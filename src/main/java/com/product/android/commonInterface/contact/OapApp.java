/*
 * Holds one app entry built from two JSON sources: initValueByMenuJson fills identity, links,
 * display and, from the nested cfg text, package name and product code, while initValueByVerJson
 * fills the version and download fields. The two init methods write different fields, so they can
 * run in either order on the same object. The remaining methods only read or overwrite single
 * fields.
 */
package com.product.android.commonInterface.contact;

import com.common.android.utils.JSONUtils;
import com.product.android.business.ApplicationVariable;

import org.json.JSONException;
import org.json.JSONObject;

public class OapApp{
	
	/**
	 * Set to 1 by initValueByMenuJson; otherwise it stays 0 unless setIsLocal changes it.
	 */
	public int isLocal = 0;
	
	/**
	 * Changed only through setRes.
	 */
	public int res = 0;	
	
	/**
	 * Taken from the menu JSON "updatetime" key.
	 */
	public int updatetime = 0;

	/**
	 * Filled from the current user's OAP uid during menu init, not from the JSON.
	 */
	private long uid;
	
	public int appid;
	
	/**
	 * 应用code
	 */
	public String code;
	
	/**
	 * 应用名称
	 */
	public String name;
	
	/**
	 * 菜单类型
	 */
	public String menutype;
	
	/**
	 * 应用url地址
	 */
	public String open_url;
	
	/**
	 * 业务url地址
	 */
	public String buss_url;
	
	/**
	 * Raw cfg text from the menu JSON; only its "30" member is used, to fill packet_name and
	 * product_code.
	 */
	private String cfg;
	
	/**
	 * 包名称
	 */
	public String packet_name;
	
	/**
	 * 产品编码
	 */
	public String product_code;
	
	
	/**
	 *  应用target
	 */
	public String target;
	
	/**
	 * 应用是否显示
	 */
	public int display;
	
	
	/**
	 * 版本号
	 */
	public int ver;
	
	
	

	/**
	 * 版本名称
	 */
	public String vername;
	
	
	/**
	 * 下载地址
	 */
	public String down_url;
	
	/**
	 * 更新文件md5
	 */
	public String md5;
	
	/**
	 * 更新日志
	 */
	public String notes;
	
	
	/**
	 * 是否需要强制升级
	 */
	public int coercever;
	
	
	/**
	 * 是否有新版本
	 */
	private boolean hasnewver;
	
	/**
	 * typename and displayType are changed only through their setters.
	 */
	public String typename;
	
	public boolean displayType = false;
	
	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setDisplayType(boolean displayType) {
		this.displayType = displayType;
	}
	/**
	 * Kept as a field, so if parsing throws it still holds whatever an earlier call left in it,
	 * which is null on the first call; the package fields are filled only when it is non-null.
	 */
	private JSONObject temp=null;
	public void initValueByMenuJson(JSONObject appJson){

		// The owner uid comes from the logged-in user, so objects built for different accounts
		// differ here even for the same JSON.
		uid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		appid = JSONUtils.getInt(appJson , "appid");
		code = JSONUtils.getString(appJson , "code");	
		name = JSONUtils.getString(appJson ,"name");
		menutype = JSONUtils.getString(appJson , "menutype");
		// The menu "url" key becomes open_url, while the version JSON's "url" key becomes
		// down_url.
		open_url = JSONUtils.getString(appJson , "url");
		buss_url = JSONUtils.getString(appJson , "bussurl");
		cfg = JSONUtils.getString(appJson , "cfg");
		// Parsing is skipped for null, empty or the literal text "null"; packet_name and
		// product_code then keep their previous values.
		if(cfg != null && !"".equals(cfg) && !cfg.equals("null")){
			try {
				temp = new JSONObject(cfg);
				// The outer object is replaced by its "30" member; for cfg
				// {"30":{"packet_name":"a","product_code":"b"}} the fields become "a" and "b".
				temp = JSONUtils.getJSONObject(temp , "30");
			} catch (JSONException e) {
				// A malformed cfg is only logged; the method goes on filling the remaining fields.
				e.printStackTrace();
			}
			if(temp != null){
				packet_name = JSONUtils.getString(temp , "packet_name");
				product_code = JSONUtils.getString(temp , "product_code");
			}
		}
		target = JSONUtils.getString(appJson , "target");
		display = JSONUtils.getInt(appJson ,"display");
		updatetime = JSONUtils.getInt(appJson  , "updatetime");
		// Marks the entry as filled from the menu.
		isLocal = 1;
		
	}
	
	
	public int getDisplay() {
		return display;
	}


	public void setDisplay(int display) {
		this.display = display;
	}

	/**
	 * Fills only the version fields; hasnewver is not derived here and changes only through
	 * setHasnewver.
	 */
	public void initValueByVerJson(JSONObject appVerJson){
		ver = JSONUtils.getInt(appVerJson , "ver");
		vername = JSONUtils.getString(appVerJson , "vername");
		down_url = JSONUtils.getString(appVerJson , "url");
		md5 = JSONUtils.getString(appVerJson  , "md5");
		notes = JSONUtils.getString(appVerJson , "notes");
		// Read as an int flag for forced upgrade.
		coercever = JSONUtils.getInt(appVerJson  , "coercever");
	} 
	
	
	

	public long getUid() {
		return uid;
	}


	public void setUid(long uid) {
		this.uid = uid;
	}


	public int getAppid() {
		return appid;
	}


	public void setAppid(int appid) {
		this.appid = appid;
	}


	public int getRes() {
		return res;
	}


	public void setRes(int res) {
		this.res = res;
	}


	public int getIsLocal() {
		return isLocal;
	}


	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getMenutype() {
		return menutype;
	}


	public void setMenutype(String menutype) {
		this.menutype = menutype;
	}


	public String getOpen_url() {
		return open_url;
	}


	public void setOpen_url(String open_url) {
		this.open_url = open_url;
	}


	public String getBuss_url() {
		return buss_url;
	}


	public void setBuss_url(String buss_url) {
		this.buss_url = buss_url;
	}

	public String getPacket_name() {
		return packet_name;
	}


	public void setPacket_name(String packet_name) {
		this.packet_name = packet_name;
	}


	public String getProduct_code() {
		return product_code;
	}


	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}


	public String getTarget() {
		return target;
	}


	public void setTarget(String target) {
		this.target = target;
	}


	public int getVer() {
		return ver;
	}


	public void setVer(int ver) {
		this.ver = ver;
	}


	public String getVername() {
		return vername;
	}


	public void setVername(String vername) {
		this.vername = vername;
	}


	public String getDown_url() {
		return down_url;
	}


	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}


	public String getMd5() {
		return md5;
	}


	public void setMd5(String md5) {
		this.md5 = md5;
	}


	public String getNotes() {
		return notes;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}


	public boolean isHasnewver() {
		return hasnewver;
	}


	public void setHasnewver(boolean hasnewver) {
		this.hasnewver = hasnewver;
	}


	/**
	 * Lists identity and version fields only; isLocal, res, updatetime, display, coercever and
	 * hasnewver are left out.
	 */
	@Override
	public String toString() {
		return "OapApp [uid=" + uid + ", appid=" + appid + ", code=" + code
				+ ", name=" + name + ", menutype=" + menutype + ", open_url="
				+ open_url + ", buss_url=" + buss_url + ", packet_name="
				+ packet_name + ", product_code=" + product_code + ", target="
				+ target + ", ver=" + ver + ", vername=" + vername
				+ ", down_url=" + down_url + ", md5=" + md5 + ", notes="
				+ notes + "]";
	}

	
	
	
	
	
}
