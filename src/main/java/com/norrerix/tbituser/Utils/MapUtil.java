/*
 * Finds the smallest and largest latitude and longitude in a list of map points and returns them
 * as two LatLng corners of the box that holds every point.
 */
package com.norrerix.tbituser.Utils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapUtil {

	/**
	 * 将传递进来的坐标集合进行取X,Y的最大和最小值，并封装到LatLng对象中，然后放到数组中返回给调用者
	 * 
	 * @param points 坐标集合
	 * @return 返回一个坐标对象数组，数组下标为0和1，0代表最小值，1代表最大值
	 */
	public static LatLng[] getFitPoint(List<LatLng> points) {
		List<Double> xList = new ArrayList<Double>();
		List<Double> yList = new ArrayList<Double>();
		for (LatLng latLng : points) {
			xList.add(latLng.latitude);
			yList.add(latLng.longitude);
		}
		// Minimum and maximum are taken per axis, so a corner need not be one of the input points:
		// (30, 120) and (31, 119) give (30, 119) and (31, 120). An empty list makes
		// Collections.min throw NoSuchElementException.
		LatLng[] latlngArray = {
				new LatLng(Collections.min(xList), Collections.min(yList)),
				new LatLng(Collections.max(xList), Collections.max(yList)) };
		return latlngArray;
	}
}
