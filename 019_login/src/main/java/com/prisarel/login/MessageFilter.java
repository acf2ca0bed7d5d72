package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageFilter {
    /**
     * name may be null, and ansiCodes may be empty.
     */
    boolean filter(@Nullable String name, String message, Object... ansiCodes);
}
