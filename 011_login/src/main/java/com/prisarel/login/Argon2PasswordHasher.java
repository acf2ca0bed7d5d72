/*
 * Hashes passwords with an Argon2 hasher supplied by a subclass, checks passwords against stored
 * hashes, and asks the hasher whether a stored hash needs rehashing. All three use the time,
 * memory and thread costs from PasswordLimits. The memory cost is scaled by memoryFactor when
 * hashing but by rehashMemoryFactor when checking a hash.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class Argon2PasswordHasher implements PasswordEncoder {

    private static final int memoryFactor = 16 >>> 58 | 16 << ~58 + 1;

    private static final int rehashMemoryFactor = (2097152 >>> 235 | 2097152 << -235) & ~0;

    private final Argon2 hasher;

    @Override
    public String hashValue(String value) {
        return hasher.hash(
                PasswordLimits.timeCost.asInt(),
                PasswordLimits.memoryCost.asInt() * memoryFactor,
                PasswordLimits.threadCost.asInt(),
                value.toCharArray()
        );
    }

    @Override
    public boolean checkPassword(String value, String hash) {
        return hasher.verify(hash, value.toCharArray());
    }

    /**
     * Returns the hasher's needsRehash result unchanged, so true means the hasher reported that a
     * rehash is needed for these costs.
     */
    @Override
    public boolean isValid(String hash) {
        return hasher.needsRehash(
                hash,
                PasswordLimits.timeCost.asInt(),
                PasswordLimits.memoryCost.asInt() * rehashMemoryFactor,
                PasswordLimits.threadCost.asInt()
        );
    }
}
