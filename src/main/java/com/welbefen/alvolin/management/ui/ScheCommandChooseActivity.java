/*
 * Shows a searchable list of people under two tabs and returns the picked entry to the caller.
 * Each tab maps to a type string, "4" for the wgz tab and "3" for the fzr tab. Every fetch sends
 * that type, the user id and the current query text to the presenter, and its getTurnPerson
 * callback replaces the adapter's list. The visibility of view_wgz records which tab is active.
 * The static posChoose holds the chosen row and is reset to -1 before each new fetch. Confirm
 * sends the row at posChoose back as the "DepartmentModule" extra with RESULT_OK.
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

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.adapter.PersonZbAdapter;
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
 * 选择指令人员
 */
public class ScheCommandChooseActivity extends RootActivity implements TaskPresentContract.View {
    @BindView(com.alvolin.mx.jbws.R.id.tv_wgz)
    TextView tv_wgz;
    @BindView(com.alvolin.mx.jbws.R.id.view_wgz)
    TextView view_wgz;
    @BindView(com.alvolin.mx.jbws.R.id.tv_fzr)
    TextView tv_fzr;
    @BindView(com.alvolin.mx.jbws.R.id.view_fzr)
    TextView view_fzr;
    @BindView(com.alvolin.mx.jbws.R.id.search_clear)
    ImageButton search_clear;
    @BindView(com.alvolin.mx.jbws.R.id.tv_search)
    TextView tv_search;
    @BindView(com.alvolin.mx.jbws.R.id.edt_query)
    EditText edt_query;
    @BindView(com.alvolin.mx.jbws.R.id.lst_search)
    ListView lst_search;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;

    /**
     * Built once in initView over listDepart; later results reach it through setList rather than
     * through a new adapter.
     */
    PersonZbAdapter personAdapter;
    private List<TurnPersonModule> listDepart = new ArrayList<>();
    /**
     * Index into listDepart of the selected row, or -1 for none. Nothing in this class sets a row
     * index; because it is public and static, it can be written from outside, and one value is
     * shared by every instance of this screen.
     */
    public static int posChoose = -1;

    private TaskPresentContract.Presenter mPresenter;

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_choose_command);
        ButterKnife.bind(this);
        new TaskPresent(this);//presenter绑定view
    }

    @Override
    protected void initView() {
        actionBar.setTitle("选择转办人");
        actionBar.setPadding(0, 46, 0, 0);
        initListener();

        personAdapter = new PersonZbAdapter(ScheCommandChooseActivity.this, listDepart);
        lst_search.setAdapter(personAdapter);

    }

    @Override
    protected void onInitParams(Bundle bundle) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAsync() {
        // The first fetch uses type "4", the wgz tab's type, with the selection cleared.
        posChoose = -1;
        getPersonData("4");
    }

    private void getPersonData(String type) {
        // The query is passed untrimmed; an empty field sends an empty string, which is what the
        // clear and tab actions rely on.
        mPresenter.getTurnPerson(type, UserPageConstant.getUserId(), edt_query.getText().toString());
    }

    @OnClick({com.alvolin.mx.jbws.R.id.tv_search, com.alvolin.mx.jbws.R.id.btn_choose_sure, com.alvolin.mx.jbws.R.id.rel_wgz, com.alvolin.mx.jbws.R.id.search_clear, com.alvolin.mx.jbws.R.id.rel_fzr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.rel_wgz:
                // Switching tabs clears the selection and the query before fetching, because the
                // old index and filter belong to the other tab's list. The active tab gets white
                // text and a visible indicator; the other gets color_556eab text and a hidden one.
                posChoose = -1;
                edt_query.setText("");
                tv_wgz.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                view_wgz.setVisibility(View.VISIBLE);
                tv_fzr.setTextColor(getResources().getColor(com.alvolin.mx.jbws.R.color.color_556eab));
                view_fzr.setVisibility(View.INVISIBLE);
                getPersonData("4");
                break;
            case com.alvolin.mx.jbws.R.id.rel_fzr:
                posChoose = -1;
                edt_query.setText("");
                tv_wgz.setTextColor(getResources().getColor(com.alvolin.mx.jbws.R.color.color_556eab));
                view_wgz.setVisibility(View.INVISIBLE);
                tv_fzr.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                view_fzr.setVisibility(View.VISIBLE);
                getPersonData("3");
                break;
            case com.alvolin.mx.jbws.R.id.btn_choose_sure:
                // -1 means nothing is chosen, so a toast asks for a choice and the screen stays
                // open. Otherwise the row at that index is returned and the screen closes.
                if (posChoose != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("DepartmentModule", listDepart.get(posChoose));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.custom("请选择指派人员");
                }
                break;
            case com.alvolin.mx.jbws.R.id.search_clear:
                // The text is cleared before the fetch so getPersonData reads an empty query. The
                // active tab's type is taken from view_wgz's visibility: visible gives "4",
                // otherwise "3".
                edt_query.setText("");
                posChoose = -1;
                if (view_wgz.getVisibility() == View.VISIBLE) {
                    getPersonData("4");
                } else {
                    getPersonData("3");
                }
                search_clear.setVisibility(View.GONE);
                break;
            case com.alvolin.mx.jbws.R.id.tv_search:
                // Search refetches the active tab with the current text and drops the selection,
                // since row indices change with the new list.
                posChoose = -1;
                if (view_wgz.getVisibility() == View.VISIBLE) {
                    getPersonData("4");
                } else {
                    getPersonData("3");
                }
                break;
        }
    }

    /**
     * 添加监听
     */
    private void initListener() {
        //去掉表情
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
                // The clear button is shown whenever the field holds any text, spaces included,
                // and hidden only when it is empty.
                if (editable.toString().equals(""))
                    search_clear.setVisibility(View.GONE);
                else
                    search_clear.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> list) {
        // A null result is swapped for an empty list, so neither the adapter nor the confirm
        // lookup is handed null.
        listDepart = list == null ? new ArrayList<TurnPersonModule>() : list;
        personAdapter.setList(listDepart);
    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> list) {

    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel taskDetailModel) {

    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> list) {

    }

    @Override
    public void loadError(String code) {

    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in initContentView.
        unregisterReceiver();
    }

    @Override
    public void loadErrorCommit(String code, String message) {

    }
}
