/*
 * Copies an Account's fields into a new AccountDataImpl, converting the account type with
 * AccountType.convert, splitting the settings pair into its first and second values, and
 * unwrapping the unique id to its raw value.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {
    public static AccountDataImpl from(Account account) {
        // Arguments are positional, so this order must stay in step with the AccountDataImpl
        // constructor.
        return new AccountDataImpl(
                account.getName(),
                AccountType.convert(account.getType()),
                account.getPassword(),
                account.getEmail(),
                account.getMojangId(),
                account.getBedrockId(),
                account.getRegisterIp(),
                account.getLastLoginIp(),
                account.getLastLogin(),
                account.getRegisterDate(),
                account.getSettings().getFirst(),
                account.getSettings().getSecond(),
                account.getUniqueId().getValue()
        );
    }
}
