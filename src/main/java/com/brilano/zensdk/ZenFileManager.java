/*
 * Static helpers wrap java.io.File to check, create, delete, move and copy paths given as strings.
 * moveFile and copyFile share one policy for the destination. An existing destination is refused
 * unless overwriting is requested. When it is requested, the destination is first deleted through
 * removeFile, and if that deletion fails the operation returns false.
 */
package com.brilano.zensdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ZenFileManager {
    private static String TAG = "ZenSDK";
    public static boolean fileExistsAtPath(String path) {
        File file = new File(path);
        return file.exists();
    }
    public static boolean createDirectory(String path) {
        File file = new File(path);
        // An existing directory counts as success. mkdirs returns false when the directory already
        // exists, so without this check a repeated call would report failure.
        if (file.isDirectory() == true)
            return true;
        return file.mkdirs();
    }
    public static boolean removeFile(String path) {
        File file = new File(path);
        // A missing path returns true, so callers treat "already gone" as a successful removal.
        if (file.exists())
            return file.delete();
        return true;
    }
    public static boolean moveFile(String src, String dst, boolean overwriteIfExist) {
        if (fileExistsAtPath(dst)) {
            if (overwriteIfExist == true) {
                if (removeFile(dst) != true)
                    return false;
            } else {
                return false;
            }
        }
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // renameTo reports failure by returning false rather than throwing, and whether it can
        // move across file systems depends on the platform.
        return srcFile.renameTo(dstFile);
    }
    public static boolean copyFile(String src, String dst, boolean overwriteIfExist) {
        if (fileExistsAtPath(dst)) {
            if (overwriteIfExist == true) {
                if (removeFile(dst) != true)
                    return false;
            } else {
                return false;
            }
        }
        // Try-with-resources closes both streams even when a read or write throws. Any exception,
        // including a missing source, becomes false. By then an existing destination may already
        // have been deleted under the overwrite flag.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, and only len bytes are written per pass,
            // so a 2500-byte file is copied as 1024, 1024 and then 452 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
