// Stand-in for xUtils3's RequestParams (not served): url, headers, query and body parameters
// (File values go as multipart parts), timeout, download target and the executor of x.http().
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class RequestParams {
    private final String uri;
    private int connectTimeout = 15000;
    private boolean multipart;
    private boolean autoResume = true;
    private boolean autoRename;
    private boolean cancelFast;
    private String saveFilePath;
    private Executor executor;
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<Object[]> queryParams = new ArrayList<Object[]>();
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    /** Parameters that go to the query of a GET and to the body of a POST. */
    private final List<Object[]> params = new ArrayList<Object[]>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout > 0)
            this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addParameter(String name, Object value) {
        params.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Object[]{name, value});
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        // This stub stores the flag, but nothing in it reads the flag back. In xUtils3 the flag
        // makes a download take its file name from the response headers.
        this.autoRename = autoRename;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    public boolean isCancelFast() {
        return cancelFast;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public List<Object[]> getQueryStringParams() {
        return queryParams;
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }

    public List<Object[]> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return uri;
    }
}
