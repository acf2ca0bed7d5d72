package com.prisarel.login;

import java.security.SecureRandom;

/**
 * Draws random codes (DiscordPrimaryListener's backup code). No part of the first commit declares
 * it; written from that one caller. (001's CryptoStringUtil.randomString does the same but needs a
 * holder class no part declares.)
 */
public final class KeyMixer {
    static final SecureRandom random = new SecureRandom();

    private KeyMixer() {
    }

    public static String generate(String chars, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
