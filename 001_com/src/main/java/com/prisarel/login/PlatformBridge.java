package com.prisarel.login;

/**
 * Adds login status, messaging and start/stop hooks to scheduling.
 */
public interface PlatformBridge extends SchedulerBase {

    LoginStatusSource getLoginStatusSource();
    AuthMessenger getAuthMessenger();

    void start();
    void stop();

}
