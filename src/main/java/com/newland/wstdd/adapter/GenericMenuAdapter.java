/*
 * Fills a grid of menu cells, each a caption and an icon, from a list of one of three entity kinds
 * chosen by a type string given at construction. getView reuses cells through a holder kept in the
 * view tag, picks a normal or HD layout only when a cell is first inflated, and then binds the
 * row. Icons are looked up first as a file under the local root path, found by trimming the icon
 * path so it starts at /DistributionCRM/. Only when that file is absent is the icon fetched from
 * the configured remote path through xUtils.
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
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.MinePage;
import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.entity.RootPage;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The type argument must match one of the strings tested in getView, and T must be the entity
 * class that string stands for, because each row is cast to it.
 */
public class GenericMenuAdapter<T> extends BaseAdapter {

    private List<T> items;
    private LayoutInflater inflater = null;
    private Context context;
    private String type;

    public GenericMenuAdapter(List<T> items, Context context, String type) {
        this.items = items;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the caption and icon views of one cell so a recycled cell skips findViewById.
     */
    public final class MenuHolder {
        public TextView text;
        public ImageView icon;
    }

    /**
     * Returns path from the first occurrence of compString onward, marker included, so
     * "host/x/DistributionCRM/img/a.png" becomes "/DistributionCRM/img/a.png"; a path without the
     * marker is returned whole, and null stays null.
     */
    private String cutPath(String path, String compString) {
        String newPath = path;
        if (null != path) {
            if (path.contains(compString)) {
                newPath = path.substring(path.indexOf(compString), path.length());
                return newPath;
            }
            return newPath;
        }
        return path;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0, so the grid shows nothing instead of failing.
        int count = 0;
        if (items != null && items.size() > 0) {
            count = items.size();
        } else {
            count = 0;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows carry no distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        if (convertView == null) {
            // The cast needs context to be an Activity; the layout is chosen only here, so a
            // recycled cell keeps the layout it was first inflated with.
            if (DeviceUtils.isHdScreen((Activity) context))
                convertView = inflater.inflate(R.layout.gridview_item_mainmenu_hd, null);
            else
                convertView = inflater.inflate(R.layout.gridview_item_mainmenu, null);
            holder = new MenuHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_menu);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_menu);
            convertView.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
        }

        // Applies only to remote loads: a 120dp square, center-cropped, with a 5dp corner radius,
        // kept in the memory cache.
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

        // The comparisons are exact and case-sensitive; for any other type the cell is returned
        // without its caption or icon being set, so a recycled cell keeps its old content.
        if ("PageConf".equals(type)) {
            PageConf pageConf = (PageConf) items.get(position);
            holder.text.setText(pageConf.getText());
            String fileName = cutPath(pageConf.getIcon(), "/DistributionCRM/");
            // With a null icon cutPath returns null, and concatenation appends the text "null" to
            // the root path.
            String path = PathUtils.getLocalRootPath(context) + fileName;
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.icon.setImageBitmap(bitmap);
            } else {
                // The remote URL uses the full icon value, not the trimmed file name.
                x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + pageConf.getIcon(), imageOptions);
            }
        } else if ("minePage".equals(type)) {
            MinePage minePage = (MinePage) items.get(position);
            holder.text.setText(minePage.getText());
            String fileName = cutPath(minePage.getIcon(), "/DistributionCRM/");
            String path = PathUtils.getLocalRootPath(context) + fileName;
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.icon.setImageBitmap(bitmap);
            } else {
                // Only this branch drops everything from the first question mark before building
                // the remote URL, so "img/a.png?v=2" loads "img/a.png".
                int index = minePage.getIcon() != null ? minePage.getIcon().indexOf("?") : -1;
                // icons without a query part are used as they are
                String iconSuffix = index >= 0 ? minePage.getIcon().substring(0, index) : minePage.getIcon();
                x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + iconSuffix, imageOptions);
            }
        }else if("RootPage".equals(type)){
            RootPage rootPage = (RootPage) items.get(position);
            // Root pages show their extended text rather than the plain text used by the other two
            // kinds.
            holder.text.setText(rootPage.getTextExtend());
            String fileName = cutPath(rootPage.getIcon(), "/DistributionCRM/");
            String path = PathUtils.getLocalRootPath(context) + fileName;
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.icon.setImageBitmap(bitmap);
            } else {
                x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + rootPage.getIcon(), imageOptions);
            }
        }


        return convertView;
    }
}
