package com.prisarel.login;

public interface LoginSession extends ValueProvider {

    boolean isEnabled();

    void reload();

    String getName();
}
