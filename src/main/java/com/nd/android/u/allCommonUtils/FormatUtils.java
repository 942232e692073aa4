/*
 * Converts between numbers and text: milliseconds to seconds, byte counts to "KB"/"MB"/"GB"
 * strings, and size strings with a unit back to byte counts. The parse helpers fall back from a
 * strict parse to a comma-stripping double parse and end at 0 instead of throwing. Formatting uses
 * NumberFormat.getInstance, so separators and grouping follow the default locale.
 */
package com.nd.android.u.allCommonUtils;

import java.text.NumberFormat;

/**
 * 数字格式化
 */
public class FormatUtils {
    private static final double MS_DOUBLE = 1000.00;
    private static final double KB_DOUBLE = 1024.00;
    /**
     * KB_INT and MB_INT both hold 1048576, and GB_INT holds 1073741824, which still fits in an
     * int.
     */
    private static final int KB_INT = 1024 * 1024;
    private static final  int   MB_INT   = KB_INT;
    private static final  double   MB_DOUBLE   = 1024.00*1024.00;
    private static final  int   GB_INT  =   1024*1024*1024;
    private static final  double   GB_DOUBLE  =   1024.00*1024.00*1024.00;

    /**
     * 将毫秒数据转化成秒
     * @param mills
     * @return
     */
	public static int millsec2Sec(long mills){
		// Rounds up: 1500 ms gives 2, 1000 gives 1, and 0 gives 0.
		Double s = Math.ceil(mills / MS_DOUBLE);
		return s.intValue();
	}

    /**
     * 获取格式化后的字符串
     * @param pDouble
     * @param pointLenth 保留多少位小数点
     * @return
     */
    public static String formatNumber(double pDouble,int pointLenth){
    	NumberFormat nf = NumberFormat.getInstance();
    	nf.setMinimumFractionDigits( pointLenth );
    	nf.setMaximumFractionDigits( pointLenth );
    	String result;
        // The thresholds are strict, so exactly 1048576 bytes still falls into the KB branch. With
        // pointLenth 1, 1572864 gives "1.5MB" and 512 gives "0.5KB".
        if ( pDouble > GB_DOUBLE){
        	result = nf.format( pDouble /  GB_DOUBLE );
        	result += "GB";
        }else if( pDouble >  MB_DOUBLE){
    		result = nf.format( pDouble /  MB_DOUBLE );
    		result += "MB";
    	}else{
    		result = nf.format( pDouble /  KB_DOUBLE );
    		result += "KB";
    	}
    	return result;
    }

    /**
     * 将带单位的大小字符串解析成数字
     * @param pStr
     * @return
     */
    public static double parseRelugarDouble(String pStr){
        double sum = 0;
        if(pStr == null || pStr.equals("")){
            return sum;
        }
        int index;
        // The units are checked in the order K, M, G on the first matching letter. "12KB" gives
        // 12288 and "1.5M" gives 1572864. A string with none of these letters gives 0.
        index = pStr.indexOf("K");
        if(index != -1){
            sum = parseDouble(pStr.substring(0, index)) * KB_DOUBLE;
        }else{
            index = pStr.indexOf("M");
            if(index != -1){
                sum = parseDouble(pStr.substring(0, index)) * MB_INT;
            }else{
                index = pStr.indexOf("G");
                if(index != -1){
                    sum = parseDouble(pStr.substring(0, index)) * GB_INT;
                }
            }
        }
        return sum;
    }


    /**
     * 将字符串转化成double数字
     *
     * @param str
     * @return
     */
    public static double parseDouble(String str) {
        double result = 0;
        if (str != null) {
            try {
                result = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                try {
                    // This second attempt accepts grouped input, so "1,234.5" becomes 1234.5.
                    // Anything still unparsable becomes 0.
                    String strTemp = str.replaceAll(",", "");
                    result = Double.parseDouble(strTemp);
                } catch (NumberFormatException e1) {
                    result = 0.0;
                }
            }
        }
        return result;
    }

    /**
     * 将字符串转化成int型数字
     * @param str
     * @return
     */
    public static int parseInt(String str){
        int result = 0;
        if (str != null) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                result = 0;
                // The fallback truncates toward zero ("3.9" gives 3, "1,000" gives 1000). A value
                // beyond the int range, such as "3000000000", saturates to Integer.MAX_VALUE
                // through the double-to-int cast.
                double temp = parseDouble(str);
                if (temp != 0) {
                    result = (int) temp;
                }
            }
        }
        return result;
    }

    public static long parseLong(String str){
        long result = 0;
        if (str != null) {
            try {
                result = Long.parseLong(str);
            } catch (NumberFormatException e) {
                result = 0;
                // The same truncating fallback as parseInt, with the cast to long saturating at
                // the long limits.
                double temp = parseDouble(str);
                if (temp != 0) {
                    result = (long) temp;
                }
            }
        }
        return result;
    }
    /**
     * 获取格式化后的字符串
     * @param pDouble
     * @param pointLenth 保留多少位小数点
     * @return
     */
    public static String formatDoubleNumber(double pDouble,int pointLenth){
    	NumberFormat nf = NumberFormat.getInstance();
    	nf.setMinimumFractionDigits( pointLenth );
    	nf.setMaximumFractionDigits( pointLenth );
    	// Unlike formatNumber, no unit is added and the value is not scaled.
    	return nf.format( pDouble ); 
    }
}
