package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

abstract class PasswordHasher2 {

    private final Argon2 argon2;

    private static final int threadCount;
    private static int memoryCostBase = (4 >>> 248 | 4 << ~248 + 1) & ~0;
    private static int threadLimit = Integer.reverse(0x40000000);
    private static int iterationCount;
    private static int parallelismBase;

    static {
        iterationCount = 16777216 >>> 88 | 16777216 << ~88 + 1;
        parallelismBase = Integer.reverse(-2147483648);
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // An odd processor count above one is lowered by one.
        threadCount = (availableProcessors) % (threadLimit) != (0) && availableProcessors > (iterationCount) ? (availableProcessors - parallelismBase)
                : (availableProcessors);
    }

    public String hashPassword(String password) {
        return this.argon2.hash(LengthLimits.argonIterations.intValue(), LengthLimits.argonMemory.intValue() * memoryCostBase, threadCount, password.toCharArray());
    }

    public boolean verifyPassword(String password, String encodedHash) {
        return this.argon2.verify(encodedHash, password.toCharArray());
    }

    protected PasswordHasher2(Argon2 argon2) {
        this.argon2 = argon2;
    }
}
