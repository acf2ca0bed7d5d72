/*
 * Declares the plugin's account service: it looks up and lists player accounts, reloads, runs a
 * command to produce a result, and exposes a manager and a logger.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface AuthService extends PluginBase {

    PlayerSender findAccount(@NonNull String player);

    MessageCallback getManager();

    Collection<PlayerSender> getAccounts();

    void reload();

    AuthResult3 execute(@NonNull AbstractCommand<?> command);

    Logger getLogger();
}
