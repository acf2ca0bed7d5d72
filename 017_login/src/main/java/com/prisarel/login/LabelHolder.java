package com.prisarel.login;

/**
 * Keeps a single private label string and exposes no accessor or behaviour of its own.
 */
public class LabelHolder {

    private String label;

}
