/*
 * Single-method check over a message, a key that may be null, and extra arguments.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageFilter3 {
    boolean filter(@Nullable String encryptionKey, String originalMessage, Object... args);
}
