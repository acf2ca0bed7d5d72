/*
 * Hashes and checks passwords with Argon2, using static state held in Argon2Hasher. The static
 * block loads that class's constants and creates the Argon2 instance, and both public methods use
 * the instance, taking iterations and memory from FeatureFlags.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher15 {

    private static Argon2 argon2;
    private static int hashLength;
    private static int[] constants;

    static {
        Argon2Hasher.initConstants();
        Argon2Hasher.hashLength = Argon2Hasher.constants[1];

        Argon2Hasher.argon2 = Argon2Factory.create();
    }

    public static boolean checkPassword(String password, String hash) {
        // The encoded hash carries its own salt and parameters, so changing FeatureFlags does not
        // break checks of older hashes.
        return Argon2Hasher.argon2.verify(hash, password.toCharArray());
    }

    private static void initHashParams() {
        Argon2Hasher.constants = new int[2];
        // Evaluates to 1024, the only bit of 0x35e0 not also set in 0x31e0; a memory flag of 64
        // would then pass 65536.
        Argon2Hasher.constants[0] = ~0x31e0 & 0x35e0;
        Argon2Hasher.constants[1] = StringDecoder14.decodeOffset1212Alt("\u04dc", (byte) 71, 70).length();
    }

    public static String hashPassword(String password) {
        // the configured memory is multiplied by constants[0] to get the value Argon2 expects
        return Argon2Hasher.argon2.hash(
                FeatureFlags.ARGON2_ITERATIONS.asInt(),
                FeatureFlags.ARGON2_MEMORY.asInt() * Argon2Hasher.constants[0],
                Argon2Hasher.constants[1],
                password.toCharArray()
        );
    }
}
