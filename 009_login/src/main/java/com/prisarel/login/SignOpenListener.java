package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerSignOpenEvent;

@RequiredArgsConstructor
public class SignOpenListener implements EventListener {

    private final AccountService signChecker;

    @EventHandler
    public void onSignOpen(PlayerSignOpenEvent event) {
        if (signChecker.shouldCancel(event)) event.setCancelled(true);
    }
}
