package com.prisarel.login;

/**
 * Holds the flag that nLoginBungee reads as {@code FieldAccessHelper.$assertionsOff}: the class's
 * assertions-disabled flag, set as the compiler sets its own {@code $assertionsDisabled}, so it is
 * true unless assertions are switched on for this class. No part of the first commit declares it;
 * written from its caller.
 */
public final class FieldAccessHelper {
    public static final boolean $assertionsOff = !FieldAccessHelper.class.desiredAssertionStatus();

    private FieldAccessHelper() {
    }
}
