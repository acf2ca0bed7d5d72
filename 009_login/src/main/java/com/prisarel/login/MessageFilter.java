/*
 * Declares a single check over a log record: an optional logger name, a level and the message
 * values.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageFilter {
    boolean filter(@Nullable String logger, String level, Object... message);
}
