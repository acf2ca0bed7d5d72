package com.prisarel.login;

/** What kind of sender a {@link Nameable} is: SPECIAL when it is also a {@link LoginMarker4}. */
public enum Mode {
    SPECIAL,
    REGULAR
}
