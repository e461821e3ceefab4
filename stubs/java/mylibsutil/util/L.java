// Stand-in for the maker's utility library: android.util.Log wrapper, silent unless setDEBUG(true).
package mylibsutil.util;

import android.util.Log;

public class L {
    private static final String TAG = "L";
    private static boolean mDebug = false;

    public static void setDEBUG(boolean debug) {
        mDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (mDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (mDebug) Log.e(tag, String.valueOf(msg));
    }
}
