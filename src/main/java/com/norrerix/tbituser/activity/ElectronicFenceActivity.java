/*
 * Shows a map screen for adding or editing a circular fence around the current car's position.
 * init reads the mode from the intent, and in modify mode also the fence. It then builds one
 * marker and one circle overlay centered on glob.curCar and sets up the top edit bar and the
 * bottom summary bar. Map taps and radius edits move or resize those overlays through showMarker,
 * which also animates the map to the new center. Lifecycle callbacks forward to the MapView,
 * doOnStart uses a stored preference to decide whether to show the user's own location, and
 * dismssBar swaps the two bars with slide animations.
 */
package com.norrerix.tbituser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.BDUtil;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.EleFence;

public class ElectronicFenceActivity extends BaseActivity {
    /**
     * Intent extra keys: startActivity writes both, and init reads them back.
     */
    private static final String TAG_DATA = "tag_data";
    private static final String TAG_TYPE = "tag_type";
    private static final String TAG = ElectronicFenceActivity.class.getSimpleName();
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @Nullable
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.et_top_name)
    EditText etTopName;
    @BindView(R.id.et_top_radius)
    EditText etTopRadius;
    @BindView(R.id.checkBox_top_alarm_in)
    CheckBox checkBoxTopAlarmIn;
    @BindView(R.id.checkBox_top_alarm_out)
    CheckBox checkBoxTopAlarmOut;
    @BindView(R.id.btn_top_sure)
    Button btnTopSure;
    @BindView(R.id.btn_top_cancel_or_reset)
    Button btnTopCancelOrReset;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.image_bottom_icon)
    ImageView imageBottomIcon;
    @BindView(R.id.text_bottom_radius)
    TextView textBottomRadius;
    @BindView(R.id.text_bottom_name)
    TextView textBottomName;
    @BindView(R.id.btn_bottom_modify)
    Button btnBottomModify;
    @BindView(R.id.checkBox_bottom_alarm_in)
    CheckBox checkBoxBottomAlarmIn;
    @BindView(R.id.checkBox_bottom_alarm_out)
    CheckBox checkBoxBottomAlarmOut;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;

    /**
     * Selectors passed to dismssBar to choose which bar slides away.
     */
    private final int TAG_TOP = 4;
    private final int TAG_BOTTOM = 5;
    /**
     * Screen modes passed to startActivity; init falls back to TAG_ADD when the extra is missing.
     */
    public static final int TAG_ADD = 1;
    public static final int TAG_MODIFY = 2;

    //地图
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * mLatlng is the start position; mMarker and mCircle are created once in initMapOptions and
     * afterwards only moved or resized by showMarker.
     */
    private LatLng mLatlng;
    private Marker mMarker;
    private Circle mCircle;
    //地图元素
    private BaiduMap mMap;
    private LocationClient mLocClient;
    /**
     * One listener instance is registered on each LocationClient that doOnStart creates.
     */
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Set only in modify mode and null in add mode, which is how onClick chooses between resetting
     * and dismissing.
     */
    private EleFence mEleFence;


    /**
     * Radius given to the circle when it is created and when add mode first centers it on the car.
     */
    private int defaultRadius = 300;

    @Override
    protected void onResume() {
        super.onResume();
        // init runs after the first onStart and onResume (BaseActivity); doAfterInit replays them.
        if (mapView != null) {
            doOnResume();
        }
    }

    private void doOnResume() {
        mapView.onResume();
    }

    /**
     * type should be TAG_ADD or TAG_MODIFY; eleFence is stored as the data extra, and init reads
     * it back as a Serializable only in modify mode.
     */
    public static void startActivity(Context mContext, int type, EleFence eleFence) {
        Intent intent = new Intent(mContext, ElectronicFenceActivity.class);
        intent.putExtra(TAG_TYPE, type);
        intent.putExtra(TAG_DATA, eleFence);
        mContext.startActivity(intent);
    }


    @Override
    protected void doAfterInit() {
        // Order matters here: doOnStart needs mMap, which only exists once initMapOptions has run
        // inside init.
        doOnStart();
        doOnResume();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_electronic_fence);
        ButterKnife.bind(this);
        // Any type other than TAG_MODIFY leaves mEleFence null; a value that is neither 1 nor 2
        // sets up neither bar in initView.
        int type = getIntent().getIntExtra(TAG_TYPE, TAG_ADD);
        if (type == TAG_MODIFY) {
            mEleFence = (EleFence) getIntent().getSerializableExtra(TAG_DATA);
        }
        // Must run before initView, because the add path calls showMarker, which needs mMap,
        // mMarker and mCircle.
        initMapOptions();
        initView(type);
    }

    private void initMapOptions() {
        mMap = mapView.getMap();
        BDUtil.hideScaleZoom(mapView);
        // The start position comes from glob.curCar, so a current car with a position must already
        // be set when the screen opens.
        mLatlng = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
        mMarker = ((Marker) (mMap.addOverlay(new MarkerOptions()
                .position(mLatlng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pano_finding)))));
        mCircle = (Circle) mMap.addOverlay(new CircleOptions().center(mLatlng)
                .radius(defaultRadius)
                .stroke(new Stroke(5, getResources().getColor(R.color.light_blue)))
                .fillColor(getResources().getColor(R.color.orange)));
        // A tap on empty map moves the marker and circle to the tapped point. Radius 0 tells
        // showMarker to keep the current radius. POI taps return false, so they are not handled
        // here.
        mMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            //设置监听OnMapPoiClickListener监听点击地图底图标注事件
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            //设置监听OnMapClickListener监听点击地图事件
            @Override
            public void onMapClick(LatLng latLng) {
                showMarker(latLng, 0);
            }
        });
    }

    private void initView(int type) {
        tvTitleDesc.setText(getString(R.string.electronic_fence_title));
        etTopRadius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The radius is applied only once the text has at least three characters. For
                // example, typing "5", "50", "500" redraws the circle only at 500, and a two-digit
                // value never reaches the circle. The circle stays centered on the marker's
                // current position.
                if (s.length() >= 3) {
                    showMarker(mMarker.getPosition(), Integer.valueOf(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Add mode slides the bottom bar out and the top bar in, then centers a default circle on
        // the car. Modify mode hides the top bar and fills the bottom summary from the fence.
        if (type == TAG_ADD) {
            dismssBar(TAG_BOTTOM);
            showDefence(1);
        } else if (type == TAG_MODIFY) {
            llTopBar.setVisibility(View.INVISIBLE);
            loadData();
        }

    }

    /**
     * Only tag 1 has an effect: it recenters the marker and circle on the car with defaultRadius.
     */
    private void showDefence(int tag) {
        if (tag == 1) {
            LatLng latLng = new LatLng(glob.curCar.getPosition().getLat(), glob.curCar.getPosition().getLng());
            showMarker(latLng, defaultRadius);
        }
    }

    /**
     * Moves the marker and the circle center together, so the circle stays around the marker.
     * Radius 0 keeps the previous radius; any other value replaces it. The map is then animated to
     * center on latlng.
     */
    private void showMarker(LatLng latlng, int radius) {
        //定义Maker坐标点
        mMarker.setPosition(latlng);
        mCircle.setCenter(latlng);
        if (radius != 0) {
            mCircle.setRadius(radius);
        }

        MapStatus ms = new MapStatus.Builder().target
                (latlng).build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        //改变地图状态
        mMap.animateMapStatus(u);
    }

    /**
     * Copies the fence into the bottom summary and relabels the cancel button as reset; mEleFence
     * must be non-null, so this is reached only in modify mode.
     */
    private void loadData() {
        textBottomName.setText(mEleFence.getFenceName());
        textBottomRadius.setText(String.valueOf(mEleFence.getFenceRadius()));
        checkBoxBottomAlarmIn.setChecked(mEleFence.isAlarmIn());
        checkBoxBottomAlarmOut.setChecked(mEleFence.isAlarmOut());
        btnTopCancelOrReset.setText(R.string.electronic_fence_btn_reset);
    }

    /**
     * Clears only the top bar inputs; the marker and circle keep their position and radius.
     */
    private void resetData() {
        etTopName.setText("");
        etTopRadius.setText("");
        checkBoxTopAlarmIn.setChecked(false);
        checkBoxTopAlarmOut.setChecked(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The MapView has to receive the activity's pause and destroy calls to follow the activity
        // lifecycle.
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mMap is still null on the first start, before init; doAfterInit covers that case.
        if (mMap != null) {
            doOnStart();
        }
    }

    private void doOnStart() {
        // Checked on every start: when enabled, a new LocationClient is created and started; when
        // disabled, the location layer is turned off and the client reference dropped.
        if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_SHOW_MY_LOC)) {
            mMap.setMyLocationEnabled(true);
            mLocClient = new LocationClient(this);
            setMyLocationOption();
        } else {
            mMap.setMyLocationEnabled(false);
            mLocClient = null;
        }
    }

    @OnClick({R.id.btn_top_sure, R.id.btn_top_cancel_or_reset, R.id.btn_bottom_modify, R.id.iv_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_top_sure:

                // Confirm shows the entered values in a toast, then slides the top bar away;
                // dismssBar also clears the fields.
                ToastUtils.showToast(this, etTopName.getText() + " " + etTopRadius.getText() + " " + checkBoxTopAlarmIn.isChecked() + " " + checkBoxTopAlarmOut.isChecked());
                dismssBar(TAG_TOP);
                break;
            case R.id.btn_top_cancel_or_reset:
                // In modify mode this button resets the inputs; in add mode it dismisses the top
                // bar.
                if (mEleFence != null) {
                    resetData();
                } else {
                    dismssBar(TAG_TOP);
                }
                break;
            case R.id.btn_bottom_modify:
                // Slides the bottom bar out and the top bar back in, then refills the fields from
                // the fence. Modify mode opened with the top bar invisible, so it is shown first.
                llTopBar.setVisibility(View.VISIBLE);
                dismssBar(TAG_BOTTOM);
                loadData();
                break;
        }
    }

    /**
     * 关闭顶部或底部
     */
    private void dismssBar(int tag) {

        // Moves the top bar up by its own height plus the title bar height, so it ends fully above
        // view. For example, a 200 px bar under a 120 px title ends at -320. fillAfter keeps it
        // there after 500 ms, and the inputs are then cleared.
        if (tag == TAG_TOP) {
            TranslateAnimation animationTop = new TranslateAnimation(0, 0, 0, -(llTopBar.getMeasuredHeight() + titleBar.getMeasuredHeight()));
            animationTop.setDuration(500);
            animationTop.setFillAfter(true);
            llTopBar.startAnimation(animationTop);
            Log.i(TAG, "dismssBar: TOP");
            resetData();
        } else if (tag == TAG_BOTTOM) {
            // Slides the bottom bar from 500 to 2000 px below its place, out of view, while the
            // top bar slides from above back to offset 0. Both animations take 500 ms and keep
            // their end position.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 2000);
            animation.setDuration(500);
            animation.setFillAfter(true);
            rlBottomBar.startAnimation(animation);
            TranslateAnimation animation1 = new TranslateAnimation(0, 0, -(llTopBar.getMeasuredHeight() + titleBar.getMeasuredHeight()), 0);
            animation1.setDuration(500);
            animation1.setFillAfter(true);
            llTopBar.startAnimation(animation1);
            Log.i(TAG, "dismssBar: BOTTOM");
        }

    }


    /**
     * 地图
     */
    private void setMyLocationOption() {
        // The FOLLOWING mode is applied to the map in onReceiveLocation.
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;

        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms, although the listener stops the client after the first
        // usable one.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // map view 销毁后不在处理新接收的位置
            if (bdLocation == null || mapView == null)
                return;
            // Stopping on the first fix centers the map on the user once per start instead of
            // tracking continuously.
            mLocClient.stop();
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(bdLocation.getDerect())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mMap.setMyLocationData(locData);
            // Jumps to zoom 16 at the fix, then animates to the same point and applies the
            // location configuration with FOLLOWING mode.
            mMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(16).build()));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mMap.animateMapStatus(u);
            mMap.setMyLocationConfigeration(
                    new MyLocationConfiguration(
                            mCurrentMode, true, null));
        }
    }
}
