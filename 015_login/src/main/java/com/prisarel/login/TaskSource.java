/*
 * Extends ValueProvider3 with enabled and active flags, a task and a priority.
 */
package com.prisarel.login;

public interface TaskSource extends ValueProvider3 {
    boolean isEnabled();
    boolean isActive();
    Runnable getTask();
    int getPriority();
}
