/*
 * Wraps HttpclientUtils calls for the logged-in user and copies many of the results into shared
 * state on MyApplication: curCar, cars, carMap, carNOIdMap, curCarList, realTimeAlarms, history
 * and msg. Most methods read glob.curCar or glob.carMap, so a loading call (C_LoadCarDataSyn for a
 * personal account, teamMgr for a team) has to fill them first. Calls block the caller, except
 * C_History and C_Logout, which start their own threads; history results come back through the
 * listener set by setHistoryListener. Device commands go through sendCommand as a numeric type
 * plus string code and value, and its reply string is returned as is.
 */
package com.norrerix.tbituser.engine;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norrerix.tbituser.Utils.FileterAngleUtils;
import com.norrerix.tbituser.Utils.FullCharConverter;
import com.norrerix.tbituser.Utils.HttpclientUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.ADBean;
import com.norrerix.tbituser.bean.AlarmInfo;
import com.norrerix.tbituser.bean.AllStat;
import com.norrerix.tbituser.bean.BDWifiBean;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.CarAllInfo;
import com.norrerix.tbituser.bean.Fare;
import com.norrerix.tbituser.bean.Function;
import com.norrerix.tbituser.bean.FundAccount;
import com.norrerix.tbituser.bean.FundChange;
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
import com.norrerix.tbituser.bean.UserPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TbitProtocol implements HandleOnReceive {
	private static final String TAG = TbitProtocol.class.getSimpleName();
	public HttpclientUtils tbitHttpClient;
	/**
	 * Application-wide state that almost every method reads or writes; nothing here synchronizes
	 * it, and C_History writes glob.history from a background thread.
	 */
	private MyApplication glob;

	public TbitProtocol(MyApplication myApplication) {
		tbitHttpClient = new HttpclientUtils();
		this.glob = myApplication;
	}

	public void setLanguage(String language) {
		tbitHttpClient.setLanguage(language);
	}

	public String getHost() {
		return tbitHttpClient.getHost();
	}

	// 用户登录
	public String Login() {
		// Credentials come from glob.user, so it must be set before this call; the server's
		// message string is returned unchanged.
		String message = tbitHttpClient.login(glob.user.getName(), glob.user.getPsw(),
				glob.user.getType());
		return message;
	};

	// 车辆信息
	public void C_Info() {
		// Only driver, driver phone, join time and service end time are copied onto glob.curCar;
		// its other fields stay as they were, and a null reply leaves it untouched.
		Car car = tbitHttpClient.getCarInfo(glob.curCar.getCarID());
		if (car != null) {
			glob.curCar.setDriver(car.getDriver());
			glob.curCar.setDriverTel(car.getDriverTel());
			glob.curCar.setJoinTime(car.getJoinTime());
			glob.curCar.setOverServiceTime(car.getOverServiceTime());
		}
	}

	public String C_getPos() {
		// Type 2 with code "3" and no value, the same arguments teamCarLocation sends.
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "3", null);
	}
	
	/**
	 * Returns true whenever the server sends at least one status, even if none of them match a car
	 * in carMap; statuses for ids that are not keys are skipped.
	 */
	public boolean C_getOnlineSyn(){
		boolean flag = false;
		Online[] onliens = tbitHttpClient.getOnline();
		if (onliens != null && onliens.length > 0) {
			for (Online o : onliens) {
				if (glob.carMap.get(o.getCarId()) == null) {
					continue;
				}
				glob.carMap.get(o.getCarId()).setOnline(o.isOnline());
				glob.carMap.get(o.getCarId()).setSpeed(o.getSpeed());
				L.d("在线状态::" + o.toString());
			}
			flag = true;
		}
		
		return flag;
	}

	/**
	 * Like C_getOnlineSyn but also copies scode, returns false without any request when carMap is
	 * empty, and turns any exception into false.
	 */
	public boolean T_getOnlineSyn(){
		boolean flag = false;
		try {
			
			if(glob.carMap.size()<1){
				return flag;
			}
			Online[] onliens = tbitHttpClient.getOnline();
			if (onliens != null && onliens.length > 0) {
				for (Online o : onliens) {
					L.d("车队获取在线状态::" + o.toString());
					if(glob.carMap.get(o.getCarId())==null){
						Log.i(TAG, "车队获取在线状态: 获取不到对应车辆"+o.getCarId());
						continue;
					}
					glob.carMap.get(o.getCarId()).setOnline(o.isOnline());
					glob.carMap.get(o.getCarId()).setSpeed(o.getSpeed());
					glob.carMap.get(o.getCarId()).setScode(o.getScode());
				}
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.i(TAG,"--T_getOnlineSyn"+e.getMessage());
			flag = false;
		}
		
		return flag;
	}
	
	public boolean C_GetAllLastPositionSyn(){
		boolean flag = false;
		// The id list is built from every carMap key, so it covers all loaded cars, not just
		// curCarList; an empty map sends an empty list.
		List<Integer> carIds = new ArrayList<Integer>();
		Set<Integer> carHash = glob.carMap.keySet();
		for (Iterator<Integer> iter = carHash.iterator(); iter.hasNext();) {
			carIds.add(iter.next());
		}
		Position[] psos = tbitHttpClient.getLastPosition(carIds);
		// True for any non-null array, including an empty one; each position is stored on the
		// carMap entry with the same car id.
		if (psos != null) {
			for(Position p:psos){
				glob.carMap.get(p.getCarId()).setPosition(p);
				L.d("个人车辆最后位置::"+p.toString());
			}
			flag = true;
		}
		return flag;
	}
	
	public void C_LastPositionSyn(){
		List<Integer> carIds = new ArrayList<Integer>();
		carIds.add(this.glob.curCar.getCarID());
		Position[] psos = tbitHttpClient.getLastPosition(carIds);
		// Only the first returned position is used; a null, empty or null-first reply leaves
		// curCar's position unchanged.
		if (psos != null && psos.length > 0) {
			if(psos[0]!=null){
				this.glob.curCar.setPosition(psos[0]);
				L.d("获取到最后位置:::"+psos[0].getLat()+"::::"+psos[0].getLng()+"|||"+psos[0].getGpstime()+"speed:::::"+psos[0].getSpeed()+"GGPV是我"+psos[0].getStrGGPV());
			}
			
		}
	}
	
	/**
	 * Requests positions only for online cars in curCarList and stores each one twice: on the
	 * carMap entry and on every curCarList car with the same id.
	 */
	public void getMutipartCarPositionSyn(){
		List<Integer> carIds = new ArrayList<Integer>();
		for(Car c:this.glob.curCarList){
			if(c.isOnline())
				carIds.add(c.getCarID());
		}
		
		// With no online car in curCarList, no request is made and nothing changes.
		if(carIds.size()>0){
			Position[] psos = tbitHttpClient.getLastPosition(carIds);
			if(psos!=null){
				for(Position p:psos){				
					glob.carMap.get(p.getCarId()).setPosition(p);
					
					for(Car c:this.glob.curCarList){
						if(c.getCarID()==p.getCarId()){
							p.setLat(p.getLat());
							p.setLng(p.getLng());
							c.setPosition(p);
						}
					}
				}	
			}
		}
	}
	
	public TelFare[] getTelFare(String lastTowPhone) {
		 return tbitHttpClient.getTelFare(lastTowPhone);
	}
	
	
	
	//车队车加载。
	public void T_LastPositionSyn(){
		List<Integer> carIds = new ArrayList<Integer>();
		// Uses glob.carId rather than curCar; the first returned position goes to the carMap entry
		// for that id.
		carIds.add(this.glob.carId);
		Position[] psos = tbitHttpClient.getLastPosition(carIds);
		if (psos != null && psos.length > 0) {
			glob.carMap.get(this.glob.carId).setPosition(psos[0]);
		}
	}
	
	/***
	 * 获取用户消息，实时报警通过 hRt 回调
	 * @param hRt
	 * @return 消息内容，无结果时为 null
	 */
	public String getUserMessage(final HandleRealTimeAlarm hRt){
		String res = null;
		// The callback may run while getUserMessage is still executing; each non-empty alarm batch
		// is appended to glob.realTimeAlarms, and the listener then gets result 1 with the current
		// car.
		StringBuffer sb = tbitHttpClient.getUserMessage(new HttpclientUtils.OnRealTimeAlarm(){
			@Override
			public void onRealTimeAlarm(Position[] alarmPos) {
				if(alarmPos!=null&&alarmPos.length>0){
					initGlobRealAlarm(alarmPos);
					hRt.realTimeAlarmResult(1,glob.curCar);
				};
			}
			
			// The first batch is stored as the array itself; later batches build a new array with
			// the old entries first. Example: 2 stored and 3 arriving give length 5, with indexes
			// 0–1 old and 2–4 taken from alarmPos[i-2].
			private void initGlobRealAlarm(Position[] alarmPos){
				if(glob.realTimeAlarms==null)
				{
					glob.realTimeAlarms = alarmPos;
				}else{
					int gLen = glob.realTimeAlarms.length;
					int len = gLen+alarmPos.length;
					Position[] psos = new Position[len];
					for(int i=0;i<len;i++){
						if(i<gLen){
							psos[i] = glob.realTimeAlarms[i];
						}else{
							int pos = i-gLen;
							psos[i] = alarmPos[pos];
						}
					}
					glob.realTimeAlarms = psos;
				}
			}
		});
		// A null buffer from the client makes the method return null rather than an empty string.
		if(sb!=null){
			res = sb.toString();
		}
		return res;
	}

	public boolean T_LastPosition() {
		boolean flag = false;
		List<Integer> carIds = new ArrayList<Integer>();
		// Reads the team list set by teamMgr; a car listed in several teams is sent once per
		// listing.
		List<Team> teams = this.glob.user.getTeamList();
		for (Team t : teams) {
			List<Car> cars = t.getCars();
			for (Car c : cars) {
				L.d("获取车队所有最后位置::" + c.toString());
				carIds.add(c.getCarID());
			}
		}

		Position[] psos = tbitHttpClient.getLastPosition(carIds);

		// True for any non-null reply; each position is stored on its carMap entry.
		if (psos != null) {
			for(Position p :psos){
				glob.carMap.get(p.getCarId()).setPosition(p);
			}
			flag = true;
		}

		return flag;
	}

	public String C_SF() {
		// C_SF and C_CF differ only in the value, "1" versus "0", for code "0".
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "0", "1");
	}

	public String C_CF() {
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "0", "0");
	}

	/**
	 * Set through setHistoryListener and read on the history thread; when null, results are only
	 * stored in glob.history.
	 */
	private HandleHistory m_hhs;

	public interface HandleHistory {
		public void historyResult(int result, Car curCar);
	}

	// 历史接口初始化
	public void setHistoryListener(HandleHistory hhs) {
		m_hhs = hhs;
	}

	/**
	 * Runs the request on a new thread and returns at once; the listener is called on that thread,
	 * not the UI thread, so UI work there must be posted.
	 */
	public void C_History(String fromTime, String toTime) {
		new Thread() {
			public void run() {
				final int ERROR = 0;
				final int SUCCESS = 1;
				int respone = ERROR;
				Position[] his = tbitHttpClient.history(fromTime, toTime,
						glob.curCar.getCarID());
				// Points are filtered before the length check, so the success test counts filtered
				// points.
				his = FileterAngleUtils.filterAngle(his);
				// Success needs more than one point; a single point or null counts as ERROR and
				// leaves the previous glob.history in place.
				if (his != null && his.length > 1) {
					respone = SUCCESS;
					glob.history = his;
				}
				// The listener is told every time, with 0 or 1, together with the current car.
				if (m_hhs != null)
					m_hhs.historyResult(respone, glob.curCar);

			}
		}.start();
	}

	@Override
	public void onReceive(String ss) {
	};

	public Server[] getServerList() {
		return tbitHttpClient.getServerList();
	}

	public void C_Logout() {
		// Returns immediately; on the background thread the push unbinding for glob.clientId is
		// sent before the logout request.
		new Thread() {
			public void run() {
				boolean resultUnChain = unChainPushService(glob.clientId);
				Log.i(TAG, "run: 解除推送绑定"+resultUnChain);
				tbitHttpClient.logout();
			}
		}.start();

	}

	/**
	 * Replaces glob.cars and adds each car to carMap by id and to carNOIdMap by car number without
	 * clearing old entries; the first car becomes curCar and is appended to curCarList. An empty
	 * list leaves curCar and curCarList unchanged.
	 */
	public void C_LoadCarDataSyn() {
		List<Car> cars = tbitHttpClient.getCarData();
		glob.cars = cars;
		if (cars.size() > 0) {
			for (Car c : cars) {
				glob.carMap.put(c.getCarID(), c);
				glob.carNOIdMap.put(c.getCarNO(), c.getCarID());
				L.d("Car::::" + c.toString());
			}
			glob.curCar = glob.carMap.get( cars.get(0).getCarID() );
			glob.curCarList.add(glob.curCar);
		}
	}

	/**
	 * 以类型 0 向当前车辆发送查询命令
	 * @param onlocationreq 命令名
	 */
	public String checkParam(String onlocationreq) {
		// Type 0 sends the given name with no value.
		String RES = tbitHttpClient.sendCommand(0, glob.curCar.getCarID(),
				onlocationreq, null);
		return RES;
	}

	public String getAddress(String lng, String lat) {
		return tbitHttpClient.getAddress(lng, lat);
	}

	public void teamMgr() {
		List<Team> teams = tbitHttpClient.teamMgr();
		// The login name is converted to half-width and trimmed; team names are converted but not
		// trimmed before comparing.
		String logName = FullCharConverter.ToDBC(glob.user.getName()).trim();
		for (Team t : teams) {
			L.d("加载车队结构::" + t.toString());
			// A team matches on its half-width name or on its numeric id written as text; only the
			// first match gets parent id 0, because of the break.
			if (logName.equals(FullCharConverter.ToDBC(t.getTeamName()))||logName.equals(t.getTeamID()+"")) {
				t.setParentTeamID(0);
				break;
			}
		}
		glob.user.setTeamList(teams);
		// Each car is indexed in carNOIdMap by both machine number and car number; when a key
		// repeats, the last car written wins.
		for (Team t : teams) {
			List<Car> cars = t.getCars();
			for (Car c : cars) {
				glob.carNOIdMap.put(c.getMachineNO(),c.getCarID());
				glob.carNOIdMap.put(c.getCarNO(), c.getCarID());
				glob.carMap.put(c.getCarID(), c);
			}

		}

	}

	public void teamGetCarInfo(int carId) {
		// The server result is assigned straight to glob.curCar, replacing the previous current
		// car.
		glob.curCar = tbitHttpClient.getCarInfo(carId);
	}

	public boolean getMyCarInfo() {
		// Refreshes glob.cars in place by index, keeping the old entry when a request returns
		// null.
		for (int i = 0; i < glob.cars.size(); i++) {
			Car car = tbitHttpClient.getCarInfo(glob.cars.get(i).getCarID());
			if (car != null) {
				glob.cars.set(i, car);
			}
		}
		boolean flag = false;
		// The result is whether the first car has a SIM number; an empty list throws inside the
		// try and gives false.
		try {
			flag = glob.cars.get(0).getSimNO() != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}

	public String teamCarLocation(int carId) {
		// Like the other team* command methods except teamCarSetParam, this addresses glob.curCar
		// and leaves carId unused, so curCar must be switched (for example by teamGetCarInfo)
		// first.
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(),
				"3", null);
	}

	public String teamShefang(int carId) {
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "0", "1");
	}

	public String teamChefang(int carId) {
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "0", "0");
	}

	public String teamKaiyou(int carId) {
		// Code "1" takes value "1" here and "0" in teamDuanyou; teamCarRestart sends code "2" with
		// "1".
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "1", "1");
	}

	public String teamDuanyou(int carId) {
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "1", "0");
	}

	public String teamCarRestart(int carId) {
		return tbitHttpClient.sendCommand(2,
				glob.curCar.getCarID(), "2", "1");
	}

	public String teamCarSetParam(String type, String paramValue, int carId) {
		// Type 1 with the caller's carId, the only command method here not tied to curCar.
		return tbitHttpClient.sendCommand(1, carId, type, paramValue);
	}

	public boolean getMsgList() {
		boolean flag = false;
		TbitMsg[] msgs = tbitHttpClient.getMsgList();
		// True for any non-null array; messages are appended to glob.msg, which is never cleared
		// here.
		if (msgs != null) {
			flag = true;
			for (TbitMsg msg : msgs) {
				glob.msg.add(msg);
				L.d(msg.toString());
			}
		}

		return flag;
	}

	public boolean setAutoPushMsg(String clientId, Boolean isAuto) {
		return tbitHttpClient.setAutoPush(clientId, isAuto);
	}

	public boolean getAutoPush(String clientId) {
		return tbitHttpClient.getAutoPush(clientId);
	}

	public boolean setAppPushBundMsg() {
		L.d("setAppPushBundMsg");
		// Registers every carMap id as one comma-joined string together with glob.clientId.
		StringBuffer carids = getAllCurCarIds();

		return tbitHttpClient.postAppPushBoundMsg(carids.toString().trim(),
				glob.clientId);
	}

	public AllStat[] getAllStatInfo(String startTime, String endTime,
			int speed) {
		// Uses curCarList ids, not every carMap key.
		StringBuffer carids = getCurCarIds();
		return tbitHttpClient.getAllStat(startTime, endTime, speed,
				carids.toString().trim());
	}
	
	/**
	 * Comma-joins curCarList ids in list order: ids 12 and 34 give "12,34"; an empty list gives
	 * "".
	 */
	private StringBuffer getCurCarIds(){
		StringBuffer carids = new StringBuffer();
		for (int i = 0; i < glob.curCarList.size(); i++) {
			Car c = glob.curCarList.get(i);
			if (i > 0) {
				carids.append(",");
			}
			carids.append(String.valueOf(c.getCarID()));
		}
		return carids;
	}
	
	/**
	 * Comma-joins carMap keys in key-set iteration order; the counter only decides whether a comma
	 * goes before the next key.
	 */
	private StringBuffer getAllCurCarIds() {
		StringBuffer carids = new StringBuffer();
		int i = 0;
		Set<Integer> keyId = glob.carMap.keySet();
		for (Iterator<Integer> iter = keyId.iterator(); iter.hasNext();) {
			if (i > 0) {
				carids.append(",");
			}
			carids.append(iter.next());
			i++;
		}

		return carids;
	}
	//通过城市id获取城市名
	public String getCityNameByCityId(int cityId){
		return tbitHttpClient.getCTNameByCTId(cityId);
	}
	
	// 里程统计
	public MileageStat[] getMileageStat(String startTime, String endTime) {
		return tbitHttpClient.getMileageStat(startTime, endTime,
				glob.curCar.getCarID());
	}

	// 超速统计
	public MileageStat[] getOverSpeedStat(String startTime, String endTime,int speed) {
		return tbitHttpClient.getOverSpeedInfo(startTime, endTime,
				String.valueOf(speed), glob.curCar.getCarID());
	}

	// 报警统计-天
	public MileageStat[] getAlarmStatByDay(String startTime, String endTime) {
		return tbitHttpClient.getAlarmStatByDay(startTime, endTime,
				glob.curCar.getCarID());
	}

	// 报警统计-次数
	public AlarmInfo[] getAlarmStatByTime(String startTime, String endTime) {
		return tbitHttpClient.getAlarmStatByTime(startTime, endTime,
				glob.curCar.getCarID());
	}

	public OffLine[] getOfflineStat(String startTime, String endTime) {
		return tbitHttpClient.getOfflineStat(startTime, endTime,
				glob.curCar.getCarID());
	}
	
	public List<Long> getOfflineStatArray(String startTime, String endTime){
		return tbitHttpClient.getOfflineStatArray(startTime, endTime, glob.curCar.getCarID());
	}
	


	public CarAllInfo getCarAllInfo() {
		return tbitHttpClient.getCarAllInfoById(glob.curCar.getCarID());
	}

	public String modifyCarInfo(CarAllInfo c) {
		return tbitHttpClient.modifyCarInfo(c);
	}

	public List<Position> getAlarmHistory(String startTime, String endTime) {
		return tbitHttpClient.getAlarmHistory(glob.curCar.getCarID(), startTime,
				endTime);
	}

	public boolean getHistoryAlarmList() {
		// The reply is stored even when null; true only for a non-empty list.
		glob.historyAlarmList = tbitHttpClient.getHistoryAlarmList();
		return glob.historyAlarmList != null && glob.historyAlarmList.size() > 0;
	}

	public boolean unChainAlarmByID(){
		
		// This overload releases alarms for all carMap ids at once.
		return tbitHttpClient.unChainAlarmByID(getAllCurCarIds().toString());
	}
	
	public boolean unChainAlarmByID(String carId){
		return tbitHttpClient.unChainAlarmByID(carId);
	}

	public boolean addFeedBack(String content, String contact) {
		return tbitHttpClient.addFeedBack(content, contact);
	}

	public boolean getToken() {
		return tbitHttpClient.getToken();
	}

	public boolean uploadContacts(String contactsNum, String contactsName) {
		return tbitHttpClient.uploadContacts(contactsNum, contactsName);
	}

	public boolean uploadWifiData(String mac, String lon, String lat) {
		return tbitHttpClient.uploadWifiData(mac, lon, lat);
	}

	public BDWifiBean getLonLatByMac(String mac) {
		return tbitHttpClient.getLonLatByMac(mac);
	}

	public ADBean getAdVersion() {
		return tbitHttpClient.getAdVersion();
	}

	public void downLoadAd(String url, int version) {
		tbitHttpClient.downloadWelcomeAd(url, version);
	}

	public TbitActivity[] getTbitActivities() {
		return tbitHttpClient.getTbitActivities();
	}
	
	public boolean updateReadCount(int id){
		return tbitHttpClient.updateReadCount(id);
	}

	public boolean unChainPushService(String id) {
		return tbitHttpClient.unChainPushService(id);
	}
	//查询资费信息
	public String queryFareByCarId(int carId) {
		 return tbitHttpClient.queryFareByCarId(carId);
	}

	public Fare[] getQueryFeedbakMsg(String machineNO, String startTime, String endTime) {
		 return tbitHttpClient.getQueryFeedbakMsg(machineNO, startTime, endTime);
	}

	public Order createOrder(double rechargeAmount, String orderDesc) {
		return tbitHttpClient.createOrder(rechargeAmount, orderDesc);
	}

	public FundAccount getAccountInfo() {
		return tbitHttpClient.getAccountInfo();
	}

	public FundChange[] getFundChangeRecord() {
		return tbitHttpClient.getFundChangeRecord();
	}
	
	public Function getFunction(String funCode){ 
		return tbitHttpClient.getFunction(funCode);	
	}

	public boolean setFunction(String switchCode, boolean isOpen) {
		return tbitHttpClient.setFunction(switchCode, isOpen);
	}
	
	public Function[] getBranchFunction(String funCode){
		return tbitHttpClient.getBranchFunction(funCode);
	}

	public boolean setBranchFunction(String funCode, String branchCode, boolean isStart) {
		return tbitHttpClient.setBranchFunction(funCode, branchCode, isStart);
	}

	public boolean setUserPermission(String carId, int permission, boolean allow){
		return tbitHttpClient.setUserPermission(carId, permission, allow);
	}

	public UserPermission[] getUserPermission(String machineNo){
		// The reply is parsed as a JSON array with fastjson; a null or empty reply returns null
		// instead of an empty array.
		String result =  tbitHttpClient.getUserPermission(machineNo);
		UserPermission[] permission = null;
		if(!TextUtils.isEmpty(result)){
			permission = JSONObject.parseObject(result, UserPermission[].class);
		}
		return permission;
	}

	public boolean checkIsK5(String machineNo){
		// The device check is made against the literal type string "K5".
		return tbitHttpClient.checkDevice(machineNo,"K5");
	}

	public OfflineInstruction[] queryOfflineIns(String carId){
		return tbitHttpClient.queryOfflineIns(carId);
	}

	public String delOfflineIns(String id){
		return tbitHttpClient.delOfflineIns(id);
	}

	public String addOfflineInstruction(String carId, String paramType, String paramTimes, String paramName, String paramValue){
		return tbitHttpClient.addOfflineInstruction(carId, paramType, paramTimes, paramName, paramValue);
	}

	public String editOfflineInstruction(String id, String carId, String paramType, String paramTimes, String paramName, String paramValue) {
		return tbitHttpClient.editOfflineInstruction(id, carId, paramType, paramTimes, paramName, paramValue);
	}

	public boolean setCarImage(String carId, String image) {
		return tbitHttpClient.setCarImage(carId, image);
	}

	public String getImageByCarId(String carId) {
		return tbitHttpClient.getImageByCarId(carId);
	}

	public boolean addPolicyInfo(Policy policy) {
		return tbitHttpClient.addPolicyInfo(policy);
	}

	public Policy getPolicyInfo(){
		// The current car id is sent as a string.
		return tbitHttpClient.getPolicyByCarId(String.valueOf(glob.curCar.getCarID()));
	}

	/**
	 * Callback shape for a login message.
	 */
	public interface HandleLoginResult {
		public void loginResult(String message);
	}

	/**
	 * Called from getUserMessage's alarm callback with result 1 and glob.curCar.
	 */
	public interface HandleRealTimeAlarm {
		public void realTimeAlarmResult(int result, Car curCar);
	}
}
