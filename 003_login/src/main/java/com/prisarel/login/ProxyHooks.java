package com.prisarel.login;

/**
 * Declares no members; implementing it adds a type and no behavior.
 */
public interface ProxyHooks {}
