/*
 * Fills a list of menu rows, each with a title, a subtitle and an icon, from MineFooterPage items.
 * Only the row whose text is 账号管理 gets a subtitle, built from the logged-in account in UserSession
 * as its role name followed by a masked phone number. Every other row, and that row when no
 * account is held, gets an empty subtitle. Icons come from a local file under the root path when
 * one exists, otherwise from the configured remote path through xUtils with any query part
 * stripped.
 */
package com.newland.wstdd.adapter;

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
import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.entity.MineFooterPage;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFooterAdapter extends BaseAdapter {

    private List<MineFooterPage> items;
    private LayoutInflater inflater = null;
    private Context context;

    public MineFooterAdapter(List<MineFooterPage> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the three child views of a row, stored in the view tag for reuse.
     */
    public final class MineFooterHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
    }

    /**
     * Keeps path from the first compString onward, returns it unchanged when the marker is absent,
     * and returns null for null.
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
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getText is called on this item without a null check below, so each item needs non-null
        // text.
        MineFooterPage minePage = items.get(position);
        MineFooterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_mine_menu_item, null);
            holder = new MineFooterHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_mssisn);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            convertView.setTag(holder);
        } else {
            holder = (MineFooterHolder) convertView.getTag();
        }

        // Options for remote loads only: a 120dp square, center crop, 5dp rounded corners, memory
        // cache on.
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

        holder.title.setText(minePage.getText());

        // The subtitle is set in every branch because a recycled row may still show the account
        // line from an earlier bind.
        if (minePage.getText().equals("账号管理")) {
            LoginAccount account = UserSession.getInstance().getAccount();
            if(account!=null) {
                String rolename = account.getRolename();
                String textExtend = account.getMssisn();
                // Eleven characters keep the first 3 and the last 4, so "13812345678" becomes
                // "138****5678".
                if (textExtend.length() == 11) {
                    StringBuilder sb = new StringBuilder();
                    textExtend = sb.append(textExtend.substring(0, 3)).append("****").append(textExtend.substring(7, textExtend.length())).toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Any other length keeps the first 2 characters and everything from index 6,
                    // so "0591234567" becomes "05****4567"; this needs at least 6 characters.
                    textExtend = sb.append(textExtend.substring(0, 2)).append("****").append(textExtend.substring(6, textExtend.length())).toString();
                }

                StringBuilder sb2 = new StringBuilder();
                // Three spaces separate the role and the number, so role r yields "r
                // 138****5678".
                String role = sb2.append(rolename).append("   ").append(textExtend).toString();
                holder.subtitle.setText(role);
            }else{
                holder.subtitle.setText("");
            }
        } else {
            holder.subtitle.setText("");
        }


        String fileName = cutPath(minePage.getIcon(), "/DistributionCRM/");
        String path = PathUtils.getLocalRootPath(context) + fileName;
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            holder.icon.setImageBitmap(bitmap);
        } else {
            // The query part from the first question mark on is cut off only for the remote load;
            // the local lookup above still used the whole icon value, query included.
            if (minePage.getIcon() != null && minePage.getIcon().contains("?")) {
                int index = minePage.getIcon().indexOf("?");
                String iconSuffix = minePage.getIcon().substring(0, index);
                x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + iconSuffix, imageOptions);
            } else
                x.image().bind(holder.icon, HttpClientConfig.getProperty("remotePath") + minePage.getIcon(), imageOptions);
        }

        return convertView;
    }
}
