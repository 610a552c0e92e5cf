/*
 * Shows one alarm on a Google map. The alarm's fields arrive in the intent's "extras" bundle, and
 * two background threads run independently: one converts the raw coordinate for the map, and the
 * other looks up an address. Both post results to mHandler on the main thread. The converted point
 * places the marker and zooms to it. The address is stored and refreshes the marker's info window
 * if it is open. getInfoContents builds the window from the stored fields and shows a loading text
 * until addrDone is set. onDestroy clears mMap, and after that the handler ignores late results.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.GoogleHttpClient;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.LngLats;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener, GoogleMap.InfoWindowAdapter {
	BitmapDescriptor mCurrentMarker;
	private View view;
	private String mCarNo;
	private String mStats;
	private String mGpsTime;
	private String mAlarmStats;
	private String mAddrDesc;
	/**
	 * mla and mlo are the raw coordinates sent for conversion and address lookup; mLat and mLng
	 * hold the separate "lat"/"lng" extras used by the info window and the center-alarm button.
	 */
	private double mla;
	private double mlo;
	private GoogleMap mMap;
	private UiSettings mUiSettings;
	private List<Marker> mCurMarkerList = new ArrayList<Marker>();
	private Marker mMarker;

	private double mLat;
	private double mLng;
	private boolean isInfoWindowShow;
	private ImageView iv_mapType;
	private ImageView iv_title_back;
	private ImageView iv_center_alarm;
	private ImageView iv_center_me;
	private boolean isShowLocMe;
	/**
	 * -1 means no icon was chosen, and drawMarker then falls back to R.drawable.ic_alarm.
	 */
	private int mIcon = -1;

	private TextView tv_carNo;
	private TextView tv_stats;
	private TextView tv_alarmStats;
	private TextView tv_addrDesc;
	private TextView tv_gpsTime;
	private MyApplication glob;
	/**
	 * Set only by the handler once the address message arrives; a failed lookup also sets it,
	 * because the thread substitutes a fallback text.
	 */
	private boolean addrDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_detail);
		setUpMapIfNeeded();
		// Without a map nothing below can work, so the screen closes before mMap is used.
		if (mMap == null) {
			finish();
			return;
		}
		mUiSettings = mMap.getUiSettings();
		// 关闭自带的"定位我"功能
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setMapToolbarEnabled(false);
		// Info window content for markers comes from getInfoContents below.
		mMap.setInfoWindowAdapter(this);
		glob = (MyApplication) getApplicationContext();
		initview();
		// 在额外的bundle中获取数据
		Bundle extras = getIntent().getBundleExtra("extras");
		Log.i("Dev", "--ll>>" + extras.isEmpty());
		initDatas(extras);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The keep-screen-on preference is read again at every start, so a change made elsewhere
		// applies on return.
		boolean boo = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON);
		if (boo) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void initDatas(Bundle extras) {
		mCarNo = extras.getString("carNo");
		mStats = extras.getString("carStats");
		mGpsTime = extras.getString("gpsTime");
		mAlarmStats = extras.getString("alarmStats");
		// Each coordinate extra must be a number string; Double.valueOf throws on null or
		// unparseable text.
		mLat = Double.valueOf(extras.getString("lat"));
		mLng = Double.valueOf(extras.getString("lng"));
		mla = Double.valueOf(extras.getString("la"));
		mlo = Double.valueOf(extras.getString("lo"));

		mIcon = extras.getInt("icon");
		Log.i("Dev", "--here此处是" + mlo + "--" + mla + "--------" + mLat + mLng);
		// Packed into a one-element array because translateToGoogle takes an array.
		LngLats[] ll = new LngLats[1];
		LngLats lngLat = new LngLats();
		lngLat.setLon(mlo + "");
		lngLat.setLat(mla + "");
		ll[0] = lngLat;

		// The two threads may finish in either order, which is why the info window handles a
		// missing address and the address branch only redraws a window that is already open.
		new TranslateThread(ll).start();
		new AddressThread(mlo + "", mla + "").start();
	}

	private void initview() {
		isShowLocMe = SharedPreferencesUtils.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC);

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_center_alarm = (ImageView) findViewById(R.id.iv_centerAlarm);
		iv_center_me = (ImageView) findViewById(R.id.iv_centerMe);
		iv_mapType = (ImageView) findViewById(R.id.iv_mapType);

		// When the show-my-location preference is off, the center-me button is hidden and the
		// map's location layer is turned off.
		if (!isShowLocMe) {
			iv_center_me.setVisibility(View.GONE);
			mMap.setMyLocationEnabled(false);
		}

		iv_title_back.setOnClickListener(this);
		iv_center_alarm.setOnClickListener(this);
		iv_center_me.setOnClickListener(this);
		iv_mapType.setOnClickListener(this);

	}


	class TranslateThread extends Thread {
		private LngLats[] mLngLats = null;

		public TranslateThread(LngLats[] lngLats) {
			mLngLats = lngLats;

		}

		@Override
		public void run() {
			super.run();
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			// On a null result the bundle gets no "afterLngLats" key, but the message is still
			// sent, and the handler then draws nothing.
			LngLats[] latlng = glob.tbitPt.translateToGoogle(mLngLats);
			if (latlng != null) {
				// Stored longitude first and latitude second; the handler reverses them when it
				// draws.
				String[] lngLatStrs = new String[] { (latlng[0].getLon()), latlng[0].getLat() };
				b.putStringArray("afterLngLats", lngLatStrs);
			}
			msg.what = TRANSLATE_OVER;
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

	}

	class AddressThread extends Thread {
		private String la;
		private String lo;

		public AddressThread(String lo, String la) {
			this.lo = lo;
			this.la = la;
		}

		@Override
		public void run() {
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			// If the address comes back empty, the fallback string is used, so the handler always
			// receives some text to show.
			String address = GoogleHttpClient.getAddress(Double.valueOf(lo), Double.valueOf(la));
			if (TextUtils.isEmpty(address)) {
				address = getString(R.string.latlonToAddressFail);
			}
			msg.what = GET_ADDRESS_DESC_OVER;
			b.putString("addressName", address);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

	}

	private static final int GET_ADDRESS_DESC_OVER = 0x101;
	private static final int TRANSLATE_OVER = 0x102;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A lookup that returns after the page is destroyed has no map to draw on.
			if (mMap == null) {
				return;
			}
			switch (msg.what) {
			case GET_ADDRESS_DESC_OVER:
				mAddrDesc = msg.getData().getString("addressName");
				addrDone = true;
				// Calling showInfoWindow again makes the map call getInfoContents again, so the
				// new address replaces the loading text; a closed window is left closed.
				if (mMarker != null && mMarker.isInfoWindowShown()) {
					mMarker.showInfoWindow();
				}
				break;
			case TRANSLATE_OVER:
				String[] lngLatStrs = msg.getData().getStringArray("afterLngLats");
				// 坐标转换失败时没有结果
				if (lngLatStrs != null) {
					// Index 1 is latitude and index 0 is longitude, so {"113.9","22.5"} leads to
					// drawMarker(22.5, 113.9).
					drawMarker(Double.valueOf(lngLatStrs[1]), Double.valueOf(lngLatStrs[0]));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The parameters shadow the fields, so the marker goes at the converted point while mLat and
	 * mLng keep the raw extras. Any exception, such as a bad icon resource, is only logged.
	 */
	private void drawMarker(double mLat, double mLng) {
		try {
			LatLng point = new LatLng(mLat, mLng);
			BitmapDescriptor bitmap;
			if (mIcon != -1) {
				bitmap = BitmapDescriptorFactory.fromResource(mIcon);
				Log.i("Dev", "--here mIconIndex=" + mIcon);
			} else {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_alarm);
			}
			MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
			mMarker = mMap.addMarker(option);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16f));
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Dev", "--!!!!地址翻译出故障");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMap = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default window frame and fills it with getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// mMarker is the only marker this screen adds; any other marker gets null, which means
		// default contents.
		if (mMarker.equals(marker)) {
			return showInfoWindow();
		}
		return null;
	}

	protected View showInfoWindow() {
		double latitude = Double.valueOf(mLat);
		double longitude = Double.valueOf(mLng);
		view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alarm_detail, null, false);
		tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
		tv_stats = (TextView) view.findViewById(R.id.tv_stats);
		tv_alarmStats = (TextView) view.findViewById(R.id.tv_alarm_stats);
		tv_addrDesc = (TextView) view.findViewById(R.id.tv_addr);
		tv_gpsTime = (TextView) view.findViewById(R.id.tv_gpsTime);
		final LatLng ll = new LatLng(latitude, longitude);
		Log.i("Dev", "--here" + mCarNo + "--" + mStats + "--" + mAlarmStats + "--" + mAddrDesc + "--" + mGpsTime);
		tv_carNo.setText(mCarNo);
		tv_stats.setText(mStats + "");
		tv_alarmStats.setText(getString(R.string.alarm_status_desc) + mAlarmStats);
		// Shows the loading text first and overwrites it only once the address has arrived.
		tv_addrDesc.setText(getString(R.string.car_addr) + getString(R.string.loading_data_now));
		if(addrDone){
			tv_addrDesc.setText(getString(R.string.car_addr) + mAddrDesc);
		}
		tv_gpsTime.setText(getString(R.string.loc_gpstime) + mGpsTime);
		return view;
	}

	/**
	 * Centers on the unconverted "lat"/"lng" extras and keeps the current zoom.
	 */
	private void animationToPos() {
		LatLng ll = new LatLng(mLat, mLng);
		mMap.animateCamera(CameraUpdateFactory.newLatLng(ll));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_mapType:
			switchMapType();
			break;
		case R.id.iv_centerAlarm:
			animationToPos();
			break;
		case R.id.iv_centerMe:
			centerMe();
			break;

		default:
			break;
		}
	}

	private void centerMe() {
		// Turns on the location layer when needed; getMyLocation returns null until a fix is
		// known, and that case ends in the toast.
		mMap.setMyLocationEnabled(true);
		Log.i("Dev", "--heihei--" + mMap.isMyLocationEnabled());

		// getMyLocation() 获取最后的location
		Location myLocation = mMap.getMyLocation();

		if (myLocation != null) {
			double dLatitude = myLocation.getLatitude();
			double dLongitude = myLocation.getLongitude();

			// 记录最后地址
			Log.i("APPLICATION", " : " + dLatitude);
			Log.i("APPLICATION", " : " + dLongitude);

			// 地图按照我的位置移动
			LatLng latLng = new LatLng(dLatitude, dLongitude);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		} else {
			Toast.makeText(this, R.string.detail_can_not_fetch, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Switches from normal to satellite; any other type goes back to normal.
	 */
	private void switchMapType() {
		int mapType = mMap.getMapType();

		if (GoogleMap.MAP_TYPE_NORMAL == mapType) {
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}

	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}

		}
	}

	private void setUpMap() {

	}
}
