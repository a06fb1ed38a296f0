/*
 * Fixes DataCallback's result type to String and keeps onComplete and parseDiskResponse abstract
 * for subclasses to implement.
 */
package alvolin.it.com.baselib.https.callback;

import alvolin.it.com.baselib.https.data.DataResponse;

/**
 * <r>以字符串类型返回</r><br>
 */
public abstract class StringCallBack extends DataCallback<String> {

    @Override
    public abstract void onComplete(String entity, DataResponse dataHttpResponse);

    @Override
    public abstract void parseDiskResponse(String response);
}
