/*
 * Parses a Base64 X.509 RSA public key and encrypts data of any length with RSA/ECB/PKCS1Padding
 * by splitting it into cipher-sized blocks. The output is the encrypted blocks laid end to end in
 * one array.
 */
package com.ak.base.digest;

import android.util.Base64;

import com.ak.base.log.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * rsa util
 */
public final class RsaUtil {

    /**
     * 从 Base64 编码的 X.509 数据生成 RSA 公钥
     *
     * @param base64EncodedKey Base64 编码的公钥
     * @return 公钥，失败时返回 null
     */
    public static RSAPublicKey publicKeyFromBase64(String base64EncodedKey) {
        // Decoding runs outside the try, so malformed Base64 throws to the caller; key-parsing
        // errors are logged and give null.
        byte[] decode = Base64.decode(base64EncodedKey, Base64.DEFAULT);
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
        return null;
    }

    /**
     * RSA public encryption algorithm
     *
     * @param publicKey RSAPublicKey
     * @param content   content
     * @return encrypt
     * @throws InvalidKeyException         InvalidKeyException
     * @throws NoSuchAlgorithmException    NoSuchAlgorithmException
     * @throws BadPaddingException         BadPaddingException
     * @throws IllegalBlockSizeException   IllegalBlockSizeException
     * @throws NoSuchPaddingException      NoSuchPaddingException
     * @throws ShortBufferException        ShortBufferException
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] content)
            throws InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,
            IllegalBlockSizeException,NoSuchPaddingException,ShortBufferException {
        Objects.requireNonNull(publicKey, "encrypt PublicKey is null!");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int blockSize = cipher.getBlockSize();
        int outputSize = cipher.getOutputSize(content.length);
        // Non-zero when the last block is partial and needs its own slot.
        int leavedSize = content.length % blockSize;

        // One outputSize slot per block, rounded up. Example: blockSize 100, outputSize 128 and
        // 250 bytes of content give 3 blocks and a 384-byte result. Empty content gives an empty
        // array.
        byte[] result = new byte[(leavedSize != 0 ? content.length / blockSize + 1 : content.length / blockSize) * outputSize];

        int i = 0;
        // Block i reads from i*blockSize and writes at i*outputSize, and each doFinal encrypts one
        // block on its own. In the example above, the third call takes the last 50 bytes.
        while (content.length - i * blockSize > 0) {
            if (content.length - i * blockSize > blockSize) {
                cipher.doFinal(content, i * blockSize, blockSize, result, i * outputSize);
            } else {
                cipher.doFinal(content, i * blockSize, content.length - i * blockSize, result, i * outputSize);
            }

            i++;
        }
        return result;
    }
}
