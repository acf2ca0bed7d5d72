package com.prisarel.login;

public interface WorkerFactory extends Callback2 {
    void start();
    SecureMessenger getMessenger();
    UuidFilter getUuidFilter();
    void stop();

}
