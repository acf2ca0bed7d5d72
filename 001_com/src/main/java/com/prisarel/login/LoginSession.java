package com.prisarel.login;

public interface LoginSession extends ValueProvider3 {

    boolean isEnabled();

    void reload();

    String getName();
}
