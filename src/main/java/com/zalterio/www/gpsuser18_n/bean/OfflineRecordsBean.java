/*
 * Mutable holder for one offline record: its name, size text, id, status code and download ratio.
 * Each record can hold a list of child records, so records can form a tree. Status code and ratio
 * start at 0, and the child list stays null until setChild is called.
 */
package com.zalterio.www.gpsuser18_n.bean;

import java.util.ArrayList;

public class OfflineRecordsBean {

	/**
	 * Null until setChild assigns a list.
	 */
	private ArrayList<OfflineRecordsBean> child;
	
	public ArrayList<OfflineRecordsBean> getChild() {
		return child;
	}

	public void setChild(ArrayList<OfflineRecordsBean> child) {
		this.child = child;
	}

	/**
	 * Starts at 0 and changes only through setDownloadRatio.
	 */
	private  int downloadRatio = 0;

	public  int getDownloadRatio() {
		return downloadRatio;
	}
	
	public  void setDownloadRatio(int downloadRatio) {
		this.downloadRatio = downloadRatio;
	}

	


	private int statusCode = 0;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * 离线数据名称
	 */
	private String recordName;

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	/**
	 * 离线数据大小
	 */
	private String recordSize;

	public String getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(String recordSize) {
		this.recordSize = recordSize;
	}

	/**
	 * 离线数据id
	 */
	private int recordId;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

}
