package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordHasher {
    private static int processorStep;
    private static int threadDivisor;
    protected static Argon2 argon2;
    private static int threads;
    private static int[] seeds;
    private static int memoryFactor;
    private static int minProcessors;

    public static String hashPassword(String password) {
        // Memory passed is the ARGON2_MEMORY setting times 1024; for example, 64 becomes 65536.
        return argon2.hash(SettingKey.ARGON2_ITERATIONS.getInt(), SettingKey.ARGON2_MEMORY.getInt() * PasswordHasher.memoryFactor, PasswordHasher.threads, password.toCharArray());
    }

    // Stored bit-reversed; the static block reverses them back into the memory factor and thread divisor.
    private static void initSeeds() {
        PasswordHasher.seeds = new int[2];
        PasswordHasher.seeds[0] = Integer.reverse(1024);
        PasswordHasher.seeds[1] = Integer.reverse(2);
    }

    public static boolean verifyPassword(String password, String known) {
        // The stored hash goes first to argon2.verify, the candidate password second.
        return argon2.verify(known, password.toCharArray());
    }

    static {
        PasswordHasher.initSeeds();

        // Yields 1024 and 2; minProcessors and processorStep below are both 1.
        PasswordHasher.memoryFactor = Integer.reverse(PasswordHasher.seeds[0]);

        PasswordHasher.threadDivisor = Integer.reverse(PasswordHasher.seeds[1]);

        PasswordHasher.minProcessors = Integer.reverse(Integer.MIN_VALUE);

        PasswordHasher.processorStep = Integer.reverse(Integer.MIN_VALUE);

        int processors = Runtime.getRuntime().availableProcessors();

        // Odd counts above 1 drop by one: 7 gives 6, while 8 stays 8 and 1 stays 1.
        PasswordHasher.threads = processors % PasswordHasher.threadDivisor != 0 && processors > PasswordHasher.minProcessors ? processors - PasswordHasher.processorStep : processors;
    }
}
