package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataFactory {

    public static AccountDataImpl from(Player2 account) {
        return new AccountDataImpl(
                account.getName(),
                AccountType.convert(account.getType()),
                account.getEmail(),
                account.getPassword(),
                account.getMojangId(),
                account.getBedrockId(),
                account.getFirstLogin(),
                account.getLastLogin(),
                account.getIp(),
                account.getLastIp(),
                account.getLoginStats().getLoginCount(),
                account.getLoginStats().getFailedAttempts(),
                account.getPreferences().getLanguage());
    }
}
