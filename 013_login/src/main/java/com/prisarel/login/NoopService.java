package com.prisarel.login;

import org.bukkit.entity.Player;

class NoopService implements ServiceApi {

    @Override
    public void handleJoin(Player player) {}

    @Override
    public void sendAuthState(Player player, String id, String state, int leftAttempts, int cooldown, int apiVersion) {}
}
