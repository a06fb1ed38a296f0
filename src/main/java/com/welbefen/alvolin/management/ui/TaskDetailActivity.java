/*
 * Shows one task identified by a progress id. The presenter is asked for the task details, and the
 * result fills text fields, either a video preview or a grid of up to three photos, and action
 * buttons chosen by a role id. At start it also requests one high-accuracy location fix and stores
 * it as "longitude,latitude" for the navigation screen. It sets up a geofence client whose
 * broadcasts update isinGps. The action buttons open the capture, assignment, report, progress and
 * navigation screens. When the capture, assignment or report screen returns RESULT_OK, this
 * activity posts an EventBus message and finishes with RESULT_OK. onDestroy releases the
 * receivers, the fences and the location client.
 */
package com.welbefen.alvolin.management.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.adapter.BeanAdapter;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.util.permissions.PermissionsManager;
import alvolin.it.com.baselib.util.permissions.PermissionsResultAction;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.management.dialog.PollingDialog;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.TaskDetailModel;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.model.TurnPersonModule;
import com.welbefen.alvolin.management.present.TaskPresent;
import com.welbefen.alvolin.management.present.TaskPresentContract;
import com.welbefen.alvolin.ui.ProgressListActivity;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the presenter's callbacks through TaskPresentContract.View and location results through
 * AMapLocationListener.
 */
public class TaskDetailActivity extends RootActivity implements TaskPresentContract.View, AMapLocationListener {

    @BindView(com.alvolin.mx.jbws.R.id.tv_phone)
    TextView tvPhone;
    @BindView(com.alvolin.mx.jbws.R.id.tv_video)
    ImageView tvVideo;
    @BindView(com.alvolin.mx.jbws.R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.tv_zp)
    TextView tvZp;
    @BindView(com.alvolin.mx.jbws.R.id.gridView)
    GridView gridView;
    @BindView(com.alvolin.mx.jbws.R.id.et_event_des)
    TextView etEventDes;
    @BindView(com.alvolin.mx.jbws.R.id.tv_process)
    TextView tv_process;
    @BindView(com.alvolin.mx.jbws.R.id.tv_navigation)
    TextView tv_navigation;
    @BindView(com.alvolin.mx.jbws.R.id.tv_first)
    TextView tvFirst;
    @BindView(com.alvolin.mx.jbws.R.id.tv_three)
    TextView tvThree;
    @BindView(com.alvolin.mx.jbws.R.id.tv_two)
    TextView tvTwo;
    @BindView(com.alvolin.mx.jbws.R.id.tv_event_type)
    TextView tvEventType;
    @BindView(com.alvolin.mx.jbws.R.id.tv_time)
    TextView tvTime;
    @BindView(com.alvolin.mx.jbws.R.id.tv_address)
    TextView tvAddress;
    /**
     * Assigned only in setPresenter. initAsync calls taskDetail on it, so it must be set by then.
     */
    private TaskPresentContract.Presenter mPresent;
    public static final String PROGRESS_ID_TAG = "progress_id_tag";
    private String progressId;
    /**
     * Shows the photo URLs. imgList holds the same URLs in the same order and is passed whole to
     * the image viewer with the tapped position, so both must be appended together.
     */
    private BeanAdapter<String> imgAdapter;
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Stays -1 until a tap on img_play sets it to 90 or 0.
     */
    private int videoAngle = -1;
    /**
     * Set true on fence enter or stay broadcasts and false on leave broadcasts.
     */
    private boolean isinGps = false;
    GeoFenceClient mGeoFenceClient;
    @BindView(com.alvolin.mx.jbws.R.id.frameLayout)
    FrameLayout frameLayout;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The grid cell that was last bound or tapped. onResume makes it clickable again.
     */
    private ImageView imageView;
    private LocationManager mLocationManager;
    /**
     * Empty until a location fix succeeds. A navigation tap shows a toast instead of opening the
     * map while it is empty.
     */
    private String eventgpsStart = "";
    /**
     * Null until loadingSuccessTaskDetail receives a response. The click handlers read it.
     */
    private TaskDetailModel taskListModel;

    /**
     * Creates the location client and options. If the GPS provider is off, it shows the location
     * settings dialog and starts no location request.
     */
    private void initGPS() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startLocation();
        } else {
            PollingDialog.showLocationSetting(this);
        }
    }

    private void startLocation() {
        // The listener is attached before startLocation, so the single result reaches
        // onLocationChanged.
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        // With once-location on, one fix is delivered. The 2000 ms interval applies only to
        // continuous mode.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onInitParams(Bundle params) {
        // If params is null or the lookup throws, progressId falls back to "", and later requests
        // carry that empty id.
        try {
            progressId = params.getString(PROGRESS_ID_TAG);
        } catch (Exception e) {
            progressId = "";
            e.printStackTrace();
        }
    }

    @Override
    protected void initContentView() {
        // Paired with the no-argument unregisterReceiver call in onDestroy.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_new_task_detail);
        // Must follow setContentView so the @BindView ids exist in the inflated layout.
        ButterKnife.bind(this);
        new TaskPresent(this);

        // mGeoFenceReceiver gets both connectivity and geofence broadcasts, but onReceive acts
        // only on the geofence action.
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.location.apis.geofencedemo.broadcast");
        registerReceiver(mGeoFenceReceiver, filter);

        mGeoFenceClient = new GeoFenceClient(this);
        // Triggers on enter, leave and stay, which arrive in the receiver as statuses 1, 2 and 4.
        mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN
                | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        GeoFenceListener fenceListener = new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(
                    List<GeoFence> geoFenceList, int errorCode, String customId) {
                // The pending intent for the broadcast action mGeoFenceReceiver filters on is
                // created only after a fence is added successfully.
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {

                    mGeoFenceClient.createPendingIntent("com.location.apis.geofencedemo.broadcast");
                }
            }
        };
        mGeoFenceClient.setGeoFenceListener(fenceListener);
        initGPS();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views disabled on tap, to block a double launch, are made clickable again when the user
        // returns from the opened screen.
        imgPlay.setClickable(true);
        tvTwo.setClickable(true);
        if (imageView != null) {
            imageView.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // setPadding takes pixels, so the top inset is 46 px at any density.
        actionBar.setPadding(0, 46, 0, 0);
        initAdapter();
    }

    @Override
    protected void initAsync() {
        // One attempt only; when offline, a toast is shown and nothing is retried.
        if (Network.isNetworkAvailable()) {
            mPresent.taskDetail(UserPageConstant.getUserId(), "2", progressId);
        } else {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
        }
    }


    @OnClick({com.alvolin.mx.jbws.R.id.img_play, com.alvolin.mx.jbws.R.id.tv_three,
            com.alvolin.mx.jbws.R.id.tv_process, com.alvolin.mx.jbws.R.id.tv_navigation,
            com.alvolin.mx.jbws.R.id.tv_first, com.alvolin.mx.jbws.R.id.tv_two,
            com.alvolin.mx.jbws.R.id.tv_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.img_play:
                // Disabled before launching the player so a second tap cannot start it twice. The
                // offline branch below and onResume make it clickable again.
                imgPlay.setClickable(false);
                if (!TextUtils.isEmpty(taskListModel.getEventvideo())) {
                    if (Network.isNetworkAvailable()) {
                        // A video path containing "hor", such as "x/hor_1.mp4", gives 90; a path
                        // like "x/v_1.mp4" gives 0. The player receives this angle with the path.
                        if (taskListModel.getEventvideo().contains("hor")) {
                            videoAngle = 90;
                        } else {
                            videoAngle = 0;
                        }
                        Intent intent = new Intent(this, VideoPlayActivity.class);
                        intent.putExtra("video_angle", videoAngle);
                        intent.putExtra("video_path", taskListModel.getEventvideo());
                        startActivity(intent);
                    } else {
                        imgPlay.setClickable(true);
                        ToastUtils.custom("当前网络不可用,请检查你的网络");
                    }
                }
                break;
            case com.alvolin.mx.jbws.R.id.tv_three: {
                // Asks for camera, location and audio permissions. onGranted opens
                // CameHomeActivity with request code 3 and passes progressId, and onActivityResult
                // handles that code.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{android.Manifest.permission.CAMERA,
                                android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.RECORD_AUDIO},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                List<ParamUtils.NameValue> params = ParamUtils.build()
                                        .put("progressId", progressId)
                                        .put("from_tag", "1")
                                        .create();
                                IntentUtils.startAtyForResult(TaskDetailActivity.this, CameHomeActivity.class, 3, params);
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtils.custom("拒绝后,部分功能将不可用");
                            }
                        });
                break;
            }
            case com.alvolin.mx.jbws.R.id.tv_process: //流程记录
                IntentUtils.startAtyWithSingleParam(this, ProgressListActivity.class, "progressid", progressId);
                break;
            case com.alvolin.mx.jbws.R.id.tv_navigation:
                // An empty value means no location fix has succeeded yet. Even with a fix, the map
                // opens only when the task has eventgps; otherwise the tap does nothing.
                if (eventgpsStart.equals("")) {
                    ToastUtils.custom("位置信息获取失败");
                } else {
                    Intent intent = new Intent(this, IndexActivity.class);
                    if (taskListModel != null && !TextUtils.isEmpty(taskListModel.getEventgps())) {
                        intent.putExtra("eventgps", taskListModel.getEventgps());
                        intent.putExtra("eventaddr", taskListModel.getEventaddr());
                        intent.putExtra("eventgpsStart", eventgpsStart);
                        startActivity(intent);
                    }
                }
                break;
            case com.alvolin.mx.jbws.R.id.tv_first:
                // Request code 112 is one of the codes onActivityResult accepts.
                IntentUtils.startAtyForResult(this, EventUploadLeaderActivity.class, 112, "processid", progressId);
                break;
            case com.alvolin.mx.jbws.R.id.tv_two: //指派
                // Request code 111 is one of the codes onActivityResult accepts.
                IntentUtils.startAtyForResult(this, EventAssignedActivity.class, 111, "processid", progressId);
                break;
        }
    }

    private void initAdapter() {
        imgAdapter = new BeanAdapter<String>(mContext, com.alvolin.mx.jbws.R.layout.item_img) {
            @Override
            public void bindView(View item, final int position, String s) {
                imageView = (ImageView) item.findViewById(com.alvolin.mx.jbws.R.id.img_big);
                Glide.with(TaskDetailActivity.this).asBitmap().load(s).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Points the field at the tapped cell, so onResume re-enables the cell
                        // that was disabled here.
                        imageView = (ImageView) v;
                        imageView.setClickable(false);
                        ArrayList<String> strings = new ArrayList<>();
                        Intent intent = new Intent(TaskDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("img_isLocal_tag", "0");
                        // Sends the whole list plus the tapped position, so the viewer opens on
                        // that photo.
                        intent.putStringArrayListExtra("img_list_tag", imgList);
                        intent.putExtra("img_pos_tag", position);
                        startActivity(intent);
                    }
                });
            }
        };
        gridView.setAdapter(imgAdapter);
    }

    @Override
    public void loadingSuccess() {
    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> taskListModels) {
    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel taskListModels) {

        // A null response is treated as a finished task: a toast is shown and the screen closes.
        if (taskListModels != null && !taskListModels.equals("[]")) {
            taskListModel = taskListModels;

            // With a video, the frame is shown with eventimg1 as its preview and the grid is
            // hidden. Without one, only the photos go into the grid.
            if (!TextUtils.isEmpty(taskListModel.getEventvideo())) {
                tvZp.setText("现场视频");
                frameLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                Glide.with(TaskDetailActivity.this).asBitmap().load(taskListModel.getEventimg1()).into(tvVideo);
            } else {
                tvZp.setText("现场照片");
                frameLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // Photos are appended in order 1, 2, 3, and empty strings are skipped. For
                // example, img1 "a", img2 "" and img3 "c" give a grid of [a, c], with positions 0
                // and 1 matching imgList.
                if (!taskListModel.getEventimg1().equals("")) {
                    imgAdapter.add(taskListModel.getEventimg1());
                    imgList.add(taskListModel.getEventimg1());
                }
                if (!taskListModel.getEventimg2().equals("")) {
                    imgAdapter.add(taskListModel.getEventimg2());
                    imgList.add(taskListModel.getEventimg2());
                }
                if (!taskListModel.getEventimg3().equals("")) {
                    imgAdapter.add(taskListModel.getEventimg3());
                    imgList.add(taskListModel.getEventimg3());
                }
            }

            tvEventType.setText(taskListModel.getEventtype());
            tvAddress.setText(taskListModel.getEventaddr());
            tvTime.setText(taskListModel.getEventtime());
            tvPhone.setText(taskListModel.getEventuser());
            etEventDes.setText(taskListModel.getEventdesc());
            actionBar.setTitle(taskListModel.getEventtype());
            // Only the first buttonper entry's role id is used. Role 1 or 2 shows only tvThree, 3
            // adds tvTwo, and 4 shows all three buttons. Any other value leaves the layout's
            // visibilities unchanged.
            if (taskListModel.getButtonper() != null && taskListModel.getButtonper().size() > 0) {
                String buttontype = taskListModel.getButtonper().get(0).getRoleid();
                if (buttontype.equals("1")) {
                    tvFirst.setVisibility(View.GONE);
                    tvTwo.setVisibility(View.GONE);
                    tvThree.setVisibility(View.VISIBLE);
                } else if (buttontype.equals("2")) {
                    tvFirst.setVisibility(View.GONE);
                    tvTwo.setVisibility(View.GONE);
                    tvThree.setVisibility(View.VISIBLE);
                } else if (buttontype.equals("3")) {
                    tvFirst.setVisibility(View.GONE);
                    tvTwo.setVisibility(View.VISIBLE);
                    tvThree.setVisibility(View.VISIBLE);
                } else if (buttontype.equals("4")) {
                    tvFirst.setVisibility(View.VISIBLE);
                    tvTwo.setVisibility(View.VISIBLE);
                    tvThree.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastUtils.custom("该任务已办结");
            finish();
        }
    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> assignPersonModuleList) {
    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> turnPersonModuleList) {
    }

    @Override
    public void loadErrorCommit(String msg, String state) {
    }

    @Override
    public void loadError(String msg) {
        HttpErrorStr.onError(msg, this);
    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        this.mPresent = presenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 3, 111, 112 or 113 is handled. It posts "event_task_order" to
        // EventBus subscribers, passes RESULT_OK to this screen's caller and closes.
        if (Activity.RESULT_OK == resultCode) {
            if (3 == requestCode ||
                    111 == requestCode ||
                    112 == requestCode ||
                    113 == requestCode) {
                EventBus.getDefault().post("event_task_order");
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so the PermissionsResultAction pending from the tv_three click
        // receives onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onDestroy() {
        // Releases the receivers, the geofences and the location client before super.onDestroy.
        unregisterReceiver();
        if (mGeoFenceReceiver != null) {
            unregisterReceiver(mGeoFenceReceiver);
        }
        if (mGeoFenceClient != null) {
            mGeoFenceClient.removeGeoFence();
        }
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Created as a field initializer, so it already exists when initContentView registers it.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            //获取广播action
            String action = intent.getAction();
            //判断广播是否为地理围栏广播
            if (action.equals("com.location.apis.geofencedemo.broadcast")) {
                //获取地理围栏event事件
                int status = bundle.getInt("event");
                String catcndId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                GeoFence fence = bundle.getParcelable("fence");

                // 1: entered, 2: left, 4: stayed inside the fence
                if (status == 1) {
                    isinGps = true;
                } else if (status == 2) {
                    isinGps = false;
                } else if (status == 4) {
                    isinGps = true;
                }
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success. For example, longitude 116.4 and latitude 39.9 become
        // "116.4,39.9", longitude first, which is the form the navigation extra carries.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                eventgpsStart = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
            } else {
                // On failure only a log entry is written, and eventgpsStart keeps its previous
                // value.
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
