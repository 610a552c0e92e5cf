/*
 * A bubble view that shows the tracked car's number, GPS time, status, pointed label, speed or
 * stop time, and coordinates, all read from the shared application state under glob.carId.
 * setContent fills the text views and moveTip places the bubble above a screen point; updateTip
 * does both, in that order. showTip and isVisiable set and query the bubble's visibility. The text
 * follows the same formatting rules as TeamLocation's info window, except that speed is read from
 * Position.
 */
package com.norrerix.tbituser.team;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.bean.Team;
import com.norrerix.tbituser.util.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义气泡类
 *
 */
public  class TeamMapTip extends AbsoluteLayout{
	/**
	 * Screen point last passed to setContent.
	 */
	public  Point pt;
	private MyApplication glob;
	public View mapTip;
	public TextView posId;
	public TextView posTime;
	public TextView posStatus;
	public TextView posPointed;
	public TextView posSpeed;
	public TextView posLo;
	public TextView posLa;

	public TeamMapTip(Context context) {
		super(context);
		glob = (MyApplication) context.getApplicationContext();
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated bubble is the only child added, and every public TextView field refers to a
		// view inside it.
		mapTip = factory.inflate(R.layout.map_tip, null);
		addView(mapTip);
		posId = (TextView) mapTip.findViewById(R.id.pos_id);
		posTime = (TextView) mapTip.findViewById(R.id.pos_time);
		posStatus = (TextView) mapTip.findViewById(R.id.pos_state);
		posPointed = (TextView) mapTip.findViewById(R.id.pos_pointed);
		posSpeed = (TextView) mapTip.findViewById(R.id.pos_speed);
		posLo = (TextView) mapTip.findViewById(R.id.pos_lo);
		posLa = (TextView) mapTip.findViewById(R.id.pos_la);
	}
	
	/**
	 * 设置气泡信息
	 */
	public  void setContent(Point pt) {
		this.pt = pt;
		Position p = glob.carMap.get(glob.carId).getPos();
		StringBuffer stateString = new StringBuffer();
		// Every part after the first ':' is parsed as a CAR_STATUS index; a code without ':' is
		// shown as it is.
		String[] stateArray = p.getScode().split(":");
		if(stateArray.length>1){
			for (int i = 1; i < stateArray.length; i++) {
				stateString.append(Constant.CAR_STATUS[Integer.parseInt(stateArray[i])]);
			}
		}else{
			stateString.append(p.getScode());
		}
		// Stays empty when no car matches carId; because break exits only the inner loop, a later
		// team's match overrides an earlier one.
		String carNo = "";
		List<Team> teams = glob.user.getTeamList();
		for (int j = 0; j < teams.size(); j++) {
			List<Car> cars = teams.get(j).getCars();
			for (int k = 0; k < cars.size(); k++) {
				if(glob.carId == cars.get(k).getCarID()){
					carNo = cars.get(k).getCarNO();
					break;
				}
			}
		}
		posId.setText(carNo);
		posTime.setText(getResources().getString(R.string.mapTip_posTime)+p.getGpstime());
		posStatus.setText(getResources().getString(R.string.mapTip_posStatus)+ stateString.toString());
		posPointed.setText(getResources().getString(R.string.mapTip_posPointed)+Constant.POINTED[p.getPointed()]);
		// Nonzero day, hour, minute and second parts are appended with their units, and zero parts
		// are skipped.
		if (p.getStopTime() > 0) {// 显示停留时间
			Map<String, Integer> map = DateUtil.getDHMSByTime(p.getStopTime());
			StringBuilder dateTime = new StringBuilder("");
			if (map.get("d") != 0) {
				dateTime.append(map.get("d")).append(getResources().getString(R.string.mapTip_posStopDay));
			}
			if (map.get("h") != 0) {
				dateTime.append(map.get("h")).append(getResources().getString(R.string.mapTip_posStopHour));
			}
			if (map.get("m") != 0) {
				dateTime.append(map.get("m")).append(getResources().getString(R.string.mapTip_posStopMinute));
			}
			if (map.get("s") != 0) {
				dateTime.append(map.get("s")).append(getResources().getString(R.string.mapTip_posStopSecond));
			}
			posSpeed.setText(getResources().getString(R.string.mapTip_posStop)+ dateTime);
		}else{
			
			posSpeed.setText(getResources().getString(R.string.mapTip_posSpeed)+p.getSpeed()+"km/h");
		}
		posLo.setText(getResources().getString(R.string.mapTip_posLo)+String.valueOf(p.getLo())+"° ");
		posLa.setText(getResources().getString(R.string.mapTip_posLa)+String.valueOf(p.getLa())+"°");
	}

	public void updateTip(Point pt) {
		setContent(pt);
		// Content is set before the move, so moveTip uses the view's last laid-out size, not one
		// measured for the new text.
		moveTip(pt.x, pt.y);
	}

	public  void showTip(boolean bVisible) {
		if(bVisible)
			mapTip.setVisibility(View.VISIBLE);
		else
	        mapTip.setVisibility(View.INVISIBLE);
	}
	public boolean isVisiable(){
		return (mapTip.getVisibility()==View.VISIBLE);
	}
	/**
	 * Centres the bubble on x, shifted 2 px left, and puts its bottom 10 px above y. For example,
	 * a 200×100 bubble at (300, 400) gets left 198 and top 290. Before the first layout, width and
	 * height are 0, so the corner lands at (x - 2, y - 10).
	 */
	public  void moveTip(int x, int y) {
		int width = mapTip.getWidth();
		int height = mapTip.getHeight();
		int left = x - width / 2 - 2;
		int top = y - height - 10;
		AbsoluteLayout.LayoutParams tipParam = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, left, top);
		mapTip.setLayoutParams(tipParam);
	}
}
