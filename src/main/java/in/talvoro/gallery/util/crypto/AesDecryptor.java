/*
 * Decrypts AES-CBC data laid out as a 16-byte IV followed by ciphertext, using the SHA-256 hash of
 * the given key bytes as a 32-byte AES key.
 */
package in.talvoro.gallery.util.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static byte[] decrypt(byte[] textToDecrypt, byte[] key) throws Exception {
        byte[] keyHash = MessageDigest.getInstance("SHA-256").digest(key);
        SecretKeySpec secretKey = new SecretKeySpec(keyHash, "AES/CBC/PKCS5Padding");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Arrays.copyOfRange(textToDecrypt, 0, 16)));
        // A wrong key or corrupted input typically throws here on the PKCS5 padding check.
        return cipher.doFinal(Arrays.copyOfRange(textToDecrypt, 16, textToDecrypt.length));
    }
}
