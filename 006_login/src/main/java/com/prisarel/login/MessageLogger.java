package com.prisarel.login;

public interface MessageLogger extends AuthBase {

    void info(String message);

    void error(String message, Throwable throwable);

    void warn(String message);

    void debug(String message);

    void severe(String message, Throwable throwable);

}
