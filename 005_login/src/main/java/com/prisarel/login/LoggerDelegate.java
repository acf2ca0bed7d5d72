package com.prisarel.login;

public interface LoggerDelegate {
    LogDelegate getDelegate();

    default void setPriority(int priority) {
        getDelegate().setPriority(priority);
    }

    default void setHandler(LogMessage handler) {
        getDelegate().setHandler(handler);
    }
}
