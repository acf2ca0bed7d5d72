/*
 * Prompts a login player to accept or deny, and records the answer in the session's storage type.
 * createActions sends the prompt and offers the two choices, and handleAction stores ACCEPTED or
 * DENIED before passing the action to the interface's default handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginStateListener implements ILoginStateListener, IAuthenticationManager {

    private static int flagA = Integer.reverse(Integer.MIN_VALUE);
    private static int flagB = Integer.reverse(0);

    private final AccountData2 accountData;

    @Override
    public ActionPacket[] createActions(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink logSink) {
        TextMessage.send(loginPlayer, ActionTable.ACTION_PROMPT, new Object[0]);
        return ActionPacket.of(loginPlayer, ActionType.ACCEPT, ActionType.DENY);
    }

    @Override
    public boolean isApplicable(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
        // flagA reverses to 1 and flagB to 0, so this is true only when settings are enabled and
        // the storage type is not LOCKED.
        return player.getSettings().isEnabled() && getSessionData(session).getStorageType() != StorageType.LOCKED ? (flagA & 0x1) != 0x0 : (flagB & 0x1) != 0x0;
    }

    @Override
    public AccountData2 getAccountData() {
        return accountData;
    }

    @Override
    public void handleAction(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink logSink, ActionType action) {
        switch (action) {
            case ACCEPT:
            case DENY: {
                // Any action other than ACCEPT or DENY falls through the switch and is ignored.
                StorageType storageType = action == ActionType.ACCEPT ? StorageType.ACCEPTED : StorageType.DENIED;
                getSessionData(session).setStorageType(storageType);
                ILoginStateListener.super.handleAction(player, loginPlayer, session, logSink, action);
                break;
            }
        }
    }
}
