/*
 * Supplies a PostJoinHook that implementations may return as null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface NullableProvider {
    @Nullable PostJoinHook getPostJoinHook();
}
