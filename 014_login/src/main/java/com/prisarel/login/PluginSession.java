package com.prisarel.login;

public interface PluginSession extends BaseSession {
    Runnable getTask();
    boolean isReady();
    void reset();
    boolean isFinished();
}
