/*
 * Interface for finding player accounts by name or by a player object, listing all accounts,
 * saving them, and exposing a logger and account storage.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface AccountManager extends PluginBase {
   PlayerSender getAccount(@NonNull String name);

   PlayerSender getAccount(@NonNull Object player);

   Collection<PlayerSender> getAccounts();

   void save();

   Logger getLogger();

   MessageCallback getAccountStorage();
}
