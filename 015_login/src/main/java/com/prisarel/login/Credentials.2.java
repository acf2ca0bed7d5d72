package com.prisarel.login;

/**
 * Both fields start as null.
 */
public class Credentials {
    private String key;
    private String value;
}
