package com.ak.torch.base.util;

import com.ak.base.digest.KeyProvider;
import com.ak.base.digest.Md5Util;
import com.ak.base.http.HttpRequest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an ad request for the ad server: the md5 of the plain body goes in the "Sign" header and
 * the body is encrypted with the shared key (AES/CBC/PKCS5Padding, KeyProvider's IV).
 */
public final class RequestSigner {

    public static HttpRequest sign(HttpRequest request, byte[] key) throws Exception {
        // The plain body is read before it is replaced with ciphertext.
        byte[] body = request.getBody();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be a valid AES length and the IV 16 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(KeyProvider.IV.getBytes()));
        // Sign covers the plain body, so it must be computed before encryption.
        return request.addHeader("Sign", Md5Util.md5(new String(body, "UTF-8")))
                .setContentType("application/octet-stream")
                .setBody(cipher.doFinal(body));
    }
}
