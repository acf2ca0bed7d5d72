package com.prisarel.login;

import java.util.function.Consumer;

/**
 * Holds a connection's configuration phase while a login runs in it: 004's ConfigureJoinListener
 * queues each user and, when told to, waits until its callback has run. No part of the first commit
 * declares it; written from that caller. In 004's release the login that runs in the configuration
 * phase is the dialog login, made with the packet library, which no registry here serves; in this
 * build a player logs in once in the world, so no user has a login to wait for in the
 * configuration phase: his callback runs at once and the phase goes on.
 */
public final class ConfigurationQueue {

    /** Runs the callback when the user has nothing to wait for; true when it will run later. */
    public boolean enqueue(Object user, Consumer<Object> callback) {
        callback.accept(user);
        return false;
    }
}
