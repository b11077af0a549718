package com.elritia.cloud.beijing.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the real-name certification fields (CertificationActivity sends name and ID
 * number encrypted with the server's public key; only the server can read them).
 */
public class RSAUtils {

    private static final String TAG = "RSAUtils";
    private static final String KEY_ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of every block.
     */
    private static final int PADDING_SIZE = 11;

    /**
     * The server's RSA public key: Base64 of its X.509 (SubjectPublicKeyInfo) encoding, i.e. the
     * body of a "-----BEGIN PUBLIC KEY-----" block. This one is the stand-in backend's key (its
     * private half is in stubs/server/data/login.json); a deployment replaces it with its own.
     */
    public static String public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5veaMyNVwVxL2ocq0buD9PnGuTb2QFRlXe+TdEnpL08AaJ40B8vCXKSsyup4KGmZYFBAlMKLRQ/XPjd3ZsKPwebI0q/i0180gBKLyeAT4uXE2VUJh1m9uKTb6KHYouIRc1haQwI7CEwpv5xyQrgJQVNsBBAarUSt2Imm6HbjVDQIDAQAB";

    /**
     * Parses a Base64 X.509 public key (PEM armour and line breaks are allowed). Returns null when
     * the text is empty or not a valid RSA public key.
     */
    public static PublicKey keyStrToPublicKey(String publicKeyStr) {
        if (TextUtils.isEmpty(publicKeyStr)) {
            Log.e(TAG, "no RSA public key configured");
            return null;
        }
        try {
            String body = publicKeyStr
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            byte[] keyBytes = Base64.decode(body, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            Log.e(TAG, "invalid RSA public key", e);
            return null;
        }
    }

    /**
     * Encrypts data with the public key (RSA/ECB/PKCS1Padding) and returns the cipher text as
     * Base64 without line breaks. Data longer than one block (key size - 11 bytes) is encrypted
     * block by block and the cipher blocks are joined. Returns null when there is no key or the
     * encryption fails.
     */
    public static String encryptDataByPublicKey(byte[] data, PublicKey publicKey) {
        if (data == null || publicKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int blockSize = maxBlockSize(publicKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length || offset == 0; offset += blockSize) {
                int length = Math.min(blockSize, data.length - offset);
                out.write(cipher.doFinal(data, offset, length));
                if (data.length == 0) {
                    break;
                }
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "RSA encryption failed", e);
            return null;
        }
    }

    private static int maxBlockSize(PublicKey publicKey) {
        if (publicKey instanceof RSAPublicKey) {
            int keyBytes = (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
            return keyBytes - PADDING_SIZE;
        }
        return 117;
    }
}
