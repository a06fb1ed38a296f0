/*
 * Holds the shared HTTP client, JSON parser and application context, and offers one builder per
 * request kind. The builder gathers url, params, files and cache flags. build hands them to
 * DataSourceFactory along with fixed values for the remaining CloudDataSource arguments. init must
 * run before build, because build passes the stored context on and execute reads its cache
 * directory.
 */
package alvolin.it.com.baselib.https.repository;

import android.content.Context;

import alvolin.it.com.baselib.https.process.IProcess;
import alvolin.it.com.baselib.https.process.JsonProcess;
import alvolin.it.com.baselib.https.repository.datasource.CloudDataSource;
import alvolin.it.com.baselib.https.repository.datasource.DataSourceFactory;
import alvolin.it.com.baselib.util.Network;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * <r>网络请求入口</r><br>
 * AppCompatRepository.post().url(..).params(..).build().execute(callback)
 */
public class AppCompatRepository {

    private static Context context;
    private static final IProcess PROCESS = new JsonProcess();
    /**
     * One OkHttpClient serves every request, so connections and threads are shared across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void init(Context context) {
        // Only the application context is kept, so a screen passed in is not held by this static
        // field; Network receives the same context.
        AppCompatRepository.context = context.getApplicationContext();
        Network.init(context);
    }

    public static IProcess getProcess() {
        return PROCESS;
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static Builder get() {
        return new Builder(CloudDataSource.GET);
    }

    public static Builder post() {
        return new Builder(CloudDataSource.POST);
    }

    public static Builder postFile() {
        return new Builder(CloudDataSource.POST_FILE);
    }

    public static class Builder {
        private final int type;
        private String url;
        private final HashMap<String, String> params = new HashMap<>();
        private final HashMap<String, List<File>> files = new HashMap<>();
        private boolean disk;
        private boolean resetCache;

        Builder(int type) {
            this.type = type;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            // Values are copied in, and a key given twice keeps the later value.
            this.params.putAll(params);
            return this;
        }

        public Builder file(String name, List<File> files) {
            // A second call with the same name replaces that name's list.
            this.files.put(name, files);
            return this;
        }

        public Builder isDisk(boolean disk) {
            this.disk = disk;
            return this;
        }

        public Builder isResetCache(boolean resetCache) {
            this.resetCache = resetCache;
            return this;
        }

        /**
         * Every request built here has empty headers and stringParams, null screat and urls,
         * isHttps "1" and tag 0.
         */
        public CloudDataSource build() {
            return new DataSourceFactory(context, type)
                    .createCloud(url, new HashMap<String, String>(), files, null, params, null, "1",
                            new HashMap<String, String>(), 0)
                    .cache(disk, resetCache);
        }
    }
}
