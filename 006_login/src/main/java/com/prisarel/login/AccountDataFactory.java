/*
 * Copies an AccountRecord's fields, in constructor order, into a new AccountDataImpl, turning the
 * record's stage into an AccountType and flattening its profile values and listener state into
 * plain arguments.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataFactory {

  /**
   * Calls getProfile() and getListener() without checks, so a record whose profile or listener is
   * null makes this throw NullPointerException.
   */
  public static AccountDataImpl from(AccountRecord accountRecord) {
    return new AccountDataImpl(
        accountRecord.getSessionId(),
        AccountType.convert(accountRecord.getStage()),
        accountRecord.getName(),
        accountRecord.getOfflineId(),
        accountRecord.getMojangId(),
        accountRecord.getBedrockId(),
        accountRecord.getDisplayName(),
        accountRecord.getSessionToken(),
        accountRecord.getCreatedAt(),
        accountRecord.getLastActivity(),
        accountRecord.getProfile().getPrimaryValue(),
        accountRecord.getProfile().getSecondaryValue(),
        accountRecord.getListener().getState());
  }
}
