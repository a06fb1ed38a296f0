/*
 * Generic callback that turns a server response, or cached text, into an object of the subclass's
 * type argument T and reports it through onComplete with a DataResponse describing the outcome.
 * init stores the request arguments so that onError can rebuild the same request through
 * DataSourceFactory. parseNetworkResponse sets the mDataResponse field, and onResponse later
 * forwards that field with the result. The disk path parses and reports in one step.
 */
package alvolin.it.com.baselib.https.callback;

import android.content.Context;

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

public abstract class AppCompatDataCallback<T> extends DataCallback<T> {

    private IProcess mProcessResponse;
    private String url;
    private int type;
    private String key;
    private HashMap<String, String> headers;
    private HashMap<String, List<File>> files;
    private String screat;
    private HashMap<String, String> params;
    private DataResponse mDataResponse;
    //是否开启https转http备用链接地址
    private String urls, isHttps;
    private Context context;
    private HashMap<String, String> stringParams;
    private int tag;

    /**
     * Must run before onError, which reads isHttps and the other saved request arguments to
     * rebuild the call.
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

    @Override
    public void parseDiskResponse(String cache_data) {
        try {
            mDataResponse = new DataResponse();
            mDataResponse.code = "0";
            // T is read from the generic superclass, so it only resolves for a subclass declared
            // with a concrete type: new AppCompatDataCallback<User>(){} gives User.class.
            // Otherwise the cast throws, and the catch reports it with code left unset instead of
            // "0".
            Class clz = (Class) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            T t1 = (T) mProcessResponse.processDiskResponse(cache_data, clz);
            onComplete(t1, mDataResponse);

        } catch (Exception e) {
            mDataResponse = new DataResponse();
            mDataResponse.exception = e;
            onComplete(null, mDataResponse);
        }
    }

    @Override
    public T parseNetworkResponse(Response response, int id) {
        try {
            mDataResponse = new DataResponse(response.body().string());
            mDataResponse.request_url = response.request().url().toString();
            // Empty data or the literal text null gives a null result, while the parsed envelope
            // is kept for onResponse.
            if (DataValidation.isEmpty(mDataResponse.data) || mDataResponse.data.equals("null")) {
                return null;
            }
            Class clz = (Class) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            T t = (T) mProcessResponse.processCloudResponse(mDataResponse, clz, key);
            return t;
        } catch (Exception e) {
            mDataResponse = new DataResponse();
            mDataResponse.exception = e;
            onComplete(null, mDataResponse);
        }
        return null;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // When isHttps is "2", the same request is re-issued with "1" in its place and this
        // callback. Any other value reports a failure with code failure and a fixed retry-later
        // message.
        if (isHttps.equals("2")) {
            new DataSourceFactory(context, type).createCloud(url, headers, files, screat, params, urls, "1", stringParams, tag).execute(this);
        } else {
            mDataResponse = new DataResponse();
            mDataResponse.code = "failure";
            mDataResponse.message = "无法连接服务器,请稍后再试";
            mDataResponse.exception = e;
            onComplete(null, mDataResponse);
        }
    }

    @Override
    public void onResponse(T response, int id) {
        onComplete(response, mDataResponse);
    }
}
