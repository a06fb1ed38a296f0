/*
 * Fixes a context and a request kind once; createCloud then builds a CloudDataSource with them,
 * passing every other argument through unchanged. This lets code outside this package create a
 * CloudDataSource, whose constructor is package-private.
 */
package alvolin.it.com.baselib.https.repository.datasource;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * <r>数据源工厂</r><br>
 * type is one of the request kinds of {@link CloudDataSource}.
 */
public class DataSourceFactory {

    private final Context context;
    private final int type;

    public DataSourceFactory(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public CloudDataSource createCloud(String url, HashMap<String, String> headers, HashMap<String, List<File>> files,
                                       String screat, HashMap<String, String> params, String urls, String isHttps,
                                       HashMap<String, String> stringParams, int tag) {
        return new CloudDataSource(context, type, url, headers, files, screat, params, urls, isHttps, stringParams, tag);
    }
}
