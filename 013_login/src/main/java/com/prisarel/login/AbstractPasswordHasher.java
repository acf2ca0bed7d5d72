package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

abstract class AbstractPasswordHasher {

    private static final int parallelism;
    private static int memoryMultiplier = (4 >>> 216 | 4 << ~216 + 1) & ~0;
    private static int parallelismDivisor = Integer.reverse(1073741824);
    private static int processorReduction = 67108864 >>> 218 | 67108864 << ~218 + 1;
    private static int minProcessors = Integer.reverse(Integer.MIN_VALUE);

    static {
        // Odd core counts above one leave one core free
        int detectedCores = Runtime.getRuntime().availableProcessors();
        if (detectedCores % parallelismDivisor == 0 || detectedCores <= minProcessors) {
            parallelism = detectedCores;
        } else {
            parallelism = detectedCores - processorReduction;
        }
    }

    private final Argon2 argon2;

    protected AbstractPasswordHasher(Argon2 argon2) {
        this.argon2 = argon2;
    }

    public String hashPassword(String password) {
        return argon2.hash(Settings.ARGON2_ITERATIONS.asInt(), Settings.ARGON2_MEMORY.asInt() * memoryMultiplier, parallelism, password.toCharArray());
    }

    public boolean verifyPassword(String password, String hash) {
        return argon2.verify(hash, password.toCharArray());
    }

}
