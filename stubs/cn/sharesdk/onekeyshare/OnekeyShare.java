// Stand-in for ShareSDK's OnekeyShare (not served): show() lists the platforms (and the custom
// logos' labels) in a plain dialog; picking a platform calls the ShareContentCustomizeCallback
// with it and ShareParams filled from the setters, picking a custom entry calls its listener.
// Nothing is sent anywhere: there is no vendor service here.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> logoLabels = new ArrayList<String>();
    private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();
    private ShareContentCustomizeCallback callback;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    /**
     * The logo bitmap is ignored and only its label is listed, whereas ShareSDK's OnekeyShare
     * shows the logo in its share grid.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        final Platform[] platforms = {new Wechat(), new WechatMoments(), new SinaWeibo(), new QQ(), new QZone()};
        List<String> items = new ArrayList<String>();
        for (Platform p : platforms)
            items.add(p.getName());
        items.addAll(logoLabels);
        new AlertDialog.Builder(context)
                .setTitle("分享")
                .setItems(items.toArray(new CharSequence[0]), (dialog, which) -> {
                    if (which < platforms.length) {
                        if (callback != null)
                            callback.onShare(platforms[which], params);
                    } else {
                        View.OnClickListener l = logoListeners.get(which - platforms.length);
                        if (l != null)
                            l.onClick(new View(context));
                    }
                })
                .show();
    }
}
