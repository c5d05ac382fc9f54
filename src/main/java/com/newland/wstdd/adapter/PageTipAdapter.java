/*
 * Fills a grid of icon-only cells from PageConf items. Each cell is inflated once in a normal or
 * HD layout and then reused through a holder kept in its tag. The icon comes from a local file
 * under the root path, found by trimming the icon value at /DistributionCRM/. When no such file
 * exists, the icon is loaded from the configured remote path through xUtils as a 120dp
 * center-cropped, rounded image.
 */
package com.newland.wstdd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.newland.distribution2.R;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PageTipAdapter extends BaseAdapter {

    private List<PageConf> pageConfs;
    private LayoutInflater inflater = null;
    private Context context;

    public PageTipAdapter(List<PageConf> pageConfs, Context context) {
        this.pageConfs = pageConfs;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the icon view is cached, since these cells show no text.
     */
    public final class TipHolder {
        public ImageView icon;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null or empty list gives zero cells.
        if (pageConfs != null && pageConfs.size() > 0) {
            count = pageConfs.size();
        } else {
            count = 0;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return pageConfs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PageConf pageConf = pageConfs.get(position);
        TipHolder holder = null;
        if (convertView == null) {
            // The cast requires an Activity context; the layout size is fixed at first inflation.
            if (DeviceUtils.isHdScreen((Activity) context))
                convertView = inflater.inflate(R.layout.gridview_item_more_tip_hd, null);
            else
                convertView = inflater.inflate(R.layout.gridview_item_more_tip, null);
            holder = new TipHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_menu);
            convertView.setTag(holder);
        } else {
            holder = (TipHolder) convertView.getTag();
        }
        ImageOptions imageOptions = new ImageOptions.Builder()

                //设置大小
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                //设置圆角
                .setRadius(DensityUtil.dip2px(5))
                //图片显示方式
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                //是否使用缓存
                .setUseMemCache(true)
                .build();


        String fileName = StringFileUtils.substringFrom(pageConf.getIcon(), "/DistributionCRM/");
        String path = PathUtils.getLocalRootPath(context) + fileName;
        File file = new File(path);
        // A local file is decoded with BitmapFactory on the calling thread; only the remote case
        // goes through xUtils.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            holder.icon.setImageBitmap(bitmap);
        } else {
            // The remote URL is remotePath followed by the full icon value.
            x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + pageConf.getIcon(), imageOptions);
        }


        return convertView;
    }
}
