/*
 * Declares access to one account record: a nullable session, its name, registration state,
 * profile, and password-hash updates with an optional salt.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface AccountRecord2 {

    @Nullable
    AccountSession getAccount();

    String getName();

    void setPassword(String newHash, @Nullable String newSalt);

    boolean isRegistered();

    AccountRecord getProfile();
}
