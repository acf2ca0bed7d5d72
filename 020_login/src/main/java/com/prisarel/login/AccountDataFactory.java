/*
 * Builds an AccountDataImpl from an AccountRecord2 by copying its fields one for one, converting
 * the stored type with AccountType.convert and taking email, Discord id and the two-factor enabled
 * flag from the record's nested settings and twoFactor objects.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataFactory {

    public static AccountDataImpl from(AccountRecord2 accountRecord) {
        return new AccountDataImpl(
                accountRecord.getId(), AccountType.convert(accountRecord.getType()), accountRecord.getUniqueId(),
                accountRecord.getLastName(), accountRecord.getMojangId(),
                accountRecord.getBedrockId(), accountRecord.getPassword(), accountRecord.getLastAddress(), accountRecord.getLastSeen(),
                accountRecord.getCreatedAt(), accountRecord.getSettings().getEmail(), accountRecord.getSettings().getDiscordId(), accountRecord.getTwoFactor().isEnabled()
        );
    }

}
