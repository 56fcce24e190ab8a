/*
 * Keeps a process-wide list of registered activities and, at start-up, initialises the ImageLoader
 * singleton with its default configuration; loginOff finishes every listed activity that is still
 * running and then empties the list.
 */
package com.norvolix.workerhome;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：记录打开的Activity，初始化图片加载
 */
public class MyApplication extends Application {
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有打开的Activity
     */
    public void loginOff() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references, so finished activities are not held or finished again
        // later.
        activities.clear();
    }
}
