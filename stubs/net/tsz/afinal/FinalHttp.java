// Stand-in for afinal's FinalHttp (not served): POST and download on Apache HttpClient in a worker
// thread; the reply entity goes to the project's net.tsz.afinal.http.entityhandler classes,
// StringEntityHandler (a String) or FileEntityHandler (a file), with EntityCallBack reporting
// progress; AjaxCallBack is called on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "afinal-http");
        t.setDaemon(true);
        return t;
    });
    /**
     * Android's own copy of the old org.apache.http.conn.ssl classes lacks what HttpClient 4.5's
     * SSLConnectionSocketFactory needs, so https goes through the platform's TLS sockets here.
     */
    private static final Registry<ConnectionSocketFactory> SOCKET_FACTORIES = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", PlainConnectionSocketFactory.getSocketFactory())
            .register("https", new LayeredConnectionSocketFactory() {
                @Override
                public Socket createSocket(HttpContext context) {
                    return new Socket();
                }

                @Override
                public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
                                            InetSocketAddress localAddress, HttpContext context) throws IOException {
                    Socket socket = sock != null ? sock : createSocket(context);
                    if (localAddress != null)
                        socket.bind(localAddress);
                    socket.connect(remoteAddress, connectTimeout);
                    return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
                }

                @Override
                public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
                    SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
                    ssl.startHandshake();
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                        ssl.close();
                        throw new SSLPeerUnverifiedException("host name " + target + " does not match the certificate");
                    }
                    return ssl;
                }
            })
            .build();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10 * 1000;
    private String userAgent;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        HttpPost post = new HttpPost(url);
        if (params != null)
            post.setEntity(entity(params));
        send(post, callBack, null, false);
    }

    public void download(String url, AjaxParams params, String target, boolean isResume, AjaxCallBack<File> callBack) {
        // A download is a POST here, with the params as its body; afinal's download sends a GET
        // with the params in the query string.
        HttpPost post = new HttpPost(url);
        if (params != null)
            post.setEntity(entity(params));
        if (isResume) {
            File f = new File(target);
            if (f.isFile() && f.length() > 0)
                post.setHeader("RANGE", "bytes=" + f.length() + "-");
        }
        send(post, callBack, target, isResume);
    }

    private static HttpEntity entity(AjaxParams params) {
        if (params.getFileParams().isEmpty()) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet())
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            return new UrlEncodedFormEntity(pairs, org.apache.http.Consts.UTF_8);
        }
        try {
            String boundary = UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(e.getValue().toPath()));
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return new ByteArrayEntity(out.toByteArray(), ContentType.create("multipart/form-data").withParameters(
                    new BasicNameValuePair("boundary", boundary)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(final HttpUriRequest request, final AjaxCallBack callBack, final String target, final boolean append) {
        for (Map.Entry<String, String> e : headers.entrySet())
            request.addHeader(e.getKey(), e.getValue());
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (callBack != null)
                callBack.onStart();
        });
        final RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
                .setConnectionRequestTimeout(timeout).build();
        EXECUTOR.execute(() -> {
            CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(config)
                    .setConnectionManager(new BasicHttpClientConnectionManager(SOCKET_FACTORIES))
                    .setUserAgent(userAgent).build();
            final long[] last = {0};
            net.tsz.afinal.http.entityhandler.EntityCallBack progress = (length, completed, stopped) -> {
                long now = System.currentTimeMillis();
                if (callBack != null && (stopped || now - last[0] >= 1000)) {
                    last[0] = now;
                    main.post(() -> callBack.onLoading(length, completed));
                }
            };
            try {
                HttpResponse response = client.execute(request);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 300) {
                    String msg = "response status error code:" + code;
                    if (code == 416 && target != null && append)
                        msg += " \n maybe you have download complete.";
                    throw new HttpResponseException(code, msg);
                }
                final Object result = target != null
                        ? new net.tsz.afinal.http.entityhandler.FileEntityHandler().handleEntity(response.getEntity(), progress, target, append && code == 206)
                        : new net.tsz.afinal.http.entityhandler.StringEntityHandler().handleEntity(response.getEntity(), progress, "UTF-8");
                main.post(() -> {
                    if (callBack != null)
                        callBack.onSuccess(result);
                });
            } catch (final Exception e) {
                final int code = e instanceof HttpResponseException ? ((HttpResponseException) e).getStatusCode() : 0;
                main.post(() -> {
                    if (callBack != null)
                        callBack.onFailure(e, code, e.getMessage());
                });
            } finally {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        });
    }
}
