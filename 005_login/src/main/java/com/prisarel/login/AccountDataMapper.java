package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {
    public static AccountDataImpl from(AccountData2 accountData) {
        return new AccountDataImpl(
                accountData.getName(),
                AccountType.convert(accountData.getTypeName()),
                accountData.getPasswordHash(),
                accountData.getRegistrationDate(),
                accountData.getMojangId(),
                accountData.getBedrockId(),
                accountData.getLastLogin(),
                accountData.getLastIp(),
                accountData.getRegisterIp(),
                accountData.getPin(),
                accountData.getFlags().isPremium(),
                accountData.getFlags().isLocked(),
                accountData.getProperties().toMap()
        );
    }
}
