/*
 * Exposes a named session's optional login pair, authentication and lock state, settable values
 * and account.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface Session {

    String getName();

    @Nullable KeyValuePair getLoginPair();

    boolean isAuthenticated();

    void setValue(String key, @Nullable String value);

    void clear();

    boolean isLocked();

    Account getAccount();

}
