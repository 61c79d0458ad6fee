/*
 * Digests the current time string joined to a fixed suffix, and returns the result.
 */
package com.garnorix.utils;

public class LocalData {
    
    public static String getPP(){
    	//获取当前时间
    	String time2 = TimeUtil.getCurrentTime();
    	String pp = StringUtils.getDigestStr(time2 + "youeryuan");
    	return pp;
    }
}
