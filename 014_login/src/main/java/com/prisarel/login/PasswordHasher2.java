/*
 * Hashes and verifies passwords through an Argon2 instance. Iterations and memory are read from
 * config on every hash. Parallelism is computed once, at class load, from the processor count.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

abstract class PasswordHasher2 {

    private final Argon2 argon2;

    protected PasswordHasher2(Argon2 argon2) {
        this.argon2 = argon2;
    }

    private static final int memoryScale = Integer.reverse(2097152);

    private static final int coreGroupSize = (524288 >>> 50 | 524288 << ~50 + 1) & ~0;

    private static final int minParallelism = Integer.reverse(Integer.MIN_VALUE);

    private static final int parallelismStep = 1;

    /**
     * Fixed when the class loads, so later changes in available processors do not affect hashing.
     */
    private static final int parallelism;

    static {
        // Uses every core, minus one when the count is odd and above one.
        int coreCount = Runtime.getRuntime().availableProcessors();
        if (coreCount % coreGroupSize != 0 && coreCount > minParallelism) {
            coreCount -= parallelismStep;
        }
        parallelism = coreCount;
    }

    public String hashPassword(String password) {
        int iterations = ConfigValue.ARGON2_ITERATIONS.asInt();
        // The product is an int and wraps silently if the configured memory times memoryScale
        // exceeds Integer.MAX_VALUE.
        int memory = ConfigValue.ARGON2_MEMORY.asInt() * memoryScale;
        return argon2.hash(iterations, memory, parallelism, password.toCharArray());
    }

    public boolean verifyPassword(String password, String hash) {
        // No config values are read here, so changing the iteration or memory settings affects
        // only new hashes.
        return argon2.verify(hash, password.toCharArray());
    }
}
