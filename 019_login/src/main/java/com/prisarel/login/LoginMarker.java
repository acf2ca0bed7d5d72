package com.prisarel.login;

/**
 * Declares no members of its own beyond those of LoginStepHandler.
 */
public interface LoginMarker
        extends LoginStepHandler {
}
