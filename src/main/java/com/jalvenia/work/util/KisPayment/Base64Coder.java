package com.jalvenia.work.util.KisPayment;

import android.util.Base64;

/**
 * Base64 (RFC 4648, with padding, no line breaks) of the payment request's encrypted ids.
 */
public class Base64Coder {
    private Base64Coder() {
    }

    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }
}
