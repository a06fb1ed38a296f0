/*
 * Daily patrol screen: shows an AMap centred on the device and lets the user start or end a
 * patrol. The activity is its own LocationSource, so enabling the location layer in initMap leads
 * the map to call activate, which starts an AMapLocationClient; its fixes come back through
 * onLocationChanged and are forwarded to the map. Patrol state survives restarts in PreferUtils
 * under "sfxjz": empty means no patrol in progress, initView and isInspectionSuccess read it, and
 * endInspectionSuccess clears it. Tapping iv_end passes the user id to the presenter's isPatrol,
 * and isInspectionSuccess then combines the reply with the stored flag to start or stop
 * InspectionService and swap the button image.
 */
package com.welbefen.alvolin.management.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import alvolin.it.com.baselib.util.PreferUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.util.permissions.PermissionsManager;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.dialog.PollingAlarm;
import com.welbefen.alvolin.management.dialog.PollingDialog;
import com.welbefen.alvolin.management.model.PatrolBean;
import com.welbefen.alvolin.management.present.InspectionContract;
import com.welbefen.alvolin.management.present.InspectionPresenter;
import com.welbefen.alvolin.management.service.InspectionService;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

/**
 * 日常巡检页面
 */
public class DailyInspectionActivity extends RootActivity implements LocationSource, AMapLocationListener, InspectionContract.View {
    private static final String TAG = "TrackServiceActivity";
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.textureMapView)
    MapView textureMapView;
    ImageView ivEnd;
    /**
     * Count of successful fixes; only the first one recentres the camera, and nothing in this
     * class resets it.
     */
    private int locationCount = 0;
    private AMap aMap;
    /**
     * Map callback for new fixes; non-null only between activate and deactivate, and
     * onLocationChanged drops fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so an activate after a
     * deactivate builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Assigned only through setPresenter; onViewClicked dereferences it, so it must be set before
     * iv_end is tapped.
     */
    private InspectionContract.Presenter mPresent;

    /**
     * Fetched once in initGPS and reused on later resumes.
     */
    private LocationManager mLocationManager;

    /**
     * Latest successful fix; while it is null the view-change helpers only swap the button image.
     */
    private LatLng mWordCenter;


    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_daily_inspection);
        ButterKnife.bind(this);
        // The instance is not kept here; mPresent is filled through setPresenter.
        new InspectionPresenter(this);
        // Keeps the screen on and lets the page show over, dismiss and wake from the lock screen,
        // so the map stays visible during a patrol.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs the activity's lifecycle calls, and onCreate with the saved state must
        // come before getMap; textureMapView must already be bound here or this throws.
        textureMapView.onCreate(savedInstanceState);
        aMap = textureMapView.getMap();
        initMap();
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void initView() {
        ivEnd = findViewById(com.alvolin.mx.jbws.R.id.iv_end);
        actionBar.setTitle("日常巡检");
        // setPadding takes pixels, not dp.
        actionBar.setPadding(0, 46, 0, 0);
        // An empty sfxjz shows the start state; any other value means a patrol is running, so the
        // in-progress view is shown and InspectionService is started again.
        if (PreferUtils.getString("sfxjz", "").equals("")) {
            endPollingViewChangeNew();
        } else {
            startPollingViewChangeNew();
            Intent intent = new Intent(DailyInspectionActivity.this, InspectionService.class);
            startService(intent);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void onInitParams(Bundle bundle) {

    }

    @OnClick({com.alvolin.mx.jbws.R.id.iv_znz, R.id.iv_location, com.alvolin.mx.jbws.R.id.iv_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.iv_end:
                // Only sends the user id; the start or stop decision is taken in
                // isInspectionSuccess.
                mPresent.isPatrol(UserPageConstant.getUserId());
                break;
            case R.id.iv_location:
                break;
            case com.alvolin.mx.jbws.R.id.iv_znz:
                clickCompass();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the outcome to the PermissionsManager singleton.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Stops and destroys the location client before the map itself is destroyed.
        deactivate();
        textureMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from system settings with GPS still off shows
        // the prompt again.
        initGPS();
    }

    private void initMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMapType(1); // 设置普通地图模式，aMap是地图控制器对象。
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色的方法。
        // The 2000 ms blue-dot interval matches the 2000 ms interval set on the location client in
        // activate.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Zoom is held to 17..40; the camera positions used in this class zoom to 17, the lowest
        // allowed level.
        aMap.setMinZoomLevel(17);
        aMap.setMaxZoomLevel(40);
        aMap.setMyLocationType(5);


    }

    /**
     * 开启GPS
     */
    private void initGPS() {
        //获取地理位置管理器
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }
        //判断当前有没有打开GPS，有的话就是true;没有的话就是false
        boolean gpsIsOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only the GPS provider is checked; when it is off, PollingDialog.showLocationSetting
        // prompts the user.
        if (!gpsIsOpen) {
            PollingDialog.showLocationSetting(this);
        }
    }

    /**
     * 点击指南针
     */
    private void clickCompass() {
        CameraUpdateFactory factory = new CameraUpdateFactory();
        // A bearing of 360 degrees equals 0, turning the map back to north-up.
        aMap.moveCamera(CameraUpdateFactory.changeBearing(360));
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The null check keeps a second activate from starting a duplicate client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling lets activate build a new client later; a second call only nulls the listener
        // again.
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are dropped while the map's listener is null, that is outside
        // activate..deactivate.
        if (mListener != null && amapLocation != null) {
            // Error code 0 means success; any other code falls to the log branch.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                amapLocation.getAccuracy();//获取精度信息
                locationCount++;
                // Forwarding moves the blue dot on the map.
                mListener.onLocationChanged(amapLocation);
                mWordCenter = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                address = amapLocation.getAddress();
                if (mWordCenter != null) {
                    // Fixes 1, 2, 3 give locationCount 1, 2, 3; only the first moves the camera to
                    // zoom 17 and tilt 70, so later panning by the user is not overridden.
                    if (locationCount == 1) {
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                                .target(mWordCenter)
                                .zoom(17)
                                .tilt(70)//目前的倾斜度，从0到90度
                                .build()));// 设置视图到给的经纬度
                        aMap.setMyLocationType(5);

                    }
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    private String address = "";

    @Override
    public void startInspectionSuccess(String locusId) {
        // Stores the id passed in when a patrol starts under "locusid".
        PreferUtils.put("locusid", locusId);
    }

    @Override
    public void endInspectionSuccess() {
        PollingAlarm.startAlarm(DailyInspectionActivity.this, 4);
        // Clearing sfxjz puts the next initView and isInspectionSuccess back into the no-patrol
        // branch.
        PreferUtils.put("TRACK_ID", "");
        PreferUtils.put("sfxjz", "");
        PreferUtils.put("locusid", "");
    }

    @Override
    public void isInspectionSuccess(PatrolBean patrolBean) {

        // A null bean or null isPatrol leaves the state and the service unchanged.
        if (patrolBean != null && patrolBean.getIsPatrol() != null) {
            // With isPatrol "0": empty sfxjz starts InspectionService and shows the in-progress
            // view, otherwise ends it. With any other value: empty sfxjz shows a toast that
            // today's patrol is done, otherwise ends it. sfxjz is not written here.
            if ("0".equals(patrolBean.getIsPatrol())) {
                if (PreferUtils.getString("sfxjz", "").equals("")) {
                    Intent intent = new Intent(DailyInspectionActivity.this, InspectionService.class);
                    startService(intent);
                    startPollingViewChangeNew();
                } else {
                    endPollingViewChangeNew();
                    stopService(new Intent(DailyInspectionActivity.this, InspectionService.class));
                }
            } else {
                if (PreferUtils.getString("sfxjz", "").equals("")) {
                    ToastUtils.custom("今天已经巡检过了，明天再来吧~");
                } else {
                    endPollingViewChangeNew();
                    stopService(new Intent(DailyInspectionActivity.this, InspectionService.class));
                }

            }
        }
    }


    private void resetPolling() {
        PollingAlarm.startAlarm(DailyInspectionActivity.this, 4);
        ivEnd.setImageResource(com.alvolin.mx.jbws.R.mipmap.bg_start_xj);
        // Removes everything drawn on the map.
        aMap.clear();
    }


    @Override
    public void setPresenter(InspectionContract.Presenter presenter) {
        mPresent = presenter;
    }

    @Override
    public void onError(String err) {

    }


    /**
     * 显示正在巡检 状态
     */
    private void startPollingViewChangeNew() {
        // Fetches the map if it has not been assigned yet.
        if (aMap == null) {
            aMap = textureMapView.getMap();
        }
        // While a patrol runs the button shows bg_end_xj.
        ivEnd.setImageResource(com.alvolin.mx.jbws.R.mipmap.bg_end_xj);
        if (mWordCenter != null) {
            // CameraPosition(target, zoom 17, tilt 70, bearing 0) matches the first-fix camera and
            // also turns the map north-up.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mWordCenter, 17, 70, 0)));
        }
    }

    /**
     * 显示结束巡检 状态
     */
    private void endPollingViewChangeNew() {
        if (aMap == null) {
            aMap = textureMapView.getMap();
        }
        // Without a patrol the button shows bg_start_xj, the same image resetPolling sets.
        ivEnd.setImageResource(com.alvolin.mx.jbws.R.mipmap.bg_start_xj);
        if (mWordCenter != null) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mWordCenter, 17, 70, 0)));
        }
    }
}
