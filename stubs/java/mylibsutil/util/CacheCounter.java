// Stand-in for the maker's utility library: counts opens per key in SharedPreferences; every limit-th
// open of the last counted key asks for a reload (IsReload answers for the last countOpenApp call).
package mylibsutil.util;

public class CacheCounter {
    private static final String KEY_OPEN_APP = "CACHE_OPEN_APP_COUNTER";
    private static final int LIMIT_OPEN_APP = 5;
    private static CacheCounter mInstance;
    private boolean mIsReload;

    public static CacheCounter getInstance() {
        if (mInstance == null) mInstance = new CacheCounter();
        return mInstance;
    }

    public void countOpenApp() {
        countOpenApp(KEY_OPEN_APP, LIMIT_OPEN_APP);
    }

    public void countOpenApp(String key, int limit) {
        int count = SharePrefUtils.getInt(key, 0) + 1;
        mIsReload = count >= limit;
        // The counter starts again once the reload point is reached
        SharePrefUtils.putInt(key, mIsReload ? 0 : count);
    }

    public boolean IsReload() {
        return mIsReload;
    }
}
