/*
 * Pairs a view interface with a presenter interface: the presenter fetches the server time or
 * saves a position, and reports back through the view's success and error callbacks.
 */
package com.welbefen.alvolin.common;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

public class CommonContract {

    public interface View extends BaseView<Presenter> {

        void getSeverTimeSuccess(ServerTime serverTime);

        void onError(String code);

        void onSuccess();
    }

    public interface Presenter extends BasePresenter {

        void getSeverTime();

        void savePosition(String position);

    }

}
