package com.prisarel.login;

/**
 * How the update notice's hint is shown, as the maker's record gives it (UpdateSource.getDisplayMode).
 * No part of the first commit declares it; written from its caller, 004's UpdateNoticeHandler (a
 * login check), which picks the hint ALTERNATE_HINT or DEFAULT_HINT by it.
 */
public enum DisplayMode {
    DEFAULT,
    ALTERNATE
}
