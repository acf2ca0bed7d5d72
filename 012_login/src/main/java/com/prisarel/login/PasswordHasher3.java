/*
 * Hashes and checks passwords with the given Argon2 instance, reading iterations, memory and
 * parallelism from ServerConfig on every hash call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED) abstract class PasswordHasher3 {

    /**
     * 2^29 >>> 19 is 1024, and 2^29 << 13 overflows to 0, so memoryCost is 1024.
     */
    private static int memoryCost = (536870912 >>> 19 | 536870912 << -19) & ~0;
    private final Argon2 argon;

    public String hash(String password) {
        // A configured memory of 64 is sent as 64 * 1024 = 65536.
        return argon.hash(ServerConfig.ARGON2_ITERATIONS.getInt(), ServerConfig.ARGON2_MEMORY.getInt() * memoryCost, ServerConfig.ARGON2_PARALLELISM.getInt(), password.toCharArray());
    }

    public boolean verify(String password, String hash) {
        return argon.verify(hash, password.toCharArray());
    }
}
