/*
 * Static helpers that turn inputs into display values: one finds a string's position in an array,
 * and the others pick localized labels from the app resources by integer type code.
 */
package com.nd.android.u.contact.util;

import com.nd.android.u.contact.R;
import com.product.android.business.ApplicationVariable;

public final class ContactDatailUtils {
	private ContactDatailUtils(){
		
	}
	/**
	 * Returns the index of the first element equal to the trimmed input. Null arguments or no
	 * match return 0, the same as a match at index 0.
	 */
	public static int getPosition(String input,String[] srcArray){
		if(input!=null&&srcArray!=null){
			for(int i=0;i<srcArray.length;i++){
				if(input.trim().equals(srcArray[i])){
					return i;
				}
			}
			return 0;
		}else{
			return 0;
		}
		
	}
	/**
	 * Only 1 maps to the school label. Every other value, including 0 and negatives, maps to the
	 * normal unit label.
	 */
	public static String getUintTypeNameFormType(int unittype){
		if(unittype==1){
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.school);
		}else{
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.normal_unit);
		}
	}
	/**
	 * Types 0 and 1 share one label. Known types get a four-space prefix; unknown types return an
	 * empty string with no prefix.
	 */
	public static String  getNameFormType(int type){
		String name="";
		switch (type) {
        case 0:
            name = "    " + ApplicationVariable.INSTANCE.applicationContext.getString(R.string.receive_staff);
            break;
        case 1:
            name = "    " + ApplicationVariable.INSTANCE.applicationContext.getString(R.string.receive_staff);
            break;
        case 2:
            name = "    " + ApplicationVariable.INSTANCE.applicationContext.getString(R.string.student).trim();
            break;
        case 3:
            name = "    " + ApplicationVariable.INSTANCE.applicationContext.getString(R.string.parent).trim();
            break;
        default:
            break;
        }
		return name;
	}
}
