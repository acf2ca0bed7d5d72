package com.prisarel.login;

public interface AuthController extends AuthBase {

    boolean isRunning();

    void reset();

    boolean isConnected();

    Runnable createTask();

}
