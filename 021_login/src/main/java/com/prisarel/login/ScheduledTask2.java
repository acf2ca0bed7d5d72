package com.prisarel.login;

public interface ScheduledTask2 extends ValueSupplier3 {
    boolean isActive();
    void reset();
    String getText();
}
