/*
 * Three independent tests each host a view or service in a bare Robolectric activity or
 * application. The main looper is idled after each step, so layout, posted work and location
 * delivery finish before the asserts run. The first test scrolls an XRecyclerView to its end and
 * counts onLoadMore calls. The second feeds one PageConf to SlideShowView and taps it. The third
 * feeds a GPS fix to LocationReporter and reads the stored coordinates back.
 */
package com.newland.wstdd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.travel.utils.LocationReporter;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the search list, the home slide show and the login location rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainUiRulesTest {

	/**
	 * Twenty rows, each 100 px high, that bind nothing. Only their count and height matter for
	 * scrolling.
	 */
	private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		int count = 20;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView v = new TextView(parent.getContext());
			v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		}

		@Override
		public int getItemCount() {
			return count;
		}
	}

	@Test
	public void loadsMoreOnceAtTheEndUntilToldTheLastPageCame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XRecyclerView list = new XRecyclerView(activity);
		final int[] more = {0};
		list.setLoadingListener(new XRecyclerView.LoadingListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				more[0]++;
			}
		});
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new Rows());
		// 20 rows × 100 px = 2000 px in a 500 px list, so the first idle state is well short of
		// the end.
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
		// Lets layout run before the scroll state is reported. Otherwise no row positions would
		// exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		assertEquals(0, more[0]); // not at the end yet
		list.scrollToPosition(20); // row 20 is the last item, after the header row
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		// Reported twice at the end. The second report must not ask again while the first load is
		// still open.
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		assertEquals(1, more[0]); // one request until its page is in
		list.loadMoreComplete();
		// loadMoreComplete ends the open load, and turning loading off means a further idle state
		// at the end must not call onLoadMore.
		list.setLoadingMoreEnabled(false);
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		assertEquals(1, more[0]); // a short page was the last one
	}

	@Test
	public void slideTapOpensTheItemsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlideShowView slides = new SlideShowView(activity);
		activity.setContentView(slides, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		PageConf conf = new PageConf();
		conf.setText("新品上市");
		// Link type 2 with a linkUrl is the case the test expects to open WebViewActivity.
		conf.setLinkType((short) 2);
		conf.setLinkUrl("html/my/H5open.html");
		conf.setIcon("/images/menu/banner1.png");
		slides.initView(Collections.singletonList(conf));
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) slides.getChildAt(0)).getChildAt(0).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.newland.wstdd.activity.WebViewActivity", page.getComponent().getClassName());
		// startsWith allows extra text after the configured link in the url extra.
		assertTrue(page.getStringExtra("url").startsWith("html/my/H5open.html"));
	}

	@Test
	public void locationIsKeptForTheNextLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted and GPS is enabled before start(), so that LocationReporter
		// can listen on the GPS provider.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationReporter.init(app).start();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(26.07);
		fix.setLongitude(119.29);
		// The fix (26.07, 119.29) is delivered when the looper is idled. Both values must then be
		// read back from PrefsUtils within 1e-6.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(26.07, PrefsUtils.getDouble(app, "latitude"), 1e-6);
		assertEquals(119.29, PrefsUtils.getDouble(app, "longitude"), 1e-6);
	}
}
