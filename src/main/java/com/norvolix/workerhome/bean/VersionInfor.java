/*
 * Version details: an int code, a display name and an apkUrl string.
 */
package com.norvolix.workerhome.bean;

/**
 * 版本信息
 */
public class VersionInfor {
    /**
     * As an int, versionCode orders numerically, so 12 is above 9, which the strings "12" and "9"
     * would not do.
     */
    private int versionCode;
    private String versionName;
    private String apkUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
