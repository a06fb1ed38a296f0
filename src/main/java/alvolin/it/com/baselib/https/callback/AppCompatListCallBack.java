/*
 * Callback that turns a server response or cached text into a List of the subclass's type argument
 * T and reports it through onListComplete; onComplete is left empty. Unlike the object variant,
 * parseNetworkResponse only stores the parsed envelope in mDataResponse and returns null.
 * onResponse then converts that field into the list. init keeps the request arguments so onError
 * can rebuild the request with isHttps switched from "2" to "1"; other values report a failure.
 */
package alvolin.it.com.baselib.https.callback;

import android.content.Context;
import android.util.Log;

import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.process.IProcess;
import alvolin.it.com.baselib.https.repository.datasource.DataSourceFactory;
import alvolin.it.com.baselib.util.DataValidation;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AppCompatListCallBack<T> extends DataListCallBack<T> {
    private DataResponse mDataResponse;
    private String url;
    private int type;
    private String key;
    private HashMap<String, String> headers;
    private HashMap<String, List<File>> files;
    private String screat;
    private IProcess mProcessResponse;
    private HashMap<String, String> params;
    private String urls, isHttps;
    private HashMap<String, String> stringParams;
    private Context context;
    private int tag;

    /**
     * Saves the request arguments that onError reads back when it re-issues the call.
     */
    @Override
    public void init(String url, IProcess mProcessResponse, int type, String key, HashMap<String, String> headers,
                     HashMap<String, List<File>> files, String screat, HashMap<String, String> params, String urls, String isHttps,
                     HashMap<String, String> stringParams, Context context, int tag) {
        this.mProcessResponse = mProcessResponse;
        this.url = url;
        this.type = type;
        this.key = key;
        this.headers = headers;
        this.files = files;
        this.screat = screat;
        this.params = params;
        this.urls = urls;
        this.isHttps = isHttps;
        this.context = context;
        this.stringParams = stringParams;
        this.tag = tag;
    }

    /**
     * Only the failure branch sets code failure. The retry branch reports nothing itself and
     * passes this callback to the new request.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        if (isHttps.equals("2")) {
            new DataSourceFactory(context, type).createCloud(url, headers, files, screat, params, urls, "1", stringParams, tag).execute(this);
        } else {
            mDataResponse = new DataResponse();
            mDataResponse.code = "failure";
            mDataResponse.message = "无法连接服务器,请稍后再试";
            mDataResponse.exception = e;
            onListComplete(null, mDataResponse);
        }

    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // A read or parse failure replaces the envelope with one holding only the retry-later
        // message and the exception. The method returns null on both paths.
        try {
            mDataResponse = new DataResponse(response.body().string());
            mDataResponse.request_url = response.request().url().toString();
        } catch (Exception e) {
            mDataResponse = new DataResponse();
            mDataResponse.message = "无法连接服务器,请稍后再试";
            mDataResponse.exception = e;
        }
        return null;
    }

    @Override
    public void parseDiskResponse(String cache_data) {
        try {
            Log.e("===", "start parse ：" + System.currentTimeMillis());
            mDataResponse = new DataResponse();
            mDataResponse.code = "0";
            // T comes from the generic superclass, so the subclass must fix it: new
            // AppCompatListCallBack<Item>(){} gives Item.class. Success reports code "0", while a
            // failure leaves code unset.
            Class clz = (Class) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            List<T> t1 = mProcessResponse.arrayProcessDiskResponse(cache_data, clz);
            onListComplete(t1, mDataResponse);
        } catch (Exception e) {
            mDataResponse = new DataResponse();
            mDataResponse.message = "无法连接服务器,请稍后再试";
            mDataResponse.exception = e;
            onListComplete(null, mDataResponse);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(T response, int id) {
        // Nothing is reported unless parseNetworkResponse left an envelope that
        // DataValidation.isEmpty does not flag.
        if (!DataValidation.isEmpty(mDataResponse)) {
            try {
                // Empty data, the text [] or a converted list of size 0 all report a null list
                // rather than an empty one.
                if (DataValidation.isEmpty(mDataResponse.data) || mDataResponse.data.equals("[]")) {
                    onListComplete(null, mDataResponse);
                } else {
                    Class clz = (Class) ((ParameterizedType) getClass()
                            .getGenericSuperclass()).getActualTypeArguments()[0];
                    List<T> t = mProcessResponse.arrayProcessCloudReponse(mDataResponse, clz, key);
                    if (t != null && t.size() > 0) {
                        onListComplete(t, mDataResponse);
                    } else {
                        onListComplete(null, mDataResponse);
                    }
                }
            } catch (Exception e) {
                // A conversion failure replaces the envelope, so the caller gets the message and
                // exception but not the original code or data.
                Log.d("=======+++++++", "onResponse: " + e.toString());
                mDataResponse = new DataResponse();
                mDataResponse.message = "无法连接服务器,请稍后再试";
                mDataResponse.exception = e;
                onListComplete(null, mDataResponse);
            }
        }
    }

    /**
     * Empty because list results arrive only through onListComplete.
     */
    @Override
    public void onComplete(T t, DataResponse dataResponse) {

    }
}
