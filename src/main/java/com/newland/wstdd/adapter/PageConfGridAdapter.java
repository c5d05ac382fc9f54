/*
 * Fills an editable grid of PageConf cells, each showing a caption and an icon and, in edit mode,
 * either an add mark or a delete mark. setEditMode flips the mode and calls notifyDataSetChanged
 * so every visible cell is rebound with the right marks. Cells are reused through a holder in the
 * view tag, with a normal or HD layout chosen at first inflation. The icon is read from a local
 * file when one exists, else loaded from the configured remote path through xUtils; the click
 * listener it implements does nothing.
 */
package com.newland.wstdd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class PageConfGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Raw list, so each row is cast to PageConf when it is bound.
     */
    private List pageConfs;
    private LayoutInflater inflater = null;
    /**
     * Overwritten in each getView call with the row being bound, so between calls it only holds
     * the last row drawn.
     */
    private PageConf pageConf = new PageConf();
    private boolean editMode;
    private Context context;

    public PageConfGridAdapter(List<PageConf> pageConfs, Context context, boolean isEditMode) {
        this.pageConfs = pageConfs;
        editMode = isEditMode;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Without the notify call the visible marks would not change until the cells are rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public final class ItemHolder {
        public TextView text;
        public ImageView icon;
        public ImageView deleteMark;
        public ImageView addMark;
    }

    @Override
    public int getCount() {
        int count = 0;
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

        ItemHolder holder = null;
        if (convertView == null) {
            // Needs an Activity context; a recycled cell keeps the layout it was first inflated
            // with.
            if (DeviceUtils.isHdScreen((Activity) context))
                convertView = inflater.inflate(R.layout.gridview_item_more_hd, null);
            else
                convertView = inflater.inflate(R.layout.gridview_item_more, null);
            holder = new ItemHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_menu);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_menu);
            holder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
            holder.addMark = (ImageView) convertView.findViewById(R.id.add_markView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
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

        pageConf = (PageConf) pageConfs.get(position);
        if (editMode) {
            // showView 1 shows the add mark and 2 the delete mark; in edit mode any other value,
            // null included, changes neither mark, so a recycled cell keeps its previous marks.
            if (pageConf.getShowView() != null && pageConf.getShowView() == 1) {
                holder.deleteMark.setVisibility(View.GONE);
                holder.addMark.setVisibility(View.VISIBLE);
            } else if (pageConf.getShowView() != null && pageConf.getShowView() == 2) {
                holder.deleteMark.setVisibility(View.VISIBLE);
                holder.addMark.setVisibility(View.GONE);
            }
        } else {
            // Outside edit mode both marks are hidden whatever showView holds.
            holder.deleteMark.setVisibility(View.GONE);
            holder.addMark.setVisibility(View.GONE);
        }
        holder.text.setText(pageConf.getText());
        // The local file name is the icon path trimmed at the /DistributionCRM/ marker, appended
        // to the local root.
        String fileName = StringFileUtils.substringFrom(pageConf.getIcon(), "/DistributionCRM/");
        String path = PathUtils.getLocalRootPath(context) + fileName;
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            holder.icon.setImageBitmap(bitmap);
        } else {
            // Remote loads use the untrimmed icon value with the configured remotePath in front.
            x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + pageConf.getIcon(), imageOptions);
        }


        return convertView;
    }

    /**
     * Empty body, so clicks reaching this listener have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
