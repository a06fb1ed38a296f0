/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and files. They are returned as 32-character
 * lowercase hex strings, or by md5Bytes as a raw 16-byte array. Every failure, including missing
 * algorithms and I/O errors, returns null instead of throwing.
 */
package alvolin.it.com.baselib.https.model.digest;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5 {

    /**
     * md5实现,支持String和二进制流
     *
     * @param btInput
     * @return
     */

    public static String md5(byte[] btInput) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            char str[] = new char[32];
            // Each of the 16 digest bytes becomes two hex characters, high nibble first. The & 0xf
            // drops the sign bits that a negative byte brings when widened. For example, 0xA3
            // (-93) >>> 4 gives 0x0FFFFFFA, then & 0xf gives 0xA, so the output is 'a' and then
            // '3'.
            for (int i = 0, k = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * md5实现,支持String和二进制流
     *
     * @param s
     * @return
     */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        // Encoding as UTF-8 makes the hash independent of the platform default charset.
        return md5(s.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 用于获取一个文件的md5值
     *
     * @return
     */
    public static String md5_file(String file) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            File f = new File(file);

            // Directories and missing paths return null before any stream is opened.
            if (!f.isFile())
                return null;

            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(f);
            try {
                // The file is read in 1024-byte chunks, so it is never loaded whole, and the
                // finally block closes the stream even when a read throws.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    mdInst.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }

            byte[] md = mdInst.digest();
            char str[] = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Throwable e) {
        }
        return null;
    }

    public static byte[] md5Bytes(byte[] btInput) {
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            // Only a 16-byte digest is returned; any other length gives null.
            if (md.length == 16) {
                return md;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

}
