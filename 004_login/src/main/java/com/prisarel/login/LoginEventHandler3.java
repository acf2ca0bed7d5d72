/*
 * Prompts a player with accept and decline choices as a Checkable step, then reacts to the answer.
 * canLogin decides whether the step applies from three command flags and the session's account.
 * buildMessages sends the prompt and returns the two options, and onEvent handles the chosen
 * action. Both answers clear a pending account flag and save the account to the accounts table.
 * Accept also turns away restricted accounts, processes the session identity and resets the chat
 * channel, while decline falls back to the interface's default handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the only constructor, taking the final type field.
 */
@RequiredArgsConstructor
public class LoginEventHandler3 implements Checkable {

    @Getter
    private final PluginContext type;

    @Override
    public void onEvent(AuthContext ctx,
            PlayerConnection player,
            AuthSession3 session,
            ChatMessenger messenger,
            ActionType action) {
        switch (action) {
            case ACCEPT: {
                PlayerAccount account = session.getAccount();
                // A restricted account is stopped here, before anything is processed or saved for
                // it.
                if (account.isRestricted()) {
                    Messages.send(player, MessageKey.RESTRICTED);
                    Messages.signal(player, ExecutionMode.DENIED);
                    return;
                }

                StringCipher.process(ctx, session.getIdentity(), 3);

                if (account.isPending()) {
                    account.clearPending();
                    PasswordChecker checker = ctx.getPasswordChecker();
                    checker.update(account, TableNames.ACCOUNTS);
                }

                session.setChannel(ChatChannel.DEFAULT);
                player.sendCommand(Messages.format(MessageKey.COMPLETED, player));
                break;
            }

            case DECLINE: {
                PlayerAccount account = session.getAccount();
                if (account.isPending()) {
                    account.clearPending();
                    PasswordChecker checker = ctx.getPasswordChecker();
                    checker.update(account, TableNames.ACCOUNTS);
                }
                // Decline defers to the default onEvent only after any pending flag is cleared and
                // saved.
                Checkable.super.onEvent(ctx, player, session, messenger, action);
                break;
            }
        }
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext ctx,
            PlayerConnection player,
            AuthSession3 session,
            ChatMessenger messenger) {
        Messages.send(player, MessageKey.PROMPT);
        return StringDecryptor3.create(player, ActionType.ACCEPT, ActionType.DECLINE);
    }

    @Override
    public boolean canLogin(AuthContext ctx,
            PlayerConnection player,
            AuthSession3 session) {
        // All three flag checks must pass: feature on, prompt on, suppression off.
        if (!CommandFlags.FEATURE_ENABLED.isEnabled()) {
            return false;
        }

        if (!CommandFlags.PROMPT_ENABLED.isEnabled()) {
            return false;
        }

        if (CommandFlags.PROMPT_SUPPRESSED.isEnabled()) {
            return false;
        }

        PlayerAccount account = session.getAccount();
        // Registered accounts that are restricted or have nothing pending are not prompted
        if (account.isRegistered() && (account.isRestricted() || !account.isPending())) {
            return false;
        }
        // An unregistered account always passes once the flags allow.
        return true;
    }

    @Override
    public boolean isActive(AuthContext ctx) {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
