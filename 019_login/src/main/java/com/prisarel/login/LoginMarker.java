package com.prisarel.login;

/**
 * Declares no members of its own beyond those of LoginHandler.
 */
public interface LoginMarker
        extends LoginHandler {
}
