/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, carrying the ciphertext as
 * Base64 text. Both methods build the key from the UTF-8 bytes of the secret and use the shared
 * 16-byte IV, so decrypt recovers a string only with the secret that encrypt used. Each call also
 * times itself and logs the result when info logging is on.
 */
package app.crypto;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.LogConfig;

public class AesCrypto {
    /**
     * Both methods read this IV. Decrypt recovers text only with the IV that encrypt used, so
     * changing it makes existing ciphertext unreadable.
     */
    public static byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String encrypt(String secretKey, String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        long beforeTime = System.nanoTime();
        int strLength =0;
        if(LogConfig.infoEnabled) Log.d("AES128Encrypt","str:"+str+", " );
        String output = null;

        // A null input skips the cipher entirely and returns null.
        if (str != null) {
            strLength = str.length();

            byte[] src = str.getBytes("UTF-8");
            IvParameterSpec iv = new IvParameterSpec(zeroIv);

            // The key size comes from the secret's UTF-8 byte length; any length other than 16, 24
            // or 32 bytes makes init throw InvalidKeyException.
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // doFinal returns the cipher to its initialised state, so these extra calls yield the
            // same bytes as the call on the next line.
            if(LogConfig.infoEnabled) Log.d("AES128Encrypt","result:"+cipher.doFinal(src)+", \n-- return:"+ Base64.encodeToString(cipher.doFinal(src), android.util.Base64.DEFAULT) );

            // Padding rounds up to whole 16-byte blocks: a 5-byte input becomes 16 bytes, or 24
            // Base64 characters; DEFAULT flags wrap long output and add a trailing newline.
            output = Base64.encodeToString(cipher.doFinal(src), android.util.Base64.DEFAULT);
        }

        long afterTime = System.nanoTime();

        if (LogConfig.infoEnabled) {
            android.util.Log.d("[apexCloud v1.39]", "AES_Encode: str=" + str );
            android.util.Log.d("[apexCloud v1.39]", "AES_Encode: strLength=" + strLength + " -> consumed=" + ((afterTime - beforeTime) / 1000000.0) + " ms");
        }

        return output;
    }

    public static String decrypt(String secretKey, String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        long beforeTime = System.nanoTime();
        int strLength = 0;

        // Unlike encrypt, this method does not check for null, so a null str throws
        // NullPointerException here.
        strLength = str.length();
        byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

        IvParameterSpec iv = new IvParameterSpec(zeroIv);

        SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        String decodedString = new String(cipher.doFinal(decodedBytes), "UTF-8");

        long afterTime = System.nanoTime();

        if (LogConfig.infoEnabled) {
            android.util.Log.d("[apexCloud v1.39]", "AES_Decode: decodedString=" + decodedString);
            android.util.Log.d("[apexCloud v1.39]", "AES_Decode: strLength=" + strLength + " -> consumed=" + ((afterTime - beforeTime) / 1000000.0) + " ms");
        }

        return decodedString;
    }

}
