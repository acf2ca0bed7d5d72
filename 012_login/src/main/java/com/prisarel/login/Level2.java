/*
 * Declares one boolean check over an optional prefix, a payload and extra parameters.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface Level2 {
    boolean filter(@Nullable String prefix, String payload, Object... params);
}
