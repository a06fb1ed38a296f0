/*
 * Callback that reduces a server response to a String through IProcess.processCloudStringResponse
 * and reports it with the parsed DataResponse through onComplete. Cached text is ignored because
 * parseDiskResponse is empty. As in the other variants, init saves the request arguments so
 * onError can re-issue the request with isHttps "1" when it was "2".
 */
package alvolin.it.com.baselib.https.callback;

import android.content.Context;

import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.process.IProcess;
import alvolin.it.com.baselib.https.repository.datasource.DataSourceFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AppCompatStringCallBack extends StringCallBack {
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
    private Context context;
    private HashMap<String, String> stringarams;
    private int tag;

    /**
     * Fields saved here feed the re-issued request in onError.
     */
    @Override
    public void init(String url, IProcess mProcessResponse, int type, String key, HashMap<String, String> headers, HashMap<String,
            List<File>> files, String screat, HashMap<String, String> params, String urls, String isHttps,
                     HashMap<String, String> stringarams, Context context, int tag) {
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
        this.stringarams = stringarams;
        this.tag = tag;
    }

    /**
     * Empty, so a disk-cache hit produces no callback from this class.
     */
    @Override
    public void parseDiskResponse(String cache_data) {
    }

    @Override
    public String parseNetworkResponse(Response response, int id) {
        try {
            mDataResponse = new DataResponse(response.body().string());
            mDataResponse.request_url = response.request().url().toString();
            String t;
            // A success code "0" with empty or null data yields null without calling the
            // processor; for example, code "0" with data "" returns null. Any other case goes
            // through processCloudStringResponse with key.
            if ("0".equals(mDataResponse.code) && (("".equals(mDataResponse.data) || null == (mDataResponse.data)))) {
                return null;
            } else {
                t = mProcessResponse.processCloudStringResponse(mDataResponse, key);
                return t;
            }
        } catch (Exception e) {
            // Failures keep only the retry-later message and the exception; code stays unset.
            mDataResponse = new DataResponse();
            mDataResponse.message = "无法连接服务器,请稍后再试";
            mDataResponse.exception = e;
        }
        return null;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (isHttps.equals("2")) {
            new DataSourceFactory(context, type).createCloud(url, headers, files, screat, params, urls, "1", stringarams, tag).execute(this);
        } else {
            mDataResponse = new DataResponse();
            mDataResponse.code = "failure";
            mDataResponse.message = "无法连接服务器,请稍后再试";
            mDataResponse.exception = e;
            // Reports an empty string, not null, on failure.
            onComplete("", mDataResponse);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String response, int id) {
        // Forwards whatever parseNetworkResponse returned, together with the envelope it stored.
        onComplete(response, mDataResponse);
    }
}
