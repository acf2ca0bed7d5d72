/*
 * Extends PluginBase with command dispatch returning a LifecycleHook, logger access, player lookup
 * by name or as a collection, reload, and settings access.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginPluginApi
extends PluginBase {
    public LifecycleHook dispatch(@NonNull AbstractCommand<?> command);

    public Logger getLogger();

    public Collection<PlayerSender> getPlayers();

    public void reload();

    public PlayerSender getPlayer(@NonNull String name);

    public MessageCallback getSettings();
}
