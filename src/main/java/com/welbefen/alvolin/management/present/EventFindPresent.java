/*
 * Presenter for reporting an event: it registers itself with its view, sends either the report or
 * the event-type lookup to the server, and turns each reply into one view callback. When the view
 * is a BaseActivity, a loading view is shown before each request and dismissed when the reply
 * arrives; other view types get no loading indicator. A response code of "0" counts as success;
 * any other code, including a null one, goes to loadError together with the server's message.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.model.EventFindModule;
import com.welbefen.alvolin.model.EventTypeModule;

import java.util.List;

public class EventFindPresent implements EventFindPresentContract.Presenter {

    private EventFindPresentContract.View mView;


    /**
     * The presenter and the view link to each other here, so the view receives setPresenter while
     * this constructor is still running.
     */
    public EventFindPresent(EventFindPresentContract.View view){
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Sends all eleven arguments as request parameters plus the stored token. Keys and values are
     * paired by array position, so both arrays must keep the same order and length; for example,
     * the fourth key "name" takes the fourth value, name.
     */
    @Override
    public void eventFind(String type, String userId, String eventType, String name, String eventDesc, String eventAddr, String eventGps, String userPhone, String eventImg, String spStr, String sar1) {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }

        AppCompatRepository.post().url("https://server.example:8185/GridGuardServer/bjsysevent/bjSYSEventReportSave")
                .params(JsonUtils.createRequestParams(new String[]{"type", "userid", "eventtype", "name", "eventdesc", "eventaddr", "eventgps", "userphone", "eventimg", "spstr", "sar1"}, new String[]{type, userId, eventType, name, eventDesc, eventAddr, eventGps, userPhone, eventImg, spStr, sar1}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatDataCallback<EventFindModule>() {
                    @Override
                    public void onComplete(EventFindModule entity, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            mView.loadingSuccess(entity);
                        } else {
                            mView.loadError(response.code, response.message);
                        }
                    }
                });
    }

    @Override
    public void queEventType() {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }

        // Asks for the data-dictionary entries of type "eventtype"; the resulting list goes to
        // getEventTypeSuccess.
        AppCompatRepository.get().url("https://server.example:8185/GridGuardServer/dataDict/getDictDetailByType")
                .params(JsonUtils.createRequestParams(new String[]{"type"}, new String[]{"eventtype"}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack<EventTypeModule>() {
                    @Override
                    public void onListComplete(List<EventTypeModule> resultlist, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            mView.getEventTypeSuccess(resultlist);
                        } else {
                            mView.loadError(response.code, response.message);
                        }
                    }
                });
    }
}
