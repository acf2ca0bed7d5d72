/*
 * Declares a player source that can be started, named, and polled for readiness.
 */
package com.prisarel.login;

public interface LoaderFuture extends PlayerSource {

    void start();

    String getName();

    boolean isReady();

}
