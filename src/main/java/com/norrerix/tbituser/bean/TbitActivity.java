/*
 * Holds one activity notice: id, title, image and link addresses, publish time, read count and
 * remark, with plain accessors.
 */
package com.norrerix.tbituser.bean;

/**
 * An activity notice of the platform (systemNoticeAction!getAll.do).
 */
public class TbitActivity {
    private int systemNoticeId;
    private String title;
    /**
     * The property is named imgURL here but imageURL in ADBean, so the two beans map differently
     * named fields.
     */
    private String imgURL;
    private String publishTime;
    private String linkURL;
    /**
     * A plain int that nothing here changes; it holds whatever value was set.
     */
    private int readCount;
    private String remark;

    public int getSystemNoticeId() {
        return systemNoticeId;
    }

    public void setSystemNoticeId(int systemNoticeId) {
        this.systemNoticeId = systemNoticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
