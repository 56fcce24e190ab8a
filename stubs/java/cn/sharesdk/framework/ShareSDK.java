// Stand-in for ShareSDK (not served; a sharing service): the SDK's start-up, which has nothing to set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
