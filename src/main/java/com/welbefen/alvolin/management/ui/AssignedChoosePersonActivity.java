/*
 * Shows a searchable list of people who can be assigned for one process and returns the chosen
 * person to the caller. Each search sends the current user id, the query box text and processid to
 * the presenter. The presenter's answer arrives in getAssignPersonList, which replaces the list
 * that PersonAdapter shows. The selected row is held as an index in posChoose, and the confirm
 * button returns the entry of listDepart at that index with RESULT_OK. Every new search resets the
 * selection to -1, because the result list is replaced and an old index could point to another
 * person or past the end.
 */
package com.welbefen.alvolin.management.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.adapter.PersonAdapter;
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

public class AssignedChoosePersonActivity extends RootActivity implements TaskPresentContract.View {

    //搜索组件
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.lst_search)
    ListView lst_search;
    @BindView(com.alvolin.mx.jbws.R.id.tv_search)
    TextView tv_search;
    @BindView(com.alvolin.mx.jbws.R.id.edt_query)
    EditText edt_query;
    @BindView(com.alvolin.mx.jbws.R.id.search_clear)
    ImageButton search_clear;
    private List<AssignPersonModule> listDepart = new ArrayList<>();
    private String processid="";
    /**
     * Index into listDepart of the chosen person, or -1 for none. It is public and static, so one
     * value is shared by all instances and other classes can write it; this class itself only
     * writes -1.
     */
    public static int posChoose = -1;

    /**
     * Assigned only in setPresenter. initAsync and onViewClicked both call through it, so
     * setPresenter must have run before either of them.
     */
    private TaskPresentContract.Presenter mPresenter;

    PersonAdapter personAdapter;

    @Override
    protected void onInitParams(Bundle params) {
        // If the extra is absent, Bundle.getString returns null, and that null is what the
        // searches then send.
        processid = params.getString("processid");
    }

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_choose_assign);
        ButterKnife.bind(this);
        // The TaskPresent is not stored here; this activity reaches a presenter only through
        // mPresenter, which is set in setPresenter.
        new TaskPresent(this);
    }

    @Override
    protected void initView() {
        actionBar.setTitle("选择指派人");
        // Top padding is given in raw pixels.
        actionBar.setPadding(0, 46, 0, 0);
        initListener();

        // The adapter starts with the still-empty listDepart; search results reach it later
        // through setList.
        personAdapter = new PersonAdapter(AssignedChoosePersonActivity.this, listDepart);
        lst_search.setAdapter(personAdapter);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAsync() {
        // First search, run with whatever text the query box holds at this point.
        posChoose = -1;
        mPresenter.getAssignPerson(UserPageConstant.getUserId(), edt_query.getText().toString(), processid);
    }


    @OnClick({com.alvolin.mx.jbws.R.id.tv_search, com.alvolin.mx.jbws.R.id.btn_choose_sure, com.alvolin.mx.jbws.R.id.search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.tv_search:
                posChoose = -1;
                mPresenter.getAssignPerson(UserPageConstant.getUserId(), edt_query.getText().toString(), processid);
                break;
            case com.alvolin.mx.jbws.R.id.btn_choose_sure:
                // No row has been chosen since the last search, so a toast asks the user to pick
                // someone and nothing is returned.
                if (posChoose == -1) {
                    ToastUtils.custom("请选择指派人员");
                } else {
                    Intent i = new Intent();
                    // The chosen AssignPersonModule travels in the result under the key
                    // "DepartmentModule", so the caller must read it with that name.
                    i.putExtra("DepartmentModule", listDepart.get(posChoose));
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case com.alvolin.mx.jbws.R.id.search_clear:
                // Clearing the text also fires afterTextChanged, which already hides search_clear.
                // The query read two lines below is therefore the empty string, so the reload
                // searches with an empty query.
                edt_query.setText("");
                posChoose = -1;
                mPresenter.getAssignPerson(UserPageConstant.getUserId(), edt_query.getText().toString(), processid);
                search_clear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void initListener() {
        EdtUtil.setEditEMO(edt_query);
        edt_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // search_clear is visible only while the box holds text.
                if (editable.toString().equals("")) {
                    search_clear.setVisibility(View.GONE);
                } else {
                    search_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel taskDetail) {

    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> taskLists) {

    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> persons) {

    }

    @Override
    public void loadError(String failtureResion) {

    }

    @Override
    public void loadErrorCommit(String failtureResion, String status) {
        // Commit errors are handed to HttpErrorStr together with this activity; the other load and
        // list callbacks above leave the screen unchanged.
        HttpErrorStr.onError(failtureResion, AssignedChoosePersonActivity.this);
    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> assignPersons) {
        // A null answer becomes an empty list, so later posChoose lookups and the adapter never
        // see null. Otherwise the presenter's own list object is kept as listDepart.
        if (assignPersons == null) {
            listDepart = new ArrayList<>();
        } else {
            listDepart = assignPersons;
        }
        personAdapter.setList(listDepart);
    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
