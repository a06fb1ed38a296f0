/*
 * Builds a screen for reporting an observed event. It takes either up to three photo paths or a
 * recorded video with its rotation, plus an address, a GPS string and a server time, all from the
 * Bundle handed to onInitParams. It shows them, lets the user pick an event type from a popup, and
 * submits the event either as a report or as handled. Submission runs in two stages:
 * uploadPhotoCommon sends the media through the image-upload presenter, and its uploadSuccess
 * callback joins the returned URLs and calls eventUploadLoad, which passes them with the form
 * fields to the event presenter's eventFind. cameType ("0" photos, "1" video) steers every stage,
 * sbLx records which button started it, and loadingSuccess closes the screen with RESULT_OK.
 */
package com.welbefen.alvolin.management.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.adapter.BeanAdapter;
import alvolin.it.com.baselib.util.BitmapUtil;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.imgupload.FileUploadUtils;
import com.welbefen.alvolin.imgupload.ImgUploadBean;
import com.welbefen.alvolin.imgupload.ImgUploadConstract;
import com.welbefen.alvolin.imgupload.ImgUploadPresenter;
import com.welbefen.alvolin.jcameview.JCameraView;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.management.adapter.ChooseTypeAdapter;
import com.welbefen.alvolin.management.model.EventFindModule;
import com.welbefen.alvolin.management.present.EventFindPresent;
import com.welbefen.alvolin.management.present.EventFindPresentContract;
import com.welbefen.alvolin.model.EventTypeModule;
import com.welbefen.client.RootActivity;
import com.welbefen.client.util.EdtUtil;

import java.util.ArrayList;
import java.util.List;

//事件发现
public class EventFindActivity extends RootActivity implements EventFindPresentContract.View {
    /**
     * Keys under which onInitParams reads its inputs from the Bundle.
     */
    public static final String CAME_TYPE_TAG = "came_type_tag"; //type(1:视频，0:照片)
    public static final String VIDEO_PATH = "video_path";
    public static final String ADDRESS_TAG = "address_tag";
    /**
     * Holds an int rotation angle, read with getInt; uploadPhotoCommon maps it to an orientation
     * style for the upload.
     */
    public static final String VIDEO_POINT_TAG = "video_point_tag";
    public static final String GSP_TAG = "gps_tag";
    public static final String SEVER_TIME_TAG = "sever_time_tag";

    @BindView(com.welbefen.kit.R.id.action_bar)
    ActionBarView actionBar;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.et_event_des)
    EditText etEventDes;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_zp)
    TextView tvZp;
    @BindView(R.id.tv_sb)
    TextView tv_sb;
    @BindView(R.id.tv_cl)
    TextView tv_cl;
    @BindView(R.id.tv_sbr)
    TextView tv_sbr;
    @BindView(R.id.tv_sbsj)
    TextView tv_sbsj;
    @BindView(R.id.tv_ms)
    TextView tv_ms;
    @BindView(R.id.tv_choose_type)
    TextView tv_choose_type;
    @BindView(R.id.tv_xzsjlxr)
    TextView tv_xzsjlxr;
    @BindView(R.id.tv_video)
    ImageView tvVideo;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.rel_choose_type)
    RelativeLayout rel_choose_type;
    private Context mContext;

    /**
     * ========================================参数=====================
     */
    private String cameType;
    /**
     * Assigned only through the setPresenter callback of the anonymous view built in
     * initContentView; upLoadFiles calls it directly.
     */
    private ImgUploadConstract.Presenter mPresenter;
    private BeanAdapter<String> imgAdapter;
    private String videoUrl;
    private String address;
    /**
     * -1 marks an unknown angle; the fallback branch in uploadPhotoCommon treats it as vertical.
     */
    private int videoAngle = -1;
    private String gpsStr;
    private String timeStr;
    private String typeTag;

    @Override
    protected void onInitParams(Bundle savedInstanceState) {
        // Any exception while reading resets the fields to photo mode with empty strings, for
        // example when the Bundle is null and the first getString throws. img1 to img3 are left
        // untouched and may stay null, which initAdapter and uploadPhotoCommon check for.
        try {
            // Clears the static bitmap list on JCameraView before this screen's data is read.
            JCameraView.bitmapList.clear();
            Bundle bundle = savedInstanceState;
            cameType = bundle.getString(CAME_TYPE_TAG);
            videoUrl = bundle.getString(VIDEO_PATH);
            // getInt yields 0 when the key is absent, which uploadPhotoCommon treats as vertical.
            videoAngle = bundle.getInt(VIDEO_POINT_TAG);
            address = bundle.getString(ADDRESS_TAG);
            gpsStr = bundle.getString(GSP_TAG);
            timeStr = bundle.getString(SEVER_TIME_TAG);
            img1 = bundle.getString("img1");
            img2 = bundle.getString("img2");
            img3 = bundle.getString("img3");
        } catch (Exception e) {
            e.printStackTrace();
            cameType = "0";
            videoUrl = "";
            videoAngle = -1;
            address = "";
            gpsStr = "";
            timeStr = "";
        }

    }

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(R.layout.activity_event_find);
        ButterKnife.bind(this);
        // Pans the window instead of resizing it when the keyboard opens over the description
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The instance isn't kept here; it is reachable only through setPresenter, which fills
        // mPresent for initAsync and eventUploadLoad.
        new EventFindPresent(this);
        mContext = this;

        new ImgUploadPresenter(new ImgUploadConstract.View() {
            @Override
            public void uploadSuccess(List<ImgUploadBean> data) {
                // Photo mode joins 1 to 3 returned URLs with commas, so a, b and c become "a,b,c".
                // The result is sent as the image argument with an empty second part. Any other
                // count makes no call.
                if (cameType.equals("0")) {
                    if (data.size() == 1) {
                        eventUploadLoad(data.get(0).getUpload_url(), "");
                    }
                    if (data.size() == 2) {
                        eventUploadLoad(data.get(0).getUpload_url() + ","
                                + data.get(1).getUpload_url(), "");
                    }
                    if (data.size() == 3) {
                        eventUploadLoad(data.get(0).getUpload_url() + ","
                                + data.get(1).getUpload_url() + ","
                                + data.get(2).getUpload_url(), "");
                    }
                } else if (cameType.equals("1")) {
                    // Video mode sends the first result's upload URL as the first argument and its
                    // thumbnail, repeated three times with commas, as the second. eventUploadLoad
                    // passes these to eventFind in reversed order, so the thumbnail string takes
                    // the slot that photo URLs take in photo mode.
                    eventUploadLoad(data.get(0).getUpload_url(), data.get(0).getVideoThumbnail() + ","
                            + data.get(0).getVideoThumbnail() + ","
                            + data.get(0).getVideoThumbnail());
                }
            }

            @Override
            public void uploadError(String arg) {
                HttpErrorStr.onError(arg, EventFindActivity.this);
            }

            @Override
            public void setPresenter(ImgUploadConstract.Presenter presenter) {
                mPresenter = presenter;
            }
        });
    }

    @Override
    protected void initData() {
        actionBar.setTitle("事件发现");
        tv_sbr.setText(UserPageConstant.getUserName());
        tv_sbsj.setText(timeStr);
        if (TextUtils.isEmpty(cameType)) return;
    }

    @Override
    protected void initView() {
        // Switches the media area between the photo grid and the video frame; a value other than
        // "0" or "1" leaves both as the layout set them.
        if (cameType.equals("0")) {
            tvZp.setText("现场照片");
            frameLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else if (cameType.equals("1")) {
            tvZp.setText("现场视频");
            frameLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            //创建MediaMetadataRetriever对象
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoUrl);
            tvVideo.setImageBitmap(mmr.getFrameAtTime());
            thumbnail = BitmapUtil.SavePhoto(mmr.getFrameAtTime(), 0);
            // release is wrapped because it can throw; a failure is only logged.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvAddress.setText(address);
        actionBar.setPadding(0, 46, 0, 0);
        initAdapter();
        EdtUtil.setEditEMO(etEventDes);
        etEventDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initAsync() {
        // Loads event types. getEventTypeSuccess stores them for the type popup; until then the
        // popup lists the initial empty list.
        mPresent.queEventType();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Rebuilt by initPop on every tap of the type row.
     */
    PopupWindow popupWindow;


    /**
     * Handles the clicks wired by the view binding. tv_address is bound here too but matches no
     * case, so tapping the address does nothing.
     */
    @OnClick({R.id.img_play, R.id.tv_address, R.id.rel_choose_type, R.id.tv_sb, R.id.tv_cl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_play:
                Intent play_intent = new Intent(this, VideoPlayActivity.class);
                play_intent.putExtra("video_angle", videoAngle);
                play_intent.putExtra("video_path", videoUrl);
                startActivity(play_intent);
                break;
            case R.id.rel_choose_type:
                //编写PopupWindow弹窗
                initPop();
                break;
            // Report ("2") and handle ("4") differ only in sbLx. It is stored before the
            // asynchronous upload so loadingSuccess can pick its message after the round trip.
            // Both require a network and a chosen type, judged by tv_xzsjlxr having non-blank
            // text.
            case R.id.tv_sb:
                if (!Network.isNetworkAvailable()) {
                    ToastUtils.custom("当前网络不可用，请检查您的网络");
                    return;
                }
                if (tv_xzsjlxr.getText().toString().trim().equals("")) {
                    ToastUtils.custom("请选择事件类型");
                    return;
                }
                sbLx = "2";
                uploadPhotoCommon();
                break;
            case R.id.tv_cl:
                if (!Network.isNetworkAvailable()) {
                    ToastUtils.custom("当前网络不可用，请检查您的网络");
                    return;
                }
                if (tv_xzsjlxr.getText().toString().trim().equals("")) {
                    ToastUtils.custom("请选择事件类型");
                    return;
                }
                sbLx = "4";
                uploadPhotoCommon();
                break;
        }
    }

    /**
     * Replaced wholesale by getEventTypeSuccess; positions in this list match the popup rows,
     * which onItemClick relies on.
     */
    List<EventTypeModule> eventTypeModules = new ArrayList<>();

    private void initPop() {
        // A new adapter and window are built on each call, so the popup reflects the latest
        // eventTypeModules.
        ChooseTypeAdapter adapter = new ChooseTypeAdapter(this, eventTypeModules);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_type, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lst_choose_opt = (ListView) popView.findViewById(R.id.lst_choose_opt);
        lst_choose_opt.setAdapter(adapter);
        lst_choose_opt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the type code for eventFind and shows the name in tv_xzsjlxr, which the
                // submit checks read; tv_choose_type is hidden afterwards.
                typeStr = eventTypeModules.get(position).getCode();
                tv_xzsjlxr.setText(eventTypeModules.get(position).getName());
                tv_choose_type.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        // The window was just created and isn't showing yet, so this always drops it below the
        // type row.
        if (!popupWindow.isShowing())
            popupWindow.showAsDropDown(rel_choose_type);
    }

    /**
     * Local paths of up to three photos from the Bundle; null or empty means absent.
     */
    private String img1;
    private String img2;
    private String img3;

    private void initAdapter() {
        // Each grid item loads its local path as a bitmap. A tap opens BigImageActivity with the
        // non-empty paths, marked as local files, and the tapped position. The adapter and
        // img_list hold the same non-empty paths in the same order, so positions line up: with
        // img1 empty and img2, img3 set, both are [img2, img3] and pos 0 is img2.
        imgAdapter = new BeanAdapter<String>(mContext, R.layout.item_img) {
            @Override
            public void bindView(View view, final int pos, String bean) {
                ImageView imgView = (ImageView) view.findViewById(R.id.img_big);
                if (imgView != null) {
                    if (bean != null && !bean.equals("")) {
                        imgView.setImageBitmap(BitmapUtil.getLoacalBitmap(bean));
                    }
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> img_list = new ArrayList<>();
                            if (!img1.equals("")) {
                                img_list.add(img1);
                            }
                            if (!img2.equals("")) {
                                img_list.add(img2);
                            }
                            if (!img3.equals("")) {
                                img_list.add(img3);
                            }
                            Intent intent = new Intent(EventFindActivity.this, BigImageActivity.class);
                            intent.putExtra("img_isLocal_tag", "1");
                            intent.putStringArrayListExtra("img_list_tag", img_list);
                            intent.putExtra("img_pos_tag", pos);
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        gridView.setAdapter(imgAdapter);
        if (img1 != null && !img1.equals("")) {
            imgAdapter.add(img1);
        }
        if (img2 != null && !img2.equals("")) {
            imgAdapter.add(img2);
        }
        if (img3 != null && !img3.equals("")) {
            imgAdapter.add(img3);
        }
    }

    private String sbLx = ""; //2 上报 4 处理
    /**
     * Stays "" until a popup row is picked.
     */
    private String typeStr = ""; //类型

    @Override
    public void loadError(String err_ret, String err_msg) {
        // Error code "110" shows the server's message as is; every other code goes to the shared
        // HttpErrorStr handler.
        if (err_ret.equals("110")) {
            ToastUtils.custom(err_msg);
            return;
        }
        HttpErrorStr.onError(err_ret, this);

    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccess(EventFindModule data) {
        // sbLx, set by the clicked button, selects the toast; RESULT_OK tells the caller the event
        // was submitted before the screen closes.
        if (sbLx.equals("4")) {
            ToastUtils.custom("处理成功");
        } else if (sbLx.equals("2")) {
            ToastUtils.custom("上报成功");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getEventTypeSuccess(List<EventTypeModule> data) {
        eventTypeModules = data;
    }

    @Override
    public void setPresenter(EventFindPresentContract.Presenter presenter) {
        mPresent = presenter;
    }


    private EventFindPresentContract.Presenter mPresent;

    //图片上传成功之后上报人员
    private void eventUploadLoad(String img, String videoUrl) {
        if (cameType.equals("0")) {
            mPresent.eventFind(sbLx, UserPageConstant.getUserId(), typeStr,
                    tv_xzsjlxr.getText().toString(), etEventDes.getText().toString(),
                    address, gpsStr, UserPageConstant.getPhone(), img, "",
                    UserPageConstant.getUserId());
        } else {
            mPresent.eventFind(sbLx, UserPageConstant.getUserId(), typeStr,
                    tv_xzsjlxr.getText().toString(), etEventDes.getText().toString(), address
                    , gpsStr, UserPageConstant.getPhone(), videoUrl, img, UserPageConstant.getUserId());
        }
    }

    private void upLoadFiles(List<String> fileList, String videoStyle) {
        // Passes the paths through FileUploadUtils.uploadFile to the upload presenter with
        // cameType, the user token and the orientation style; the answer arrives in uploadSuccess
        // or uploadError.
        mPresenter.upload(cameType, FileUploadUtils.uploadFile(fileList),
                UserPageConstant.getToken(), videoStyle);
    }

    private String thumbnail;

    //判断是否有照片发送
    private void uploadPhotoCommon() {
        showLoadingView();
        if (cameType.equals("0")) {//图片
            // Keeps the order img1, img2, img3 and drops empty entries.
            List<String> fileList = new ArrayList<String>();
            if (img1 != null && !img1.equals("")) {
                fileList.add(img1);
            }
            if (img2 != null && !img2.equals("")) {
                fileList.add(img2);
            }
            if (img3 != null && !img3.equals("")) {
                fileList.add(img3);
            }

            upLoadFiles(fileList, "");
        } else if (cameType.equals("1")) {//视频
            // The video file goes first and its saved frame second.
            List<String> fileList = new ArrayList<String>();
            fileList.add(videoUrl);
            //这是截图
            fileList.add(thumbnail);
            String videoStyle = "";
            // Only 90 or 270 give "hor"; 0 and every other angle, including -1 and 180, give
            // "ver". A clip recorded with rotation 90 therefore uploads as horizontal.
            if (videoAngle == 0) {//竖
                videoStyle = "ver";
            } else if (videoAngle == 270 || videoAngle == 90) {//横
                videoStyle = "hor";
            } else {
                videoStyle = "ver";
            }

            upLoadFiles(fileList, videoStyle);
        } else {
            ToastUtils.custom("视频地址错误");
        }
    }
}
