package com.prisarel.login;

/**
 * Account lookup by name or by key, plus a toggle for each messenger.
 */
public interface AccountRepository extends ValueProvider3 {

    AuthPlayer findAccount(String name);

    AuthPlayer findAccountByKey(Object key);

    Toggle toggleFor(AbstractMessenger<?> messenger);
}
