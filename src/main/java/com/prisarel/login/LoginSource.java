package com.prisarel.login;

/**
 * How a login came about, handed on with the logged-in session (AuthGate.applySource). No part of
 * the first commit declares it; written from its 015 callers.
 */
public enum LoginSource {
    DEFAULT
}
