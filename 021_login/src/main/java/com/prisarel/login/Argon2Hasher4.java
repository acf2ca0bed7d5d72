/*
 * Wraps an Argon2 instance supplied by a subclass, hashing passwords with cost settings from
 * Argon2Params and checking a password against a stored hash.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class Argon2Hasher4 {

    // evaluates to 1024
    private static int memoryMultiplier = Integer.reverse(2097152);
    private final Argon2 argon2;

    public boolean verifyPassword(String password, String hash) {
        return argon2.verify(hash, password.toCharArray());
    }

    public String hashPassword(String password) {
        // Memory cost is scaled by memoryMultiplier before the call, so a MEMORY_COST of 64 gives
        // 65536.
        return argon2.hash(
                Argon2Params.TIME_COST.asInt(),
                Argon2Params.MEMORY_COST.asInt() * memoryMultiplier,
                Argon2Params.PARALLELISM.asInt(),
                password.toCharArray());
    }
}
