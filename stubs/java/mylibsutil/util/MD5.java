// Stand-in for the maker's utility library: compares a file's MD5 with an expected hex string.
package mylibsutil.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    public static boolean checkMD5(String md5, File file) {
        String fileMd5 = calculateMD5(file);
        return md5 != null && fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }

    private static String calculateMD5(File file) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            L.e("MD5", "calculateMD5 " + e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
