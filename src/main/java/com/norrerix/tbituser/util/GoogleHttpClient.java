/*
 * Turns a coordinate into a street address by calling the public Google Maps geocoding service
 * through one lazily created, shared Commons HttpClient. getAddress builds the request from the
 * coordinate and the static language setting, then parses the JSON reply with fastjson. It returns
 * the first result's formatted address. It returns null when the status is not OK, when there are
 * no results, or when any step throws.
 */
package com.norrerix.tbituser.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class GoogleHttpClient{
	private static HttpClient client = null;
	private final static String address = "http://maps.googleapis.com/";
	/**
	 * This field is public and mutable, so changing it affects every later request. It is sent as
	 * the language query parameter.
	 */
	public static String language = "en-us";
	/**
	 * 获取客户端
	 * @return
	 */
	public static HttpClient getClient(){
		if(client == null){
			client = new HttpClient();
			//设置编码格式
			getClient().getParams().setContentCharset("UTF-8");
		}
		return client;
	}
	/**
	 * 通访问服器获取地址
	 * @param lng 经度
	 * @param lat 纬度 
	 * @return
	 */
	public static String getAddress(double lng,double lat){
		Log.i("Kurtis", "--谷歌获取地址");
		//请求、响应实例
		GetMethod getMethod = null;
		//存放返回对应经纬度的实际地址值
		String result = null;
		HttpClient client = getClient();
		try{
			// The query puts latitude before longitude, although the method takes longitude first.
			String URL = address + "maps/api/geocode/json?latlng=" + lat + ","  
                    + lng + "&language=" + language;
			getMethod = new GetMethod(URL);
			client.executeMethod(getMethod);
			//获取响应内容
			String response = getMethod.getResponseBodyAsString();
			System.out.println(response); 
			JSONObject jsonObject = JSON.parseObject(response);
			// status 为 OK 时，从 results 中取第一个结果的 formatted_address
			if("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
				//获取装有Json数据的JsonArray
				JSONArray resultArray = jsonObject.getJSONArray("results");
				if(resultArray != null && resultArray.size() > 0) {
					//获取位置的json对象
					result = ((JSONObject)resultArray.get(0)).getString("formatted_address");
				}
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs after both the return and the catch, and gives the connection back to the
			// client for reuse.
			getMethod.releaseConnection();
		}
		return result;
	}
}
