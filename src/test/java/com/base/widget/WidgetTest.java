/*
 * Drives two widgets on a Robolectric activity. For WebWidget, it sets the status mode by
 * reflection, loads a URL with a handler and fires a progress change through the shadow
 * WebChromeClient. It then expects messages 256 carrying (1,0) and then (1,60). For GridWidget, it
 * builds a two-item grid with one Runnable per item. Clicking position 1 must run only the second
 * action once the main looper has run the posted work.
 */
package com.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.GridView;

import com.base.widget.reader.ReaderWidget;
import com.base.widget.reader.WebWidget;
import com.base.widget.toolbar.GridWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void webWidgetLoadsPageAndReportsProgress() throws Exception {
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		WebWidget web = new WebWidget(activity, attrs);
		// statusBar="3" (report by message) as a layout sets it; the attribute has no namespace.
		Field mode = WebWidget.class.getDeclaredField("statusBarMode");
		mode.setAccessible(true);
		mode.setInt(web, web.STATUS_MESSAGE);
		final List<int[]> status = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages with what 256 are collected; any others are ignored.
				if (msg.what == 256)
					status.add(new int[] { msg.arg1, msg.arg2 });
			}
		};
		web.loadUrlWithHandler("http://localhost/page/index.html", handler);
		ReaderWidget page = web.getNowReaderWidget();
		assertEquals("http://localhost/page/index.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
		// The messages are queued on the main looper, and idle delivers them before the list is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The expected order shows that the load itself reports (1,0) before the 60 percent
		// progress.
		assertEquals(Arrays.asList("1/0", "1/60"), asText(status));
	}

	/**
	 * Turns each (arg1, arg2) pair into "arg1/arg2" so the list can be compared with equals.
	 */
	private static List<String> asText(List<int[]> status) {
		List<String> out = new ArrayList<>();
		for (int[] s : status)
			out.add(s[0] + "/" + s[1]);
		return out;
	}

	@Test
	public void gridWidgetTapRunsItsAction() {
		GridWidget grid = new GridWidget(activity);
		List<GridWidget.GridItem> items = new ArrayList<>();
		for (String t : new String[] { "打印", "读卡" }) {
			GridWidget.GridItem item = new GridWidget.GridItem();
			item.text = t;
			items.add(item);
		}
		final List<String> ran = new ArrayList<>();
		Runnable[] actions = { () -> ran.add("打印"), () -> ran.add("读卡") };
		grid.buildGrid(items, android.R.layout.activity_list_item, new String[] { "itemText", "itemIcon" },
				new int[] { android.R.id.text1, android.R.id.icon }, actions);
		// The handler runs on the main looper, so the tapped action runs only when the looper is
		// idled below.
		grid.setHandler(new Handler(Looper.getMainLooper()));
		// The GridView is taken as the widget's first child.
		GridView view = (GridView) grid.getChildAt(0);
		// Position 1 should select the second Runnable. performItemClick returns true only when a
		// click listener is set.
		assertTrue(view.performItemClick(null, 1, 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("读卡"), ran);
	}
}
