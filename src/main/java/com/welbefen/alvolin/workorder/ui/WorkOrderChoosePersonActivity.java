/*
 * Lets the user pick a person to transfer a work order to: it loads the candidate people for the
 * current user through the work-order presenter, shows them in a list, and returns the chosen
 * ComplaintModel to the caller. Searches go through the same presenter. A blank query asks for the
 * full candidate list, and any other query asks for a filtered one. Every answer arrives in
 * loadingSuccessComplaintPerson, which swaps the adapter's list. The static posChoose holds the
 * index of the selected row in listDepart, with -1 meaning nothing is chosen. Every reload resets
 * it to -1, so an old index is not carried over to a new list.
 */
package com.welbefen.alvolin.workorder.ui;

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
import com.welbefen.alvolin.workorder.adapter.ComplaintAdapter;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.present.WorkOrderPresent;
import com.welbefen.alvolin.workorder.present.WorkOrderPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderChoosePersonActivity extends RootActivity implements WorkOrderPresentContract.View {


    @BindView(com.alvolin.mx.jbws.R.id.lst_search)
    ListView lst_search;

    @BindView(com.alvolin.mx.jbws.R.id.btn_choose_sure)
    TextView btn_choose_sure;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.edt_query)
    EditText edtSearch;

    @BindView(com.alvolin.mx.jbws.R.id.search_clear)
    ImageButton search_clear;
    @BindView(com.alvolin.mx.jbws.R.id.tv_search)
    TextView tv_search;
    /**
     * Backing data for the adapter and the source of the returned person. Each presenter answer
     * replaces it rather than changing it, so posChoose indexes whichever list was last passed to
     * setList.
     */
    private List<ComplaintModel> listDepart = new ArrayList<>();
    private WorkOrderPresentContract.Presenter mPresent;
    ComplaintAdapter complaintAdapter;
    /**
     * Static, so it outlives a single instance, and WorkOrderComplaintActivity also resets it
     * after a successful transfer. Within this class it is only ever set to -1.
     */
    public static int posChoose = -1;
    @Override
    protected void onInitParams(Bundle bundle) {

    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_assigned_choose_person);
        ButterKnife.bind(this);
        // The new presenter is not stored here. mPresent is assigned only in setPresenter, and
        // both initAsync and the click handler call through it.
        new WorkOrderPresent(WorkOrderChoosePersonActivity.this);
        actionBar.setTitle("选择转办人");
        actionBar.setPadding(0,46,0,0);
    }

    @Override
    protected void initView() {
        // The adapter starts with the initial empty list. Later results are handed over through
        // setList instead of creating a new adapter.
        complaintAdapter = new ComplaintAdapter(WorkOrderChoosePersonActivity.this,listDepart);
        lst_search.setAdapter(complaintAdapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the query is non-empty. For example, typing
                // "a" shows it and deleting back to "" hides it.
                if(s.toString().equals("")){
                    search_clear.setVisibility(View.GONE);
                }else{
                    search_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initAsync() {

        // Drops any selection before the first load, because posChoose is static and may still
        // hold an index from an earlier use of this screen.
        posChoose = -1;
        mPresent.complaintPerson(UserPageConstant.getUserId());
    }

    @Override
    protected void initData() {

    }

    @OnClick({com.alvolin.mx.jbws.R.id.btn_choose_sure, com.alvolin.mx.jbws.R.id.tv_search, com.alvolin.mx.jbws.R.id.search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // With no selection the user gets a toast and stays on the screen. Otherwise the row
            // at posChoose is returned under the key DepartmentModule, which the caller reads
            // after its request completes.
            case com.alvolin.mx.jbws.R.id.btn_choose_sure:
                if (posChoose == -1) {
                    ToastUtils.custom("请选择转办人员");
                } else {
                    Intent sureIntent = new Intent();
                    sureIntent.putExtra("DepartmentModule",listDepart.get(posChoose));
                    setResult(RESULT_OK, sureIntent);
                    finish();
                }


                break;
            case com.alvolin.mx.jbws.R.id.search_clear:
                // Clearing the query also drops the selection and reloads the unfiltered candidate
                // list, because the rows shown after a filtered search can differ from the full
                // list.
                edtSearch.setText("");
                posChoose = -1;
                mPresent.complaintPerson(UserPageConstant.getUserId());
                search_clear.setVisibility(View.GONE);
                break;
            case com.alvolin.mx.jbws.R.id.tv_search:
                posChoose = -1;
                // A blank or whitespace-only query, such as "  ", trims to "" and falls back to
                // the full list instead of searching. Otherwise the trimmed text is the search
                // term.
                if(edtSearch.getText().toString().trim().equals("")){
                    mPresent.complaintPerson(UserPageConstant.getUserId());
                }else{
                    mPresent.chooseComplaintPerson(edtSearch.getText().toString().trim(),UserPageConstant.getUserId());

                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void loadError(String errorStr) {
        HttpErrorStr.onError(errorStr,this);
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadErrorCommit(String errorcode, String errorStr) {

    }

    @Override
    public void loadingSuccessComplaintPerson(List<ComplaintModel> complaintModel) {
        // A null or empty answer becomes a fresh empty list, so the adapter always receives a
        // non-null list.
        if(complaintModel!=null && complaintModel.size()>0){
            listDepart = complaintModel;
        }else{
            listDepart = new ArrayList<>();
        }
        complaintAdapter.setList(listDepart);
    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> orderListModel) {

    }

    @Override
    public void loadingSuccessLeader(List<LeaderModel> leaderModelList) {

    }

    @Override
    public void loadingSuccessOrderDetail(OrderDetailModel orderDetailModel) {

    }

    @Override
    public void loadingSuccessOrderOptAct() {

    }

    @Override
    public void loadingSuccessSecretKey(String secretKey) {

    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        // This is the only place mPresent is set.
        mPresent = presenter;
    }
}
