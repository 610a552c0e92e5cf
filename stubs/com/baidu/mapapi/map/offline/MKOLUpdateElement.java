// Plain stand-in for the Baidu map SDK (not the real SDK): the download state of one offline city map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    static final int WAITING = 2;
    static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int size;
    /** DOWNLOADING (1), waiting (2), SUSPENDED (3), finished (4). */
    public int status;
    /** Percent downloaded, 0..100. */
    public int ratio;
    /** True when a newer version can be downloaded (never, in the stand-in). */
    public boolean update;

    MKOLUpdateElement(int cityID, String cityName, int size) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.size = size;
    }

    MKOLUpdateElement copy() {
        MKOLUpdateElement e = new MKOLUpdateElement(cityID, cityName, size);
        e.status = status;
        e.ratio = ratio;
        e.update = update;
        return e;
    }
}
