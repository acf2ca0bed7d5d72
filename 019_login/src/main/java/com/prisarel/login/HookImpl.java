/*
 * Prompts a player to authenticate when the global auth setting is on, offering two answers. The
 * first answer stores a completed flag in the player cache, and both answers then continue through
 * the interface's default handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class HookImpl implements LoginMarker3 {

    /**
     * Returned as this hook's id. The Lombok-generated constructor sets it once.
     */
    private final int context;

    @Override
    public boolean isAllowed(nLogin settings, AuthPlayer player, Player bukkitPlayer, PlayerCache channelRegistry) {
        // Only the global setting decides, and none of the arguments are read, so every player
        // gets the same result.
        return ConfigSetting.authSettings.isEnabled();
    }

    @Override
    public void handle(nLogin settings, AuthPlayer player, Player bukkitPlayer, PlayerCache channelRegistry) {
        MessageService.send(bukkitPlayer, MessageKey.AUTH_REQUIRED, new Object[0]);
        // Sent after the message, so the choices follow the prompt.
        showAnswers(bukkitPlayer, PromptOption.FIRST.label(), null, PromptOption.SECOND.label(), null);
    }

    @Override
    public int getId() {
        return context;
    }

    @Override
    public void handle(nLogin settings, AuthPlayer player, Player bukkitPlayer, PlayerCache channelRegistry,
                       ArrayIterator pending, int level) {
        // The first answer marks the state COMPLETED, then shares the default handling with the
        // second.
        channelRegistry.store(AuthFlag.COMPLETED_STATE, Boolean.TRUE);
        // The flag is stored before delegating, so it is already set when the default handling
        // runs.
        LoginMarker3.super.handle(settings, player, bukkitPlayer, channelRegistry, pending, level);
    }

    @Override
    public void handleFallback(nLogin settings, AuthPlayer player, Player bukkitPlayer, PlayerCache channelRegistry,
                               ArrayIterator pending, int level) {
        // The second answer goes on as the first does, without marking the state.
        LoginMarker3.super.handle(settings, player, bukkitPlayer, channelRegistry, pending, level);
    }

}
