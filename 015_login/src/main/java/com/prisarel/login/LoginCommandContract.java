package com.prisarel.login;

public interface LoginCommandContract {

    void enable();

    void disable();
}
