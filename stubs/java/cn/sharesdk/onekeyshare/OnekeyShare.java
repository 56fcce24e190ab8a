// Stand-in for ShareSDK's one-key share (not served; a sharing service): collects the share and,
// with no platform list to pick from, hands it to the stand-in platform, which reports it done.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    /**
     * Does nothing in this stub, unlike ShareSDK, where it turns off single sign-on through the
     * platform's own app during authorisation.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = new Platform();
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
