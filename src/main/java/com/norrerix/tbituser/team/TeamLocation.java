/*
 * Shows the car stored under glob.carId in the shared car map on a Google map and follows it.
 * onCreate reads saved preferences to set the map type and buttons, places a rotated car marker,
 * then starts a polling loop on the UI handler that repeats every 15 seconds. Each poll syncs the
 * last position on a worker thread. Back on the handler it appends a point, rebuilds the marker
 * and draws a green segment from the previous point. Tapping the car marker starts an address
 * lookup thread, whose result comes back to the same handler as message 2 and is shown as a toast.
 */
package com.norrerix.tbituser.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.norrerix.tbituser.activity.RemoteControlActivity;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.bean.Team;
import com.norrerix.tbituser.util.DateUtil;
import com.norrerix.tbituser.util.GoogleHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆跟踪界面
 *
 */
@SuppressLint("HandlerLeak")
public class TeamLocation extends FragmentActivity {

	private Intent intent;
	private GoogleMap mMap;
	private UiSettings mUiSettings;
	private ImageButton ImageButtonBack;
	private ImageButton ImageButtonTeamCarOption;
	private MyApplication glob;
	/**
	 * When true, each position update recenters the camera on the car; it is read from the
	 * monitorOn preference, which defaults to true.
	 */
	private boolean monitorMode;
	/**
	 * Latest car coordinate, replaced on each detected move; the marker, the recenter button and
	 * the camera all read it.
	 */
	private LatLng location;

	private Handler handler;
	/**
	 * Track of every accepted position, starting with the onCreate location; the handler draws
	 * only the segment between its last two entries.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Heading passed to Matrix.setRotate, which takes degrees, to turn the car icon in
	 * addCarMarker.
	 */
	private int direction;
	private Matrix matrix = new Matrix();
	private Runnable getPositionRunnable = null;
	/**
	 * Coordinate pair and GPS time of the last accepted poll, kept in whichever pair isSatellite
	 * selects, so that the next poll compares like with like.
	 */
	private double la;
	private double lo;
	private String gpsTime;
	private Marker carMarker;
	/**
	 * Set from the vectorOn preference; besides the map type, it picks which Position pair
	 * (getLa/getLo or getLat/getLng) onCreate and the polling code read.
	 */
	private boolean isSatellite = false;
	private ImageButton carLocation;
	/**
	 * Car number cached for the info window; render looks it up only while this is still null, so
	 * a failed lookup is retried on the next render.
	 */
	private String carNo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team);

		glob = (MyApplication) getApplicationContext();

		// Assigned to the application object before any preference below is read.
		glob.sp = getSharedPreferences("UserInfo", 0);

		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		mUiSettings = mMap.getUiSettings();
		// The my-location layer and its button are enabled only when showMyLocation was saved as
		// true.
		if (glob.sp.getBoolean("showMyLocation", false)) {
			mMap.setMyLocationEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(true);

		}
		ImageButtonBack = (ImageButton) findViewById(R.id.ImageButtonBack);
		ImageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButtonTeamCarOption = (ImageButton) findViewById(R.id.ImageButtonTeamCarOption);
		ImageButtonTeamCarOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(TeamLocation.this, RemoteControlActivity.class);
				startActivity(intent);
			}
		});
		// 判断用户是选择何种地图
		if (glob.sp.getBoolean("vectorOn", false)) {
			isSatellite = true;
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
		carLocation = (ImageButton) findViewById(R.id.ImageButtoncarLocation);
		carLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (location != null) {
					// Centres the camera without changing the zoom level.
					mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
				}

			}
		});
		
		// 车辆定位
		if (isSatellite) {
			// carMap must already hold a car under carId; the start point uses the same coordinate
			// pair that polling will use later.
			location = new LatLng(glob.carMap.get(glob.carId).getPos().getLa(),
					glob.carMap.get(glob.carId).getPos().getLo());
		} else {
			location = new LatLng(glob.carMap.get(glob.carId).getPos().getLat(),
					glob.carMap.get(glob.carId).getPos().getLng());
		}
		direction = glob.carMap.get(glob.carId).getPos().getDirection();

		// Seeding points with the start location gives the first polyline segment its starting
		// end.
		points.add(location);
		// Zoom is applied before centring; both are instant camera moves.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		addCarMarker();
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only the car marker starts an address lookup; returning false keeps the map's
				// default handling, which shows the info window and centres on the marker.
				if (marker.equals(carMarker)) {
					new AddressThread().start();
				}
				return false;
			}
		});
		// 判断启动地图时是否为监控模式
		monitorMode = glob.sp.getBoolean("monitorOn", true);
		// Created on the UI thread, so both message kinds are handled there: message 1 redraws the
		// car after a move and message 2 carries an address to toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				if (msg.what == 1) {
					// The marker is rebuilt instead of being rotated, so the open state of its
					// info window is saved first and reapplied to the new marker, which also
					// re-renders the window through the adapter.
					boolean isInfoWindowShown = carMarker.isInfoWindowShown();
					carMarker.remove();
					addCarMarker();
					if (isInfoWindowShown) {
						carMarker.showInfoWindow();
					}
					// At least two points exist here, because onCreate adds one and each message 1
					// is sent only after a points.add. After the first poll, size is 2 and the
					// segment runs from the start location to the polled one.
					int size = points.size();

					mMap.addPolyline(new PolylineOptions()
							.add(points.get(size - 2), points.get(size - 1))
							.width(6).color(Color.GREEN).geodesic(true));
					if (monitorMode) {
						mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
					}
				} else if (msg.what == 2) {
					String addressName = bundle.getString("addressName");
					if (addressName != null) {
						Toast.makeText(TeamLocation.this, addressName,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// Posted once at the end of onCreate and then re-posted by itself; it starts a sync only
		// while the car reports online.
		getPositionRunnable = new Runnable() {
			@Override
			public void run() {
				if (glob.carMap.get(glob.carId).isOnline()) {
					new Thread() {
						@Override
						public void run() {
							// Blocking sync on a worker thread; the comparison and all field
							// writes are posted back to handler so that they happen on the UI
							// thread.
							glob.tbitPt.T_LastPositionSyn();
							handler.post(new Runnable() {
								@Override
								public void run() {
									Position p = glob.carMap.get(glob.carId).getPos();
									// 与上次记录的坐标使用同一坐标系比较
									boolean moved = isSatellite
											? (la != p.getLa() || lo != p.getLo())
											: (la != p.getLat() || lo != p.getLng());
									// la, lo and gpsTime start at 0.0 and null, so the first poll always counts as
									// a change and repeats the start location.
									if (moved || !TextUtils.equals(p.getGpstime(), gpsTime)) {
										if (isSatellite) {
											la = p.getLa();
											lo = p.getLo();
										} else {
											la = p.getLat();
											lo = p.getLng();
										}
										gpsTime = p.getGpstime();
										direction = p.getDirection();
										location = new LatLng(la, lo);

										// The point is appended before message 1 is sent, so the
										// handler can draw from the previous point to this one.
										points.add(location);
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									}
								}
							});
						}
					}.start();
				}
				// Reschedules itself every 15 s whether or not the car is online. The handler was
				// created on the UI thread; T_LastPositionSyn runs on its own thread and the
				// result is handled back there.
				handler.postDelayed(this, 15000);
			}
		};
		// The first poll runs as soon as the looper is free, not after 15 seconds.
		handler.post(getPositionRunnable);

		if(glob.sp.getBoolean("mapOn", false)){
			// Applied only when mapOn is saved as true.
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	/**
	 * Builds a new marker at location from car_0, rotated by direction. The 0.5/0.5 anchor centres
	 * the icon on the point, so rotation does not shift it. carMarker is overwritten without
	 * removing the old marker, so the handler removes the old one first.
	 */
	private void addCarMarker(){
		matrix.setRotate(direction);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_0);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		carMarker = mMap.addMarker(new MarkerOptions().position(location)
				.icon(BitmapDescriptorFactory.fromBitmap(bmp))
				.anchor(0.5f, 0.5f));
	}
	@Override
	protected void onDestroy() {

		// Removing the runnable ends the 15-second rescheduling chain.
		handler.removeCallbacks(getPositionRunnable);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		// Back is consumed; it finishes only on its first press, and auto-repeats are ignored.
		// Other keys reach default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义信息窗口
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * One view is inflated per adapter and reused for every window; render overwrites each of
		 * its fields before the window is shown.
		 */
		private final View mWindow = getLayoutInflater().inflate(
				R.layout.map_tip, null);

		@Override
		public View getInfoContents(Marker marker) {
			// getInfoWindow always returns a view, so the map uses it for the whole window and
			// this result is not used.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		/**
		 * Ignores the marker argument and always shows the car under glob.carId.
		 */
		private void render(Marker marker, View view) {
			Position p = glob.carMap.get(glob.carId).getPos();
			if (carNo == null) {
				List<Team> teams = glob.user.getTeamList();
				// break leaves only the inner loop, so the remaining teams are still scanned and a
				// later matching car replaces carNo.
				for (int j = 0; j < teams.size(); j++) {
					List<Car> cars = teams.get(j).getCars();
					for (int k = 0; k < cars.size(); k++) {
						if (glob.carId == cars.get(k).getCarID()) {
							carNo = cars.get(k).getCarNO();
							break;
						}
					}
				}
			}
			TextView carNOUi = (TextView) view.findViewById(R.id.pos_id);
			carNOUi.setText(new SpannableString(carNo));

			StringBuffer stateString = new StringBuffer();
			// With at least one ':', each part after the first is parsed as a CAR_STATUS index;
			// for example, "a:2:5" appends CAR_STATUS[2] and then CAR_STATUS[5]. Without a ':',
			// the raw code is shown.
			String[] stateArray = p.getScode().split(":");
			if (stateArray.length > 1) {
				for (int i = 1; i < stateArray.length; i++) {
					stateString.append(Constant.CAR_STATUS[Integer
							.parseInt(stateArray[i])]);
				}
			} else {
				stateString.append(p.getScode());
			}
			TextView carStateUi = (TextView) view
					.findViewById(R.id.pos_state);
			carStateUi.setText(new SpannableString(getResources().getString(
					R.string.mapTip_posStatus)
					+ stateString.toString()));

			TextView gpsTimeUi = (TextView) view.findViewById(R.id.pos_time);
			gpsTimeUi.setText(new SpannableString(getResources().getString(
					R.string.mapTip_posTime)
					+ p.getGpstime()));

			TextView pointedUi = (TextView) view.findViewById(R.id.pos_pointed);
			pointedUi.setText(new SpannableString(getResources().getString(
					R.string.mapTip_posPointed)
					+ Constant.POINTED[p.getPointed()]));

			TextView speedUi = (TextView) view.findViewById(R.id.pos_speed);
			if (p.getStopTime() > 0) {// 显示停留时间
				// Each nonzero day, hour, minute and second part is appended with its unit string
				// and zero parts are left out, so the parts 0, 2, 0, 5 show only the hours and
				// seconds.
				Map<String, Integer> map = DateUtil.getDHMSByTime(p
						.getStopTime());
				StringBuilder dateTime = new StringBuilder("");
				if (map.get("d") != 0) {
					dateTime.append(map.get("d")).append(
							getResources().getString(
									R.string.mapTip_posStopDay));
				}
				if (map.get("h") != 0) {
					dateTime.append(map.get("h")).append(
							getResources().getString(
									R.string.mapTip_posStopHour));
				}
				if (map.get("m") != 0) {
					dateTime.append(map.get("m")).append(
							getResources().getString(
									R.string.mapTip_posStopMinute));
				}
				if (map.get("s") != 0) {
					dateTime.append(map.get("s")).append(
							getResources().getString(
									R.string.mapTip_posStopSecond));
				}
				speedUi.setText(new SpannableString(getResources().getString(
						R.string.mapTip_posStop) + dateTime));
			} else {

				// Speed here comes from the Car object, not from its Position.
				speedUi.setText(new SpannableString(getResources().getString(
						R.string.mapTip_posSpeed)
						+ glob.carMap.get(glob.carId).getSpeed() + "km/h"));
			}

			TextView loUi = (TextView) view.findViewById(R.id.pos_lo);
			// The text always shows getLo/getLa, whichever pair the map type chose for the marker.
			loUi.setText(new SpannableString(getResources().getString(
					R.string.mapTip_posLo)
					+ p.getLo() + "° "));

			TextView laUi = (TextView) view.findViewById(R.id.pos_la);
			laUi.setText(new SpannableString(getResources().getString(
					R.string.mapTip_posLa)
					+ p.getLa() + "°"));

		}
	}

	/**
	 * Looks up the current position's address off the UI thread and hands a non-null result to
	 * handler as message 2; a null result shows nothing.
	 */
	class AddressThread extends Thread {
		@Override
		public void run() {
			Position p = glob.carMap.get(glob.carId).getPos();
			// Longitude is passed before latitude.
			String address = GoogleHttpClient.getAddress(p.getLo(), p.getLa());
			if (address != null) {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("addressName", address);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
}
