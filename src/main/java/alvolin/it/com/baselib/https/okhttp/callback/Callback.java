package alvolin.it.com.baselib.https.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <r>网络请求回调</r><br>
 * parseNetworkResponse runs on the worker thread, onResponse and onError on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
