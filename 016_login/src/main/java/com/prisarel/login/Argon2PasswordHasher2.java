/*
 * Hashes passwords and checks them against stored tokens through a supplied Argon2 engine, taking
 * iterations and memory from ConfigFlags and using a thread count fixed once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

abstract class Argon2PasswordHasher2 {

    /**
     * Reversing bit 21 lands on bit 10, giving 1024.
     */
    private static int memoryUnit = Integer.reverse(1 << 21);
    /**
     * Reverses to 2, so the check below tests for odd counts.
     */
    private static int modulus = Integer.reverse(1 << 30);
    /**
     * Both this and minProcessors reverse to 1.
     */
    private static int parallelismOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int minProcessors = Integer.reverse(Integer.MIN_VALUE);
    private final Argon2 argon2;

    public boolean verifyPassword(String password, String token) {
        return argon2.verify(token, password.toCharArray());
    }

    private static final int parallelism;
    static {
        // Odd processor counts above one give up one thread.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // These fields are declared earlier, so they are set before this runs; 8 processors stay
        // 8, 7 become 6, 1 stays 1.
        parallelism = availableProcessors % modulus != 0 && availableProcessors > minProcessors
                ? availableProcessors - parallelismOffset : availableProcessors;
    }

    protected Argon2PasswordHasher2(Argon2 argon2) {
        this.argon2 = argon2;
    }

    public String hashPassword(String password) {
        // Memory is ARGON2_MEMORY times 1024, so 64 becomes 65536.
        return argon2.hash(ConfigFlags.ARGON2_ITERATIONS.asInt(), ConfigFlags.ARGON2_MEMORY.asInt() * memoryUnit,
                parallelism, password.toCharArray());
    }
}
