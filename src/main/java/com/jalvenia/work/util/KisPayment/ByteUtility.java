package com.jalvenia.work.util.KisPayment;

/**
 * Bytes as digits and back: two lower-case hex digits a byte, or as many digits of the given radix
 * as 0xff takes.
 */
public class ByteUtility {
    private ByteUtility() {
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] toBytes(String digits, int radix) {
        int width = Integer.toString(0xff, radix).length();
        byte[] bytes = new byte[digits.length() / width];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * width, (i + 1) * width), radix);
        }
        return bytes;
    }
}
