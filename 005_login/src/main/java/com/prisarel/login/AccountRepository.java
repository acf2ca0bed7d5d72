/*
 * Declares account lookup, creation and saving for players, plus one default method, findByPrefix,
 * built on findExact and getAccounts.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface AccountRepository extends AccountStore2 {
    /**
     * Tries an exact match first, then scans all accounts case-insensitively for names starting
     * with prefix and keeps the one with fewest extra characters, ties going to the first seen;
     * returns null if none match. Example: "ab" against "abcd" then "abc" yields "abc".
     */
    default AuthPlayer findByPrefix(String prefix) {
        AuthPlayer correct = this.findExact(prefix);
        if (correct == null) {
            int diff = Integer.MAX_VALUE;
            prefix = prefix.toLowerCase(Locale.ENGLISH);
            for (AuthPlayer account : this.getAccounts()) {
                String name = account.getName();
                if (!name.toLowerCase(Locale.ENGLISH).startsWith(prefix)) continue;
                int tdiff = Math.abs(name.length() - prefix.length());
                if (tdiff < diff) {
                    diff = tdiff;
                    correct = account;
                }
                // A zero difference is a case-insensitive full match, so the scan stops early.
                if (tdiff != 0) continue;
                return correct;
            }
        }
        return correct;
    }

    public boolean hasName(String name);

    public AccountQuery findByCriteria(AccountCriteria<?> criteria);

    public AccountStorage getStorage();

    public AuthPlayer findByUuid(UUID uuid);

    public void save();

    public AuthPlayer create(Object player);

    @Nullable
    public EncryptedPair findByName(String name);

    public PluginDescriptor[] getEntries();

    public Collection<AuthPlayer> getAccounts();

    public AuthPlayer findExact(String name);
}
