/*
 * Shows one alarm on a Baidu map. The alarm's position and texts arrive in an "extras" bundle, a
 * marker is drawn there, and an info window lists car number, states, GPS time and address. The
 * address is looked up on an AddressThread and handed to mHandler on the UI thread, which sets
 * addrDone and rebuilds the info window so the loading text is replaced. Buttons recenter on the
 * alarm, request a location fix for the user (the listener stops the client on each fix it takes),
 * or open a popup that switches map type and toggles traffic. onDestroy nulls mMapView, and late
 * handler or location callbacks then return early.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.MapPopupWindow;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

/**
 * 报警详情页面
 *
 */

public class AlarmDetailActivity extends BaseActivity implements
        View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
    private static final String TAG = AlarmDetailActivity.class.getSimpleName();
    //定位相关
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Read once from shared preferences in initview; when false the center-on-me button is hidden,
     * so centerMe cannot be reached from the UI.
     */
    private boolean isShowLocMe;
    //地图相关
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Created in initBdMap, with the listener registered by setMyLocationOption. It is only
     * started by centerMe, and it is stopped by the listener and in onDestroy.
     */
    LocationClient mLocClient;
    BitmapDescriptor mCurrentMarker;
    MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Tells showInfoWindow whether an older window must be hidden before a new one is added.
     * Tapping the window clears it.
     */
    private boolean isInfoWindowShow;

    //布局相关
    private MapPopupWindow mapPopupWindow;
    private ImageView iv_title_back;
    private ImageView iv_center_alarm;
    private ImageView iv_center_me;
    private ImageView iv_mapType;
    /**
     * Traffic-layer state flipped by popup item 2. It starts false, with traffic off.
     */
    private boolean showTraffic;
    private View view;
    private TextView tv_carNo;
    private TextView tv_stats;
    private TextView tv_gpsTime;
    private TextView tv_alarmStats;
    private TextView tv_addrDesc;
    /**
     * Set only by mHandler once the address message arrives. Until then showInfoWindow shows the
     * loading text instead of mAddrDesc.
     */
    private boolean addrDone;

    //报警数据
    private String mCarNo;
    private String mStats;
    private String mAlarmStats;
    private String mAddrDesc;
    private String mGpsTime;
    private String alarmArea = "";
    /**
     * Drawable resource id taken from the extras. A value of -1 makes drawMarker fall back to
     * ic_alarm.
     */
    private int mIcon = -1;
    private double mLat, mLng;
    /**
     * Coordinates passed only to the address lookup. The marker and the info window use mLat and
     * mLng instead.
     */
    private double mla, mlo; //为了获取详细地址


    /**
     * The popup, the views and the map are all set up before initDatas, because initDatas draws on
     * mBaiduMap and shows the info window at once.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_alarm_detail);
        initPopupWindow();//初始化POPUPWINDOW
        initview();//绑定控件
        initBdMap();
        // Without this bundle the activity finishes, and no marker is drawn and no address request
        // is made.
        Bundle extras = getIntent().getBundleExtra("extras");
        if (extras == null) {
            finish();
        } else {
            initDatas(extras);
        }

    }


    /**
     * 初始化地图
     */
    private void initBdMap() {
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.mv_bmapView);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        // 删除百度地图logo
        mMapView.removeViewAt(1);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 改变地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        // Sets zoom level 14 before any marker exists. drawMarker later moves only the map target.
        mBaiduMap.setMapStatus(msu);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getApplicationContext());
        setMyLocationOption();
        // Tapping the marker reopens the info window through onMarkerClick.
        mBaiduMap.setOnMarkerClickListener(this);

    }

    /**
     * 初始化布局信息，设置布局相关属性
     */
    private void initview() {
        isShowLocMe = UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC);
        //初始化控件
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_center_alarm = (ImageView) findViewById(R.id.iv_centerAlarm);
        iv_center_me = (ImageView) findViewById(R.id.iv_centerMe);
        iv_mapType = (ImageView) findViewById(R.id.iv_mapType);
        if (!isShowLocMe) {
            iv_center_me.setVisibility(View.GONE);
        }
        //添加控件点击监听器
        iv_title_back.setOnClickListener(this);
        iv_center_alarm.setOnClickListener(this);
        iv_center_me.setOnClickListener(this);
        iv_mapType.setOnClickListener(this);
    }

    /**
     * 初始化弹窗
     *
     */
    private void initPopupWindow() {

        mapPopupWindow = new MapPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapPopupWindow.setOnItemClickListener(new MapPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Items 0 and 1 change the map type only when it differs from the current one.
                // Item 2 toggles traffic. The popup is dismissed after every item, including
                // unknown positions.
                int mapType = mBaiduMap.getMapType();
                TextView textView = (TextView) v;
                switch (position) {
                    case 0:
                        if (mapType != BaiduMap.MAP_TYPE_NORMAL) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        }
                        textView.setTextColor(ContextCompat.getColor(AlarmDetailActivity.this, android.R.color.secondary_text_light));
                        break;
                    case 1:
                        if (mapType != BaiduMap.MAP_TYPE_SATELLITE) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        }
                        textView.setTextColor(ContextCompat.getColor(AlarmDetailActivity.this, android.R.color.secondary_text_light));
                        break;
                    case 2:
                        // The map receives the negated old value before the field is flipped, so
                        // the two stay equal. For example, showTraffic false enables traffic, the
                        // field becomes true, and the text turns secondary_text_light.
                        mBaiduMap.setTrafficEnabled(!showTraffic);
                        showTraffic = !showTraffic;
                        if (showTraffic) {
                            textView.setTextColor(ContextCompat.getColor(AlarmDetailActivity.this, android.R.color.secondary_text_light));
                        } else {
                            textView.setTextColor(ContextCompat.getColor(AlarmDetailActivity.this, R.color.dark_blue));
                        }
                        break;
                    default:
                        break;
                }
                mapPopupWindow.dismiss();
            }
        });
        mapPopupWindow.setOutsideTouchable(true);
    }


    /**
     * 读取报警数据，绘制标记并请求地址
     *
     */
    private void initDatas(Bundle extras) {
        // lat, lng, la and lo arrive as strings and are parsed with Double.valueOf. A missing key
        // throws NullPointerException and non-numeric text throws NumberFormatException.
        mCarNo = extras.getString("carNo");
        mStats = extras.getString("carStats");
        mGpsTime = extras.getString("gpsTime");
        mAlarmStats = extras.getString("alarmStats");
        mLat = Double.valueOf(extras.getString("lat"));
        mLng = Double.valueOf(extras.getString("lng"));
        mla = Double.valueOf(extras.getString("la"));
        mlo = Double.valueOf(extras.getString("lo"));
        mIcon = extras.getInt("icon");
        Log.i(TAG, "--here此处是" + mlo + "--" + mla);
        //绘制和位置相关的控件
        drawMarker(mLat, mLng);
        // Starts after drawMarker, so the window already shows the loading text. Longitude is
        // passed first, turned into a string by concatenation, e.g. 113.9 becomes "113.9".
        new AddressThread(mlo + "", mla + "").start();//获取地址请求

    }

    /**
     * 处理请求的地址信息
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //地址信息
                case Constant.ALARMDETAILACTIVITY_GET_ADDRESS_DESC_OVER:
                    // mMapView is null after onDestroy, so a late address result is dropped rather
                    // than drawn on a destroyed map.
                    if (mMapView == null) {
                        break;
                    }
                    mAddrDesc = msg.getData().getString("addressName");
                    addrDone = true;
                    showInfoWindow();// 处理地址请求后，重新绘制了infowindow
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {

        super.onStart();
        doOnStart();
    }

    private void doOnStart() {
        // Re-read on every onStart and after init, so a changed keep-screen-on setting applies
        // when the user returns to this screen.
        if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON)) {//开启屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.doOnResume();
    }

    private void doOnResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void doAfterInit() {
        // Runs the same screen-on and map-resume steps that onStart and onResume run.
        this.doOnStart();
        this.doOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and unregisters the listener, then tears down the map. Nulling
        // mMapView makes mHandler and the location listener ignore callbacks that arrive later.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * 在地图上绘制标记
     *
     * @param lat 纬度
     * @param lng 经度
     */
    private void drawMarker(double lat, double lng) {
        LatLng point = new LatLng(lat, lng);
        BitmapDescriptor bitmap;
        // Any non -1 value is used directly as a drawable resource id.
        if (mIcon != -1) {
            bitmap = BitmapDescriptorFactory.fromResource(mIcon);
            Log.i(TAG, "--here mIconIndex=" + mIcon);
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_alarm);
        }
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);
        // The target is set at once, and the animated move afterwards goes to the same point.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).build()));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u);
        // On first draw addrDone is still false, so the window shows the loading text until
        // message ALARMDETAILACTIVITY_GET_ADDRESS_DESC_OVER arrives.
        showInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        showInfoWindow();
        Log.i(TAG, "--here点击了Marker");
        isInfoWindowShow = false;
        return false;
    }

    // 展示信息窗体
    // 点击窗体本身时关闭
    protected void showInfoWindow() {

        // Only one window is kept on the map: if the flag says one is shown, it is hidden before
        // the new one is added.
        if (isInfoWindowShow) {
            try {
                if (mBaiduMap != null) {
                    mBaiduMap.hideInfoWindow();
                    isInfoWindowShow = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        double lat = Double.valueOf(mLat);
        double lng = Double.valueOf(mLng);
        // A fresh alarm_detail view is inflated on every call, and
        // BitmapDescriptorFactory.fromView turns it into a bitmap. Changed text therefore needs a
        // full rebuild, which is why the handler calls this method again.
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alarm_detail, null, false);
        tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
        tv_stats = (TextView) view.findViewById(R.id.tv_stats);
        tv_alarmStats = (TextView) view.findViewById(R.id.tv_alarm_stats);
        tv_addrDesc = (TextView) view.findViewById(R.id.tv_addr);
        tv_gpsTime = (TextView) view.findViewById(R.id.tv_gpsTime);


        // The window is anchored at the alarm point (mLat, mLng) with a -47 pixel vertical offset
        // given to the InfoWindow constructor.
        LatLng pt = new LatLng(lat, lng);
        Log.i(TAG, "--here" + mCarNo + "--" + mStats + "--" + mAlarmStats + "--" + mAddrDesc + "--" + mGpsTime);
        tv_carNo.setText(mCarNo);
        tv_stats.setText(mStats + "");
        // A non-empty alarmArea is shown in brackets without its last character, e.g. "A," shows
        // as "[A]".
        tv_alarmStats.setText(getString(R.string.alarm_status_desc) + mAlarmStats + (TextUtils.isEmpty(alarmArea) ? "" : "[" + alarmArea.substring(0, alarmArea.length() - 1) + "]"));
        // The loading text is set first and is replaced only when addrDone is true.
        tv_addrDesc.setText(getString(R.string.car_addr) + getString(R.string.alarm_detail_addr_loading));//初始化时显示“加载中...”，加载地址结束后再显示地址
        //当地址加载完成后更新地址描述
        if (addrDone) {
            tv_addrDesc.setText(getString(R.string.car_addr) + mAddrDesc);
        }
        tv_gpsTime.setText(getString(R.string.loc_gpstime) + mGpsTime);
        // InfoWindow点击监听
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

            // Tapping the window hides it and clears the flag, so the next showInfoWindow call
            // does not hide it again.
            @Override
            public void onInfoWindowClick() {
                Log.i(TAG, "--here 响应infowindow点击事件");
                // 隐藏InfoWindow
                mBaiduMap.hideInfoWindow();
                isInfoWindowShow = false;
            }
        };
        // 创建InfoWindow
        mInfoWindow = new InfoWindow(
                BitmapDescriptorFactory.fromView(view), pt,
                -47, listener);

        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
        isInfoWindowShow = true;
    }

    private InfoWindow mInfoWindow;

    @Override
    public void onMapClick(LatLng arg0) {
    }

    /**
     * 将地图中心移至报警点
     */
    private void animationToPos() {
        // Only the map target changes; the zoom level is left unchanged.
        LatLng ll = new LatLng(mLat, mLng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_mapType:
                handlerMapPopWindow();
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

    /**
     * 处理点击右上角图标POPUPWINDOW 显示和隐藏状态
     *
     */
    private void handlerMapPopWindow() {
        Log.i(TAG, "handlerMapPopWindow: ");
        // Each tap toggles the popup, dropping it 16 px right of and 16 px below the map-type
        // icon.
        if (mapPopupWindow.isShowing()) {
            mapPopupWindow.dismiss();
        } else {
            mapPopupWindow.showAsDropDown(iv_mapType, 16, 16);
        }
    }

    /**
     * 启动定位并请求当前位置
     *
     */
    private void centerMe() {
        // The listener stops the client on each non-null fix while the map exists, so each tap
        // starts the client again and asks for a fresh position.
        mLocClient.start();
        mLocClient.requestLocation();
    }

    /**
     * Any type other than normal becomes normal, and normal becomes satellite.
     */
    private void switchMapType() {
        int mapType = mBaiduMap.getMapType();
        if (BaiduMap.MAP_TYPE_NORMAL == mapType) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }


    // 设置我的位置选项
    private void setMyLocationOption() {
        //定位图层采用跟随模式
        mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING;
        //注册监听函数
        mLocClient.registerLocationListener(myListener);
        // GPS is on and results use bd09ll coordinates, the same type the map markers use. The
        // client scans every 1000 ms until the listener stops it.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

    }

    /**
     * 自定义的定位监听器
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and so is any fix after onDestroy has nulled mMapView.
            if (location == null || mMapView == null) {
                return;
            }
            mLocClient.stop();
            // The location layer is filled first, the map is centered on the fix, and then
            // FOLLOWING mode is applied with the default location icon (null).
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDerect())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // 以定位点为地图中心
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).build()));
            // 设置地图的中心
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
            // 设置定位图层配置信息
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
            Log.i(TAG, "--here--定位监听");
        }
    }


    /**
     * Runs the address lookup off the UI thread and always posts message
     * ALARMDETAILACTIVITY_GET_ADDRESS_DESC_OVER, even when the lookup fails.
     */
    class AddressThread extends Thread {
        private String lo, la;

        public AddressThread(String lo, String la) {
            this.lo = lo;
            this.la = la;
        }

        public void run() {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            // This call blocks this background thread, not the UI. A null or empty result is
            // replaced with the latlonToAddressFail string, so the handler always has text to
            // show.
            String address = glob.tbitPt.getAddress(lo, la);
            if (TextUtils.isEmpty(address)) {
                address = getString(R.string.latlonToAddressFail);

            }
            msg.what = Constant.ALARMDETAILACTIVITY_GET_ADDRESS_DESC_OVER;
            b.putString("addressName", address);
            msg.setData(b);
            // mHandler was created on the main thread, so handleMessage and the info-window
            // rebuild run there.
            mHandler.sendMessage(msg);
        }
    }


}
