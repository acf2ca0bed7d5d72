package com.prisarel.login;

/**
 * Exposes one text label through getLabel for any type that implements it.
 */
public interface Labeled {
    String getLabel();
}
