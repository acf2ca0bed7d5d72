package com.prisarel.login;

public interface AuthSession extends ValueProvider {

    String getLabel();

    void reset();

    boolean isActive();

}
