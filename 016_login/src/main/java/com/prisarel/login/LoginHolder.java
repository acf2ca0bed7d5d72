package com.prisarel.login;

public final class LoginHolder {

    private final LoginHandler handler;
    private final String name;

    public LoginHandler getHandler() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public LoginHolder(LoginHandler handler, String name) {
        this.handler = handler;
        this.name = name;
    }

}
