package com.ak.base.digest;

/**
 * The AES key and CBC IV shared with the ad server: requests are encrypted with them
 * (RequestSigner) and ad answers are decrypted with them (AdRequest.parseResponse).
 * These values are this build's own, and stubs/AdServerStub uses the same.
 */
public final class KeyProvider {

    /** CBC initialisation vector, 16 bytes */
    public static final String IV = "torch-ad-iv-0004";

    /**
     * 16 ASCII characters give 16 key bytes, an AES-128 key. getBytes() yields the same bytes in
     * any ASCII-compatible default charset.
     */
    private static final String KEY = "torch-ad-key-004";

    public static byte[] getKey() {
        return KEY.getBytes();
    }
}
