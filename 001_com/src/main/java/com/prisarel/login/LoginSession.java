package com.prisarel.login;

public interface LoginSession extends Wrapper {

    boolean isEnabled();

    void reload();

    String getName();
}
