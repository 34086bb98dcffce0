// Host app stand-in: the host's HTTP client. It asks the given URL on a worker thread and answers on the
// main thread. A reply is {"code":0,"msg":"","body":...}; a non-zero code arrives as onFailed with that code.
// The callback's type argument says what the body becomes: String gets its JSON text, anything else is
// parsed with fastjson. Bodies are kept by URL and parameters for the cache modes.
package com.torbedor.net.netHelper;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.module.proxy.NetProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NetHelper {
    private static final NetHelper INSTANCE = new NetHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "NetHelper");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    /** Requests whose answer has not reached its callback yet. */
    private final AtomicInteger pending = new AtomicInteger();

    public static NetHelper getInstance() {
        return INSTANCE;
    }

    /** No request is on its way. */
    public boolean isIdle() {
        return pending.get() == 0;
    }

    public <T> void get(String url, IRequestCallback<T> callback, Map<String, String> params) {
        get(url, callback, params, NetProxy.CacheMode.NET_ONLY);
    }

    public <T> void get(String url, IRequestCallback<T> callback, Map<String, String> params, NetProxy.CacheMode cacheMode) {
        request("GET", url, params, callback, cacheMode);
    }

    public <T> void post(String url, Map<String, String> params, IRequestCallback<T> callback) {
        post(url, params, callback, NetProxy.CacheMode.NET_ONLY);
    }

    public <T> void post(String url, Map<String, String> params, IRequestCallback<T> callback, NetProxy.CacheMode cacheMode) {
        request("POST", url, params, callback, cacheMode);
    }

    private <T> void request(String method, String url, Map<String, String> params, IRequestCallback<T> callback, NetProxy.CacheMode cacheMode) {
        String query = encode(params);
        String key = method + " " + url + "|" + query;
        String cached = cache.get(key);
        if (cacheMode != NetProxy.CacheMode.NET_ONLY && cached != null) {
            main.post(() -> deliver(callback, cached, true));
        }
        if (cacheMode == NetProxy.CacheMode.CACHE_ONLE) {
            if (cached == null) {
                main.post(() -> callback.onFailed(new NetException(-1, "nothing cached")));
            }
            return;
        }
        pending.incrementAndGet();
        worker.execute(() -> {
            Runnable answer;
            try {
                String body = call(method, url, query);
                cache.put(key, body);
                answer = () -> deliver(callback, body, false);
            } catch (NetException e) {
                answer = () -> callback.onFailed(e);
            } catch (Exception e) {
                answer = () -> callback.onFailed(new NetException(-1, String.valueOf(e.getMessage())));
            }
            Runnable delivered = answer;
            main.post(() -> {
                try {
                    delivered.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    private static String call(String method, String url, String query) throws Exception {
        boolean get = "GET".equals(method);
        String target = get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        if (status != 200) {
            throw new NetException(-1, "HTTP " + status);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        JSONObject reply = JSON.parseObject(bytes.toString(StandardCharsets.UTF_8.name()));
        int code = reply.getIntValue("code");
        if (code != 0) {
            throw new NetException(code, reply.getString("msg"));
        }
        return JSON.toJSONString(reply.get("body"));
    }

    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
            }
        }
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(IRequestCallback<T> callback, String body, boolean isCache) {
        Type type = bodyType(callback.getClass());
        T data;
        try {
            if (type == String.class) {
                data = (T) body;
            } else if (type == org.json.JSONObject.class) {
                data = (T) new org.json.JSONObject(body);
            } else {
                data = JSON.parseObject(body, type);
            }
        } catch (Exception e) {
            callback.onFailed(new NetException(-1, "unreadable body: " + e.getMessage()));
            return;
        }
        callback.onSuccess(data, isCache);
    }

    /** The T of the callback's IRequestCallback<T>, found through its superclasses. */
    private static Type bodyType(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type[] candidates = new Type[c.getGenericInterfaces().length + 1];
            candidates[0] = c.getGenericSuperclass();
            System.arraycopy(c.getGenericInterfaces(), 0, candidates, 1, candidates.length - 1);
            for (Type candidate : candidates) {
                if (candidate instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) candidate;
                    if (IRequestCallback.class.isAssignableFrom((Class<?>) p.getRawType())
                            && !(p.getActualTypeArguments()[0] instanceof java.lang.reflect.TypeVariable)) {
                        return p.getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }
}
