/*
 * Hashes a password with Argon2. The iteration count comes from ARGON2_ITERATIONS, memory is
 * ARGON2_MEMORY multiplied by hashMultiplier, and the thread count is a static field. argon2 is
 * assigned outside this class and must be set before hashPassword runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordHasher14 {

    private static int hashSpare;
    private static int threads;
    private static int[] saltParams;
    protected static Argon2 argon2;
    private static int hashMultiplier;
    private static int hashSpare2;
    private static int hashSpare3;

    public static String hashPassword(String password) {
        return argon2.hash(Setting.ARGON2_ITERATIONS.asInt(),
                Setting.ARGON2_MEMORY.asInt() * hashMultiplier,
                threads, password.toCharArray());
    }

    private static void initSaltParams() {
        saltParams = new int[2];
        saltParams[0] = ~0x2192 & 0x202192;
        saltParams[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }
}
