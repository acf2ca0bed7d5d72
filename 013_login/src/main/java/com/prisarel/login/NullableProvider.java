package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Exposes an NpcDetector that implementations may leave absent, so every caller has to handle a
 * null result.
 */
public interface NullableProvider {

    @Nullable NpcDetector getNpcDetector();
}
