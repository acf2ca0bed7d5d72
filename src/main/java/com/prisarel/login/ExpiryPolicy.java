package com.prisarel.login;

/** How a {@link TimedValue} is kept: plainly, or as an expiring (session) entry; {@link #id} is what the value stores. */
public enum ExpiryPolicy {
    DEFAULT,
    EXPIRING;

    public final int id = ordinal();
}
