// Stand-in for the network library's JSON model of one promoted app.
package com.bazooka.networklibs.core.model;

public class MoreApp {
    private String name;
    /** Full URL of the app icon. */
    private String icon;
    private String packageName;
    private String urlTarget;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrlTarget() {
        return urlTarget;
    }
}
