// Plain stand-in for the Baidu map SDK (not the real SDK): one city or province of the offline-map catalogue.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public int size;
    public String cityName;
    /** Cities of a province; null for a single city. */
    public ArrayList<MKOLSearchRecord> childCities;

    MKOLSearchRecord(int cityID, String cityName, int size, ArrayList<MKOLSearchRecord> childCities) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.size = size;
        this.childCities = childCities;
    }
}
