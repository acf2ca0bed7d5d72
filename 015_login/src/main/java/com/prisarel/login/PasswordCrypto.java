/*
 * Hashes and verifies passwords through a shared static Argon2 instance. A subclass static
 * initializer, such as the one in Argon2Init, must assign argon2 before hash or verify is called.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordCrypto {


    protected static Argon2 argon2;

    private static int iterations;
    private static int[] constants;
    private static int hashLength;
    private static int memoryFactor;
    private static int parallelism;
    private static int saltLength;

    private static void initConstants() {
        constants = new int[2];
        constants[0] = (~0x2192&0x202192);
        constants[1] = (-(~0x148a&0x5ddf)&(~0x1620&0x40005f74));
    }

    public static boolean verify(final String password, final String hash) {
        // The stored hash comes first, then the candidate password as chars; a null password
        // throws NullPointerException.
        return argon2.verify(hash, password.toCharArray());
    }

    /**
     * Iterations come from configuration, memory is the configured value multiplied by
     * memoryFactor, and parallelism comes from the static field.
     */
    public static String hash(final String password) {
        return argon2.hash(
                ConfigHolder2.ARGON2_ITERATIONS.asInt(),
                ConfigHolder2.ARGON2_MEMORY.asInt() * memoryFactor,
                parallelism,
                password.toCharArray()
        );
    }
}
