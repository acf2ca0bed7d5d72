/*
 * Hashes and checks passwords with Argon2, reading iterations, memory and parallelism from the
 * plugin settings on every call, so changed settings apply to the next hash.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PROTECTED)
abstract class Argon2PasswordHasher2 implements PasswordValidator {

    private final Argon2 argon2;

    @Override
    public String hash(String password) {
        // The memory setting is multiplied by 1024 before use, e.g. a setting of 64 passes 65536.
        return argon2.hash(PluginSettings.argon2Iterations.asInt(),
                PluginSettings.argon2Memory.asInt() * memoryCost,
                PluginSettings.argon2Parallelism.asInt(),
                password.toCharArray());
    }

    @Override
    public boolean isValid(String hash) {
        // Returns the library's rehash check of a stored hash against the current settings, with
        // memory scaled by 1024 as in hash.
        return argon2.needsRehash(hash,
                PluginSettings.argon2Iterations.asInt(),
                PluginSettings.argon2Memory.asInt() * iterationCost,
                PluginSettings.argon2Parallelism.asInt());
    }

    @Override
    public boolean matches(String password, String hash) {
        return argon2.verify(hash, password.toCharArray());
    }

    // both evaluate to 1024
    private static int memoryCost = 0x1000 >>> 162 | 0x1000 << ~162 + 1;
    private static int iterationCost = 0x40 >>> 92 | 0x40 << ~92 + 1;
}
