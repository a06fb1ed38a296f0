/*
 * Turns HTTP results into DataResult through the stored IProcess and delivers them to onComplete
 * with a null DataResponse. init must run first, because the parse and error methods read the
 * fields it sets. Disk-cached text completes at once. Network responses are parsed and returned to
 * the base Callback. On an error, a request whose isHttps is "2" is rebuilt from the stored fields
 * and executed again with this callback. Any other value ends in a failure result.
 */
package alvolin.it.com.baselib.https.callback;

import android.content.Context;

import alvolin.it.com.baselib.https.model.model.DataResult;
import alvolin.it.com.baselib.https.process.IProcess;
import alvolin.it.com.baselib.https.repository.datasource.DataSourceFactory;

import java.io.File;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <r>通用callback</r><br>
 */
public abstract class AppCompatUniversalCallback extends DataCallback<DataResult> {

    /**
     * onError compares this against "2"; only that value causes a resubmission, and the
     * resubmitted request is built with "1".
     */
    private String isHttps;
    private HashMap<String, String> params;
    private IProcess mProcessResponse;
    private String url;
    private int type;
    private String key;
    private HashMap<String, String> headers;
    private HashMap<String, List<File>> files;
    private String screat;
    private String urls;
    private HashMap<String, String> stringarams;
    private Context context;
    private int tag;

    @Override
    public void init(String url, IProcess mProcess, int type, String key,
                     HashMap<String, String> headers, HashMap<String, List<File>> files, String screat, HashMap<String, String> params, String urls, String isHttps, HashMap<String, String> stringarams, Context context,int tag) {
        this.mProcessResponse = mProcess;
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

    @Override
    public void parseDiskResponse(String response) {
        // Disk results go straight to onComplete here, while network results are returned for the
        // base Callback to handle.
        DataResult result = mProcessResponse.processDiskResponse(response);
        onComplete(result, null);
    }

    @Override
    public DataResult parseNetworkResponse(Response response, int id) throws Exception {
        DataResult result = mProcessResponse.processCloudResponse(response, key);
        return result;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (isHttps.equals("2")) {
            // retry the request once more with isHttps set to "1"
            new DataSourceFactory(context, type).createCloud(url, headers, files, screat, params, urls, "1",stringarams,tag).execute(this);
        } else {
            DataResult result = new DataResult();
            // A ConnectException gets a check-your-network message; every other exception gets a
            // try-later message, and both set status "failed".
            if (e instanceof ConnectException) {
                result.status = "failed";
                result.message = "数据访问失败，请检查您的网络~";
            } else {
                result.status = "failed";
                result.message = "数据访问失败，请稍后再试~";
            }
            onComplete(result, null);
        }
    }

    @Override
    public void onResponse(DataResult response, int id) {
        onComplete(response, null);
    }
}
