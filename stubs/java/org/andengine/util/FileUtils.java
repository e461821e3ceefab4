// Stand-in for the AndEngine FileUtils: the app's files folder on external storage.
package org.andengine.util;

import android.content.Context;
import android.os.Environment;

public class FileUtils {
    public static String getAbsolutePathOnExternalStorage(Context pContext, String pFilePath) {
        return Environment.getExternalStorageDirectory() + "/Android/data/" + pContext.getApplicationInfo().packageName
                + "/files/" + pFilePath;
    }
}
