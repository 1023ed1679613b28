/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and renders them as lowercase hex,
 * two characters per byte.
 */
package com.ak.base.digest;

import android.text.TextUtils;

import com.ak.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5Util
 */
public final class Md5Util {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * md5 摘要
     *
     * @param string 待计算的字符串
     * @return 十六进制摘要，失败或输入为空时返回空字符串
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes("UTF-8"));
            return toHex(bytes);
        } catch (Exception e) {
            Logger.devErrorTrace(e);
        }
        return "";
    }

    /**
     * 转成16进制字符串
     */
    private static String toHex(byte[] bytes) {
        // Each byte yields two characters, so the builder is sized to twice the byte count.
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            // The high nibble comes first. A byte of -1 gives (0xff & 0xf0) >>> 4 = 15 and then
            // 0x0f, so "ff". Masking before the shift keeps the sign bits from the int promotion
            // out of the index.
            sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 计算文件的 md5 摘要
     */
    public static String fileMd5(File file) throws IOException, NoSuchAlgorithmException {
        FileInputStream in = new FileInputStream(file);
        MessageDigest digest = MessageDigest.getInstance("MD5");
        DigestInputStream dis = new DigestInputStream(in, digest);
        byte[] buffer = new byte[256 * 1024];

        try {
            // Reading through the DigestInputStream feeds every byte into the digest. The loop
            // body is empty because reading is all that is needed, and the loop ends when read
            // returns -1 at end of file.
            while (dis.read(buffer) > 0) {
            }
            digest = dis.getMessageDigest();
        } finally {
            dis.close();
            in.close();
        }
        // Format it to hexadecimal characters
        return toHex(digest.digest());
    }
}
