/*
 * Decodes a Base64 string after skipping a fixed-length prefix, returning null for null input or
 * any decoding failure.
 */
package com.prisarel.login;

import java.util.Base64;

public final class Base64Utils3 {

    public static String decodeBase64(String value) {
        if (value != null) {
            try {
                return new String(Base64.getDecoder().decode(value.substring(Base64Helper.prefixLength).getBytes()));
            } catch (Exception ignored) { }
        }
        return null;
    }
}
