/*
 * Declares what the login plugin exposes to other code: its player accounts, account lookups by
 * name, wrapped object or command, its settings, logger and reload.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginPlugin8 extends PluginBase {

    Collection<PlayerSender> getAccounts();

    PlayerSender getAccountByName(@NonNull String playerName);

    PlayerSender getAccountByObject(@NonNull Object instance);

    LifecycleHook getAccountByCommand(@NonNull AbstractCommand<?> command);

    MessageCallback getSettings();

    Logger getLogger();

    void reload();
}
