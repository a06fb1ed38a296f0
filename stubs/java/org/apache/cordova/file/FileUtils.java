// Stand-in for the file helper of the app's fork of Apache Cordova (org.apache.cordova.file), which no registry serves: reads a whole file.
package org.apache.cordova.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /** The file's bytes, or null if it cannot be read. */
    public static byte[] File2Bytes(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
