/*
 * Holds one splash-screen ad: its id, validity start and end, title, link and image. It can be
 * sent through a Parcel, with writeToParcel and the Parcel constructor handling the six fields in
 * the same fixed order.
 */
package com.norrerix.tbituser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The welcome ad of the splash screen (loadingPageAdAction!getAd.do): its version id, validity,
 * title, link and image. Stored as JSON (fastjson) and handed to the login screen as a Parcelable.
 */
public class ADBean implements Parcelable {
    private int loadingPageAdId;
    private String startTime;
    private String endTime;
    private String title;
    private String linkURL;
    private String imageURL;

    public ADBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field must change both together, or values land in the wrong fields.
     */
    protected ADBean(Parcel in) {
        loadingPageAdId = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        title = in.readString();
        linkURL = in.readString();
        imageURL = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which the platform uses to rebuild instances and
     * arrays of them from a Parcel.
     */
    public static final Creator<ADBean> CREATOR = new Creator<ADBean>() {
        @Override
        public ADBean createFromParcel(Parcel in) {
            return new ADBean(in);
        }

        @Override
        public ADBean[] newArray(int size) {
            return new ADBean[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString then gives null back, so unset texts survive
        // the round trip.
        dest.writeInt(loadingPageAdId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(title);
        dest.writeString(linkURL);
        dest.writeString(imageURL);
    }

    /**
     * Under bean naming, these accessors define the property names, for instance getLinkURL gives
     * linkURL, so renaming one changes the mapped name.
     */
    public int getLoadingPageAdId() { return loadingPageAdId; }
    public void setLoadingPageAdId(int loadingPageAdId) { this.loadingPageAdId = loadingPageAdId; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLinkURL() { return linkURL; }
    public void setLinkURL(String linkURL) { this.linkURL = linkURL; }
    public String getImageURL() { return imageURL; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
}
