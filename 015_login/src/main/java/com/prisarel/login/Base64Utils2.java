/*
 * Strips a fixed-length prefix from a string and Base64-decodes the remainder. The static block
 * computes that prefix length before decodeBase64 can run.
 */
package com.prisarel.login;

import java.util.Base64;

public final class Base64Utils2 {

    private static int[] keys;

    static {
        Base64Helper.initKeys();
        Base64Helper.prefixLength = Base64Helper.baseKeys[0] >>> Base64Helper.baseKeys[1] | Base64Helper.baseKeys[0] << (Base64Helper.baseKeys[1] ^ Base64Helper.baseKeys[2]) + Base64Helper.baseKeys[3];
    }
    public static String decodeBase64(String property) {
        if (property != null) {
            try {
                // Input shorter than the prefix makes substring throw, which is caught like a bad
                // Base64 payload and yields null; both conversions use the platform default
                // charset.
                return new String(Base64.getDecoder().decode(property.substring(Base64Helper.prefixLength).getBytes()));
            } catch (Exception ignored) {}
        }
        return null;
    }
}
