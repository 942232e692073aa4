/*
 * Parses the raw tags XML resource once, in the constructor of a singleton created at class load,
 * and groups the tags by group name. Each tagitem element becomes a TagInfo appended to its
 * group's list in mtagMaps. The first item of a new group also appends the group name to
 * mgroupNames and its comment attribute to mcomments. That keeps the two lists index-aligned for
 * getGroupName and getComment. The setters replace these collections wholesale.
 */
package com.nd.android.u.contact.util;

import android.util.Xml;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.TagInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Taghelper {
    private  HashMap<String, ArrayList<TagInfo>> mtagMaps=new HashMap<String, ArrayList<TagInfo>>();
    private ArrayList<String> mgroupNames=new ArrayList<String>();
    private ArrayList<String> mcomments=new ArrayList<String>();
    private static final String TAG = "Taghelper";
    /**
     * Created during class initialization, so the application context must be set before the class
     * is first used.
     */
    private  static Taghelper instance = new Taghelper();

    private Taghelper(){
        initTagDataByXml();
    }
    

    /**
     * 标签的名字组
     */
    public HashMap<String,ArrayList<TagInfo>> getTagMaps() {
		return mtagMaps;
	}
    
    public void setTagMaps(HashMap<String,ArrayList<TagInfo>> tagMaps) {
		mtagMaps=tagMaps;
	}
    /**
     * 标签的分组名字
     */
    public ArrayList<String> getGroupNames(){
    	return mgroupNames;
    }

    public void setGroupNames(ArrayList<String> groupNames){
    	mgroupNames=groupNames;
    }

    public static Taghelper getInstance(){
        if (instance == null) {
           instance = new Taghelper();
        }
        return instance;
    }
    
    

    /**
     * Fills mtagMaps, mgroupNames and mcomments as a side effect. Calling it again appends
     * duplicates to all three. The returned list gains entries only when a closing smiley element
     * follows an open tag item. It is null if parsing fails before START_DOCUMENT.
     */
    public List<TagInfo> initTagDataByXml() {
        InputStream inStream = ApplicationVariable.INSTANCE.applicationContext.getResources().openRawResource(R.raw.tags);
        List<TagInfo> tagList = null;
        TagInfo currentTag = null;
    	XmlPullParser xmlPull = Xml.newPullParser();
		try {
			xmlPull.setInput(inStream,"UTF-8");
	        int eventCode = xmlPull.getEventType();
	        while (eventCode !=XmlPullParser.END_DOCUMENT){
	            switch(eventCode){
	                case XmlPullParser.START_DOCUMENT:
	                	tagList=new ArrayList<TagInfo>();
	                	break;
	                case XmlPullParser.START_TAG:
	                    if (xmlPull.getName().equalsIgnoreCase("tagitem")) {
	                        currentTag = new TagInfo();
	                        String tidStr=xmlPull.getAttributeValue(null, "tid");
	                        // A non-numeric or missing tid leaves the tag id unset.
	                        if(StringUtils.isNumeric(tidStr)){
	                        	currentTag.setTagid(new Integer(tidStr));
	                        }
	                        
	                        currentTag.setTagname(xmlPull.getAttributeValue(null, "tagname"));
	                        currentTag.setGroupname(xmlPull.getAttributeValue(null, "groupname"));
	                        // A missing groupname is allowed: it becomes a null key in the map and
	                        // a null group name.
	                        if(mtagMaps.containsKey(currentTag.getGroupname())){
	                        	mtagMaps.get(currentTag.getGroupname()).add(currentTag);
	                        	
	                        }else{
	                        	ArrayList<TagInfo> list=new ArrayList<TagInfo>();
	                        	list.add(currentTag);
	                        	mtagMaps.put(currentTag.getGroupname(), list);
	                        	mgroupNames.add(currentTag.getGroupname());
	                        	// Only the first item of each group supplies the group's comment;
	                        	// comments on later items are ignored.
	                        	mcomments.add(xmlPull.getAttributeValue(null, "comment"));
	                        	
	                        }
	                    }
	                    break;
	                case XmlPullParser.END_TAG:
	                    if (currentTag != null && xmlPull.getName().equalsIgnoreCase("smiley")) {
	                        tagList.add(currentTag);
	                        currentTag = null;
	                    }
	                    break;
	            }
	            eventCode = xmlPull.next();
	        }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tagList;
    }
    
    public ArrayList<String> getComments(){
    	return mcomments;
    }
    public void setComments(ArrayList<String> comments){
    	mcomments=comments;
    }
    public String getGroupName(int  currentNo){
    	// currentNo must be non-negative. Indexes at or past the end return an empty string.
    	if(mgroupNames==null||currentNo>=mgroupNames.size()){
    		return "";
    	}else{
    		return mgroupNames.get(currentNo);
    	}
    }
    public String getComment(int currentNo){
    	// Uses the same rule as getGroupName, and the index matches it because both lists grow
    	// together.
    	if(mcomments==null||currentNo>=mcomments.size()){
    		return "";
    	}else{
    		return mcomments.get(currentNo);
    	}
    }
}
