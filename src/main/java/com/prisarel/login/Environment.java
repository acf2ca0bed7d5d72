package com.prisarel.login;

/**
 * The description of the environment that LoginBootstrap records in the metadata at the start.
 * No part of the first commit declares the class or holds the description, so it is null.
 */
public final class Environment {

    static String description;

    private Environment() {
    }

    public static String getDescription() {
        return description;
    }
}
