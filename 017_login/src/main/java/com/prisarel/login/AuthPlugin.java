package com.prisarel.login;

import java.util.logging.Logger;

import lombok.NonNull;

public interface AuthPlugin extends Unwrappable {

    PlayerSender findPlayer(@NonNull Object playerObject);

    void reloadConfig();

    PlayerSender findPlayerByName(@NonNull String playerName);

    AuthResult3 dispatch(@NonNull CommandHandler<?> commandHandler);

    Logger getLogger();
}
