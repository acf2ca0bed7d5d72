package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class AbstractPasswordHasher implements PasswordHasher {

    private static final int ONE_MB_BLOCK_SIZE = 1 << 10;
    private static final int ONE_MB_MEMORY = 1 << 10;

    private final Argon2 hasher;

    @Override
    public boolean matches(String password, String hash) {
        return this.hasher.verify(hash, password.toCharArray());
    }

    @Override
    public boolean isValidPassword(String password) {
        return this.hasher.needsRehash(
                password,
                SqlTableNames.iterations.value(),
                SqlTableNames.memory.value() * ONE_MB_BLOCK_SIZE,
                SqlTableNames.parallelism.value());
    }

    @Override
    public String hash(String password) {
        return this.hasher.hash(
                SqlTableNames.iterations.value(),
                SqlTableNames.memory.value() * ONE_MB_MEMORY,
                SqlTableNames.parallelism.value(),
                password.toCharArray());
    }
}
