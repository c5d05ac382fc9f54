// Stand-in for xUtils3's x.http() (not served): GET and POST on HttpURLConnection in worker threads,
// the reply typed by the callback (String, or File saved at the params' save-file path) and every
// callback called on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    /** One lock per save path: downloads to one file take turns, as in xUtils. */
    private static final Map<String, Object> SAVE_LOCKS = new HashMap<String, Object>();

    HttpManager() {
    }

    private static Object saveLock(String saveFilePath) {
        synchronized (SAVE_LOCKS) {
            String key = new File(saveFilePath).getAbsolutePath();
            Object lock = SAVE_LOCKS.get(key);
            if (lock == null)
                SAVE_LOCKS.put(key, lock = new Object());
            return lock;
        }
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Task task = new Task(method, params, (Callback.CommonCallback) callback);
        if (callback instanceof Callback.ProgressCallback)
            main().post(((Callback.ProgressCallback) callback)::onWaiting);
        Executor executor = params.getExecutor() != null ? params.getExecutor() : DEFAULT_EXECUTOR;
        executor.execute(task);
        return task;
    }

    /** The result class named by the callback's type argument, or null for a raw callback. */
    static Class<?> resultClass(Class<?> cls) {
        Map<TypeVariable<?>, Type> vars = new HashMap<TypeVariable<?>, Type>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) t;
                    Type raw = pt.getRawType();
                    if (raw == Callback.CommonCallback.class || raw == Callback.ProgressCallback.class) {
                        Type arg = pt.getActualTypeArguments()[0];
                        while (arg instanceof TypeVariable && vars.containsKey(arg))
                            arg = vars.get(arg);
                        if (arg instanceof ParameterizedType)
                            arg = ((ParameterizedType) arg).getRawType();
                        return arg instanceof Class ? (Class<?>) arg : null;
                    }
                }
            }
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                TypeVariable<?>[] tv = ((Class<?>) pt.getRawType()).getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < tv.length; i++) {
                    Type a = args[i];
                    while (a instanceof TypeVariable && vars.containsKey(a))
                        a = vars.get(a);
                    vars.put(tv[i], a);
                }
            }
        }
        return null;
    }

    private static final class Task implements Runnable, Callback.Cancelable {
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<Object> callback;
        private final Callback.ProgressCallback<Object> progress;
        private volatile boolean cancelled;
        private volatile HttpURLConnection conn;
        private long lastProgress;

        @SuppressWarnings("unchecked")
        Task(String method, RequestParams params, Callback.CommonCallback<Object> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
            this.progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<Object>) callback : null;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection c = conn;
            if (c != null)
                c.disconnect();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            Object result;
            try {
                if (cancelled)
                    throw new Callback.CancelledException("cancelled before request");
                if (progress != null)
                    main().post(progress::onStarted);
                result = execute();
            } catch (Throwable ex) {
                final Throwable error = ex;
                main().post(() -> {
                    if (cancelled || error instanceof Callback.CancelledException) {
                        callback.onCancelled(error instanceof Callback.CancelledException
                                ? (Callback.CancelledException) error : new Callback.CancelledException("cancelled by user"));
                    } else {
                        callback.onError(error, false);
                    }
                    callback.onFinished();
                });
                return;
            }
            final Object value = result;
            main().post(() -> {
                try {
                    callback.onSuccess(value);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
                callback.onFinished();
            });
        }

        private Object execute() throws IOException {
            Class<?> type = resultClass(callback.getClass());
            boolean toFile = type == File.class || (type == null && params.getSaveFilePath() != null);
            if (!toFile)
                return transfer(false);
            // The whole download, from its .tmp file to the rename, runs before another to the same path begins.
            synchronized (saveLock(params.getSaveFilePath())) {
                return transfer(true);
            }
        }

        private Object transfer(boolean toFile) throws IOException {
            StringBuilder url = new StringBuilder(params.getUri());
            List<Object[]> query = new ArrayList<Object[]>(params.getQueryStringParams());
            List<Object[]> body = new ArrayList<Object[]>(params.getBodyParams());
            body.addAll(params.getParams());
            if ("GET".equals(method)) {
                // A GET has no body: its body parameters go to the query, as in xUtils.
                query.addAll(body);
                body.clear();
            }
            if (!query.isEmpty()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&');
                appendForm(url, query);
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn = c;
            if (cancelled)
                throw new Callback.CancelledException("cancelled by user");
            c.setConnectTimeout(params.getConnectTimeout());
            c.setReadTimeout(params.getConnectTimeout());
            c.setRequestMethod(method);
            for (String[] h : params.getHeaders())
                c.addRequestProperty(h[0], h[1]);
            File target = null;
            File temp = null;
            long offset = 0;
            if (toFile) {
                target = new File(params.getSaveFilePath());
                temp = new File(target.getPath() + ".tmp");
                if (params.isAutoResume() && temp.exists() && temp.length() > 0) {
                    offset = temp.length();
                    c.setRequestProperty("Range", "bytes=" + offset + "-");
                }
            }
            if ("POST".equals(method))
                writeBody(c, body);
            int code = c.getResponseCode();
            // A status of 300 or more reaches onError as a plain IOException, with the code only
            // in its message; xUtils throws its HttpException there, which carries the code.
            if (code >= 300)
                throw new IOException("response code " + code + ": " + c.getResponseMessage() + " (" + params.getUri() + ")");
            long length = c.getContentLengthLong();
            InputStream in = c.getInputStream();
            try {
                if (toFile) {
                    if (code != 206)
                        offset = 0;
                    File dir = target.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.exists())
                        dir.mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(temp, offset > 0));
                    try {
                        copy(in, out, offset, length < 0 ? -1 : offset + length, true);
                    } finally {
                        out.close();
                    }
                    // rename replaces an earlier copy at once, so a reader never finds the file missing or half written
                    if (!temp.renameTo(target))
                        throw new IOException("cannot rename " + temp + " to " + target);
                    return target;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out, 0, length, false);
                return new String(out.toByteArray(), charset(c.getContentType()));
            } finally {
                in.close();
                c.disconnect();
            }
        }

        private void copy(InputStream in, OutputStream out, long done, long total, boolean downloading) throws IOException {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled)
                    throw new Callback.CancelledException("cancelled by user");
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (progress != null && now - lastProgress >= 200) {
                    lastProgress = now;
                    final long d = done;
                    main().post(() -> progress.onLoading(total, d, downloading));
                }
            }
            if (cancelled)
                throw new Callback.CancelledException("cancelled by user");
            if (progress != null) {
                final long d = done;
                main().post(() -> progress.onLoading(total < 0 ? d : total, d, downloading));
            }
        }

        private static void appendForm(StringBuilder sb, List<Object[]> pairs) throws IOException {
            boolean first = true;
            for (Object[] p : pairs) {
                if (!first)
                    sb.append('&');
                first = false;
                sb.append(URLEncoder.encode(String.valueOf(p[0]), "UTF-8").replace("+", "%20")).append('=');
                if (p[1] != null)
                    sb.append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8").replace("+", "%20"));
            }
        }

        private void writeBody(HttpURLConnection c, List<Object[]> body) throws IOException {
            c.setDoOutput(true);
            boolean multipart = params.isMultipart();
            for (Object[] p : body)
                if (p[1] instanceof File)
                    multipart = true;
            if (!multipart) {
                StringBuilder sb = new StringBuilder();
                appendForm(sb, body);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(sb.toString().getBytes("UTF-8"));
                out.close();
                return;
            }
            String boundary = UUID.randomUUID().toString().replace("-", "");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = new BufferedOutputStream(c.getOutputStream());
            for (Object[] p : body) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (p[1] instanceof File) {
                    File f = (File) p[1];
                    out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + f.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(f);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1)
                            out.write(buf, 0, n);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n"
                            + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                    if (p[1] != null)
                        out.write(String.valueOf(p[1]).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        }

        private static Charset charset(String contentType) {
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                        try {
                            return Charset.forName(part.substring(8).replace("\"", "").trim());
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            }
            return Charset.forName("UTF-8");
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
