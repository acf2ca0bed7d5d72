/*
 * Plugin contract to look up a PlayerSender, register command tasks for an AuthResult3, list every
 * player, and reach session, reload and logging.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginPlugin5 extends PluginBase {

    PlayerSender lookupObject(@NonNull Object value);

    AuthResult3 registerTask(@NonNull AbstractCommand<?> task);

    Collection<PlayerSender> getAllPlayers();

    MessageCallback getSession();

    void reload();

    Logger getLogger();
}
