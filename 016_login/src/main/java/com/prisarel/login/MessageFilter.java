/*
 * Declares one boolean check on a message, taking an optional type and any number of extra keys.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageFilter {

  boolean filter(@Nullable String type, String message, Object... filterKeys);
}
