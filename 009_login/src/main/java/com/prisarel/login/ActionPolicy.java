/*
 * Runs the address-confirmation step of login. isAllowed admits it only when three config switches
 * are on, the account is registered but not logged in, and the attempt for this name and address
 * is PENDING. handle(four arguments) sends the confirmation message and shows two answer labels.
 * The accept handler marks the address TRUSTED and sets the CONFIRMED flag, while the fallback
 * marks it DENIED and passes on to the interface's default handling.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.entity.Player;

@AllArgsConstructor
public class ActionPolicy implements LoginMarker3 {

    private final int id;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void handle(nLogin context, AuthPlayer session, Player player, PlayerCache data) {
        MessageService.send(player, MessageKey.CONFIRM_ADDRESS, new Object[0]);
        PromptOption[] modes = new PromptOption[2];
        modes[0] = PromptOption.FIRST;
        modes[1] = PromptOption.SECOND;
        // The labels come from PromptOption.FIRST and SECOND in that order, each passed with a
        // null second argument.
        showAnswers(player, modes[0].label(), null, modes[1].label(), null);
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAllowed(nLogin context, AuthPlayer session, Player player, PlayerCache data) {
        // All three settings must be enabled. Turning off any one skips this step.
        if (!ConfigSetting.PROTECTION.isEnabled()) return false;
        if (!(ConfigSetting.ADDRESS_CHECK.isEnabled())) return false;
        if (!ConfigSetting.ADDRESS_CONFIRMATION.isEnabled()) return false;

        AccountRecord mode = data.getAccount();

        // A null or unregistered account skips the step, and so does one that is already logged
        // in.
        if (mode == null || !mode.isRegistered()) return false;
        if (mode.isLoggedIn()) return false;

        AttemptState result = HostCache.getAttempt(session.getName(), player.getAddress().getAddress());
        // Any state other than PENDING, such as TRUSTED or DENIED, returns false.
        if (!(result == AttemptState.PENDING)) return false;
        return true;
    }

    @Override
    public void handle(nLogin context, AuthPlayer session, Player player, PlayerCache data, ArrayIterator pending,
            int level) {
        // ACCEPT: the address is trusted, the player marked and told.
        HostCache.putAttempt(session.getName(), player.getAddress().getAddress().getHostAddress(), AttemptState.TRUSTED);
        data.store(AuthFlag.CONFIRMED, Boolean.TRUE);
        player.sendMessage(MessageService.format(MessageKey.ADDRESS_ADDED, new Object[0]));
    }

    @Override
    public void handleFallback(nLogin context, AuthPlayer session, Player player, PlayerCache data,
            ArrayIterator pending, int level) {
        HostCache.putAttempt(session.getName(), player.getAddress().getAddress().getHostAddress(), AttemptState.DENIED);
        // The refusal is stored first, then the default handle gets the same pending iterator and
        // level.
        LoginMarker3.super.handle(context, session, player, data, pending, level);
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
