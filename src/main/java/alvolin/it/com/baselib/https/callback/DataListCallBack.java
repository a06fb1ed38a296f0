/*
 * Adds to DataCallback a hook that receives a whole List of results together with their
 * DataResponse.
 */
package alvolin.it.com.baselib.https.callback;

import alvolin.it.com.baselib.https.data.DataResponse;

import java.util.List;

/**
 * <r>以列表结果返回输出</r><br>
 */
public abstract class DataListCallBack<T> extends DataCallback<T> {

    public abstract void onListComplete(final List<T> list, final DataResponse response);
}
