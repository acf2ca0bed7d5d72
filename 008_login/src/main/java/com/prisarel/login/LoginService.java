package com.prisarel.login;

import org.bukkit.entity.Player;

public interface LoginService {

    static LoginService getInstance() {
        return ProviderHolder.getInstance();
    }

    void handlePlayer(Player player);

    void handleLogin(Player p, String cmd, String prefix, int loginReqCodeId, int registerReqCodeId, int changePasswordReqCodeId);

}
