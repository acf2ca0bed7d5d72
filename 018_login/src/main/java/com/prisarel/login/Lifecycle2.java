package com.prisarel.login;

public interface Lifecycle2 {

    void start3();

    void stop();
}
