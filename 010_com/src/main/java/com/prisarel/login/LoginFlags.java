package com.prisarel.login;

public class LoginFlags {
    /**
     * Non-final and package-private, so any class in this package may change it.
     */
    boolean authenticated;
}
