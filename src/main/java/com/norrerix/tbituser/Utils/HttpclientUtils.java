/*
 * Sends HTTP GET and form POST requests to a tracking server through one shared, lazily built
 * commons-httpclient client and turns the replies into beans, arrays, flags or error strings. Most
 * replies are JSON objects in which "res" tells success, "result" carries the data and "desc"
 * carries the server's message; Jackson reads them, and the helpers near the end also bind through
 * fastjson. Update information comes instead as XML files read with JDOM. The static host (the
 * base URL for nearly every call), the static language and the client are shared by all instances,
 * so instances carry no state of their own. Failures are caught and printed, and each method
 * returns null, false, an empty value or an error string instead of throwing; every request
 * releases its connection in a finally block.
 */
package com.norrerix.tbituser.Utils;

import android.util.Log;

import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.AlarmInfo;
import com.norrerix.tbituser.bean.ADBean;
import com.norrerix.tbituser.bean.AllStat;
import com.norrerix.tbituser.bean.BDWifiBean;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.CarAllInfo;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Fare;
import com.norrerix.tbituser.bean.Function;
import com.norrerix.tbituser.bean.FundAccount;
import com.norrerix.tbituser.bean.FundChange;
import com.norrerix.tbituser.bean.LngLats;
import com.norrerix.tbituser.bean.MileageStat;
import com.norrerix.tbituser.bean.OffLine;
import com.norrerix.tbituser.bean.OfflineInstruction;
import com.norrerix.tbituser.bean.Online;
import com.norrerix.tbituser.bean.Order;
import com.norrerix.tbituser.bean.Policy;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.bean.Server;
import com.norrerix.tbituser.bean.TbitActivity;
import com.norrerix.tbituser.bean.TbitMsg;
import com.norrerix.tbituser.bean.Team;
import com.norrerix.tbituser.bean.TelFare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import com.alibaba.fastjson.JSON;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HttpclientUtils {

	/**
	 * Volatile so that a thread which sees a non-null value in the unlocked check of getClient
	 * also sees the timeouts and charset set before it was assigned.
	 */
	private static volatile HttpClient httpClient = null;


	/**
	 * defaultHost 为服务器列表获取地址host
	 * host为真正跟服务器交互的host
	 */
	public static String defaultHost = "http://www.gps-server.example/";
	public static String host = defaultHost;
	/** 可选的安装包下载地址，为空时用默认地址 */
	public static String optionalDownloadPath = "";

	/**
	 * 获取httpClient实例对象
	 * @return
	 */
	public static HttpClient getClient() {
		// Double-checked lazy creation. The outer check skips the lock once the client exists. The
		// inner check, made under the class lock, stops two threads that both saw null from each
		// building a client.
		if (null == httpClient) {
			synchronized (HttpclientUtils.class) {
				if (null == httpClient) {
					// The multithreaded connection manager lets several threads run requests
					// through this single client at once. It hands out pooled connections, so
					// every request below must call releaseConnection when it is done.
					HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());
					// The connection timeout is 6000 ms for opening the socket, and the socket
					// timeout below is 15000 ms for waiting on data. A slow or absent server
					// therefore raises an exception inside the caller's try block, and the caller
					// turns it into its failure result.
					client.getHttpConnectionManager().getParams().setConnectionTimeout(6000);
					client.getHttpConnectionManager().getParams().setSoTimeout(15000);
					// Sets UTF-8 as the default content charset for form parameters and text
					// bodies when no other charset is declared.
					client.getParams().setContentCharset("UTF-8");
					// Assigned only after configuration is complete, so the volatile write never
					// publishes a half-configured client.
					httpClient = client;
				}
			}
		}
		return httpClient;
	}

	/**
	 * 设置当前的语言信息
	 * @param language
	 */
	public void setLanguage(String language) {

		// Writes the static field, so a language set through any instance applies to every
		// instance and to the static methods.
		HttpclientUtils.language = language;
	}

	/**
	 * Starts as "en". It is sent as "lang" on login, as the lang query of getServerList and as
	 * "language" when binding push. It is also matched against the language elements of the update
	 * description.
	 */
	private static String language = "en";

	/**
	 * 用户登录方法
	 * @param name
	 * @param password
	 * @param type
	 * @return
	 */
	public String login(String name,String password,int type)
	{
		// Posts type, name, password, lang and the local time zone number as a form. It returns
		// null when the reply's res is true and the desc text when res is false. It returns the
		// fixed key "login_connFail" when the request, the JSON parse or the read of res throws,
		// for example when the host cannot be reached or the reply has no res field.
		Log.i("GPSUser","登录");
		String error = null;
		PostMethod postMethod = null;
		try {
			postMethod =new PostMethod(host+"accountAction!login.do");
			NameValuePair nameValuePair =new NameValuePair("type", String.valueOf(type));
			NameValuePair nameValuePair2 =new NameValuePair("name", name);
			NameValuePair nameValuePair3 =new NameValuePair("password", password);
			NameValuePair nameValuePair4 =new NameValuePair("lang", language);
			NameValuePair nameValuePair6 =new NameValuePair("timeZone", MyApplication.localTimeZoneNum+"");
			postMethod.setRequestBody(new NameValuePair[]{
					nameValuePair,nameValuePair2,nameValuePair3,nameValuePair4,nameValuePair6});
			getClient().executeMethod( postMethod);
			Log.i("Kurtis", "--tnum--"+MyApplication.localTimeZoneNum);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			// getValueAsBoolean converts a non-boolean res, such as the text "true" or a number,
			// into a boolean. The getBooleanValue used by the other methods gives false for
			// anything that is not a JSON boolean.
			Boolean res =jsonNode.findValue("res").getValueAsBoolean();
			if(!res)
			{
				error = jsonNode.findValue("desc").getTextValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "login_connFail";
		} finally{
			// Returns the connection to the shared manager whether the call succeeded or not. A
			// connection that is not released stays allocated, and later requests to the same host
			// can end up waiting for one.
			postMethod.releaseConnection();
		}
		return error;
	}
	
	/**
	 * 用户注销方法
	 */
	public void logout()
	{
		// Sends the exit request without reading the reply, and failures are only printed. The
		// caller therefore gets no sign of whether the server ended the session.
		Log.i("GPSUser","注销");
		GetMethod getMethod =null;
		try {
			getMethod =new GetMethod(host+"accountAction!exit.do");
			getClient().executeMethod(getMethod);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			getMethod.releaseConnection();
		}
	}

	/**
	 * 根据车id获取车辆信息
	 * @param carId
	 * @return
	 */
	public Car getCarInfo(int carId)
	{
		// Returns null unless the reply's res is true. findValue returns the first field of that
		// name met in a depth-first walk of the result subtree, so each value below is taken from
		// wherever that walk first finds the name.
		Log.i("GPSUser","获取车辆信息");
		GetMethod getMethod =null;
		Car car =null;
		try {
			getMethod =new GetMethod(host+"carAction!getCarByID.do?carId="+carId);
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{
				JsonNode node =jsonNode.findValue("result");
				car =new Car();
				// getIntValue gives 0 and getTextValue gives null when the node holds some other
				// JSON type, so a numeric "no", for example, would leave carNO null.
				car.setCarID(node.findValue("id").getIntValue());
				car.setCarNO(node.findValue("no").getTextValue());
				car.setDriver(node.findValue("driver").getTextValue());
				car.setDriverTel(node.findValue("driverTel").getTextValue());
				car.setJoinTime(node.findValue("joinTime").getTextValue());
				car.setMachineNO(node.findValue("machineNO").getTextValue());
				car.setOverServiceTime(node.findValue("overServiceTime").getTextValue());
				car.setSimNO(node.findValue("sim").getTextValue());
				car.setTeamID(node.findValue("teamId").getIntValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			getMethod.releaseConnection();
		}
		return car;
	}

	/**
	 * 获取个人用户的车辆结构
	 * @return
	 */
	public List<Car> getCarData()
	{
		// Reads only the cars array of the account data reply, the same request teamMgr makes, and
		// skips the teams. The result is never null; it is an empty list when res is false or the
		// call fails before any car is added.
		Log.i("GPSUser","个人用户加载结构数据");
		GetMethod getMethod =null;
		List<Car> carTeamGroups =new ArrayList<Car>();
		try {
			getMethod =new GetMethod(host+"accountAction!getData.do");
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{   //返回的车
				// Binding to a raw List gives Jackson's untyped form. Each car object becomes a
				// LinkedHashMap and each small JSON integer becomes an Integer, which the casts
				// below rely on.
				List<Object> carList =objectMapper.readValue(jsonNode.findValue("cars"), List.class);
				LinkedHashMap<String,Object> car =null;
				for (Object c : carList) {
					car =(LinkedHashMap<String,Object>)c;
					Car car2 = new Car();
					car2.setCarID((Integer) car.get("carId"));
					car2.setMachineNO((String) car.get("machineNO"));
					car2.setCarNO((String) car.get("carNO"));
					// Only a serviceStatus of exactly 1 counts as in service, so 0 or 2 both give
					// false. A missing serviceStatus fails when the null is unboxed and ends the
					// loop, and the cars added before it are still returned.
					car2.setServiceStatus(1 == (Integer) car.get("serviceStatus"));
					carTeamGroups.add(car2);
				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			getMethod.releaseConnection();
		}
		return carTeamGroups;
	}
	
	
	/**
	 * 返回我的车队
	 * @return
	 */
	public List<Team> teamMgr()
	{
		// Builds the team tree from one account data reply: first every team with an empty car
		// list, then each car placed into its team. The result is an empty list when res is false
		// or the request fails.
		Log.i("GPSUser","获取车队结构");
		GetMethod getMethod =null;
		List<Team> teams =new ArrayList<Team>();
		try {
			getMethod =new GetMethod(host+"accountAction!getData.do");
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{   //返回的车队
				List<Object> teamList =objectMapper.readValue(jsonNode.findValue("teams"), List.class);
				LinkedHashMap<String,Object> t2 =null;
				for (Object t : teamList) {
					t2 =(LinkedHashMap<String, Object>)t;
					Team team =new Team();
					team.setTeamID((Integer) t2.get("teamId"));
					team.setParentTeamID((Integer) t2.get("parentId"));
					team.setTeamName((String) t2.get("teamName"));
					// A fresh list for each team lets the car loop below add to getCars()
					// directly.
					team.setCars(new ArrayList<Car>());
					teams.add(team);
					L.d(team.toString());
				}
				//返回的车
				List<Object> carList =objectMapper.readValue(jsonNode.findValue("cars"), List.class);
				LinkedHashMap<String,Object> car =null;
				for (Object c : carList) {
					car =(LinkedHashMap<String, Object>)c;
					Car car2 = new Car();
					car2.setCarID((Integer) car.get("carId"));
					car2.setMachineNO((String) car.get("machineNO"));
					car2.setCarNO((String) car.get("carNO"));
					car2.setServiceStatus(1 == (Integer) car.get("serviceStatus"));
					// A car goes into the first team whose id equals its teamId, so a car with
					// teamId 5 joins team 5. A car whose teamId matches no returned team is left
					// out of the result entirely. Each car scans the whole team list, so the cost
					// grows as teams times cars.
					for (Team team : teams) {
						if(team.getTeamID()== ((Integer) car.get("teamId")).intValue()){
							team.getCars().add(car2);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			getMethod.releaseConnection();
		}
		return teams;
	}

	/**
	 * 向远程发送命令
	 * @param commandType
	 * @param carId
	 * @param commandName
	 * @param commandValue
	 * @return null when the server took the command, else its message ("" when it could not be reached)
	 */
	public String sendCommand(int commandType,int carId,String commandName,String commandValue)
	{
		// Posts the command type, car id, name and value as form text. The name and value are sent
		// exactly as the caller passes them.
		Log.i("GPSUser","commandType="+commandType+",carId="+carId+"commandName="+commandName+",commandValue="+commandValue);
		PostMethod postMethod =null;
		// Starts as "" so that a thrown exception leaves a value distinct from both null and a
		// server message.
		String error ="";
		try {
			postMethod =new PostMethod(host+"carAction!sendCommand.do");
			NameValuePair nameValuePair1 =new NameValuePair("commandType",String.valueOf(commandType));
			NameValuePair nameValuePair2 =new NameValuePair("carId",String.valueOf(carId));
			NameValuePair nameValuePair3 =new NameValuePair("commandName", commandName);
			NameValuePair nameValuePair4 =new NameValuePair("commandValue", commandValue);
			postMethod.setRequestBody(new NameValuePair[]{nameValuePair1,nameValuePair2,nameValuePair3,nameValuePair4});
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			if (jsonNode.findValue("res").getBooleanValue()) {
				error = null;
			} else {
				error = jsonNode.findValue("desc").getTextValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			postMethod.releaseConnection();
		}
		return error;
	}

	/**
	 * 根据经纬度获取地址信息
	 * @param lo
	 * @param la
	 * @return
	 */
	public String getAddress(String lo,String la)
	{
		// lo and la are appended to the query string without encoding, so they must already be
		// URL-safe text such as "120.15". The method returns the result text, or null when res is
		// false or the call fails.
		Log.i("GPSUser","地址翻译");
		GetMethod getMethod =null;
		String address =null;
		try {
			getMethod=new GetMethod(host+"carAction!getLocation.do?lng="+lo+"&lat="+la);
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{
				address =jsonNode.findValue("result").getTextValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			getMethod.releaseConnection();
		}
		return address;
	}

	/**
	 * 获取在线状态
	 * @return
	 */
	public Online[] getOnline()
	{
		Log.i("GPSUser","获取在线状态");
		GetMethod getMethod =null;
		Online[] onlines =null;
		try {
			// Binds the result array directly into Online objects. With Jackson's default
			// settings, a reply field that Online does not declare makes the binding throw, and
			// the method then returns null.
			getMethod =new GetMethod(host+"carAction!getOnLineByUser.do");
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{
				onlines =objectMapper.readValue(jsonNode.findValue("result"), Online[].class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			getMethod.releaseConnection();
		}
		return onlines;
	}
	
	/**
	 * 获取用户终端消息
	 * @param onRealTimeAlarm
	 * @return
	 */
	public StringBuffer  getUserMessage(OnRealTimeAlarm onRealTimeAlarm){
		// Polls the server once for pending terminal messages. It hands the alarm positions to the
		// callback and returns the command replies as one newline-joined buffer, or null when
		// there are none or the call fails.
		Log.i("GPSUser", "获取用户消息");
		GetMethod get = null;
		StringBuffer alarmString = null;
		try {
			get = new GetMethod(host + "carAction!getCarMessage.do");
			getClient().executeMethod(get);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(
					get.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				String[] alarms = objectMapper.readValue(
						jsonNode.findValue("respCommands"), String[].class);
				Position[] alarmPos = objectMapper.readValue(
						jsonNode.findValue("alarms"), Position[].class);
				// The callback runs synchronously on the calling thread for every reply whose res
				// is true, before the text is built and even when no command replies came back. A
				// null callback throws here, and the method then returns null.
				onRealTimeAlarm.onRealTimeAlarm(alarmPos);
				// An empty reply array gives null rather than an empty buffer. The values
				// ["ok","done"] become "ok\ndone".
				if(alarms.length > 0){
					alarmString = new StringBuffer();
					for (int i =0;i< alarms.length;i++ ) {
						if(i > 0){
							alarmString.append("\n");
						}
						alarmString.append(alarms[i]);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			get.releaseConnection();
		}
		L.d("HttpClientUtils.getUserMessage得到终端消息:"+alarmString);
		return alarmString;
	}
 
	/**
	 * 获取车辆的最后位置信息
	 * @param carIds
	 * @return
	 */
	public Position[] getLastPosition(List<Integer> carIds)
	{
		// Asks for the last known positions of several cars in one request. It returns null when
		// res is false or the call fails.
		Log.i("GPSUser","获取最后位置");
		PostMethod postMethod =null;
		Position[] positions =null;
		try {
			StringBuilder stringBuilder =new StringBuilder("");
			// Joins the ids with commas, so [3, 7, 9] becomes "3,7,9". An empty list sends an
			// empty carId value, and a null list throws inside the try, which leaves positions
			// null.
			for (int i=0;i<carIds.size();i++) {
				if(i!=0)
				{
					stringBuilder.append(",");
				}
				stringBuilder.append(carIds.get(i));
			}
			postMethod =new PostMethod(host+"carAction!getPositionByID.do");
			NameValuePair nameValuePair =new NameValuePair("mapType", "1");
			NameValuePair nameValuePair2 =new NameValuePair("carId", stringBuilder.toString());
			postMethod.setRequestBody(new NameValuePair[]{nameValuePair,nameValuePair2});
			getClient().executeMethod(postMethod);
			L.d("getLastPosition::");
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{
				positions =objectMapper.readValue(jsonNode.findValue("result"),Position[].class);
				L.d("+++++++++++"+positions.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			postMethod.releaseConnection();
		}
		return positions;
	}

	/**
	 * 按照指定车辆的id和起始时间获取位置信息
	 * @param start  开始时间
	 * @param end  结束时间
	 * @param carId
	 * @return
	 */
	public Position[] history(String start,String end,int carId)
	{
		// Sends start and end exactly as the caller formatted them. It returns null when res is
		// false, in which case the desc is logged, and also when the call fails.
		Log.i("GPSUser","获取历史轨迹");
		PostMethod postMethod =null;
		Position[] positions =null;
		try {
			postMethod =new PostMethod(host+"historyAction!findHistory.do");
			NameValuePair pairs =new NameValuePair("mapType", "1");
			NameValuePair pairs2 =new NameValuePair("carId", String.valueOf(carId));
			NameValuePair pairs3 =new NameValuePair("startTime", start);
			NameValuePair pairs4 =new NameValuePair("endTime", end);
			postMethod.setRequestBody(new NameValuePair[]{pairs,pairs2,pairs3,pairs4});
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			if(res)
			{
				positions =objectMapper.readValue(jsonNode.findValue("result"),Position[].class);
				L.d("获取到历史轨迹:"+res);
			}
			else {
				// A failed reply that has no desc field throws here, and the catch still leaves
				// positions null.
				L.d("获取历史轨迹出错:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			postMethod.releaseConnection();
		}
		return positions;
	}

	/**
	 * 获取服务器列表
	 * @return
	 */
	public Server[] getServerList(){
		// Builds its URL from defaultHost rather than host, so changes to host do not affect this
		// request. It does not check res: it binds whatever ServerList field the reply holds and
		// returns null when the request or the binding fails.
		Log.i("GPSUser","获取服务器列表");
		GetMethod getMethod =null;
		Server[] servers =null;
		try {
			getMethod =new GetMethod(defaultHost+"hostAction!getServerList.do?lang="+language);
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			jsonNode =jsonNode.findValue("ServerList");
			servers =objectMapper.readValue(jsonNode, Server[].class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			getMethod.releaseConnection();
		}
		return servers;
	}

	/**
	 * 获取消息列表
	 * @return
	 */
	public TbitMsg[] getMsgList(){
		// Fetches all notices and returns them, or null when res is false or the call fails.
		GetMethod getMethod = null;
		TbitMsg[] msg = null;
		try {
			getMethod = new GetMethod(host+"noticeAction!getAll.do");
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			Log.d("GpsUser", "获取getMsgList"+res);
			if (res) {
				msg = objectMapper.readValue(jsonNode.findValue("result"), TbitMsg[].class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getMethod.releaseConnection();
		}
		return msg;
		
	}
 
	/** 提交推送需要的绑定信息
	 * @param carIds 绑定的车辆id
	 * @param clientId
	 * @return
	 */
	public boolean postAppPushBoundMsg(String carIds,String clientId){
		// Registers the client id for the given cars, with carIds already formatted as one string
		// by the caller. It returns the reply's res, or false when the call fails.
		Log.i("GPSUser","提交推送需要的绑定信息");
		PostMethod postMethod=null;
		boolean res = false;
		try {
			L.d(carIds+"====="+clientId);
			postMethod=new PostMethod(host+"appPushAction!bound.do");
			NameValuePair nv_carIds =new NameValuePair("carIds",carIds);
			NameValuePair nv_clientId=new NameValuePair("clientId", clientId);
			NameValuePair nv_clientType =new NameValuePair("clientType","1");
			// This local variable has the same name as the static field, so the field has to be
			// named through the class.
			NameValuePair language  = new NameValuePair("language",HttpclientUtils.language);
			postMethod.setRequestBody(new NameValuePair[]{nv_carIds,nv_clientId,language,nv_clientType});
			getClient().executeMethod(postMethod);	
			L.d("]]]]状态行:"+postMethod.getStatusLine() +" 状态吗:"+postMethod.getStatusCode());
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			res =jsonNode.findValue("res").getBooleanValue();
			Log.i("GPSUser","提交推送需要的绑定信息结束："+res);
		} catch (Exception e) {
			e.printStackTrace();
			L.d("提交推送需要的绑定信息出现异常"+e.getMessage());
		}
		finally{
			postMethod.releaseConnection();
		}
		 
		return res;
	}

	/** 设置是否接受离线消息
	 * @param clientId
	 * @param autoPush 是否接受离线消息
	 * @return
	 */
	public boolean setAutoPush(String clientId,Boolean autoPush){
		Log.i("GPSUser"," 设置是否接收离线消息");
		PostMethod postMethod=null;
		boolean res = false;
		try {
			// Sends the setting as the text "true" or "false" and returns the reply's res, or
			// false when the call fails. A null autoPush fails when it is unboxed inside the try,
			// so the result is then false.
			postMethod=new PostMethod(host+"appPushAction!setAutoPush.do");
			NameValuePair nv_clientId=new NameValuePair("clientId", clientId);
			NameValuePair nv_autoPush=new NameValuePair("autoPush", autoPush?"true":"false");
			postMethod.setRequestBody(new NameValuePair[]{nv_clientId,nv_autoPush});
			getClient().executeMethod(postMethod);	
			// getResponseBodyAsString reads the whole body and keeps it, so the stream requested
			// on the next line replays the kept bytes rather than a connection stream that has
			// already been used up.
			L.d(autoPush+"{{{{{{{{"+postMethod.getResponseBodyAsString());
			ObjectMapper objectMapper =new ObjectMapper();    
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			res =jsonNode.findValue("res").getBooleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			postMethod.releaseConnection();
		}
		 
		return res;
	}
	
	/** 查询是否获取离线消息
	 * @param clientId
	 * @return
	 */
	public boolean getAutoPush(String clientId){
		// Returns true only when res is true and the result flag is true. A disabled setting and a
		// failed request therefore both give false. The clientId is appended to the query string
		// unencoded.
		Log.i("GPSUser","查询是否获取离线消息"+clientId);
		GetMethod postMethod=null;
		boolean res = false;
		try {
			postMethod = new GetMethod(host+"appPushAction!getAutoPush.do?clientId="+clientId);
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper =new ObjectMapper();    
			JsonNode jsonNode =objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			res =jsonNode.findValue("res").getBooleanValue();
			if(res){
				res = jsonNode.findValue("result").getBooleanValue();
			}
			L.d("getAutoPush"+res);
		} catch (Exception e) {
			e.printStackTrace();
			L.d("getAutoPush出错了"+e.getMessage());
		}
		finally{
			postMethod.releaseConnection();
		}
		 
		return res;
	}
	
	/**
	 * 创建不加载外部实体的SAXBuilder
	 * @return
	 */
	private static SAXBuilder createSaxBuilder() {
		// The false argument turns validation off. The resolver answers every external entity or
		// DTD the document references with empty input, so parsing never loads external files.
		SAXBuilder saxBuilder =new SAXBuilder(false);
		saxBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return saxBuilder;
	}
	
	/**
	 * 读取版本信息中的v节点
	 * @return 版本号
	 */
	public static int getVersion()
	{
		// Returns the integer text of the root's direct child "v", so "<update><v>27</v></update>"
		// gives 27. Any failure gives 0: an unreachable host, malformed XML, a missing v or text
		// that parseInt rejects, including surrounding whitespace.
		Log.i("GPSUser","--获取更新信息1");
		GetMethod getMethod=null;
		int version = 0;
		try {
            getMethod=new GetMethod(host+"/version/android/version_Google.xml");
            getClient().executeMethod(getMethod);
            InputStream inputStream = getMethod.getResponseBodyAsStream();
            Log.i("Kurtis", "--inputstream to string"+inputStream.toString());
            SAXBuilder saxBuilder =createSaxBuilder();
            Document document =saxBuilder.build(inputStream);
            Element root =document.getRootElement();
            Element element_v = root.getChild("v");
            version = Integer.parseInt(element_v.getValue());       
            
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getMethod.releaseConnection();
		}
		return version;
	}

	/**
	 * 读取版本描述信息
	 * @return 描述信息
	 */
	public static String getUpdateDescInfo(){
		// Returns the description for the current language, or "" when the request fails. The
		// stream is parsed inside the try, before releaseConnection runs in the finally block;
		// released first, the connection would take the unread stream with it.
		Log.i("GPSUser","--获取更新信息2");
		GetMethod getMethod =null;
		String updateDesc ="";
		try {
			getMethod=new GetMethod(host+"/version/android/GPSUser_update_google_explain.xml");
			getClient().executeMethod(getMethod);
			InputStream descInfo =getMethod.getResponseBodyAsStream();
			updateDesc = getDescVersionInfo(descInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getMethod.releaseConnection();
		}
		return updateDesc;
	}

	
	/**
	 * 
	 * @param inputStream 版本信息文件的inputStream
	 * @return 根据当前语言返回更新描述
	 */
	private static String getDescVersionInfo(InputStream inputStream){
		// Picks the first language element whose value attribute is a suffix of the static
		// language, then joins the text of its "d" children with newlines. It returns "" when no
		// element matches or parsing fails.
		StringBuilder sb = new StringBuilder("");
		try {
			SAXBuilder saxBuilder =createSaxBuilder();
            Document document2 =saxBuilder.build(inputStream);
            Element root =document2.getRootElement();
            List<Element> children = root.getChildren("language");
            String languagehere;
    
            for (Element element2 : children) {
				Attribute attribute  = element2.getAttribute("value");
				// A language element without a value attribute throws here. The catch then returns
				// what sb holds, which is still empty, because text is appended only after a match
				// and the loop stops at that match.
				languagehere = attribute.getValue();
				// With language "zh_CN" and elements valued "en" and "CN", only "CN" matches. Its
				// d children "A" and "B" give "A\nB".
				if(language.endsWith(languagehere)){
					List<Element> childs = element2.getChildren("d");
					int size = childs.size();
					for (int i = 0; i < size; i++) {
						Element e = childs.get(i);
						if(i > 0){
							sb.append("\n");
						}
						sb.append(e.getValue());
					}
					break;
				}
            }
            return sb.toString();
		}catch (Exception e){
			 e.printStackTrace();
		}
		return sb.toString();
	}
	 
	/** 获取里程
	 * @param startDate 起始时间
	 * @param endDate  终止时间
	 * @param carId 车辆id
	 * @return MileageStat[]里程数
	 */
	public  MileageStat[] getMileageStat(String startDate, String endDate,
			int carId) {
		// Posts carId, startDate and endDate and binds the result array. It returns null when res
		// is false, in which case the desc is logged, and also when the call fails.
		Log.i("GPSUser", "获取里程统计信息");
		PostMethod postMethod = null;
		MileageStat[] mileage = null;
		try {
			postMethod = new PostMethod(host + "historyAction!mileageStat.do");
			NameValuePair nv_carId = new NameValuePair("carId",String.valueOf(carId));
			NameValuePair nv_startDtae = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate",endDate);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId,nv_startDtae, nv_endDate });
			getClient().executeMethod(postMethod);
			L.d("请求结果:"+postMethod.getStatusLine());

			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(
					postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			L.d("++++++------"+res);
			if (res) {
				mileage = objectMapper.readValue(jsonNode.findValue("result"),
						MileageStat[].class);
				L.d("获取里程统计信息>>jieshu "+res);
			}else {
				L.d("里程统计访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.d("出现异常...");
		} finally {
			postMethod.releaseConnection();
		}
		L.d("获取历程统计:");
		return mileage;
	}

	/**
	 * 获取报警信息统计结果 
	 * @param startDate 起始时间
	 * @param endDate   终止时间
	 * @param carId  车辆Id
	 * @return MileageStat[]报警统计信息
	 */
	public  MileageStat[] getAlarmStatByDay(String startDate, String endDate,
			int carId) {
		// Uses the same endpoint and parameters as getAlarmStatByTime. The two differ only in the
		// bean type the result array is bound to, MileageStat here and AlarmInfo there, so the
		// reply must fit whichever type a caller uses.
		Log.i("GPSUser", "获取报警信息统计结果");
		MileageStat[] mileage = null;
		PostMethod postMethod = null;
		try {
			postMethod = new PostMethod(host + "historyAction!alarmStat.do");
			NameValuePair nv_carId = new NameValuePair("carId", String.valueOf(carId));
			NameValuePair nv_startDtae = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate", endDate);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId, nv_startDtae, nv_endDate });
			getClient().executeMethod(postMethod);
			L.d("请求结果:"+postMethod.getStatusLine());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				mileage = objectMapper.readValue(jsonNode.findValue("result"),
						MileageStat[].class);
				L.d("获取getAlarmStatByDay报警信息>>jieshu "+res);
			}else {
				L.d("获取报警信息,访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		return mileage;
	}

	/**
	 *  获取报警信息统计结果
	 * @param startDate 起始时间
	 * @param endDate   终止时间
	 * @param carId  车辆Id
	 * @return AlarmInfo[]报警统计信息
	 */
	public  AlarmInfo[] getAlarmStatByTime(String startDate, String endDate,
			int carId) {
		// Same request as getAlarmStatByDay, with the result bound to AlarmInfo. A reply whose res
		// is false is not logged here; it simply gives null.
		Log.i("GPSUser", "获取报警信息统计结果");
		AlarmInfo[] info = null;
		PostMethod postMethod = null;
		try {
			postMethod = new PostMethod(host + "historyAction!alarmStat.do");
			NameValuePair nv_carId = new NameValuePair("carId", String.valueOf(carId));
			NameValuePair nv_startDtae = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate", endDate);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId, nv_startDtae, nv_endDate });
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				info = objectMapper.readValue(jsonNode.findValue("result"),
						AlarmInfo[].class);
				L.d("获取getAlarmStatByTime信息>>jieshu "+res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		return info;
	}

	/** 统计总览
	 * @param startDate 起始时间
	 * @param endDate 结束时间
	 * @param speed 速度
	 * @param c_Id 车辆Id
	 * @return
	 */
	public  AllStat[] getAllStat(String startDate, String endDate,
			int speed,String c_Id) {
		// Sends the car id as the given text and the speed as decimal text, and always sends
		// weekend as "0". It returns null when res is false, in which case the desc is logged as
		// an error, and also when the call fails.
		PostMethod postMethod = null;
		AllStat[] allstat = null;
		try {
			postMethod = new PostMethod(host + "historyAction!allStat.do");
			NameValuePair nv_carId = new NameValuePair("carId", c_Id);
			NameValuePair nv_speed = new NameValuePair("speed",String.valueOf(speed));
			NameValuePair nv_weekend = new NameValuePair("weekend",String.valueOf(0)); 
			NameValuePair nv_startDate = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate", endDate);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId, nv_speed, nv_startDate,nv_endDate,nv_weekend });
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				allstat = objectMapper.readValue(jsonNode.findValue("result"),
						AllStat[].class);
				L.d("获取统计总览信息>>jieshu "+res);
			}else{
				L.e("获取统计总览失败:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		return allstat;
	}

	/**获取超速信息
	 * @param startDate
	 * @param endDate
	 * @param speed
	 * @param carId
	 * @return
	 */
	public  MileageStat[] getOverSpeedInfo(String startDate, String endDate,
			String speed, int carId) {
		// Passes the speed through unchanged as text. It returns the result array, or null when
		// res is false or the call fails.
		PostMethod postMethod = null;
		MileageStat[] overSpeeds = null;
		try {
			postMethod = new PostMethod(host+"historyAction!overspeedStat.do");
			NameValuePair nv_carId = new NameValuePair("carId", String.valueOf(carId));
			NameValuePair nv_startDtae = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate", endDate);
			NameValuePair nv_speed = new NameValuePair("speed", speed);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId, nv_startDtae, nv_endDate,nv_speed });
			getClient().executeMethod(postMethod);
			L.d("请求结果:"+postMethod.getStatusLine());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				overSpeeds = objectMapper.readValue(jsonNode.findValue("result"),
						MileageStat[].class);
				L.d("获取超速信息>>jieshu "+res);
			}else {
				L.e("获取超速信息,访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		 
		return overSpeeds;
	}
 	
	/**获取离线统计
	 * @param startDate  起始时间
	 * @param endDate   终止时间
	 * @param carId     车辆Id
	 * @return  OffLine[]离线统计信息  
	 */
	public  OffLine[] getOfflineStat(String startDate, String endDate,
			int carId) {
		// Uses the same endpoint and parameters as getOfflineStatArray but binds the result to
		// OffLine objects.
		PostMethod postMethod = null;
		OffLine[] offline = null;
		try {
			postMethod = new PostMethod(host+"historyAction!offLineStat.do");
			NameValuePair nv_carId = new NameValuePair("carId", String.valueOf(carId));
			NameValuePair nv_startDtae = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate", endDate);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId, nv_startDtae, nv_endDate});
			getClient().executeMethod(postMethod);
			L.d("请求结果:"+postMethod.getStatusLine());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				offline = objectMapper.readValue(jsonNode.findValue("result"),
						OffLine[].class);
				L.d("获取离线信息>>jieshu "+res);
			}else {
				L.e("获取离线信息,访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		 
		return offline;
	}

	/**获取离线统计数组
	 * @param startDate  起始时间
	 * @param endDate   终止时间
	 * @param carId     车辆Id
	 * @return  离线统计信息  
	 */
	public List<Long> getOfflineStatArray(String startDate, String endDate,
			int carId) {
		// Same request as getOfflineStat, with the result read as a list of numbers. It returns
		// null on a failed reply or an error.
		PostMethod postMethod = null;
		List<Long> offline = null;
		try {
			postMethod = new PostMethod(host+"historyAction!offLineStat.do");
			NameValuePair nv_carId = new NameValuePair("carId", String.valueOf(carId));
			NameValuePair nv_startDtae = new NameValuePair("startDate",startDate);
			NameValuePair nv_endDate = new NameValuePair("endDate", endDate);
			postMethod.setRequestBody(new NameValuePair[] { nv_carId, nv_startDtae, nv_endDate});
			getClient().executeMethod(postMethod);
			L.d("请求结果:"+postMethod.getStatusLine());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				// The anonymous TypeReference subclass keeps the List<Long> element type at
				// runtime, so Jackson builds Long elements instead of the untyped values a raw
				// List would get.
				offline = objectMapper.readValue(jsonNode.findValue("result"),
						new TypeReference<List<Long>>(){});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		 
		return offline;
	}

	/**
	 *  转换经纬度信息
	 * @param latlons 原始经纬度信息
	 * @param mapType 地图类型
	 */
	public  LngLats[]  transToGoogle(LngLats[] latlons,int mapType) {
		// Sends the points for conversion under the given map type and returns the converted
		// array, or null when res is false or the call fails. The point string is built before the
		// try, so a null array or a null element throws to the caller instead of giving null.
		L.i("开始翻译地址。。。。。。。");
		PostMethod post = null;
		LngLats[] mLngLats = null;
		StringBuilder builder = new StringBuilder();
		// Points are written as "lon,lat" and separated by ";". Two points (120.1, 30.2) and
		// (121.0, 31.0) give "120.1,30.2;121.0,31.0", and an empty array sends an empty value.
		for (int i = 0; i < latlons.length; i++) {
			builder.append(latlons[i].getLon() + "," + latlons[i].getLat());
			if (i < latlons.length - 1){
				builder.append(";");
			}
		}
		L.i("--builder.toString"+builder.toString());
		
		try {
			post = new PostMethod(host + "carAction!convert.do");
			NameValuePair nv_Maptype = new NameValuePair("mapType",String.valueOf(mapType));
			NameValuePair nv_LngLats = new NameValuePair("lngLats",builder.toString());
			
			post.setRequestBody(new NameValuePair[] { nv_LngLats,nv_Maptype });
			getClient().executeMethod(post);
			L.d("请求结果:"+post.getStatusLine());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(post.getResponseBodyAsStream(), JsonNode.class);
			boolean res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				mLngLats = objectMapper.readValue(jsonNode.findValue("result"), LngLats[].class);
				L.d("翻译原始经纬度信息>>jieshu "+res);
			}else {
				L.e("翻译原始经纬度信息,访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			post.releaseConnection();
		}
		return mLngLats;
	
	}
	
	/**根据Id获取相关车辆信息
	 * @param carId
	 * @return
	 */
	public CarAllInfo getCarAllInfoById(int carId)
	{
		// Calls the same endpoint as getCarInfo but copies the full set of fields into CarAllInfo.
		// It returns null when res is false, in which case the desc is logged, and also when the
		// call fails before the object is created.
		Log.i("GPSUser","获取车辆详细信息");
		GetMethod getMethod =null;
		CarAllInfo car =null;
		try {
			getMethod =new GetMethod(host+"carAction!getCarByID.do?carId="+carId);
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper =new ObjectMapper();
			JsonNode jsonNode =objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			boolean res =jsonNode.findValue("res").getBooleanValue();
			L.d("============="+getMethod.getStatusLine().toString()+res);
			if(res)
			{
				car = new CarAllInfo();
				JsonNode node =jsonNode.findValue("result");
				car.setTeamId(node.findValue("teamId").getIntValue());
				car.setId(node.findValue("id").getIntValue());
				car.setNo(node.findValue("no").getTextValue());
				car.setBuyTime(node.findValue("buyTime").getTextValue());
				car.setDriverTel(node.findValue("driverTel").getTextValue());
				car.setMachineNO(node.findValue("machineNO").getTextValue());
				car.setSim(node.findValue("sim").getTextValue());
				car.setCarType(node.findValue("carType").getTextValue());
				car.setBrand(node.findValue("brand").getTextValue());
				car.setColor(node.findValue("color").getTextValue());
				car.setInstallPlace(node.findValue("installPlace").getTextValue());
				car.setInstallPerson(node.findValue("installPerson").getTextValue());
				car.setBusinessPerson(node.findValue("businessPerson").getTextValue());
				car.setRemark(node.findValue("remark").getTextValue());
				car.setDriverAddress(node.findValue("driverAddress").getTextValue());
				car.setDriverFax(node.findValue("driverFax").getTextValue());
				car.setDriverCompany(node.findValue("driverCompany").getTextValue());
				car.setSpecialRequest(node.findValue("specialRequest").getTextValue());
				car.setDriverRemark(node.findValue("driverRemark").getTextValue());
				car.setDriverEmail(node.findValue("driverEmail").getTextValue());
				car.setJoinTime(node.findValue("joinTime").getTextValue());
				car.setOverServiceTime(node.findValue("overServiceTime").getTextValue());
				car.setDriver(node.findValue("driver").getTextValue());
				car.setPassword(node.findValue("password").getTextValue());
			}else{
				L.e("获取车辆详细信息,访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			getMethod.releaseConnection();
		}
		return car;
	}
	
	/** 修改车辆信息
	 * @param car 车辆信息实体类
	 * @return null when saved, else the server's message
	 */
	public String modifyCarInfo(CarAllInfo car)
	{
		// Posts the car's fields as form values, taken from its getters as they are. It returns
		// null when the server accepts the change and the desc when it refuses. A null car throws
		// at getId inside the try, which leaves the initial "".
		PostMethod postMethod = null;
		boolean res = false;
		// Kept as "" when an exception occurs, so that outcome stays distinct from null (accepted)
		// and from a server message.
		String error = "";
		try {
			postMethod = new PostMethod(host + "carAction!modify.do");
			NameValuePair carId = new NameValuePair("id", String.valueOf(car.getId()));
			NameValuePair nv_no = new NameValuePair("no", car.getNo());
			NameValuePair nv_buyTime= new NameValuePair("buyTime", car.getBuyTime());
			NameValuePair nv_driverTel= new NameValuePair("driverTel", car.getDriverTel());
			NameValuePair nv_carType= new NameValuePair("carType", car.getCarType());
			NameValuePair nv_brand= new NameValuePair("brand", car.getBrand());
			NameValuePair nv_color= new NameValuePair("color", car.getColor());
			NameValuePair nv_installPlace= new NameValuePair("installPlace", car.getInstallPlace());
			NameValuePair nv_installPerson= new NameValuePair("installPerson", car.getInstallPerson());
			NameValuePair nv_remark= new NameValuePair("remark", car.getRemark());
			NameValuePair nv_driverAddress= new NameValuePair("driverAddress", car.getDriverAddress());
			NameValuePair nv_driverFax= new NameValuePair("driverFax", car.getDriverFax());
			NameValuePair nv_driverCompany= new NameValuePair("driverCompany", car.getDriverCompany());
			NameValuePair nv_specialRequest= new NameValuePair("specialRequest", car.getSpecialRequest());
			NameValuePair nv_driverEmail= new NameValuePair("driverEmail", car.getDriverEmail());
			NameValuePair nv_type= new NameValuePair("type", String.valueOf(car.getType()));
			NameValuePair nv_driver= new NameValuePair("driver", car.getDriver());
			NameValuePair nv_password= new NameValuePair("password", car.getPassword());
			
			postMethod.setRequestBody(new NameValuePair[] {carId,nv_no,nv_buyTime,nv_driverTel,nv_carType,nv_brand,nv_color,nv_installPlace,nv_installPerson,
					nv_remark,nv_driverAddress,nv_driverFax,nv_driverCompany,nv_specialRequest,nv_driverEmail,nv_type,nv_driver,nv_password});
			getClient().executeMethod(postMethod);
			L.d("请求结果:"+postMethod.getStatusLine());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			res = jsonNode.findValue("res").getBooleanValue();
			if (res) {
				error = null;
			} else {
				error = jsonNode.findValue("desc").getTextValue();
				L.e("修改车辆信息,访问错误:"+jsonNode.findValue("desc").getTextValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		 
		return error;
	}
	
	/** 获取车辆的一定时间内的报警信息
	 * @param carId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Position> getAlarmHistory(int carId,String startDate,String endDate)
	{
		// Returns the alarm positions for one car between the two times as given. It returns null
		// when res is false, in which case the desc is logged, and also when the call fails.
		PostMethod postMethod = null;
		List<Position> posList = null;
		try {
			postMethod = new PostMethod(host + "historyAction!getAlarmHistory.do");
			NameValuePair carId_ = new NameValuePair("carId", ""+carId);
			NameValuePair nv_startTime = new NameValuePair("startTime", startDate);
			NameValuePair nv_endTime = new NameValuePair("endTime", endDate);
			
			postMethod.setRequestBody(new NameValuePair[] { carId_, nv_startTime, nv_endTime });
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			Boolean res = jsonNode.findValue("res").getBooleanValue();
			if(res)
			{
				// The TypeReference keeps the Position element type, so the list holds Position
				// beans rather than maps.
				posList = objectMapper.readValue(jsonNode.findValue("result"), new TypeReference<List<Position>>() {});
			}
			else {
				String desc =jsonNode.findValue("desc").getTextValue();
				L.e("getAlarmHistory::"+desc);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			postMethod.releaseConnection();
		}
		return posList;
	}
 	
	/** 获取历史报警列表
	 * @return
	 */
	public List<Position> getHistoryAlarmList(){
		// Requests the history alarm list with no parameters and returns null unless res is true.
		GetMethod  getMethod = null;
		List<Position> posList = null;
		try {
			getMethod = new GetMethod(host+"carAction!getHistoryAlarmList.do");
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			Boolean res = jsonNode.findValue("res").getBooleanValue();
			if(res){
				posList = objectMapper.readValue(jsonNode.findValue("result"), new TypeReference<List<Position>>(){});
			}else
			{
				jsonNode.findValue("desc").getTextValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getMethod.releaseConnection();
		}
		return posList;
	}
	
	/** 退订
	 * @param carIds
	 */
	public boolean unChainAlarmByID(String carIds){
		// Appends carIds to the query string as given and returns the reply's res. The desc is
		// logged when res is false, and the result is false when the call fails.
		boolean result = false;
		GetMethod  getMethod = null;
		try {
			getMethod = new GetMethod(host+"carAction!unChainAlarmByID.dodo?carId="+carIds);
			getClient().executeMethod(getMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
			Boolean res = jsonNode.findValue("res").getBooleanValue();
			result = res;
			if(!res){
				String desc =jsonNode.findValue("desc").getTextValue();
				L.e("unChainAlarmByID::"+desc);	
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			getMethod.releaseConnection();
		}
		return result;
	}
	
	/** 意见或建议添加
	 * @param described
	 * @param phone
	 * @return
	 */
	public boolean addFeedBack(String described,String phone)
	{
		// Posts the feedback text and phone with a fixed submitWay value and returns the reply's
		// res, or false when the call fails.
		PostMethod postMethod = null;
		boolean res = false;
 		try {
			postMethod = new PostMethod(host + "feedbackAction!addFeedback.do");
			NameValuePair nv_SubmitWay = new NameValuePair("submitWay", "2");
			NameValuePair nv_describe = new NameValuePair("describe", described);
			NameValuePair nv_phone = new NameValuePair("phone", phone);
			postMethod.setRequestBody(new NameValuePair[] { nv_SubmitWay, nv_describe, nv_phone });
			getClient().executeMethod(postMethod);
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode jsonNode = objectMapper.readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
			res = jsonNode.findValue("res").getBooleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			postMethod.releaseConnection();
		}
		return res;
	}

	/**
	 * Requests a fixed absolute URL through the shared client, not one built from host, and logs
	 * the response body. Nothing is returned.
	 */
	public static void urlBaidu(){
		Log.i("GPSUser","访问百度");
		GetMethod getMethod =null;
		int result =0;
		try {
			getMethod =new GetMethod("http://www.baidu.com");
			getClient().executeMethod(getMethod);
			Log.e("GPSUser","代码："+result);
			String str =getMethod.getResponseBodyAsString();
			Log.e("GPSUser","代码："+str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			getMethod.releaseConnection();
		}
	}
	
	/**
	 * 自定义接口回调 实时报警
	 */
	public interface OnRealTimeAlarm{
		/**
		 * Called by getUserMessage on the calling thread with the parsed alarm array, before
		 * getUserMessage builds its text.
		 */
		public void onRealTimeAlarm(Position[] alarmPos);
	}
	

	/**
	 * Returns the static host, so every instance gives the same value.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 以表单提交到host下的path，返回应答的JSON；连接或解析失败时为null
	 */
	private JsonNode postForm(String path, NameValuePair... pairs) {
		// The common POST path of the helper-based methods. The pairs are sent as a form in the
		// order given. The parsed reply is returned, or null when building, sending or parsing
		// fails. The null check in the finally block covers a failure in the constructor, where no
		// method exists yet to release.
		PostMethod postMethod = null;
		try {
			postMethod = new PostMethod(host + path);
			postMethod.setRequestBody(pairs);
			getClient().executeMethod(postMethod);
			return new ObjectMapper().readValue(postMethod.getResponseBodyAsStream(), JsonNode.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (postMethod != null) {
				postMethod.releaseConnection();
			}
		}
	}

	/**
	 * GET counterpart of postForm. The parsed reply is returned, or null on any failure, and the
	 * connection is released once a method exists.
	 */
	private JsonNode getJson(String path) {
		GetMethod getMethod = null;
		try {
			getMethod = new GetMethod(host + path);
			getClient().executeMethod(getMethod);
			return new ObjectMapper().readValue(getMethod.getResponseBodyAsStream(), JsonNode.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
	}

	private static boolean isOk(JsonNode jsonNode) {
		// Null-safe success test. It gives false for a null reply, for a reply without res, and
		// for a res that is not the JSON boolean true.
		return jsonNode != null && jsonNode.findValue("res") != null && jsonNode.findValue("res").getBooleanValue();
	}

	// null when res is true, else desc ("" when the server could not be reached)
	private static String errorOf(JsonNode jsonNode) {
		// {"res":false,"desc":"busy"} gives "busy", and {"res":false} with no desc gives "". Only
		// a successful reply gives null.
		if (isOk(jsonNode)) {
			return null;
		}
		JsonNode desc = jsonNode == null ? null : jsonNode.findValue("desc");
		return desc == null ? "" : desc.getTextValue();
	}

	private static <T> T resultAs(JsonNode jsonNode, Class<T> type) {
		// Turns the Jackson result subtree back into JSON text and binds that text with fastjson
		// into the requested type. It gives null when isOk fails.
		return isOk(jsonNode) ? JSON.parseObject(jsonNode.findValue("result").toString(), type) : null;
	}

	private static NameValuePair pair(String name, Object value) {
		// Converts any value with String.valueOf and keeps null as null, so 7 becomes "7", 12.5
		// becomes "12.5" and true becomes "true".
		return new NameValuePair(name, value == null ? null : String.valueOf(value));
	}

	/** 令牌、通讯录、WiFi数据、城市名和功能开关 */
	public boolean getToken() {
		JsonNode jsonNode = getJson("accountAction!getToken.do");
		// True only when res is true and the result, read as text, is not empty.
		return isOk(jsonNode) && !jsonNode.findValue("result").getValueAsText().isEmpty();
	}

	public boolean uploadContacts(String contactsNum, String contactsName) {
		// Both strings are posted as given, and the result is true only for a reply whose res is
		// true.
		return isOk(postForm("contactsAction!uploadContacts.do", pair("contactsNum", contactsNum), pair("contactsName", contactsName)));
	}

	public boolean uploadWifiData(String mac, String lon, String lat) {
		// Posts the MAC address with its coordinates as text and reports whether res came back
		// true.
		return isOk(postForm("wifiAction!uploadWifiData.do", pair("mac", mac), pair("lon", lon), pair("lat", lat)));
	}

	public BDWifiBean getLonLatByMac(String mac) {
		// Binds the result to BDWifiBean. It gives null when the call fails or res is not true.
		return resultAs(postForm("wifiAction!getLonLatByMac.do", pair("mac", mac)), BDWifiBean.class);
	}

	public String getCTNameByCTId(int cityId) {
		// fastjson binds the result to a String. It gives null when the call fails or res is not
		// true.
		return resultAs(postForm("cityAction!getCTNameByCTId.do", pair("cityId", cityId)), String.class);
	}

	public Function getFunction(String funCode) {
		// Looks up one function by its code and gives null unless res is true.
		return resultAs(postForm("functionAction!getFunction.do", pair("funCode", funCode)), Function.class);
	}

	public boolean setFunction(String switchCode, boolean isOpen) {
		// The flag is sent as "true" or "false" through pair.
		return isOk(postForm("functionAction!setFunction.do", pair("switchCode", switchCode), pair("isOpen", isOpen)));
	}

	public Function[] getBranchFunction(String funCode) {
		// Binds the result into an array of branch functions, or gives null when res is not true.
		return resultAs(postForm("functionAction!getBranchFunction.do", pair("funCode", funCode)), Function[].class);
	}

	public boolean setBranchFunction(String funCode, String branchCode, boolean isStart) {
		// Both booleans and the codes travel as form text, and the result reflects res only.
		return isOk(postForm("functionAction!setBranchFunction.do", pair("funCode", funCode),
				pair("branchCode", branchCode), pair("isStart", isStart)));
	}

	/** 话费余额（sims为逗号分隔的SIM卡号，按其顺序返回）和运营商短信回复 */
	public TelFare[] getTelFare(String sims) {
		// Gives null when the call fails or res is not true.
		return resultAs(postForm("simAction!getTelFare.do", pair("sims", sims)), TelFare[].class);
	}

	public Fare[] getQueryFeedbakMsg(String machineNO, String startTime, String endTime) {
		// No res is checked here: any reply that is not a JSON array, including an object, gives
		// null.
		JsonNode jsonNode = postForm("simSmsAction!getFareFeedBack.do", pair("machineNO", machineNO),
				pair("startTime", startTime), pair("endTime", endTime));
		// a bare list (as ApiService.getFareFeedBack reads it)
		return jsonNode == null || !jsonNode.isArray() ? null : JSON.parseObject(jsonNode.toString(), Fare[].class);
	}

	/**
	 * 请求运营商查询话费
	 * @return 发出时间，失败时为错误信息
	 */
	public String queryFareByCarId(int carId) {
		// A bare JSON string reply is returned as it is. Any other reply goes to errorOf, which
		// gives null for an object whose res is true, the desc for a refusal, and "" when the call
		// failed.
		JsonNode jsonNode = postForm("simSmsAction!sendSms.do", pair("carId", carId));
		// the reply is that bare string (as ApiService.queryFareByCarId reads it)
		return jsonNode != null && jsonNode.isTextual() ? jsonNode.getTextValue() : errorOf(jsonNode);
	}

	/** 欢迎页广告的版本信息 */
	public ADBean getAdVersion() {
		JsonNode jsonNode = getJson("loadingPageAdAction!getAd.do");
		// Success is judged by whether loadingPageAdId is present rather than by res, and the
		// whole reply is then bound to ADBean.
		if (jsonNode == null || jsonNode.findValue("loadingPageAdId") == null) {
			return null;
		}
		return JSON.parseObject(jsonNode.toString(), ADBean.class);
	}

	/** 下载欢迎页广告图片到 Constant.getAdPath(version) */
	public void downloadWelcomeAd(String url, int version) {
		// Streams the body at url into the file at Constant.getAdPath(version). Nothing is
		// returned, and failures are only printed.
		GetMethod getMethod = null;
		OutputStream out = null;
		try {
			getMethod = new GetMethod(url);
			getClient().executeMethod(getMethod);
			InputStream in = getMethod.getResponseBodyAsStream();
			out = new FileOutputStream(new File(Constant.getAdPath(version)));
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read reports the end of the stream. Only the first
			// len bytes of each chunk are written.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			// Closing and then clearing out tells the catch block that the file is complete, so a
			// later exception will not delete it.
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
				// Reached only if the file was opened. The partly written file is closed and
				// deleted, so no truncated image stays at that path.
				new File(Constant.getAdPath(version)).delete();
			}
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
	}

	public TbitActivity[] getTbitActivities() {
		// Fetches all system notices and gives null when the call fails or res is not true.
		return resultAs(getJson("systemNoticeAction!getAll.do"), TbitActivity[].class);
	}

	public boolean updateReadCount(int id) {
		// The id is sent as systemNoticeId, and the result reflects res only.
		return isOk(postForm("systemNoticeAction!updateReadCount.do", pair("systemNoticeId", id)));
	}

	/** 解除推送绑定 */
	public boolean unChainPushService(String clientId) {
		// Removes the push binding for this client id and gives false when the call fails.
		return isOk(postForm("appPushAction!del.do", pair("clientId", clientId)));
	}

	/** 创建充值订单 */
	public Order createOrder(double money, String remark) {
		JsonNode jsonNode = postForm("rechargeAppAction!create.do", pair("money", money), pair("remark", remark));
		// Success is judged by whether orderNo is present rather than by res. A reply without it
		// gives null.
		if (jsonNode == null || jsonNode.findValue("orderNo") == null) {
			return null;
		}
		Order order = JSON.parseObject(jsonNode.toString(), Order.class);
		// After the whole reply is bound to Order, the order number and operator id are copied
		// explicitly from orderNo and account.
		order.setOrderNumber(jsonNode.findValue("orderNo").getTextValue());
		order.setOperaterId(jsonNode.findValue("account").getTextValue());
		return order;
	}

	public FundAccount getAccountInfo() {
		// Binds the result to FundAccount, or gives null when res is not true.
		return resultAs(getJson("userAccountAction!get.do"), FundAccount.class);
	}

	public FundChange[] getFundChangeRecord() {
		JsonNode jsonNode = getJson("userAccountLogAction!get.do");
		// Expects a bare JSON array, as getQueryFeedbakMsg does. Any object reply gives null.
		return jsonNode == null || !jsonNode.isArray() ? null : JSON.parseObject(jsonNode.toString(), FundChange[].class);
	}

	public boolean setUserPermission(String carId, int permission, boolean allow) {
		// The permission type and the flag are sent as form text, and the result reflects res
		// only.
		return isOk(postForm("userPermissionAction!setSwitchCar.do", pair("carId", carId),
				pair("permissionType", permission), pair("isOpen", allow)));
	}

	/** @return 权限列表的JSON文本，失败时为null */
	public String getUserPermission(String carId) {
		JsonNode jsonNode = postForm("userPermissionAction!getSwitchCar.do", pair("carId", carId));
		// Returns the result subtree as raw JSON text, for the caller to parse.
		return isOk(jsonNode) ? jsonNode.findValue("result").toString() : null;
	}

	/** 设备是否为指定型号 */
	public boolean checkDevice(String carId, String type) {
		JsonNode jsonNode = postForm("carAction!checkVersionCode.do", pair("carId", carId), pair("versionCode", type));
		// True only when res is true and the result is the JSON boolean true. The type is sent as
		// versionCode.
		return isOk(jsonNode) && jsonNode.findValue("result").getBooleanValue();
	}

	public OfflineInstruction[] queryOfflineIns(String carId) {
		// This endpoint takes the id as "carID", spelled differently from the "carId" the other
		// car endpoints use.
		return resultAs(postForm("offlineOrderAction!query.do", pair("carID", carId)), OfflineInstruction[].class);
	}

	public String delOfflineIns(String id) {
		// Gives null when the record was deleted, the server's desc when it refuses, and "" when
		// the call fails.
		return errorOf(postForm("offlineOrderAction!del.do", pair("recordID", id)));
	}

	public String addOfflineInstruction(String carId, String paramType, String paramTimes, String paramName, String paramValue) {
		// Every field is posted as given under the carID spelling, and the result follows errorOf:
		// null when res is true.
		return errorOf(postForm("offlineOrderAction!add.do", pair("carID", carId), pair("paramType", paramType),
				pair("paramTimes", paramTimes), pair("paramName", paramName), pair("paramValue", paramValue)));
	}

	public String editOfflineInstruction(String id, String carId, String paramType, String paramTimes, String paramName, String paramValue) {
		// The recordID identifies which stored instruction the other fields replace, and the
		// result follows errorOf.
		return errorOf(postForm("offlineOrderAction!edit.do", pair("recordID", id), pair("carID", carId),
				pair("paramType", paramType), pair("paramTimes", paramTimes), pair("paramName", paramName),
				pair("paramValue", paramValue)));
	}

	public boolean setCarImage(String carId, String imageURL) {
		// Posts the image URL for the car and reports whether res came back true.
		return isOk(postForm("carImageAction!addOrUpdate.do", pair("carId", carId), pair("imageURL", imageURL)));
	}

	/** @return 车辆图片地址，没有图片时为null */
	public String getImageByCarId(String carId) {
		JsonNode jsonNode = postForm("carImageAction!getByCarId.do", pair("carId", carId));
		// findValue looks for imageURL anywhere in the reply, not only under result. The method
		// gives null when res is not true or no such field exists.
		JsonNode url = isOk(jsonNode) ? jsonNode.findValue("imageURL") : null;
		return url == null ? null : url.getTextValue();
	}

	public boolean addPolicyInfo(Policy policy) {
		// Posts the fourteen policy fields, each turned into text through pair, so numeric getters
		// become decimal text and null values stay null.
		return isOk(postForm("foalCarPolicyAction!addOrUpdate.do", pair("carId", policy.getCarId()),
				pair("name", policy.getName()), pair("idCard", policy.getIdCard()), pair("phone", policy.getPhone()),
				pair("simNO", policy.getSimNO()), pair("carNO", policy.getCarNO()), pair("frameNO", policy.getFrameNO()),
				pair("buyTime", policy.getBuyTime()), pair("installTime", policy.getInstallTime()),
				pair("carFee", policy.getCarFee()), pair("policyFee", policy.getPolicyFee()),
				pair("policyMoney", policy.getPolicyMoney()), pair("machineNO", policy.getMachineNO()),
				pair("remark", policy.getRemark())));
	}

	public Policy getPolicyByCarId(String carId) {
		// Binds the result to a Policy bean, or gives null when the call fails or res is not true.
		return resultAs(postForm("foalCarPolicyAction!findByCarId.do", pair("carId", carId)), Policy.class);
	}
}
