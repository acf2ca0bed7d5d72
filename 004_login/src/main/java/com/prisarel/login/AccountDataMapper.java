/*
 * Copies a PlayerAccount into an AccountDataImpl, converting its type and taking session login
 * data and the location's world.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountDataImpl;

public class AccountDataMapper {

    public static AccountDataImpl from(PlayerAccount account) {
        // Throws NullPointerException when the account, its session or its location is null, since
        // each is dereferenced unchecked.
        return new AccountDataImpl(account.getName(),
                AccountType.convert(account.getType()),
                account.getEmail(),
                account.getPassword(),
                account.getMojangId(),
                account.getBedrockId(),
                account.getIp(),
                account.getRegisterIp(),
                account.getLastIp(),
                account.getLastLogin(),
                account.getSession().getLastLogin(),
                account.getSession().getLastIp(),
                account.getLocation().getWorld());
    }

}
