package com.prisarel.login;

public interface LoginSession4 extends ValueProvider3 {

    String getName();

    boolean isRegistered();

    void logout();

    boolean isAuthenticated();
}
