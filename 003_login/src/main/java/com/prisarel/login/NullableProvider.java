package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Supplies a FlagHolder that may be null, so callers must check.
 */
public interface NullableProvider {
   @Nullable
   FlagHolder getFlagHolder();
}
