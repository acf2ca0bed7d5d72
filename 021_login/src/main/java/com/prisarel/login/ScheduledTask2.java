package com.prisarel.login;

public interface ScheduledTask2 extends ValueProvider3 {
    boolean isActive();
    void reset();
    String getText();
}
