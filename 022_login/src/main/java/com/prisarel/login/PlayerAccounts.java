/*
 * Interface for querying whether the account source is active and whether a UUID has an account.
 */
package com.prisarel.login;

import java.util.UUID;

public interface PlayerAccounts {

  boolean isActive();

  boolean hasAccount(UUID uuid);

}
