/*
 * Encrypts text with AES under a key derived from a password string and returns Base64 ciphertext.
 * The constructor derives the key and fetches the Cipher once, and encrypt reuses both on each
 * call, so an instance holds one key and one shared Cipher state.
 */
package com.jalvenia.work.util.KisPayment;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    String transformation;
    private Key key = null;
    private Cipher cipher = null;
    private String cipherPass;
    private String sk = "";

    public CipherUtils(String cipherPass) throws InvalidKeyException, NumberFormatException, NoSuchAlgorithmException, InvalidKeySpecException, IllegalArgumentException, NoSuchPaddingException {
        this.transformation = "AES/ECB/PKCS5Padding";
        this.cipherPass = cipherPass;

        sk = ByteUtility.toHexString(cipherPass.getBytes());

        // The password bytes are turned to hex and back through ByteUtility.toBytes before
        // becoming the AES key. AES takes only 16, 24 or 32-byte keys, so any other length makes
        // init in encrypt throw InvalidKeyException.
        key = generateKey("AES", ByteUtility.toBytes(sk, 16) );
        cipher = Cipher.getInstance(this.transformation);
    }

    public String encrypt(String plain) throws Exception {
        // Init runs on every call and resets the shared Cipher. ECB takes no IV, so the same text
        // and key always give the same output.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] utf_data = plain.getBytes("UTF-8");
        byte[] cipherdata = cipher.doFinal(utf_data);

        String cipher_base64 = new String(Base64Coder.encode(cipherdata));

        return cipher_base64;
    }

    public Key generateKey(String algorithm, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {
        Key keyObj = null;
        String cipherTypeUpper = algorithm.toUpperCase();
        // Only this test uses the upper-cased name; the factory gets the name as passed. DES and
        // DESede keys go through their key specs, which need at least 8 and 24 bytes. Any other
        // name wraps the bytes unchanged.
        if("DES".equals(cipherTypeUpper)) {
            DESKeySpec keySpec = new DESKeySpec(key);
            keyObj = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
        } else if("DESEDE".equals(cipherTypeUpper) || "TRIPLEDES".equals(cipherTypeUpper)) {
            DESedeKeySpec keySpec = new DESedeKeySpec(key);
            keyObj = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
        } else {
            keyObj = new SecretKeySpec(key, algorithm);
        }

        return keyObj;
    }

}
