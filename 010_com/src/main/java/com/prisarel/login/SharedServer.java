/*
 * Declares server access for the login code: account lookup by name or object, all accounts,
 * logger, getScheduler and reload.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

public interface SharedServer extends Unwrappable {

    Task getManager(AbstractCommand<?> abstractCommand);

    MessageSender findAccount(String username);

    MessageSender getAccount(Object obj);

    Collection<MessageSender> getAccounts();

    SettingsSource getScheduler();

    Logger getLogger();

    void reload();
}
