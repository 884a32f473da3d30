package com.lormevio.data;

/** A newer version of the app, as the app config announces it. */
public class UpgradInfo {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String desc;
}
