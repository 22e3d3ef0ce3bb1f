/*
 * Builds random strings from a fixed set of 62 ASCII letters and digits, each drawn with one
 * shared SecureRandom.
 */
package com.zenlenix.util;

import java.security.SecureRandom;

public class NonceUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A fresh random string of letters and digits.
     */
    public static String generate(int length) {
        // A negative length makes this constructor throw, and zero gives an empty string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
