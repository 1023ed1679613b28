/*
 * Pattern-based cleanup of strings for use as names, plus a URL decoder that repeats until stable;
 * both patterns are compiled once in the static initializer and shared by every call.
 */
package com.ak.base.utils;

import android.text.TextUtils;

import com.ak.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public final class StringUtils {
    private static final Pattern whitespacePattern;
    private static final Pattern illegalCharPattern;

    static {
        whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
        illegalCharPattern = Pattern.compile("[\\s\\\\/:*?\"<>|]");
    }

    public static String replaceIllegalChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Each whitespace character, backslash, slash, colon, star, question mark, double quote,
        // angle bracket or pipe becomes one underscore, e.g. a/b:c gives a_b_c.
        return illegalCharPattern.matcher(s).replaceAll("_");
    }

    public static String removeWhitespace(String str) {
        return str != null ? whitespacePattern.matcher(str).replaceAll("") : "";
    }

    /**
     * Strips all whitespace, then keeps the result only if it fits in 32 UTF-8 bytes; longer input
     * gives an empty string, not a truncated one.
     */
    public static String getSafeName(String str) {
        String temp = removeWhitespace(str);
        if (temp.isEmpty()) {
            return "";
        }
        try {
            if (temp.getBytes("UTF-8").length <= 32) {
                return temp;
            }
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    /**
     * Decodes repeatedly until a pass leaves the string unchanged, e.g. %2541 becomes %41, then A,
     * then stops; if a pass throws, the last successful result is returned.
     */
    public static String urlDecodeFully(String value) {
        String decoded = value;
        try {
            decoded = URLDecoder.decode(value, "UTF-8");
            String decodedAgain = URLDecoder.decode(decoded, "UTF-8");
            return decoded.equals(decodedAgain) ? decoded : urlDecodeFully(decodedAgain);
        } catch (Throwable th) {
            Logger.devDebug("urlDecode failed " + th.getMessage());
            return decoded;
        }
    }
}
