package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

/**
 * Plugin-wide contract giving access to settings, logging, command registration, reloading, and
 * the player sessions tracked by the plugin.
 */
public interface LoginPlugin extends Unwrappable {

    MessageCallback getSettings();

    Logger getLogger();

    LifecycleHook registerComponent(@NonNull AbstractCommand<?> component);

    Collection<PlayerSender> getSessions();

    void reload();

    PlayerSender getSession(@NonNull Object key);
}
