package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class PermissionFilter implements LoginMarker3 {

    @Getter(onMethod_ = @Override)
    private final int id;

    @Override
    public boolean isAllowed(nLogin settings, AuthPlayer server, Player player, PlayerCache action) {
        return ConfigSetting.featureSettings.isEnabled();
    }

    @Override
    public void handle(nLogin settings, AuthPlayer server, Player player, PlayerCache action) {
        MessageService.send(player, MessageKey.PERMISSION_PROMPT);
        // The two choices offered here are exactly the states the answers handle.
        PromptOption[] states = new PromptOption[]{PromptOption.FIRST, PromptOption.SECOND};
        showAnswers(player, states[0].label(), null, states[1].label(), null);
    }

    @Override
    public void handle(nLogin settings, AuthPlayer server, Player player, PlayerCache action, ArrayIterator pending,
                       int level) {
        // The first answer sets the mode on before the default handling.
        action.store(AuthFlag.PLAYER_MODE, Boolean.TRUE);
        LoginMarker3.super.handle(settings, server, player, action, pending, level);
    }

    @Override
    public void handleFallback(nLogin settings, AuthPlayer server, Player player, PlayerCache action,
                               ArrayIterator pending, int level) {
        // The second answer sets the mode off before the default handling.
        action.store(AuthFlag.PLAYER_MODE, Boolean.FALSE);
        LoginMarker3.super.handle(settings, server, player, action, pending, level);
    }
}
