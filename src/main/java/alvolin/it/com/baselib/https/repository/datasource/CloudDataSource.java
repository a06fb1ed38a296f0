/*
 * Carries everything one request needs. On execute it either answers from a cached copy of an
 * earlier reply or sends the request and caches the new reply. execute first hands its settings to
 * the callback, then chooses disk or network. buildRequest turns type, headers, params and files
 * into the OkHttp request, and network outcomes reach the callback through the MAIN handler.
 */
package alvolin.it.com.baselib.https.repository.datasource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import alvolin.it.com.baselib.https.callback.DataCallback;
import alvolin.it.com.baselib.https.model.digest.Md5;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <r>网络数据源</r><br>
 * Sends one request with OkHttp: GET carries the params in the query, POST as a form, POST_FILE as
 * multipart with the files. The callback parses on the worker thread and is answered on the main
 * thread; a failed connection or a non-2xx reply reaches onError.
 */
public class CloudDataSource {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int POST_FILE = 2;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever OkHttp thread
     * finished the call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final int type;
    private final String url;
    private final HashMap<String, String> headers;
    private final HashMap<String, List<File>> files;
    private final String screat;
    private final HashMap<String, String> params;
    private final String urls;
    private final String isHttps;
    private final HashMap<String, String> stringParams;
    private final int tag;
    private boolean disk;
    private boolean resetCache;

    /**
     * Both cache flags start false, so unless cache is called before execute, no file is read or
     * written.
     */
    CloudDataSource(Context context, int type, String url, HashMap<String, String> headers,
                    HashMap<String, List<File>> files, String screat, HashMap<String, String> params, String urls,
                    String isHttps, HashMap<String, String> stringParams, int tag) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.headers = headers;
        this.files = files;
        this.screat = screat;
        this.params = params;
        this.urls = urls;
        this.isHttps = isHttps;
        this.stringParams = stringParams;
        this.tag = tag;
    }

    /**
     * disk: answer from the cached reply when there is one; resetCache: skip it. Either way a
     * fresh reply is cached.
     */
    public CloudDataSource cache(boolean disk, boolean resetCache) {
        this.disk = disk;
        this.resetCache = resetCache;
        return this;
    }

    /**
     * On a cache hit, parseDiskResponse runs on the calling thread and no request is made.
     * Otherwise the work continues asynchronously.
     */
    public void execute(final DataCallback<?> callback) {
        callback.init(url, AppCompatRepository.getProcess(), type, null, headers, files, screat, params, urls,
                isHttps, stringParams, context, tag);
        // The name comes from the text of type, url and the params map, so the same request maps
        // to the same file. Example: type 1, url u and empty params hash the text "1u{}".
        final File cacheFile = new File(context.getCacheDir(), "http-" + Md5.md5(type + url + params));
        // resetCache skips the read, but the fresh reply is still written below.
        if (disk && !resetCache && cacheFile.exists()) {
            try {
                callback.parseDiskResponse(new String(Files.readAllBytes(cacheFile.toPath()), UTF_8));
                return;
            } catch (IOException ignored) {
                // unreadable cache: ask the server
            }
        }
        AppCompatRepository.getClient().newCall(buildRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, tag);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status such as 404 becomes IOException "HTTP 404" and takes the
                    // error path.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    MediaType mediaType = body.contentType();
                    // string() consumes the body, so the text is read once here and reused for the
                    // cache file and for the rebuilt response.
                    String text = body.string();
                    // The reply is stored only when a cache flag is set. It replaces any earlier
                    // copy and is written before parsing, so a reply that fails to parse is still
                    // cached.
                    if (disk || resetCache) {
                        Files.write(cacheFile.toPath(), text.getBytes(UTF_8));
                    }
                    // The callback gets a copy of the response with a fresh body of the same media
                    // type, because the original body was already read.
                    final Object result = callback.parseNetworkResponse(
                            response.newBuilder().body(ResponseBody.create(mediaType, text)).build(), tag);
                    MAIN.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            ((DataCallback<Object>) callback).onResponse(result, tag);
                        }
                    });
                } catch (final Exception e) {
                    // Parse and write errors are wrapped as IOException so they reach onError on
                    // the main thread, like a failed connection.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Closed in every case, which releases the connection even when parsing threw.
                    response.close();
                }
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // GET puts the params in the query string. HttpUrl.get throws for a malformed url, and
        // since buildRequest runs inside execute, that error reaches the caller rather than
        // onError.
        if (type == GET) {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.url(httpUrl.build()).get().build();
        }
        RequestBody body;
        if (type == POST_FILE) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, List<File>> part : files.entrySet()) {
                // Each file becomes its own part under its list's name, typed
                // application/octet-stream. Example: a list of two files sends two parts with the
                // same field name.
                for (File file : part.getValue()) {
                    multipart.addFormDataPart(part.getKey(), file.getName(),
                            RequestBody.create(MediaType.get("application/octet-stream"), file));
                }
            }
            body = multipart.build();
        } else {
            // Plain POST sends the params as a UTF-8 form; files are not sent.
            FormBody.Builder form = new FormBody.Builder(UTF_8);
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return builder.url(url).post(body).build();
    }
}
