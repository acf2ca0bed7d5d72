package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {

    public static AccountDataImpl from(AccountRecord accountRecord) {
        return new AccountDataImpl(
                accountRecord.getId(),
                AccountType.convert(accountRecord.getStatus()),
                accountRecord.getName(),
                accountRecord.getUuid(),
                accountRecord.getMojangId(),
                accountRecord.getBedrockId(),
                accountRecord.getPassword(),
                accountRecord.getLastAddress(),
                accountRecord.getLastLogin(),
                accountRecord.getCreationDate(),
                accountRecord.getSettings().getPrimaryValue(),
                accountRecord.getSettings().getSecondaryValue(),
                accountRecord.getMetadata().getValue()
        );
    }
}
