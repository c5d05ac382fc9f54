// Stand-in for afinal's AjaxParams (not served): form fields, and files that make FinalHttp send a
// multipart body.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null)
            urlParams.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.isFile())
            throw new FileNotFoundException(file.getPath());
        if (key != null)
            fileParams.put(key, file);
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
