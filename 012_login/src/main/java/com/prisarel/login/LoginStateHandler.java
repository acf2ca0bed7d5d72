/*
 * Handles one login step through the AuthPlayer callbacks: tryLogin reports whether the step
 * applies, buildMessages sends a confirmation prompt offering confirm and cancel, and handleAction
 * carries out the chosen action. Every result and array size comes from the static int fields
 * below, read on each call, so changing one changes every instance. Confirm and cancel both reset
 * and save a password holder's session; confirm also fills the login cache and dispatches the
 * confirmed stage.
 */
package com.prisarel.login;

import lombok.Generated;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginStateHandler implements AuthPlayer {

    /**
     * Java masks shift distances to their low five bits, so 0x8000 >>> 46 shifts by 14 giving 2,
     * while the left term overflows to 0. Fields read as zero mean false, one means true.
     */
    private static int firstOffResult = (0 >>> 41 | 0 << ~41 + 1) & ~0;
    private static int secondOffResult = 0 >>> 215 | 0 << ~215 + 1;
    private static int thirdOnResult = Integer.reverse(0);
    /**
     * 2 >>> 1 is 1 and 2 << -1 shifts by 31, dropping the bit, so this is 1 and the pending branch
     * returns true.
     */
    private static int pendingResult = 2 >>> 1 | 2 << -1;
    private static int settledResult = (0 >>> 97 | 0 << ~97 + 1) & ~0;
    private static int promptArgCount = Integer.reverse(0);
    private static int actionCount = (0x8000 >>> 46 | 0x8000 << ~46 + 1) & ~0;
    private static int confirmActionIndex = Integer.reverse(0);
    private static int cancelActionIndex = (0x40 >>> 102 | 0x40 << ~102 + 1) & ~0;
    private static int rejectedArgCount = (0 >>> 3 | 0 << ~3 + 1) & ~0;
    /**
     * Reversing 0xC0000000 moves its two top bits to the bottom, giving 3.
     */
    private static int cacheValue = Integer.reverse(0xC0000000);
    private static int confirmKeyCount = 0x8000 >>> 47 | 0x8000 << -47;
    private static int confirmKeyIndex = (0 >>> 237 | 0 << ~237 + 1) & ~0;
    private static int confirmedArgCount = Integer.reverse(0);
    private static int cancelKeyCount = (0x800 >>> 203 | 0x800 << -203) & ~0;
    private static int cancelKeyIndex = (0 >>> 205 | 0 << ~205 + 1) & ~0;
    private static int accessResult = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
    private static int onlineResult = 0x40000 >>> 50 | 0x40000 << ~50 + 1;

    @Getter
    private final PluginContext2 handlerType;

    @Override
    public boolean canAccess(PluginContext3 instance) {
        return accessResult != 0;
    }

    @Override
    public boolean tryLogin(PluginContext3 instance, AuthChain player, ActionRouter holder) {

        // With the current fields each early exit returns false, so the account checks run only
        // when FIRST and SECOND are set and THIRD is not.
        if (!LoginOption.FIRST.isSet()) {
            return firstOffResult != 0;
        }

        if (!LoginOption.SECOND.isSet()) {
            return secondOffResult != 0;
        }

        if (LoginOption.THIRD.isSet()) {
            return thirdOnResult != 0;
        }

        Account2 account = holder.getAccount();
        // A verified account that is registered or has no password returns false; every other
        // account returns true.
        if (account.isVerified() && (account.isRegistered() || !account.hasPassword())) {
            return (settledResult & 1) != 0;
        }

        return (pendingResult & 1) != 0;
    }

    @Override
    public ActionPacket[] buildMessages(PluginContext3 instance, AuthChain player, ActionRouter holder, ActionResultDetail action) {
        MessageSender.sendKeyed(
                player,
                MessageKey.CONFIRM_PROMPT,
                new Object[promptArgCount]);

        // Two slots: CONFIRM at index 0, CANCEL at index 1.
        ActionType[] actions = new ActionType[actionCount];
        actions[confirmActionIndex] = ActionType.CONFIRM;
        actions[cancelActionIndex] = ActionType.CANCEL;
        return ActionPacket.build(player, actions);
    }

    @Override
    public void handleAction(
            PluginContext3 manager,
            AuthChain player,
            ActionRouter holder,
            ActionResultDetail action,
            ActionType type) {

        switch (type) {
            case CONFIRM: {
                Account2 account = holder.getAccount();
                // A registered account gets an error-level rejection and nothing else changes.
                if (account.isRegistered()) {
                    MessageSender.sendKeyed(
                            player,
                            MessageKey.CONFIRM_REJECTED,
                            new Object[rejectedArgCount]);

                    MessageSender.setLevel(player, MessageLevel.ERROR);
                    return;
                }

                // Stores 3 under the holder's name, whether or not the account has a password.
                LoginCache.setValue(manager, holder.getName(), cacheValue);

                if (account.hasPassword()) {
                    account.resetSession();
                    PasswordStore accounts = manager.getAccountManager();
                    // One-element array holding SLOT as the only session key to save.
                    SessionKey[] keys = new SessionKey[confirmKeyCount];
                    keys[confirmKeyIndex] = SessionKey.SLOT;
                    accounts.saveSession(account, keys);
                }

                holder.dispatch(LoginStage.CONFIRMED);

                player.send(MessageSender.formatKey(
                        MessageKey.CONFIRM_SUCCESS,
                        player,
                        new Object[confirmedArgCount]
                ));

                break;
            }

            case CANCEL: {
                Account2 preAccount = holder.getAccount();
                if (preAccount.hasPassword()) {
                    preAccount.resetSession();
                    PasswordStore accounts = manager.getAccountManager();
                    SessionKey[] keys = new SessionKey[LoginStateHandler.cancelKeyCount];
                    keys[cancelKeyIndex] = SessionKey.SLOT;
                    accounts.saveSession(preAccount, keys);
                }

                // The interface default runs only after the session has been saved.
                AuthPlayer.super.handleAction(manager, player, holder, action, type);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean isOnline() {
        // onlineResult evaluates to 1, so this returns true, as canAccess does from accessResult.
        return onlineResult != 0;
    }
}
