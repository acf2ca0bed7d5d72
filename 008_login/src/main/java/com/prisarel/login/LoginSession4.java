package com.prisarel.login;

public interface LoginSession4 extends ObjectWrapper {

    String getName();

    boolean isRegistered();

    void logout();

    boolean isAuthenticated();
}
