/*
 * Shows one work order's details and lets the user act on it by opening one of three follow-up
 * screens. The workOrderId from the start parameters is sent with the user id to the presenter.
 * Its detail result fills the text fields, an image grid and an attachment grid, and stores the
 * channel, taskid, processid and zsld id and name that the action buttons later pass on. Each
 * action screen is started for a result, and an OK from any of them posts an event and closes this
 * screen. Attachments open from a local folder when present, otherwise through a download dialog.
 */
package com.welbefen.alvolin.workorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.adapter.BeanAdapter;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;
import alvolin.it.com.baselib.view.MyGridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.management.ui.BigImageActivity;
import com.welbefen.alvolin.util.DownLoadFileUtil;
import com.welbefen.alvolin.workorder.model.AttachUploadBean;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.present.AttachUploadConstract;
import com.welbefen.alvolin.workorder.present.AttachUploadPresenter;
import com.welbefen.alvolin.workorder.present.WorkOrderPresent;
import com.welbefen.alvolin.workorder.present.WorkOrderPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;
import com.umeng.socialize.editorpage.ShareActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 工单详情2
 */

public class WorkOrderDetailActivity extends RootActivity implements WorkOrderPresentContract.View {

    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.scrollView_eventdetail)
    ScrollView scrollViewEventdetail;
    @BindView(com.alvolin.mx.jbws.R.id.gv_eventdetail)
    MyGridView gvEventdetail;
    @BindView(com.alvolin.mx.jbws.R.id.gv_accessory)
    MyGridView gv_accessory;
    @BindView(com.alvolin.mx.jbws.R.id.tv_num)
    TextView tv_num;
    @BindView(com.alvolin.mx.jbws.R.id.tv_time_up)
    TextView tv_time_up;
    @BindView(com.alvolin.mx.jbws.R.id.tv_address_up)
    TextView tv_address_up;
    @BindView(com.alvolin.mx.jbws.R.id.tv_tv_appeal_person)
    TextView tv_tv_appeal_person;
    @BindView(com.alvolin.mx.jbws.R.id.tv_sqsm_desc)
    TextView tv_sqsm_desc;
    @BindView(com.alvolin.mx.jbws.R.id.tv_title)
    TextView tv_title;
    @BindView(com.alvolin.mx.jbws.R.id.lin_opt)
    LinearLayout lin_opt;
    @BindView(com.alvolin.mx.jbws.R.id.tv_opt_back)
    TextView tvOptBack;
    @BindView(com.alvolin.mx.jbws.R.id.tv_opt_zb)
    TextView tvOptZb;
    @BindView(com.alvolin.mx.jbws.R.id.tv_opt_deal_with)
    TextView tvOptDealWith;

    /**
     * Assigned only in setPresenter; initAsync dereferences it, so that callback must already have
     * happened.
     */
    private WorkOrderPresentContract.Presenter mPresent;
    /**
     * These empty defaults hold until a detail result arrives; while channel is still "", the deal
     * button starts nothing.
     */
    private String channel = "";
    private String workOrderId = "";
    private String taskid = "";
    private String processid = "";
    private String zsldId = "";
    private String zsldName = "";
    private String myAttName="";
    /**
     * Set by the upload presenter through the setPresenter callback of the anonymous view in
     * initContentView.
     */
    private AttachUploadConstract.Presenter attPresent;

    @Override
    protected void onInitParams(Bundle parameters) {
        // getString gives null when the extra is missing, and that null is then sent with the
        // detail request.
        workOrderId = parameters.getString("workOrderId");
    }

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_work_order_detail);
        // Binding must follow setContentView, because the annotated ids are looked up in the
        // layout just set.
        ButterKnife.bind(this);
        // The new presenter is not stored here; it reaches this activity only through
        // setPresenter.
        new WorkOrderPresent(this);

        // Upload results are handled inline: only errors are shown, as a toast, and the presenter
        // handed back is kept in attPresent.
        new AttachUploadPresenter(new AttachUploadConstract.View() {
            @Override
            public void attachUploadSuccess(AttachUploadBean beans) {

            }

            @Override
            public void attachUploadError(String error) {
                ToastUtils.custom("上传失败");
            }

            @Override
            public void attachDownLoadSuccess() {


            }

            @Override
            public void setPresenter(AttachUploadConstract.Presenter presenter) {
                attPresent = presenter;

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in initContentView.
        unregisterReceiver();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        actionBar.setTitle("工单详情");
        // setPadding takes pixels, so this adds 46 pixels above the action bar's content.
        actionBar.setPadding(0, 46, 0, 0);
    }

    @Override
    protected void initAsync() {
        // Starts the detail load; the answer comes back through loadingSuccessOrderDetail or
        // loadError.
        mPresent.orderDetail(workOrderId, UserPageConstant.getUserId());

    }

    @OnClick({com.alvolin.mx.jbws.R.id.tv_opt_back, com.alvolin.mx.jbws.R.id.tv_opt_deal_with, com.alvolin.mx.jbws.R.id.tv_opt_zb})
    public void onViewClicked(View view) {
        // The request codes tie each screen to onActivityResult: 17 for back, 18 for zb, 19 for
        // every deal screen.
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.tv_opt_back:
                // Back and zb receive workOrderId, taskid and processid; the deal screens also get
                // the zsld id and name and the channel.
                Intent intentBack = new Intent(WorkOrderDetailActivity.this, WorkOrderBackActivity.class);
                intentBack.putExtra("workOrderId", workOrderId);
                intentBack.putExtra("taskid", taskid);
                intentBack.putExtra("processid", processid);
                startActivityForResult(intentBack, 17);
                break;
            case com.alvolin.mx.jbws.R.id.tv_opt_deal_with:
                // The channel picks the deal screen: "1" opens WorkOrderDealWithActivity, "2" to
                // "4" open WorkOrderDealLeaderActivity with the same extras, and any other value,
                // null or the initial "" included, does nothing.
                if ("1".equals(channel)) {
                    Intent intentDeal = new Intent(WorkOrderDetailActivity.this, WorkOrderDealWithActivity.class);
                    intentDeal.putExtra("workOrderId", workOrderId);
                    intentDeal.putExtra("zsldId", zsldId);
                    intentDeal.putExtra("zsldName", zsldName);
                    intentDeal.putExtra("taskid", taskid);
                    intentDeal.putExtra("processid", processid);
                    intentDeal.putExtra("channel", channel);

                    startActivityForResult(intentDeal, 19);

                } else if ("2".equals(channel)) {
                    Intent intentDeal = new Intent(WorkOrderDetailActivity.this, WorkOrderDealLeaderActivity.class);
                    intentDeal.putExtra("workOrderId", workOrderId);
                    intentDeal.putExtra("zsldId", zsldId);
                    intentDeal.putExtra("zsldName", zsldName);
                    intentDeal.putExtra("taskid", taskid);
                    intentDeal.putExtra("channel", channel);
                    intentDeal.putExtra("processid", processid);

                    startActivityForResult(intentDeal, 19);
                } else if ("3".equals(channel)) {
                    Intent intentDeal = new Intent(WorkOrderDetailActivity.this, WorkOrderDealLeaderActivity.class);

                    intentDeal.putExtra("workOrderId", workOrderId);
                    intentDeal.putExtra("zsldId", zsldId);
                    intentDeal.putExtra("zsldName", zsldName);
                    intentDeal.putExtra("taskid", taskid);
                    intentDeal.putExtra("channel", channel);
                    intentDeal.putExtra("processid", processid);

                    startActivityForResult(intentDeal, 19);
                } else if ("4".equals(channel)) {
                    Intent intentDeal = new Intent(WorkOrderDetailActivity.this, WorkOrderDealLeaderActivity.class);
                    intentDeal.putExtra("workOrderId", workOrderId);
                    intentDeal.putExtra("zsldId", zsldId);
                    intentDeal.putExtra("zsldName", zsldName);
                    intentDeal.putExtra("taskid", taskid);
                    intentDeal.putExtra("channel", channel);
                    intentDeal.putExtra("processid", processid);

                    startActivityForResult(intentDeal, 19);
                }
                break;
            case com.alvolin.mx.jbws.R.id.tv_opt_zb:
                Intent intentZB = new Intent(WorkOrderDetailActivity.this, WorkOrderComplaintActivity.class);
                intentZB.putExtra("workOrderId", workOrderId);
                intentZB.putExtra("taskid", taskid);
                intentZB.putExtra("processid", processid);

                startActivityForResult(intentZB, 18);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave this screen open. An OK for any of the three codes
        // posts the plain string, so EventBus subscribers to String events receive it, then closes
        // the screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {
                EventBus.getDefault().post("event_work_order");
                finish();
            } else if (requestCode == 18) {
                EventBus.getDefault().post("event_work_order");
                finish();
            } else if (requestCode == 19) {
                EventBus.getDefault().post("event_work_order");
                finish();
            }
        }
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> result) {

    }

    @Override
    public void loadingSuccessOrderDetail(final OrderDetailModel result) {
        // A null result skips all filling, but the scroll to the top at the end still runs.
        if (result != null) {
            // The action row appears only when buttonPer is exactly "1"; any other value, null
            // included, hides it.
            if ("1".equals(result.getButtonPer())) {
                lin_opt.setVisibility(View.VISIBLE);
            } else {
                lin_opt.setVisibility(View.GONE);
            }

            tv_num.setText(result.getOrderid());
            tv_address_up.setText(result.getAddress());
            String etTimeEnd = result.getEndtime();
            // The end time goes through formatDates, so text that cannot be parsed is shown as
            // received.
            tv_time_up.setText(formatDates(etTimeEnd));
            tv_title.setText("诉求:" + result.getClatitle());

            tv_tv_appeal_person.setText(result.getDesperson());
            tv_sqsm_desc.setText(result.getDescrible());

            // These values are kept for onViewClicked, which passes them on to the follow-up
            // screens.
            zsldId = result.getDirectlyleaderid();
            zsldName = result.getDirectlyleader();

            channel = result.getChannel();
            taskid = result.getTaskid();
            processid = result.getProcessid();

            // A null or empty image list leaves this grid without an adapter.
            if (result.getImgUrl() != null && result.getImgUrl().size() > 0) {
                final BeanAdapter<String> adapter = new BeanAdapter<String>(WorkOrderDetailActivity.this, com.alvolin.mx.jbws.R.layout.item_eventphoto) {

                    @Override
                    public void bindView(View convertView, final int position, String data) {
                        ImageView iv_item_eventlist_photo = (ImageView) convertView.findViewById(com.alvolin.mx.jbws.R.id.iv_item_eventlist_photo);
                        Glide.with(WorkOrderDetailActivity.this).load(data).into(iv_item_eventlist_photo);
                        iv_item_eventlist_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WorkOrderDetailActivity.this, BigImageActivity.class);
                                intent.putExtra("img_isLocal_tag", "0");
                                // The whole URL list goes with the tapped position, so the viewer
                                // can open at that image and page through the rest.
                                intent.putStringArrayListExtra("img_list_tag", result.getImgUrl());
                                intent.putExtra("img_pos_tag", position);
                                startActivity(intent);
                            }
                        });

                    }
                };
                gvEventdetail.setAdapter(adapter);
                adapter.addAll(result.getImgUrl());

            }
            // A null or empty attachment list sets up neither the adapter nor the item click
            // listener.
            if (result.getAttach() != null && result.getAttach().size() > 0) {
                final BeanAdapter<OrderDetailModel.AttachBean> adapterFj = new BeanAdapter<OrderDetailModel.AttachBean>(WorkOrderDetailActivity.this, com.alvolin.mx.jbws.R.layout.item_fj_detail_image) {

                    @Override
                    public void bindView(View convertView, final int position, final OrderDetailModel.AttachBean data) {
                        ImageView ImageView = (ImageView) convertView.findViewById(com.alvolin.mx.jbws.R.id.iv_item_eventlist_photo);
                        ImageView iv_item_play = (ImageView) convertView.findViewById(com.alvolin.mx.jbws.R.id.iv_item_play);

                        TextView tv_fi_title = (TextView) convertView.findViewById(com.alvolin.mx.jbws.R.id.tv_fi_title);


                        // The play marker shows only for non-video names whose local file is
                        // missing or unresolvable; a name containing ".mp4", or a file already in
                        // the folder, hides it.
                        if (data.getAttachName().contains(".mp4")) {
                            iv_item_play.setVisibility(View.GONE);
                        } else {
                            File file = attachFile(data.getAttachName());
                            if (file != null && file.exists()) {
                                iv_item_play.setVisibility(View.GONE);
                            } else {
                                iv_item_play.setVisibility(View.VISIBLE);
                            }
                        }

                        // The first matching test wins, and contains is used rather than an ending
                        // match. So ".docx" is caught by the ".doc" test, and a name like
                        // "a.mp4.pdf" gets the pdf icon.
                        if (data.getAttachName().contains(".doc") || data.getAttachName().contains(".docx")) {
                            ImageView.setImageResource(com.alvolin.mx.jbws.R.mipmap.ico_doc);
                        } else if (data.getAttachName().contains(".xlsx") || data.getAttachName().contains(".xls")) {
                            ImageView.setImageResource(com.alvolin.mx.jbws.R.mipmap.ico_xlsx);
                        } else if (data.getAttachName().contains(".pdf")) {
                            ImageView.setImageResource(com.alvolin.mx.jbws.R.mipmap.ico_pdf);

                        } else if (data.getAttachName().contains(".txt")) {
                            ImageView.setImageResource(com.alvolin.mx.jbws.R.mipmap.ico_txt);

                        } else if (data.getAttachName().contains(".mp3")) {
                            ImageView.setImageResource(com.alvolin.mx.jbws.R.mipmap.icon_audio);

                        } else if (data.getAttachName().contains(".mp4")) {
                            ImageView.setImageResource(com.alvolin.mx.jbws.R.mipmap.ico_video);

                        } else if (data.getAttachName().contains(".jpg") || data.getAttachName().contains(".png")
                                || data.getAttachName().contains(".jpeg")) {
                            // Only image names load a preview from the URL; names matching no test
                            // get no image set here.
                            Glide.with(WorkOrderDetailActivity.this).load(data.getAttachUrl()).into(ImageView);
                        }
                        tv_fi_title.setText(data.getAttachName());

                    }
                };
                gv_accessory.setAdapter(adapterFj);
                adapterFj.addAll(result.getAttach());

                // Grid positions match indexes in result.getAttach() because the adapter was
                // filled from that same list in order.
                gv_accessory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Video is detected here by the URL, not the name: a URL containing ".mp4"
                        // opens in VideoPlayActivity at angle 0.
                        if (result.getAttach().get(position).getAttachUrl().contains(".mp4")) {
                            Intent intent = new Intent(WorkOrderDetailActivity.this, VideoPlayActivity.class);
                            intent.putExtra("video_angle", 0);
                            intent.putExtra("video_path", result.getAttach().get(position).getAttachUrl());
                            startActivity(intent);
                        } else {

                            File file = attachFile(result.getAttach().get(position).getAttachName());
                            // Null means the name was null or resolved outside the folder, so the
                            // tap is ignored.
                            if (file == null) {
                                return;
                            }
                            DownLoadFileUtil downLoadFileUtil = new DownLoadFileUtil(WorkOrderDetailActivity.this, adapterFj);
                            // An existing local copy opens directly; otherwise a download dialog
                            // is offered for the URL under the attachment's name.
                            if (file.exists()) {
                                downLoadFileUtil.openAndroidFile(file.getPath());
                            } else {
                                downLoadFileUtil.showDownloadDialog(result.getAttach().get(position).getAttachUrl(), result.getAttach().get(position).getAttachName());
                            }
                        }
                    }
                });

            }

        }
        // Runs even for a null result and puts the view back at the top after the grids are
        // filled.
        scrollViewEventdetail.scrollTo(0, 0);


    }

    @Override
    public void loadingSuccessLeader(List<LeaderModel> result) {

    }


    @Override
    public void loadingSuccessComplaintPerson(List<ComplaintModel> result) {

    }

    @Override
    public void loadError(String error) {
        // Every load error is handed to HttpErrorStr together with this activity.
        HttpErrorStr.onError(error, this);
    }

    @Override
    public void loadingSuccessOrderOptAct() {

    }

    @Override
    public void loadErrorCommit(String error, String errorCode) {

    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        mPresent = presenter;
    }

    @Override
    public void loadingSuccessSecretKey(String secretKey) {

    }

    /**
     * Resolves an attachment name to a file in the /sdcard/MyAtt folder. It returns null for a
     * null name, for a name whose canonical path leaves that folder, or when canonicalisation
     * throws. For example, "../x.pdf" resolves to a path outside the folder and gives null, while
     * "x.pdf" gives the file inside it.
     */
    private File attachFile(String name) {
        if (name == null) {
            return null;
        }
        File base = new File("/sdcard/MyAtt/");
        File file = new File(base, name);
        try {
            // The trailing separator keeps a sibling path such as /sdcard/MyAttOther from passing
            // the prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //    格式化 yyyy-MM-dd HH:mm:ss
    private String formatDates(String date) {
        // Null in, null out.
        if (date == null) {
            return null;
        }
        // Parses with the same pattern it formats with, so a matching string comes back
        // normalised. Lenient parsing, the default, rolls an out-of-range field such as minute 61
        // into the next hour, and parse ignores text after a valid prefix.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date2 == null) {
            // A string that fails to parse is returned unchanged.
            return date;
        }
        return formatDate(date2, "yyyy-MM-dd HH:mm:ss");
    }

    //    格式化 yyyy-MM-dd HH:mm:ss
    private String formatDate(Date date, String pattern) {
        // A new formatter is made on each call, since a SimpleDateFormat instance holds state
        // while it works.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    private void share(String url, String title) {
        // Opens ShareActivity with the title as both share title and description, an empty image
        // URL and shareType "1".
        IntentUtils.startAtyWithParams(WorkOrderDetailActivity.this, ShareActivity.class, ParamUtils.build().put("shareTitle", title)
                .put("shareDescription", title).put("shareUrl", url).put("imageUrl", "")
                .put("shareType", "1").create());
    }

}
