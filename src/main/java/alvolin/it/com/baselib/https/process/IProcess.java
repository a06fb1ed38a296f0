package alvolin.it.com.baselib.https.process;

import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.model.model.DataResult;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * <r>响应数据解析</r><br>
 * Turns the data of a {code, message, data} reply (or of a cached reply) into beans. key, when
 * given, names a field inside data to read instead of data itself.
 */
public interface IProcess {

    Object processDiskResponse(String response, Class clz);

    Object processCloudResponse(DataResponse response, Class clz, String key);

    String processCloudStringResponse(DataResponse response, String key);

    List arrayProcessDiskResponse(String response, Class clz);

    List arrayProcessCloudReponse(DataResponse response, Class clz, String key);

    Map mapProcessDiskResponse(String response, Class clz);

    Map mapProcessCloudReponse(DataResponse response, Class clz, String key);

    DataResult processDiskResponse(String response);

    DataResult processCloudResponse(Response response, String key) throws Exception;
}
