/*
 * Declares lookups of players by nickname or by any object, listing all accounts, registering a
 * sender, and flushing.
 */
package com.prisarel.login;

import java.util.Collection;

import lombok.NonNull;

public interface AccountRepository extends Unwrappable {

    PlayerSender findAccount(@NonNull String nickname);

    Collection<PlayerSender> getAccounts();

    void flush();

    AuthResult3 register(@NonNull CommandHandler<?> sender);

    PlayerSender lookup(@NonNull Object object);
}
