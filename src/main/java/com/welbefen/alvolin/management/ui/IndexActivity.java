/*
 * Starts driving route planning from a start point to an event location, both passed in the
 * launching intent, using the AMap navigation page with CustomAmapRouteActivity as its screen. The
 * activity only hosts its layout and receives the navigation callbacks. Of those callbacks, only
 * onExitPage acts, by finishing.
 */
package com.welbefen.alvolin.management.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.alvolin.mx.jbws.R;

public class IndexActivity extends AppCompatActivity implements INaviInfoCallback{
    /**
     * Start coordinates as a "longitude,latitude" string; route planning is skipped when it is
     * empty.
     */
    private String eventgpsStart="";
    private String eventgps;
    private String eventaddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        eventgps=getIntent().getStringExtra("eventgps");
        eventaddr=getIntent().getStringExtra("eventaddr");
        eventgpsStart=getIntent().getStringExtra("eventgpsStart");
        // Both strings put longitude first. For eventgps "120.15,30.28", s1[1] and s1[0] give
        // LatLng(30.28, 120.15), because LatLng takes latitude before longitude.
        if(!eventgpsStart.equals("")&&eventgps.contains(",")){
            String[] s = eventgpsStart.split(",");
            String[] s1   = eventgps.split(",");
            LatLng go=new LatLng(Double.parseDouble(s[1]),Double.parseDouble(s[0]));
            LatLng end=new LatLng(Double.parseDouble(s1[1]),Double.parseDouble(s1[0]));
            Poi start_p=new Poi("我的位置",go,"");
            Poi end_p=new Poi(eventaddr, end ,"");
            // The null middle argument means no waypoints; DRIVER selects car navigation, and
            // inner voice turns on the built-in spoken guidance.
            AmapNaviParams params=new AmapNaviParams(start_p,null,end_p, AmapNaviType.DRIVER);
            params.setUseInnerVoice(true);
            // Launched with the application context. Navigation events come back to this activity
            // through INaviInfoCallback.
            AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, this, CustomAmapRouteActivity.class);

        }
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {
        // Leaving the navigation page also closes this host activity, so the user does not land on
        // its bare layout.
        finish();
    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
