package com.prisarel.login;

/**
 * The plugin's build number, which LoginBootstrap records in the metadata at the start
 * (LoginBootstrap calls it BuildInfo; 001's BuildInfo in the build is another class). No part of
 * the first commit holds the number, so it reads 0.
 */
public final class BuildNumber {

    static int version;

    private BuildNumber() {
    }

    public static int getVersion() {
        return version;
    }
}
