/*
 * Wrapper contract that adds an activity check, a reset and text access.
 */
package com.prisarel.login;

public interface ScheduledTask2 extends Wrapper {
    boolean isActive();
    void reset();
    String getText();
}
