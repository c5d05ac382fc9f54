/*
 * Home-page carousel: a ViewPager fills the frame. initView copies the slide list, installs
 * SlideAdapter and starts a main-thread Runnable that advances one page every four seconds and
 * wraps around. Each page shows the slide's icon, read from the local distribution cache when the
 * file exists and otherwise loaded through xUtils from the remote path. A tap opens the slide's
 * target through openItem. The timer is removed on detach and not restarted on attach, so initView
 * must be called again after reattaching.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页轮播图：按顺序轮流显示各图片，点击打开该项的页面
 */
public class SlideShowView extends FrameLayout {
	/** 自动切换间隔 */
	private static final int INTERVAL = 4000;

	private ViewPager viewPager;
	private List<PageConf> slideList = new ArrayList<PageConf>();
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself every time, even with zero or one slide, so the loop runs until removed. With
	 * three slides, page 2 moves to (2 + 1) % 3 = 0.
	 */
	private Runnable nextSlide = new Runnable() {
		@Override
		public void run() {
			if (slideList.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slideList.size());
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置轮播数据并开始轮播
	 */
	public void initView(List<PageConf> list) {
		// A copy, so later changes to the caller's list do not reach the adapter.
		slideList = new ArrayList<PageConf>(list);
		viewPager.setAdapter(new SlideAdapter());
		// Removing first keeps repeated initView calls from starting a second timer chain.
		handler.removeCallbacks(nextSlide);
		handler.postDelayed(nextSlide, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextSlide);
		super.onDetachedFromWindow();
	}

	/**
	 * 打开轮播项：无链接提示未开放，linkType 3 为类名（“|”之前），其余打开网页
	 */
	private void openItem(PageConf conf) {
		Context context = getContext();
		if (StringFileUtils.isEmpty(conf.getLinkUrl())) {
			Toast.makeText(context, "功能暂未开放，敬请期待！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// linkType is an object and may be null; null goes to the web branch with to_remote_flag
		// 0.
		if (conf.getLinkType() != null && conf.getLinkType() == 3) {
			String content = conf.getLinkUrl();
			int index = content.indexOf("|");
			// For "com.x.FooActivity|extra" only "com.x.FooActivity" is used; with no "|" the
			// whole text is the class name.
			intent.setClassName(context, index >= 0 ? content.substring(0, index) : content);
		} else {
			intent.setClassName(context, "com.newland.wstdd.activity.WebViewActivity");
			// The link goes through AppInfoUtils.appendShopId before it becomes the url extra.
			intent.putExtra("url", AppInfoUtils.appendShopId(context, conf.getLinkUrl()));
			intent.putExtra("title", conf.getText());
			intent.putExtra("flag", 1);
			intent.putExtra("to_remote_flag", conf.getLinkType() == null ? 0 : (int) conf.getLinkType());
		}
		context.startActivity(intent);
	}

	private class SlideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return slideList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final PageConf conf = slideList.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The icon's part from /DistributionCRM/ onward is joined to the distribution cache
			// path to find a local copy.
			String path = PathUtils.getDistributionPath(getContext())
					+ StringFileUtils.substringFrom(conf.getIcon(), "/DistributionCRM/");
			if (new File(path).exists()) {
				// Decoded at full size on the main thread.
				imageView.setImageBitmap(BitmapFactory.decodeFile(path));
			} else {
				ImageOptions options = new ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.FIT_XY).build();
				x.image().bind(imageView, HttpClientConfig.getProperty("remotePath") + conf.getIcon(), options);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(conf);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page view was returned as its own key, so removing that object matches
			// isViewFromObject.
			container.removeView((View) object);
		}
	}
}
