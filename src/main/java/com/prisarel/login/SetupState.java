package com.prisarel.login;

/**
 * The core's set-up dialog: pending from a start at which the plugin's main configuration file was
 * not there yet (the plugin's first start, PlatformCore.enable), until a login check of the dialog
 * completes it (006's SecurityHookBridge, which asks a player to take his client's language for
 * the server's, completes it once it asked or found nothing to ask). No part of the first commit
 * declares it (the check calls it its core's login state); written from that caller.
 */
public final class SetupState {

    private static volatile boolean pending;

    private SetupState() {
    }

    /** Marks the set-up pending at a first start, else done. */
    static void start(boolean firstStart) {
        pending = firstStart;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void complete() {
        pending = false;
    }
}
