/*
 * Runs the main map screen: it draws a marker for each monitored car on a Baidu map, keeps the
 * markers and a path line up to date from background polling, and offers device commands,
 * navigation to the car, a street-panorama mode and alarm and balance notices. Worker threads call
 * glob.tbitPt, then post Constant message codes to MyHandler, which does all map and dialog work
 * on the main thread. The threads and the handler share glob.curCar, glob.curCarList, point and
 * beforePoint, and the parallel lists markerList and mCurMarkerList. isThreadRun is set in init
 * and cleared in onDestroy, and it stops both the loops and the handler. init has to create the
 * map, handler and views before doOnstart or doOnResume run, and onStart, onResume and onPause
 * skip their work while mMapView is null.
 */
package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.igexin.sdk.PushManager;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomMultiChoiceDialog;
import com.norrerix.tbituser.UI.MapPopupWindow;
import com.norrerix.tbituser.UI.SingleChoiceSheetDialog;
import com.norrerix.tbituser.UI.TextDialog;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.UI.singledialog.SingleChoicePopWindow;
import com.norrerix.tbituser.Utils.AlarmVoiceUtils;
import com.norrerix.tbituser.Utils.AnimationUtil;
import com.norrerix.tbituser.Utils.BitmapUtils;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.ADBean;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.CarAllInfo;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.bean.TbitActivity;
import com.norrerix.tbituser.bean.TelFare;
import com.norrerix.tbituser.engine.TbitProtocol;
import com.norrerix.tbituser.service.CollectDataService;
import com.norrerix.tbituser.service.MyPushService;
import com.norrerix.tbituser.service.PushIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click, marker-click, map-click and map-status listener. The three map
 * listeners are attached in doOnstart, so they are set again on every start.
 */
public class MainUIActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener {


    /**
     * Registered with mLocClient in setMyLocationOption and unregistered in onDestroy, so each fix
     * reaches the same listener instance.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Local handler code sent by GetDriverInfoThread; MyHandler switches on it together with the
     * Constant codes, so it has to differ from every one of them.
     */
    private static final int SET_DRIVER_PHONE = 17;
    private static final String TAG = MainUIActivity.class.getSimpleName();
    /**
     * Null until initMapOption runs and again after onDestroy; the lifecycle methods and the
     * location listener test it before touching the map.
     */
    MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private MyHandler mHandler;

    /**
     * Last position the current-car poll has accepted. It becomes beforePoint when a new position
     * arrives, and each car switch resets it.
     */
    private LatLng point;
    /**
     * GPS time of the last accepted position; a change in this alone is enough for the poll to
     * report a new position.
     */
    private String gpsTime;

    /**
     * Heading given to the my-location data, taken from a location fix or, with no fix, from 360
     * minus the car's direction.
     */
    private float mDiretion = 0;
    /**
     * Start of the next path segment; the poll thread copies point here just before replacing
     * point.
     */
    private LatLng beforePoint;
    /**
     * Car IDs in the same order as mCurMarkerList, so indexOf(carId) gives the index of that car's
     * marker. initOverlay clears and refills both lists together.
     */
    private List<Integer> markerList = new ArrayList<>();

    private LinearLayout ll_sf, ll_alarm, ll_pos, ll_history, ll_selCar,
            ll_menu;
    private RelativeLayout rl_rigtht_menu;
    BitmapDescriptor mCurrentMarker;
    private CollectDataService collectDataService;

    private ImageView iv_centerMe, iv_mapType, iv_centerCar, iv_title_menu,
            iv_alarmTip, iv_navigation, iv_showScalMenu, iv_showCurCar,iv_panorama;
    private TextView tv_title;
    /**
     * carItems, carStats and boos share indexes: car number, service status and checked flag for
     * each row of the multi-choice car dialog.
     */
    private String[] carItems = null;
    private boolean[] carStats = null;
    private boolean[] boos = null;
    private SingleChoicePopWindow mSingleChoicePopWindow;
    private List<String> mSingleDataList;

    /**
     * Loop flag of GetCurListCarLastPostion15s; it is checked together with isThreadRun before
     * each round.
     */
    private boolean isGetMultPosThreadRun = true;
    private GetCurListCarLastPostion15s listPosThread;
    private ServiceConnection contactsConn;
    /**
     * Toggled by handlePanorama; the map-status callbacks move the panorama marker and query
     * panoramas only while it is true.
     */
    private boolean panoramaOn = false;
    private MapPopupWindow mapPopupWindow;
    /**
     * Panorama query result for the last map center; the panorama window's click listener reads it
     * to decide between opening PanoramaActivity and a toast.
     */
    private BaiduPanoData data;
    /**
     * One marker created hidden at (0, 0) in initMapOption and reused: panorama mode shows it and
     * moves it to the map center.
     */
    private Marker panoramaMarker;
    private View panoLayout;
    private ImageView panoView;
    private TextView desc;

    /**
     * Rotation for the current car, computed as 360 minus the device direction, so a direction of
     * 90 gives 270.
     */
    private int direction;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    LocationClient mLocClient;
    /**
     * Seconds between current-car polls; doOnstart reads it from preferences and turns a stored 0
     * (nothing saved) into 15.
     */
    private int getPosPeroidTime = 15;

    /**
     * Cleared when init sends the user back to login, so doOnResume then skips the title, driver
     * check and map resume.
     */
    private boolean needResume = true;
    private TextDialog noBDMapDialog;
    /**
     * machineNO and telFares are filled by GetTelFareThread and read by remindUser, which pairs
     * them by index.
     */
    private List<String> machineNO = null;
    private TelFare[] telFares = null;
    private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;
    private TextDialog setPhoneDialog;
    /**
     * Panorama marker icons: markFinding while the center moves or has no street panorama,
     * markFound when one exists.
     */
    private BitmapDescriptor markFinding = BitmapDescriptorFactory.fromResource(R.drawable.icon_pano_finding);
    private BitmapDescriptor markFound = BitmapDescriptorFactory.fromResource(R.drawable.icon_pano_found);

    /**
     * True while the car info window is open; showInfoWindow sets it, and a map click or a click
     * on the window clears it. The address handler reads it before showing a result.
     */
    private boolean isInfoWindowShow;
    private InfoWindow mInfoWindow;

    /**
     * Whether the bottom and right menus are shown; both menuOption and the menu key flip it.
     */
    private boolean isMenuShow = true;

    /**
     * Callback passed to getUserMessage on every round of GetTerminalMsgThread; a real-time alarm
     * comes back through it.
     */
    private HandRealTimeAlarm mH_alarm = new HandRealTimeAlarm();
    private AddressThread addrThread;
    /**
     * Shared stop flag for every polling loop and for MyHandler. Threads are not interrupted, so a
     * loop ends only after its current sleep returns.
     */
    private boolean isThreadRun;
    /**
     * Static z-index counter, so it survives a new instance of this activity; each increment puts
     * the next raised marker above all earlier ones.
     */
    private static int mZIndex = 1;
    /**
     * Frame animation of the alarm icon, assigned in alarmTipAnimPlay and stopped in
     * displayAlarmInfo.
     */
    private AnimationDrawable ad;
    /**
     * Whether the traffic layer is on; popup item 2 flips it.
     */
    private boolean showTraffic;
    /**
     * 接收推送相关 的广播
     */
    private BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {
        // Registered through LocalBroadcastManager in init, so only local in-process broadcasts
        // arrive here; onDestroy unregisters it. A new push client ID sends the binding again only
        // when glob.clientId is not empty. An expired login clears the shared data and opens
        // LoginActivity without finishing this screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d("GeTuiPushReciver", "received in main");
            String action = intent.getAction();
            if (Constant.BROADCAST_RECIVED_PUSH_CLIENT_ID.equals(action)) {
                if (!TextUtils.isEmpty(glob.clientId)) {
                    new PostClientIdThread().start();
                }
            } else if (Constant.BROADCAST_TO_LOGIN.equals(action)) {
                showLongToast("身份认证过期，请重新登录");
                glob.clearAllData();
                startActivity(new Intent(MainUIActivity.this, LoginActivity.class));
            }
        }
    };

    /**
     * The receiver hears only these two actions; any other action it tests for has to be added
     * here as well.
     */
    private static IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.BROADCAST_RECIVED_PUSH_CLIENT_ID);
        intentFilter.addAction(Constant.BROADCAST_TO_LOGIN);
        return intentFilter;
    }

    // 初始化地图顶部弹出窗口
    private void initPopupWindow() {
        // Map type popup: item 0 is the normal map, 1 satellite and 2 the traffic toggle. Each
        // click applies its choice and closes the popup.
        mapPopupWindow = new MapPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mapPopupWindow.setOnItemClickListener(new MapPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int mapType = mBaiduMap.getMapType();
                TextView text = (TextView) view;
                switch (position) {
                    case 0:
                        if (mapType != BaiduMap.MAP_TYPE_NORMAL) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        }
                        text.setTextColor(ContextCompat.getColor(MainUIActivity.this, android.R.color.secondary_text_light));
                        break;
                    case 1:
                        if (mapType != BaiduMap.MAP_TYPE_SATELLITE) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        }
                        text.setTextColor(ContextCompat.getColor(MainUIActivity.this, android.R.color.secondary_text_light));
                        break;
                    case 2:
                        // The negated flag goes to the map first and is then stored, so the map
                        // and showTraffic stay in step: false turns traffic on and leaves
                        // showTraffic true.
                        mBaiduMap.setTrafficEnabled(!showTraffic);
                        showTraffic = !showTraffic ? true : false;
                        if (showTraffic) {
                            text.setTextColor(ContextCompat.getColor(MainUIActivity.this, android.R.color.secondary_text_light));
                        } else {
                            text.setTextColor(ContextCompat.getColor(MainUIActivity.this, R.color.dark_blue));
                        }
                        break;
                }
                mapPopupWindow.dismiss();
            }
        });
        mapPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Binds to CollectDataService with BIND_AUTO_CREATE. collectDataService is set only later, in
     * onServiceConnected, so it stays null until the binding completes; onDestroy unbinds through
     * the same contactsConn.
     */
    private void initService() {
        contactsConn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                L.i(TAG, "--contactsConn onServiceDisconnected " + name);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                collectDataService = ((CollectDataService.MyBinder) service).getService();
                L.i(TAG, "--contactsConn onServiceConnected " + collectDataService);
            }
        };
        Intent binder = new Intent(this, CollectDataService.class);
        boolean flag = bindService(binder, contactsConn, Context.BIND_AUTO_CREATE);
        L.i(TAG, "--bindService " + flag);
    }

    /**
     * Collects an entry "machineNO,phone,balance" for each fare whose balance is not above 10, and
     * shows a dialog only if at least one exists. A balance of 8.5 gives an entry and 10.01 gives
     * none; because of the negated test, NaN also gives one.
     */
    protected void remindUser() {
        if (telFares == null || telFares.length < 1) {
            return;
        }
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < telFares.length; i++) {
            double f = telFares[i].getBalance();
            String phone = telFares[i].getPhone();
            if (!(f > 10)) { // 不高于10需要提示
                // Index i of telFares is matched to index i of machineNO, so both arrays have to
                // keep the order in which GetTelFareThread built the query.
                temp.add(machineNO.get(i) + "," + phone + "," + f);
            }
        }
        String[] items = new String[temp.size()];
        for (int j = 0; j < temp.size(); j++) {
            items[j] = temp.get(j);
        }
        if (items.length >= 1) {
            showDetailDaliog(items);
        }
    }

    /**
     * Rings, shows the alarm icon and loads the frame animation into it. Starting the animation is
     * posted to the icon's queue, so it runs on the UI thread after this method returns, and it is
     * skipped if already running.
     */
    private void alarmTipAnimPlay() {
        AlarmVoiceUtils.ring(this);
        iv_alarmTip.setVisibility(View.VISIBLE);
        iv_alarmTip.setImageResource(R.anim.frame_alarmtip);
        // 获取动画的Drawable对象,也就是我们的动画资源
        ad = (AnimationDrawable) iv_alarmTip.getDrawable();
        iv_alarmTip.post(new Runnable() {
            public void run() {
                // 开始播放动画
                if (!ad.isRunning()) {
                    ad.start();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: main");
        if (mMapView != null) {
            doOnstart();
        }
    }


    /**
     * Applies preferences on each start: keep-screen-on, the poll period and whether my-location
     * is shown. Then it redraws every car marker, attaches the map listeners and recenters on the
     * current car. If the info window was open, it is shown with loading text while a new address
     * lookup runs.
     */
    private void doOnstart() {
        if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        getPosPeroidTime = UtilsSharedPreferwnces.readIntInfo(this, Constant.SP_EDIT_KEY_OF_FREQ_ON);
        if (getPosPeroidTime == 0) {
            getPosPeroidTime = 15;
        }
        if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC)) {
            iv_centerMe.setVisibility(View.VISIBLE);
            mBaiduMap.setMyLocationEnabled(true);
        } else {
            iv_centerMe.setVisibility(View.GONE);
            mBaiduMap.setMyLocationEnabled(false);
        }

        // initOverlay removes and rebuilds all car markers, so a change to the monitored list made
        // on another screen shows after returning.
        initOverlay();

        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        if (glob.curCar != null) {
            animationToCurCarPos();
            if (isInfoWindowShow) {
                showInfoWindow(glob.curCar, getString(R.string.loading_address));
                addrThread = new AddressThread();
                addrThread.start();
            }
        }
    }

    /**
     * Resets point to the current car's position, so the next poll compares against the car picked
     * elsewhere; then the multi-car poll is started or stopped to match the list size.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: main");
        point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
        startGetListPosThread();
        super.onNewIntent(intent);
    }

    /**
     * The multi-car poll runs only for more than one monitored car. It is stopped by clearing
     * isGetMultPosThreadRun, which the loop checks before each round, and set again for a new poll.
     */
    private void startGetListPosThread() {
        if (glob.curCarList.size() > 1) {
            if (listPosThread == null) {
                isGetMultPosThreadRun = true;
                listPosThread = new GetCurListCarLastPostion15s();
                listPosThread.start();
            }
        } else {
            // The old thread sees the cleared flag only at its next loop check, after its 15 s
            // sleep.
            if (listPosThread != null) {
                isGetMultPosThreadRun = false;
                listPosThread = null;
            }
        }
    }

    /**
     * Only refreshes the address of an open window; a closed window is not reopened.
     */
    private void updateInfowindowMsg() {
        if (isInfoWindowShow) {
            new AddressThread().start();
        }
    }

    /**
     * Sets up the map view once: hides the scale, removes the map view's second child, hides zoom
     * controls and zooms to 16. It also adds the hidden panorama marker, inflates the panorama
     * window layout and creates the location client.
     */
    private void initMapOption() {

        mMapView = (MapView) findViewById(R.id.mv_bmapView);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        // Seeds the z-index counter from the zoom level at creation, cut to an int, before the
        // zoom is changed to 16.
        mZIndex = (int) mBaiduMap.getMapStatus().zoom;

        // 删除地图的第二个子View，并隐藏缩放控件
        mMapView.removeViewAt(1);
        mMapView.showZoomControls(false);

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);

        OverlayOptions oo = new MarkerOptions().position(new LatLng(0, 0))
                .anchor(0.5f, 0.5f)
                .icon(markFinding);
        panoramaMarker = (Marker) mBaiduMap.addOverlay(oo);
        panoramaMarker.setVisible(false);

        panoLayout = LayoutInflater.from(this).inflate(R.layout.pano_infowindow_view, null);
        panoView = (ImageView) panoLayout.findViewById(R.id.iv_panoView);
        desc = (TextView) panoLayout.findViewById(R.id.tv_desc);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        panoLayout.setLayoutParams(param);

        mLocClient = new LocationClient(getApplicationContext());
        setMyLocationOption();
    }

    /**
     * Path segments drawn for the current car; they add up until initSigleDialog removes them on a
     * car switch.
     */
    private List<Overlay> linesOverlay = new ArrayList<Overlay>();

    /**
     * Adds one segment from beforePoint to point, which the
     * MAINUIACTIVITY_THREAD_GET_NEWPOSITION_MSG sender sets just before. Segments accumulate in
     * linesOverlay until a car switch clears them. 0xAA00FF00 is semi-transparent green in ARGB.
     */
    protected void drawCarPathLine() {

        // 添加路线
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(beforePoint);
        points.add(point);
        OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xAA00FF00).points(points);
        Log.d("asd", "mBaiduMap: " + mBaiduMap);
        Log.d("asd", "ooPolyline: " + ooPolyline);
        Overlay ool = mBaiduMap.addOverlay(ooPolyline);
        linesOverlay.add(ool);

        // After the segment is drawn, the marker moves. The map follows the car only while the
        // view is visible and the follow preference is on.
        moveCurMarker();
        if (mMapView.isShown()) {
            if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_JK_TYPE)) {
                animationToCurCarPos();
            }
        }
    }

    /**
     * Finds the current car's marker through markerList and moves it, then builds a new icon from
     * car_icon: r0 while speed is not 0, s0 when stopped. It rotates the marker to 360 minus the
     * direction, so 30 gives 330. The current car has to be among the cars initOverlay drew, since
     * indexOf returns -1 otherwise.
     */
    private void moveCurMarker() {
        int posMarker = markerList.indexOf(glob.curCar.getCarID());
        Marker marker = mCurMarkerList.get(posMarker);
        marker.setPosition(new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng()));
        int direction = 360 - glob.curCar.getPosition().getDirection();
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_icon, null, false);
        ImageView iv_car = (ImageView) view.findViewById(R.id.iv_carSrc);

        TextView tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);

        if (glob.curCar.getSpeed() != 0) {
            iv_car.setImageResource(R.drawable.r0);
        } else {
            iv_car.setImageResource(R.drawable.s0);
        }

        turnToSouth(glob.curCar, tv_carNo, direction);

        BitmapDescriptor targetCar = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getBitmapFromView(view));
        marker.setIcon(targetCar);
        marker.setRotate(direction);
        Log.i("test", "--here>>" + "角度是" + direction);
    }


    @SuppressLint({"ResourceAsColor", "NewApi"})
    private void turnToSouth(Car car, TextView tv_carNo, int direction) {
        if (direction < 270 && direction > 90) {
            if (glob.user.getType() == Constant.USER_TYPE_TEAM) {
                tv_carNo.setRotation(180);
                Drawable drawable = getResources().getDrawable(R.drawable.bg_car_no_reversal);
                tv_carNo.setBackground(drawable);
                tv_carNo.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_carNo.setText(car.getCarNO());
            } else {
                tv_carNo.setVisibility(View.GONE);
            }
        } else {// 要正着写
            if (glob.user.getType() == Constant.USER_TYPE_TEAM) {
                tv_carNo.setRotation(0);
                tv_carNo.setText(car.getCarNO());
                Drawable drawable = getResources().getDrawable(R.drawable.bg_car_no);
                tv_carNo.setBackground(drawable);
            } else {
                tv_carNo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves every marker except the current car's to its position in glob.carMap and sets its
     * rotation. Icons are not rebuilt here; moveCurMarker handles the current car.
     */
    private void moveOtherMarker() {
        int id = glob.curCar.getCarID();
        for (Marker m : mCurMarkerList) {
            int cId = m.getExtraInfo().getInt("CarId");
            if (cId != id) {
                Car c = glob.carMap.get(cId);
                m.setPosition(new LatLng(c.getPosition().getLat(), c.getPosition().getLng()));
                m.setRotate(360 - c.getPosition().getDirection());
            }
        }
    }

    /**
     * Looks up the address off the main thread and hands it to the handler as
     * MAINUIACTIVITY_LANLON_TO_ADDRESS_RESULT. An empty result is replaced by the failure text.
     */
    class AddressThread extends Thread {

        @Override
        public void run() {
            // The position is read when the thread runs, so it reflects the latest poll rather
            // than the moment the thread was created. getLo and getLa are passed in that order, as
            // strings.
            Position p = glob.curCar.getPosition();
            String address = glob.tbitPt.getAddress(String.valueOf(p.getLo()), String.valueOf(p.getLa()));
            Message msg = Message.obtain();
            msg.what = Constant.MAINUIACTIVITY_LANLON_TO_ADDRESS_RESULT;
            Bundle b = new Bundle();
            if (TextUtils.isEmpty(address)) {
                address = getString(R.string.latlonToAddressFail);
            }
            b.putString("addressName", address);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Closes any open car window, then inflates car_info with the car number and the text from
     * getCarInfoStr. The window is placed 47 pixels above the car's point, and clicking it closes
     * it.
     */
    protected void showInfoWindow(Car c, String addrs) {
        if (isInfoWindowShow) {
            mBaiduMap.hideInfoWindow();
            isInfoWindowShow = false;
        }
        double latitude = c.getPosition().getLat();
        double longitude = c.getPosition().getLng();
        // view, tv_desc and tv_carNo are fields that are overwritten on each call, so they always
        // refer to the most recent car window.
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_info, null, false);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_carNo = (TextView) view.findViewById(R.id.tv_name);
        LatLng pt = new LatLng(latitude, longitude);
        tv_carNo.setText(c.getCarNO());
        String addDes = getCarInfoStr(c, addrs);
        tv_desc.setText(addDes);

        // Create InfoWindow.
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
                isInfoWindowShow = false;
            }
        };
        //  pt 经纬度 yOffset Y轴偏移量
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), pt, -47, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
        isInfoWindowShow = true;
    }


    /**
     * Replaces whatever window is open with the panorama window at pt and inflates the layout
     * again if it is missing. A click opens PanoramaActivity at the panorama marker's position
     * when the last query found a street panorama, otherwise it shows a toast.
     */
    private void showPanoInfowindow(LatLng pt) {
        mBaiduMap.hideInfoWindow();
        if (panoLayout == null) {
            L.i(TAG, "--panoLayout 为空，重新创建");
            panoLayout = LayoutInflater.from(this).inflate(R.layout.pano_infowindow_view, null);
            panoView = (ImageView) panoLayout.findViewById(R.id.iv_panoView);
            desc = (TextView) panoLayout.findViewById(R.id.tv_desc);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            panoLayout.setLayoutParams(param);
        }
        // This local mInfoWindow hides the field, so the field keeps pointing at the last car
        // window.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(panoLayout),
                pt, -47, new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                if (data.hasStreetPano()) {
                    Intent intent = new Intent(MainUIActivity.this, PanoramaActivity.class);
                    intent.putExtra("lat", panoramaMarker.getPosition().latitude);
                    intent.putExtra("lon", panoramaMarker.getPosition().longitude);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(MainUIActivity.this, getString(R.string.main_pano_no_view));
                }
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private View view;
    private TextView tv_desc, tv_carNo;

    /**
     * Builds the window text line by line: GPS time or the unknown text, status names, battery,
     * then speed while moving or stop duration when stopped, location type and address. Lines
     * start with a newline, and paired items on one line are split by tab and space runs.
     */
    private String getCarInfoStr(Car c, String addrs) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n" + getString(R.string.loc_gpstime));
        String tempStr = c.getPosition().getGpstime();
        if (tempStr == null) {
            tempStr = getString(R.string.unkown_info);
        }
        sb.append(tempStr);

        sb.append("\n" + getString(R.string.car_status_desc));
        // Parts after the first ':' are indices into Constant.CAR_STATUS, joined by commas.
        // "x:2:5" gives CAR_STATUS[2],CAR_STATUS[5]; a part that fails to parse or is out of range
        // adds nothing, but its comma is still added.
        if (c.getPosition().getScode().split(":").length > 1) {
            StringBuilder bb = new StringBuilder("");
            String[] scodes = c.getPosition().getScode().split(":");
            for (int i = 1; i < scodes.length; i++) {
                try {
                    bb.append(Constant.CAR_STATUS[Integer.valueOf(scodes[i])]);
                } catch (Exception e) {
                    e.printStackTrace();
                    bb.append("");
                }
                if (i != scodes.length - 1) {
                    bb.append(",");
                }
            }
            sb.append(bb.toString());
        }

        if (c.getPosition().getStrGGPV() != null
                && !TextUtils.isEmpty(c.getPosition().getStrGGPV())) {
            sb.append("\t \t \t \t" + getString(R.string.dev_battery_status_desc));
            // The third character of strGGPV is the battery digit, so the string needs at least
            // three characters. '0' prints "0%", and any other digit gets "0%" after it, so '7'
            // prints "70%".
            char battery = c.getPosition().getStrGGPV().charAt(2);
            if (battery == '0') {
                sb.append(battery + "%");
            } else {
                sb.append(battery + "0%");
            }
        }

        // 行驶中显示速度，静止时显示停留时长
        Integer speed = c.getPosition().getSpeed();
        if (speed > 0) {
            sb.append("\n" + getString(R.string.car_speed));
            sb.append(speed + "km/h");
        } else {
            sb.append("\n" + getString(R.string.car_stop_time));
            sb.append(DateUtils.getTimeDiff(Long.valueOf(c.getPosition().getStopTime())));
        }

        sb.append("\t \t \t \t" + getString(R.string.loc_type));
        try {
            // getPointed indexes Constant.POINTED; an index outside the array falls back to the
            // literal unknown text.
            sb.append(Constant.POINTED[c.getPosition().getPointed()]);
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("未知");
        }

        sb.append("\n" + getString(R.string.car_addr) + addrs);

        return sb.toString();
    }

    /**
     * Raises the current car's marker to the next z-index, so it draws above the others, and
     * animates the map center to the car. A car without a position gets the offline toast, and
     * direction is left unchanged.
     */
    private void animationToCurCarPos() {
        if (glob.curCar.getPosition() != null) {
            double lat = glob.curCar.getPosition().getLat();
            double lng = glob.curCar.getPosition().getLng();
            direction = 360 - glob.curCar.getPosition().getDirection();
            LatLng ll = new LatLng(lat, lng);
            for (Marker marker : mCurMarkerList) {
                int flag = marker.getExtraInfo().getInt("CarId");
                if (glob.curCar.getCarID() == flag) {
                    marker.setZIndex(mZIndex++);
                    break;
                }
            }
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        } else {
            Toast.makeText(this, R.string.device_online_off_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Markers in the order initOverlay added them, parallel to markerList and to glob.curCarList
     * at the time they were built.
     */
    private List<Marker> mCurMarkerList = new ArrayList<Marker>();

    /**
     * Removes every car marker, then adds one for each car in glob.curCarList, in list order.
     * Index i of markerList, mCurMarkerList and glob.curCarList therefore names the same car,
     * which onMarkerClick relies on. Each marker stores CarId and Index in its extra bundle.
     */
    private void initOverlay() {

        for (Marker m : mCurMarkerList) {
            m.remove();
        }
        markerList.clear();
        mCurMarkerList.clear();
        OverlayOptions oo;

        // One view is inflated and reused for every car; fromView takes the icon from it at the
        // moment each marker is built, so later edits do not reach earlier markers.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_icon, null, false);

        for (Car c : glob.curCarList) {
            int direction = 360 - c.getPosition().getDirection();
            ImageView iv_car = (ImageView) view.findViewById(R.id.iv_carSrc);
            TextView tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);

            // Only an online car with speed above 0 gets the moving icon r0; offline cars always
            // get s0.
            if (c.isOnline()) {
                if (c.getPosition().getSpeed() > 0) {
                    iv_car.setImageResource(R.drawable.r0);
                    Log.i("TAG", "--speed" + c.getPosition().getSpeed());
                } else {
                    Log.i("TAG", "--speed jingzhi" + c.getPosition().getSpeed());
                    iv_car.setImageResource(R.drawable.s0);
                }
            } else {
                iv_car.setImageResource(R.drawable.s0);
            }

            turnToSouth(c, tv_carNo, direction);

            double lat = c.getPosition().getLat();
            double lng = c.getPosition().getLng();
            LatLng ll = new LatLng(lat, lng);
            oo = new MarkerOptions().position(ll).anchor(0.5f, 0.5f)
                    .rotate(direction)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .zIndex(9).draggable(true).zIndex(++mZIndex);
            Marker markerId = (Marker) mBaiduMap.addOverlay(oo);
            Bundle bundle = new Bundle();//存放数据
            bundle.putInt("CarId", c.getCarID());
            bundle.putInt("Index", markerId.getZIndex());
            markerId.setExtraInfo(bundle);

            markerList.add(c.getCarID());
            mCurMarkerList.add(markerId);

            Log.i("test", "--here-->>" + markerId.getZIndex());
        }
    }

    /**
     * Requests GPS fixes in bd09ll coordinates every 1000 ms and sets follow mode for the
     * my-location layer. The listener stops the client after the first usable fix, so each request
     * yields one fix.
     */
    private void setMyLocationOption() {
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000); // 定位的间隔时间ms
        mLocClient.setLocOption(option);
    }

    /**
     * Each fix is sent either to navigation or to the my-location marker, depending on isNaviLoc.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i(TAG, "onReceiveLocation: " + location);
            if (location == null || mMapView == null) {
                return;
            }

            // 防止定位异常，给出提示
            if ((int) (location.getLatitude() * 1E6) == 0
                    && (int) (location.getLongitude() * 1E6) == 0) {
                ToastUtils.showToast(MainUIActivity.this, "定位异常，请确认GPS及定位权限打开后再重试。");
            } else {
                // Stopping here turns the 1000 ms scan into a single fix per requestShowMyLocation
                // call.
                mLocClient.stop();
                mDiretion = location.getDerect();
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                if (isNaviLoc) {
                    onGetNaviGationData(ll);
                } else {
                    showCustomerMarker(R.drawable.icon_gcodin, ll, location.getRadius());
                }
            }
        }
    }

    /**
     * Binds every control to this activity's onClick. The current-car button is hidden for a
     * personal user with fewer than two cars, and car selection is shown only when there is more
     * than one car.
     */
    private void initView() {
        ll_sf = (LinearLayout) findViewById(R.id.ll_menu_sf);
        ll_pos = (LinearLayout) findViewById(R.id.ll_menu_pos);
        ll_history = (LinearLayout) findViewById(R.id.ll_menu_history);
        ll_alarm = (LinearLayout) findViewById(R.id.ll_menu_alarm);
        iv_centerCar = (ImageView) findViewById(R.id.iv_centerCar);
        ll_selCar = (LinearLayout) findViewById(R.id.ll_menu_SelCar);

        iv_centerMe = (ImageView) findViewById(R.id.iv_centerMe);

        iv_mapType = (ImageView) findViewById(R.id.iv_mapType);
        iv_panorama = (ImageView) findViewById(R.id.iv_panorama);
        iv_title_menu = (ImageView) findViewById(R.id.iv_title_menu);
        tv_title = (TextView) findViewById(R.id.tv_title_desc);
        iv_alarmTip = (ImageView) findViewById(R.id.iv_alarmsTipsOn);
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);

        ll_menu = (LinearLayout) findViewById(R.id.ll_botomm_menu);
        rl_rigtht_menu = (RelativeLayout) findViewById(R.id.rl_right_menu);

        iv_showScalMenu = (ImageView) findViewById(R.id.iv_menu_showScal);
        iv_showCurCar = (ImageView) findViewById(R.id.iv_showCurCar);

        if (glob.user.getType() == Constant.USER_TYPE_PERSION && glob.carMap.size() < 2) {
            iv_showCurCar.setVisibility(View.GONE);
        }
        if (glob.carMap.size() > 1) {
            ll_selCar.setVisibility(View.VISIBLE);
        }
        ll_alarm.setOnClickListener(this);
        ll_pos.setOnClickListener(this);
        ll_sf.setOnClickListener(this);
        ll_history.setOnClickListener(this);

        iv_centerCar.setOnClickListener(this);
        iv_centerMe.setOnClickListener(this);
        iv_mapType.setOnClickListener(this);
        iv_panorama.setOnClickListener(this);
        ll_selCar.setOnClickListener(this);
        iv_title_menu.setOnClickListener(this);
        iv_alarmTip.setOnClickListener(this);
        iv_navigation.setOnClickListener(this);

        iv_showCurCar.setOnClickListener(this);
        iv_showScalMenu.setOnClickListener(this);
    }

    private void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Returns false at the first car whose isServiceStatus is false and true when all are true. An
     * empty carMap also gives true, since the flag starts as true. init then sends personal users
     * back to login.
     */
    private boolean isStopServiceAll() {

        Set<Integer> key = glob.carMap.keySet();
        boolean flag = true;
        for (Iterator<Integer> it = key.iterator(); it.hasNext(); ) {
            flag = glob.carMap.get(it.next()).isServiceStatus();
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Sizes the three dialog arrays to carMap but fills them only when there are at least two
     * cars, walking carNOIdMap's key order. j indexes arrays sized by carMap, so carNOIdMap must
     * not hold more entries than carMap.
     */
    private void initDialogDeviceList() {
        int deviceSize = glob.carMap.size();
        carItems = new String[deviceSize];
        boos = new boolean[deviceSize];
        carStats = new boolean[deviceSize];
        if (carItems.length > 1) {
            Set<String> set = glob.carNOIdMap.keySet();
            Iterator<String> carNos = set.iterator();
            int j = 0;
            while (carNos.hasNext()) {
                String carNo = carNos.next();
                carItems[j] = carNo;
                boolean isStopServe = glob.carMap.get(glob.carNOIdMap.get(carNo)).isServiceStatus();
                carStats[j] = isStopServe;
                boos[j] = false;
                j++;
            }
        }
    }

    /**
     * Routes each view ID from initView to its action; unknown IDs do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mapType:
                handlerMapPopWindow();
                break;
            case R.id.iv_centerMe:
                requestShowMyLocation();
                break;
            case R.id.iv_menu_showScal:
                menuOption();
                break;
            case R.id.iv_navigation:
                startNavigation();
                break;
            case R.id.iv_showCurCar:
                showBottomSheetMonitorCars();
                break;
            case R.id.iv_title_menu:
                openMenu();
                break;
            case R.id.iv_centerCar:
                animationToCurCarPos();
                break;
            case R.id.iv_panorama:
                handlePanorama();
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
            default:
                break;
        }
    }

    /**
     * Toggles the popup: a second tap on the map type button closes it, otherwise it drops down 16
     * pixels right of and below the button.
     */
    private void handlerMapPopWindow() {
        if (mapPopupWindow.isShowing()) {
            mapPopupWindow.dismiss();
        } else {
            mapPopupWindow.showAsDropDown(iv_mapType, 16, 16);
        }
    }

    /**
     * Flips panorama mode, closes any window and shows or hides the panorama marker. The marker
     * moves to the center only on the next map-status change.
     */
    private void handlePanorama() {
        panoramaOn = !panoramaOn;
        mBaiduMap.hideInfoWindow();

        String toastMsg;
        if (panoramaOn) {
            toastMsg = getString(R.string.main_pano_mode_on);
        } else {
            toastMsg = getString(R.string.main_pano_mode_off);
        }
        ToastUtils.showToast(this, toastMsg);

        if (panoramaOn) {
            iv_panorama.setImageResource(R.drawable.ic_panorama_open);
            panoramaMarker.setVisible(true);
        } else {
            iv_panorama.setImageResource(R.drawable.ic_panorama_close);
            panoramaMarker.setVisible(false);
        }
    }

    /**
     * Ignored while AnimationUtil reports a running animation, so a second tap cannot start an
     * opposite slide midway. The menu key in onKeyDown does the same.
     */
    private void menuOption() {
        if (!AnimationUtil.isRunningAnimation) {
            if (isMenuShow) {
                AnimationUtil.translateAnimationOut(ll_menu, 100);
                AnimationUtil.translateAnimationOutTop(rl_rigtht_menu, 100);
                iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal_press);
                isMenuShow = false;
            } else {
                AnimationUtil.translateAnimationIn(ll_menu);
                AnimationUtil.translateAnimationInTop(rl_rigtht_menu);
                iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal);
                isMenuShow = true;
            }
        }
    }

    /**
     * Rebuilds the single-choice popup with a fresh car list each time before showing it.
     */
    private void showCurCarList() {
        initSigleDialog();
        mSingleChoicePopWindow.show(true);
    }

    /**
     * Lists the monitored cars in a bottom sheet, with the current car found by car number and
     * preselected. Confirming makes the chosen row current, recenters on it and, for personal
     * users, checks the driver phone. It neither removes the path lines nor saves the choice.
     */
    private void showBottomSheetMonitorCars() {
        final SingleChoiceSheetDialog bsd = new SingleChoiceSheetDialog();
        ArrayList<String> data = new ArrayList<>();
        int hostPos = 0;
        int i = 0;
        for (Car c : glob.curCarList) {
            data.add(c.getCarNO());
            if (c.getCarNO().equals(glob.curCar.getCarNO())) {
                hostPos = i;
            }
            i++;
        }
        bsd.setTitle(getString(R.string.main_car_list_select));
        bsd.setDatas(data);
        bsd.setCheckedIndex(hostPos);
        bsd.setonPositiveListener(new SingleChoiceSheetDialog.onPositiveListener() {
            @Override
            public void positiveClick(int pos) {
                bsd.dismiss();
                // pos is a row index built from glob.curCarList in the same order, so the list
                // must not change while the sheet is open.
                glob.curCar = glob.curCarList.get(pos);
                point = new LatLng(glob.curCar.getPosition().getLat(),
                        glob.curCar.getPosition().getLng());
                tv_title.setText(glob.curCar.getCarNO());
                animationToCurCarPos();
                if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
                    new GetDriverInfoThread().start();
                }
            }
        });
        bsd.setonNegativeListener(new SingleChoiceSheetDialog.onNegativeListener() {
            @Override
            public void negativeClick() {
                bsd.dismiss();
            }
        });
        bsd.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds the popup from glob.curCarList with the current car preselected. OK switches the
     * current car, removes all path segments (they belong to the old car), recenters and saves the
     * car ID as a string under SP_EDIT_CARID.
     */
    private void initSigleDialog() {
        mSingleDataList = new ArrayList<String>();
        int hostPos = 0;
        int i = 0;
        for (Car c : glob.curCarList) {
            mSingleDataList.add(c.getCarNO());
            if (c.getCarNO().equals(glob.curCar.getCarNO())) {
                hostPos = i;
            }
            i++;
        }
        mSingleChoicePopWindow = new SingleChoicePopWindow(MainUIActivity.this,
                findViewById(R.id.ll_root), mSingleDataList);
        mSingleChoicePopWindow.setTitle(getString(R.string.main_car_list_select));
        mSingleChoicePopWindow.setSelectItem(hostPos);
        mSingleChoicePopWindow.setOnOKButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selItem = mSingleChoicePopWindow.getSelectItem();
                glob.curCar = glob.curCarList.get(selItem);
                point = new LatLng(glob.curCar.getPosition().getLat(),
                        glob.curCar.getPosition().getLng());
                tv_title.setText(glob.curCar.getCarNO());
                for (Overlay overlay : linesOverlay) {
                    overlay.remove();
                }
                linesOverlay.clear();
                animationToCurCarPos();
                //选中车切换保存当前车id到sp
                UtilsSharedPreferwnces.saveString2file(MainUIActivity.this,
                        Constant.SP_EDIT_CARID, String.valueOf(glob.curCar.getCarID()));
            }
        });
    }

    /**
     * Set by startNavigation and cleared in onGetNaviGationData; it tells the location listener
     * that the next fix is the start point of a route.
     */
    private boolean isNaviLoc;

    private void startNavigation() {
        isNaviLoc = true;
        requestShowMyLocation();
    }

    /**
     * Uses the phone's fix as start and the current car as end, and hands off to the installed
     * Baidu Map app with web navigation turned off. If that app is missing or cannot navigate, the
     * missing-app dialog is shown. finish(this) is called in every case.
     */
    public void onGetNaviGationData(LatLng ll) {
        isNaviLoc = false;
        LatLng startPos = ll;
        LatLng endPos = new LatLng(glob.curCar.getPosition().getLat(),
                glob.curCar.getPosition().getLng());
        L.d("onGetNaviGationData" + ll.latitude + "::::" + ll.longitude);

        NaviParaOption para = new NaviParaOption();
        para.startPoint(startPos);
        para.startName(getString(R.string.main_nav_position_me));
        para.endPoint(endPos);
        para.endName(getString(R.string.main_nav_position_car));
        try {
            // 不使用web方式使用手机百度地图
            BaiduMapNavigation.setSupportWebNavi(false);
            BaiduMapNavigation.openBaiduMapNavi(para, getApplicationContext());
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showNoMapAlarm();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showNoMapAlarm();
        }
        BaiduMapNavigation.finish(this);
    }

    /**
     * Creates the dialog once and reuses it, and shows it only while it is not already visible.
     */
    private void showNoMapAlarm() {
        if (noBDMapDialog == null) {
            noBDMapDialog = new TextDialog();
            noBDMapDialog.setTitle(getString(R.string.driver_info_dialog_tip));
            noBDMapDialog.setText("检测到您的手机未安装百度地图APP，使用导航功能，需先下载并安装最新版本百度地图APP");
            noBDMapDialog.setPositiveText(getString(R.string.ok));
            noBDMapDialog.setOnConfirmListener(new TextDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    noBDMapDialog.dismissAllowingStateLoss();
                }
            });
        }
        if (noBDMapDialog != null && !noBDMapDialog.isVisible()) {
            noBDMapDialog.show(getSupportFragmentManager(), null);

        }
    }

    /**
     * The stop is posted to the icon's queue like the start in alarmTipAnimPlay. The icon is
     * hidden at once, and the alarm list opens with TBITrealTimeAlarm set to true.
     */
    private void displayAlarmInfo() {
        iv_alarmTip.post(new Runnable() {
            @Override
            public void run() {
                if (ad.isRunning()) {
                    ad.stop();
                }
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

    /**
     * Personal users pick cars in the multi-choice dialog and team users on TeamCarListActivity;
     * other user types get nothing.
     */
    private void showCarList() {
        if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
            showMultiChoiceDialog();
        } else if (glob.user.getType() == Constant.USER_TYPE_TEAM) {
            startActivity(new Intent(this, TeamCarListActivity.class));
        }
    }

    private void openMenu() {
        startActivity(new Intent(MainUIActivity.this, MenuActivity.class));
    }

    private void queryHistoryPath() {
        startActivity(new Intent(this, HistoryActivity.class));
    }

    /**
     * Sends the command on a worker thread and shows the result on the UI thread. A null reply
     * means success and gets the success text; any non-null reply is shown as the error. start_CF
     * and getCurPostionNow follow the same rule.
     */
    private void startSF_CF() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String desc = glob.tbitPt.C_SF();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (desc == null) {
                            Toast.makeText(MainUIActivity.this,
                                    R.string.carMain_SFSuccess, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(MainUIActivity.this, desc,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    private void start_CF() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String desc = glob.tbitPt.C_CF();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (desc == null) {
                            Toast.makeText(MainUIActivity.this,
                                    R.string.carMain_CFSuccess, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(MainUIActivity.this, desc,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    private void getCurPostionNow() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String desc = glob.tbitPt.C_getPos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (desc != null) {
                            Toast.makeText(MainUIActivity.this, desc,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MainUIActivity.this,
                                    R.string.carMain_posNowSuccess,
                                    Toast.LENGTH_LONG).show();
                        }
                        // Recenters after the toast whatever the result, using the position the
                        // car already has.
                        animationToCurCarPos();
                    }
                });
            }
        }.start();
    }

    /**
     * Anything that is not the normal map becomes normal, so satellite switches back.
     */
    private void switchMapType() {
        int mapType = mBaiduMap.getMapType();
        if (BaiduMap.MAP_TYPE_NORMAL == mapType) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Starts the client and asks for a fix; the request's return code is only logged. The fix
     * arrives in MyLocationListenner, which stops the client again.
     */
    private void requestShowMyLocation() {
        if (mLocClient == null) {
            ToastUtils.showToast(this, getString(R.string.main_nav_open_location));
        } else {
            mLocClient.start();
            int i = mLocClient.requestLocation();
            Log.i(TAG, "requestShowMyLocation: " + i);
        }
    }

    /**
     * With no point given it falls back to the car's position and heading; with a fix it uses the
     * fix and the heading stored from it. radius becomes the accuracy circle.
     */
    private void showCustomerMarker(int carIcon, LatLng l, float radius) {
        LatLng ll;
        if (l == null) {
            double lat = glob.curCar.getPosition().getLat();
            double lng = glob.curCar.getPosition().getLng();
            mDiretion = 360 - glob.curCar.getPosition().getDirection();
            ll = new LatLng(lat, lng);
        } else {
            ll = l;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(radius).direction(mDiretion).latitude(ll.latitude)
                .longitude(ll.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        showMapStatusAnimate(carIcon, ll);
    }

    /**
     * Sets the center at once and then animates to the same point, and turns on the my-location
     * layer in follow mode with direction and no custom icon.
     */
    private void showMapStatusAnimate(int carIcon, LatLng ll) {
        // 设置当前地图中心
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(ll).build()));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 82 is KeyEvent.KEYCODE_MENU; the key toggles the menus like the scale button and is
        // always consumed, even while an animation blocks the toggle.
        if (keyCode == 82) {
            if (!AnimationUtil.isRunningAnimation) {
                if (isMenuShow) {
                    AnimationUtil.translateAnimationOut(ll_menu, 100);
                    AnimationUtil.translateAnimationOutTop(rl_rigtht_menu, 100);
                    iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal_press);
                    isMenuShow = false;
                } else {
                    AnimationUtil.translateAnimationIn(ll_menu);
                    AnimationUtil.translateAnimationInTop(rl_rigtht_menu);
                    iv_showScalMenu.setImageResource(R.drawable.ic_menu_scal);
                    isMenuShow = true;
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unbinds the service, clears isThreadRun so loops and the handler stop, unregisters the
     * receiver and stops location. Then it destroys the map and nulls mMapView, so later callbacks
     * that test it return early.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: main");
        unbindService(contactsConn);
        isThreadRun = false;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommonBroadcastReceiver);
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Like onStart, the map work waits until init has created the map view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: main");
        if (mMapView != null) {
            doOnResume();
        }
    }

    /**
     * Skipped after a login redirect. With at least one monitored car it shows that car's number
     * as title, and for personal users it checks whether a driver phone is set; then it resumes
     * the map view.
     */
    private void doOnResume() {
        if (needResume) {
            if (glob.curCarList.size() > 0) {
                setTitle(glob.curCar.getCarNO());
                if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
                    new GetDriverInfoThread().start();
                }
            }
            mMapView.onResume();

        }
    }

    /**
     * Runs the start and resume work once after init, in that order, because onStart and onResume
     * may have seen a null map view.
     */
    @Override
    protected void doAfterInit() {
        doOnstart();
        doOnResume();
    }

    /**
     * Sets up the push SDK with a 5 s heartbeat, the receiver, the handler, views, popup, map and
     * service, in that order, because later steps use what earlier ones create. A personal user
     * whose every car fails the service check goes back to login before any thread starts.
     * Otherwise it starts the polling and one-shot threads and saves the current car as the
     * selected one.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        Log.i(TAG, "init: main");
        setContentView(R.layout.activity_main_ui);
        // SDK初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        PushManager.getInstance().setHeartbeatInterval(this.getApplicationContext(), 5);

        LocalBroadcastManager.getInstance(this).registerReceiver(mCommonBroadcastReceiver, makeIntentFilter());
        isThreadRun = true;
        // Created before any thread starts, since every worker posts its results to mHandler.
        mHandler = new MyHandler(this);
        initView();
        initPopupWindow();
        initMapOption();
        initService();
        if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
            if (isStopServiceAll()) {
                Toast.makeText(this, R.string.please_select_other_car,
                        Toast.LENGTH_LONG).show();
                needResume = false;
                startActivity(new Intent(MainUIActivity.this, LoginActivity.class));
                finish();
                return;
            }
            // For several cars, the current car stays in curCarList until the multi-choice dialog
            // decides the monitored set. A single car is located immediately instead.
            if (glob.carMap.size() > 1) {
                // point must be set before the poll thread starts so the first comparison has a
                // reference.
                point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
                initDialogDeviceList();
                showMultiChoiceDialog();
            } else {
                getCurPostionNow();
                L.d(glob.curCar.toString());
                point = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
            }
            // 获取个人名下车辆信息
            new Thread(new GetCarsInfoForPerson()).start();
        } else if (glob.user.getType() == Constant.USER_TYPE_TEAM) {
            // 车队
            point = new LatLng(glob.curCar.getPosition().getLat(),
                    glob.curCar.getPosition().getLng());
        }
        // Only a notice; polling starts anyway and skips rounds while the car stays offline.
        if (!glob.curCar.isOnline()) {
            Toast.makeText(this, R.string.carMain_carOffLineTips,
                    Toast.LENGTH_SHORT).show();
        }

        new GetTerminalMsgThread().start();
        new GetCarsOnlineThread().start();
        new getCurCarLastPostionPer15().start();
        new GetHistoryAlarmListThread().start();
        // 启动广告版本号检测下载线程
        new DownloadAdTask().execute();
        // 获取活动
        new Thread(new getTbitActivitiesRunnable()).start();
        // 推送相关
        new PostClientIdThread().start();

        Log.i(TAG, "init: " + glob.curCar.getCarID());
        //第一次进入的车，让其成为被选中的车
        UtilsSharedPreferwnces.saveString2file(this, Constant.SP_EDIT_CARID,
                String.valueOf(glob.curCar.getCarID()));
    }

    /**
     * 活动相关类
     */
    class getTbitActivitiesRunnable implements Runnable {

        /**
         * Runs once when the screen starts. glob.mActivities is replaced only by a non-empty
         * result, so a failed or empty fetch keeps the old list.
         */
        @Override
        public void run() {
            if (isThreadRun && NetUtils.isConnected(MainUIActivity.this)) {
                TbitActivity[] array = glob.tbitPt.getTbitActivities();
                if (array != null && array.length > 0) {
                    glob.mActivities.clear();
                    for (int i = 0; i < array.length; i++) {
                        glob.mActivities.add(array[i]);
                    }
                }
            }
        }
    }

    /**
     * Fetches a 100x60 panorama thumbnail and posts it as MAINUIACTIVITY_LOAD_PANOVIEW_OK with its
     * coordinates. The URL takes longitude first. On IOException nothing is posted and the
     * loading image stays.
     */
    class LoadImageThread extends Thread {
        double lat, lon;

        /**
         * Stores the map center at the time of the query, so the result is shown where it was
         * asked for even if the map has moved since.
         */
        public LoadImageThread(double lat, double lon) {
            L.i(TAG, "--LoadImageThread 加载图片");
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public void run() {
            super.run();
            String url = "http://api.map.baidu.com/panorama/v2?ak=YOUR_BAIDU_MAP_AK"
                    + "&width=100&height=60&location=" + lon + "," + lat
                    + "&fov=180&mcode=YOUR_BAIDU_MCODE;com.norrerix.tbituser";
            L.i(TAG, "--LoadImageThread location" + lon + "," + lat);
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                InputStream inputStream = conn.getInputStream();
                // decodeStream returns null for data it cannot decode, and that null is still
                // posted.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                L.i(TAG, "----LoadImageThread bitmap=" + bitmap + " inputStream=" + inputStream.toString());
                Message msg = new Message();
                msg.obj = bitmap;
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", lat);
                bundle.putDouble("lon", lon);
                msg.setData(bundle);
                msg.what = Constant.MAINUIACTIVITY_LOAD_PANOVIEW_OK;
                mHandler.sendMessage(msg);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the server's loading-page ad ID with the ad stored as JSON. A different ID, no
     * stored ad or unparsable JSON stores the new ad and downloads its image. A null server reply
     * stores an empty string.
     */
    class DownloadAdTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ADBean newAd = glob.tbitPt.getAdVersion();
            String s = UtilsSharedPreferwnces.readStringInfo(MainUIActivity.this,
                    Constant.SP_EDIT_KEY_OF_SPLASH_AD, "");
            ADBean oldBean = null;
            try {
                // A parse failure is swallowed and leaves oldBean null, which counts as a new ad
                // below.
                oldBean = JSON.parseObject(s, ADBean.class);
            } catch (Exception e) {
            }
            if (newAd != null) {
                if (oldBean == null || oldBean.getLoadingPageAdId() != newAd.getLoadingPageAdId()) {
                    // 保存新广告
                    String jsonStr = JSON.toJSONString(newAd);
                    UtilsSharedPreferwnces.saveString2file(MainUIActivity.this,
                            Constant.SP_EDIT_KEY_OF_SPLASH_AD, jsonStr);
                    glob.tbitPt.downLoadAd(newAd.getImageURL(), newAd.getLoadingPageAdId());
                }
            } else {
                UtilsSharedPreferwnces.saveString2file(MainUIActivity.this,
                        Constant.SP_EDIT_KEY_OF_SPLASH_AD, "");
            }
            return null;
        }
    }

    /**
     * Posts SET_DRIVER_PHONE when the driver phone is empty or the literal "******"; a null reply
     * posts nothing.
     */
    class GetDriverInfoThread extends Thread {
        @Override
        public void run() {
            Log.i(TAG, "run: GetDriverInfoThread");
            CarAllInfo carAllInfo = glob.tbitPt.getCarAllInfo();
            if (carAllInfo != null) {
                if (TextUtils.isEmpty(carAllInfo.getDriverTel())
                        || carAllInfo.getDriverTel().equals("******")) {
                    mHandler.sendEmptyMessage(SET_DRIVER_PHONE);
                }
            }
        }
    }

    /**
     * @description : 获取当前登录 用户名下的所有可监控车辆
     */
    class GetCarsInfoForPerson implements Runnable {

        /**
         * First link of the fare chain: success posts MAINUIACTIVITY_GET_SIMNO_OK, the handler
         * starts GetTelFareThread, and its result leads to remindUser.
         */
        @Override
        public void run() {
            boolean flag = glob.tbitPt.getMyCarInfo();
            if (flag) {
                Message msg = Message.obtain();
                msg.what = Constant.MAINUIACTIVITY_GET_SIMNO_OK;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only SIM numbers starting with one of Constant.mobileNumSegment are queried, as one
     * comma-joined string. machineNO is filled in that same order for remindUser. A non-empty
     * result is reported with MAINUIACTIVITY_GET_TELFARE_OK.
     */
    class GetTelFareThread implements Runnable {
        @Override
        public void run() {
            // 获取号码
            L.i("--获取话费线程启动" + glob.cars.size());
            if (glob.cars == null || glob.cars.size() == 0) {
                return;
            }
            machineNO = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < glob.cars.size(); i++) {
                for (int j = 0; j < Constant.mobileNumSegment.length; j++) {
                    // Two matching SIMs build "first,second". The comma is added after every match
                    // except one from the last car in glob.cars.
                    if (glob.cars.get(i).getSimNO().toString().startsWith(Constant.mobileNumSegment[j])) {
                        L.i("--car" + glob.cars.get(i).toString());
                        builder.append(glob.cars.get(i).getSimNO());
                        machineNO.add(glob.cars.get(i).getMachineNO());
                        if (i != glob.cars.size() - 1) {
                            builder.append(",");
                        }
                    }
                }
            }
            L.i("--builder--" + builder.toString());
            // telFares is replaced even when the reply is null or empty; only a non-empty reply
            // triggers remindUser.
            telFares = glob.tbitPt.getTelFare(builder.toString());
            if (telFares != null && telFares.length > 0) {
                Message msg = Message.obtain();
                msg.what = Constant.MAINUIACTIVITY_GET_TELFARE_OK;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs once; it posts the OK code when the list was fetched and the EMPTY code otherwise.
     */
    class GetHistoryAlarmListThread extends Thread {
        public void run() {
            Message msg = new Message();
            boolean isOk = glob.tbitPt.getHistoryAlarmList();
            if (isOk) {
                msg.what = Constant.MAINUIACTIVITY_GET_HISTORY_ALARM_LIST_OK;
            } else {
                msg.what = Constant.MAINUIACTIVITY_GET_HISTORY_ALARM_LIST_EMPTY;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Binds push for personal users only. The client ID comes from glob.clientId or, if that is
     * empty, from the token saved in preferences, which is copied into glob.clientId first. With
     * neither, nothing is sent.
     */
    class PostClientIdThread extends Thread {
        @Override
        public void run() {
            // 仅车主用户绑定推送
            if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
                if (glob.clientId != null && !TextUtils.isEmpty(glob.clientId)) {
                    glob.tbitPt.setAppPushBundMsg();
                } else {
                    String token = UtilsSharedPreferwnces.readStringInfo(MainUIActivity.this, Constant.SP_EDIT_KEY_OF_PUSH_TOKEN);
                    if (token != null && !TextUtils.isEmpty(token)) {
                        glob.clientId = token;
                        glob.tbitPt.setAppPushBundMsg();
                    }
                }
            }
        }
    }

    /**
     * Every 15 s, fetches terminal messages. A non-null result rings and is toasted through
     * MAINUIACTIVITY_THREAD_GET_TERMINAL_MSG, and real-time alarms come back through mH_alarm.
     */
    private class GetTerminalMsgThread extends Thread {
        public void run() {
            while (isThreadRun) {
                String messages = glob.tbitPt.getUserMessage(mH_alarm);
                Message msg = new Message();
                msg.what = Constant.MAINUIACTIVITY_THREAD_GET_TERMINAL_MSG;
                Bundle b = new Bundle();
                b.putString("result", messages);
                msg.setData(b);
                // A message is posted every round even when messages is null; the handler rings
                // and shows a toast only for non-null text.
                mHandler.sendMessage(msg);

                SystemClock.sleep(15000);
            }
        }
    }

    // 实时报警
    class HandRealTimeAlarm implements TbitProtocol.HandleRealTimeAlarm {

        /**
         * Only a Result of 1 posts a message, which starts the alarm sound and icon animation.
         */
        @Override
        public void realTimeAlarmResult(int Result, Car car) {
            Message msg = Message.obtain();
            if (Result == 1) {
                msg.what = Constant.MAINUIACTIVITY_GET_REAL_TIME_ALARM_RECIVED;
                mHandler.sendMessage(msg);
            }
        }
    }

    // 60s获取设备在线状态
    private class GetCarsOnlineThread extends Thread {
        /**
         * Syncs online state for all devices every 60 s until isThreadRun is cleared; the poll
         * threads read the result from glob.carMap.
         */
        @Override
        public void run() {
            while (isThreadRun) {
                if (isThreadRun) {
                    glob.tbitPt.C_getOnlineSyn();
                }
                SystemClock.sleep(60000);
            }
        }
    }

    // 15秒更新一次车辆位置信息
    private class GetCurListCarLastPostion15s extends Thread {
        /**
         * Every 15 s, regardless of getPosPeroidTime, copies each monitored car's online flag from
         * glob.carMap, fetches all positions and asks the handler to move the other markers.
         */
        @Override
        public void run() {
            while (isGetMultPosThreadRun && isThreadRun) {
                // 同步多个车辆在线状态
                for (Car c : glob.curCarList) {
                    c.setOnline(glob.carMap.get(c.getCarID()).isOnline());
                }
                glob.tbitPt.getMutipartCarPositionSyn();
                Message msg = Message.obtain();
                msg.what = Constant.MAINUIACTIVITY_MOVE_OTHER_MARKER_POSITION;
                mHandler.sendMessage(msg);
                SystemClock.sleep(15000);
            }
        }
    }

    /**
     * Polls the current car's last position every getPosPeroidTime seconds while isThreadRun is
     * true, and sends MAINUIACTIVITY_THREAD_GET_NEWPOSITION_MSG only when the position or GPS time
     * has changed. That message makes drawCarPathLine draw one segment from beforePoint to point.
     */
    private class getCurCarLastPostionPer15 extends Thread {
        @Override
        public void run() {
            while (isThreadRun) {
                // Online state comes from glob.carMap, which GetCarsOnlineThread refreshes; an
                // offline car is not polled and the thread just sleeps a full period.
                glob.curCar.setOnline(glob.carMap.get(glob.curCar.getCarID()).isOnline());
                if (glob.curCar.isOnline()) {
                    glob.tbitPt.C_LastPositionSyn();
                    Position p = glob.curCar.getPosition();
                    if (p == null) {
                        continue;
                    }
                    // With the GPS filter on, only positions whose pointed value is 1 are used.
                    // Others are dropped and the poll retries after 3 s instead of a full period.
                    if (UtilsSharedPreferwnces.readBooleanInfo(MainUIActivity.this,
                            Constant.SP_EDIT_KEY_OF_GPS_POS_FILTER, false)) {
                        if (!(p.getPointed() == 1)) {
                            SystemClock.sleep(3000);
                            continue;
                        }
                    }
                    if (point != null) {
                        // Coordinates are compared exactly, so any change counts. Equal
                        // coordinates with a new GPS time still post a message, and the segment
                        // drawn then has zero length.
                        if (point.latitude != p.getLat()
                                || point.longitude != p.getLng()
                                || !TextUtils.equals(p.getGpstime(), gpsTime)) {
                            L.i(TAG, "--getCurCarLastPostionPer15 speed" + p.getSpeed());
                            gpsTime = p.getGpstime();
                            direction = 360 - p.getDirection();
                            beforePoint = point;
                            point = new LatLng(p.getLat(), p.getLng());
                            Message msg = new Message();
                            msg.what = Constant.MAINUIACTIVITY_THREAD_GET_NEWPOSITION_MSG;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                SystemClock.sleep(getPosPeroidTime * 1000);
            }
        }
    }

    /**
     * Drops every message once the referenced activity is gone or isThreadRun is false, so results
     * that arrive after onDestroy never touch the destroyed map.
     */
    class MyHandler extends Handler {
        WeakReference<BaseActivity> reference;

        public MyHandler(BaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (reference.get() != null) {
                if (!((MainUIActivity) reference.get()).isThreadRun){
                    return;
                }
                switch (msg.what) {
                    case Constant.MAINUIACTIVITY_LANLON_TO_ADDRESS_RESULT:
                        String addrs = msg.getData().getString("addressName");
                        // A window the user closed while its address was looked up stays closed.
                        if (isInfoWindowShow) {
                            showInfoWindow(glob.curCar, addrs);
                        }
                        break;
                    // Draws the segment and moves the marker first, then refreshes the address of
                    // an open window for the new position.
                    case Constant.MAINUIACTIVITY_THREAD_GET_NEWPOSITION_MSG:
                        drawCarPathLine();
                        updateInfowindowMsg();
                        break;
                    case Constant.MAINUIACTIVITY_THREAD_GET_TERMINAL_MSG:// 获取终端消息
                        Bundle b = msg.getData();
                        if (msg.what == Constant.MAINUIACTIVITY_THREAD_GET_TERMINAL_MSG) {
                            String result = b.getString("result");
                            if (result != null) {
                                AlarmVoiceUtils.ring(MainUIActivity.this);
                                Toast.makeText(MainUIActivity.this, result,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    // Uses positions in glob.carMap just refreshed by GetCurListCarLastPostion15s.
                    case Constant.MAINUIACTIVITY_MOVE_OTHER_MARKER_POSITION:
                        // 更新其他车辆位置
                        moveOtherMarker();
                        break;
                    case Constant.MAINUIACTIVITY_GET_TELFARE_OK:
                        remindUser();
                        break;
                    // The fare lookup is network work, so it goes to a new thread instead of
                    // running here.
                    case Constant.MAINUIACTIVITY_GET_SIMNO_OK:
                        new Thread(new GetTelFareThread()).start();
                        break;
                    case Constant.MAINUIACTIVITY_LOAD_PANOVIEW_OK:
                        Bundle bundle = msg.getData();
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // The bitmap is set before the window is rebuilt, because fromView copies
                        // panoLayout only when the window is created.
                        panoView.setImageBitmap(bitmap);
                        showPanoInfowindow(new LatLng(bundle.getDouble("lat"),
                                bundle.getDouble("lon")));
                        break;
                    case Constant.MAINUIACTIVITY_GET_REAL_TIME_ALARM_RECIVED:
                        alarmTipAnimPlay();
                        break;
                    case SET_DRIVER_PHONE:
                        // Showing sits inside the null check, so this prompt appears at most once
                        // per activity instance. The tag lookup prevents a second copy, and an
                        // IllegalStateException from showing after state is saved is caught.
                        if (setPhoneDialog == null) {
                            setPhoneDialog = new TextDialog();
                            setPhoneDialog.setTitle(getString(R.string.driver_info_dialog_tip));
                            setPhoneDialog.setPositiveText(getString(R.string.ok));
                            setPhoneDialog.setOnConfirmListener(new TextDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    setPhoneDialog.dismissAllowingStateLoss();
                                    startActivity(new Intent(MainUIActivity.this,
                                            DriverInfoActivity.class));
                                }
                            });
                            setPhoneDialog.setNegativeText(getString(R.string.cancel));
                            setPhoneDialog.setOnCancelListener(new TextDialog.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    setPhoneDialog.dismissAllowingStateLoss();
                                }
                            });
                            if (!setPhoneDialog.isAdded() && !setPhoneDialog.isVisible()
                                    && getSupportFragmentManager().findFragmentByTag("TextDialog") == null) {
                                setPhoneDialog.setText("设备[" + glob.curCar.getCarNO() + "]尚未设置车主号码，前往设置？");
                                try {
                                    setPhoneDialog.show(getSupportFragmentManager(), "TextDialog");
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        }

    }

    /**
     * Keeps the builder in a field so positiveButton can read the checked items. The dialog cannot
     * be closed by an outside touch, and both buttons share one listener.
     */
    public void showMultiChoiceDialog() {
        multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
        PositiveClickListener mutilDialoglistener = new PositiveClickListener();
        CustomMultiChoiceDialog dialog = multiChoiceDialogBuilder
                .setTitle(R.string.select_car)
                .setMultiChoiceItems(carItems, carStats, boos, null, true)
                .setPositiveButton(R.string.dialog_btn_ok, mutilDialoglistener)
                .setNegativeButton(R.string.dialog_btn_cancle,
                        mutilDialoglistener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    class PositiveClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    positiveButton();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel leaves the monitored list as it was and only shows the user's own
                    // location.
                    requestShowMyLocation();
                    break;
                default:
                    break;
            }
        }

        /**
         * Rebuilds glob.curCarList from the checked rows by car number and ID; the first checked
         * car becomes current and the markers and multi-car poll are set up again. Rows A, B, C
         * checked as true, false, true give list [A, C] with A current. With nothing checked, the
         * map is cleared and the dialog reopens.
         */
        private void positiveButton() {
            glob.curCarList.clear();
            boos = multiChoiceDialogBuilder.getCheckedItems();
            for (int i = 0; i < boos.length; i++) {
                if (boos[i] == true) {
                    Integer carId = glob.carNOIdMap.get(carItems[i]);
                    glob.curCarList.add(glob.carMap.get(carId));
                }
            }
            if (glob.curCarList.size() > 0) {
                glob.curCar = glob.curCarList.get(0);
                point = new LatLng(glob.curCar.getPosition().getLat(),
                        glob.curCar.getPosition().getLng());
                initOverlay();
                tv_title.setText(glob.curCar.getCarNO());
                animationToCurCarPos();
                startGetListPosThread();
            } else {
                // clear removes all overlays on the map, including markers and path segments.
                mBaiduMap.clear();
                Toast.makeText(MainUIActivity.this, R.string.please_select_car,
                        Toast.LENGTH_SHORT).show();
                showMultiChoiceDialog();
            }
        }
    }

    /**
     * Set by the first back press and cleared by a timer 2000 ms later on the timer's own thread.
     */
    private boolean isExit;

    /*** 点击两次退出 ***/
    @Override
    public void onBackPressed() {
        L.i(TAG, "--想要退出APP");
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.main_exist_more),
                    Toast.LENGTH_SHORT).show();
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有点击返回键，则启动定时器取消掉刚才执行的任务

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(LoginActivity.FINISH_SELF, true);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the map view unless onDestroy has already released it.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Only the car window is tracked by isInfoWindowShow, so a click does nothing while only
        // the panorama window is open.
        if (isInfoWindowShow) {
            mBaiduMap.hideInfoWindow();
            isInfoWindowShow = false;
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        // Returning false leaves POI clicks to the map's default handling.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The panorama marker has no CarId, so it is consumed here before the lookup below.
        if (marker.equals(panoramaMarker)) {
            return true;
        }

        int M_id = marker.getExtraInfo().getInt("CarId");
        // The index of the car ID in markerList is also used as the index into glob.curCarList;
        // this holds only while both keep the order initOverlay gave them.
        int posMaker = markerList.indexOf(M_id);
        mCurMarkerList.set(posMaker, marker);
        Car car = glob.curCarList.get(posMaker);
        // 点击后跟新当前车辆
        glob.curCar = car;
        setTitle(glob.curCar.getCarNO());
        // point takes the marker's position, so the next poll compares the newly selected car
        // against it.
        point = marker.getPosition();
        showInfoWindow(glob.curCar, getString(R.string.loading_address));
        addrThread = new AddressThread();
        addrThread.start();
        return true;
    }

    /**
     * Confirm opens FareDetailActivity with the "machineNO,phone,balance" entries as the telFare
     * extra; cancel only closes the dialog.
     */
    protected void showDetailDaliog(final String[] items) {
        DialogFactroy.createDialog(this,
                Effectstype.Slidetop,
                R.drawable.ic_launcher,
                getString(R.string.main_fare_tip),
                getString(R.string.main_fare_content),
                getString(R.string.main_fare_sure),
                getString(R.string.main_fare_no),
                false,
                new DialogFactroy.OnCustomeDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        Intent intent = new Intent(MainUIActivity.this,
                                FareDetailActivity.class);
                        intent.putExtra("telFare", items);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancleClick() {
                    }
                });
    }

    /**
     * @description : 地图异动刷新callback
     * @param mapStatus
     * @see BaiduMap.OnMapStatusChangeListener#onMapStatusChange(MapStatus)
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Runs on every status change while panorama mode is on: the window closes, and the marker
        // follows the center with the searching icon until the move ends.
        if (panoramaOn) {
            mBaiduMap.hideInfoWindow();
            panoramaMarker.setPosition(new LatLng(mapStatus.target.latitude, mapStatus.target.longitude));
            panoramaMarker.setIcon(markFinding);
        }
    }

    /**
     * @description : 地图更改结束，出现infowindow的callback
     * @param mapStatus
     * @see BaiduMap.OnMapStatusChangeListener#onMapStatusChangeFinish(MapStatus)
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 地图状态改变结束
        if (panoramaOn) {
            // The query takes longitude before latitude and runs here on the main thread when the
            // move ends. A found panorama shows the loading image and starts the thumbnail thread;
            // otherwise the image is hidden. The window is shown at once in both cases.
            data = PanoramaRequest.getInstance(MainUIActivity.this).getPanoramaInfoByLatLon(
                    mapStatus.target.longitude, mapStatus.target.latitude);
            LatLng pt = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
            if (pt != null) {
                if (data.hasStreetPano()) {
                    panoramaMarker.setIcon(markFound);
                    panoView.setVisibility(View.VISIBLE);
                    panoView.setImageResource(R.drawable.pano_loading);
                    desc.setText(getString(R.string.main_panoview_detail));
                    //加载图片
                    LoadImageThread thread = new LoadImageThread(
                            mapStatus.target.latitude, mapStatus.target.longitude);
                    // The thread posts MAINUIACTIVITY_LOAD_PANOVIEW_OK, and the handler shows the
                    // window again with the loaded image.
                    thread.start();
                } else {
                    panoramaMarker.setIcon(markFinding);
                    panoView.setVisibility(View.GONE);
                    desc.setText(getString(R.string.main_no_panoview));
                }
                showPanoInfowindow(pt);
            }
        }
    }

    /**
     * Nothing is needed when a move starts; onMapStatusChange handles the marker from the first
     * change.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }
}
