// Stand-in for the network library's config: holds the server endpoint and debug flag for RestClient.
package com.bazooka.networklibs;

public class NetworkConfig {
    private static String sServerEndpoint;
    private static boolean sDebug;

    public static void init(String serverEndpoint, boolean debug) {
        sServerEndpoint = serverEndpoint;
        sDebug = debug;
    }

    public static String getServerEndpoint() {
        return sServerEndpoint;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
