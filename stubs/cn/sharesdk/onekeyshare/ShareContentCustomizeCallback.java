// Stand-in for ShareSDK onekeyshare's ShareContentCustomizeCallback (not served): called with the
// picked platform and its ShareParams before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
