/*
 * Wraps an injected Argon2 instance as a PasswordEncoder. hashPassword and verifyPassword read
 * iterations, memory and parallelism from Config on every call and multiply the memory setting by
 * a static factor, while matches checks a password against a stored encoding.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class Argon2Hasher implements PasswordEncoder {

    /**
     * Supplied by the subclass through the protected constructor and shared by all three methods.
     */
    private final Argon2 argon2;
    private static int memoryFactor;
    private static int memoryCost;

    @Override
    public boolean verifyPassword(String encoded) {
        return this.argon2.needsRehash(encoded, Config.ARGON2_ITERATIONS.asInt(), Config.ARGON2_MEMORY.asInt() * memoryFactor, Config.ARGON2_PARALLELISM.asInt());
    }

    @Override
    public String hashPassword(String password) {
        return this.argon2.hash(Config.ARGON2_ITERATIONS.asInt(), Config.ARGON2_MEMORY.asInt() * memoryCost, Config.ARGON2_PARALLELISM.asInt(), password.toCharArray());
    }

    @Override
    public boolean matches(String password, String encoded) {
        return this.argon2.verify(encoded, password.toCharArray());
    }

    static {
        // Both multipliers are fixed once at class load, before any instance can call the methods.
        memoryFactor = Integer.reverse(2097152);
        memoryCost = 134217728 >>> 81 | 134217728 << -81;
    }
}
