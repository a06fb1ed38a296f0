/*
 * Lets a user submit the handling of a task. The screen shows either one recorded video, previewed
 * by a frame taken from it, or up to three photos, all passed in through the launch bundle, and it
 * collects a text suggestion. Launch values are read in onInitParams. initContentView binds the
 * views and creates the task and upload presenters, which are stored through their setPresenter
 * callbacks. initView then uses those views to pick video or photo mode. Pressing submit uploads
 * the media first, and the upload success callback then calls the task presenter's handle, whose
 * callbacks either close the screen with RESULT_OK or report the error.
 */
package com.welbefen.alvolin.management.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.adapter.BeanAdapter;
import alvolin.it.com.baselib.util.BitmapUtil;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.imgupload.FileUploadUtils;
import com.welbefen.alvolin.imgupload.ImgUploadBean;
import com.welbefen.alvolin.imgupload.ImgUploadConstract;
import com.welbefen.alvolin.imgupload.ImgUploadPresenter;
import com.welbefen.alvolin.jcameview.JCameraView;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.TaskDetailModel;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.model.TurnPersonModule;
import com.welbefen.alvolin.management.present.TaskPresent;
import com.welbefen.alvolin.management.present.TaskPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.client.util.EdtUtil;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件处理界面Activity
 */

public class EventDealWithActivity extends RootActivity implements TaskPresentContract.View {

    /**
     * Bundle key for the local video path, also reused as the extra key when launching
     * VideoPlayActivity.
     */
    public static final String VIDEO_PATH = "video_path";
    /**
     * Bundle key for the video rotation in degrees, read into videoAngle.
     */
    public static final String VIDEO_POINT_TAG = "video_point_tag";
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.edt_suggest_content)
    EditText edtSuggestContent;
    @BindView(com.alvolin.mx.jbws.R.id.btn_event_deal_with)
    TextView btn_event_deal_with;
    @BindView(com.alvolin.mx.jbws.R.id.gridView)
    GridView gridView;
    @BindView(com.alvolin.mx.jbws.R.id.tv_video)
    ImageView tvVideo;

    @BindView(com.alvolin.mx.jbws.R.id.img_play)
    ImageView imgPlay;

    @BindView(com.alvolin.mx.jbws.R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(com.alvolin.mx.jbws.R.id.tv_type_photo_video)
    TextView tv_type_photo_video;
    /**
     * Task presenter, filled in by setPresenter and used to submit the handling once uploads
     * succeed.
     */
    private TaskPresentContract.Presenter mPresenter;
    /**
     * Upload presenter, filled in by the anonymous upload view's setPresenter and used by the
     * submit click.
     */
    private ImgUploadConstract.Presenter mImgPresenter;

    /**
     * Process id from the launch bundle, forwarded unchanged to handle.
     */
    private String processid;
    /**
     * -1 means no angle is known; the submit click maps 90 and 270 to "hor" and every other value
     * to "ver".
     */
    private int videoAngle = -1;
    private BeanAdapter<String> imgAdapter;//照片适配器

    //照片地址
    private String img1;
    /**
     * img1 to img3 hold local photo paths, with an empty string marking an empty slot; a non-empty
     * img1 is what lets the photo upload start.
     */
    private String img2;
    private String img3;
    /**
     * A non-empty path switches both initView and the submit click into video mode.
     */
    private String videoUrl;
    /**
     * Last photo view bound by the adapter, made clickable again in onResume.
     */
    private ImageView imageView;
    /**
     * Photo paths in the same order as the grid, so a grid position is also an index into this
     * list for BigImageActivity.
     */
    private ArrayList<String> imgList=new ArrayList<>();

    @Override
    protected void onInitParams(Bundle savedInstanceState) {
        videoUrl = savedInstanceState.getString(VIDEO_PATH);
        videoAngle = savedInstanceState.getInt(VIDEO_POINT_TAG);
        processid = savedInstanceState.getString("processid");
        try {
            // The camera view's shared bitmap list is emptied before the media values are read.
            JCameraView.bitmapList.clear();
            videoUrl = savedInstanceState.getString(VIDEO_PATH);
            videoAngle = savedInstanceState.getInt(VIDEO_POINT_TAG);
            img1 = savedInstanceState.getString("img1");
            img2 = savedInstanceState.getString("img2");
            img3 = savedInstanceState.getString("img3");
        } catch (Exception e) {
            // On any exception the media fields fall back to empty strings and -1, which every
            // later check reads as no video and no photos.
            e.printStackTrace();
            videoUrl = "";
            videoAngle = -1;
            img1 = "";
            img2 = "";
            img3 = "";
        }
    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_event_dealwith);
        ButterKnife.bind(this);
        // The instance is not kept here; mPresenter is set through setPresenter.
        new TaskPresent(this);
        new ImgUploadPresenter(new ImgUploadConstract.View() {
            @Override
            public void setPresenter(ImgUploadConstract.Presenter presenter) {
                mImgPresenter = presenter;
            }

            @Override
            public void uploadSuccess(List<ImgUploadBean> imgUploadBeans) {
                // Video case: only the first bean is read; its thumbnail URL is sent three times,
                // comma-joined, as the image field, and its upload URL as the video field.
                if (!videoUrl.equals("")) {     //说明有视频，且视频没去掉
                    mPresenter.handle("0", UserPageConstant.getUserId(), processid, "", "",
                            edtSuggestContent.getText().toString().trim(),
                            imgUploadBeans.get(0).getVideoThumbnail() + "," + imgUploadBeans.get(0).getVideoThumbnail()
                                    + "," + imgUploadBeans.get(0).getVideoThumbnail(),
                            imgUploadBeans.get(0).getUpload_url(),
                            "");
                } else {
                    // Photo case: bean URLs are comma-joined in upload order, so beans with URLs a
                    // and b give "a,b"; a list size outside 1 to 3 makes no handle call.
                    if (imgUploadBeans.size() == 1) {     //有1个照片
                        mPresenter.handle("0", UserPageConstant.getUserId(), processid, "", "",
                                edtSuggestContent.getText().toString().trim(), imgUploadBeans.get(0).getUpload_url(), "", "");
                    }
                    if (imgUploadBeans.size() == 2) {    //有2个照片
                        mPresenter.handle("0", UserPageConstant.getUserId(), processid, "", "",
                                edtSuggestContent.getText().toString().trim(), imgUploadBeans.get(0).getUpload_url() + "," + imgUploadBeans.get(1).getUpload_url(), "", "");
                    }
                    if (imgUploadBeans.size() == 3) {   //有3个照片
                        mPresenter.handle("0", UserPageConstant.getUserId(), processid, "", "",
                                edtSuggestContent.getText().toString().trim(), imgUploadBeans.get(0).getUpload_url() + "," + imgUploadBeans.get(1).getUpload_url() + "," + imgUploadBeans.get(2).getUpload_url(), "", "");
                    }

                }
            }

            @Override
            public void uploadError(String err) {
                // Leaves the submit button clickable so the user can retry after the error is
                // shown.
                btn_event_deal_with.setClickable(true);
                HttpErrorStr.onError(err, EventDealWithActivity.this);
            }
        });

    }

    @Override
    protected void initView() {
        actionBar.setTitle("处理");
        actionBar.setPadding(0, 46, 0, 0);
        initListener();
        initAdapter();
        // Video mode decodes the preview frame on the calling thread before Glide loads it. Photo
        // mode adds each non-empty path to both the adapter and imgList, so positions match.
        if (!TextUtils.isEmpty(videoUrl)) {
            tv_type_photo_video.setText("视频");
            frameLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(getVideoThumb(videoUrl)).into(tvVideo);
        } else {
            tv_type_photo_video.setText("照片");
            frameLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            if (!img1.equals("")) {
                imgAdapter.add(img1);
                imgList.add(img1);
            }
            if (!img2.equals("")) {
                imgAdapter.add(img2);
                imgList.add(img2);
            }
            if (!img3.equals("")) {
                imgAdapter.add(img3);
                imgList.add(img3);
            }
        }
    }

    @OnClick({com.alvolin.mx.jbws.R.id.btn_event_deal_with, com.alvolin.mx.jbws.R.id.img_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.btn_event_deal_with:  //处理
                // The loading view is shown before either branch. With no video and an empty img1,
                // no upload starts.
                showLoadingView();
                if (!TextUtils.isEmpty(videoUrl)) {  //须转换2个file

                    // The video file and its saved thumbnail image are uploaded together, video
                    // first.
                    List<String> fileList = new ArrayList<>();
                    //获取视频的缩略图
                    Bitmap videoThumb = getVideoThumb(videoUrl);
                    //将缩略图保存成照片
                    String str = BitmapUtil.SavePhoto(videoThumb, 0);
                    fileList.add(videoUrl);
                    fileList.add(str);
                    String kind = "";
                    // Example: an angle of 90 or 270 gives "hor", while 0, 180 or -1 give "ver".
                    if (videoAngle == 0) {
                        kind = "ver";
                    } else if (videoAngle == 270 || videoAngle == 90) {
                        kind = "hor";
                    } else {
                        kind = "ver";
                    }
                    // The first argument is "1" for this video upload and "0" for the photo upload
                    // below.
                    mImgPresenter.upload("1", FileUploadUtils.uploadFile(fileList), UserPageConstant.getToken(), kind);
                } else if (!img1.equals("")) {
                    //上传照片
                    List<String> fileList = new ArrayList<>();
                    if (!img1.equals("")) {
                        fileList.add(img1);
                    }
                    if (!img2.equals("")) {
                        fileList.add(img2);
                    }
                    if (!img3.equals("")) {
                        fileList.add(img3);
                    }
                    mImgPresenter.upload("0", FileUploadUtils.uploadFile(fileList), UserPageConstant.getToken(), "");
                }
                break;
            case com.alvolin.mx.jbws.R.id.img_play:  //播放视频
                // Disabled to stop repeat taps while the player opens; the offline branch and
                // onResume enable it again.
                imgPlay.setClickable(false);
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (Network.isNetworkAvailable()) {
                        Intent intent = new Intent(EventDealWithActivity.this, VideoPlayActivity.class);
                        intent.putExtra("video_angle", videoAngle);
                        intent.putExtra(VIDEO_PATH, videoUrl);
                        startActivity(intent);
                    } else {
                        imgPlay.setClickable(true);
                        ToastUtils.custom("当前网络不可用,请检查你的网络");
                    }
                }
                break;
        }

    }

    /**
     * 初始化
     */
    private void initListener() {
        EdtUtil.setEditEMO(edtSuggestContent);
        edtSuggestContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = edtSuggestContent.getText().length();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        imgPlay.setClickable(true);
        // imageView stays null until the grid has bound at least one cell.
        if(imageView!=null){
            imageView.setClickable(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> taskListModels) {

    }


    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel TaskDetailModel) {

    }

    @Override
    public void loadError(String err) {
        // ERROR_107 is treated as a task that is already finished: the screen closes with
        // RESULT_OK, the same as a success.
        if (err.equals(HttpErrorStr.ERROR_107)) {
            ToastUtils.custom("该任务已办结");
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        HttpErrorStr.onError(err, EventDealWithActivity.this);
    }

    @Override
    public void loadingSuccess() {
        ToastUtils.custom("处理成功");
        // RESULT_OK tells the launching screen that the task was handled.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void loadErrorCommit(String err, String msg) {
        // Same handling as in loadError, but the toast shows the message that comes with the
        // error.
        if (err.equals(HttpErrorStr.ERROR_107)) {
            ToastUtils.custom(msg);
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        HttpErrorStr.onError(err, EventDealWithActivity.this);
    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> assignPersonModules) {

    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> meList) {

    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 照片适配器
     */
    private void initAdapter() {
        imgAdapter = new BeanAdapter<String>(mContext, com.alvolin.mx.jbws.R.layout.item_img) {
            @Override
            public void bindView(View view, final int position, String item) {
                // Each bind overwrites imageView, so it refers only to the most recently bound
                // cell.
                imageView = view.findViewById(com.alvolin.mx.jbws.R.id.img_big);
                Glide.with(EventDealWithActivity.this)
                        .asBitmap()
                        .load(item)
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EventDealWithActivity.this, BigImageActivity.class);
                        intent.putExtra("img_isLocal_tag", "0");
                        //把图片数据放入到intent中
                        intent.putStringArrayListExtra("img_list_tag", imgList);
                        //指定当前是第几张图片
                        intent.putExtra("img_pos_tag", position);
                        startActivity(intent);
                    }
                });
            }
        };
        gridView.setAdapter(imgAdapter);


    }

    /**
     * 获取视频的缩略图
     */
    public Bitmap getVideoThumb(String path) {
        // getFrameAtTime with no arguments returns a representative frame of the video. An
        // exception from setDataSource reaches the caller.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
