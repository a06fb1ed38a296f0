/*
 * Pairs the presenter and view interfaces for attachment transfer: the view asks the presenter to
 * upload files or download one, and the presenter answers through the success or error callbacks.
 */
package com.welbefen.alvolin.workorder.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.workorder.model.AttachUploadBean;

import java.io.File;
import java.util.List;

public class AttachUploadConstract {

    public interface Presenter extends BasePresenter {
        void attachUpload(List<File> fileList, String s);

        void attachDownLoad(String fileurl, String filename);
    }

    public interface View extends BaseView<Presenter> {
        void attachUploadSuccess(AttachUploadBean s);

        void attachDownLoadSuccess();

        void attachUploadError(String code);
    }
}
