/*
 * Lets a ReaderWidget report load progress and hand off links, carrying a Handler.
 */
package com.base.widget.reader;

import android.os.Handler;

public interface ReaderCallback {

	void onProgress(int newProgess);

	Handler getHandler();

	void setHandler(Handler handler);

	void load(String url, String baseUrl);
}
