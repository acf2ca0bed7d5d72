/*
 * Hashes and checks passwords with Argon2, using one Argon2 instance that Argon2Factory builds in
 * the static block. hashPassword reads the iteration and memory settings from FeatureFlags on
 * every call, so a changed setting only affects new hashes. verifyPassword takes the parameters
 * from the stored hash string.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher21 {

    private static Argon2 argon2;
    private static int[] hashCodes;
    private static int parallelism;

    static {
        Argon2Hasher.initConstants();
        Argon2Hasher.hashLength = Argon2Hasher.constants[1];
        Argon2Hasher.argon2 = Argon2Factory.create();
    }

    public static boolean verifyPassword(String password, String hash) {
        return Argon2Hasher.argon2.verify(hash, password.toCharArray());
    }

    public static String hashPassword(String password) {
        // The arguments are iterations, memory and parallelism, in that order. Memory is the
        // ARGON2_MEMORY flag times constants[0]: a flag of 64 gives 64 * 1024 = 65536.
        return Argon2Hasher.argon2.hash(FeatureFlags.ARGON2_ITERATIONS.asInt(), FeatureFlags.ARGON2_MEMORY.asInt() * Argon2Hasher.constants[0], Argon2Hasher.constants[1], password.toCharArray());
    }

    private static void initHashParams() {
        Argon2Hasher.constants = new int[2];
        // Clearing the bits of 0x31e0 from 0x35e0 leaves 0x0400, which is 1024.
        Argon2Hasher.constants[0] = ~0x31e0 & 0x35e0;
        Argon2Hasher.constants[1] = LookupStringDecoder.shiftBack1212Alt("\u04dc", (byte) 94, 71).length();
    }

}
