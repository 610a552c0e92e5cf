/*
 * Draws a recorded track from the position array held by the application object on a Google map
 * and can replay it point by point. ShowCellIDThread builds the point list off the main thread,
 * using every position or only those whose pointed value is 1, and posts it to mHandler. mHandler
 * then draws the start and end markers and the full path, and fits the camera. Play starts
 * PlayHistoryPathThread, which posts a step message every 300 ms; each step draws one segment,
 * moves the direction marker, updates the time, speed and heading text and advances index.
 * Dragging the seek bar redraws the path up to the chosen point and continues from there.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.Utils.MapUtils;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Car;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button; as info-window adapter it returns null from both
 * methods, so markers keep the default window.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, GoogleMap.InfoWindowAdapter {
	
	/**
	 * Message codes for mHandler: the point list from ShowCellIDThread, an address lookup result,
	 * and one playback step.
	 */
	protected static final int INIT_PATH_POINT_RESULT_HHISTORY = 513;
	public static final int LANLON_TO_ADDRESS_RESULT_HHISTORY = 511;
	public static final int PLAY_HISTORY_PATH_ON = 512;

	private GoogleMap mMap;
	private ImageView iv_back;
	private ImageButton ibtnShowSatellite;
	private ImageButton ibtnLayer;
	private ImageButton ibtHistoryPlay;
	private ImageButton ibtnhistoryStop;
	private ImageButton ibtnShowCell;
	private ImageButton ibtnHistoryFitView;
	private ImageButton ivNavigation;
	private SeekBar sb_palyRate;	
	private boolean isTouch;
	private ImageView ivCenterMe;
	private boolean isNaviLoc;
	BitmapDescriptor mCurrentMarker;
	private UiSettings mUiSettings;
	/**
	 * Polylines drawn during playback or seeking; each user seek removes and rebuilds them.
	 */
	private List<Polyline> mOverlays = new ArrayList<Polyline>();
	/**
	 * One polyline per segment, drawn when the path loads and removed as soon as a seek-bar drag
	 * starts.
	 */
	private List<Polyline> mOverviews = new ArrayList<Polyline>();
	private boolean isArrowRemove = false;
	private int firstTouch = 1;
	private int rate = 100;
	/**
	 * Static, so it is shared by every instance; it mirrors the seek bar position during playback.
	 */
	private static int mProgress = 0;
	/**
	 * Point the next playback step draws to, as the segment index-1 to index, so 1 is the start
	 * and geoPoints.size()-1 the end.
	 */
	private int index = 1;
	/**
	 * True shows every position; false shows only positions whose pointed value is 1. Each toggle
	 * rebuilds geoPoints.
	 */
	private boolean showCellID = true;
	private boolean isShowBtnCenter;
	/**
	 * Created by addArrows; it is null until the path has loaded, and showArrows and hideArrows
	 * dereference it.
	 */
	private Marker histtoryDirectionMarker = null;
	/**
	 * Loop condition polled by PlayHistoryPathThread; clearing it ends playback after the thread's
	 * current sleep.
	 */
	private boolean isPlayOn;
	/**
	 * Remembers that playback was running across a seek-bar drag, so releasing the bar can resume
	 * it.
	 */
	private boolean tempPlayOn;
	private TextView tvDateTime;
	private TextView tvSpeed;
	private TextView tvDirection;
	private MyApplication glob;
	/**
	 * Replaced only in the handler's path-load case, on the main thread.
	 */
	private List<LatLng> geoPoints = new ArrayList<LatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Assigns mMap, which the following lines dereference.
		setUpMapIfNeeded();
		mMap.setMyLocationEnabled(true);
		mUiSettings = mMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(false);
		mMap.setInfoWindowAdapter(this);
		glob = (MyApplication) getApplicationContext();
		initView();
		// Builds the path in the background; the result arrives as the path-load message.
		new ShowCellIDThread().start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The screen is kept on only when the preference is set; the flag is not cleared here.
		boolean isScreenOn = SharedPreferencesUtils.readBooleanInfo(HistoryActivity.this, Constant.SP_EDIT_KEY_OF_SCREEN_ON);
		if(isScreenOn){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Releases the shared history array held by the application object once the screen is gone
	 * for good; a screen recreated after a configuration change reads it again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication app = (MyApplication)getApplicationContext();
		if (isFinishing()) app.history = null;
	}

	private void initView() {
		
		// One preference controls the own-location layer together with the center and navigation
		// buttons.
		isShowBtnCenter = SharedPreferencesUtils.readBooleanInfo(HistoryActivity.this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC);
		
		iv_back = (ImageView) findViewById(R.id.iv_history_back);
		ibtnLayer = (ImageButton) findViewById(R.id.iBtnLayer);
		ibtHistoryPlay = (ImageButton) findViewById(R.id.iBtnHistoryPlay);
		ibtnhistoryStop = (ImageButton) findViewById(R.id.iBtnHistoryStop);
		ibtnShowCell = (ImageButton) findViewById(R.id.iBtnShowCell);
		ibtnShowSatellite = (ImageButton) findViewById(R.id.iBtnShowSatellite);
		ibtnHistoryFitView = (ImageButton) findViewById(R.id.iBtnHistoryFitView);
		ivNavigation = (ImageButton) findViewById(R.id.iv_navigation);
		sb_palyRate = (SeekBar) findViewById(R.id.sb_playRate);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);
		tvSpeed = (TextView) findViewById(R.id.tv_speed);
		tvDirection = (TextView) findViewById(R.id.tv_direction);
		
		ivCenterMe = (ImageView) findViewById(R.id.iv_centerMe);
		// When it is off, this turns off the layer enabled in onCreate and hides both buttons.
		if(!isShowBtnCenter){
			mMap.setMyLocationEnabled(false);
			ivCenterMe.setVisibility(View.GONE);
			ivNavigation.setVisibility(View.GONE);
		}
		
		ibtnLayer.setOnClickListener(this);
		ibtHistoryPlay.setOnClickListener(this);
		ibtnhistoryStop.setOnClickListener(this);
		ibtnShowCell.setOnClickListener(this);
		ibtnShowSatellite.setOnClickListener(this);
		ibtnHistoryFitView.setOnClickListener(this);
		ivNavigation.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ivCenterMe.setOnClickListener(this);

		sb_palyRate.setEnabled(true);
		sb_palyRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Zooming to the current zoom just nudges the camera. Playback resumes only if it was
			// running before the drag, because onStartTrackingTouch clears isPlayOn but not
			// tempPlayOn.
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i("Kurtis", "--here--2");
				mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom));
				Log.i("Kurtis", "--here--onStopTrackingTouch");
				if(tempPlayOn){
					historypathPlay();
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Ends the playback loop while the user drags.
				isPlayOn = false;
				showArrows();
				Log.i("Kurtis", "--here--onStartTrackingTouch");
				isTouch = true;
				// The end marker from addEndPoint is removed unless the thumb sits on the last
				// point.
				if(seekBar.getProgress() != geoPoints.size() - 1){
					markerId.remove();
				}
				// Drops the whole-path overview so that only the path up to the thumb remains.
				if(mOverviews.size() != 0){
					for(Polyline o : mOverviews)
						o.remove();
					mOverviews.removeAll(mOverviews);
				}
				
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.i("Kurtis", "--here--progress" + progress + "overlaysize="+mOverlays.size());
				Log.i("Kurtis", "--here--onProgressChanged" + fromUser);
				// setProgress calls from drawCarPathLine arrive with fromUser false and are
				// ignored here, so playback steps never trigger a redraw.
				if (fromUser) {
					// At 0 the map is wiped, the start marker is redrawn and index is reset, so
					// the next play starts from the beginning.
					if(progress == 0){
						mMap.clear();
						addStartPoint();
						index = 1;
					}
					mProgress = progress;
					// Runs only on the first change after a drag begins.
					if(isTouch){
						for(int i=0;i<mOverlays.size();i++){
							mOverlays.get(i).remove();
						}
						mOverlays.removeAll(mOverlays);
						new ArrayList<LatLng>();
						// The subList end is exclusive, so progress + 1 includes the chosen point.
						List<LatLng> temp = geoPoints.subList(0, progress + 1);
						PolylineOptions ooPolyline = new PolylineOptions().width(6).color(0xAA00FF00).addAll(temp);
						Polyline polyline = mMap.addPolyline(ooPolyline);
						mOverlays.add(polyline);
						isTouch = false;
					}
					for(int i=0;i<mOverlays.size();i++){
						Log.i("Kurtis", "--here--删除删除" + progress);
						mOverlays.get(i).remove();
					}
					mOverlays.removeAll(mOverlays);
					new ArrayList<LatLng>();
					// With progress 5, points 0 to 4 are drawn and index becomes 4. The step 300
					// ms later draws segment 3 to 4, puts the arrow on point 4 and moves index to
					// 5. For progress 0 or 1 nothing is drawn here.
					if(progress > 1){
						List<LatLng> temp = geoPoints.subList(0, progress);
						PolylineOptions ooPolyline = new PolylineOptions().width(6).color(0xAA00FF00).addAll(temp);
						Polyline polyline = mMap.addPolyline(ooPolyline);
						mOverlays.add(polyline);
						index = progress -1;
						// Every change during a drag schedules its own step message.
						mHandler.sendEmptyMessageDelayed(PLAY_HISTORY_PATH_ON,300);
					}
				}
			}
		});
	}

	/**
	 * 从beforePoint到point位置画轨迹线
	 */
	protected void drawCarPathLine(int beforePoint, int point) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(geoPoints.get(beforePoint));
		points.add(geoPoints.get(point));
		PolylineOptions ooPolyline = new PolylineOptions().width(6).color(0xAA00FF00).addAll(points);
		Polyline polyline = mMap.addPolyline(ooPolyline);
		// A fresh play sets mProgress to 0, so after the step to point 1 the bar shows 1 and then
		// tracks index.
		sb_palyRate.setProgress(++mProgress);
        mOverlays.add(polyline);
	}

	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// setUpMap runs only when the fragment returned a map.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {

	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both the cell and satellite buttons call the same toggle; only one of them is visible at
		// a time.
		switch (v.getId()) {
		case R.id.iv_centerMe:
			centerMe();
			break;
		case R.id.iv_history_back:
			// Clears the flag before finishing so the playback loop ends.
			isPlayOn = false;
			finish();
			break;
		case R.id.iBtnLayer:
			switchMapType();
			break;
		case R.id.iBtnHistoryFitView:
			fitHistoryView();
			break;
		case R.id.iv_navigation:
			startNavigation();
			break;
		case R.id.iBtnShowCell:
		case R.id.iBtnShowSatellite:
			showCellLocation();
			break;
		case R.id.iBtnHistoryPlay:
			historypathPlay();
			break;
		case R.id.iBtnHistoryStop:
			stopHistoryPathPlay();
			break;
		}
	}

	/**
	 * The own position falls back to 0,0 when unknown. The destination is the last path point, so
	 * nothing happens without one.
	 */
	private void startNavigation() {
		if (geoPoints.isEmpty()) {
			return;
		}
		Location myLocation = mMap.getMyLocation();
		double dLatitude = 0.0d;
		double dLongitude = 0.0d;
		if(myLocation != null){
			dLatitude = myLocation.getLatitude();
			dLongitude = myLocation.getLongitude();
		}
		double carLatitude = geoPoints.get(geoPoints.size()-1).latitude;
		double carLongitude = geoPoints.get(geoPoints.size()-1).longitude;
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+ dLatitude + "," + dLongitude +"&daddr="+carLatitude  + "," + carLongitude));

		startActivity(intent);
	}

	private void centerMe() {
		// Playback stops first, so its steps, which call moveCamera, do not pull the camera away
		// again.
		stopHistoryPathPlay();
		Location myLocation = mMap.getMyLocation();
		if(myLocation != null){
			double dLatitude = myLocation.getLatitude();
			double dLongitude = myLocation.getLongitude();
			Log.i("APPLICATION", " : " + dLatitude);
			Log.i("APPLICATION", " : " + dLongitude);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dLatitude,dLongitude), 16));
		}else{
			Toast.makeText(HistoryActivity.this, R.string.detail_can_not_fetch, Toast.LENGTH_SHORT).show();
		}
	}

	private void fitHistoryView() {
		if (geoPoints.size() > 0) {
			// The first two entries of the result are used as opposite corners of the bounds, with
			// 30 px padding; this also runs 300 ms after each path load.
			LatLng[] fitPoint = MapUtils.getFitPoint(geoPoints);
			if(fitPoint.length > 1){
				Log.i("Kurtis", "--here--fit");
			}
			LatLngBounds bounds = new LatLngBounds.Builder().include(fitPoint[0]).include(fitPoint[1]).build();
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
		}
	}

	/**
	 * 展示基站
	 * */
	private void showCellLocation() {
		// Swaps the two buttons and rebuilds the path in the background; the path-load handler
		// then resets index and stops playback.
		if (showCellID) {
			showCellID = false;
			ibtnShowCell.setVisibility(View.GONE);
			ibtnShowSatellite.setVisibility(View.VISIBLE);
			new ShowCellIDThread().start();
			Toast.makeText(HistoryActivity.this, R.string.closeCellID, Toast.LENGTH_LONG).show();
		} else {
			showCellID = true;
			ibtnShowCell.setVisibility(View.VISIBLE);
			ibtnShowSatellite.setVisibility(View.GONE);
			new ShowCellIDThread().start();
			Toast.makeText(HistoryActivity.this, R.string.showCellID, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 停止播放历史轨迹
	 */
	private void stopHistoryPathPlay() {
			// Clears the flags and swaps the buttons only; the thread finishes its current sleep
			// and can still post one more step.
			ibtnhistoryStop.setVisibility(View.GONE);
			ibtHistoryPlay.setVisibility(View.VISIBLE);
			isPlayOn = false;
			tempPlayOn = false;
	}

	private void historypathPlay() {
		// Playback needs at least three points.
		if (geoPoints.size() > 2) {
			ibtHistoryPlay.setVisibility(View.GONE);
			ibtnhistoryStop.setVisibility(View.VISIBLE);
			ibtnShowCell.setVisibility(View.GONE);
			ibtnShowSatellite.setVisibility(View.GONE);
			ivNavigation.setVisibility(View.GONE);
			
			// Restarts from the beginning when at the start or after reaching the end; otherwise
			// it continues from index, for example after a seek.
			if(index == 1 || index == geoPoints.size() - 1){
				index = 1;
				mMap.clear();
				mProgress = 0;
				sb_palyRate.setVisibility(View.VISIBLE);
			}
			isPlayOn = true;
			tempPlayOn = true;
			Log.i("Kurtis", "--here--4");
			mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom));
			// Each press starts a new polling thread.
			new PlayHistoryPathThread().start();
		}
	}

	/**
	 * 切换卫星图层
	 */
	private void switchMapType() {
		// Normal switches to satellite, and any other type switches back to normal.
		int mapType = mMap.getMapType();
		if (GoogleMap.MAP_TYPE_NORMAL == mapType) {
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}

	public void addStartPoint() {
		int startIndex = 0;
		// With cell positions hidden, the first position whose pointed value is 1 is used; if
		// there is none, startIndex stays 0.
		if (!showCellID) {
			Position[] posts = glob.history;
			// 获取第一个GPS坐标的点
			for (int i = 0, length = posts.length; i < length; i++) {
				if (posts[i].getPointed() == 1) {
					startIndex = i;
					break;
				}
			}
		}
		// Formatting failures are printed and skipped, so the marker is still added.
		try {
			tvDateTime.setText(DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, glob.history[startIndex].getGpstime()));
			tvSpeed.setText(glob.history[startIndex].getSpeed()+"km/h");
			tvDirection.setText(getString(R.string.history_direction) +getDirection(glob.history[startIndex].getDirection()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LatLng ll = new LatLng(glob.history[startIndex].getLat(),glob.history[startIndex].getLng());
		MarkerOptions oo = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)).draggable(false);
		mMap.addMarker(oo);
		Bundle bundle = new Bundle();
		bundle.putDouble("LA", glob.history[startIndex].getLa());
		bundle.putDouble("LO", glob.history[startIndex].getLo());
	}

	Marker markerId;

	public void addEndPoint() {
		// Defaults to the last position; with cell positions hidden, the scan runs backwards to
		// the last one whose pointed value is 1.
		int endIndex = glob.history.length - 1;
		if (!showCellID) {
			Position[] posts = glob.history;
			// 获取最后一个GPS坐标的点
			for (int i = glob.history.length - 1; i >= 0; i--) {
				if (posts[i].getPointed() == 1) {
					endIndex = i;
					break;
				}
			}
		}
		LatLng ll = new LatLng(glob.history[endIndex].getLat(),glob.history[endIndex].getLng());
		MarkerOptions oo = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).draggable(false);
		// Kept so that the start of a seek can remove it.
		markerId = mMap.addMarker(oo);
		Bundle bundle = new Bundle();
		bundle.putDouble("LA", glob.history[endIndex].getLa());
		bundle.putDouble("LO", glob.history[endIndex].getLo());
	}

	/**
	 * The position of geoPoints.get(i): with cell positions hidden, geoPoints holds only the
	 * positions whose pointed value is 1, so it is the i-th of those.
	 */
	private Position pathPosition(int i) {
		if (showCellID) {
			return glob.history[i];
		}
		for (Position p : glob.history) {
			// Example: with pointed values 0,1,0,1 and i = 1, the first match only decrements i to
			// 0 and the second match is returned. The && skips the decrement for other values. The
			// result is null when fewer than i + 1 such positions exist.
			if (p.getPointed() == 1 && i-- == 0) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Puts the direction marker on the start position, rotated by its heading in degrees; it runs
	 * on each path load and when playback starts at index 1.
	 */
	public void addArrows() {
		int startIndex = 0;
		if (!showCellID) {
			Position[] posts = glob.history;
			for (int i = 0, length = posts.length; i < length; i++) {
				if (posts[i].getPointed() == 1) {
					startIndex = i;
					break;
				}
			}
		}
		LatLng ll = new LatLng(glob.history[startIndex].getLat(),glob.history[startIndex].getLng());
		MarkerOptions oo = new MarkerOptions().position(ll).rotation(glob.history[startIndex].getDirection()).icon(BitmapDescriptorFactory.fromResource(R.drawable.history_direction)).draggable(false);
		histtoryDirectionMarker = mMap.addMarker(oo);
	}

	/**
	 * Null SIM number, driver or GPS time is replaced by the unknown text; the pointed value
	 * indexes the location-type name array, so it must be within range.
	 */
	private String getCarInfoStr(Car c, String addrs) {
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.sim_no));
		String tempStr = c.getSimNO();
		if (tempStr == null) {
			tempStr = getString(R.string.unkown_info);
		}
		sb.append(tempStr);
		sb.append("\t\t" + getString(R.string.car_owner));
		String tempStr1 = c.getDriver();
		if (tempStr1 == null) {
			tempStr1 = getString(R.string.unkown_info);
		}
		sb.append(tempStr1);
		sb.append("\n" + getString(R.string.car_speed));
		sb.append(c.getSpeed() + "");
		sb.append("\t\t" + getString(R.string.loc_type));
		sb.append(glob.constant.getPOINTED()[c.getPosition().getPointed()]);
		sb.append("\n" + getString(R.string.loc_gpstime));
		String tempStr2 = c.getPosition().getGpstime();
		if (tempStr2 == null) {
			tempStr2 = getString(R.string.unkown_info);
		}
		sb.append(tempStr2);
		sb.append("\n" + getString(R.string.car_addr));
		sb.append(addrs);
		return sb.toString();
	}

	/**
	 * 历史轨迹播放线程
	 */
	class PlayHistoryPathThread extends Thread {
		@Override
		public void run() {
			while (isPlayOn) {
				if (index >= geoPoints.size() - 1) {
					isPlayOn = false;
					tempPlayOn = false;
					break;
				}
				SystemClock.sleep(300);
				L.d("PlayHistoryPathThread--sendMsg");
				mHandler.sendEmptyMessage(PLAY_HISTORY_PATH_ON);
			}
		}
	}

	/**
	 * 初始化线程
	 */
	class ShowCellIDThread extends Thread {
		@Override
		public void run() {
			List<LatLng> points = new ArrayList<LatLng>();
			if (showCellID) {
				Position[] posts = glob.history;
				for (Position p : posts) {
					points.add(new LatLng(p.getLat(), p.getLng()));
				}
			} else {
				Position[] posts = glob.history;
				for (Position p : posts) {
					System.out.println("--->>" + p.getPointed());
					if (p.getPointed() == 1) {
						points.add(new LatLng(p.getLat(), p.getLng()));
					}
				}
			}
			Message msg = Message.obtain();
			msg.what = INIT_PATH_POINT_RESULT_HHISTORY;
			msg.obj = points;
			mHandler.sendMessage(msg);
		}
	}

	class AddressThread extends Thread {
		private double la;
		private double lo;
		private double lat;
		private double lon;

		public AddressThread(double la, double lo, double lat, double lon) {
			this.la = la;
			this.lo = lo;
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		public void run() {
			// Passes longitude before latitude, both as strings; a null or empty reply becomes the
			// failure text.
			String address = glob.tbitPt.getAddress(String.valueOf(lo), String.valueOf(la));
			Message msg = Message.obtain();
			msg.what = LANLON_TO_ADDRESS_RESULT_HHISTORY;
			Bundle b = new Bundle();
			if (TextUtils.isEmpty(address)) {
				address = getString(R.string.latlonToAddressFail);
			}
			b.putString("addressName", address);
			// The coordinates are echoed back with the address so the receiver can match them.
			b.putDouble("LAT", lat);
			b.putDouble("LON", lon);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the playback loop before the screen closes.
		isPlayOn = false;
		super.onBackPressed();
	}
	
	/**
	 * Exact multiples of 45 map to the eight compass names and values in between map to a
	 * neighbouring name: 100 gives south-east and 240 gives west-south. Negative values or 360 and
	 * above give an empty string.
	 */
	public String getDirection(int direction) {
		String str = "";
		if (direction == 0) {
			str = getString(R.string.history_north);
		} else if (direction == 45) {
			str = getString(R.string.history_north_east);
		} else if (direction == 90) {
			str = getString(R.string.history_east);
		} else if (direction == 135) {
			str = getString(R.string.history_south_east);
		} else if (direction == 180) {
			str = getString(R.string.history_south);
		} else if (direction == 225) {
			str = getString(R.string.history_south_west);
		} else if (direction == 270) {
			str = getString(R.string.history_west);
		} else if (direction == 315) {
			str = getString(R.string.history_north_west);
		} else if (direction>0&&direction<45) {
			str = getString(R.string.history_north_east);
		} else if (direction>45&&direction<90) {
			str = getString(R.string.history_north_east);
		} else if (direction>90&&direction<135) {
			str = getString(R.string.history_south_east);
		} else if (direction>135&&direction<180) {
			str = getString(R.string.history_south_east);
		} else if (direction>180&&direction<225) {
			str = getString(R.string.history_south_west);
		} else if (direction>225&&direction<270) {
			str = getString(R.string.history_west_south);
		} else if (direction>270&&direction<315) {
			str = getString(R.string.history_west_north);
		} else if (direction>315&&direction<360) {
			str = getString(R.string.history_north_west);
		}
		return str;
	}
	
	public void showArrows() {
		histtoryDirectionMarker.setVisible(true);
	}
	
	public void hideArrows() {
		histtoryDirectionMarker.setVisible(false);
	}

	/**
	 * Created during field initialisation on the main thread, so every case below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_HISTORY_PATH_ON:
				// At index 1 the start marker and arrow are added, then control falls through to
				// draw the first segment.
				if (index == 1) {
					addStartPoint();
					addArrows();
				} else if (index == geoPoints.size()-1) {
					isPlayOn = false;
					tempPlayOn = false;
					drawCarPathLine(index-1,index);
					addEndPoint();
					ibtHistoryPlay.setVisibility(View.VISIBLE);
					ibtnhistoryStop.setVisibility(View.GONE);
					if (showCellID) {
						ibtnShowCell.setVisibility(View.VISIBLE);
					} else {
						ibtnShowSatellite.setVisibility(View.VISIBLE);
					}
					ivNavigation.setVisibility(View.VISIBLE);

					hideArrows();
					isArrowRemove = true;
					Log.i("Kurtis", "--here--1");
					break;
				}
				drawCarPathLine(index-1,index);
				// The arrow and text follow every point before the last one.
				if (index < geoPoints.size() - 1){
					histtoryDirectionMarker.setPosition(geoPoints.get(index));
					// Maps the geoPoints index back to its position, since with cell positions
					// hidden the two indices differ.
					Position pos = pathPosition(index);
					histtoryDirectionMarker.setRotation(pos.getDirection());
					try {
						tvDateTime.setText(DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, pos.getGpstime()));
						tvSpeed.setText(pos.getSpeed()+"km/h");
						tvDirection.setText(getString(R.string.history_direction) +getDirection(pos.getDirection()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(geoPoints.get(index).latitude,geoPoints.get(index).longitude)));
				// index stops at the last point.
				if(index < geoPoints.size() -1){
					index++;
				}
				break;
			case INIT_PATH_POINT_RESULT_HHISTORY:
				// Each load replaces the points and resets playback state.
				geoPoints.clear();
				geoPoints.addAll((List<LatLng>) msg.obj);
				index = 1;
				isPlayOn = false;
				mMap.clear();
				if (geoPoints.size() > 0) {
					addStartPoint();
					addEndPoint();
					addArrows();
					hideArrows();
				}
				if (geoPoints.size() > 1) {
					// One polyline per segment: 4 points give 3 polylines.
					for (int i = 1; i < geoPoints.size(); i++) {
						List<LatLng> points = new ArrayList<LatLng>();
						points.add(geoPoints.get(i-1));
						points.add(geoPoints.get(i));
						PolylineOptions ooPolyline = new PolylineOptions().width(6).color(0xAA00FF00).addAll(points);
						Polyline polyline =  mMap.addPolyline(ooPolyline);
			            mOverviews.add(polyline);
					}
					Log.i("Kurtis", "--here--geosize"+geoPoints.size());
					// The maximum is the last index, so the bar's progress equals an index into
					// geoPoints.
					sb_palyRate.setMax(geoPoints.size() - 1);
					sb_palyRate.setProgress(0);
				}
				// The fit is delayed 300 ms.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fitHistoryView();
					}
				}, 300);
				break;
			case LANLON_TO_ADDRESS_RESULT_HHISTORY:
				msg.getData().getString("addressName");
				break;
			default:
				break;
			}
		}
	};
}
