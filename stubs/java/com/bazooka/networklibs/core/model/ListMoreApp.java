// Stand-in for the network library's JSON model of the more-apps answer.
package com.bazooka.networklibs.core.model;

import java.util.List;

public class ListMoreApp {
    private AppInfo appInfo;
    private List<MoreApp> listMoreApp;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public List<MoreApp> getListMoreApp() {
        return listMoreApp;
    }
}
