/*
 * Shows one dispatch task's details and lets the user transfer it to another person. initAsync
 * asks the presenter for the task, and loadingSuccessTaskDetail fills in the text plus either a
 * video cover or up to three photos. When no task comes back, that method closes the screen. The
 * user picks a recipient in a chooser opened with request code 52, whose result fills arriveid and
 * arriversroleid; the transfer button then sends these through the presenter's handle call, and
 * loadingSuccess returns RESULT_OK. Meanwhile a single location fix fills eventgpsStart for the
 * navigation screen, and a geofence receiver keeps isinGps current.
 */
package com.welbefen.alvolin.management.ui;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.adapter.BeanAdapter;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.util.permissions.PermissionsManager;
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
 * 调度指令
 */
public class ScheduCommandDetailActivity extends RootActivity implements TaskPresentContract.View, AMapLocationListener {
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.tv_event_type)
    TextView tvEventType;
    @BindView(com.alvolin.mx.jbws.R.id.et_event_des)
    TextView etEventDes;
    @BindView(com.alvolin.mx.jbws.R.id.tv_address)
    TextView tv_address;
    @BindView(com.alvolin.mx.jbws.R.id.tv_navigation)
    TextView tv_navigation;
    @BindView(com.alvolin.mx.jbws.R.id.gridView)
    GridView gridView;
    @BindView(com.alvolin.mx.jbws.R.id.img_play)
    ImageView imgPlay;
    @BindView(com.alvolin.mx.jbws.R.id.tv_video)
    ImageView tvVideo;
    @BindView(com.alvolin.mx.jbws.R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(com.alvolin.mx.jbws.R.id.tv_zp)
    TextView tvZp;
    @BindView(com.alvolin.mx.jbws.R.id.tv_sxzbr)
    TextView tv_sxzbr;
    @BindView(com.alvolin.mx.jbws.R.id.et_zbsm_des)
    EditText et_zbsm_des;
    @BindView(com.alvolin.mx.jbws.R.id.tv_choose_zbr)
    TextView tv_choose_zbr;
    @BindView(com.alvolin.mx.jbws.R.id.tv_zb)
    TextView tv_zb;
    /**
     * Read from the saved bundle in onInitParams and empty if that fails; used for the detail
     * request, the progress screen and the transfer call.
     */
    private String progressId;
    private BeanAdapter<String> imgAdapter;
    private TaskDetailModel taskListModel;
    private TaskPresentContract.Presenter mPresent;
    /**
     * Holds the same photo URLs as imgAdapter in the same order, so a grid position is also the
     * index into the list passed to BigImageActivity.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private ImageView imageView;
    private int videoAngle = -1;

    public static final String PROGRESS_ID_TAG = "progress_id_tag";

    public AMapLocationClient mlocationClient;
    private LocationManager mLocationManager;

    @Override
    protected void onInitParams(Bundle savedInstanceState) {
        try {
            // A null bundle throws here, and the catch turns that into an empty progressId; the
            // detail request is then sent with that empty id.
            progressId = savedInstanceState.getString(PROGRESS_ID_TAG);
        } catch (Exception e) {
            e.printStackTrace();
            progressId = "";
        }
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_schedu_command_detail);
        ButterKnife.bind(this);
        new TaskPresent(this);

        // The filter also lets connectivity broadcasts through, but the receiver acts only on the
        // custom fence action.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.location.apis.geofencedemo.broadcast");
        // mGeoFenceReceiver is set by a field initializer, so it already exists when it is
        // registered here; onDestroy unregisters it.
        registerReceiver(mGeoFenceReceiver, filter);
        mGeoFenceClient = new GeoFenceClient(this);
        //进入、离开、停留均触发
        mGeoFenceClient.setActivateAction(7);
        GeoFenceListener fenceListener = new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> list, int i, String s) {
                // Only on result code 0 is the pending intent created, using the same action
                // string the receiver filters on, which is how fence events reach it.
                if (i == 0) {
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
        // Tapping the play button or a photo disables it to block a second launch; coming back to
        // this screen enables them again.
        imgPlay.setClickable(true);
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
    protected void initView() {
        actionBar.setPadding(0, 46, 0, 0);
        initAdapter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAsync() {
        // When offline nothing is requested and the page stays empty.
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            return;
        }
        mPresent.taskDetail(UserPageConstant.getUserId(), "2", progressId);
    }

    @OnClick({com.alvolin.mx.jbws.R.id.img_play, com.alvolin.mx.jbws.R.id.tv_navigation, com.alvolin.mx.jbws.R.id.tv_process, com.alvolin.mx.jbws.R.id.tv_zb, com.alvolin.mx.jbws.R.id.rel_choose_zb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.img_play:
                // Disabled before the checks; with no video it stays disabled until the next
                // onResume, and when offline it is enabled again at once.
                imgPlay.setClickable(false);
                if (!TextUtils.isEmpty(taskListModel.getEventvideo())) {
                    if (Network.isNetworkAvailable()) {
                        // For example, a video path containing "hor" is passed with angle 90, and
                        // any other path with 0.
                        if (taskListModel.getEventvideo().contains("hor")) {//横向
                            videoAngle = 90;
                        } else {
                            videoAngle = 0;
                        }
                        Intent videIntent = new Intent(this, VideoPlayActivity.class);
                        videIntent.putExtra("video_angle", videoAngle);//视频旋转角度
                        videIntent.putExtra("video_path", taskListModel.getEventvideo());
                        startActivity(videIntent);
                    } else {
                        imgPlay.setClickable(true);
                        ToastUtils.custom("当前网络不可用,请检查你的网络");
                    }

                }
                break;
            case com.alvolin.mx.jbws.R.id.tv_navigation:
                // eventgpsStart is empty until a location fix succeeds; with a fix but no event
                // GPS on the task, the tap does nothing.
                if (!eventgpsStart.equals("")) {
                    Intent intent = new Intent(this, IndexActivity.class);
                    if (taskListModel != null && !TextUtils.isEmpty(taskListModel.getEventgps())) {
                        intent.putExtra("eventgps", taskListModel.getEventgps());
                        intent.putExtra("eventaddr", taskListModel.getEventaddr());
                        intent.putExtra("eventgpsStart", eventgpsStart);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.custom("位置信息获取失败");
                }

                break;
            case com.alvolin.mx.jbws.R.id.tv_process:
                IntentUtils.startAtyWithSingleParam(this, ProgressListActivity.class, "progressid", progressId);
                break;
            case com.alvolin.mx.jbws.R.id.tv_zb:
                // The recipient label is filled together with arriveid and arriversroleid in
                // onActivityResult, so a non-empty label means those ids are set.
                if (TextUtils.isEmpty(tv_sxzbr.getText().toString())) {
                    ToastUtils.custom("请选择转办人");
                    return;
                }
                // Sends action "3" with the chosen user and role ids and the trimmed transfer
                // note; the last three arguments are empty strings.
                mPresent.handle("3", UserPageConstant.getUserId(), progressId, arriveid, arriversroleid, et_zbsm_des.getText().toString().trim(), "", "", "");
                break;
            case com.alvolin.mx.jbws.R.id.rel_choose_zb:
                // Request code 52 is matched in onActivityResult to read the chosen person.
                startActivityForResult(new Intent(this, ScheCommandChooseActivity.class), 52);
                break;
        }
    }

    private void initAdapter() {
        imgAdapter = new BeanAdapter<String>(mContext,
                com.alvolin.mx.jbws.R.layout.item_img) {
            @Override
            public void bindView(View view, final int position, final String item) {
                // imageView holds the last tapped (or else the last bound) cell, so onResume
                // re-enables that view.
                imageView = (ImageView) view.findViewById(com.alvolin.mx.jbws.R.id.img_big);
                Glide.with(ScheduCommandDetailActivity.this).asBitmap().load(item).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view replaces imageView so onResume re-enables the one
                        // disabled here; position indexes imgList, whose order matches the grid.
                        imageView = (ImageView) v;
                        imageView.setClickable(false);
                        ArrayList<String> priiimgList = new ArrayList<>();
                        Intent intent1 = new Intent(ScheduCommandDetailActivity.this, BigImageActivity.class);
                        intent1.putExtra("img_isLocal_tag", "0");//0网络，1本地
                        intent1.putStringArrayListExtra(
                                "img_list_tag", imgList);
                        intent1.putExtra("img_pos_tag", position);
                        startActivity(intent1);
                    }
                });

            }
        };
        gridView.setAdapter(imgAdapter);

    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> listModels) {

    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel taskListModel) {
        // A null model closes the screen with a message saying the task is finished.
        if (taskListModel != null && !taskListModel.equals("[]")) {
            this.taskListModel = taskListModel;
            // A task with a video shows only the video frame, with eventimg1 as its cover, and no
            // photo grid.
            if (!TextUtils.isEmpty(this.taskListModel.getEventvideo())) {
                tvZp.setText("现场视频");
                frameLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                Glide.with(this).asBitmap().load(this.taskListModel.getEventimg1()).into(tvVideo);

            } else {
                tvZp.setText("现场照片");
                frameLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // Empty image fields are skipped, and each kept URL goes into both imgAdapter and
                // imgList so positions stay aligned; with image 1 empty and images 2 and 3 set,
                // grid positions 0 and 1 hold images 2 and 3.
                if (!this.taskListModel.getEventimg1().equals("")) {
                    imgAdapter.add(this.taskListModel.getEventimg1());
                    imgList.add(this.taskListModel.getEventimg1());
                }
                if (!this.taskListModel.getEventimg2().equals("")) {
                    imgAdapter.add(this.taskListModel.getEventimg2());
                    imgList.add(this.taskListModel.getEventimg2());
                }
                if (!this.taskListModel.getEventimg3().equals("")) {
                    imgAdapter.add(this.taskListModel.getEventimg3());
                    imgList.add(this.taskListModel.getEventimg3());
                }
            }

            tv_address.setText(this.taskListModel.getEventaddr());
            tvEventType.setText(this.taskListModel.getEventtype());
            etEventDes.setText(this.taskListModel.getEventdesc());
            actionBar.setTitle(this.taskListModel.getEventtype());
        } else {
            ToastUtils.custom("该任务已办结");
            finish();
        }
    }

    @Override
    public void loadingSuccess() {
        ToastUtils.custom("转办成功");
        // RESULT_OK tells the caller the task changed; posChoose is a static field on the chooser,
        // so it is reset to -1 here, or it would keep this screen's pick when the chooser is next
        // opened.
        setResult(RESULT_OK);
        ScheCommandChooseActivity.posChoose = -1;
        finish();
    }

    @Override
    public void loadError(String code) {
        HttpErrorStr.onError(code, this);
    }

    @Override
    public void loadErrorCommit(String code, String msg) {
        // Error 107 shows the server message and closes the screen with RESULT_OK, as on success;
        // other codes go to the shared error handler, and the screen stays open.
        if (code.equals(HttpErrorStr.ERROR_107)) {
            ToastUtils.custom(msg);
            setResult(RESULT_OK);
            finish();
        } else {
            HttpErrorStr.onError(code, this);
        }
    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresent = presenter;
    }

    /**
     * Empty until a person is picked in the chooser; both are sent with the transfer request.
     */
    String arriveid = "";
    String arriversroleid = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // These four codes all post "event_task_order", return RESULT_OK and close this
            // screen.
            if (3 == requestCode || 111 == requestCode || 112 == requestCode || 113 == requestCode) {
                EventBus.getDefault().post("event_task_order");
                setResult(RESULT_OK);
                finish();
            } else if (52 == requestCode) {
                // data must be non-null here; the chooser's person is read as a Serializable
                // stored under "DepartmentModule".
                TurnPersonModule personModule = (TurnPersonModule) data.getSerializableExtra("DepartmentModule");
                tv_sxzbr.setText(personModule.getUsername());
                tv_choose_zbr.setVisibility(View.INVISIBLE);
                arriveid = personModule.getUserid();
                arriversroleid = personModule.getRoleid();
            }
        }
    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> list) {

    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> personModule) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to PermissionsManager without calling super.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles rather than hides, so if the keyboard is not showing, this call
        // can show it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in initContentView, removes the fences, and stops
        // and destroys the location client, all before super.onDestroy.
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
     * Written only by mGeoFenceReceiver.
     */
    private boolean isinGps = false;//是否在事故点范围内

    /**
     * 判断是否在事故点
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.location.apis.geofencedemo.broadcast")) {
                Bundle bundle = intent.getExtras();
                int status = bundle.getInt("event");
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                GeoFence fence = (GeoFence) bundle.getParcelable("fence");
                // Status 1 or 4 sets isinGps and 2 clears it; any other value leaves it unchanged.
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

    /**
     * Set to "longitude,latitude" by onLocationChanged; stays empty until a fix succeeds.
     */
    private String eventgpsStart = "";
    GeoFenceClient mGeoFenceClient;

    /**
     * 初始化GPS定位
     */
    private void initGPS() {
        // The client and options are created before the GPS check, so onDestroy can release the
        // client even when location never starts.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // With the GPS provider off, only the settings dialog is shown, and this method does not
        // start location.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //gps状态
            PollingDialog.showLocationSetting(this);
        } else {
            startLocation();
        }
    }


    /**
     * Created in initGPS and configured in startLocation.
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 开始定位
     */
    private void startLocation() {
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        // Asks for a single fix per start, so eventgpsStart keeps that one result.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means a valid fix; for example, longitude 116.4 and latitude 39.9 give
            // "116.4,39.9". On an error, eventgpsStart keeps its previous value.
            if (amapLocation.getErrorCode() == 0) {
                eventgpsStart = amapLocation.getLongitude() + "," + amapLocation.getLatitude();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
