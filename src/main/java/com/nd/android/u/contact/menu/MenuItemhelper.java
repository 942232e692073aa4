/*
 * Parses menu definitions from raw XML resources into MenuItem lists and caches each result by
 * resource ID. getMenuItemList returns the cached list, or parses on a miss. Each menuitem element
 * becomes a MenuItem with a sequential id from 1, its title, and a drawable ID looked up by name
 * from its background attribute.
 */
package com.nd.android.u.contact.menu;

import android.content.Context;
import android.util.Xml;

import com.common.android.utils.AllComPkgNameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuItemhelper {
	/**
	 * Created eagerly, so the null check in getInstance never fires in practice.
	 */
	private static MenuItemhelper instance = new MenuItemhelper();
	
	/**
	 * The cache key is the raw resource ID. An entry, even a null or partial list, is never
	 * re-parsed.
	 */
	private Map<Integer, List<MenuItem>> menuItemMap = new HashMap<Integer, List<MenuItem>>();
	
	private MenuItemhelper() {
	}
	
	public static MenuItemhelper getInstance() {
		if(instance == null)
			instance = new MenuItemhelper();
		return instance;
	}

	private List<MenuItem> initMenuItemList(Context context, int resId) {
		List<MenuItem> list = null ;
		
		if(context != null){
			// IDs start at 1 and increase per element, for example 1, 2, 3. MenuItemAdapter treats
			// an id of 0 as an empty cell, so no parsed item gets 0.
			int mid = 1;
			InputStream inStream = context.getResources().openRawResource(resId);
			list = null;
			MenuItem menuitem = null;
			XmlPullParser xmlPull = Xml.newPullParser();
			try {
				xmlPull.setInput(inStream, "UTF-8");
				int eventType = xmlPull.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT) {
					switch(eventType) {
					case XmlPullParser.START_DOCUMENT:
						// The list is only created on START_DOCUMENT. If the parser fails before
						// that event, list stays null.
						list = new ArrayList<MenuItem>();
						break;
					case XmlPullParser.START_TAG:
						if(xmlPull.getName().equalsIgnoreCase("menuitem")) {
							menuitem = new MenuItem();
							menuitem.setId(mid++);
							menuitem.setTitle(xmlPull.getAttributeValue(null, "title"));
							menuitem.setBg(xmlPull.getAttributeValue(null, "backgroup"));
							// A missing or empty attribute stores rId 0, which the adapter renders
							// without icon or background.
							if(menuitem.getBg() == null || "".equals(menuitem.getBg())){
								menuitem.setRId(0);		
							}else {
								menuitem.setRId(getResourceId(context, menuitem.getBg()));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// An item is added only when its closing tag is seen, so an element cut
						// off by a parse error is dropped.
						if(menuitem != null && xmlPull.getName().equalsIgnoreCase("menuitem")) {
							list.add(menuitem);
							menuitem = null;
						}
						break;
					default:
						break;
					}
					eventType = xmlPull.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			// With a null context nothing is parsed or cached, and null is returned.
			menuItemMap.put(resId, list);
		}
		return list;
	}
	
	public List<MenuItem> getMenuItemList(Context context, int resId) {
		List<MenuItem> list;
		if(menuItemMap.containsKey(resId)) {
			list = menuItemMap.get(resId);
		}else {
			list = initMenuItemList(context, resId);
		}
		return list;
	}
	
	public int getResourceId(Context context, String resName) {
		// getIdentifier returns 0 when no drawable has that name, which the adapter treats the
		// same as no background.
		int resId = context.getResources().getIdentifier(resName, "drawable",
				AllComPkgNameUtils.INSTANCE.getPackageName(context));
		return resId;
	}
	
}
