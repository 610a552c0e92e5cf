/*
 * Wraps HttpclientUtils requests and copies their replies into the shared MyApplication state:
 * carMap keyed by car ID, carNOIdMap, curCar, curCarList, history and the alarm lists. The loaders
 * C_LoadCarDataSyn and teamMgr fill carMap first. The position and online-status methods then look
 * cars up there, so they depend on that order. Most methods block the caller, while C_getPos,
 * C_SF, C_CF, C_History and C_Logout start a new thread on each call and return at once. Many
 * commands act on glob.curCar, so it must be set before they are called.
 */
package com.zalterio.www.gpsuser18_n.engine;

import com.zalterio.www.gpsuser18_n.Utils.FileterAngleUtils;
import com.zalterio.www.gpsuser18_n.Utils.FullCharConverter;
import com.zalterio.www.gpsuser18_n.Utils.HttpclientUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.AlarmInfo;
import com.zalterio.www.gpsuser18_n.bean.AllStat;
import com.zalterio.www.gpsuser18_n.bean.Car;
import com.zalterio.www.gpsuser18_n.bean.CarAllInfo;
import com.zalterio.www.gpsuser18_n.bean.LngLats;
import com.zalterio.www.gpsuser18_n.bean.MileageStat;
import com.zalterio.www.gpsuser18_n.bean.OffLine;
import com.zalterio.www.gpsuser18_n.bean.Online;
import com.zalterio.www.gpsuser18_n.bean.Position;
import com.zalterio.www.gpsuser18_n.bean.Server;
import com.zalterio.www.gpsuser18_n.bean.TbitMsg;
import com.zalterio.www.gpsuser18_n.bean.Team;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TbitProtocol implements HandleOnReceive{

	/**
	 * Every server request made by this class goes through this one client instance.
	 */
	public HttpclientUtils tbitHttpClient;
	private MyApplication glob;
	private HandleHistory m_hhs = null;
	
	public TbitProtocol(MyApplication glob){
		this.tbitHttpClient = new HttpclientUtils();
		this.glob = glob;
	}

    public void setLanguage(String language){
        tbitHttpClient.setLanguage(language);

    }

	/**
	 * Name, password and type come from glob.user, and the server's message is returned unchanged.
	 */
	public String Login(){
		String message = tbitHttpClient.login(glob.user.getName(), glob.user.getPsw(), glob.user.getType());
		return message;
	}
	
	/**
	 * Only the driver, driver phone, join time and service-end fields are copied onto the existing
	 * curCar object, so other holders of that object see the change; a null reply leaves it
	 * untouched.
	 */
	public void C_Info(){
		Car c = tbitHttpClient.getCarInfo(glob.curCar.getCarID());
		if(c != null){
			glob.curCar.setDriver(c.getDriver());
			glob.curCar.setDriverTel(c.getDriverTel());
			glob.curCar.setJoinTime(c.getJoinTime());
			glob.curCar.setOverServiceTime(c.getOverServiceTime());
		}
	}
	
	/**
	 * Sends command type 2 with name "3" and a null value on a new thread, so its result is
	 * discarded.
	 */
	public void C_getPos(){
		new Thread(){
			public void run(){
				tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "3", null);
			}
		}.start();
	}
	
	/**
	 * Returns false without any request when carMap is empty, or when the reply is null or empty.
	 * Entries whose car ID is not in carMap are skipped, so the map is updated but never extended.
	 * Example: 3 cars in the map and 4 entries returned, one of them unknown, means 3 cars are
	 * updated and the result is true.
	 */
	public boolean C_getOnlineSyn(){
		boolean result = false;
		if(glob.carMap.size() >= 1){
			Online onLines[] = tbitHttpClient.getOnline();
			if(onLines != null && onLines.length > 0){
				for(Online o : onLines){
					if(glob.carMap.get(o.getCarId()) == null){
						continue;
					}
					glob.carMap.get(o.getCarId()).setOnline(o.isOnline());
					glob.carMap.get(o.getCarId()).setSpeed(o.getSpeed());
					L.d("在线状态::" + o.toString());
				}
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Works like C_getOnlineSyn, except that each entry is logged before the carMap check, so
	 * unknown cars are logged too.
	 */
	public boolean T_getOnlineSyn(){
		boolean result = false;
		
		if(glob.carMap.size() >= 1){
			Online onLines[] = tbitHttpClient.getOnline();
			if(onLines != null && onLines.length > 0){
				for(Online o : onLines){
					L.d("车队获取在线状态::" + o.toString());
					if(glob.carMap.get(o.getCarId()) == null){
						continue;
					}
					glob.carMap.get(o.getCarId()).setOnline(o.isOnline());
					glob.carMap.get(o.getCarId()).setSpeed(o.getSpeed());
				}
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Asks for the last position of every carMap key and stores each returned position on the
	 * matching car. The request is made even when the map is empty. The result is true only if at
	 * least one position came back.
	 */
	public boolean C_GetAllLastPositionSyn(){
		boolean result = false;
		List<Integer> carIds = new ArrayList<Integer>();
		Set<Integer> set = glob.carMap.keySet() ;
		Iterator<Integer> it = set.iterator();
		while(it.hasNext()){
			carIds.add(it.next());
		}
		
		Position pos[] = tbitHttpClient.getLastPosition(carIds);
		if(pos != null && pos.length > 0){
			for(Position p : pos){
				glob.carMap.get(p.getCarId()).setPosition(p);
				L.d("个人车辆最后位置::" + p.toString());
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Only the current car is queried, and the first returned position replaces its position; with
	 * no reply nothing changes.
	 */
	public void C_LastPositionSyn(){
		List<Integer> carIds = new ArrayList<Integer>();
		carIds.add(glob.curCar.getCarID());
		
		Position pos[] = tbitHttpClient.getLastPosition(carIds);
		if(pos != null && pos.length > 0){
			//是经纬度
			glob.curCar.setPosition(pos[0]);
			L.d("获取到最后位置:::" + pos[0].getLat() + "::::" + pos[0].getLng() + "|||" + pos[0].getGpstime() + "speed:::::" + pos[0].getSpeed() + "GGPV是我" + pos[0].getStrGGPV());
		}
	}
	
	//个人初始化的Position
	public void getMutipartCarPositionSyn(){
		// Only cars in curCarList that are marked online are queried, and no request is made if
		// there are none. Each position is set on the carMap entry and also on the curCarList
		// entry with the same ID; after C_LoadCarDataSyn those are the same object.
		List<Integer> carIds = new ArrayList<Integer>();
		
		for(Car c : glob.curCarList){
			if(c.isOnline()){
				carIds.add(c.getCarID());
			}
		}
		
		if(carIds.size() > 0){
			Position[] pos = tbitHttpClient.getLastPosition(carIds);
			if(pos != null){
				for(Position p : pos){
					glob.carMap.get(p.getCarId()).setPosition(p);
					for(Car c : glob.curCarList){
						if(c.getCarID() == p.getCarId()){
							p.setLat(p.getLat());
							p.setLng(p.getLng());
							c.setPosition(p);
						}
					}

				}
			}
		}	
	}
	
	//车队获取点聚合
	public void T_LastPositionSyn(){
		// Queries glob.carId, not curCar, and stores the result on that car's carMap entry.
		List<Integer> carIds = new ArrayList<Integer>();
		carIds.add(glob.carId);
		
		Position pos[] = tbitHttpClient.getLastPosition(carIds);
		if(pos != null && pos.length > 0){
			glob.carMap.get(glob.carId).setPosition(pos[0]);
		}
	}
	
	/**
	 * The reply is returned as a String, or null when the client returns no buffer. Each non-empty
	 * alarm batch passed to the callback is appended to glob.realTimeAlarms, and then h_alram is
	 * told response 1 together with curCar.
	 */
	public String getUserMessage(final HandleRealTimeAlarm h_alram){
		String result = null;
		StringBuffer messages = tbitHttpClient.getUserMessage(new HttpclientUtils.OnRealTimeAlarm() {

            @Override
            public void onRealTimeAlarm(Position[] alarms) {
                if(alarms != null && alarms.length > 0){
                    initGlobRealAlarm(alarms);
                    h_alram.realTimeAlarmResult(1, glob.curCar);
                }
            }

            // The first batch is stored as it is. Later batches build a new array with the old
            // alarms first: 2 stored plus 3 new gives length 5, with indexes 0-1 copied from the
            // old array and 2-4 taken from alarms[i-2].
            private void initGlobRealAlarm(Position[] alarms){
                if(glob.realTimeAlarms == null){
                    glob.realTimeAlarms = alarms;
                }else{
                    int gLen = glob.realTimeAlarms.length;
                    int len = gLen + alarms.length;
                    Position psos[] = new Position[len];
                    for(int i=0; i<len; i++){
                        if(i < gLen){
                            psos[i] = glob.realTimeAlarms[i];
                        }else{
                            int pos = i - gLen;
                            psos[i] = alarms[pos];
                        }
                    }

                    glob.realTimeAlarms = psos;
                }
            }
        });
		if(messages != null) result = messages.toString();
		return result;
	}
	
	/**
	 * Gathers the ID of every car in every team of glob.user's team list, so teamMgr must have run
	 * first. Positions are stored on the carMap entries, and the result is true only when some
	 * came back.
	 */
	public boolean T_LastPosition(){
		boolean result = false;
		List<Integer> carIds = new ArrayList<Integer>();
		List<Team> teams = glob.user.getTeamList();
		for(Team t : teams){
			List<Car> list = t.getCars();
			for(Car c : list){
				L.d("获取车队所有最后位置::" + c.toString());
				carIds.add(c.getCarID());
			}
		}
		
		Position pos[] = tbitHttpClient.getLastPosition(carIds);
		if(pos != null && pos.length > 0){
			for(Position p : pos){
				glob.carMap.get(p.getCarId()).setPosition(p);
			}
			result = true;
		}
	
		return result;
		
	}
	
	public interface HandleLoginResult{
		public void loginResult(String message);
	}
	
	
	public interface HandleRealTimeAlarm{
		public void realTimeAlarmResult(int respone, Car c);
	}

	
	/**
	 * Sends type 2, name "0", value "1" for curCar on a new thread; C_CF differs only in sending
	 * value "0".
	 */
	public void C_SF(){
		new Thread(){
			public void run(){
				tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "0", "1");
			}
		}.start();
	}
	
	public void C_CF(){
		new Thread(){
			public void run(){
				tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "0", "0");
			}
		}.start();
	}
	
	public interface HandleHistory{
		public void historyResult(int result, Car c);
	}
	
	/**
	 * The listener is used only by C_History, and passing null turns the callback off.
	 */
	public void setHistoryListener(HandleHistory hhs){
		m_hhs = hhs;
	}
	
	/**
	 * glob.curCar is read on the worker thread when it runs, not at call time. The fetched track
	 * passes through FileterAngleUtils.filterAngle before the length check.
	 */
	public void C_History(final String startTime, final String endTime){
		new Thread(){
			public void run(){
				int respone = 0;
				Position[] position = tbitHttpClient.
					history(startTime, endTime, glob.curCar.getCarID());
                position = FileterAngleUtils.filterAngle(position);
				// At least two points must survive the angle filter. Otherwise the response is 0
				// and glob.history keeps its previous value. m_hhs is called on this worker thread
				// unless it was cleared, so setHistoryListener must come first.
				if(position != null && position.length > 1){
					respone = 1;
					glob.history = position;
				}
				if (m_hhs != null)
					m_hhs.historyResult(respone, glob.curCar);
			}
		}.start();
	}

	@Override
	public void onReceive(String recStr) {
		
	}
	
	public Server[] getServerList(){
		return tbitHttpClient.getServerList();
	}
	
	public void C_Logout(){
		new Thread(){
			public void run(){
				tbitHttpClient.logout();
			}
		}.start();
	}
	
	
	/**
	 * Each car goes into carMap by ID and into carNOIdMap by car number. The first car in reply
	 * order becomes curCar and is appended to curCarList, which is not cleared, so repeated calls
	 * append it again.
	 */
	public void C_LoadCarDataSyn(){
		List<Car> cars = tbitHttpClient.getCarData();
		if(cars.size() > 0){
			for(Car c : cars){
				glob.carMap.put(c.getCarID(), c);
				glob.carNOIdMap.put(c.getCarNO(), c.getCarID());
				L.d("Car::::" + c.toString());
			}
			//默认当前车辆为第一辆车
			glob.curCar = glob.carMap.get(cars.get(0).getCarID());
			glob.curCarList.add(glob.curCar);
		}
	}
	

	
	/**
	 * Sends type 0 with orderName as the name and a null value for curCar, and returns
	 * sendCommand's result.
	 */
	public boolean checkParam(String orderName){
		return tbitHttpClient.sendCommand(0, glob.curCar.getCarID(), orderName, null);
	}
	
	public String getAddress(String loLongitude, String laLatitude){
		return tbitHttpClient.getAddress(loLongitude, laLatitude);
	}
	
	public void teamMgr(){
		List<Team> teamLists = tbitHttpClient.teamMgr();
		// The login name is converted with ToDBC and trimmed, while team names are only converted.
		// The first team whose name or ID string matches it gets parent ID 0, and the search stops
		// there.
		String loginName = FullCharConverter.ToDBC(glob.user.getName()).trim();
		for(Team t : teamLists){
			L.d("加载车队结构::" + t.toString());
			if(loginName.equals(FullCharConverter.ToDBC(t.getTeamName())) || loginName.equals(String.valueOf(t.getTeamID()))){
				t.setParentTeamID(0);
				break;
			}
		}
		//把车队放到user中
		glob.user.setTeamList(teamLists);
		// Each car is indexed in carNOIdMap under both its machine number and its car number, and
		// in carMap by ID. A later car with the same key overwrites an earlier one.
		for(Team t : teamLists){
			List<Car> cars = t.getCars();
			for(Car c : cars){
				//真实唯一转码
				glob.carNOIdMap.put(c.getMachineNO(), c.getCarID());
				//车牌唯一
				glob.carNOIdMap.put(c.getCarNO(), c.getCarID());
                glob.carMap.put(c.getCarID(), c);
			}
		}
	}
	
	public void teamGetCarInfo(int carId){
		// Replaces curCar with whatever getCarInfo returns; the carMap entries are not changed.
		glob.curCar = tbitHttpClient.getCarInfo(carId);
	}
	
	/**
	 * These team commands send type 2 to glob.curCar with fixed name/value pairs: "3"/null,
	 * "0"/"1", "0"/"0", "1"/"1", "1"/"0" and "2"/"1". Each returns sendCommand's boolean.
	 */
	public boolean teamCarLocation(int carId){
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "3", null);
	}
	
	public boolean teamShefang(int carId){
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "0", "1");
	}
	
	public boolean teamChefang(int carId){
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "0", "0");
	}
	
	public boolean teamKaiyou(int carId){
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "1", "1");
	}
	
	public boolean teamDuanyou(int carId){
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "1", "0");
	}
	
	public boolean teamCarRestart(int carId){
		return tbitHttpClient.sendCommand(2, glob.curCar.getCarID(), "2", "1");
	}
	
	/**
	 * Sends type 1 to the carId argument rather than to curCar.
	 */
	public boolean teamCarSetParam(String orderName, String orderValue, int carId){
		return tbitHttpClient.sendCommand(1, carId, orderName, orderValue);
	}
	
	/**
	 * Appends to glob.msg without clearing it, so repeated calls add up. The result is true even
	 * for an empty array and false only for null.
	 */
	public boolean getMsgList(){
		boolean result = false;
		TbitMsg[] msg = tbitHttpClient.getMsgList();
		if(msg != null){
			result = true;
			for(TbitMsg s : msg){
				glob.msg.add(s);
				L.d(s.toString());
			}
		}
		return result;
	}
	
	public boolean setAutoPushMsg(String clientId, Boolean autoPush){
		return tbitHttpClient.setAutoPush(clientId, autoPush);
	}
	
	public boolean getAutoPush(String clientId){
		return tbitHttpClient.getAutoPush(clientId);
	}

    /**
     * Binds every carMap ID, as a comma-joined string, to glob.clientId for push messages.
     */
    public boolean setAppPushBundMsg(){
        L.d("setAppPushBundMsg");
        StringBuffer sb = getAllCurCarIds();
        return tbitHttpClient.postAppPushBoundMsg(sb.toString().trim(), glob.clientId);
    }

	/**
	 * Joins the curCarList IDs with commas in list order: IDs 5 and 9 give "5,9", and an empty
	 * list gives an empty buffer.
	 */
	private StringBuffer getCurCarIds(){
		StringBuffer sb = new StringBuffer();
		//当前车辆
		for(int i=0; i<glob.curCarList.size(); i++){
			Car c = glob.curCarList.get(i);
			if(i > 0){
				sb.append(",");
			}
			sb.append(String.valueOf(c.getCarID()));
		}
		return sb;
	}

    /**
     * Uses the same format as getCurCarIds, but over the carMap keys in the key set's iteration
     * order.
     */
    private StringBuffer getAllCurCarIds(){
        StringBuffer sb = new StringBuffer();
        int i = 0;
        Set<Integer> keyId = glob.carMap.keySet();
        for(Iterator<Integer> it = keyId.iterator(); it.hasNext();){
            if(i>0){
                sb.append(",");
            }
            sb.append(it.next());
            i++;
        }

        return sb;
    }
	
	public AllStat[] getAllStatInfo(String startTime, String endTime, int speed){
		// Summary stats cover every curCarList ID, while the stat methods below use curCar alone.
		return tbitHttpClient.getAllStat(startTime, endTime, speed, getCurCarIds().toString().trim());	
	} 
	
	public MileageStat[] getMileageStat(String startTime, String endTime){
		return tbitHttpClient.getMileageStat(startTime, endTime, glob.curCar.getCarID());
	}
	
	public MileageStat[] getOverSpeedStat(String startTime, String endTime, int speed){
		return tbitHttpClient.getOverSpeedInfo(startTime, endTime, String.valueOf(speed), glob.curCar.getCarID());
	}
	
	public MileageStat[] getAlarmStatByDay(String startTime, String endTime){
		return tbitHttpClient.getAlarmStatByDay(startTime, endTime, glob.curCar.getCarID());
	}
	
	public AlarmInfo[] getAlarmStatByTime(String startTime, String endTime){
		return tbitHttpClient.getAlarmStatByTime(startTime, endTime, glob.curCar.getCarID());
	}
	
	public OffLine[] getOfflineStat(String startTime, String endTime){
		return tbitHttpClient.getOfflineStat(startTime, endTime, glob.curCar.getCarID());
	}

    public List<Long> getOfflineStatArray(String startTime, String endTime){
        return tbitHttpClient.getOfflineStatArray(startTime, endTime, glob.curCar.getCarID());
    }
	
	public LngLats[] translateToGoogle(LngLats[] lngLats){
		return tbitHttpClient.transToGoogle(lngLats, 1);
	}
	
	public CarAllInfo getCarAllInfo(){
		return tbitHttpClient.getCarAllInfoById(glob.curCar.getCarID());
	}

    public boolean modifyCarInfo(CarAllInfo c){
        return tbitHttpClient.modifyCarInfo(c);
    }
	
	public List<Position> getAlarmHistory(String startTime, String endTime){
		return tbitHttpClient.getAlarmHistory(glob.curCar.getCarID(), startTime, endTime);
	}
	
	public boolean getHistoryAlarmList(){
		// Overwrites the stored list with the reply and returns true only when it is non-null and
		// non-empty.
		glob.historyAlarmList = tbitHttpClient.getHistoryAlarmList();
		if(glob.historyAlarmList != null && glob.historyAlarmList.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean unChainAlarmByID(){

		// This overload clears alarms for all carMap IDs at once, joined with commas.
		String carID = getAllCurCarIds().toString();
		return tbitHttpClient.unChainAlarmByID(carID);
	}
	
	public boolean unChainAlarmByID(String id){
		return tbitHttpClient.unChainAlarmByID(id);
	}
	
	public boolean addFeedBack(String describe, String phone){
		return tbitHttpClient.addFeedBack(describe, phone);
	}
}
