/*
 * Hashes and verifies passwords with Argon2 through one shared instance. The hash call takes its
 * iteration count from FeatureFlags, its memory as FeatureFlags.ARGON2_MEMORY times constants[0],
 * and constants[1] as the parallelism argument.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class Argon2Hasher {
    static final Argon2 argon2;
    static int[] constants;

    static final int hashLength;

    static {
        // initConstants must run first, because hashLength reads constants[1] on the next line.
        initConstants();
        hashLength = constants[1];
        argon2 = Argon2Factory.create();
    }

    public static boolean verify(String inputPassword, String hash) {
        return argon2.verify(hash, inputPassword.toCharArray());
    }

    static void initConstants() {
        constants = new int[2];
        constants[0] = ~0x31e0 & 0x35e0;
        constants[1] = StringDecoder7.decodeShift1212Alt("\u04dc", (byte) 114, 70).length();
    }

    public static String hash(String inputPassword) {
        return argon2.hash(FeatureFlags.ARGON2_ITERATIONS.asInt(),
                FeatureFlags.ARGON2_MEMORY.asInt() * constants[0],
                constants[1],
                inputPassword.toCharArray());
    }
}
