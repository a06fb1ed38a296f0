/*
 * Runs a camera screen that collects up to three photos, taken here or picked from a gallery, or
 * one recorded video, and sends them on together with a server time, an address and a
 * "longitude,latitude" string. Photos live in the static JCameraView.bitmapList, which the grid
 * adapter reads directly, and the visibility of lin_ls and lin_xc tracks how many photos it holds.
 * An orientation listener keeps the static hisTag in degrees, and each photo taken is rotated by
 * it. Location comes from an AMap client started on every resume. Server time comes from the
 * presenter. Depending on fromTag, the result goes to EventDealWithActivity or EventFindActivity
 * with request code 5, or straight back to the caller.
 */
package com.welbefen.alvolin.jcameview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.base.BaseParamActivity;
import alvolin.it.com.baselib.util.BitmapUtil;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.util.SystemUtils;
import alvolin.it.com.baselib.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alvolin.mx.jbws.R;
import com.gyf.barlibrary.ImmersionBar;
import com.welbefen.alvolin.common.CommonContract;
import com.welbefen.alvolin.common.CommonPresenter;
import com.welbefen.alvolin.common.ServerTime;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.management.dialog.PollingDialog;
import com.welbefen.alvolin.management.ui.EventDealWithActivity;
import com.welbefen.alvolin.management.ui.EventFindActivity;
import com.welbefen.kit.internal.common.GalleryActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameHomeActivity extends BaseParamActivity implements AMapLocationListener, CommonContract.View {

    @BindView(R.id.jcameravie)
    JCameraView jcameview;
    @BindView(R.id.lin_ls)
    LinearLayout lin_ls;
    @BindView(R.id.lin_xc)
    LinearLayout lin_xc;
    @BindView(R.id.tv_photograph_time)
    TextView tvPhotographTime;
    private String fromTag;
    @BindView(R.id.tv_dialog)
    TextView tvDialog;
    @BindView(R.id.rel_video_p)
    RelativeLayout rel_video_p;//视频预览
    @BindView(R.id.tv_photograph_lishi)
    ImageView tvPhotographLishi;//历史记录
    @BindView(R.id.myVideoView)
    MyVideoView myVideoView;
    @BindView(R.id.rel_p_p)
    View rel_p_p;//预览按钮
    @BindView(R.id.gridView)
    GridView gridView;
    private MyAdapter adapter;
    @BindView(R.id.lin_p)
    LinearLayout linP;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_photograph_jingdu)
    TextView tvPhotographJingdu;
    @BindView(R.id.tv_photograph_weidu)
    TextView tvPhotographWeidu;
    @BindView(R.id.tip_mark)
    TextView tipMark;

    /**
     * Last CameBean delivered through EventBus; the tv_video_p click reads its file name and angle
     * when fromTag is neither "1" nor "5".
     */
    private CameBean cameBean;
    /**
     * Chooses the branch in the lin_ls click: true builds up to three image paths, false forwards
     * video_url.
     */
    public boolean isTvOrPhoto = true;//true图片 false视频
    private List<Integer> tagList = new ArrayList<>();

    /**
     * Holds "longitude,latitude" from the last successful fix. While it is empty, every forwarding
     * path stops with a toast.
     */
    private String gpsStr;
    /**
     * Set by recordSuccess and cleared when the video preview is left; the video branch of the
     * lin_ls click does nothing while it is empty.
     */
    private String video_url = "";
    private int vid_angle;
    private String home_name, home_id, progressId = "";
    private boolean isNeedGps = true;


    public Context mContext;
    public static final String HOME_TYPE_NAME_TAG = "home_type_name_tag";
    public static final String HOME_TYPE_ID_TAG = "home_type_id_tag";
    public static final String FROM_TAG = "from_tag";//来源界面

    public static final int CLEAR_DATA = 9;//清空数据
    @BindView(R.id.iv_cx)
    ImageView iv_cx;


    /**
     * EventBus delivers String events here on the main thread. "change" shows lin_ls and hides
     * lin_xc. "sureFinish" removes the video, empties the shared photo list and refreshes the
     * grid. Other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessageEvent(String data) {
        if (data.equals("change")) {
            lin_ls.setVisibility(View.VISIBLE);
            lin_xc.setVisibility(View.INVISIBLE);
            isTvOrPhoto = true;
            isNeedGps = false;

        } else if (data.equals("sureFinish")) {// 点击确定 切换为拍照按钮
            isTvOrPhoto = true;
            jcameview.removeVideo();
            lin_ls.setVisibility(View.INVISIBLE);
            lin_xc.setVisibility(View.VISIBLE);
            // bitmapList is static, so clearing it also empties what JCameraView holds. The grid
            // is refreshed below because its count comes from this list.
            JCameraView.bitmapList.clear();
            ivBack.setImageResource(R.mipmap.ico_back);
            isNeedGps = true;
            adapter.notifyDataSetChanged();
        }
    }

    //视频获得预览地址
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getMessageEvent(Object video_path) {
        if (video_path instanceof CameBean && !video_path.equals("get_jpush_alvolin_it_message")) {
            cameBean = (CameBean) video_path;
            isTvOrPhoto = false;
            isNeedGps = false;
            // An empty file name still switches to video mode but shows no preview.
            if (!cameBean.getFileName().equals("")) {
                //预览 视频
                myVideoView.setVisibility(View.VISIBLE);
                rel_video_p.setVisibility(View.VISIBLE);
                rel_p_p.setVisibility(View.VISIBLE);
                // Videos at 90 or 270 degrees get fixed 600px top and bottom margins so the clip
                // sits in a narrower band. Any other angle resets the margins to zero.
                if (cameBean.getVideo_angle() == 90 ||
                        cameBean.getVideo_angle() == 270) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                            myVideoView.getLayoutParams();
                    layoutParams.setMargins(0, 600, 0, 600);
                    myVideoView.setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                            myVideoView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    myVideoView.setLayoutParams(layoutParams);
                }
                myVideoView.setVideoPath(cameBean.getFileName());
                myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                myVideoView.start();
            }
        }
    }

    private CommonContract.Presenter mPresent;
    private LocationManager mLocationManager;

    @Override
    protected void onResume() {
        // Resuming reapplies the button state from the photo count. With 0 photos, only lin_xc is
        // shown. With 1 or 2, both are shown. With 3, lin_xc is hidden because the list is full.
        super.onResume();
        jcameview.onResumeCamera();
        if (jcameview.bitmapList.size() < 3) {
            jcameview.refreshBottom();
        }
        if (jcameview.bitmapList.size() > 0
                && jcameview.bitmapList.size() < 3) {
            lin_ls.setVisibility(View.VISIBLE);
            lin_xc.setVisibility(View.VISIBLE);
        }
        if (jcameview.bitmapList.size() == 3) {//上传3个删除 清空其中
            lin_xc.setVisibility(View.INVISIBLE);
            lin_ls.setVisibility(View.VISIBLE);
        }
        if (jcameview.bitmapList.size() == 0) {
            lin_xc.setVisibility(View.VISIBLE);
            lin_ls.setVisibility(View.INVISIBLE);
        }
        // Location is requested again on each resume, so coming back from the location settings
        // screen starts a fix once GPS is on.
        initGPS();
    }

    @Override
    public void onPause() {
        super.onPause();
        jcameview.onPauseCamera();
    }


    @Override
    protected void onInitParams(Bundle params) {
        // Any exception, for example from a null bundle, resets all four values to empty strings.
        try {
            home_name = params.getString(HOME_TYPE_NAME_TAG);
            home_id = params.getString(HOME_TYPE_ID_TAG);
            fromTag = params.getString(FROM_TAG);
            progressId = params.getString("progressId");
        } catch (Exception e) {
            e.printStackTrace();
            home_name = "";
            home_id = "";
            fromTag = "";
            progressId = "";
        }
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(R.layout.activity_came_home);
        registerReceiver();
        mContext = this;
        // Binding must come after setContentView so the @BindView fields resolve against the
        // inflated layout.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The presenter is not stored here; mPresent is only assigned in setPresenter, so
        // initAsync depends on that callback having run.
        new CommonPresenter(this);
        // The list is static and outlives earlier instances of this screen, so it is emptied on
        // every start.
        jcameview.bitmapList.clear();
        //是否注册事件分发
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvDialog.setVisibility(View.VISIBLE);
        // While firstOrientation holds its initial -1, the grid gets the portrait layout: 70px
        // left margin and 400px bottom margin, with no rotation.
        if (firstOrientation == -1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridView.getLayoutParams();
            gridView.setRotation(0);
            layoutParams.setMargins(70, 0, 0, 400);
            gridView.setLayoutParams(layoutParams);
        }

        // The tvDialog hint stays visible for 2500 ms after layout and is then removed from
        // layout.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tvDialog.setVisibility(View.GONE);
            }
        }, 2500);
    }

    @Override
    protected void initData() {
        // The adapter keeps no copy of its own; it reads JCameraView.bitmapList on every call.
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        // The client and option objects created here are what startLocation configures, so this
        // must run before onResume calls initGPS.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means a valid fix. Any other code only logs, leaving gpsStr and the address
        // as they were, so forwarding stays blocked until a good fix arrives.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                tvAddress.setText(aMapLocation.getAddress());
                tvPhotographWeidu.setText(aMapLocation.getLatitude() + "");
                tvPhotographJingdu.setText(aMapLocation.getLongitude() + "");
                // Longitude comes first. For example, a fix at latitude 39.9 and longitude 116.4
                // gives "116.4,39.9".
                gpsStr = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                Log.e("XXX---", "定位成功");
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .transparentStatusBar();
    }

    @Override
    protected void initView() {
        // The rotation argument is 0 to 359 degrees, or -1 when the device is too flat to tell.
        mOrientationListener = new OrientationEventListener(
                this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                //rotation取值 0 - 360
                final int ori = firstOrientation;
                if (firstOrientation > 350 || firstOrientation < 10) {//竖屏
                    isFirstVH = true;
                } else if (firstOrientation > 80 && ori < 100) {//横屏 正向  x
                } else if (firstOrientation > 260 && firstOrientation < 280) {//横屏 反向
                    isFirstVH = false;
                    is90 = false;
                } else if (firstOrientation > 170 && ori < 190) {//竖屏 倒置
                }

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;           //手机屏幕像素高
                int screenWidth = dm.widthPixels;    //手机屏幕像素

                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // Only four bands of about ±10 degrees act. Readings between them, such as 45,
                // keep the last hisTag and layout, which gives some hysteresis.
                if (rotation == -1) {
                    hisTag = 0;
                } else if (rotation > 350 || rotation < 10) {//竖屏
                    hisTag = 0;
                    ivBack.setRotation(0);
                    tvPhotographLishi.setRotation(0);
                    iv_cx.setRotation(0);
                    linP.setRotation(0);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridView.getLayoutParams();
                    gridView.setRotation(0);
                    layoutParams.setMargins(70, 0, 0, 400);
                    gridView.setLayoutParams(layoutParams);
                    //右上角
                    linP.measure(w, h);
                    int mViewHeight = linP.getMeasuredHeight();
                    int mViewWidth = linP.getMeasuredWidth();
                    linP.setTranslationX(-((screenWidth - mViewHeight) / 2 - 100));
                    linP.setTranslationY(-(screenWidth - mViewHeight) / 2 + 100);
                } else if (rotation > 80 && rotation < 100) {//横屏 正向
                    hisTag = 90;
                } else if (rotation > 260 && rotation < 280) {//横屏 反向
                    hisTag = 270;
                    ivBack.setRotation(90);
                    tvPhotographLishi.setRotation(90);
                    gridView.setRotation(90);
                    linP.setRotation(90);

                    iv_cx.setRotation(90);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridView.getLayoutParams();
                    //右下角
                    linP.measure(w, h);
                    int mViewHeight = linP.getMeasuredHeight();
                    int mViewWidth = linP.getMeasuredWidth();
                    linP.setTranslationX(screenWidth - mViewHeight + 50);
                    linP.setTranslationY((screenWidth - mViewHeight) / 2 + 50);
                    // Because the grid is rotated about its centre, its margins make up for the
                    // difference between width and height. With a 600-wide, 200-high grid on a
                    // 2000px-high screen and photos present, the left margin is 70+(200-600)/2 =
                    // -130 and the bottom margin is 2000+200-600-130 = 1470. With no photos, they
                    // are -190 and 2000-600+200+130 = 1730.
                    if (jcameview.bitmapList.size() > 0) {
                        layoutParams.setMargins(70 + (gridView.getHeight() - gridView.getWidth()) / 2,
                                0, 0, screenHeight + gridView.getHeight() - gridView.getWidth() - 130);//调试
                    } else {
                        layoutParams.setMargins(-190, 0, 0, screenHeight - gridView.getWidth() + gridView.getHeight() + 130);//调试
                    }
                    gridView.setLayoutParams(layoutParams);
                } else if (rotation > 170 && rotation < 190) {//竖屏 倒置
                    hisTag = 180;
                }
            }
        };
        // Without an orientation sensor the listener stays off and hisTag keeps its static value,
        // which may have been set by an earlier instance.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        jcameview.setCameraViewListener(new JCameraView.CameraViewListener() {
            @Override//退出相机
            public void quit() {
                CameHomeActivity.this.finish();
            }

            @Override
            public void captureSuccess(List<Bitmap> picture, List<String> savePath) {
                // A capture is forwarded only once both server time and location are known;
                // otherwise a toast is shown and nothing else happens.
                if (TextUtils.isEmpty(tvPhotographTime.getText().toString())) {
                    ToastUtils.custom("暂未获取到服务器时间，请稍后");
                    return;
                }
                if (TextUtils.isEmpty(gpsStr) || TextUtils.isEmpty(tvAddress.getText().toString())) {
                    ToastUtils.custom("暂未获取到地理位置信息，请稍后");
                    return;
                }
                // Here the image slots are sent empty. For fromTag "5" nothing is forwarded from
                // this callback.
                if (fromTag.equals("1")) {
                    List<ParamUtils.NameValue> params = ParamUtils.build()
                            .put("video_path", "")
                            .put("video_point_tag", -1)
                            .put("processid", progressId)
                            .create();
                    IntentUtils.startAtyForResult(CameHomeActivity.this,
                            EventDealWithActivity.class,
                            5,
                            params);
                } else if (fromTag.equals("5")) {

                } else {
                    List<ParamUtils.NameValue> params = ParamUtils.build()
                            .put("came_type_tag", "0")
                            .put("video_path", "")
                            .put("video_point_tag", -1)
                            .put("address_tag", tvAddress.getText().toString())
                            .put("sever_time_tag", tvPhotographTime.getText().toString())
                            .put("gps_tag", gpsStr)
                            .put("img1", "")
                            .put("img2", "")
                            .put("img3", "")
                            .create();
                    IntentUtils.startAtyForResult(CameHomeActivity.this,
                            EventFindActivity.class,
                            5,
                            params);
                }
            }

            @Override
            public void recordSuccess(String url, int ag) {
                // Only stores the recording; it is forwarded later, from the lin_ls or tv_video_p
                // click.
                video_url = url;
                vid_angle = ag;
            }

            @Override
            public void onTake(Bitmap bitmap) {
                // The photo is written to a file before the size check, so a shot taken with three
                // photos already held is still saved and the media scanner is not told about it.
                String uri = BitmapUtil.SavePhoto(bitmap, 0);
                if (jcameview.bitmapList.size() < 3) {
                    // Photos taken while rotated are turned by hisTag degrees before being listed.
                    // rotateBitmap may recycle the incoming bitmap, so only the returned one is
                    // used afterwards.
                    if (hisTag != 0) {
                        Bitmap b_r = rotateBitmap(bitmap, hisTag);
                        JCameraView.bitmapList.add(b_r);
                    } else {
                        JCameraView.bitmapList.add(bitmap);
                    }
                    // tagList receives the angle for each photo added here, and 0 for each gallery
                    // photo in onActivityResult.
                    tagList.add(hisTag);
                    lin_ls.setVisibility(View.VISIBLE);
                    // Reaching exactly three photos tells the camera view the choice is complete
                    // and hides the gallery button.
                    if (jcameview.bitmapList.size() == 3) {//上传3个删除 清空其中
                        jcameview.chooseFinish();
                        lin_xc.setVisibility(View.INVISIBLE);
                    }
                    // Asks the media scanner to index the saved file so it shows in the device
                    // gallery.
                    Intent intent = new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri2 = Uri.fromFile(new File(uri));
                    intent.setData(uri2);
                    sendBroadcast(intent); // 发送广播
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tvPhotographLishi.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initAsync() {
        // mPresent must already be set through setPresenter; the reply arrives in
        // getSeverTimeSuccess or onError.
        mPresent.getSeverTime();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onDestroy() {
        // Camera, orientation sensor and location client are released before super.onDestroy,
        // while the views and fields are still usable.
        jcameview.onDestroyCamera();
        mOrientationListener.disable();
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        SystemUtils.muteAudioFocus(mContext, false);
        super.onDestroy();
        // removeAllStickyEvents acts on the app-wide default bus, so it drops sticky events for
        // every subscriber, not only this screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    @Override
    public void getSeverTimeSuccess(ServerTime data) {
        // A null reply or blank time leaves the label empty, which keeps the capture and upload
        // checks blocking.
        if (data != null && !TextUtils.isEmpty(data.getTime())) {
            tvPhotographTime.setText(data.getTime());
        }
    }

    @Override
    public void onError(String error) {
        HttpErrorStr.onError(error, this);
    }

    @Override
    public void setPresenter(CommonContract.Presenter presenter) {
        mPresent = presenter;
    }

    @OnClick({R.id.lin_ls, R.id.iv_back, R.id.lin_xc, R.id.tv_video_p, R.id.iv_video_back_p})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://上
                finish();
                break;
            case R.id.iv_video_back_p://退出视频预览
                // Leaving the preview drops the recorded URL and goes back to photo mode, so a
                // later lin_ls tap takes the photo branch.
                video_url = "";
                jcameview.refreshBottom();
                rel_video_p.setVisibility(View.GONE);
                myVideoView.setVisibility(View.GONE);
                rel_p_p.setVisibility(View.GONE);
                isTvOrPhoto = true;
                break;
            case R.id.lin_xc://相册  上传
                Intent intent = new Intent(this, GalleryActivity.class);
                // The gallery may add only what is left of the three slots. For example, with one
                // photo held it gets a maximum of 2.
                final int remainingSlots = 3 - JCameraView.bitmapList.size();
                //可以添加到 3以下
                intent.putExtra("INTENT_KEY_IMAGE_MAX_SIZE", remainingSlots);
                intent.putExtra("IS_MAX_SIZE_ENABLE", true);
                startActivityForResult(intent, 8282);
                break;
            case R.id.lin_ls://完成
                // The check makes the tap do nothing while the button is hidden, for example when
                // no photo is held.
                if (lin_ls.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(tvPhotographTime.getText().toString())) {
                        ToastUtils.custom("暂未获取到服务器时间，请稍后");
                        return;
                    }
                    if (TextUtils.isEmpty(gpsStr) || TextUtils.isEmpty(tvAddress.getText().toString())) {
                        ToastUtils.custom("暂未获取到地理位置信息，请稍后");
                        return;
                    }
                    String uri = "";
                    String uri2 = "";
                    String uri3 = "";
                    // Each held bitmap is saved again to get a file path. Slots beyond the count
                    // stay empty; with 2 photos, img3 is "". With 0 photos all three are empty.
                    if (isTvOrPhoto) {//图片
                        if (JCameraView.bitmapList.size() == 1) {
                            uri = BitmapUtil.SavePhoto(JCameraView.bitmapList.get(0), 0);
                            uri2 = "";
                            uri3 = "";
                        }
                        if (JCameraView.bitmapList.size() == 2) {
                            uri = BitmapUtil.SavePhoto(JCameraView.bitmapList.get(0), 0);
                            uri2 = BitmapUtil.SavePhoto(JCameraView.bitmapList.get(1), 0);
                            uri3 = "";
                        }
                        if (JCameraView.bitmapList.size() == 3) {
                            uri = BitmapUtil.SavePhoto(JCameraView.bitmapList.get(0), 0);
                            uri2 = BitmapUtil.SavePhoto(JCameraView.bitmapList.get(1), 0);
                            uri3 = BitmapUtil.SavePhoto(JCameraView.bitmapList.get(2), 0);
                        }

                        if (fromTag.equals("1")) {
                            List<ParamUtils.NameValue> params = ParamUtils.build()
                                    .put("video_path", "")
                                    .put("video_point_tag", -1)
                                    .put("processid", progressId)
                                    .put("img1", uri)
                                    .put("img2", uri2)
                                    .put("img3", uri3)
                                    .create();
                            isTvOrPhoto = true;
                            IntentUtils.startAtyForResult(CameHomeActivity.this,
                                    EventDealWithActivity.class,
                                    5,
                                    params);
                        } else if (fromTag.equals("5")) {
                            Intent intentI = new Intent();
                            intentI.putExtra("img1", uri);
                            intentI.putExtra("img2", uri2);
                            intentI.putExtra("img3", uri3);
                            intentI.putExtra("video_url", "");
                            CameHomeActivity.this.setResult(Activity.RESULT_OK, intentI);
                            CameHomeActivity.this.finish();
                        } else {
                            List<ParamUtils.NameValue> params = ParamUtils.build()
                                    .put("came_type_tag", "0")
                                    .put("address_tag", tvAddress.getText().toString())
                                    .put("video_path", "")
                                    .put("video_point_tag", -1)
                                    .put("sever_time_tag", tvPhotographTime.getText().toString())
                                    .put("img1", uri)
                                    .put("img2", uri2)
                                    .put("img3", uri3)
                                    .put("gps_tag", gpsStr)
                                    .create();
                            isTvOrPhoto = true;
                            IntentUtils.startAtyForResult(CameHomeActivity.this,
                                    EventFindActivity.class,
                                    5,
                                    params);
                        }
                    } else {//视频
                        if (!TextUtils.isEmpty(video_url)) {
                            if (fromTag.equals("1")) {
                                IntentUtils.startAtyForResult(CameHomeActivity.this,
                                        EventDealWithActivity.class, 5,
                                        ParamUtils.build()
                                                .put("video_path", video_url)
                                                .put("video_point_tag", vid_angle)
                                                .put("processid", progressId)
                                                .put("img1", "")
                                                .put("img2", "")
                                                .put("img3", "")
                                                .create());
                            } else if (fromTag.equals("5")) {
                                Intent intentI = new Intent();
                                intentI.putExtra("img1", "");
                                intentI.putExtra("img2", "");
                                intentI.putExtra("img3", "");
                                intentI.putExtra("video_url", video_url);
                                CameHomeActivity.this.setResult(Activity.RESULT_OK, intentI);
                                CameHomeActivity.this.finish();
                            } else {
                                IntentUtils.startAtyForResult(CameHomeActivity.this, EventFindActivity.class, 5,
                                        ParamUtils.build()
                                                .put("video_path", video_url)
                                                .put("came_type_tag", "1")
                                                .put("address_tag", tvAddress.getText().toString())
                                                .put("video_point_tag", vid_angle)
                                                .put("gps_tag", gpsStr)
                                                .put("sever_time_tag", tvPhotographTime.getText().toString())
                                                .create());
                            }
                        }
                    }
                }
                break;
            case R.id.tv_video_p://视频上传
                if (TextUtils.isEmpty(tvPhotographTime.getText().toString())) {
                    ToastUtils.custom("暂未获取到服务器时间，请稍后");
                    return;
                }
                if (TextUtils.isEmpty(gpsStr) || TextUtils.isEmpty(tvAddress.getText().toString())) {
                    ToastUtils.custom("暂未获取到地理位置信息，请稍后");
                    return;
                }
                // The "1" and "5" branches send video_url, while the last branch sends cameBean's
                // file and angle, so that branch needs a CameBean to have been posted.
                if (fromTag.equals("1")) {
                    IntentUtils.startAtyForResult(CameHomeActivity.this, EventDealWithActivity.class, 5,
                            ParamUtils.build()
                                    .put("video_path", video_url)
                                    .put("video_point_tag", vid_angle)
                                    .put("processid", progressId)
                                    .put("img1", "")
                                    .put("img2", "")
                                    .put("img3", "")
                                    .create());
                } else if (fromTag.equals("5")) {
                    Intent intentI = new Intent();
                    intentI.putExtra("img1", "");
                    intentI.putExtra("img2", "");
                    intentI.putExtra("img3", "");
                    intentI.putExtra("video_url", video_url);
                    CameHomeActivity.this.setResult(Activity.RESULT_OK, intentI);
                    CameHomeActivity.this.finish();
                } else {
                    if (!TextUtils.isEmpty(cameBean.getFileName())) {
                        IntentUtils.startAtyForResult(CameHomeActivity.this, EventFindActivity.class, 5,
                                ParamUtils.build()
                                        .put("video_path", cameBean.getFileName())
                                        .put("came_type_tag", "1")
                                        .put("address_tag", tvAddress.getText().toString())
                                        .put("video_point_tag", cameBean.getVideo_angle())
                                        .put("gps_tag", gpsStr)
                                        .put("sever_time_tag", tvPhotographTime.getText().toString())
                                        .create());
                    }
                }
                // The preview is hidden whichever branch ran, including after a "5" result has
                // already finished the activity.
                rel_video_p.setVisibility(View.GONE);
                myVideoView.setVisibility(View.GONE);
                rel_p_p.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result code, for any request, falls to the reset
        // branch below.
        if (resultCode == -1) {//确定

            switch (requestCode) {
                // The existing comment describes request 0 as permission being granted. It
                // restarts the single location fix.
                case 0://同意获取的权限
                    startLocation();
                    break;
                case 5:
                    // A confirmed result from the follow-up screen closes this one with RESULT_OK
                    // when fromTag is "0", "1" or "5". For any other fromTag the camera stays
                    // open.
                    if ("0".equals(fromTag)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if ("1".equals(fromTag)) {//来源位整改处理界面
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if ("5".equals(fromTag)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
                case 8282://多选相册
                    if (data == null) {
                        return;
                    }
                    // "all_path" holds the chosen file paths. Each one is decoded and appended to
                    // the shared list, and each gets rotation tag 0 because gallery images are not
                    // turned.
                    String[] strPath = data.getStringArrayExtra("all_path");
                    if (strPath != null && strPath.length > 0) {
                        for (int i = 0; i < strPath.length; i++) {
                            JCameraView.bitmapList.add(BitmapUtil.getLoacalBitmap(strPath[i]));
                            tagList.add(0);
                        }
                        adapter.notifyDataSetChanged();
                        if (adapter.getCount() > 0 && adapter.getCount() < 3) {
                            lin_ls.setVisibility(View.VISIBLE);
                            lin_xc.setVisibility(View.VISIBLE);
                        }
                        // As with taken photos, exactly three held photos mark the selection as
                        // complete.
                        if (JCameraView.bitmapList.size() == 3) {
                            jcameview.chooseFinish();
                        }
                    }
                    break;
            }
        } else {
            //取消
            isTvOrPhoto = true;
            jcameview.removeVideo();
            ivBack.setImageResource(R.mipmap.ico_back);
            isNeedGps = true;
            adapter.notifyDataSetChanged();
        }

    }


    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    //启动定位

    private void startLocation() {
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();
    }

    /**
     * Returns b turned by degrees, or null for a null input. A 4000x3000 bitmap rotated by 270
     * comes back 3000x4000.
     */
    private Bitmap rotateBitmap(Bitmap b, float degrees) {
        if (b == null) {
            return null;
        }

        int w = b.getWidth();
        int h = b.getHeight();
        Matrix m = new Matrix();
        m.setRotate(degrees);
        Bitmap bmap = Bitmap.createBitmap(b, 0, 0, w, h, m, false);
        // createBitmap can return the source itself when nothing changes, as at 0 degrees.
        // Recycling it then would destroy the result, so the source is recycled only when a new
        // bitmap was made.
        if (bmap.equals(b)) {
            return bmap;
        }
        b.recycle();
        return bmap;
    }

    private boolean is90 = true;
    private OrientationEventListener mOrientationListener;
    int firstOrientation = -1;
    private boolean isFirstVH = true;
    /**
     * Static, so the last detected rotation survives between instances and is read by onTake for
     * each new photo.
     */
    public static int hisTag;

    /**
     * Only the GPS provider is checked. When it is off, the settings dialog is shown and no fix is
     * requested until a later resume finds GPS on.
     */
    private void initGPS() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        final boolean g = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (g) {
            startLocation();
        } else {
            //提示打开GPS对话框

            PollingDialog.showLocationSetting((CameHomeActivity) mContext);
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the shared static list, so changes made by JCameraView show
            // after notifyDataSetChanged.
            return JCameraView.bitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag instead of looking their views
            // up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid1, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img1);
                holder.close = (ImageView) convertView.findViewById(R.id.close1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.img.setImageBitmap(JCameraView.bitmapList.get(position));
            // A new listener is set on every bind, so the captured position matches the row as it
            // was last drawn.
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After removal the grid is refreshed and the buttons follow the new count.
                    // With 1 or 2 left, both are shown. With 3 or more, the gallery button stays
                    // hidden. With none, only lin_xc is shown.
                    jcameview.removePhoto(position);
                    ivBack.setImageResource(R.mipmap.ico_back);//删除一个 回退删除
                    adapter.notifyDataSetChanged();
                    if (adapter.getCount() > 0 && adapter.getCount() < 3) {
                        lin_ls.setVisibility(View.VISIBLE);
                        lin_xc.setVisibility(View.VISIBLE);
                    } else if (adapter.getCount() >= 3) {
                        lin_xc.setVisibility(View.INVISIBLE);
                    } else {
                        lin_ls.setVisibility(View.INVISIBLE);
                        lin_xc.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView img;
        ImageView close;
    }

    //刷新相冊
    private void refreshPhoto(String path) {
        Intent intent = new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent); // 发送广播
    }

}
