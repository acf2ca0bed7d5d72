package com.prisarel.login;

public interface LoginPluginApi extends Wrapper {

    void info(String message);

    void warn(String message);

    void error(String message, Throwable throwable);

    void debug(String message);

    void fatal(String message, Throwable throwable);
}
