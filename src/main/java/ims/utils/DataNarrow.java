/*
 * Converts numbers and strings to and from fixed-width binary forms. There are two schemes: one
 * splits int and long values into 16-bit char arrays, low half first; the other writes and reads
 * 2-, 4- and 8-byte big-endian values at a caller-given offset in a byte array. The string helpers
 * encode text as UTF-8, some of them behind a 2-byte big-endian length prefix written by
 * shortToBytes and read back by bytesToShort. Callers own every buffer and must size it for offset
 * plus width, because no bounds are checked here.
 */
package ims.utils;

import java.io.UnsupportedEncodingException;

/**
 * 数据转化工具类
 */
public class DataNarrow {


    /**
     * Byte widths of the big-endian short, int and long forms written by shortToBytes, intToBytes
     * and longToBytes.
     */
    public static final int SHORT = 2;
    public static final int INT = 4;
    public static final int LONG = 8;

    //int转化为char数组
    public char[] intToChar(final int num) {
        // Index 0 holds the low 16 bits, so 0x12345678 becomes {0x5678, 0x1234}.
        char[] bReturn = new char[2];
        bReturn[0] = (char) (num & 0xFFFF);
        bReturn[1] = (char) ((num >> 16) & 0xFFFF);
        return bReturn;
    }

    //char数组转化为int
    public int charToInt(final char[] bArray) {
        // Inverse of intToChar; char is unsigned, so {0x5678, 0x1234} gives back 0x12345678 with
        // no sign fix needed.
        return (bArray[1] << 16) + bArray[0];
    }

    // Long转为char数组
    @SuppressWarnings("unused")
    public char[] longToChar(final long num) {
        char[] bReturn = new char[4];
        bReturn[0] = (char) (num & 0xFFFF);
        bReturn[1] = (char) ((num >> 16) & 0xFFFF);
        bReturn[2] = (char) ((num >> 32) & 0xFFFF);
        bReturn[3] = (char) ((num >> 48) & 0xFFFF);
        return bReturn;
    }

    // char数组转为为Long
    public long charToLong(final char[] bArray) {
        // Each char is widened to long before shifting; shifting it as an int would drop the upper
        // halves.
        return (((long) bArray[3]) << 48) + (((long) bArray[2]) << 32)
                + (((long) bArray[1]) << 16) + ((long) bArray[0]);
    }

    // Int转为bytes
    @SuppressWarnings("unused")
    public static void intToBytes(int num, byte[] bb, int offset) {
        // Big-endian: the most significant byte goes to offset, so 0x01020304 writes 01 02 03 04.
        bb[offset + 3] = (byte) (num & 0xFF);
        bb[offset + 2] = (byte) ((num >> 8) & 0xFF);
        bb[offset + 1] = (byte) ((num >> 16) & 0xFF);
        bb[offset] = (byte) ((num >> 24) & 0xFF);
    }

    //bytes转为int,Big endian
    @SuppressWarnings("unused")
    public static int bytesToInt(byte[] bb, int offset) {
        // Adding 256 to a negative byte gives its unsigned value (for example -1 becomes 255), so
        // no sign bits leak into the higher bytes.
        return (((bb[offset] >= 0 ? (int) bb[offset] : 256 + bb[offset]) << 24)
                + ((bb[offset + 1] >= 0 ? (int) bb[offset + 1]
                : 256 + bb[offset + 1]) << 16)
                + ((bb[offset + 2] >= 0 ? (int) bb[offset + 2]
                : 256 + bb[offset + 2]) << 8) + (bb[offset + 3] >= 0 ? (int) bb[offset + 3]
                : 256 + bb[offset + 3]));
    }

    // Long转为bytes
    @SuppressWarnings("unused")
    public static void longToBytes(long num, byte[] bb, int offset) {
        bb[offset + 7] = (byte) (num & 0xFF);
        bb[offset + 6] = (byte) ((num >> 8) & 0xFF);
        bb[offset + 5] = (byte) ((num >> 16) & 0xFF);
        bb[offset + 4] = (byte) ((num >> 24) & 0xFF);
        bb[offset + 3] = (byte) ((num >> 32) & 0xFF);
        bb[offset + 2] = (byte) ((num >> 40) & 0xFF);
        bb[offset + 1] = (byte) ((num >> 48) & 0xFF);
        bb[offset] = (byte) ((num >> 56) & 0xFF);

    }

    //bytes转为Long,Big endian
    @SuppressWarnings("unused")
    public static long bytesToLong(byte[] bb, int offset) {
        // Same unsigned-byte scheme as bytesToInt, widened to long before shifting so bytes above
        // bit 31 are kept.
        return (((bb[offset] >= 0 ? (long) bb[offset] : 256 + (long) bb[offset]) << 56)
                + ((bb[offset + 1] >= 0 ? (long) bb[offset + 1]
                : 256 + (long) bb[offset + 1]) << 48)
                + ((bb[offset + 2] >= 0 ? (long) bb[offset + 2]
                : 256 + (long) bb[offset + 2]) << 40)
                + ((bb[offset + 3] >= 0 ? (long) bb[offset + 3]
                : 256 + (long) bb[offset + 3]) << 32)
                + ((bb[offset + 4] >= 0 ? (long) bb[offset + 4]
                : 256 + (long) bb[offset + 4]) << 24)
                + ((bb[offset + 5] >= 0 ? (long) bb[offset + 5]
                : 256 + (long) bb[offset + 5]) << 16)
                + ((bb[offset + 6] >= 0 ? (long) bb[offset + 6]
                : 256 + (long) bb[offset + 6]) << 8) + (bb[offset + 7] >= 0 ? (long) bb[offset + 7]
                : 256 + (long) bb[offset + 7]));
    }

    // Short转为bytes
    @SuppressWarnings("unused")
    public static void shortToBytes(int num, byte[] bb, int offset) {
        // Only the low 16 bits of num are written; any higher bits are dropped.
        bb[offset + 1] = (byte) (num & 0xFF);
        bb[offset] = (byte) ((num >> 8) & 0xFF);
    }

    //bytes转为Short,Big endian
    @SuppressWarnings("unused")
    public static int bytesToShort(byte[] bb, int offset) {

        // Returns 0 to 65535 as an int, so a prefix of FF FF reads as 65535 rather than -1.
        return (((bb[offset] >= 0 ? (int) bb[offset] : 256 + bb[offset]) << 8) + (bb[offset + 1] >= 0 ? (int) bb[offset + 1]
                : 256 + bb[offset + 1]));
    }


    //bytes转为byte
    @SuppressWarnings("unused")
    public static int bytesToByte(byte[] bb, int offset) {

        // Returns the byte as 0 to 255.
        return (bb[offset] >= 0 ? (int) bb[offset] : 256 + (int) bb[offset]);
    }



    public static byte[] strTobyte(String valstr) {
        byte[] descbyte = null;
        // A null string is encoded as zero bytes rather than failing.
        if (valstr == null)
            valstr = "";
        try {
            descbyte = valstr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return descbyte;
        }
        return descbyte;
    }

    public static byte[] str2Tobyte(String valstr) {
        byte[] result = null;

        byte[] descbyte = null;
        if (valstr == null)
            valstr = "";
        try {
            descbyte = valstr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return result;
        }
        // The two-byte prefix is read unsigned, so a UTF-8 length above 65535 cannot be stored.
        int len = descbyte.length;
        // Checked before allocating, so a too-long string throws instead of writing a length that
        // does not match the data.
        if (len > 0xFFFF)
            throw new IllegalArgumentException("string too long: " + len);
        // Layout is prefix then data: "ab" becomes 00 02 61 62, and a 3-byte UTF-8 character gives
        // 00 03 followed by its 3 bytes.
        result = new byte[len + 2];
        DataNarrow.shortToBytes(len, result, 0);
        System.arraycopy(descbyte, 0, result, 2, len);

        return result;
    }

    /**
     * Writes the same prefixed form as str2Tobyte straight into desc, which needs room for the
     * UTF-8 length plus 2 from descOffset. Returns the bytes written, so null or "" writes 00 00
     * and returns 2.
     */
    public static int str2Tobytes(String valstr, byte[] desc, int descOffset) {

        byte[] descbyte = null;
        int len = 0;

        if (valstr == null)
            valstr = "";
        try {
            descbyte = valstr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return len;
        }
        len = descbyte.length;
        if (len > 0xFFFF)
            throw new IllegalArgumentException("string too long: " + len);
        DataNarrow.shortToBytes(len, desc, descOffset);
        System.arraycopy(descbyte, 0, desc, descOffset + 2, len);
        // Counts the prefix so the caller can move its offset past the whole field.
        len += 2;
        return len;
    }

    /**
     * Decodes the whole array as UTF-8, with no length prefix.
     */
    public static String ByteTostr(byte[] valarr) {
        String s = null;
        try {
            s = new String(valarr, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    public static String bytes2Tostr(byte[] valarr, int valarrOffset) {
        // Reads the 2-byte prefix written by str2Tobyte or str2Tobytes; the caller must itself
        // advance by 2 plus that length.
        int strlen = bytesToShort(valarr, valarrOffset);
        valarrOffset += 2;

        String s = null;
        try {
            s = new String(valarr, valarrOffset, strlen, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Decodes valarrlen bytes from valarrOffset with no prefix, for fields whose length is known
     * from elsewhere.
     */
    public static String bytesTostr(int valarrlen, byte[] valarr,
                                    int valarrOffset) {

        String s = null;
        try {
            s = new String(valarr, valarrOffset, valarrlen, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the UTF-8 byte count, which is the value the prefixed writers store; for null it
     * returns 0.
     */
    public static int getStrUtflen(String valstr) {
        int length = 0;

        try {
            if (valstr != null)
                length = valstr.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException UnsupportedEncoding) {

        }
        return length;

    }

}
