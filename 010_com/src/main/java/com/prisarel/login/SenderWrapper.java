package com.prisarel.login;

public interface SenderWrapper {

    Object original();

    String getName();

    /**
     * By default this returns the argument unchanged. Implementers override it when they need a
     * conversion.
     */
    default Object unwrap(Object object) {
        return object;
    }
}
