package com.prisarel.login;

public interface LoginSession2 extends AccountStore2 {

    void open();

    String getUsername();

    boolean isLogged();

}
