/*
 * Copies one AccountRecord2 into a new AccountDataImpl. Its status goes through
 * AccountType.convert, and the nested details and session handler values are passed as plain
 * constructor arguments.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {

    /**
     * Arguments are positional and must follow the AccountDataImpl constructor order. A null
     * getDetails() or getSessionHandler() result throws NullPointerException here.
     */
    public static AccountDataImpl from(AccountRecord2 account) {
        return new AccountDataImpl(
                account.getCreatedAt(),
                AccountType.convert(account.getStatus()),
                account.getName(),
                account.getUniqueId(),
                account.getMojangId(),
                account.getBedrockId(),
                account.getDisplayName(),
                account.getPasswordHash(),
                account.getLastSeen(),
                account.getLastLogin(),
                account.getDetails().getPrimary(),
                account.getDetails().getSecondary(),
                account.getSessionHandler().getValue()
        );
    }
}
