/*
 * Describes one offline record as a tree node: a name and size as text, an id, a status code, a
 * download ratio and an optional list of child records of the same type, which lets records nest
 * to any depth.
 */
package com.norrerix.tbituser.bean;

import java.util.ArrayList;

public class OfflineRecordsBean {
	private String recordName;
	private String recordSize;
	private int recordId;
	/**
	 * Stays null until setChild is called. The getter returns the stored list itself, so callers
	 * that change it change this node.
	 */
	private ArrayList<OfflineRecordsBean> child;
	private int statusCode = 0;
	/**
	 * Starts at 0, and no range is checked on set.
	 */
	private int downloadRatio = 0;//比率

	public ArrayList<OfflineRecordsBean> getChild() {
		return child;
	}

	public void setChild(ArrayList<OfflineRecordsBean> child) {
		this.child = child;
	}

	public int getDownloadRatio() {
		return downloadRatio;
	}

	public void setDownloadRatio(int downloadRatio) {
		this.downloadRatio = downloadRatio;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(String recordSize) {
		this.recordSize = recordSize;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
}
