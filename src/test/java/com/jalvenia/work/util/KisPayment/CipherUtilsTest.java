/*
 * Checks that CipherUtils.encrypt produces Base64 text that standard AES/ECB/PKCS5Padding
 * decryption with the key's UTF-8 bytes turns back into the plaintext, and that repeated calls
 * give the same output.
 */
package com.jalvenia.work.util.KisPayment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void encryptedTextDecryptsBackWithTheSameKey() throws Exception {
        // Sixteen ASCII characters give 16 key bytes, which selects AES-128.
        String key = "YOUR_16_BYTE_KEY";
        // The plaintext mixes ASCII and Hangul, so multi-byte UTF-8 text must survive the round
        // trip.
        String plain = "PARTNER_ID103015 결제";

        String encrypted = new CipherUtils(key).encrypt(plain);

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals(plain, new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
        // ECB uses no IV, so the same key and text must give the same ciphertext every time.
        assertEquals(encrypted, new CipherUtils(key).encrypt(plain));
    }
}
