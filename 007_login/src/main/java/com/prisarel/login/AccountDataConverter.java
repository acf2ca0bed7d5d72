package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataConverter {
    /**
     * The arguments must follow the AccountDataImpl constructor's parameter order.
     * getContactInfo() and getSettings() are dereferenced here, so neither may return null.
     */
    public static AccountDataImpl from(AccountRecord playerSession) {
        return new AccountDataImpl(
                playerSession.getId(),
                AccountType.convert(playerSession.getTypeCode()),
                playerSession.getLastName(),
                playerSession.getRealName(),
                playerSession.getMojangId(),
                playerSession.getBedrockId(),
                playerSession.getPasswordHash(),
                playerSession.getLastAddress(),
                playerSession.getLastSeen(),
                playerSession.getCreatedAt(),
                playerSession.getContactInfo().getEmail(),
                playerSession.getContactInfo().getDiscordId(),
                playerSession.getSettings().toData()
        );
    }
}
