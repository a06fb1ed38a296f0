/*
 * Parses reply text with fastjson. Each disk method wraps the cached text in a DataResponse and
 * reuses its cloud counterpart with no key. Each cloud method takes the response's data and
 * narrows it with select when a key is given. It then turns that data into a bean, list, map or
 * DataResult.
 */
package alvolin.it.com.baselib.https.process;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.model.model.DataResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * <r>fastjson 解析实现</r><br>
 * A cached reply is the whole reply text, so the disk methods read its data like the cloud ones.
 */
public class JsonProcess implements IProcess {

    /**
     * Example: data {"list":[1,2]} with key "list" gives "[1,2]". An empty key or empty data
     * returns data as it is, so the key is ignored when there is nothing to read.
     */
    private String select(String data, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return data;
        }
        return JSON.parseObject(data).getString(key);
    }

    @Override
    public Object processDiskResponse(String response, Class clz) {
        return processCloudResponse(new DataResponse(response), clz, null);
    }

    @Override
    public Object processCloudResponse(DataResponse response, Class clz, String key) {
        return JSON.parseObject(select(response.data, key), clz);
    }

    @Override
    public String processCloudStringResponse(DataResponse response, String key) {
        return select(response.data, key);
    }

    @Override
    public List arrayProcessDiskResponse(String response, Class clz) {
        return arrayProcessCloudReponse(new DataResponse(response), clz, null);
    }

    @Override
    public List arrayProcessCloudReponse(DataResponse response, Class clz, String key) {
        return JSON.parseArray(select(response.data, key), clz);
    }

    @Override
    public Map mapProcessDiskResponse(String response, Class clz) {
        return mapProcessCloudReponse(new DataResponse(response), clz, null);
    }

    @Override
    public Map mapProcessCloudReponse(DataResponse response, Class clz, String key) {
        Map<String, Object> map = new HashMap<>();
        // Each top-level value is converted to clz separately. When parsing yields null, the map
        // stays empty rather than becoming null.
        JSONObject object = JSON.parseObject(select(response.data, key));
        if (object != null) {
            for (String name : object.keySet()) {
                map.put(name, object.getObject(name, clz));
            }
        }
        return map;
    }

    @Override
    public DataResult processDiskResponse(String response) {
        return toResult(new DataResponse(response), null);
    }

    @Override
    public DataResult processCloudResponse(Response response, String key) throws Exception {
        // Reads the whole body as a string, which consumes it, so this can run only once per
        // Response.
        return toResult(new DataResponse(response.body().string()), key);
    }

    private DataResult toResult(DataResponse response, String key) {
        DataResult result = new DataResult();
        // Either flag is enough: code "0" counts as success even when success is false. Everything
        // else becomes "failed".
        result.status = response.success || "0".equals(response.code) ? "success" : "failed";
        result.message = response.message;
        result.data = select(response.data, key);
        return result;
    }
}
