package com.prisarel.login;

public interface AuthStateView extends ConnectionListener {

    public boolean isRegistered();

    public boolean isAuthenticated();
}
