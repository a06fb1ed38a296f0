/*
 * Packs bytes into ints four per int, lowest byte first, and unpacks them again. With flag set, an
 * extra trailing int stores the byte length so the padding can be dropped when converting back.
 */
package alvolin.it.com.baselib.https.model.encoding;

/**
 * <r>整型数组与byte[]相互转换</r><br>
 * 
 */
public class IntBytes {

    /**
     * <r>byte[]转换为整型数组</r><br>
     */
    public static int[] toIntArray(byte[] data) {
        return toIntArray(data, false);
    }


    /**
     * <r>整型数组转换为byte[]</r><br>
     */
    public static byte[] toByteArray(int[] data) {
        return toByteArray(data, false);
    }


    /**
     * <r>根据length进行标记，byte[]转换为整型数组</r><br>
     */
    public static int[] toIntArray(byte[] data, boolean flag) {
        // This is the byte count divided by four, rounded up. For example, 5 bytes give n = 2;
        // with flag the array holds 3 ints, and the last one holds 5.
        int n = (data.length & 0x03) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
        int result[];
        if (flag) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        n = data.length;
        for (int i = 0; i < n; i++) {
            // Byte i goes into int i/4 at bit offset 8*(i%4). Masking with 0xFF stops a negative
            // byte from setting higher bits.
            result[i >>> 2] |= (0x000000FF & data[i]) << ((i & 0x03) << 3);
        }
        return result;
    }

    /**
     * <r>根据length进行标记，整型数组转换为byte[]</r><br>
     */
    public static byte[] toByteArray(int[] data, boolean flag) {
        int n = data.length << 2;

        if (flag) {
            // The last int is taken as the byte length and must not exceed 4 × data.length, or
            // null is returned. For example, {x, y, 5} restores 5 bytes.
            int m = data[data.length - 1];
            if (m > n) {
                return null;
            } else {
                n = m;
            }
        }

        byte result[] = new byte[n];

        for (int i = 0; i < n; i++) {
            result[i] = (byte) ((data[i >>> 2] >>> ((i & 0x03) << 3)) & 0xFF);
        }
        return result;
    }

}
