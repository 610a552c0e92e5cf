/*
 * Wraps TbitHttpClient calls for the app. Each method reads ids from the shared TbitApplication
 * (user, curCar, carMap, carId) and either writes the server's reply back into those shared
 * objects or returns it to the caller. C_getPos, C_SF, C_CF, C_History and C_Logout start a new
 * thread on each call and return at once; every other method blocks its caller. The position and
 * online updates only reach cars already in carMap, and many commands read glob.curCar, so
 * C_LoadCarDataSyn or teamMgr has to run before them.
 */
package com.norrerix.tbituser;

import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Online;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.bean.Team;
import com.norrerix.tbituser.util.FullCharConverter;
import com.norrerix.tbituser.util.TbitHttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TbitProtocol implements HandleOnReceive {
	/**
	 * One client serves every request, so setLanguage changes the language for all later calls.
	 */
	public TbitHttpClient tbitHttpClient = new TbitHttpClient();
	private TbitApplication glob;
	/**
	 * Receives C_History's result. It must be set through setHistoryListener before C_History
	 * runs, because the history thread calls it with no null check.
	 */
	private HandleHistory m_hhs;

	public TbitProtocol(TbitApplication glob) {
		this.glob = glob;
	}

	public void setLanguage(String language){
		tbitHttpClient.setLanguage(language);
	}

	public String Login() {
		String message = tbitHttpClient.login(glob.user.getName(), glob.user.getPsw(),glob.user.getType());
		return message;
	}

	/**
	 * Copies only the driver, driver phone, join time and service end time into the existing
	 * curCar object, so its other fields and any references to it are kept. A null reply leaves
	 * curCar untouched.
	 */
	public void C_Info() {
		Car car = tbitHttpClient.getCarInfo(glob.curCar.getCarID());
		if(car != null){
			glob.curCar.setDriver(car.getDriver());
			glob.curCar.setDriverTel(car.getDriverTel());
			glob.curCar.setJoinTime(car.getJoinTime());
			glob.curCar.setOverServiceTime(car.getOverServiceTime());
		}
	}

	/**
	 * Runs sendCommand on a new thread and discards its boolean result. teamCarLocation sends the
	 * same arguments synchronously and returns that result.
	 */
	public void C_getPos() {
		new Thread() {
			@Override
			public void run() {
				tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "3", null);
			}
		}.start();
	}

	public void C_getOnlineSyn() {
		Online[] onlineArray = tbitHttpClient.getOnline();
		if(onlineArray != null && onlineArray.length > 0){
			for(Online o : onlineArray){
				// Car ids in the reply that are not keys in carMap are skipped. A null or empty
				// reply changes nothing.
				if(glob.carMap.get(o.getCarId()) == null){
					continue;
				}
				glob.carMap.get(o.getCarId()).setOnline(o.isOnline());
				glob.carMap.get(o.getCarId()).setSpeed(o.getSpeed());
			}
		}else{
			return;
		}	
	}
	
	/**
	 * Same steps as C_getOnlineSyn, written into the same carMap.
	 */
	public void T_getOnlineSyn() {
		Online[] onlineArray = tbitHttpClient.getOnline();
		if(onlineArray != null && onlineArray.length > 0){
			for(Online o : onlineArray){
				if(glob.carMap.get(o.getCarId()) == null){
					continue;
				}
				glob.carMap.get(o.getCarId()).setOnline(o.isOnline());
				glob.carMap.get(o.getCarId()).setSpeed(o.getSpeed());
			}
		}else{
			return;
		}	
	}
	
	/**
	 * Copies carMap's key set into a list so that every known car is requested in one call. Each
	 * returned position is then stored on the car with the matching id.
	 */
	public void C_GetAllLastPositionSyn() {
		List<Integer> carIds = new ArrayList<Integer>();
		Set<Integer> set = glob.carMap.keySet();        
		Iterator<Integer> i = set.iterator();     
		while(i.hasNext()){   
		    carIds.add(i.next());
		}
		Position[] positions = tbitHttpClient.getLastPosition(carIds);
		if(positions != null && positions.length > 0){
			for(Position p : positions){
				glob.carMap.get(p.getCarId()).setPos(p);
			}
		}else{
			return;
		}	
	}
	/**
	 * Requests curCar only and keeps just the first position of the reply. T_LastPositionSyn does
	 * the same for glob.carId and writes into that id's carMap entry instead.
	 */
	public void C_LastPositionSyn() {
		List<Integer> carIds = new ArrayList<Integer>();
		carIds.add(glob.curCar.getCarID());
		Position[] positions = tbitHttpClient.getLastPosition(carIds);
		if(positions != null && positions.length > 0){
			glob.curCar.setPos(positions[0]);
		}else{
			return;
		}	
	}
	
	public void T_LastPositionSyn() {
		List<Integer> carIds = new ArrayList<Integer>();
		carIds.add(glob.carId);
		Position[] positions = tbitHttpClient.getLastPosition(carIds);
		if(positions != null && positions.length > 0){
			glob.carMap.get(glob.carId).setPos(positions[0]);
		}else{
			return;
		}	
	}
	
	public String getUserMessage(){
		String messageResult = null;
		StringBuffer messages = tbitHttpClient.getUserMessage();
		if(messages != null){
			messageResult = messages.toString();
		}
		return messageResult;
	}

	/**
	 * Collects car ids from every team in the user's team list, which teamMgr fills. Unlike the
	 * Syn variants, an empty array passes the check here and simply updates nothing.
	 */
	public void T_LastPosition() {
		List<Integer> carIds = new ArrayList<Integer>();
		List<Team> teams = glob.user.getTeamList();
		for(Team t : teams){
			List<Car> cars = t.getCars();
			for(Car c : cars){
				carIds.add(c.getCarID());
			}
		}
		Position[] positions = tbitHttpClient.getLastPosition(carIds);
		if(positions != null ){
			for(Position p : positions){
				glob.carMap.get(p.getCarId()).setPos(p);
			}
		}else{
			return;
		}	
		
	}

	/**
	 * C_SF and C_CF send the same command with the values "1" and "0" on a background thread.
	 * teamShefang and teamChefang send the same pair synchronously.
	 */
	public void C_SF() {
		new Thread() {
			@Override
			public void run() {
				tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "0", "1");
			}
		}.start();
	}

	public void C_CF() {
		new Thread() {
			@Override
			public void run() {
				tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "0", "0");
			}
		}.start();
	}

	public void setHistoryListener(HandleHistory hhs) {
		m_hhs = hhs;
	}

	/**
	 * The listener gets 1, and glob.history is replaced, only when more than one position comes
	 * back. With zero or one point it gets 0 and the previous history stays. The callback runs on
	 * this background thread, not the UI thread.
	 */
	public void C_History(final String startTime, final String endTime) {
		new Thread() {
			@Override
			public void run() {
				int respone = 0;
				Position[] position = tbitHttpClient.history(startTime, endTime,glob.curCar.getCarID());
				if (position != null && position.length > 1) {
					respone = 1;
					glob.history = position;
				}
				m_hhs.historyResult(respone,glob.curCar);
			}
		}.start();
	}

	@Override
	public void onReceive(String recStr) {

	}



	public void C_Logout() {
		new Thread() {
			@Override
			public void run() {
				tbitHttpClient.logout();
			}
		}.start();
	}

	/**
	 * Each car is stored by id in carMap, and its car number is mapped to that id. A later car
	 * with the same id replaces the earlier one. The first car in the reply becomes curCar, read
	 * back from carMap so it is the stored object. An empty list leaves both maps and curCar as
	 * they were.
	 */
	public void C_LoadCarDataSyn() {
		List<Car> cars = tbitHttpClient.getCarData();
		if (cars.size() > 0) {
			for(Car c : cars){
				glob.carMap.put(c.getCarID(), c);
				glob.carNOIdMap.put(c.getCarNO(), c.getCarID());
			}
			glob.curCar = glob.carMap.get(cars.get(0).getCarID());
		} else {
			return;
		}
	}
	
	/**
	 * Synchronous. Unlike teamCarSetParam, it sends no value and always targets curCar.
	 */
	public boolean checkParam(String orderName) {
		return tbitHttpClient.sendCommand(0, glob.curCar.getCarID(), orderName, null);
	}
	
	public String getAddress(String lo, String la) {
		return tbitHttpClient.getAddress(lo, la);
	}
	public void teamMgr(){
		List<Team> teams = tbitHttpClient.teamMgr();
		// The login name is converted with ToDBC and trimmed. Each team name is converted but not
		// trimmed before the comparison, and the login name is also compared with the team id as
		// text. The first matching team gets parent id 0 and the search stops; with no match every
		// team keeps its parent id.
		String loginName = FullCharConverter.ToDBC(glob.user.getName()).trim();
		for(Team t : teams){
			if(loginName.equals(FullCharConverter.ToDBC(t.getTeamName()))||loginName.equals(String.valueOf(t.getTeamID()))){
				t.setParentTeamID(0);
				break;
			}
		}
		glob.user.setTeamList(teams);
		// Cars are keyed in carNOIdMap by machine number here, whereas C_LoadCarDataSyn keys them
		// by car number.
		for(Team t : teams){
			List<Car> cars = t.getCars();
			for(Car c : cars){
				glob.carNOIdMap.put(c.getMachineNO(), c.getCarID());
				glob.carMap.put(c.getCarID(), c);
			}
		}
		
	}
	public void teamGetCarInfo(int carId){
		// Assigns the client's reply directly, so curCar becomes null if the client returns null.
		glob.curCar = tbitHttpClient.getCarInfo(carId);
	}
	/**
	 * Each team command from here on sends to glob.curCar's id and returns the client's result
	 * synchronously, so curCar must be set before any of them is called.
	 */
	public boolean teamCarLocation(int carId){
		return tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "3", null);
	}
	public boolean teamShefang(int carId){
		return tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "0", "1");
	}
	public boolean teamChefang(int carId){
		return tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "0", "0");
	}
	public boolean teamKaiyou(int carId){
		return tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "1", "1");
	}
	public boolean teamDuanyou(int carId){
		return tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "1", "0");
	}
	public boolean teamCarRestart(int carId){
		return tbitHttpClient.sendCommand(2,glob.curCar.getCarID(), "2", "1");
	}
	public boolean teamCarSetParam(String orderName, String orderValue, int carId){
		// The only command here that sends to the carId argument and passes a value with the
		// parameter name.
		return tbitHttpClient.sendCommand(1, carId, orderName, orderValue);
	}
	
}
