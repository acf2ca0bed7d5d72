package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataConverter {

  public static AccountDataImpl from(Account2 acc) {
    return new AccountDataImpl(
        acc.getLastLoginTime(),
        AccountType.convert(acc.getAuthMode()),
        acc.getNickname(),
        acc.getUuid(),
        acc.getMojangId(),
        acc.getBedrockId(),
        acc.getDisplayName(),
        acc.getDisplayName2(),
        acc.getFirstSeen(),
        acc.getLastSeen(),
        acc.getCache().getPrimaryValue(),
        acc.getCache().getSecondaryValue(),
        acc.getEventSink().getValue());
  }
}
