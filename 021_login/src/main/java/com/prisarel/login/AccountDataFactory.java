package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataFactory {

    public static AccountDataImpl from(Account account) {
        return new AccountDataImpl(account.getId(), AccountType.convert(account.getType()),
                account.getUniqueId(), account.getLastName(), account.getMojangId(),
                account.getBedrockId(), account.getLastAddress(),
                account.getCreationAddress(), account.getLastSeen(),
                account.getCreationDate(), account.getSettings().getEmail(),
                account.getSettings().getDiscord(), account.getSecurity().getStatus()
        );
    }

}
