/*
 * Checks the baselib codec helpers with fixed inputs: MD5 of text, bytes and files, hex
 * conversion, little-endian packing of bytes into ints, and UTF-8 form URL encoding, including
 * what each returns for null or malformed input.
 */
package alvolin.it.com.baselib.https;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alvolin.it.com.baselib.https.model.digest.Md5;
import alvolin.it.com.baselib.https.model.encoding.HexBytes;
import alvolin.it.com.baselib.https.model.encoding.IntBytes;
import alvolin.it.com.baselib.https.model.encoding.UrlEncode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CodecsTest {

    @Test
    public void md5GivesLowercaseHexOfUtf8TextAndFiles() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.md5("abc"));
        // Hashing a string must equal hashing its UTF-8 bytes, so non-ASCII text is digested as
        // UTF-8.
        assertEquals(Md5.md5("网格".getBytes("UTF-8")), Md5.md5("网格"));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.md5_file(file.getPath()));
        assertNull(Md5.md5((String) null));
    }

    @Test
    public void hexRoundTripsAndRejectsBadText() {
        assertEquals("000aff", HexBytes.byte2hex(new byte[]{0, 10, (byte) 0xff}));
        assertArrayEquals(new byte[]{0, 10, (byte) 0xff}, HexBytes.hexToBytes("000aff"));
        // Both an odd-length string and one with non-hex characters give null rather than a
        // partial array.
        assertNull(HexBytes.hexToBytes("abc"));
        assertNull(HexBytes.hexToBytes("zz"));
    }

    @Test
    public void intBytesPacksLittleEndianAndKeepsLengthWhenFlagged() {
        assertArrayEquals(new int[]{0x0201}, IntBytes.toIntArray(new byte[]{1, 2}));
        // With the flag, the byte count is appended. Five bytes fill one int, the fifth spills
        // into a second int, and then 5 is added as the length.
        int[] flagged = IntBytes.toIntArray(new byte[]{1, 2, 3, 4, 5}, true);
        assertArrayEquals(new int[]{0x04030201, 5, 5}, flagged);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, IntBytes.toByteArray(flagged, true));
        assertArrayEquals(new byte[]{1, 2, 0, 0}, IntBytes.toByteArray(new int[]{0x0201}));
        // A stored length of 99 is larger than the four bytes the one data int carries, so
        // unpacking gives null.
        assertNull(IntBytes.toByteArray(new int[]{1, 99}, true));
    }

    @Test
    public void urlCodecUsesUtf8FormEncoding() {
        assertEquals("a+b%26%E7%BD%91", UrlEncode.encode("a b&网"));
        assertEquals("a b&网", UrlEncode.decode("a+b%26%E7%BD%91"));
        assertEquals("", UrlEncode.encode(null));
        assertEquals("", UrlEncode.decode("%zz"));
    }
}
