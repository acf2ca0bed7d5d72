/*
 * Copies an AccountInfo into a new AccountDataImpl in constructor order, converting the account
 * type, flattening the location to x and y and unwrapping extra.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataFactory {

    public static AccountDataImpl from(AccountInfo accountInfo) {
        // Throws NullPointerException if accountInfo, its location or its extra is null, since
        // each is dereferenced unchecked.
        return new AccountDataImpl(accountInfo.getName(), AccountType.convert(accountInfo.getAccountType()),
                accountInfo.getUuid(), accountInfo.getPassword(),
                accountInfo.getMojangId(), accountInfo.getBedrockId(),
                accountInfo.isPremium(), accountInfo.isOnline(), accountInfo.getIp(),
                accountInfo.getLastSeen(),
                accountInfo.getLocation().getX(), accountInfo.getLocation().getY(),
                accountInfo.getExtra().getValue());
    }

}
