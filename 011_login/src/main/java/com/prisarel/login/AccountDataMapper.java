package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {

    public static AccountDataImpl from(AuthPlayer authPlayer) {
        return new AccountDataImpl(
                authPlayer.getName(),
                AccountType.convert(authPlayer.getType()),
                authPlayer.getPassword(),
                authPlayer.getEmail(),
                authPlayer.getMojangId(),
                authPlayer.getBedrockId(),
                authPlayer.getLastLogin(),
                authPlayer.getLastIp(),
                authPlayer.getRegistrationIp(),
                authPlayer.getLastSeen(),
                authPlayer.getSettings().getLevel(),
                authPlayer.getSettings().getMaxLevel(),
                authPlayer.getSession().getToken()
        );
    }
}
