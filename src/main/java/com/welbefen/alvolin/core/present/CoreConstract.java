/*
 * Pairs the points screen's view callbacks with its presenter request; the page number travels as
 * a string and results return through getCoreListSuccess or onError.
 */
package com.welbefen.alvolin.core.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.core.CoreBean;

public class CoreConstract {

    public interface View extends BaseView<Presenter> {

        void getCoreListSuccess(CoreBean bean);

        void onError(String errorMsg);

    }

    public interface Presenter extends BasePresenter {

        void getCoreList(String userid,String page);
    }


}
