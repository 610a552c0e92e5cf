package com.norrerix.tbituser.bean;

/**
 * One row of mileage or alarm-count statistics: the count for one dimension (hour or day).
 */
public class MileageStat {
    private String count;
    private String dimension;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

}
