package com.welbefen.alvolin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welbefen.alvolin.common.CommonContract;
import com.welbefen.alvolin.common.CommonPresenter;
import com.welbefen.alvolin.common.ServerTime;

public class PointUploadService extends Service implements AMapLocationListener,CommonContract.View {
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private CommonContract.Presenter mPresenter;

    @Override
    public void setPresenter(CommonContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void getSeverTimeSuccess(ServerTime bean) {

    }

    @Override
    public void onError(String Message) {

    }


    public class MyBinder extends Binder {
    }

    private LocationManager mLocationManager;
    private double myLatitude;
    private double myLongitude;

    /**
     * 创建服务时回调
     */
    @Override
    public void onCreate() {
        super.onCreate();
        new CommonPresenter(this);
    }

    /**
     * 服务在开始的时候会调用当前的方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取LocationManager
        initGPS();
        //发起定位
        initLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * 当服务销毁时调用当前方法
     */
    @Override
    public void onDestroy() {
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * 获取LocationManager
     */
    private void initGPS() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
    }


    private void initLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        int i = 15 * 1000;
        mLocationOption.setInterval(i);
        //设置定位参数
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    /**
     * AMap 定位API 获取位置的回调方法
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                myLatitude = aMapLocation.getLatitude();//获取纬度
                myLongitude = aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息

                mPresenter.savePosition(myLongitude + "," + myLatitude);

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());


            }
        }
    }
}
