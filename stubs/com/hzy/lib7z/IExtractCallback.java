// Stand-in for AndroidP7zip's extract callback (not served): progress per extracted entry and the
// error of a failed extraction.
package com.hzy.lib7z;

public interface IExtractCallback {
    void onProgress(String name, long size);

    void onError(int errorCode, String message);
}
