package alvolin.it.com.baselib.https.callback;

import android.content.Context;

import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.okhttp.callback.Callback;
import alvolin.it.com.baselib.https.process.IProcess;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * <r>回调基类/r>
 */
public abstract class DataCallback<T> extends Callback<T> {

    /**
     * 解析磁盘缓存数据
     *
     * @param response
     */
    public abstract void parseDiskResponse(String response);

    /**
     * 初始化
     *
     * @param url
     * @param mProcess
     * @param type
     * @param key
     * @param headers
     * @param files
     * @param screat
     * @param params
     * @param urls
     * @param isHttps
     * @param stringarams
     * @param context
     * @param tag
     */
    public abstract void init(String url, IProcess mProcess, int type, String key,
                              HashMap<String, String> headers, HashMap<String, List<File>> files, String screat, HashMap<String, String> params, String urls, String isHttps, HashMap<String, String> stringarams, Context context,int tag);

    /**
     * 读取数据完成
     *
     * @param entity
     * @param dataResponse
     */
    public abstract void onComplete(T entity, DataResponse dataResponse);
}
