/*
 * Pairs the view callbacks with the presenter's upload request, so the presenter reports either a
 * parsed bean list or an error string back to the view.
 */
package com.welbefen.alvolin.imgupload;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import java.io.File;
import java.util.List;

public class ImgUploadConstract  {
    public interface View extends BaseView<Presenter>{

        void uploadSuccess(List<ImgUploadBean> o);

        void uploadError(String error);
    }

    public interface Presenter extends BasePresenter{

        void upload(String type, List<File> files, String orgCode, String judgeLV);
    }
}
