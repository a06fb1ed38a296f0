/*
 * Declares the event-report screen's two sides. The presenter offers eventFind, which takes eleven
 * string fields, and queEventType, which takes none. The view declares an error callback that
 * takes a code and a message, two loadingSuccess overloads (one with and one without an
 * EventFindModule), and getEventTypeSuccess, which receives the list of EventTypeModule entries.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.management.model.EventFindModule;
import com.welbefen.alvolin.model.EventTypeModule;

import java.util.List;

/**
 * Contract for reporting a found event and loading the event-type dictionary.
 */
public class EventFindPresentContract {

    public interface View extends BaseView<Presenter> {

        /**
         * Any code other than "0"; message is the server's text.
         */
        void loadError(String code, String message);

        void loadingSuccess();

        void loadingSuccess(EventFindModule data);

        void getEventTypeSuccess(List<EventTypeModule> data);
    }

    public interface Presenter extends BasePresenter {

        void eventFind(String type, String userId, String eventType, String name, String eventDesc,
                       String eventAddr, String eventGps, String userPhone, String eventImg,
                       String spStr, String sar1);

        void queEventType();
    }

}
