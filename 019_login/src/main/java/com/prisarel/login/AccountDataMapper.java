/*
 * Copies a PlayerAccount into a new AccountDataImpl in one static call, passing fields in the
 * constructor's positional order and converting the account type through AccountType.convert.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {

    /**
     * Security and metadata are dereferenced directly, so a null from getSecurity or getMetadata
     * throws NullPointerException; only their key, enabled flag and value are copied.
     */
    public static AccountDataImpl from(PlayerAccount playerAccount) {
        return new AccountDataImpl(
                playerAccount.getId(),
                AccountType.convert(playerAccount.getType()),
                playerAccount.getUniqueId(),
                playerAccount.getName(),
                playerAccount.getMojangId(),
                playerAccount.getBedrockId(),
                playerAccount.getLastAddress(),
                playerAccount.getEmail(),
                playerAccount.getCreationDate(),
                playerAccount.getLastLoginDate(),
                playerAccount.getSecurity().getKey(),
                playerAccount.getSecurity().isEnabled(),
                playerAccount.getMetadata().getValue()
        );
    }
}
