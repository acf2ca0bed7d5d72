/*
 * Copies an AuthSession's ids, names, last address and time seen, creation time, email, settings
 * locale and flags, and linked-account value into a new AccountDataImpl, converting its type with
 * AccountType.convert.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataFactory {
   public static AccountDataImpl from(AuthSession account) {
      // Arguments are positional, so their order must match the AccountDataImpl constructor.
      return new AccountDataImpl(
         account.getId(),
         AccountType.convert(account.getType()),
         account.getName(),
         account.getRealName(),
         account.getMojangId(),
         account.getBedrockId(),
         account.getLastAddress(),
         account.getLastSeen(),
         account.getCreatedAt(),
         account.getEmail(),
         account.getSettings().getLocale(),
         account.getSettings().getFlags(),
         account.getLinkedAccount().getValue()
      );
   }
}
