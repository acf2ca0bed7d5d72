package com.prisarel.login;

public final class LoginHolder {

    private final SessionService handler;
    private final String name;

    public SessionService getHandler() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public LoginHolder(SessionService handler, String name) {
        this.handler = handler;
        this.name = name;
    }

}
