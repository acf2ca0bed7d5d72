package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;

import java.util.function.Consumer;

/**
 * Holds a connection's configuration phase while a login runs in it: 004's ConfigureJoinListener
 * queues each user and, when told to, waits until its callback has run. No part of the first commit
 * declares it; written from that caller. The login that runs in the configuration phase is the
 * dialog login (003's LoginDialogHandler, which the Bukkit start makes and hands over with
 * {@link #setDialogs}): the user is shown the login or register dialog, and his callback runs when
 * the dialog's answer has been taken (003's LoginPacketListener resumes the dialog's state). A user
 * the dialog does not take (dialog login off, an old client, a premium player who may skip it …)
 * waits for nothing; one whose connection closes first (the dialog's timeout ends it) waits no more.
 */
public final class ConfigurationQueue {
    private volatile LoginDialogHandler dialogs;

    /** The dialog login that holds the users (set by the Bukkit start). */
    public void setDialogs(LoginDialogHandler dialogs) {
        this.dialogs = dialogs;
    }

    /** Shows the user the dialog; true when it does, and the callback runs once the dialog is answered. */
    public boolean enqueue(Object user, Consumer<Object> callback) {
        LoginDialogHandler handler = dialogs;
        if (handler == null || !handler.openDialog((User) user, state -> callback.accept(user))) {
            return false;
        }
        // a connection that closes before the answer (the dialog's timeout ends it) waits no more
        ((Channel) ((User) user).getChannel()).closeFuture().addListener(closed -> callback.accept(user));
        return true;
    }
}
