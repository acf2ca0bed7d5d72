package com.prisarel.login;

import java.util.Collection;

/**
 * Account store that is also a ValueProvider3. It looks up accounts by player name, lists them
 * all, and reloads.
 */
public interface AccountRepository3 extends ValueProvider3 {

    /**
     * Register method.
     *
     * @param messens the messenger to register.
     * @return the resulting {@link Toggle}.
     */
    Toggle register(final AbstractMessenger<?> messens);

    /**
     * Reload method.
     */
    void reload();

    /**
     * Returns the account with the given player name.
     */
    AuthPlayer getAccount(final String playerName);


    /**
     * Returns all accounts.
     */
    Collection<AuthPlayer> getAccounts();

}
