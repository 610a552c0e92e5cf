/*
 * Shows the user's selected cars as heading-rotated markers on a Google map and keeps them current
 * from background polling threads. onCreate picks the current car, asking type 3 accounts with
 * several cars to choose a set in a multi-choice dialog. It then starts loops that call
 * glob.tbitPt for the current car's last position, online status, terminal messages and history
 * alarms. A further loop for the other selected cars runs only while more than one car is
 * selected. Every loop posts a code to mHandler, so map and view changes run on the main thread:
 * new fixes add a green path segment and move markers, terminal messages ring and toast, and
 * real-time alarms start a flashing tip. markerList, mCars and mCurMarkerList are rebuilt together
 * by initOverlay and share indexes, which marker moves and the info window depend on.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomMultiChoiceDialog;
import com.zalterio.www.gpsuser18_n.UI.singledialog.SingleChoicePopWindow;
import com.zalterio.www.gpsuser18_n.Utils.AlarmVoiceUtils;
import com.zalterio.www.gpsuser18_n.Utils.AnimationUtils;
import com.zalterio.www.gpsuser18_n.Utils.BitmapUtils;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.GoogleHttpClient;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.base.ActivityCollector;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Car;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.Position;
import com.zalterio.www.gpsuser18_n.engine.TbitProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainUIActivity extends BaseActivity implements View.OnClickListener, GoogleMap.InfoWindowAdapter {
	/**
	 * Message codes for mHandler. Each worker thread posts one of these, and handleMessage on the
	 * main thread switches on them.
	 */
	private static final int LANLON_TO_ADDRESS_RESULT = 410;
	private static final int THREAD_GET_NEWPOSTION_MSG = 411;
	private static final int THREAD_GET_TERMINAL_MSG = 412;
	public static final int MOVE_OTHER_MARKER_POSTION = 413;
	public static final int GET_HISTORY_ALARM_LIST_OK = 414;
	public static final int GET_HISTORY_ALARM_LIST_EMPTY = 415;
	public static final int GET_REAL_TIME_ALARM_RECIVED = 416;
	
	private LinearLayout ll_sf;
	private LinearLayout ll_pos;
	private LinearLayout ll_history;
	private LinearLayout ll_alarm;
	private LinearLayout ll_menu;
	private ImageView iv_centerCar;
	private LinearLayout ll_selCar;
	private ImageView iv_centerMe;
	private ImageView iv_mapType;
	private ImageView iv_title_menu;
	private TextView tv_title;
	private RelativeLayout rl_rigtht_menu;
	private ImageView iv_showScalMenu;//放大和缩小的菜单
	private ImageView iv_navigation;
	private ImageView iv_showCurCar;
	private Button zoomInBtn;
	private Button zoomOutBtn;

	/**
	 * Frame animation shown on iv_alarmTip. alarmTipAnimPlay sets it and displayAlarmInfo stops
	 * it, so it is shared between the two.
	 */
	private AnimationDrawable ad;

	/**
	 * Compared with each new fix's GPS time. It stays null until the first change is seen, so the
	 * first online poll always counts as a change.
	 */
	private String gpsTime;//GPS更新时间
	private GoogleMap mMap;
	private float mDiretion = 0;
	private UiSettings mUiSettings;

	/**
	 * These three lists are appended together in initOverlay, so index i in each refers to the
	 * same car: its map of CarId, LastPoint and Direction, its Car, and its Marker.
	 */
	private List<Map<String,Object>> markerList = new ArrayList<Map<String,Object>>();
	private List<Car> mCars = new ArrayList<Car>();
	private List<Marker> mCurMarkerList = new ArrayList<Marker>();

	/**
	 * Latest known position of the current car. The position poller moves the old value into
	 * beforePoint before replacing it, and drawCarPathLine joins the two.
	 */
	private LatLng point;
	private LatLng beforePoint;//之前的坐标，将两个坐标画路线
	private int direction;//当前车辆图标旋转的角度
	private Marker mMarker;
	private View view;
	private MyApplication glob;
	private static int mZIndex = 1;

	private TextView tv_desc;
	private TextView tv_carNo;
	private ImageView iv_alarmTip;

	private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;
	/**
	 * Parallel arrays for the car-selection dialog: plate numbers, each car's service flag (passed
	 * as item state) and the checked flags, all with the same index.
	 */
	private String[] carItems = null;
	private boolean[] carStats = null;
	private boolean[] boos = null;

	private List<String> mSingleDataList;
	private SingleChoicePopWindow mSingleChoicePopWindow;

	/**
	 * Gates updateInfowindowMsg; the address lookup there runs only while this is true.
	 */
	private Boolean isInfoWindowShow = false;

	/**
	 * Current multi-car poller. That thread keeps running only while this field still refers to
	 * it, so setting it to null or replacing it ends the old loop.
	 */
	private GetCurListCarLastPostion15s listPosThread;
	private AddressThread addrThread;
	/**
	 * Last geocoded address, stored by the handler and used for the next info window rendering. It
	 * is null until the first lookup finishes.
	 */
	private String tempAddr;
	private boolean isNaviLoc;
	private boolean isGetMultPosThreadRun  = true;
	/**
	 * Static, so one value is shared by every instance of this activity and by all its polling
	 * loops.
	 */
	public static boolean isThreadRun = true;
	/**
	 * Volatile so the worker threads see the write made by onDestroy on the main thread.
	 */
	private volatile boolean isScreenDestroyed = false;
	/**
	 * Poll period of the current-car position loop, in seconds. onStart reloads it, and the loop
	 * reads it again on every pass.
	 */
	private int getPosPeroidTime =  15;

	Runnable r;

	/**
	 * Reused for every marker bitmap; setRotate replaces any earlier rotation before each use.
	 */
	private Matrix matrix = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ui);
		setUpMapIfNeeded(); //初始化地图设置
		// setUpMapIfNeeded must run first, because mMap is assigned there and is used on the
		// following lines.
		mUiSettings = mMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setMapToolbarEnabled(false);
		// Makes the map call getInfoWindow and getInfoContents below when a marker's info window
		// opens.
		mMap.setInfoWindowAdapter(this);
		glob = (MyApplication) getApplicationContext();

		if(glob.user.getType() == 3){
			// If every car's service flag is true, there is nothing to show, so the user is sent
			// back to login and the rest of onCreate is skipped.
			if(isStopServiceAll()){
				Toast.makeText(this, R.string.please_select_other_car, Toast.LENGTH_LONG).show();
				startActivity(new Intent(this,LoginActivity.class));
				finish();
				return;
			}
			//成员帐号
			if(glob.carMap.size() > 1){
				// Keeps the current car in the selected list. The dialog opened next rebuilds the
				// list if the user confirms.
				if(!glob.curCarList.contains(glob.curCar)){
					glob.curCarList.add(glob.curCar);
				}
				point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
				// Fills carItems, carStats and boos. showMultiChoiceDialog passes these arrays to
				// the dialog, so this call must come first.
				initDialogDeviceList();
				showMultiChoiceDialog();
			}else{
				// With a single car, a fresh position is requested at once, and the map is centred
				// on the car's stored position in the meantime.
				glob.tbitPt.C_getPos();
				L.d(glob.curCar.toString());
				point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
			}
		}else if(glob.user.getType() == 2){
			point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
		}
		// These loops run while the static isThreadRun is true and this screen is not destroyed.
		// onDestroy ends them, and each loop
		// ends only after its current sleep, which is up to 60 seconds for the online poller.
		isThreadRun = true;
		new GetTerminalMsgThread().start();
		if (!glob.curCar.isOnline()) {
			Toast.makeText(this, R.string.carMain_carOffLineTips, Toast.LENGTH_SHORT).show();
		}
		new GetCarsOnlineThread().start();//紧跟着上面，每隔一段时间去获取当前用户名下车辆在线状态
		new getCurCarLastPostionPer15().start();//获取当前车辆的位置，并更新mark和画轨迹
		new GetHistoryAlarmListThread().start();
		// Views are looked up after the threads start. Their handler messages are processed on
		// this main thread only after onCreate returns, so the views exist by then.
		initView();
	}

	
	@Override
	protected void onResume() {
		// The title shows the current car's plate only when at least one car is selected.
		if(glob.curCarList.size() > 0){
			setTitle(glob.curCar.getCarNO());//车牌号
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 读取是否屏幕常亮
		if (SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON)) {
			// The keep-screen-on setting is read on every start, so a change made on another
			// screen applies when the user returns.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		//读取轨迹点，频率
		getPosPeroidTime =  SharedPreferencesUtils.readIntInfo(this, Constant.SP_EDIT_KEY_OF_FREQ_ON);
		// An unset frequency reads as 0. It is replaced with 15 so the poller never sleeps for
		// zero seconds.
		if(getPosPeroidTime == 0){
			getPosPeroidTime = 15;
		}

		//判断获取当前用户的位置
		if(SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC)){//获取当前用户的位置
			iv_centerMe.setVisibility(View.VISIBLE);
			iv_navigation.setVisibility(View.VISIBLE);
			mMap.setMyLocationEnabled(true);
		}else{
			iv_centerMe.setVisibility(View.GONE);
			iv_navigation.setVisibility(View.GONE);
			mMap.setMyLocationEnabled(false);
		}

		// Rebuilds every marker from curCarList on each start. mMap.clear inside it also removes
		// the path lines drawn so far.
		initOverlay();
		if (glob.curCar != null) {
			//animate to current car position
			animationToCurCarPos();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Resets the path origin to the current car and starts or stops the multi-car poller to
		// match how many cars are now selected.
		point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
		startGetListPosThread();

		iv_showCurCar.setVisibility(View.VISIBLE);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key only toggles the bottom and right menus (the same toggle as menuOption) and
		// is always consumed, so no options menu appears. Presses during a running animation are
		// ignored.
		boolean consume = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) { //屏蔽menu键后，就不会有菜单产生
			if(!AnimationUtils.isRunningAnimation){
				if(isMenuShow){
					AnimationUtils.translateAnimationOut(ll_menu, 100);
					AnimationUtils.translateAnimationOutTop(rl_rigtht_menu, 100);
					iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal_press);
					isMenuShow = false;
				}else{
					AnimationUtils.translateAnimationIn(ll_menu);
					AnimationUtils.translateAnimationInTop(rl_rigtht_menu);
					iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal);
					isMenuShow = true;
				}
			}
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	@Override
	protected void onDestroy() {
		// Ends all polling loops, including the multi-car poller, which also checks isThreadRun.
		isThreadRun = false;
		isScreenDestroyed = true;
		super.onDestroy();
	}

	private void startGetListPosThread(){
		// Keeps at most one multi-car poller. With more than one car it starts one if none exists;
		// otherwise it clears the flag and reference so a running one exits after its current
		// 15-second sleep.
		if(glob.curCarList.size() > 1){
			//多车查询线程控制
			if(listPosThread == null){
				isGetMultPosThreadRun = true;
				listPosThread = new GetCurListCarLastPostion15s();
				listPosThread.start();
			}
		}else{
			if(listPosThread != null){
				isGetMultPosThreadRun = false;
				listPosThread = null;
			}
		}
	}
	

	private void updateInfowindowMsg() {
		// Starts a new address lookup only while the flag is set; the result arrives later through
		// LANLON_TO_ADDRESS_RESULT.
		if (isInfoWindowShow) {
			new AddressThread().start();
		}
	}

	private void alarmTipAnimPlay() {

		// Rings the alarm sound, then shows the tip with the frame animation as its drawable.
		AlarmVoiceUtils.ring(this);
		iv_alarmTip.setVisibility(View.VISIBLE);
		iv_alarmTip.setImageResource(R.anim.frame_alarmtip);
		ad = (AnimationDrawable) iv_alarmTip.getDrawable();

		// The start is posted to the view's queue, so it runs after the drawable has been set and
		// the current message has finished. The isRunning check avoids restarting an animation
		// that is already playing.
		iv_alarmTip.post(new Runnable() {
			@Override
			public void run() {
				// Starts the animation
				if (!ad.isRunning())
					ad.start();
			}
		});
	}

	//画当前车辆行驶轨迹
	protected void drawCarPathLine(){
		Log.i("Dorian","--here--画当前监控车辆轨迹--"+beforePoint+"---"+point);
		// Draws one segment from the previous to the new position, so repeated fixes build up a
		// trail until the next initOverlay clears the map.
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(beforePoint);
		points.add(point);
		// 0xaa00ff00 is ARGB: a partly transparent green, 6 pixels wide.
		PolylineOptions polyline = new PolylineOptions().width(6).color(0xaa00ff00).addAll(points);
		mMap.addPolyline(polyline);
		//更新当前车辆位置
		moveCurMarker();//移动当前车辆
		// The camera follows the car only when the monitoring-type setting is on; otherwise only
		// the marker moves.
		if(SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_JK_TYPE)){
			//animate to current car position
			animationToCurCarPos();
		}
	}

	private void moveCurMarker(){

		// Finds the index of the current car in markerList (the last match if there are several).
		// -1 means the current car has no marker, and nothing is moved.
		int posMarker = -1;
		for(int i = 0;i < markerList.size(); i++){
			if(markerList.get(i).get("CarId").equals(glob.curCar.getCarID())){
				posMarker = i;
			}
		}
		if(posMarker != -1){
			Log.i("Dorian","--here--markerlist="+markerList.size()+"---mcurmarkerlist="+mCurMarkerList.size()+"--mcars"
					+mCars.size()+"--curCarList"+glob.curCarList.size());
			Log.i("Dorian","--here--posmarker="+glob.curCar.getCarID()+"--"+posMarker);
			// The same index is used in mCurMarkerList, which is valid only because initOverlay
			// fills both lists together.
			Marker marker = mCurMarkerList.get(posMarker);
			marker.setPosition(new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng()));//设置最新地址

			int direction = glob.curCar.getPosition().getDirection();
			// The current car's icon is redrawn from a fresh car_icon view with the moving image
			// car_0. Its heading is baked into the bitmap rather than set as the marker's
			// rotation.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.car_icon, null, false);
			ImageView iv_car = (ImageView) view.findViewById(R.id.iv_carSrc);
			TextView tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
			iv_car.setImageResource(R.drawable.car_0);
			turnToSouth(glob.curCar, tv_carNo, direction);

			// Rotates the whole snapshot, label included, by the heading in degrees; the true flag
			// filters the scaled pixels.
			matrix.setRotate(direction);
			Bitmap bmp = BitmapUtils.getBitmapFromView(view);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			Log.i("test","--view rotation"+view.getRotation());
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));

			Log.i("test","--here>>角度是"+direction);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void turnToSouth(Car car, TextView tv_carNo, int direction){
        // For headings strictly between 90 and 270, the icon is rotated past upside down. The
        // label is therefore pre-rotated 180 with the reversed background, so after the bitmap
        // turns it reads upright. For example, 180 gives 180 + 180 = 360. Only type 2 accounts
        // show the plate label; for all others it is hidden.
        if(direction < 270 && direction > 90){
			if(glob.user.getType()==2){
				tv_carNo.setRotation(180);
				Drawable drawable = getResources().getDrawable(R.drawable.bg_car_no_reversal);
				tv_carNo.setBackground(drawable);
				tv_carNo.setGravity(Gravity.CENTER_HORIZONTAL);
				tv_carNo.setText(car.getCarNO());
			}else{
				tv_carNo.setVisibility(View.GONE);
			}
        }else{
        	if(glob.user.getType()==2){
        		tv_carNo.setRotation(0);
        		tv_carNo.setText(car.getCarNO());
    			Drawable drawable = getResources().getDrawable(R.drawable.bg_car_no);
    			tv_carNo.setBackground(drawable);
        	}else{
				tv_carNo.setVisibility(View.GONE);
        	}
        }
	}


	private void moveOtherMarker() {
		// Moves every marker except the current car's, reading the newest positions from
		// glob.carMap. Every CarId in markerList must be a key of carMap.
		int id = glob.curCar.getCarID();
		Log.i("Dorian","--here--id="+id);
		for(int i = 0;i < markerList.size(); i++){
			int cId = (Integer) markerList.get(i).get("CarId");
			if(cId != id){
				Log.i("Dorian","--here--cid="+cId);
				Car c = glob.carMap.get(cId);
				Log.i("Dorian","--here--cno="+c.getCarNO());
				//move the marker to new position
				LatLng newPoint = new LatLng(c.getPosition().getLat(), c.getPosition().getLng());
					
				// For example, an icon drawn at 90 degrees whose car now heads 135 is given a
				// marker rotation of 45.
				mCurMarkerList.get(i).setPosition(newPoint);
				// Other cars are turned through the marker's rotation with the existing icon, by the
				// change from the heading already drawn into it, whereas moveCurMarker redraws the icon bitmap.
				mCurMarkerList.get(i).setRotation(c.getPosition().getDirection() - (Integer) markerList.get(i).get("Direction"));
			}
		}
	}
	
	private void drawOtherCarPath(LatLng lastPoint,LatLng newPoint) {
		// Draws a segment only when the two points differ, so an unchanged position adds nothing.
		if(lastPoint.equals(newPoint)){
			Log.i("Dorian","--here--位置不变，不需要画轨迹");
		}else{
			Log.i("Dorian","--here--画轨迹");
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(lastPoint);
			points.add(newPoint);
			PolylineOptions polyline = new PolylineOptions().width(6).color(0xaa00ff00).addAll(points);
			mMap.addPolyline(polyline);
		}
	}


	// 信息框
	protected View showInfoWindow(Car c,String addrs) {

		double lat = glob.curCar.getPosition().getLat();
		double lng = glob.curCar.getPosition().getLng();

		// Inflates a new info view on each call and keeps it and its text views in the fields
		// view, tv_desc and tv_carNo.
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.car_info, null, false);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_carNo = (TextView) view.findViewById(R.id.tv_name);
		tv_carNo.setText(c.getCarNO());
		
		String addDes = getCarInfoStr(c,addrs);
		tv_desc.setText(addDes);
		
		return view;
	}

	private String getCarInfoStr(Car c,String addrs) {
		// Builds the info text line by line: status, battery, GPS time, speed or stop time with
		// location type, then the address.
		StringBuffer sb = new StringBuffer();
		String tempTime = null;
		// A null address means no lookup has finished yet, so a loading text is shown instead.
		if(addrs == null){
			addrs = getString(R.string.loading_data_now);
		}
		sb.append(getString(R.string.car_status_desc));
		// Status is shown only when the status code has a part after ':'. For example, "A:3" uses
		// entry 3 of getCarStatus; the number must be a valid index.
		if(c.getPosition().getScode().split(":").length>1){
			String scode = glob.constant.getCarStatus()[Integer.valueOf(c.getPosition().getScode().split(":")[1])];
			Log.i("Dorian","--scode="+c.getPosition().getScode().split(":")[1]);
			sb.append(scode);
		}
		
		if(c.getPosition().getStrGGPV() != null && !TextUtils.isEmpty(c.getPosition().getStrGGPV())){
			sb.append("\n"+ getString(R.string.dev_battery_status_desc));
			// The battery reading is the third character of the GGPV string, read as tens of
			// percent. For example, '7' gives "70%", while '0' gives "0%" rather than "00%". The
			// string must be at least three characters long.
			char battery = c.getPosition().getStrGGPV().charAt(2);
			if(battery == '0'){
				sb.append(battery+"%");
			}else{
				sb.append(battery+"0%");
			}
		}
		
		sb.append("\n"+getString(R.string.loc_gpstime));
		try {
			// Converts GPS time with the app's local time zone. Any failure leaves tempTime null,
			// which is then shown as unknown.
			tempTime = DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone,c.getPosition().getGpstime());
			Log.i("Dorian","--zoom--"+tempTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(tempTime == null){
			tempTime = getString(R.string.unkown_info);	
		}
		sb.append(tempTime);
		Integer speed = c.getPosition().getSpeed();
		// A moving car shows its speed in km/h. A stopped car (speed 0 or less) shows the time
		// since getStopTime, which must parse as a long.
		if (speed > 0) {
			sb.append("\n"+getString(R.string.car_speed));
			sb.append(speed + "km/h");
		} else {
			sb.append("\n"+getString(R.string.car_stop_time));
			sb.append(DateUtils.getTimeDiff(Long.valueOf(c.getPosition().getStopTime())));
		}

		sb.append("\t \t \t"+getString(R.string.loc_type));
		// The location type is taken from getPOINTED by the position's pointed value, which must
		// be a valid index.
		sb.append(glob.constant.getPOINTED()[c.getPosition().getPointed()]);

		sb.append("\n" + getString(R.string.car_addr)+addrs);
		return sb.toString();
	}

	/**
	 * 移动车辆的位置到地图中心位置
	 */
	private void animationToCurCarPos(){
		// Centres the camera on the current car at zoom 16, and records its heading in the
		// direction field.
		if (glob.curCar.getPosition() == null) {
			Toast.makeText(this, R.string.device_online_off_tips, Toast.LENGTH_SHORT).show();
		} else {
			double lat = glob.curCar.getPosition().getLat();
			double lng = glob.curCar.getPosition().getLng();
			direction = glob.curCar.getPosition().getDirection();//获取当前车的角度
			LatLng ll = new LatLng(lat, lng);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));
		}
	}

	/**
	 * 车辆定位图标显示
	 */
	private void initOverlay() {
		Log.i("Dorian","--here--调用调用>>");

		// Removes the old markers, then clears the map, which also drops polylines. The three
		// parallel lists are emptied so they can be refilled in step.
		for (Marker m : mCurMarkerList) {
			m.remove();
		}
		mMap.clear();
		markerList.clear();
		mCurMarkerList.clear();
		mCars.clear();
		// One view is inflated and reused for every car. Each pass sets the image and label before
		// taking a bitmap snapshot, so a car's icon reflects only its own state for the fields set
		// here.
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.car_icon, null, false);
		for (Car c : glob.curCarList) {
			// The icon image depends on status: car_0 online and moving, car_1 online with speed
			// 0, car_2 offline.
			int direction = c.getPosition().getDirection();//获取当前车的角度

			ImageView iv_car = (ImageView) view.findViewById(R.id.iv_carSrc);
			TextView tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
			if(c.isOnline()){
				if (c.getPosition().getSpeed() > 0) {
					iv_car.setImageResource(R.drawable.car_0);
				} else {
					iv_car.setImageResource(R.drawable.car_1);
				}
			}else{
				iv_car.setImageResource(R.drawable.car_2);
			}
			//look for the direction of compass
			turnToSouth(c, tv_carNo, direction);
			double lat = c.getPosition().getLat();
			double lng = c.getPosition().getLng();
			LatLng ll = new LatLng(lat, lng);

			// The heading is baked into the bitmap and also stored as Direction below.
			// moveOtherMarker later rotates the marker by the difference from this stored value.
			matrix.setRotate(direction);
			Bitmap bmp = BitmapUtils.getBitmapFromView(view);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

			// A centre anchor keeps the car icon on its position while it is rotated; the title
			// carries the car ID as text.
			MarkerOptions oo = new MarkerOptions()
					.position(ll)
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(bmp))
					.draggable(false)
					.title(""+c.getCarID())
					.snippet("广东省深圳市吧啦吧啦吧啦");

			Log.i("MainUIActivity","--view oo direction after"+oo.getRotation());
			// The entries for this car are added to all three lists at the same index.
			Marker markerId = mMap.addMarker(oo);
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("CarId", c.getCarID());
			map.put("LastPoint", ll);
			map.put("Direction", direction);
			
			markerList.add(map);//添加集合
			mCars.add(c);
			mCurMarkerList.add(markerId);
		}
	}

	/**
	 * 初始化界面元素
	 */
	private void initView(){
		ll_sf = (LinearLayout) findViewById(R.id.ll_menu_sf);
		ll_pos = (LinearLayout) findViewById(R.id.ll_menu_pos);
		ll_history = (LinearLayout) findViewById(R.id.ll_menu_history);
		ll_alarm = (LinearLayout) findViewById(R.id.ll_menu_alarm);
		iv_centerCar = (ImageView) findViewById(R.id.iv_centerCar);
		ll_selCar = (LinearLayout) findViewById(R.id.ll_menu_SelCar);
		iv_centerMe = (ImageView) findViewById(R.id.iv_centerMe);
		iv_mapType = (ImageView) findViewById(R.id.iv_mapType);
		zoomInBtn = (Button) findViewById(R.id.zoomin);
		zoomOutBtn = (Button) findViewById(R.id.zoomout);
		iv_title_menu = (ImageView) findViewById(R.id.iv_title_menu);
		tv_title = (TextView) findViewById(R.id.tv_title_desc);
		iv_alarmTip = (ImageView) findViewById(R.id.iv_alarmsTipsOn);
		iv_navigation = (ImageView) findViewById(R.id.iv_navigation);

		ll_menu = (LinearLayout) findViewById(R.id.ll_botomm_menu);
		rl_rigtht_menu = (RelativeLayout) findViewById(R.id.rl_right_menu);
		iv_showScalMenu = (ImageView) findViewById(R.id.iv_menu_showScal);
		iv_showCurCar = (ImageView) findViewById(R.id.iv_showCurCar);

		// The car-selection entry is shown only when the account has more than one car.
		if(glob.carMap.size() > 1){
			ll_selCar.setVisibility(View.VISIBLE);
		}
		ll_alarm.setOnClickListener(this);
		ll_pos.setOnClickListener(this);
		ll_sf.setOnClickListener(this);
		ll_history.setOnClickListener(this);
		iv_centerCar.setOnClickListener(this);
		iv_centerMe.setOnClickListener(this);
		iv_mapType.setOnClickListener(this);
		ll_selCar.setOnClickListener(this);
		iv_title_menu.setOnClickListener(this);
		zoomOutBtn.setOnClickListener(this);
		zoomInBtn.setOnClickListener(this);
		iv_alarmTip.setOnClickListener(this);
		iv_navigation.setOnClickListener(this);
		iv_showCurCar.setOnClickListener(this);
		iv_showScalMenu.setOnClickListener(this);
	}
	
	/**
	 * 设置标题栏显示内容
	 * @param title
	 */
	private void setTitle(String title){
		tv_title.setText(title);
	}
	
	/*
	 * 判断是否终端，所有车辆都已经停止服务。
	 */
	private boolean isStopServiceAll(){
		// Returns true only when every car's service flag is true, stopping at the first false
		// one. An empty carMap also returns true.
		boolean flag = true;
		Set<Integer> key = glob.carMap.keySet();
		Iterator<Integer> it = key.iterator();
		while (it.hasNext()) {
			flag = glob.carMap.get(it.next()).isServiceStatus();
			if(!flag){
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 初始化多车查询列表
	 */
	private void initDialogDeviceList() {
		
		// The arrays are sized by carMap but filled in carNOIdMap key order, and only when there
		// is more than one car. carNOIdMap must therefore have one key per car, and positiveButton
		// maps checked indexes back through it.
		int deviceSize = glob.carMap.size();
		carItems = new String[deviceSize];
		boos = new boolean[deviceSize];
		carStats = new boolean[deviceSize];
		
		if(carItems.length > 1){
			Set<String> set = glob.carNOIdMap.keySet();
			Iterator<String> carNos = set.iterator();
			String carNo;
			int j = 0;
			while(carNos.hasNext()){
				carNo = carNos.next();
				carItems[j] = carNo;
				//读取车辆是否停止服务，灰色不可点击
				boolean isStopServe = glob.carMap.get(glob.carNOIdMap.get(carNo)).isServiceStatus();
				carStats[j] = isStopServe;
				boos[j] = false;
				j++;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routes each registered view to its action by view ID. IDs with no case here do nothing.
		switch (v.getId()) {
		case R.id.iv_mapType:
			switchMapType();
			break;
		case R.id.iv_centerMe:
			getCurrentLocation();
			break;
		case R.id.iv_navigation:
			startNavigation();
			break;
		case R.id.iv_showCurCar:
			showCurCarList();
			break;
		case R.id.iv_title_menu:
			openMenu();
			break;
		case R.id.iv_centerCar:
			animationToCurCarPos();
			break;
		case R.id.iv_alarmsTipsOn:
			displayAlarmInfo();
			break;
		case R.id.ll_menu_history:
			queryHistoryPath();
			break;
		case R.id.ll_menu_pos:
			getCurPostionNow();
			break;
		case R.id.ll_menu_sf:
			startSF_CF();
			break;
		case R.id.ll_menu_alarm:
			start_CF();
			break;
		case R.id.ll_menu_SelCar:
			showCarList();
			break;
		case R.id.iv_menu_showScal:
			menuOption();
			break;
		default:
			break;
		}
	}
	
	private void startNavigation(){

		// Without a location fix, the start point stays 0,0.
		Location myLocation = mMap.getMyLocation();
		//这样得到设备终端的经纬度
		double dLatitude = 0;
		double dLongitude = 0;
		if (myLocation != null){
			dLatitude = myLocation.getLatitude();
			dLongitude = myLocation.getLongitude();
		}

		//这样得到车辆经纬度
		double carLatitude = glob.curCar.getPosition().getLat();
		double carLongitude = glob.curCar.getPosition().getLng();

		// Opens a Google Maps directions URL from the user's position (saddr) to the current car
		// (daddr) with any app that handles ACTION_VIEW.
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr=" +dLatitude+ ","  +dLongitude+
						"&daddr=" + carLatitude +","+ carLongitude));
		startActivity(myIntent);
	}
	
	/**
	 * Whether the bottom and right menus are currently shown; both menuOption and onKeyDown toggle
	 * it.
	 */
	private boolean isMenuShow = true;
	private void menuOption() {
		// Toggles are skipped while an animation runs, so the flag and the on-screen state stay in
		// step.
		if(!AnimationUtils.isRunningAnimation){
			if(isMenuShow){
				AnimationUtils.translateAnimationOut(ll_menu,100);
				AnimationUtils.translateAnimationOutTop(rl_rigtht_menu, 100);
				iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal_press);
				isMenuShow = false;
			}else{
				AnimationUtils.translateAnimationIn(ll_menu);
				AnimationUtils.translateAnimationInTop(rl_rigtht_menu);
				iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal);
				isMenuShow = true;
			}
		}
	}
	// Single Dialog
	private void showCurCarList() {
		// Rebuilds the single-choice window on each opening, so it lists the current selection.
		initSigleDialog();
		mSingleChoicePopWindow.show(true);
	}

	private void initSigleDialog() {
		mSingleDataList = new ArrayList<String>();
		// hostPos becomes the index of the current car, matched by plate number, so the window
		// opens with it preselected. It stays 0 if there is no match.
		int hostPos=0,i=0;
		for(Car c:glob.curCarList){
			mSingleDataList.add(c.getCarNO());
			if(c.getCarNO().equals(glob.curCar.getCarNO())){
				hostPos = i;
			}
			i++;
		}
		mSingleChoicePopWindow = new SingleChoicePopWindow(MainUIActivity.this,
				findViewById(R.id.ll_root),mSingleDataList);
		mSingleChoicePopWindow.setTitle(getString(R.string.main_car_list_select));
		mSingleChoicePopWindow.setSelectItem(hostPos);
		mSingleChoicePopWindow.setOnOKButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected index is used directly in curCarList, whose order matches the list
				// the window was built from.
				int selItem = mSingleChoicePopWindow.getSelectItem();
				initOverlay();
				glob.curCar = glob.curCarList.get(selItem);
				point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
				tv_title.setText(glob.curCar.getCarNO());
				animationToCurCarPos();
			}
		});		
	}

    private void displayAlarmInfo(){
		// Stops the alarm animation through the view's queue, hides the tip, and opens the alarm
		// detail screen with the real-time flag set.
		iv_alarmTip.post(new Runnable() {
			@Override
			public void run() {
				// Stops the animation
				if (ad.isRunning())
					ad.stop();
			}
		});
		iv_alarmTip.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(this, HistoryRealTimeAlarmDescActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("TBITrealTimeAlarm", true);
		intent.putExtras(b);
		startActivity(intent);
	}	
	
	private void showCarList(){
		// Type 3 accounts choose cars in the multi-choice dialog; type 2 accounts open a separate
		// car list screen.
		if(glob.user.getType() == 3){
			showMultiChoiceDialog();
		}else if(glob.user.getType() == 2){
			startActivity(new Intent(this,TeamCarListActivity.class));
		}
	}
	
	private void openMenu() {
		startActivity(new Intent(this, MenuActivity.class));
	}
	
	private void queryHistoryPath(){
		startActivity(new Intent(this, SelectDateActivity.class));
	}

	private void startSF_CF(){
		// The command is sent only when the current car is online; an offline car just gets the
		// failure toast.
		if(glob.curCar.isOnline()){
			glob.tbitPt.C_SF();
			Toast.makeText(this, R.string.carMain_SFSuccess, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, R.string.carMain_SFFail, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void start_CF(){
		// Follows the same online check as startSF_CF, but for the C_CF command.
		if(glob.curCar.isOnline()){
			glob.tbitPt.C_CF();
			Toast.makeText(this, R.string.carMain_CFSuccess, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, R.string.carMain_CFFail, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getCurPostionNow(){
		// A car whose service flag is true only gets a notice. Otherwise a position request is
		// sent and the map centres on the last known position.
		if(glob.curCar.isServiceStatus()){
			Toast.makeText(this, R.string.device_stop_tips, Toast.LENGTH_LONG).show();
		}else{
			glob.tbitPt.C_getPos();
			Toast.makeText(this, R.string.send_posNow, Toast.LENGTH_LONG).show();
			//动画移动到当前车辆位置
			animationToCurCarPos();
		}
	}
	
	private void switchMapType(){
		int mapType = mMap.getMapType();
		// Map type 1 is MAP_TYPE_NORMAL, so normal switches to satellite and any other type goes
		// back to normal.
		if(1 == mapType){
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}else{
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}
	
	private void showCustomerMarker(int carIcon, LatLng l, float radius) {
		if (l == null) {
			double lat = glob.curCar.getPosition().getLat();
			double lng = glob.curCar.getPosition().getLng();
			mDiretion = 360 - glob.curCar.getPosition().getDirection();//获取当前车的角度
			l = new LatLng(lat, lng);
		}
	}

	private void showMapStatusAnimate(int carIcon, LatLng ll) {
	}

	/**
	 * Create a multiChoice dialog
	 */
	public void showMultiChoiceDialog() {
		
		// Uses carItems, carStats and boos from initDialogDeviceList. Both buttons share one
		// listener, and touches outside are ignored so a choice must be made with a button.
		multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
		PositiveClickListener multiChoiceDialoglistener = new PositiveClickListener();
		CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder
				.setTitle(R.string.select_car)
				.setMultiChoiceItems(
						carItems,
						carStats, boos, null,
						true)
				.setPositiveButton(R.string.dialog_btn_ok,
						multiChoiceDialoglistener)
				.setNegativeButton(R.string.dialog_btn_cancle,
						multiChoiceDialoglistener).create();
		multiChoiceDialog.setCanceledOnTouchOutside(false);

		multiChoiceDialog.show();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map draw its default frame and ask getInfoContents for the
		// body. Each opening also starts an address lookup for the current car.
		Log.i("Dorian","--here--我调用的是1");
		new AddressThread().start();
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		Log.i("Dorian","--here--我调用的是2");
		// Finds the tapped marker's index and renders the car at the same index in mCars, using
		// whatever address the last lookup stored. The view is drawn once per opening, so an
		// address that arrives later appears only when the window is opened again.
		for(int i = 0; i < mCurMarkerList.size(); i++){
			Log.i("Dorian","--here--"+mCurMarkerList.get(i).toString()+"--"+marker.toString());

			if(mCurMarkerList.get(i).equals(marker)){
				Log.i("Dorian","--here--优");
				return showInfoWindow(mCars.get(i),tempAddr);
			}
		}
        return null;
	}
	
	private boolean isExit;
	
	@Override
	public void onBackPressed() {
		// A second back press within 2000 ms finishes every collected activity. Otherwise the
		// timer clears isExit and cancels itself.
		if(!isExit ){
			isExit = true;
			Toast.makeText(this, getString(R.string.main_exist_more), Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 2秒后重置退出标志
		}else{
			ActivityCollector.finishAll();
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Builds a filter for the push client-ID broadcast handled by mCommonBroadcastReceiver.
	 */
	private static IntentFilter makeIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.BROADCAST_RECIVED_PUSH_CLIENT_ID);
		return intentFilter;
	}

	private void setUpMapIfNeeded() {
		// Looks up the map only once, from the fragment with ID map.
		if (mMap == null) {
			// 尝试获取地图Map
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// 检查是否已经成功获取
			if (mMap != null) {
				setUpMap();

			}
		}
	}
	
	/**
	 * 获取当前定位并移动屏幕到当前位置
	 */
	public void getCurrentLocation() {
		// Centres on the user's location at zoom 16 when a fix exists; otherwise shows a notice.
		Location myLocation = mMap.getMyLocation();
		if (myLocation != null){
			double dLatitude = myLocation.getLatitude();
			double dLongitude = myLocation.getLongitude();
			Log.i("APPLICATION",  " : " + dLatitude);
			Log.i("APPLICATION",  " : " + dLongitude);

			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(dLatitude, dLongitude), 16));
		}else{
			//定位不成功
			Toast.makeText(this, R.string.detail_can_not_fetch, Toast.LENGTH_SHORT).show();
		}
	}

	private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

		@Override
		public void onMyLocationChange(Location location) {

			LatLng loc = new LatLng(location.getLatitude(), location
					.getLongitude());

			mMarker = mMap.addMarker(new MarkerOptions().position(loc));// 设置超过地图显示范围的标注

			if (mMap != null) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));
			}
		}
	};

	private void setUpMap() {
	}


	//Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread, so every map and view change requested by the worker
			// threads happens here.
			switch (msg.what) {
			case LANLON_TO_ADDRESS_RESULT:
						Bundle data = msg.getData();
						// Only stores the address; nothing is redrawn until the next info window
						// rendering.
						tempAddr = data.getString("addressName");
				break;
			case THREAD_GET_NEWPOSTION_MSG://有位置变化后重画轨迹
				// Adds the new path segment and moves the current car's marker, then refreshes the
				// address if the flag is set.
				drawCarPathLine();
				updateInfowindowMsg();
				break;
			case THREAD_GET_TERMINAL_MSG://终端信息
				Bundle b = msg.getData();
				switch(msg.what){
				case THREAD_GET_TERMINAL_MSG:
						String result = b.getString("result");
						// The terminal poller posts every 15 seconds, but sound and toast happen
						// only when it returned a message.
						if (result != null) {
							AlarmVoiceUtils.ring(MainUIActivity.this);
							Toast.makeText(MainUIActivity.this, result,Toast.LENGTH_LONG).show();
						}
					break;
				}
				break;
			case MOVE_OTHER_MARKER_POSTION://给多车位置信息发消息
				// Moves the other cars' markers after the multi-car poller has refreshed their
				// positions.
				moveOtherMarker();
				break;
			case GET_REAL_TIME_ALARM_RECIVED:
				alarmTipAnimPlay();
				break;
			default:
				break;
			}
		}

	};

	//实时报警信息
	private HandRealTimeAlarm mH_alarm = new HandRealTimeAlarm();
	
	class HandRealTimeAlarm implements TbitProtocol.HandleRealTimeAlarm{
		@Override
		public void realTimeAlarmResult(int Result,Car car) {
			Message msg = Message.obtain();
			// Passed to getUserMessage as the callback. Only a result of 1 starts the alarm tip
			// animation.
			if (Result==1) {
				msg.what = GET_REAL_TIME_ALARM_RECIVED;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	//广播接收器 
	private BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ---ClientId reciver---
			final String action = intent.getAction();
			// Reacts only to the client-ID action, and only once a client ID is present; the
			// upload runs off the main thread.
			if (Constant.BROADCAST_RECIVED_PUSH_CLIENT_ID.equals(action)) {
				if(!TextUtils.isEmpty(glob.clientId)){ // if it is null means register dont get cid,
					new PostClientIdThread().start();
				}
			}
		}
	};
	
	class PostClientIdThread extends Thread{
		@Override
		public void run() {
			// Only type 3 accounts send the push binding.
			if (glob.user.getType()==3) {
				glob.tbitPt.setAppPushBundMsg();
			}
		}
	}
	
	//Dialog select car
	class PositiveClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				positiveButton();
				break;
			}
			// The car-list button is shown only while more than one car is selected, after either
			// dialog button.
			if (glob.curCarList.size()>1&&glob.curCarList != null) {
				iv_showCurCar.setVisibility(View.VISIBLE);
			}else{
				iv_showCurCar.setVisibility(View.GONE);
			}
		}

		private void positiveButton() {
			// Rebuilds the selection from the checked items, mapping each plate to its car through
			// carNOIdMap. For example, plates {A, B, C} with checks {false, true, true} give [B,
			// C], and B becomes the current car.
			glob.curCarList.clear();
			boos = multiChoiceDialogBuilder
					.getCheckedItems();
			for (int i = 0; i < boos.length; i++) {
				if (boos[i]) {
					Integer carId = glob.carNOIdMap.get(carItems[i]);
					glob.curCarList.add(glob.carMap.get(carId));
				}
			}
			// The first selected car becomes current; markers, title, camera and multi-car poller
			// are then rebuilt in that order.
			if(glob.curCarList.size() > 0){
				glob.curCar = glob.curCarList.get(0);
				point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
				//更新车辆图标
				initOverlay();
				tv_title.setText(glob.curCar.getCarNO());
				animationToCurCarPos();
				startGetListPosThread();
			}else{//清空地图显示当前所有的车辆，并且重新选择
				// With nothing checked, the map is cleared and the dialog reopens, so it repeats
				// until at least one car is chosen.
				mMap.clear();//清除覆盖物
				Toast.makeText(MainUIActivity.this, R.string.please_select_car, Toast.LENGTH_SHORT).show();
				showMultiChoiceDialog();
			}

		}
	}

	
	/**
	 * 定时查询某个车辆得最新位置
	 */
	private class getCurCarLastPostionPer15 extends Thread{
		@Override
		public void run() {
			Log.d("Dorian", ">>>>>getCurCarLastPostionPer15"+isThreadRun);
			// Each pass copies the online flag from carMap into curCar, then polls the position
			// only if the car is online.
			while(isThreadRun && !isScreenDestroyed){
				glob.curCar.setOnline(glob.carMap.get(glob.curCar.getCarID()).isOnline());
				Log.d("Dorian", ">>>>> getCurCarLastPostionPer15+glob.curcar.id="+glob.curCar.getCarNO());
				if(glob.curCar.isOnline()){
					glob.tbitPt.C_LastPositionSyn();

					Position p = glob.curCar.getPosition();
					// With the GPS filter on, a fix whose pointed value is not 1 is skipped and
					// retried after 3 seconds instead of the full period.
					if(SharedPreferencesUtils.readBooleanInfo(MainUIActivity.this, Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER,false)){
						if(p.getPointed() != 1){
							//过滤基站定位点
							SystemClock.sleep(3000);
							continue;
						}
					}
					if(point != null){
						// A change in latitude, longitude or GPS time counts as a new fix. The old
						// point becomes beforePoint for the segment drawn by the handler.
						if(point.latitude != p.getLat() || point.longitude != p.getLng() || !p.getGpstime().equals(gpsTime) ){
							gpsTime = p.getGpstime();
							direction = p.getDirection();//有位置变化，将车辆新角度供给绘图
							beforePoint = point;
							point = new LatLng(p.getLat(),p.getLng());
							// 画轨迹
							Message msg = new Message();
							msg.what = THREAD_GET_NEWPOSTION_MSG;
							mHandler.sendMessage(msg);
						}
					}
				}
				// Sleeps the configured number of seconds, for example 15 gives 15000 ms.
				SystemClock.sleep(getPosPeroidTime*1000);//读取设置的时候
			}
		}
	}
	
	private class GetTerminalMsgThread extends Thread{
		@Override
		public void run() {
			// Polls for user messages every 15 seconds and always posts the result, which may be
			// null.
			while(isThreadRun && !isScreenDestroyed){
				String messages = glob.tbitPt.getUserMessage(mH_alarm);
				Message msg = new Message();
				msg.what = THREAD_GET_TERMINAL_MSG;
				Bundle b = new Bundle();
				b.putString("result", messages);
				msg.setData(b);
				mHandler.sendMessage(msg);
				SystemClock.sleep(15000);
			}
		}
	}
	
	private class GetCarsOnlineThread extends Thread{
		@Override
		public void run() {
			while(isThreadRun && !isScreenDestroyed){
					// Refreshes the online state every 60 seconds; the position pollers read it
					// from carMap.
					glob.tbitPt.C_getOnlineSyn();//获取在线状态
					SystemClock.sleep(60000);
			}
		}
	}
	
	private class GetCurListCarLastPostion15s extends Thread{
		@Override
		public void run() {
			// Both flags and the current poller reference are checked, so onDestroy, a switch back
			// to one car, or a replacement poller stops this loop.
			while(isGetMultPosThreadRun && isThreadRun && !isScreenDestroyed && listPosThread == this){
				// Copies each selected car's online flag from carMap, fetches all positions, then
				// asks the handler to move the markers, every 15 seconds.
				for(Car c:glob.curCarList){
					c.setOnline(glob.carMap.get(c.getCarID()).isOnline());
				}
					Log.i("Dorian", "--here--GetCurListCarLastPostion15s获取车辆最后位置");
					glob.tbitPt.getMutipartCarPositionSyn();

					Message msg = Message.obtain();
					msg.what = MOVE_OTHER_MARKER_POSTION;
					mHandler.sendMessage(msg);
					SystemClock.sleep(15000);
			}
		}
	}
	
	class GetHistoryAlarmListThread extends Thread{
		
		@Override
		public void run() {
			// Runs once and posts OK or EMPTY to mHandler depending on whether the history alarm
			// list was fetched.
			Message msg =new Message();
			boolean isOk  = glob.tbitPt.getHistoryAlarmList();
			if(isOk){
				msg.what = GET_HISTORY_ALARM_LIST_OK;
			}else{
				msg.what = GET_HISTORY_ALARM_LIST_EMPTY;
			}
			mHandler.sendMessage(msg);
		}
	}

	
	class AddressThread extends Thread{
		@Override
		public void run() {

            // Geocodes the current car's position, not the tapped marker's. An empty result is
            // replaced with a failure text before it is posted.
            Position p = glob.curCar.getPosition();
            String address = GoogleHttpClient.getAddress(p.getLo(), p.getLa());
            Message msg = Message.obtain();
            msg.what = LANLON_TO_ADDRESS_RESULT;
            Bundle b = new Bundle();
            if (TextUtils.isEmpty(address)) {
                address = getString(R.string.latlonToAddressFail);
            }
            b.putString("addressName", address);
            msg.setData(b);
            mHandler.sendMessage(msg);
		}
	}

}
