package com.prisarel.login;

public interface WorkerFactory extends Callback2 {
    void start();
    SecureMessenger getMessenger();
    SessionChecker getUuidFilter();
    void stop();

}
