/*
 * Shows a vehicle's recorded track for one day and time window on a Baidu map and replays it point
 * by point. queryHistory asks glob.tbitPt for records, and its listener posts MSG_RESULT. On
 * success ShowCellIDThread turns glob.history into geoPoints, and MSG_SHOW_CELL draws the full
 * route with start, end and arrow markers. PlayHistoryPathThread only paces playback: the thread
 * never writes index, and every drawing step and cursor change happens on the main thread in
 * MyHandler, the seek bar listener or historypathPlay. Start and end markers trigger an address
 * lookup on AddressThread, and one location client serves both centring on the user and starting
 * navigation to the track's last point.
 */
package com.norrerix.tbituser.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.MapPopupWindow;
import com.norrerix.tbituser.UI.SeekBarDialog;
import com.norrerix.tbituser.UI.SelectDateDialog;
import com.norrerix.tbituser.UI.TextDialog;
import com.norrerix.tbituser.Utils.AnimationUtil;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.MapUtil;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.engine.TbitProtocol;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

    private static final String TAG = HistoryActivity.class.getSimpleName();

    /**
     * Container of the playback seek bar; hidden when no history is loaded or when the point list
     * has fewer than two points.
     */
    private LinearLayout ll_seekBar;

    /**
     * Playback seek bar whose maximum is geoPoints.size() - 1, so progress p stands for list point
     * p; drawCarPathLine moves it to the cursor as playback advances.
     */
    private SeekBar sb_palyRate;
    private TextView tvDateTime;
    private TextView tvSpeed;
    private TextView tvDirection;
    private ImageView iv_back, ivMenuShowScal;
    private MapView mMapView;
    /**
     * End-of-track marker, reassigned by each addEndPoint call; the seek bar removes it when the
     * user drags away from the last point.
     */
    Marker markerId;
    /**
     * True while PlayHistoryPathThread should keep ticking; written from both the main thread and
     * the playback thread.
     */
    private boolean isPlayOn;

    /**
     * Remembers that playback was running when a seek bar drag began, because onStartTrackingTouch
     * clears isPlayOn; onStopTrackingTouch restarts playback only while this is still set.
     */
    private boolean tempPlayOn;
    private boolean showTraffic;
    private BaiduMap mBaiduMap;

    private InfoWindow mInfoWindow;
    private TextDialog noBDMapDialog;
    /**
     * Current playback thread, interrupted to stop playback; a new instance is created for each
     * start.
     */
    private PlayHistoryPathThread mPathThread;
    private CustomProgressDialog progressDialog;
    private ImageView ivNext;
    private ImageView ivPrevious;
    private TextView tvTitle;
    private ImageButton ibtnLayer;
    private ImageButton ibtHistoryPlay;
    private ImageButton ibtnhistoryStop;
    private ImageButton ibtnShowCell;
    private ImageButton iBtnShowSatellite;
    private ImageButton ibtnHistoryFitView;
    private ImageButton iBtnGeoDetail;
    private ImageButton iBtnRate;
    private SeekBarDialog rateDialog;

    /**
     * Keys of each geoPoints entry: KEY_POINT holds the LatLng drawn on the map, KEY_INDEX the
     * record's position in glob.history, which differs from the list position when records are
     * filtered.
     */
    private final String KEY_POINT = "KEY_POINT";
    private final String KEY_INDEX = "KEY_INDEX";

    /**
     * Code for the query result, posted by the listener set in queryHistory and handled in
     * MyHandler.
     */
    private final int MSG_RESULT = 0x1001;
    /**
     * Registered with mLocClient in setMyLocationOption and unregistered in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Route polylines added by the drawing code, kept so a seek bar drag can remove them before
     * drawing the partial route.
     */
    private List<Overlay> mOverviews = new ArrayList<>();// 历史轨迹列表
    // 导航获取
    private boolean isNaviLoc;
    // 历史轨迹游标
    private int index = 1;
    /**
     * Selects the point set: true uses every record in glob.history, false keeps only records with
     * getPointed() == 1; showCellLocation flips it and then rebuilds geoPoints.
     */
    private boolean showCellID = true;
    /**
     * Delay in milliseconds between playback steps, read from and saved to preferences; the rate
     * dialog maps its progress p to 3000 - p, so progress 2000 gives a 1000 ms step.
     */
    private int rate = 1500;
    private MapPopupWindow mapPopupWindow;
    /**
     * Whether the right-hand menu is shown; menuOption flips it together with each slide
     * animation.
     */
    private boolean isMenuShow = true;
    private RelativeLayout rl_right_menu;
    private RelativeLayout rl_point_detail;
    private ImageButton ivNavigation;
    /**
     * Preference for showing the centre-on-me button, read once in initView.
     */
    private boolean isShowBtnCenter;
    private ImageView ivCenterMe;
    /**
     * Whether the point detail panel with time, speed and direction is slid in; guards the in and
     * out animations so each runs only when the state actually changes.
     */
    private boolean isPointDetailShow = false;
    /**
     * Direction arrow created by addArrows and moved and rotated at each playback step or drag;
     * null until a point list with at least one entry has been drawn.
     */
    private Marker histtoryDirectionMarker = null;
    /**
     * Points of the current track in drawing order, replaced as a whole on the main thread by
     * MSG_SHOW_CELL.
     */
    private List<Map<String, Object>> geoPoints = new ArrayList<>();
    private List<Integer> indexOfGPS = new ArrayList<>();
    /**
     * handler 主线程
     */
    private Handler mHandler;
    /**
     * Current query window: a yyyy-MM-dd date plus start and end times such as 00:00:00 and
     * 23:59:59; they are joined with a space for C_History and reused by the previous and next
     * date buttons.
     */
    private String historyDate;
    private String historyST;
    private String historyET;

    // 地图定位相关
    // 定位图层显示方式
    private MyLocationConfiguration.LocationMode mCurrentMode;

    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;

    /**
     * MSG_SHOW_ADDRESS carries an address lookup result, MSG_SHOW_CELL a rebuilt point list, and
     * MSG_SHOW_PROGRESS one playback step.
     */
    private final int MSG_SHOW_ADDRESS = 1026;
    private final int MSG_SHOW_CELL = 1027;
    private final int MSG_SHOW_PROGRESS = 1028;
    /**
     * Fits the map to the whole track and slides the detail panel out; posted 800 ms after each
     * point list is drawn and removed in onDestroy.
     */
    private Runnable fitRunable;

    @Override
    protected void onStart() {
        super.onStart();
        // The map view is only assigned in initMapOption, so until init has run this skips the
        // preference work; doAfterInit performs it afterwards.
        if (mMapView != null) {
            doOnStart();
        }
    }

    /**
     * Applies two preferences each time the screen starts: keeping the screen on, and showing the
     * user's own location together with the centre-on-me button.
     */
    private void doOnStart() {
        if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SCREEN_ON)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC)) {
            ivCenterMe.setVisibility(View.VISIBLE);
            mBaiduMap.setMyLocationEnabled(true);
        } else {
            ivCenterMe.setVisibility(View.GONE);
            mBaiduMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback; the cursor index is kept, so pressing play later
        // continues from the same point unless playback had reached the end.
        mMapView.onPause();
        if (isPlayOn) {//如果轨迹回放正在进行中,就停止回放
            stopHistoryPathPlay();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            doOnResume();
        }


    }

    /**
     * Resumes the map and, when a history is loaded, rebuilds the point list on a background
     * thread; MSG_SHOW_CELL then redraws the full route and puts the cursor back at 1. With no
     * history, the menu, the menu toggle and the seek bar are hidden.
     */
    private void doOnResume() {
        mMapView.onResume();
        if (glob.history != null) {
            new ShowCellIDThread().start();
            ivMenuShowScal.setVisibility(View.VISIBLE);
            rl_right_menu.setVisibility(View.VISIBLE);
            ll_seekBar.setVisibility(View.VISIBLE);
        } else {
            ivMenuShowScal.setVisibility(View.INVISIBLE);
            rl_right_menu.setVisibility(View.INVISIBLE);
            ll_seekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after init and repeats the start and resume steps that the null checks in onStart and
     * onResume skip while mMapView was unset; fitRunable is recreated with the same body that init
     * gives it.
     */
    @Override
    protected void doAfterInit() {
        doOnStart();
        doOnResume();
        fitRunable = new Runnable() {

            @Override
            public void run() {
                fitHistoryView();
                if (isPointDetailShow) {
                    AnimationUtil.translateAnimationOutTop(rl_point_detail, 100);
                    isPointDetailShow = false;
                }
            }
        };
    }

    /**
     * Builds the views, popup, map and location client, reads the saved rate, then queries today's
     * history from 00:00:00 to 23:59:59.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        initPopupWindow();
        initView();
        initMapOption();
        rate = UtilsSharedPreferwnces.readIntInfo(this, Constant.SP_EDIT_PLAY_RATE, rate);
        // The handler must exist before queryHistory runs, because the history listener posts
        // MSG_RESULT to it.
        mHandler = new MyHandler(this);
        fitRunable = new Runnable() {

            @Override
            public void run() {
                fitHistoryView();
                if (isPointDetailShow) {
                    AnimationUtil.translateAnimationOutTop(rl_point_detail, 100);
                    isPointDetailShow = false;
                }
            }
        };
        historyDate = DateUtils.getNowDate("yyyy-MM-dd");
        historyST = "00:00:00";
        historyET = "23:59:59";
        queryHistory(historyDate, historyST, historyET);
    }

    @Override
    protected void onDestroy() {
        // Removing fitRunable keeps a pending delayed fit from running after the map is destroyed;
        // the rate is saved here so the next visit starts at the same speed.
        mHandler.removeCallbacks(fitRunable);
        UtilsSharedPreferwnces.saveInt2file(this, Constant.SP_EDIT_PLAY_RATE, rate);
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }
        mMapView.onDestroy();
        // Clearing the shared history makes any later MSG_SHOW_CELL or MSG_SHOW_PROGRESS skip its
        // work, since both check glob.history for null.
        glob.history = null;
        super.onDestroy();
    }

    private void initView() {
        // The loading dialog cannot be cancelled by the user; only the MSG_RESULT handler
        // dismisses it.
        progressDialog = new CustomProgressDialog(this, getString(R.string.loading_data_now), R.anim.frame_meituan);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        isShowBtnCenter = UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC);
        iv_back = (ImageView) findViewById(R.id.iv_history_back);
        ivMenuShowScal = (ImageView) findViewById(R.id.iv_menu_showScal);
        ivPrevious = (ImageView) findViewById(R.id.iv_date_previous);
        ivNext = (ImageView) findViewById(R.id.iv_date_next);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibtnLayer = (ImageButton) findViewById(R.id.iBtnLayer);
        ibtHistoryPlay = (ImageButton) findViewById(R.id.iBtnHistoryPlay);
        ibtnhistoryStop = (ImageButton) findViewById(R.id.iBtnHistoryStop);
        ibtnShowCell = (ImageButton) findViewById(R.id.iBtnShowCell);
        iBtnShowSatellite = (ImageButton) findViewById(R.id.iBtnShowSatellite);
        ibtnHistoryFitView = (ImageButton) findViewById(R.id.iBtnHistoryFitView);
        ivNavigation = (ImageButton) findViewById(R.id.iv_navigation);
        iBtnGeoDetail = (ImageButton) findViewById(R.id.iBtnGeoDetail);
        iBtnRate = (ImageButton) findViewById(R.id.iBtnRate);
        sb_palyRate = (SeekBar) findViewById(R.id.sb_playRate);
        tvDateTime = (TextView) findViewById(R.id.tv_date_time);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvDirection = (TextView) findViewById(R.id.tv_direction);
        ivCenterMe = (ImageView) findViewById(R.id.iv_centerMe);
        rl_right_menu = (RelativeLayout) findViewById(R.id.rl_right_menu);
        rl_point_detail = (RelativeLayout) findViewById(R.id.rl_point_detail);
        ll_seekBar = (LinearLayout) findViewById(R.id.ll_seekBar);
        if (!isShowBtnCenter) {
            ivCenterMe.setVisibility(View.GONE);
        }
        ibtnLayer.setOnClickListener(this);
        ibtHistoryPlay.setOnClickListener(this);
        ibtnhistoryStop.setOnClickListener(this);
        ibtnShowCell.setOnClickListener(this);
        iBtnShowSatellite.setOnClickListener(this);
        ibtnHistoryFitView.setOnClickListener(this);
        ivNavigation.setOnClickListener(this);
        iBtnGeoDetail.setOnClickListener(this);
        iBtnRate.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ivMenuShowScal.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivCenterMe.setOnClickListener(this);
        sb_palyRate.setEnabled(true);
        sb_palyRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Acts only on user drags; the programmatic setProgress calls in drawCarPathLine and
            // MSG_SHOW_CELL pass fromUser false and are ignored here.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i(TAG, "onProgressChanged: ");
                if (fromUser) {
                    // Progress 0 puts the cursor back at 1, so the next step draws the first
                    // segment; the arrow stays hidden at the start.
                    if (progress == 0) {
                        index = 1;
                        hideArrows();
                    }
                    // On the last point the cursor stays there, the end marker is redrawn and the
                    // controls return to their stopped layout.
                    if (progress == geoPoints.size() - 1) {
                        index = progress;
                        addEndPoint();
                        hideArrows();
                        ibtHistoryPlay.setVisibility(View.VISIBLE);
                        ibtnhistoryStop.setVisibility(View.GONE);
                        if (showCellID) {
                            ibtnShowCell.setVisibility(View.VISIBLE);
                        } else {
                            iBtnShowSatellite.setVisibility(View.VISIBLE);
                        }
                        ivNavigation.setVisibility(View.VISIBLE);
                    } else {
                        // On any other point the cursor sits one past it, so playback next draws
                        // the segment from progress to progress + 1; with five points, progress 2
                        // sets index 3. The end marker is removed because the route no longer
                        // reaches the end.
                        index = progress + 1;
                        markerId.remove();
                        if (!histtoryDirectionMarker.isVisible()) {
                            showArrows();
                        }
                    }


                    // Every drawn route segment is removed; for progress 1 or more one polyline
                    // through points 0 to progress replaces them, while progress 0 leaves no line.
                    for (int i = 0; i < mOverviews.size(); i++) {
                        mOverviews.get(i).remove();
                    }
                    mOverviews.clear();
                    List<LatLng> temp = new ArrayList<>();
                    if (progress >= 1) {
                        for (Map map : geoPoints.subList(0, progress + 1)) {
                            temp.add((LatLng) map.get(KEY_POINT));
                        }
                        OverlayOptions ooPolyline = new PolylineOptions().width(6).
                                color(0xAA00FF00).points(temp);
                        // 绘制历史轨迹
                        Polyline polyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
                        mOverviews.add(polyline);
                    }
                    // The arrow moves to the dragged point and is rotated by 360 minus its
                    // record's direction, so a direction of 90 gives 270; KEY_INDEX maps the list
                    // position back into glob.history.
                    histtoryDirectionMarker.setPosition((LatLng) geoPoints.get(progress).get(KEY_POINT));
                    histtoryDirectionMarker.setRotate(360 - glob.history[(int) geoPoints.get(progress).get(KEY_INDEX)].getDirection());

                }
            }

            // Starting a drag pauses playback: the thread is interrupted, and all pending handler
            // messages and callbacks, queued steps and the delayed fit included, are dropped so
            // nothing queued draws over the drag. tempPlayOn is left as it was so the release can
            // resume.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch: ");
                isPlayOn = false;
                if (mPathThread != null && mPathThread.isAlive()) {
                    mPathThread.interrupt();
                }
                mHandler.removeCallbacksAndMessages(null);
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu);
            }

            // Ending a drag resumes from the cursor the drag set; historypathPlay starts over only
            // when the cursor is 1 or the bar sits on the last point.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.i(TAG, "onStopTrackingTouch: ");
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu);
                if (tempPlayOn) {
                    historypathPlay();
                }

            }
        });
        // The rate dialog is created once; its progress maps inversely to the delay, so a larger
        // progress gives faster playback.
        if (rateDialog == null) {
            rateDialog = new SeekBarDialog();
        }
        rateDialog.setProgressListener(new SeekBarDialog.ProgressListener() {
            @Override
            public void progressChanged(int progress) {
                rate = 3000 - progress;
            }
        });
    }

    /**
     * Map layer popup: entry 0 selects the normal map, entry 1 the satellite map, entry 2 toggles
     * traffic; the popup closes after any entry.
     */
    private void initPopupWindow() {
        mapPopupWindow = new MapPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapPopupWindow.setOnItemClickListener(new MapPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int mapType = mBaiduMap.getMapType();
                TextView text = (TextView) v;
                switch (position) {
                    case 0:
                        if (mapType != BaiduMap.MAP_TYPE_NORMAL) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        }
                        text.setTextColor(ContextCompat.getColor(HistoryActivity.this, android.R.color.secondary_text_light));
                        break;
                    case 1:
                        if (mapType != BaiduMap.MAP_TYPE_SATELLITE) {
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        }
                        text.setTextColor(ContextCompat.getColor(HistoryActivity.this, android.R.color.secondary_text_light));
                        break;
                    case 2:
                        mBaiduMap.setTrafficEnabled(!showTraffic);
                        showTraffic = !showTraffic;
                        if (showTraffic) {
                            text.setTextColor(ContextCompat.getColor(HistoryActivity.this, android.R.color.secondary_text_light));
                        } else {
                            text.setTextColor(ContextCompat.getColor(HistoryActivity.this, R.color.dark_blue));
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
     * Sets up the history map at zoom 16 with the scale and zoom controls hidden, creates the
     * location client and registers this activity for marker clicks.
     */
    private void initMapOption() {
        mMapView = (MapView) findViewById(R.id.mv_bmapView_history);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mMapView.removeViewAt(1);
        mMapView.showZoomControls(false);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getApplicationContext());
        setMyLocationOption();
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.clear();
    }

    /**
     * Configures GPS fixes in bd09ll coordinates every 1000 ms; the client is only started on
     * demand by centerMe or navigation, and the listener stops it after the first fix.
     */
    private void setMyLocationOption() {
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    /**
     * 绘制轨迹
     *
     * @param beforePoint
     * @param point
     */
    protected void drawCarPathLine(int beforePoint, int point) {
        // Draws one segment between two list positions and records it in mOverviews so a drag can
        // remove it; during playback the arguments are index - 1 and index, index being the next
        // point to reach. The seek bar update here is programmatic, so its listener ignores it.
        List<LatLng> points = new ArrayList<>();
        points.add((LatLng) geoPoints.get(beforePoint).get(KEY_POINT));
        points.add((LatLng) geoPoints.get(point).get(KEY_POINT));
        OverlayOptions ooPolyline = new PolylineOptions().width(6).
                color(0xAA00FF00).points(points);
        // 绘制历史轨迹
        Polyline polyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        sb_palyRate.setProgress(index);
        mOverviews.add(polyline);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_centerMe:
                centerMe();
                break;
            case R.id.iv_history_back:
                // Back stops playback ticking and drops queued handler messages before finishing.
                isPlayOn = false;
                mHandler.removeMessages(MSG_SHOW_ADDRESS);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                mHandler.removeMessages(MSG_SHOW_CELL);
                mHandler.removeMessages(MSG_RESULT);
                this.finish();
                break;
            case R.id.iv_date_previous:
                // Both date buttons query at once, so they need a network first.
                if (!NetUtils.isConnected(this)) {
                    ToastUtils.showToast(this, getString(R.string.network_disable));
                    return;
                }
                historyDate = DateUtils.getSpecifiedDayBefore(historyDate);
                queryHistory(historyDate, historyST, historyET);
                break;
            case R.id.tv_title:
                showDateDialog();
                break;
            case R.id.iv_menu_showScal:
                menuOption();
                break;
            case R.id.iv_date_next:
                if (!NetUtils.isConnected(this)) {
                    ToastUtils.showToast(this, getString(R.string.network_disable));
                    return;
                }
                // The next day is accepted only while it is not after today: today is compared
                // with the day after historyDate, so when historyDate is already today a tip is
                // shown instead of a query.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date startDate = format.parse(DateUtils.getNowDate("yyyy-MM-dd"));
                    Date endDate = format.parse(DateUtils.getSpecifiedDayAfter(historyDate));
                    if (startDate.getTime() >= endDate.getTime()) {
                        historyDate = DateUtils.getSpecifiedDayAfter(historyDate);
                        queryHistory(historyDate, historyST, historyET);
                    } else {
                        showLongToast(getString(R.string.selectDate_dateTip2));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iBtnLayer://地图图层选择
                handlerMapPopWindow();
                break;
            case R.id.iBtnHistoryFitView:
                fitHistoryView();
                break;
            case R.id.iv_navigation:
                startNavigation();
                break;
            case R.id.iBtnGeoDetail:
                stopHistoryPathPlay();
                intent = new Intent(this, GeoDetailActivity.class);
                intent.putExtra(GeoDetailActivity.LOCATION_TYPE, showCellID);
                startActivity(intent);
                break;
            // Both mode buttons call the same toggle; only one of them is visible at a time.
            case R.id.iBtnShowCell://切换到卫星定位
            case R.id.iBtnShowSatellite:
                showCellLocation();
                break;
            case R.id.iBtnRate:
                // The dialog receives 3000 - rate so it opens at the current speed; rate 1500
                // gives progress 1500.
                rateDialog.setCurProgress(3000-rate);
                rateDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.iBtnHistoryPlay://播放轨迹
                historypathPlay();
                break;
            case R.id.iBtnHistoryStop:
                stopHistoryPathPlay();
            default:
                break;
        }
    }

    private void handlerMapPopWindow() {
        if (mapPopupWindow.isShowing()) {
            mapPopupWindow.dismiss();
        } else {
            mapPopupWindow.showAsDropDown(ibtnLayer, 16, 16);
        }
    }

    private void showDateDialog() {
        // The dialog starts from the current window; the chosen values go straight to
        // queryHistory, which stores them.
        SelectDateDialog dateDialog = new SelectDateDialog();
        dateDialog.setDate(historyDate);
        dateDialog.setStartTime(historyST);
        dateDialog.setEndTime(historyET);
        dateDialog.setPositiveClickListener(new SelectDateDialog.onPositiveClickListener() {
            @Override
            public void positiveClick(String date, String startTime, String endTime) {
                L.i(TAG, date + " " + startTime + " " + endTime);
                queryHistory(date, startTime, endTime);
            }
        });
        dateDialog.show(getFragmentManager(), null);
    }

    /**
     * Sends the history request for the given window. Offline, only a toast is shown and the
     * stored window is unchanged. The listener only forwards the result code as MSG_RESULT, so all
     * UI work happens on the main thread. It is set before C_History is called, and the window
     * fields and title change right away, before any result arrives.
     */
    private void queryHistory(String date, String startTime, String endTime) {
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disable));
        } else {
            glob.tbitPt.setHistoryListener(new TbitProtocol.HandleHistory() {

                @Override
                public void historyResult(int Result, Car car) {
                    Message msg = Message.obtain();
                    msg.what = MSG_RESULT;
                    Bundle tBundle = new Bundle();
                    tBundle.putInt("Result", Result);
                    msg.setData(tBundle);
                    mHandler.sendMessage(msg);
                }
            });
            progressDialog.show();
            glob.tbitPt.C_History(date + " " + startTime, date + " " + endTime);
            historyDate = date;
            historyST = startTime;
            historyET = endTime;
            tvTitle.setText(date);
        }
    }

    /**
     * Stops playback, then starts the location client for one fix; with isNaviLoc false the
     * listener shows and centres the user's location.
     */
    private void centerMe() {
        stopHistoryPathPlay();
        if (mLocClient == null) {
            ToastUtils.showToast(this, getString(R.string.main_nav_open_location));
        } else {
            mLocClient.start();
            mLocClient.requestLocation();
        }
    }

    /**
     * Passes all list points to MapUtil.getFitPoint and, when it returns at least two points, uses
     * the first two as bounds corners; an empty list or a shorter result leaves the map unchanged.
     */
    private void fitHistoryView() {
        if (geoPoints.size() > 0) {
            List<LatLng> temp = new ArrayList<>();
            for (Map map : geoPoints) {
                temp.add((LatLng) map.get(KEY_POINT));
            }
            LatLng[] fitPoint = MapUtil.getFitPoint(temp);
            if (fitPoint != null && fitPoint.length > 1) {
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().
                        include(fitPoint[0]).include(fitPoint[1]).build());
                mBaiduMap.setMapStatus(msu);
            }
        }
    }

    /**
     * Flips between all records and flagged records only, swaps which toggle button is visible,
     * and rebuilds the point list in the background; MSG_SHOW_CELL then redraws and resets the
     * cursor.
     */
    private void showCellLocation() {
        if (showCellID) {
            showCellID = false;
            ibtnShowCell.setVisibility(View.GONE);
            iBtnShowSatellite.setVisibility(View.VISIBLE);
            new ShowCellIDThread().start();
            Toast.makeText(this, R.string.closeCellID, Toast.LENGTH_LONG).show();
        } else {
            showCellID = true;
            ibtnShowCell.setVisibility(View.VISIBLE);
            iBtnShowSatellite.setVisibility(View.GONE);
            new ShowCellIDThread().start();
            Toast.makeText(this, R.string.showCellID, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops playback and restores the play button; clearing tempPlayOn keeps a later seek bar
     * release from restarting it, and the interrupt wakes the thread from its sleep so it exits.
     */
    private void stopHistoryPathPlay() {
        if (isPointDetailShow) {
            AnimationUtil.translateAnimationOutTop(rl_point_detail, 100);
            isPointDetailShow = false;
        }
        isPointDetailShow = false;
        ibtnhistoryStop.setVisibility(View.GONE);
        ibtHistoryPlay.setVisibility(View.VISIBLE);
        isPlayOn = false;
        tempPlayOn = false;
        if (mPathThread != null && mPathThread.isAlive()) {
            mPathThread.interrupt();
        }
    }

    /**
     * Starts playback when the list has at least two points and does nothing otherwise. The cursor
     * and map are reset only when the cursor is at 1 or the bar is at the end, so a stopped or
     * dragged playback continues from where it was. For a finished four-point track the bar sits
     * at 3, equal to size - 1, so index becomes 1 and the first step redraws the start.
     */
    private void historypathPlay() {
        if (geoPoints.size() >= 2) {
            if (!isPointDetailShow) {
                AnimationUtil.translateAnimationInTop(rl_point_detail);
                isPointDetailShow = true;
            }
            ibtHistoryPlay.setVisibility(View.GONE);
            ibtnhistoryStop.setVisibility(View.VISIBLE);
            ibtnShowCell.setVisibility(View.GONE);
            iBtnShowSatellite.setVisibility(View.GONE);
            ivNavigation.setVisibility(View.GONE);

            if (index == 1 || sb_palyRate.getProgress() == geoPoints.size() - 1) {
                index = 1;
                mBaiduMap.clear();
                sb_palyRate.setVisibility(View.VISIBLE);
            }
            isPlayOn = true;
            tempPlayOn = true;
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
            mBaiduMap.setMapStatus(msu);
            // A fresh thread per start, since a Thread cannot be started twice.
            mPathThread = new PlayHistoryPathThread();
            mPathThread.start();
        }
    }

    class PlayHistoryPathThread extends Thread {
        @Override
        public void run() {
            // One step per tick: the thread sleeps rate ms and then asks the main thread to draw
            // the next segment. index is advanced only by the handler. The loop ends once the step
            // for the last point has been posted, when isPlayOn is cleared, or when the thread is
            // interrupted during its sleep.
            while (isPlayOn) {
                try {
                    Thread.sleep(rate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isPlayOn = false;
                    break;
                }
                // The cursor is read before posting so the stop test uses the step just sent,
                // while the handler advances index later on the main thread; with four points,
                // steps go out for cursors 1, 2 and 3 and the loop stops after 3.
                int sentIndex = index;
                mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                if (sentIndex >= geoPoints.size() - 1) {
                    isPlayOn = false;
                    tempPlayOn = false;
                    break;
                }
            }
        }
    }

    /**
     * Places the start marker and fills the detail labels from the first usable record: record 0
     * when all records are used, otherwise the first with getPointed() == 1, or record 0 if none
     * is flagged. The record's LA and LO values go into the marker's extra info for the lookup in
     * onMarkerClick.
     */
    public void addStartPoint() {
        int startIndex = 0;
        if (!showCellID) {//卫星定位,找到开始点
            int length = glob.history.length;
            for (int i = 0; i < length; i++) {
                if (glob.history[i].getPointed() == 1) {
                    startIndex = i;
                    break;
                }
            }
        }
        tvDateTime.setText(glob.history[startIndex].getGpstime());
        tvSpeed.setText(glob.history[startIndex].getSpeed() + "km/h");
        tvDirection.setText("方向：" + getDirection(glob.history[startIndex].getDirection()));
        LatLng ll = new LatLng(glob.history[startIndex].getLat(), glob.history[startIndex].getLng());
        OverlayOptions oo = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)).zIndex(9).draggable(false);
        Marker markerId = (Marker) mBaiduMap.addOverlay(oo);
        Bundle bundle = new Bundle();
        bundle.putDouble("LA", glob.history[startIndex].getLa());
        bundle.putDouble("LO", glob.history[startIndex].getLo());
        markerId.setExtraInfo(bundle);
    }

    /**
     * Places the end marker at the last usable record: the final record, or with filtering the
     * last one with getPointed() == 1; it is stored in markerId so a seek bar drag can remove it,
     * with LA and LO as extra info.
     */
    public void addEndPoint() {
        int endIndex = glob.history.length - 1;
        if (!showCellID) {//卫星定位,找到结束点
            for (int i = glob.history.length - 1; i >= 0; i--) {
                if (glob.history[i].getPointed() == 1) {
                    endIndex = i;
                    break;
                }
            }
        }
        LatLng ll = new LatLng(glob.history[endIndex].getLat(), glob.history[endIndex].getLng());
        OverlayOptions oo = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).zIndex(9).draggable(false);
        markerId = (Marker) mBaiduMap.addOverlay(oo);
        Bundle bundle = new Bundle();
        bundle.putDouble("LA", glob.history[endIndex].getLa());
        bundle.putDouble("LO", glob.history[endIndex].getLo());
        markerId.setExtraInfo(bundle);
    }

    /**
     * Creates the direction arrow at the same record that addStartPoint uses; MSG_SHOW_CELL hides
     * it at once, while the first playback step leaves it visible.
     */
    public void addArrows() {
        int startIndex = 0;
        if (!showCellID) {//卫星定位,找到开始点
            int length = glob.history.length;
            for (int i = 0; i < length; i++) {
                if (glob.history[i].getPointed() == 1) {
                    startIndex = i;
                    break;
                }
            }
        }
        LatLng ll = new LatLng(glob.history[startIndex].getLat(), glob.history[startIndex].getLng());
        OverlayOptions oo = new MarkerOptions().position(ll).rotate(glob.history[startIndex].getDirection()).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.history_direction)).zIndex(9).draggable(false);
        histtoryDirectionMarker = (Marker) mBaiduMap.addOverlay(oo);
    }

    public void showArrows() {
        histtoryDirectionMarker.setVisible(true);
    }

    public void hideArrows() {
        histtoryDirectionMarker.setVisible(false);
    }

    /**
     * Tapping the start or end marker starts an address lookup with the LA and LO values from its
     * extra info and the marker's map position for the info window; the arrow carries no extra
     * info and is skipped.
     */
    @Override
    public boolean onMarkerClick(Marker m) {
        if (!m.equals(histtoryDirectionMarker)) {
            double la = m.getExtraInfo().getDouble("LA");
            double lo = m.getExtraInfo().getDouble("LO");
            new AddressThread(la, lo, m.getPosition().latitude, m.getPosition().longitude).start();
        }
        return false;
    }

    /**
     * Looks up an address off the main thread and posts the result as MSG_SHOW_ADDRESS.
     */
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
            // getAddress receives the lo value first and la second; an empty or null result is
            // replaced by a failure text so the info window always has content.
            String address = glob.tbitPt.getAddress(String.valueOf(lo),
                    String.valueOf(la));
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ADDRESS;
            Bundle b = new Bundle();
            if(TextUtils.isEmpty(address)){
                address=getString(R.string.latlonToAddressFail);
            }
            b.putString("addressName", address);
            b.putDouble("LAT", lat);
            b.putDouble("LON", lon);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The history reference is captured when the thread object is created on the calling thread,
     * so a later reassignment of glob.history does not change which array this build reads.
     */
    class ShowCellIDThread extends Thread {
        private final Position[] history = glob.history;

        @Override
        public void run() {
            // Builds the point list from the history captured at creation. MSG_SHOW_CELL swaps it
            // into geoPoints and resets the cursor on the main thread. When showCellID is true
            // every record is used. Otherwise only records with getPointed() == 1 are kept, so
            // geoPoints positions can differ from history positions. KEY_INDEX keeps the original
            // position. Drawing is left to MSG_SHOW_CELL on the handler.
            List<Map<String, Object>> points = new ArrayList<>();
            if (showCellID) {
                for (int i = 0; i < history.length; i++) {
                    Position p = history[i];
                    Map<String, Object> map = new HashMap<>();
                    map.put(KEY_POINT, new LatLng(p.getLat(), p.getLng()));
                    map.put(KEY_INDEX, i);
                    points.add(map);
                }
            } else {
                for (int i = 0; i < history.length; i++) {
                    Position p = history[i];
                    System.out.println("--->>" + p.getPointed());
                    if (p.getPointed() == 1) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(KEY_POINT, new LatLng(p.getLat(), p.getLng()));
                        map.put(KEY_INDEX, i);
                        points.add(map);
                    }
                }
            }
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_CELL;
            msg.obj = points;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Performs the map and view updates that the background threads post; it holds the activity
     * weakly and drops every message once that reference is gone.
     */
    class MyHandler extends Handler {

        WeakReference<Activity> mReference;

        MyHandler(Activity mActivity) {
            mReference = new WeakReference<Activity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity mActivity = mReference.get();
            if (mActivity != null) {
                String str = "";
                switch (msg.what) {
                    case MSG_SHOW_ADDRESS:
                        Bundle data = msg.getData();
                        str = data.getString("addressName");
                        // Shows the address in an info window headed by the current car's number
                        // at the tapped marker's position.
                        showInfoWindow(glob.curCar, str, data.getDouble("LAT"),
                                data.getDouble("LON"));
                        break;
                    case MSG_SHOW_CELL:
                        // A null history, as after onDestroy, means the rebuilt list is discarded.
                        if (glob.history == null) {
                            break;
                        }
                        // Replacing the list resets playback: the map is cleared, the cursor
                        // returns to 1 and the playing flag is cleared.
                        geoPoints.clear();
                        geoPoints.addAll((List<Map<String, Object>>) msg.obj);
                        mBaiduMap.clear();
                        index = 1;
                        isPlayOn = false;
                        // Markers need at least one point; the route line and the seek bar need at
                        // least two.
                        if (geoPoints.size() > 0) {
                            addStartPoint();
                            addEndPoint();
                            addArrows();
                            hideArrows();
                        }
                        if (geoPoints.size() > 1) {
                            List<LatLng> points = new ArrayList<>();
                            // idx runs from 1 to size and reads idx - 1, so every point from 0 to
                            // size - 1 is added in order.
                            for (int idx = 1; idx <= geoPoints.size(); idx++) {
                                points.add((LatLng) geoPoints.get(idx - 1).get(KEY_POINT));
                            }
                            OverlayOptions ooPolyline = new PolylineOptions().width(6).
                                    color(0xAA00FF00).points(points);
                                     /*添加路线*/
                            Polyline polyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
                            mOverviews.add(polyline);
                            // 将拖动条的最大值设为记录的最大数量
                            sb_palyRate.setMax(geoPoints.size() - 1);
                            sb_palyRate.setProgress(0);
                            ll_seekBar.setVisibility(View.VISIBLE);
                        }else{
                            ll_seekBar.setVisibility(View.INVISIBLE);
                        }
                        // The fit waits 800 ms and also slides the detail panel out if it is
                        // shown.
                        mHandler.postDelayed(fitRunable, 800);
                        break;
                    case MSG_SHOW_PROGRESS:
                        if(glob.history!=null) {
                            if (index == 1) {
                                // 历史轨迹游标到1时，百度地图的线段轨迹是空的，所以需要在这里将线段轨迹画上去
                                // 画开始点
                                mBaiduMap.clear();
                                addStartPoint();
                                addArrows();
                            }
                            // Reaching the last point ends playback: the final segment and end
                            // marker are drawn, the controls return to their stopped layout and
                            // the arrow is hidden. The cursor stays on the last point, so the next
                            // play press starts over.
                            if (index == geoPoints.size() - 1) {
                                if (isPointDetailShow) {
                                    AnimationUtil.translateAnimationOutTop(rl_point_detail, 100);
                                    isPointDetailShow = false;
                                }
                                isPlayOn = false;
                                tempPlayOn = false;
                                drawCarPathLine(index - 1, index);
                                addEndPoint();
                                ibtHistoryPlay.setVisibility(View.VISIBLE);
                                ibtnhistoryStop.setVisibility(View.GONE);
                                if (showCellID) {
                                    ibtnShowCell.setVisibility(View.VISIBLE);
                                } else {
                                    iBtnShowSatellite.setVisibility(View.VISIBLE);
                                }
                                ivNavigation.setVisibility(View.VISIBLE);
                                hideArrows();
                                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
                                mBaiduMap.setMapStatus(msu);
                                break;
                            }
                            // An ordinary step draws the segment ending at the cursor, moves the
                            // arrow and detail labels to that point, centres the map on it and
                            // advances the cursor; with four points, cursor 1 draws 0 to 1 and
                            // becomes 2.
                            drawCarPathLine(index - 1, index);
                            if (index < geoPoints.size() - 1) {
                                histtoryDirectionMarker.setPosition((LatLng) geoPoints.get(index).get(KEY_POINT));
                                histtoryDirectionMarker.setRotate(360 - glob.history[(int) geoPoints.get(index).get(KEY_INDEX)].getDirection());
                                int gpsIndex = (int) geoPoints.get(index).get(KEY_INDEX);
                                tvDateTime.setText(glob.history[gpsIndex].getGpstime());
                                tvSpeed.setText(glob.history[gpsIndex].getSpeed() + "km/h");
                                tvDirection.setText("方向：" + getDirection(glob.history[gpsIndex].getDirection()));
                            }
                            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng((LatLng) geoPoints.get(index).get(KEY_POINT));
                            mBaiduMap.setMapStatus(msu);
                            if (index < geoPoints.size() - 1) {
                                index++;
                            }
                        }
                        break;
                    case MSG_RESULT:
                        // Result 1 is treated as success: the listener is removed and the point
                        // list is built in the background. Any other code clears the map, hides
                        // the controls and shows a no-history tip.
                        int iResult = msg.getData().getInt("Result");
                        progressDialog.dismiss();
                        if (iResult == 1) {
                            glob.tbitPt.setHistoryListener(null);
                            ivMenuShowScal.setVisibility(View.VISIBLE);
                            rl_right_menu.setVisibility(View.VISIBLE);
                            ll_seekBar.setVisibility(View.VISIBLE);
                            new ShowCellIDThread().start();
                        }
                        else{
                            showLongToast(getString(R.string.carMain_noHistory));
                            mBaiduMap.clear();
                            ivMenuShowScal.setVisibility(View.INVISIBLE);
                            rl_right_menu.setVisibility(View.INVISIBLE);
                            ll_seekBar.setVisibility(View.INVISIBLE);
                        }

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds an info window from the car_info layout with the car number and address, anchored at
     * the given position with a vertical offset of -47; tapping it hides it.
     */
    private void showInfoWindow(Car c, String addrs, double lat, double lon) {
        View view = LayoutInflater.from(this.getApplicationContext()).inflate(
                R.layout.car_info, null, false);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_carNo = (TextView) view.findViewById(R.id.tv_name);
        LatLng pt = new LatLng(lat, lon);
        tv_carNo.setText(c.getCarNO());
        tv_desc.setText(addrs);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                pt, -47, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Builds a multi-line text of SIM number, driver, speed, location type and GPS time for a car;
     * null text fields become the unknown-info string.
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
        tempStr = c.getDriver();
        if (tempStr == null) {
            tempStr = getString(R.string.unkown_info);
        }
        sb.append(tempStr);
        sb.append("\n" + getString(R.string.car_speed));
        sb.append("" + c.getSpeed());
        sb.append("\t\t" + getString(R.string.loc_type));
        try {
            // If getPointed() cannot be looked up in Constant.POINTED, for example when it lies
            // outside the array, the text "未知" is used instead.
            sb.append(Constant.POINTED[c.getPosition().getPointed()]);
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("未知");
        }
        sb.append("\n" + getString(R.string.loc_gpstime));
        tempStr = c.getPosition().getGpstime();
        if (tempStr == null) {
            tempStr = getString(R.string.unkown_info);
        }
        sb.append(tempStr);
        sb.append("\n" + getString(R.string.car_addr) + addrs);
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns a heading in degrees into a compass label: the exact multiples of 45 from 0 to 315 get
     * a main direction, and values strictly between them a combined label, so 30 falls between 0
     * and 45. Anything below 0, or 360 and above, returns an empty string.
     */
    public String getDirection(int direction) {
        String str = "";
        if (direction == 0) {
            str = "正北";
        } else if (direction == 45) {
            str = "东北";
        } else if (direction == 90) {
            str = "正东";
        } else if (direction == 135) {
            str = "东南";
        } else if (direction == 180) {
            str = "正南";
        } else if (direction == 225) {
            str = "西南";
        } else if (direction == 270) {
            str = "正西";
        } else if (direction == 315) {
            str = "西北";
        } else if (direction > 0 && direction < 45) {
            str = "北偏东";
        } else if (direction > 45 && direction < 90) {
            str = "东偏北";
        } else if (direction > 90 && direction < 135) {
            str = "东偏南";
        } else if (direction > 135 && direction < 180) {
            str = "南偏东";
        } else if (direction > 180 && direction < 225) {
            str = "南偏西";
        } else if (direction > 225 && direction < 270) {
            str = "西偏南";
        } else if (direction > 270 && direction < 315) {
            str = "西偏北";
        } else if (direction > 315 && direction < 360) {
            str = "北偏西";
        }
        return str;
    }

    /**
     * Marks the next location fix as a navigation start and requests it, so the listener calls
     * onGetNaviGationData instead of showing the location.
     */
    private void startNavigation() {
        isNaviLoc = true;
        requestShowMyLocation();
    }

    /**
     * Unlike centerMe, this request leaves playback running; with no client a toast asks the user
     * to enable location.
     */
    private void requestShowMyLocation() {
        if (mLocClient == null) {
            ToastUtils.showToast(this, getString(R.string.main_nav_open_location));
        } else {
            mLocClient.start();
            mLocClient.requestLocation();
        }
    }

    /**
     * 获取我的当前位置坐标，以便设置导航起点
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Each fix stops the client, so one request yields one update; a null fix or a missing map
         * view is ignored and the client keeps running.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }

            mLocClient.stop();
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());

            // A pending navigation request consumes the fix; otherwise the fix is shown as the
            // user's location in following mode and the map moves to it.
            if (isNaviLoc) {
                onGetNaviGationData(ll);
            } else {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDerect()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(ll).build()));

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                mCurrentMode, true, null));
            }
        }
    }

    /**
     * Opens navigation in the Baidu Map app from the user's fix to the last point of the current
     * track. The flag is cleared first so later fixes show the location again, and with an empty
     * list nothing opens. Web navigation is turned off, so when the app cannot navigate the
     * exception path shows a prompt dialog.
     */
    public void onGetNaviGationData(LatLng ll) {
        isNaviLoc = false;
        if (geoPoints.isEmpty()) {
            return;
        }
        LatLng startPos = ll;
        LatLng temp = (LatLng) geoPoints.get(geoPoints.size() - 1).get(KEY_POINT);
        LatLng endPos = new LatLng(temp.latitude, temp.longitude);
        L.d("onGetNaviGationData" + ll.latitude + "::::"
                + ll.longitude);
        NaviParaOption para = new NaviParaOption();
        para.startPoint(startPos);
        para.startName(getString(R.string.main_nav_position_me));
        para.endPoint(endPos);
        para.endName(getString(R.string.main_nav_position_car));
        try {
            BaiduMapNavigation.setSupportWebNavi(false);
            BaiduMapNavigation.openBaiduMapNavi(para, getApplicationContext());
        } catch (BaiduMapAppNotSupportNaviException e) {
            showNoMapAlarm();// 普通地图会提示先安装map应用
        }

    }

    /**
     * The prompt dialog is created once and reused, and is shown only when it is not already
     * visible.
     */
    private void showNoMapAlarm() {
        if (noBDMapDialog == null) {
            noBDMapDialog = new TextDialog();
            noBDMapDialog.setTitle(getString(R.string.driver_info_dialog_tip));
            noBDMapDialog
                    .setText("检测到您的手机未安装百度地图APP，使用导航功能，需先下载并安装最新版本百度地图APP");
            noBDMapDialog.setPositiveText(getString(R.string.ok));
            noBDMapDialog
                    .setOnConfirmListener(new TextDialog.OnConfirmListener() {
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
     * Slides the right menu out or in and swaps the toggle icon; a tap while an AnimationUtil
     * animation is running is ignored, which keeps isMenuShow in step with the view.
     */
    private void menuOption() {
        if (!AnimationUtil.isRunningAnimation) {
            if (isMenuShow) {
                AnimationUtil.translateAnimationOutTop(rl_right_menu, 100);
                ivMenuShowScal.setImageResource(R.drawable.ic_menu_scal_press);
                isMenuShow = false;
            } else {
                AnimationUtil.translateAnimationInTop(rl_right_menu);
                ivMenuShowScal.setImageResource(R.drawable.ic_menu_scal);
                isMenuShow = true;
            }
        }


    }

}
