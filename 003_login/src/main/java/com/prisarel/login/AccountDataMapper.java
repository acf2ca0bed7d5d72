package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {

    public static AccountDataImpl from(AccountRecord session) {
        return new AccountDataImpl(
                session.getName(), AccountType.convert(session.getType()), session.getPassword(), session.getEmail(),
                session.getMojangId(), session.getBedrockId(), session.getLastLogin(), session.getLastIp(),
                session.getRegisterIp(), session.getRegisterDate(), session.getLocation().getX(),
                session.getLocation().getY(), session.getSettings().getFlag());
    }
}
