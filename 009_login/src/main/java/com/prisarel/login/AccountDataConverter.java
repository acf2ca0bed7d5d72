package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataConverter {

    public static AccountDataImpl from(AuthMode account) {
        return new AccountDataImpl(
                account.getName(),
                AccountType.convert(account.getTypeCode()),
                account.getPasswordHash(),
                account.getEmail(),
                account.getMojangId(),
                account.getBedrockId(),
                account.getRegistrationTime(),
                account.getLastLoginTime(),
                account.getLastIp(),
                account.getLastLocation(),
                account.getPosition().getX(),
                account.getPosition().getZ(),
                account.getProperties().asMap()
        );
    }
}
