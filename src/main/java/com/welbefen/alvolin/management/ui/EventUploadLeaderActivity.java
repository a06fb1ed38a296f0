/*
 * Lets a user type a text and submit it for the process whose id arrives in the launch bundle,
 * then closes with RESULT_OK once the presenter reports success. After the layout is bound, a
 * TaskPresent is built with this activity as its view. The presenter comes back through
 * setPresenter, and the submit click calls it. Results return through the TaskPresentContract.View
 * callbacks: loadingSuccess and the ERROR_107 branches finish the screen, other codes go to
 * HttpErrorStr.onError, and the list, person and detail callbacks do nothing here.
 */
package com.welbefen.alvolin.management.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.TaskDetailModel;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.model.TurnPersonModule;
import com.welbefen.alvolin.management.present.TaskPresent;
import com.welbefen.alvolin.management.present.TaskPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.client.util.EdtUtil;
import com.welbefen.kit.R;

import java.util.List;

public class EventUploadLeaderActivity extends RootActivity implements TaskPresentContract.View {
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.edt_suggest_content)
    EditText edtSuggestContent;
    @BindView(com.alvolin.mx.jbws.R.id.btn_event_upload)
    TextView btnSuggestSubmit;

    /**
     * presenter引用
     */
    private TaskPresentContract.Presenter mPresenter;
    /**
     * Read once in onInitParams and passed unchanged into every submit; it stays null when the
     * bundle has no "processid" key, since Bundle.getString returns null for a missing key.
     */
    private String processid;

    @Override
    protected void onInitParams(Bundle bundle) {
        processid = bundle.getString("processid");
    }

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy, so the registration made while the content
        // view is set up is undone when the activity is destroyed.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_event_upload_leader);
        // Binding must follow setContentView, because the bound fields are looked up in the view
        // tree that call creates.
        ButterKnife.bind(this);
        new TaskPresent(this);
    }

    @Override
    protected void initView() {
        actionBar.setTitle("上报");
        // setPadding takes raw pixels, so this 46-pixel top inset does not scale with screen
        // density.
        actionBar.setPadding(0, 46, 0, 0);
        initListener();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAsync() {

    }

    @OnClick({com.alvolin.mx.jbws.R.id.btn_event_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.btn_event_upload:
                // Sends the trimmed text as the sixth argument, along with the process id and the
                // current user id; the other slots are fixed literals. Whitespace-only input
                // becomes an empty string and is sent as is, with no check here.
                mPresenter.handle("2", UserPageConstant.getUserId(), processid, "", "", edtSuggestContent.getText().toString().trim(), "", "", "");
                break;
        }
    }

    /**
     * 添加监听
     */
    private void initListener() {
        //去掉表情
        EdtUtil.setEditEMO(edtSuggestContent);
        edtSuggestContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                edtSuggestContent.getText().length();
            }
        });

    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel taskDetailModel) {

    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> listt) {

    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> list) {

    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> list) {

    }

    @Override
    public void loadError(String code) {
        // ERROR_107 is handled like a finished task: the screen closes with RESULT_OK, so the
        // caller gets the same result as after a successful upload. Any other code goes to the
        // shared error handler and the screen stays open.
        if (code.equals(HttpErrorStr.ERROR_107)) {

            ToastUtils.custom("该任务已办结");
            EventUploadLeaderActivity.this.setResult(RESULT_OK);
            finish();

        } else {
            HttpErrorStr.onError(code, EventUploadLeaderActivity.this);
        }
    }

    @Override
    public void loadingSuccess() {
        ToastUtils.custom("上报成功");
        EventUploadLeaderActivity.this.setResult(RESULT_OK);
        finish();

    }

    @Override
    public void loadErrorCommit(String code, String message) {
        // Same ERROR_107 branch as loadError, except the toast shows the message passed in instead
        // of a fixed text.
        if (code.equals(HttpErrorStr.ERROR_107)) {
            ToastUtils.custom(message);
            EventUploadLeaderActivity.this.setResult(RESULT_OK);
            finish();

        } else {
            HttpErrorStr.onError(code, EventUploadLeaderActivity.this);
        }
    }
}
