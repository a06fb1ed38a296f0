/*
 * Converts between byte arrays and lowercase hex text, using two characters per byte.
 */
package alvolin.it.com.baselib.https.model.encoding;

public class HexBytes {

    public static String byte2hex(byte[] b) {
        if (b == null)
            return null;
        StringBuilder builder = new StringBuilder();
        int len = b.length;
        for (int i = 0; i < len; i++) {
            // %02x pads every byte to two digits, so 0x05 gives "05" and -1 gives "ff".
            builder.append(String.format("%02x", b[i]));
        }
        return builder.toString();
    }

    public static byte[] hexToBytes(String text) {
        if (text == null)
            return null;
        // Empty, one-character and odd-length text is rejected. Any pair that parseInt refuses
        // also makes the whole call return null.
        if (text.length() < 2 || text.length() % 2 != 0)
            return null;
        byte[] data = new byte[text.length() / 2];
        int idx;
        for (int i = 0; i < data.length; i++) {
            idx = i * 2;
            try {
                data[i] = (byte) Integer.parseInt(text.substring(idx, idx + 2), 16);
            }
            catch (NumberFormatException e) {
                return null;
            }
        }
        return data;
    }

}
