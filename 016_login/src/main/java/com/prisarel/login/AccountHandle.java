/*
 * Extends Module with accessors for a root account and a sender, plus reset and flush.
 */
package com.prisarel.login;

public interface AccountHandle
        extends Module {

    PlayerAccount getRoot();

    PluginMessageSender getUser();

    void reset();

    void flush();
}
