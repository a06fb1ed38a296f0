/*
 * Builds a POST request for adding a schedule item and hands it to an HTTP client, relaying the
 * outcome to the caller's view callback. Each field set on the params object becomes a name-value
 * pair, while optional fields are added only when non-null or non-empty, so the server sees just
 * what was set.
 */
package com.welbefen.kit.agenda.service;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;
import com.welbefen.kit.internal.core.http.MXHttpClientAsync;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 日程service
 */
public class MXScheduleService {

    /**
     *
     * @param params 添加日程事项的参数
     */
    public static void addSchedule(@NonNull MXAddScheduleParams params, WBViewCallBack back){
        RequestParams requestParams = new RequestParams();

        // Headers stays null, so the request carries no extra headers from here.
        Header[] headers = null;

        requestParams.setHeaders(headers);
        requestParams.setRequestType(MXMethod.POST);
        requestParams.setWbinterface(MXInterface.ADD_BACKLOG);

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        String title = params.getTitle();
        // Title is always added, even when null, unlike every field checked below.
        list.add(new BasicNameValuePair("title",title));
        Long startAt = params.getStartAt();
        if(startAt != null){
            list.add(new BasicNameValuePair("startAt",String.valueOf(startAt)));
        }
        Long endAt = params.getEndAt();
        if(endAt != null){
            list.add(new BasicNameValuePair("endAt",String.valueOf(endAt)));
        }
        Long createAt = params.getCreateAt();
        if(createAt != null){
            list.add(new BasicNameValuePair("creatAt",String.valueOf(createAt)));
        }
        Long remindTime = params.getRemindTime();
        if(remindTime != null){
            list.add(new BasicNameValuePair("remindTime",String.valueOf(remindTime)));
        }
        String remark = params.getRemark();
        // TextUtils.isEmpty treats null and "" alike, so either one omits the remark.
        if(!TextUtils.isEmpty(remark)){
            list.add(new BasicNameValuePair("remark",remark));
        }
        Boolean isPublic = params.getIsPublic();
        // A null isPublic sends nothing; true becomes "1" and false becomes "0".
        if(isPublic!=null) {
            if (isPublic) {
                list.add(new BasicNameValuePair("isPublic", "1"));
            } else {
                list.add(new BasicNameValuePair("isPublic", "0"));
            }
        }

        String userId = params.getUserId();
        if(!TextUtils.isEmpty(userId)){
            list.add(new BasicNameValuePair("userId",userId));
        }

        String source = params.getSource();
        if(!TextUtils.isEmpty(source)){
            list.add(new BasicNameValuePair("source",source));
        }

        String taskDate = params.getTaskDate();
        if(!TextUtils.isEmpty(taskDate)){
            list.add(new BasicNameValuePair("taskDate",taskDate));
        }

        // With every optional field unset, the list holds only the title pair.
        requestParams.setParams(list);

        // Both overrides forward to mCallBack; the caller's back is passed to setViewCallBack
        // before the request is executed.
        MXHttpCallBack httpCallBack = new MXHttpCallBack() {
            @Override
            public void success(Object retval) {
                mCallBack.success(retval);
            }

            @Override
            public void failure(MXError error) {
                mCallBack.failure(error);
            }
        };
        httpCallBack.setViewCallBack(back);
        // The result reaches the caller only through httpCallBack, since addSchedule itself
        // returns nothing.
        new MXHttpClientAsync(httpCallBack).execute(requestParams);
    }

}
