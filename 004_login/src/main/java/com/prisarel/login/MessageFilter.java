package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Tests a message, given its nullable uuid, translation and arguments.
 */
public interface MessageFilter {

    boolean filter(@Nullable String uuid, String translation, Object... args);
}
