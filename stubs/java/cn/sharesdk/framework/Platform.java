// Stand-in for ShareSDK (not served; a sharing service): a share target. The stand-in platform
// sends nothing out; it takes the share and reports it done to its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(HashMap<String, Object> params) {
        // Needs a listener set first or throws NullPointerException, whereas ShareSDK still shares
        // without one.
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params));
    }
}
