/*
 * A callback that judges a message, whose sender may be null, together with its format arguments.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageFilter {

    boolean filter(@Nullable String sender, String message, Object... args);

}
