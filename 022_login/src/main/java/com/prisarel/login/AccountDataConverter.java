package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataConverter {

    public static AccountDataImpl from(LoadCallback session) {
        return new AccountDataImpl(
                session.getName(),
                AccountType.convert(session.getType()),
                session.getPassword(),
                session.getEmail(),
                session.getMojangId(),
                session.getBedrockId(),
                session.getRegistrationDate(),
                session.getLastLogin(),
                session.getIp(),
                session.getLastIp(),
                session.getCache().getHash(),
                session.getCache().getSalt(),
                session.getDatabase().getId()
        );
    }
}
