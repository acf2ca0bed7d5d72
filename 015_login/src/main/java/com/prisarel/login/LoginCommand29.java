package com.prisarel.login;

public class LoginCommand29
extends ModuleBase {
    public LoginCommand29(nLogin login) {
        super(login, LoginConstants3.NAME, AuthMode.FIRST, AuthMode.SECOND);
    }
}
