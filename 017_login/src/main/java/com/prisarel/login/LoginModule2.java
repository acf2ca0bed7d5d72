/*
 * Plugin contract for finding a PlayerSender by name or by value, plus state, reload and logging.
 */
package com.prisarel.login;

import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginModule2 extends PluginBase {

    PlayerSender lookupName(@NonNull String name);

    PlayerSender lookupValue(@NonNull Object value);

    MessageCallback getState();

    void reload();

    Logger getLogger();
}
