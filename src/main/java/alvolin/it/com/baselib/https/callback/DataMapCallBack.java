/*
 * Adds to DataCallback a hook that receives results keyed by String in a Map, plus their
 * DataResponse.
 */
package alvolin.it.com.baselib.https.callback;

import alvolin.it.com.baselib.https.data.DataResponse;

import java.util.Map;

/**
 * <r>以HashMap形式返回输出</r><br>
 */
public abstract class DataMapCallBack<T> extends DataCallback<T> {

	public abstract void onMapComplete(final Map<String, T> map, final DataResponse response);
}
