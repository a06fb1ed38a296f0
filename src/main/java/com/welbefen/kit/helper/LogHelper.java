/*
 * Builds multi-line text dumps of HTTP traffic and passes them to debug, and adds timing helpers
 * and JSON dumps of objects. The traceHttp overloads cover Apache HttpClient request/response
 * pairs and HttpURLConnection exchanges, and each overload returns at once unless loggable() is
 * true. For the Apache case, bufferRequest and then bufferResponse append banner-delimited
 * sections to one shared StringBuilder. bufferUrlConnection does the same for a connection.
 * Sections that rely on private fields of the HTTP classes are read by reflection, and any failure
 * there is swallowed, leaving that section short or absent.
 */
package com.welbefen.kit.helper;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welbefen.kit.MXApplication;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class LogHelper {
    private static final String HTTP_LOG = "LogHelper";

    private static final int MAX_LOG_LENGTH = 4000;
    private static final boolean LOGGABLE = false;

    /**
     * Stays null until a debuggable flag is seen, then is set to true and never reset, so a
     * debuggable app reads its flags only once.
     */
    private static Boolean sLoggable;

    /**
     * Converts nanoseconds to milliseconds; for example 2,500,000 ns times 1e-6 gives 2.5 ms.
     */
    private static final double MILLIS_MULTIPLIER = 1d / Math.pow(10, 6);

    private LogHelper() {
        throw new AssertionError("no instance");
    }

    public static void debug(String tag, String msg, Throwable throwable) {
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static long logTime() {
        // Returns the start mark for a later elapsedMillis call; the clock is monotonic and keeps
        // counting through deep sleep.
        return SystemClock.elapsedRealtimeNanos();
    }

    public static double elapsedMillis(long logTime) {
        // For example, a start of 1,000,000,000 with a current reading of 1,003,200,000 gives 3.2
        // ms.
        return MILLIS_MULTIPLIER * (logTime() - logTime);
    }

    public static void traceHttp(String tag, HttpUriRequest request, HttpParams client, HttpResponse response, String responseBody, double timecost) {
        // The response section is added only when a response is given, and the time is shown only
        // when positive.
        if (!loggable() || request == null) return;
        final StringBuilder builder = new StringBuilder();
        bufferRequest(builder, request, client);
        if (response != null) {
            bufferResponse(builder, response, responseBody, timecost);
        }
        // A null tag falls back to HTTP_LOG.
        debug(tag == null ? HTTP_LOG : tag, builder.toString());
    }

    public static void traceHttp(String tag, HttpURLConnection connection, double timecost) {
        if (!loggable() || connection == null) return;
        final StringBuilder builder = new StringBuilder();
        bufferUrlConnection(builder, connection, timecost);
        debug(tag == null ? HTTP_LOG : tag, builder.toString());
    }

    private static void bufferRequest(StringBuilder buffer, HttpUriRequest request, HttpParams client) {
        if (!loggable() || request == null) return;
        buffer.append(">>>>>>>>>>>>>>>>>>>>> httpC request start ------------------------\n");
        buffer.append(request.getMethod().toUpperCase());
        buffer.append(" ");

        String[] uris = request.getURI().toString().split("\\?");
        buffer.append(uris[0]);
        buffer.append(" ");

        final String scheme = request.getURI().getScheme();
        int port = request.getURI().getPort();
        // getPort() is -1 when the URI names no port, so the port is taken from the scheme: http
        // maps to 80 and any other scheme to 443.
        if (port < 0) {
            if ("http".equalsIgnoreCase(scheme)) {
                port = 80;
            } else {
                port = 443;
            }
        }
        buffer.append(" PORT ");
        buffer.append(port);

        String body = null;
        // ComparableHeader matches names case-insensitively, and HashSet.add keeps the first
        // entry, so the entity headers added first win over request headers with the same name;
        // set order decides print order.
        Set<NameValuePair> headers = new HashSet<NameValuePair>();
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest entity = (HttpEntityEnclosingRequest) request;
            if (entity != null && entity.getEntity() != null) {
                // Content type or encoding may be null, giving a null-named entry that is skipped
                // when printed; an unknown content length shows as a negative number.
                headers.add(new ComparableHeader(entity.getEntity().getContentType()));
                headers.add(new ComparableHeader(entity.getEntity().getContentEncoding()));
                headers.add(new ComparableHeader("Content-Length", entity.getEntity().getContentLength()));
            }

            try {
                // The whole entity is read into a string; any exception leaves body null, so no
                // body section is added.
                body = EntityUtils.toString(entity.getEntity());
            } catch (Exception e) {
            }
        } else {
            if (uris.length > 1) {
                body = uris[1];
            }
        }
        tryAppendParamsOrBody(body, buffer);

        for (Header header : request.getAllHeaders()) {
            headers.add(new ComparableHeader(header));
        }
        int i = 0;
        if (headers.size() > 0) {
            buffer.append("\n>>>>>>>>>>>>>>>>> httpC request headers ------------------------\n");
            final int len = headers.size();
            for (NameValuePair header : headers) {
                if (header != null && header.getName() != null) {
                    buffer.append(header.getName());
                    buffer.append(": ");
                    buffer.append(header.getValue());
                    // A newline is placed between entries by position, not after the last one.
                    if (i != len - 1) {
                        buffer.append("\n");
                    }
                }
                i++;
            }
        }
        // A null client makes the reflective read throw, which is caught, so no params section is
        // added.
        tryAppendHttpClientParams(client, buffer);
        buffer.append("\n>>>>>>>>>>>>>>>>>>> httpC request end ---------------------------\n");
    }

    private static void tryAppendHttpClientParams(HttpParams client, StringBuilder buffer) {
        Map<String, Object> parameters = null;
        try {
            // Reads the private "parameters" map of the HttpParams implementation; a missing field
            // or any other exception leaves parameters null, and the section is skipped.
            Field clientParameters = client.getClass().getDeclaredField("parameters");
            clientParameters.setAccessible(true);
            parameters = (Map<String, Object>) clientParameters.get(client);
        } catch (Exception e) {

        }

        if (parameters != null && parameters.size() != 0) {
            buffer.append("\n>>>>>>>>>>>>>>>>> httpClient params --------------------------\n");
            int counter = 0;
            int len = parameters.size();
            Iterator<String> keys = parameters.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                buffer.append(key);
                buffer.append(": ");
                buffer.append(parameters.get(key));
                // Separates entries with newlines in map iteration order, without a trailing
                // newline.
                if (counter != len - 1) {
                    buffer.append("\n");
                }
                counter++;
            }
        }
    }

    private static void tryAppendParamsOrBody(String body, StringBuilder buffer) {
        // A null or empty body adds no section at all.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        buffer.append("\n>>>>>>>>>>>>>>> httpC request params or body --------------------\n");
        // The body is split on "&" and each pair is decoded, one pair per line; for example
        // "a=1&b=x%20y" becomes "a=1" and "b=x y".
        String[] params = body.split("&");
        for (int i = 0, len = params.length; i < len; i++) {
            buffer.append(Uri.decode(params[i]));
            if (i != len - 1) {
                buffer.append("\n");
            }
        }
    }

    private static void bufferResponse(StringBuilder buffer, HttpResponse response, String responseBody, double timecost) {
        // The status line prints as text such as "HTTP/1.1 200 OK".
        if (!loggable() || response == null) {
            return;
        }
        buffer.append("--------------------- httpC response start <<<<<<<<<<<<<<<<<<<<<<<<\n");
        buffer.append(response.getStatusLine().toString());
        // A timecost of 12.5 appends " 12.5ms"; zero or a negative value appends nothing.
        buffer.append(timecost > 0 ? (" " + timecost + "ms") : "");

        final Header[] headers = response.getAllHeaders();
        int headerCount = 0;
        if (headers != null && headers.length > 0) {
            buffer.append("\n-------------------- httpC response headers <<<<<<<<<<<<<<<<<<<<<<<<\n");
            final int len = headers.length;
            for (Header header : headers) {
                buffer.append(header.getName());
                buffer.append(": ");
                buffer.append(header.getValue());
                if (headerCount != len - 1) {
                    buffer.append("\n");
                }
                headerCount++;
            }
        }

        // Only a null body omits the section; an empty string still prints the banner.
        if (responseBody != null) {
            buffer.append("\n---------------------- httpC response body <<<<<<<<<<<<<<<<<<<<<<<<<\n");
            buffer.append(responseBody);
        }

        buffer.append("\n---------------------- httpC response end <<<<<<<<<<<<<<<<<<<<<<<<<\n");
    }

    private static void bufferUrlConnection(StringBuilder buffer, HttpURLConnection connection, double timecost) {
        if (!loggable() || connection == null) return;
        buffer.append("<-----------------> urlC response start <----------------->\n");

        String method = connection.getRequestMethod().toUpperCase();
        // The full URL, query included, is printed in decoded form, and the port default follows
        // the same scheme rule as for HttpClient requests.
        Uri uri = Uri.parse(connection.getURL().toString());
        buffer.append(method);
        buffer.append(" ");
        buffer.append(Uri.decode(uri.toString()));

        int port = uri.getPort();
        if (port < 0) {
            if ("http".equalsIgnoreCase(uri.getScheme())) {
                port = 80;
            } else {
                port = 443;
            }
        }
        buffer.append(" PORT ");
        buffer.append(port);

        buffer.append("\n");
        String str = connection.getHeaderField(null);
        if (str != null) {
            // status line, e.g.: HTTP/1.1 200 OK
            buffer.append(str);
        }
        buffer.append(timecost > 0 ? (" " + timecost + "ms") : "");

        buffer.append("\n<----------------> urlC response headers <---------------->\n");
        // Request headers, when they can be reached, come first, then response headers, all in one
        // section.
        tryAppendHeaders(connection, buffer);
        buffer.append("\n<-------------------> urlC end <------------------------->\n");
    }

    private static void tryAppendHeaders(URLConnection connection, StringBuilder buffer) {
        int headerCount = 0;
        // Any failure while walking the private fields is swallowed, and the response headers
        // below are still appended.
        try {
            Object connRawObject = connection;
            // An HTTPS connection wraps another connection in a "delegate" field, and that inner
            // object holds the request headers; a plain connection is read directly.
            if (connection instanceof HttpsURLConnection) {
                Field delegateField = connection.getClass().getDeclaredField("delegate");
                delegateField.setAccessible(true);
                connRawObject = delegateField.get(connection);
            }

            Field requestHeadersField = connRawObject.getClass().getDeclaredField("requestHeaders");
            requestHeadersField.setAccessible(true);

            Object requestHeaderObject = requestHeadersField.get(connRawObject);
            Field namesValues = requestHeaderObject.getClass().getDeclaredField("namesAndValues");
            namesValues.setAccessible(true);

            final List<String> headerFields = (List<String>) namesValues.get(requestHeaderObject);
            final int len = headerFields.size();
            for (int i = 0; i < len; i = i + 2) {
                buffer.append(headerFields.get(i));
                buffer.append(": ");
                int index = i + 1;
                buffer.append(headerFields.get(index));
                if (index < len) {
                    buffer.append("\n");
                }
            }
        } catch (Throwable e) {
        }

        // A null key is not printed but still counts toward the separator position; values print
        // as lists, for example "Content-Type: [text/html]".
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (headerFields != null) {
            for (String key : headerFields.keySet()) {
                if (key != null) {
                    buffer.append(key);
                    buffer.append(": ");
                    buffer.append(headerFields.get(key));
                }
                if (headerCount != headerFields.size() - 1) {
                    buffer.append("\n");
                }
                headerCount++;
            }
        }
    }

    /**
     * 日志是否开启（debuggable 应用开启）
     */
    public static Boolean loggable() {
        // While logging is off, the flags are re-read on every call; once on, the cached true is
        // returned.
        if (sLoggable == null || !sLoggable) {
            if ((MXApplication.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                sLoggable = true;
            }
        }
        return (sLoggable != null && sLoggable);
    }

    public static void printObj(String tag, String message, Object object) {
        // A Throwable is passed through as the throwable argument, a Thread is dumped as its
        // stack-trace array in JSON, and any other object is serialized with fastjson.
        if (object instanceof Throwable) {
            debug(tag, message, ((Throwable) object));
            return;
        } else if (object instanceof Thread) {
            debug(tag, message + " " + JSON.toJSONString(((Thread) object).getStackTrace()));
            return;
        } else {

            debug(tag, message + " " + JSON.toJSONString(object));
        }
    }

    /**
     * Equality and hash use the lower-cased name, so a HashSet holds one entry per header name
     * regardless of case. A null name never equals anything, so such entries are all kept.
     */
    private static class ComparableHeader implements NameValuePair {
        final String name;
        final Object value;

        ComparableHeader(Header header) {
            this.name = header == null ? null : header.getName();
            this.value = header == null ? null : header.getValue();
        }

        ComparableHeader(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            // String.valueOf writes numbers as decimal text, for example a content length of 512
            // as "512", and null as "null".
            return String.valueOf(value);
        }

        @Override
        public int hashCode() {
            return name == null ? 0 : name.toLowerCase().hashCode();
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof NameValuePair && name != null && name.equalsIgnoreCase(((NameValuePair) object).getName());
        }
    }
}
