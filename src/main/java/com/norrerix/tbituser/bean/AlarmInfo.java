/*
 * Holds one alarm record (a coded description, lo/la coordinates and a time string) and turns the
 * coded description into display text through Constant.ALARM_ARRAY.
 */
package com.norrerix.tbituser.bean;

import android.text.TextUtils;

public class AlarmInfo {
	
	private String desc;
	private double lo;
	private double la;
	private String time;
	

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public double getLo() {
		return lo;
	}
	public void setLo(double lo) {
		this.lo = lo;
	}
	public double getLa() {
		return la;
	}
	public void setLa(double la) {
		this.la = la;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
	@Override
	public String toString() {
		return "AlarmInfo [desc=" + desc + ", lo=" + lo + ", la=" + la
				+ ", time=" + time + "]";
	}
	
	/**
	 * Returns null for an empty desc or one without ':'. The part before the first ':' is skipped,
	 * and each later part is an ALARM_ARRAY index, optionally followed by ',' and text. Example:
	 * "a:2:5,30" gives ALARM_ARRAY[2] + " " + ALARM_ARRAY[5] + "30".
	 */
	public String displayAlarmDesc() {
		String format = null;
		if(TextUtils.isEmpty(desc)){
			return format;
		}
		
		String[] s1 = desc.split(":");
		int length = s1.length;
		if(length>1){
			StringBuffer sb = new StringBuffer();
			for(int i=1;i<length;i++){
				if(i>1){
					sb.append(" ");
				}
				// Only desc[1] is appended, so text after a second ',' is dropped; a non-numeric
				// index throws NumberFormatException.
				if(s1[i].contains(",")){
					String[] desc = s1[i].split(",");
					sb.append(Constant.ALARM_ARRAY[Integer.valueOf(desc[0])]);
					sb.append(desc[1]);
				}else{
					sb.append(Constant.ALARM_ARRAY[Integer.valueOf(s1[i])]);
				}
			}
			format = sb.toString();
		}
		
		return format;
	}
	
	
	

}
