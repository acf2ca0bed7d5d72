package com.prisarel.login;

/** A password check: whether the given password matches the stored value. */
public interface AuthDefaults {

    boolean matches(String password, String stored);
}
