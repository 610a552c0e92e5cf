/*
 * Shows the current car on a Google map as a rotated icon, polls its last position every 15
 * seconds while the car is online, and draws a green segment for each move. onCreate reads the
 * display preferences, positions the map and starts the poll loop on a Handler. The poll thread
 * stores the new position in glob.curCar. A posted runnable then compares it with the last shown
 * la, lo and gpsTime, and a what-1 message redraws the marker and the line. Tapping the marker
 * looks up an address on a thread that sends a what-2 message for a toast, and the info window
 * renders curCar's position fields.
 */
package com.norrerix.tbituser.car;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.util.DateUtil;
import com.norrerix.tbituser.util.GoogleHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CarLocation extends FragmentActivity {
	private GoogleMap mMap;
	private Marker carMarker;
	private UiSettings mUiSettings;
	/**
	 * Reused for every marker redraw; setRotate replaces the previous rotation rather than adding
	 * to it.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Every shown point, in order. It starts with the position at opening, so the first move
	 * already has a previous point to draw its segment from.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private MyApplication glob;
	private ImageButton ImageButtonBack;
	private ImageButton carLocation;
	private LatLng location;
	private int direction;
	/**
	 * Set once from the vectorOn preference. When true the map is satellite and the la/lo getters
	 * are used; otherwise the lat/lng getters are used.
	 */
	private boolean isSatellite = false;
	private Handler handler;
	private String gpsTime;
	private boolean monitorMode;
	private Runnable getPositionRunnable = null;
	/**
	 * Last drawn coordinates. They start at 0.0, and gpsTime starts at null, so the first poll
	 * counts as a move unless it returns exactly 0,0 with no GPS time.
	 */
	private double la, lo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocation);
		glob = (MyApplication) getApplicationContext();
		glob.sp = getSharedPreferences("UserInfo",Activity.MODE_PRIVATE);
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mUiSettings = mMap.getUiSettings();
		// Preferences read here: showMyLocation adds the device location layer, and vectorOn
		// switches to satellite and to the la/lo fields.
		if(glob.sp.getBoolean("showMyLocation", false)){
			mMap.setMyLocationEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(true);
		}
		ImageButtonBack = (ImageButton) findViewById(R.id.ImageButtonBack);
		ImageButtonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CarLocation.this.finish();
			}
		});
		if(glob.sp.getBoolean("vectorOn", false)){
			isSatellite = true;
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
		carLocation = (ImageButton) findViewById(R.id.ImageButtoncarLocation);
		carLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(location != null){
					mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
				}
			}
		});
		// The same coordinate pair chosen here is used by every later poll, so the points and
		// segments stay in one coordinate set.
		if(isSatellite){
			location = new LatLng(glob.curCar.getPos().getLa(),glob.curCar.getPos().getLo());
		}else{
			location = new LatLng(glob.curCar.getPos().getLat(),glob.curCar.getPos().getLng());
		}
		direction = glob.curCar.getPos().getDirection();
		points.add(location);
		// Zoom is set before centering; both are instant camera moves with no animation.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		addCarMarker();
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(marker.equals(carMarker)){
					new AddressThread().start();
				}
				// Returning false keeps the default marker behaviour, so the info window still
				// opens while the address is being looked up.
				return false;
			}
		});
		monitorMode = glob.sp.getBoolean("monitorOn", true);
		handler = new Handler(){  
			@Override
            public void handleMessage(Message msg) {  
		            Bundle b = msg.getData();
					if (msg.what == 1) {
						// The marker is removed and added again because its heading is baked into
						// the bitmap. If the info window was open, it is reopened on the new
						// marker.
						boolean isInfoWindowShown = carMarker.isInfoWindowShown();
						carMarker.remove();
						addCarMarker();
						if(isInfoWindowShown){
							carMarker.showInfoWindow();
						}
						// points always holds at least two entries here: the opening position plus
						// the one added just before what 1 was sent. For example, after the first
						// move the size is 2, so the segment joins indexes 0 and 1.
						int size = points.size();
						mMap.addPolyline(new PolylineOptions().add(points.get(size - 2),points.get(size - 1))
										 .width(6).color(Color.GREEN).geodesic(true));
						// monitorOn defaults to true, which keeps the camera following each new
						// position; when it is off, the view stays where the user left it.
						if(monitorMode){
							mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
						}
					}else if(msg.what == 2){
						String addressName = b.getString("addressName");
						if(addressName != null){
							Toast.makeText(CarLocation.this, addressName,Toast.LENGTH_LONG).show();
						}
					}
	        }
		}; 

		// Runs on the handler's thread, the UI thread; C_LastPositionSyn runs on its own thread and
		// the result is handled back there. It reschedules itself whether or not the car is online
		// or has moved.
		getPositionRunnable = new Runnable(){
			@Override
            public void run() {
				if(glob.curCar.isOnline()){
					new Thread(){
						@Override
						public void run() {
							glob.tbitPt.C_LastPositionSyn();
							handler.post(new Runnable(){
								@Override
								public void run() {
									Position p = glob.curCar.getPos();
									// Uses exact double comparison plus the GPS time. A reading
									// with the same coordinates but a new time still adds a point
									// and a zero-length segment.
									if(la != (isSatellite ? p.getLa() : p.getLat()) || lo != (isSatellite ? p.getLo() : p.getLng()) || !TextUtils.equals(p.getGpstime(), gpsTime)){
										if(isSatellite){
											la = p.getLa();
											lo = p.getLo();
										}else{
											la = p.getLat();
											lo = p.getLng();
										}
										gpsTime = p.getGpstime();
										direction = p.getDirection();
										location = new LatLng(la,lo);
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
				// Reschedules after 15000 ms whether or not the car is online.
				handler.postDelayed(this, 15000);
			}
		};
		// The first poll runs at once; later ones follow through postDelayed.
		handler.post(getPositionRunnable);
		if(glob.sp.getBoolean("mapOn", false)){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void addCarMarker() {
		// Rotates the car_0 image by the heading in degrees. Anchoring at 0.5, 0.5 makes the icon
		// turn about the car's position instead of a corner.
		matrix.setRotate(direction);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.car_0);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		carMarker = mMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(bmp)).anchor(0.5f, 0.5f));
	}
	
	@Override
	protected void onDestroy() {
		// Stops the rescheduling; without it the poll loop would keep running after the activity
		// finishes.
		handler.removeCallbacks(getPositionRunnable);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only on its first press, and key repeats are ignored. Back always
		// returns true; other keys reach default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	class AddressThread extends Thread{
		public void run(){
			Position p = glob.curCar.getPos();
			// Uses the position's lo/la fields, longitude first, whatever the map type. No message
			// is sent when the lookup returns null, so nothing is shown.
			String address = GoogleHttpClient.getAddress(p.getLo(), p.getLa());
			if(address != null){
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("addressName", address);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	}
	
	class CustomInfoWindowAdapter implements InfoWindowAdapter {
	    /**
	     * A single view, inflated once and filled again on each getInfoWindow call.
	     */
	    private final View mWindow = getLayoutInflater().inflate(R.layout.map_tip, null);
		@Override
		public View getInfoContents(Marker marker) {
			// Not used while getInfoWindow returns a view, since the map asks getInfoWindow first.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}
		
		private void render(Marker marker, View view) {
				Position p = glob.curCar.getPos();
				TextView carNOUi = ((TextView) view.findViewById(R.id.pos_id));
				SpannableString carNO= new SpannableString(glob.curCar.getCarNO());
				carNOUi.setText(carNO);

				StringBuffer stateString = new StringBuffer();
				// A code with colons is split, and each part after the first is parsed as a
				// CAR_STATUS index. For example, "a:1:3" shows CAR_STATUS[1] followed by
				// CAR_STATUS[3]. A code without a colon is shown as it is.
				String[] stateArray = p.getScode().split(":");
				if (stateArray.length > 1) {
					for (int i = 1; i < stateArray.length; i++) {
						stateString.append(Constant.CAR_STATUS[Integer
								.parseInt(stateArray[i])]);
					}
				} else {
					stateString.append(p.getScode());
				}
				TextView carStateUi = ((TextView) view
						.findViewById(R.id.pos_state));
				SpannableString carState = new SpannableString(
						getResources().getString(
								R.string.mapTip_posStatus)
								+ stateString.toString());
				carStateUi.setText(carState);

				TextView gpsTimeUi = ((TextView) view
						.findViewById(R.id.pos_time));
				SpannableString gpsTimeTemp = new SpannableString(
						getResources().getString(R.string.mapTip_posTime)
								+ p.getGpstime());
				gpsTimeUi.setText(gpsTimeTemp);

				TextView pointedUi = ((TextView) view
						.findViewById(R.id.pos_pointed));
				SpannableString pointed = new SpannableString(
						getResources().getString(
								R.string.mapTip_posPointed)
								+ Constant.POINTED[p.getPointed()]);
				pointedUi.setText(pointed);

				TextView speedUi = ((TextView) view
						.findViewById(R.id.pos_speed));
				// A positive stop time is shown instead of the speed, and units that are zero are
				// left out. For example, d=0, h=1, m=5, s=0 reads 1 with the hour label, then 5
				// with the minute label.
				if (p.getStopTime() > 0) {
					Map<String, Integer> map = DateUtil.getDHMSByTime(p.getStopTime());
					StringBuilder dateTime = new StringBuilder("");
					if (map.get("d") != 0) {
						dateTime.append(map.get("d")).append(getResources().getString(R.string.mapTip_posStopDay));
					}
					if (map.get("h") != 0) {
						dateTime.append(map.get("h")).append(getResources().getString(R.string.mapTip_posStopHour));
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
					SpannableString stopTime = new SpannableString(
							getResources()
									.getString(R.string.mapTip_posStop)
									+ dateTime);
					speedUi.setText(stopTime);
				} else {
					SpannableString speed = new SpannableString(
							getResources().getString(
									R.string.mapTip_posSpeed)
									+ glob.curCar.getSpeed() + "km/h");
					speedUi.setText(speed);
				}
				TextView loUi = ((TextView) view.findViewById(R.id.pos_lo));
				SpannableString lo = null;
				// The longitude and latitude shown are always the lo/la fields, even on the
				// non-satellite map.
				lo = new SpannableString(getResources().getString(
						R.string.mapTip_posLo)
						+ p.getLo() + "° ");

				loUi.setText(lo);
				TextView laUi = ((TextView) view.findViewById(R.id.pos_la));
				SpannableString la = null;
				la = new SpannableString(getResources().getString(
						R.string.mapTip_posLa)
						+ p.getLa() + "°");
				laUi.setText(la);
		}
	}
}
