package com.prisarel.login;

public interface ScheduledTask2 extends ValueSupplier {
    boolean isActive();
    void reset();
    String getText();
}
