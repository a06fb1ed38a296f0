/*
 * Handles a channel-"1" work order. Each picked file is typed, copied to the cache and uploaded at
 * once; it joins the grid only after its upload reply arrives, matched through a FIFO queue.
 * Submitting validates the texts and asks mPresent for a secret key; loadingSuccessSecretKey then
 * builds the request with initModel and sends it. Success, or the server reporting the task as
 * already done, finishes with RESULT_OK. Subclasses change the layout through layoutId and the
 * request through initModel.
 */
package com.welbefen.alvolin.workorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.ButterKnife;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.imgupload.FileUploadUtils;
import com.welbefen.alvolin.workorder.adapter.GridFjAdapter;
import com.welbefen.alvolin.workorder.model.AttachUploadBean;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.ImageModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.model.OrderOptForActModel;
import com.welbefen.alvolin.workorder.present.AttachUploadConstract;
import com.welbefen.alvolin.workorder.present.AttachUploadPresenter;
import com.welbefen.alvolin.workorder.present.WorkOrderPresent;
import com.welbefen.alvolin.workorder.present.WorkOrderPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.client.util.EdtUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Handles a work order of channel "1": the user fills in the basic handling, the result and the next
 * step, attaches up to 4 files (each uploaded as soon as it is picked), and submits. Submitting
 * fetches a one-time key first, then sends the handling with that key. On success the screen
 * finishes with RESULT_OK. WorkOrderDealLeaderActivity extends it with the branch leader and phone.
 */
public class WorkOrderDealWithActivity extends RootActivity implements WorkOrderPresentContract.View,
        GridFjAdapter.OnAddPicClickListener, GridFjAdapter.OnDeleteAttachListener {
    /**
     * Request code for the system file picker; the leader subclass uses 22 for its own chooser.
     */
    private static final int REQUEST_FILE = 21;
    /**
     * Caps the grid through setSelectMax and is the denominator of the counter text, for example
     * "2/4".
     */
    private static final int MAX_ATTACH = 4;

    ActionBarView actionBar;
    EditText edt_suggest_content_gdjbclqk;
    EditText edt_suggest_content_gdbljg;
    EditText edt_suggest_content_next;
    TextView tv_next_title;
    TextView btn_work_order_deal_with;
    RecyclerView recyclerView_deal;
    TextView tvSuggestPhotonum;
    TextView tv_cbr;
    TextView tv_csfzr;

    protected WorkOrderPresentContract.Presenter mPresent;
    private AttachUploadConstract.Presenter attPresent;
    private GridFjAdapter gridFjAdapter;
    /**
     * The grid's list and the server references of the same attachments, index by index. An
     * attachment enters both only once its upload succeeded; pending ones wait in upload order.
     */
    private List<ImageModel> imageModels = new ArrayList<>();
    private List<String> attachFiles = new ArrayList<>();
    /**
     * Upload replies are matched to files by order: each success or error takes the head. For
     * example, picking A then B means the first success attaches A.
     */
    private LinkedList<ImageModel> pendingUploads = new LinkedList<>();
    /**
     * Filled from the launch extras; zsldId and zsldName go out as the directly-leader pair.
     */
    protected String workOrderId, zsldId, zsldName, taskid, processid, channel;

    @Override
    protected void onInitParams(Bundle extras) {
        workOrderId = param(extras, "workOrderId");
        zsldId = param(extras, "zsldId");
        zsldName = param(extras, "zsldName");
        taskid = param(extras, "taskid");
        processid = param(extras, "processid");
        channel = param(extras, "channel");
    }

    /**
     * A null bundle throws inside the try and yields "". A missing key in a non-null bundle yields
     * null, not "".
     */
    private String param(Bundle extras, String key) {
        try {
            return extras.getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(layoutId());
        // Binding needs the inflated layout, so it comes after setContentView.
        ButterKnife.bind(this);
        // mPresent is set only through setPresenter; this instance is not kept here.
        new WorkOrderPresent(this);
        new AttachUploadPresenter(new AttachUploadConstract.View() {
            @Override
            public void attachUploadSuccess(AttachUploadBean bean) {
                // A null bean still uses up the head of the queue, but nothing is added to the
                // grid.
                ImageModel model = pendingUploads.poll();
                if (model != null && bean != null) {
                    imageModels.add(model);
                    attachFiles.add(bean.getFileurl());
                    refreshAttach();
                }
            }

            @Override
            public void attachDownLoadSuccess() {

            }

            @Override
            public void attachUploadError(String code) {
                // The failed file is dropped, so the next reply still matches the next pending
                // file.
                pendingUploads.poll();
                ToastUtils.custom("上传失败");
            }

            @Override
            public void setPresenter(AttachUploadConstract.Presenter presenter) {
                attPresent = presenter;
            }
        });
    }

    protected int layoutId() {
        return com.alvolin.mx.jbws.R.layout.activity_work_order_deal_with;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("工单办理");
        actionBar.setPadding(0, 46, 0, 0);
        EdtUtil.setEditEMO(edt_suggest_content_gdjbclqk);
        EdtUtil.setEditEMO(edt_suggest_content_gdbljg);
        EdtUtil.setEditEMO(edt_suggest_content_next);
        tv_cbr.setText(UserPageConstant.getUserName());
        tv_csfzr.setText(zsldName);
        recyclerView_deal.setLayoutManager(new GridLayoutManager(this, 4));
        gridFjAdapter = new GridFjAdapter(this, this, this);
        gridFjAdapter.setSelectMax(MAX_ATTACH);
        // The adapter receives this same list instance, which is why onDeleteAtt can rely on the
        // grid's own removal.
        gridFjAdapter.setList(imageModels);
        recyclerView_deal.setAdapter(gridFjAdapter);
        // Shows "0/4" before any file is attached.
        refreshAttach();
    }

    private void refreshAttach() {
        gridFjAdapter.notifyDataSetChanged();
        tvSuggestPhotonum.setText(imageModels.size() + "/" + MAX_ATTACH);
    }

    @Override
    public void onAddPicClick() {
        // Accepts any openable document; unsupported types are rejected afterwards by attachType.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onDeleteAtt(int position) {
        // The grid already removed the item from imageModels, the list it shares with this screen.
        attachFiles.remove(position);
        // Only the counter changes here; for example, deleting one of three attachments shows
        // "2/4".
        tvSuggestPhotonum.setText(imageModels.size() + "/" + MAX_ATTACH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets a subclass's request codes reach its own override after this
        // one.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            addAttach(data.getData());
        }
    }

    /**
     * Types the picked file by its extension (or else its MIME type), copies it to the cache for the
     * multipart upload, and sends it.
     */
    private void addAttach(Uri uri) {
        String name = displayName(uri);
        // The extension decides first and the MIME type only when the extension is unknown.
        int type = attachType(name, getContentResolver().getType(uri));
        if (type < 0) {
            ToastUtils.custom("不支持该文件类型");
            return;
        }
        // The copy is named by the display name, so a second pick with the same name replaces the
        // earlier cached copy.
        File file = new File(getCacheDir(), name);
        // Any failure here, including a stream that cannot be opened, shows the failure toast and
        // queues nothing.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.custom("上传失败");
            return;
        }
        // The file is queued before the request is sent, so the reply always finds its entry.
        pendingUploads.add(new ImageModel(type, uri, name));
        attPresent.attachUpload(FileUploadUtils.uploadFile(file.getPath()), UserPageConstant.getToken());
    }

    private String displayName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the user-visible file name.
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to the Uri's last path segment when the provider gives no name.
            name = uri.getLastPathSegment();
        }
        // getName keeps only the last path part; for example, "docs/report.pdf" becomes
        // "report.pdf", and a null name becomes "attach".
        return new File(name == null ? "attach" : name).getName();
    }

    /**
     * The grid's type codes: 0 image, 1 video, 2 doc, 3 xls, 4 pdf, 5 txt, 6 ppt, 7 audio; -1 for
     * anything else.
     */
    private int attachType(String name, String mime) {
        // With no dot, lastIndexOf gives -1 and the whole name is used as the extension. For
        // example, "Report.PDF" yields "pdf", matching group 4.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[][] exts = {{"jpg", "jpeg", "png", "gif", "bmp", "webp"}, {"mp4", "3gp", "avi", "mov"},
                {"doc", "docx"}, {"xls", "xlsx"}, {"pdf"}, {"txt"}, {"ppt", "pptx"},
                {"mp3", "amr", "wav", "m4a", "aac"}};
        // A group's index is its type code, so the groups must stay in the grid's type order.
        for (int i = 0; i < exts.length; i++) {
            for (String e : exts[i]) {
                if (e.equals(ext)) {
                    return i;
                }
            }
        }
        // The MIME fallback covers only images, videos and audio; documents need a known
        // extension.
        if (mime != null) {
            if (mime.startsWith("image/")) {
                return 0;
            } else if (mime.startsWith("video/")) {
                return 1;
            } else if (mime.startsWith("audio/")) {
                return 7;
            }
        }
        return -1;
    }

    public void onViewClicked(View view) {
        // The basic handling and the result are required, while the next-step text may be empty.
        // Submission continues in loadingSuccessSecretKey once the key arrives.
        if (view.getId() == com.alvolin.mx.jbws.R.id.btn_work_order_deal_with) {
            if (TextUtils.isEmpty(edt_suggest_content_gdjbclqk.getText().toString().trim())) {
                ToastUtils.custom("请填写工单基本处理情况");
            } else if (TextUtils.isEmpty(edt_suggest_content_gdbljg.getText().toString().trim())) {
                ToastUtils.custom("请填写工单办理结果");
            } else {
                mPresent.getSecretKey();
            }
        }
    }

    /**
     * The handling request: the current user handles it and it goes to the section head
     * (directlyleader); operdetail holds the three texts in screen order.
     */
    protected OrderOptForActModel initModel(String key) {
        OrderOptForActModel model = new OrderOptForActModel();
        model.setOrderid(workOrderId);
        model.setType("1");
        model.setKey(key);
        model.setTaskid(taskid);
        model.setProcessid(processid);
        model.setUserid(UserPageConstant.getUserId());
        // The signed-in user is both the requester and the handler.
        model.setHandlerid(UserPageConstant.getUserId());
        model.setHandlername(UserPageConstant.getUserName());
        model.setPhone("");
        model.setEndhandler("");
        model.setEndhandlerid("");
        model.setBranchleader("");
        model.setBranchleaderid("");
        model.setDirectlyleader(zsldName);
        model.setDirectlyleaderid(zsldId);
        List<String> details = new ArrayList<>();
        details.add(edt_suggest_content_gdjbclqk.getText().toString().trim());
        details.add(edt_suggest_content_gdbljg.getText().toString().trim());
        details.add(edt_suggest_content_next.getText().toString().trim());
        model.setOperdetail(details);
        // The list is copied so that deletions made after submitting do not alter the request.
        model.setAttachfilelist(new ArrayList<>(attachFiles));
        return model;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in initContentView.
        unregisterReceiver();
    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        mPresent = presenter;
    }

    @Override
    public void loadingSuccessSecretKey(String key) {
        // The key arrives here, and the request is built only now; the call is dispatched
        // dynamically, so a subclass's initModel adds its fields.
        mPresent.orderOptAct(initModel(key));
    }

    @Override
    public void loadingSuccessOrderOptAct() {
        ToastUtils.custom("办理成功");
        // RESULT_OK tells the caller that the order changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void loadError(String code) {
        // ERROR_107 is treated as the task being already finished, and the screen closes with
        // RESULT_OK just as on success.
        if (HttpErrorStr.ERROR_107.equals(code)) {
            ToastUtils.custom("该任务已办结");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            HttpErrorStr.onError(code, this);
        }
    }

    @Override
    public void loadErrorCommit(String code, String message) {
        // Code "1" shows the server's own message; any other code goes to the shared error
        // handler.
        if ("1".equals(code)) {
            ToastUtils.custom(message);
        } else {
            HttpErrorStr.onError(code, this);
        }
    }

    /**
     * The remaining callbacks belong to the shared contract and are not used by this screen.
     */
    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccessOrderDetail(OrderDetailModel data) {

    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> data) {

    }

    @Override
    public void loadingSuccessComplaintPerson(List<ComplaintModel> data) {

    }

    @Override
    public void loadingSuccessLeader(List<LeaderModel> data) {

    }
}
