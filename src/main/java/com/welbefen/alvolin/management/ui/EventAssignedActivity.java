/*
 * Assigns an event, identified by the processid from the launch bundle, to a person. The user
 * picks the assignee in AssignedChoosePersonActivity with request 52; onActivityResult shows the
 * name in tv_sxzpr and keeps the user id in arriveid. The assign button then calls the presenter's
 * handle with the current user, processid, arriveid and the suggestion text, and loadingSuccess or
 * loadErrorCommit either close the page with RESULT_OK or report the error.
 */
package com.welbefen.alvolin.management.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

/**
 * 事件指派
 */
public class EventAssignedActivity extends RootActivity implements TaskPresentContract.View {
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.edt_suggest_content)
    EditText edtSuggestContent;
    @BindView(com.alvolin.mx.jbws.R.id.btn_event_assign)
    TextView btn_event_assign;
    @BindView(com.alvolin.mx.jbws.R.id.tv_choose_zpr) //选择指派人
            TextView tv_choose_zpr;
    @BindView(com.alvolin.mx.jbws.R.id.tv_sxzpr)
    TextView tv_sxzpr;
    private TaskPresentContract.Presenter mPresenter;
    /**
     * Read from the launch bundle in onInitParams; null if the bundle has no "processid".
     */
    private String processid;

    @Override
    protected void onInitParams(Bundle bundle) {
        processid = bundle.getString("processid");
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_event_assign);
        ButterKnife.bind(this);
        // mPresenter is filled through setPresenter, not here.
        new TaskPresent(this);
    }

    @Override
    protected void initView() {
        actionBar.setTitle("指派");
        actionBar.setPadding(0, 46, 0, 0);
        initListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAsync() {

    }


    @OnClick({com.alvolin.mx.jbws.R.id.rel_choose_assign, com.alvolin.mx.jbws.R.id.btn_event_assign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.rel_choose_assign:
                Intent intent = new Intent(EventAssignedActivity.this, AssignedChoosePersonActivity.class);
                intent.putExtra("processid", processid);
                // Request code 52 is matched in onActivityResult.
                startActivityForResult(intent, 52);
                break;
            case com.alvolin.mx.jbws.R.id.btn_event_assign:
                // tv_sxzpr is filled only in onActivityResult, together with arriveid, so empty
                // text means no assignee was picked and handle is not called.
                if (TextUtils.isEmpty(tv_sxzpr.getText().toString().trim())) {
                    ToastUtils.custom("请选择指派人");
                    return;
                }
                // Only processid, arriveid and the trimmed suggestion carry event data; the
                // remaining slots are empty strings.
                mPresenter.handle("1",
                        UserPageConstant.getUserId(),
                        processid, arriveid, "", edtSuggestContent.getText().toString().trim(), "", "", "");
                break;
        }
    }

    /**
     * User id of the chosen assignee; null until a pick returns.
     */
    private String arriveid;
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
                edtSuggestContent.getText().length();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 52:
                    // The picked person comes back as a Serializable under the key
                    // "DepartmentModule".
                    AssignPersonModule personModule = (AssignPersonModule) data.getSerializableExtra("DepartmentModule");
                    tv_sxzpr.setText(personModule.getUsername());
                    // INVISIBLE hides the hint but keeps its space in the layout.
                    tv_choose_zpr.setVisibility(View.INVISIBLE);
                    arriveid = personModule.getUserid();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in initContentView.
        unregisterReceiver();
    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadError(String error) {

    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> list) {

    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel model) {

    }

    @Override
    public void loadingSuccess() {
        ToastUtils.custom("指派成功");
        setResult(RESULT_OK);
        // posChoose is static, so it is set back to -1 here; otherwise its value would carry over
        // to the next picker opened.
        AssignedChoosePersonActivity.posChoose = -1;
        finish();
    }

    @Override
    public void loadErrorCommit(String error, String toast) {
        // ERROR_107 is handled like a finished assignment: the given toast text is shown and the
        // caller still gets RESULT_OK. Any other code goes to HttpErrorStr.onError.
        if (error.equals(HttpErrorStr.ERROR_107)){
            ToastUtils.custom(toast);
            setResult(RESULT_OK);
            finish();
        }else {
            HttpErrorStr.onError(error, this);
        }
    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> list) {

    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> list) {

    }
}
